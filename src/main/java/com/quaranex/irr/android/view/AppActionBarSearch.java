/*
 * A Toolbar holding a search box with a search icon, a navigation drawer button, and bookmark and
 * list layout buttons. The constructor inflates the layout, binds the views, applies the regular
 * typeface and wires listeners. These listeners pass search text, bookmark clicks and list layout
 * clicks to the ISearchHandler given to setSearchHandler, and do nothing while no handler is set.
 * The drawer button opens the drawer on the activity that App reports as visible.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaranex.irr.android.App;
import com.quaranex.irr.android.R;
import com.quaranex.irr.android.util.TypefaceUtil;

public class AppActionBarSearch extends Toolbar {

  /**
   * setSearchKeywords receives the search text as it stands when the search is submitted.
   */
  public interface ISearchHandler {
    void setSearchKeywords(String newKeywords);
    void onBookmarkClicked();
    void onListLayoutClicked();
  }

  @BindView(R.id.navigationDrawerButton)
  ImageButton navigationDrawerButton;

  @BindView(R.id.keywordsView)
  EditText keywordsView;

  @BindView(R.id.search)
  ImageView search;

  @BindView(R.id.bookmark)
  ImageButton bookmark;

  @BindView(R.id.listLayout)
  ImageButton listLayout;

  @BindView(R.id.paddingView)
  View paddingView;

  /**
   * These flags record which of the two optional buttons is visible, so that paddingView shows
   * only when both are hidden.
   */
  private boolean listVisible = false;
  private boolean bookmarkVisible = false;

  private ISearchHandler handler;

  public void setSearchHandler(ISearchHandler _handler) {
    this.handler = _handler;
  }

  public void setListLayoutVisibility(int visibility) {
    this.listVisible = visibility == View.VISIBLE;
    // For example, hiding the list button while the bookmark stays visible keeps paddingView GONE;
    // once both are hidden it becomes VISIBLE.
    paddingView.setVisibility((!listVisible && !bookmarkVisible) ? View.VISIBLE : View.GONE);
    listLayout.setVisibility(visibility);
  }

  public void setBookmarkVisibility(int visibility) {
    this.bookmarkVisible = visibility == View.VISIBLE;
    paddingView.setVisibility((!listVisible && !bookmarkVisible) ? View.VISIBLE : View.GONE);
    bookmark.setVisibility(visibility);
  }

  public void setBookmarkSelected(boolean selected) {
    // Swaps between the filled and the outlined bookmark icon.
    bookmark.setImageDrawable(getResources().getDrawable(selected ? R.drawable.ic_bookmark_white_24dp : R.drawable.ic_bookmark_border_white_24dp));
  }

  public void setListLayoutDrawable(Drawable drawable) {
    listLayout.setImageDrawable(drawable);
  }

  public String getSearchKeywords() {
    return keywordsView.getText().toString();
  }

  public void setSearchKeywords(String newKeywords) {
    keywordsView.setText(newKeywords);
  }


  public AppActionBarSearch(Context context) {
    this(context, null, 0);
  }

  public AppActionBarSearch(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AppActionBarSearch(final Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    inflate(getContext(), R.layout.appviewactionbarsearch, this);
    ButterKnife.bind(this);

    // The font comes from the shared typeface cache; if its asset fails to load, the typeface
    // passed here is null.
    keywordsView.setTypeface(TypefaceUtil.shared().regular(context));

    navigationDrawerButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        App.shared().getVisibleActivity().openNavigationDrawer();
      }
    });

    search.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (handler != null) {
          handler.setSearchKeywords(keywordsView.getText().toString());
        }
      }
    });

    keywordsView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        boolean handled = false;
        if (event == null) {
          // only the "next" action is left unhandled
          if (actionId != EditorInfo.IME_ACTION_DONE && actionId == EditorInfo.IME_ACTION_NEXT) {
            return handled;
          }
        } else {
          // For IME_NULL with a key event, key down submits and any other key action is consumed
          // without submitting, so one press searches once; other actions that arrive with an
          // event return false.
          if (actionId == EditorInfo.IME_NULL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ; // key down submits the keywords below
            } else {
              return true;
            }
          } else {
            return handled;
          }
        }
        if (handler != null) {
          handler.setSearchKeywords(keywordsView.getText().toString());
        }
        // Returning true marks the action as consumed once the keywords have been sent.
        return true;
      }
    });

    bookmark.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (handler != null) {
          handler.onBookmarkClicked();
        }
      }
    });

    listLayout.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (handler != null) {
          handler.onListLayoutClicked();
        }
      }
    });



  }

}
