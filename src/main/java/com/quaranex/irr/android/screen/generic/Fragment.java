/*
 * Base fragment for screens hosted by MainMenuActivity, driving a custom action bar with a title,
 * a home button and an inline search mode. startSearching hides every other action bar child,
 * saving each visibility in mViewsState, and finishSearching restores them; lockSearch makes both
 * do nothing. The search field suggests entries from Favorites through its own filter, and
 * choosing a suggestion or pressing a keyboard action stores the query, records a non-empty one in
 * Favorites and opens SearchFragment through startFragment. onAttach rejects any other host
 * activity, which the menu and fragment manager calls depend on.
 */
package com.quaranex.irr.android.screen.generic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.models.Favorites;
import com.quaranex.irr.android.screen.ads.SearchFragment;
import com.quaranex.irr.android.screen.main.MainMenuActivity;
import com.quaranex.irr.android.util.Fonts;

import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.os.Keyboard;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fragment extends eu.branebex.labs.android.robotools.app.Fragment
{
    /**
     * Views looked up by id in the fragment's layout; several are null-checked before use because
     * a layout may omit them.
     */
    @InjectView(android.R.id.title) private View mTitle;
    @InjectView(android.R.id.home) protected ImageView mHome;
    @InjectView(R.id.search_button) protected View mSearchButton;
    @InjectView(R.id.close) private View mCloseButton;
    @InjectView(R.id.search) private AutoCompleteTextView mSearch;
    @InjectView(R.id.ab) private ViewGroup ab;

    /**
     * Bound to the main looper so the delayed keyboard show and hide run on the UI thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Visibility of each action bar child hidden by startSearching, restored by finishSearching.
     */
    private Map<View, Integer> mViewsState = new HashMap();
    /**
     * One listener for the search, close and home buttons, dispatched by view id.
     */
    private View.OnClickListener mCallback = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.search_button:
                    startSearching();
                    break;
                case R.id.close:
                    finishSearching();
                    break;
                case android.R.id.home:
                    onHomePressed();
                    break;
            }
        }
    };
    private boolean mSearchMode = false;
    private boolean mSearchLocked = false;

    protected CharSequence getSearchQuery()
    {
        return mQuery;
    }

    /**
     * Survives view recreation: onViewCreated writes it back into the search field.
     */
    private CharSequence mQuery = "";

    protected void setQuery(CharSequence query)
    {
        mQuery = query;
    }

    @Override public void setTitle(int titleRes)
    {
        // getString needs an attached fragment, so the title is left unchanged when detached.
        if (getActivity() != null)
        {
            setTitle(getString(titleRes));
        }
    }

    @Override public void setTitle(CharSequence title)
    {
        if (mTitle != null)
        {
            ((TextView) mTitle).setText(title);
        }
    }

    protected void toggleMainMenu()
    {
        ((MainMenuActivity) getActivity()).getSlidingMenu().toggle();
    }

    protected void startSearching()
    {
        if (!mSearchLocked)
        {
            mSearchMode = true;
            // Clearing the text lets the delayed runnable below see an empty field and open the
            // keyboard.
            mSearch.setText(null);
            mViewsState.clear();
            if (mSearchButton != null)
            {
                mSearchButton.setVisibility(View.GONE);
            }

            // After 100 ms the keyboard opens only if the field is still empty at that moment.
            mHandler.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    if (TextUtils.isEmpty(mSearch.getText()))
                    {
                        Keyboard.showKeyboard(mSearch);
                    }
                }
            }, 100L);

            // Home, close and search stay visible; every other child is recorded and hidden.
            // mViewsState was cleared above so only these current states are restored later.
            for (int i = 0; i < ab.getChildCount(); i++)
            {
                View view = ab.getChildAt(i);
                switch (view.getId())
                {
                    case android.R.id.home:
                    case R.id.close:
                    case R.id.search:
                        view.setVisibility(View.VISIBLE);
                        break;
                    default:
                        mViewsState.put(view, view.getVisibility());
                        view.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * No-op hook called when the home view is clicked; subclasses override it.
     */
    protected void onHomePressed()
    {
    }

    protected void finishSearching()
    {
        if (!mSearchLocked)
        {
            mSearchMode = false;
            // The stored query is reset, but the search field's text is not cleared here.
            mQuery = "";
            if (mSearchButton != null)
            {
                mSearchButton.setVisibility(View.VISIBLE);
            }

            // The keyboard is hidden 10 ms later through the handler rather than immediately.
            mHandler.postDelayed(new Runnable()
            {
                @Override public void run()
                {
                    Keyboard.hideKeyboard(mSearch);
                }
            }, 10L);

            for (int i = 0; i < ab.getChildCount(); i++)
            {
                View view = ab.getChildAt(i);
                switch (view.getId())
                {
                    case R.id.close:
                    case R.id.search:
                        view.setVisibility(View.GONE);
                        break;
                    default:
                    {
                        // Children without a recorded state, such as the home view, keep their
                        // current visibility.
                        Integer state = mViewsState.get(view);
                        if (state != null)
                        {
                            view.setVisibility(state);
                        }
                        break;
                    }
                }
            }
        }
    }

    public boolean interceptBackEvent()
    {
        // Always false in this base class; subclasses override it.
        return false;
    }

    protected boolean isSearchMode()
    {
        return mSearchMode;
    }

    protected void lockSearch(boolean value)
    {
        mSearchLocked = value;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (mHome != null)
        {
            mHome.setOnClickListener(mCallback);
        }
        if (mTitle != null && mTitle instanceof TextView)
        {
            ((TextView) mTitle).setTypeface(Fonts.RobotoCondensed());
        }

        if (mSearchButton != null)
        {
            mSearchButton.setOnClickListener(mCallback);
        }
        if (mCloseButton != null)
        {
            mCloseButton.setOnClickListener(mCallback);
        }

        if (mSearch != null)
        {
            mSearch.setText(mQuery);
            // Suggestions come from Favorites instead of a fixed array, so the adapter replaces
            // getFilter with its own filter.
            mSearch.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line)
            {
                private Filter mFilter = new Filter()
                {
                    @Override protected FilterResults performFiltering(CharSequence constraint)
                    {
                        // Filter runs performFiltering on a worker thread; the count is simply the
                        // size of the suggestion list.
                        FilterResults results = new FilterResults();
                        results.values = Favorites.getInstance().getSuggestions(constraint);
                        results.count = ((List) results.values).size();
                        return results;
                    }

                    @SuppressWarnings("unchecked")
                    @Override protected void publishResults(CharSequence constraint, FilterResults results)
                    {
                        // Runs on the UI thread and replaces the whole adapter contents with the
                        // new suggestions.
                        clear();
                        List<String> values = (List) results.values;
                        addAll(values);
                        notifyDataSetChanged();
                    }
                };

                @Override public Filter getFilter()
                {
                    return mFilter;
                }
            });
            // AutoCompleteTextView treats a threshold of zero or less as one, so suggestions start
            // after the first typed character.
            mSearch.setThreshold(0);
            mSearch.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    Keyboard.hideKeyboard(mSearch);
                    // Reads the field's text rather than the clicked item and saves it in
                    // Favorites only when non-empty.
                    mQuery = mSearch.getText();
                    if (!TextUtils.isEmpty(mQuery))
                    {
                        Favorites.getInstance().add(mQuery);
                    }
                    mSearch.dismissDropDown();
                    startSearch(mQuery);
                }
            });
            mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    boolean handled = true;
                    // Any of these five IME actions submits the query; other actions return false
                    // so default editor handling continues.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                       actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO ||
                       actionId == EditorInfo.IME_ACTION_SEND)
                    {
                        mQuery = v.getText();
                        if (!TextUtils.isEmpty(mQuery))
                        {
                            Favorites.getInstance().add(mQuery);
                        }
                        startSearch(mQuery);
                        mSearch.dismissDropDown();
                        Keyboard.hideKeyboard(mSearch);
                    }
                    else
                    {
                        handled = false;
                    }
                    return handled;
                }
            });
        }
    }

    protected void startSearch(CharSequence query)
    {
        startFragment(SearchFragment.newInstance(query));
    }

    @Override public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Enforcing MainMenuActivity here is what lets toggleMainMenu cast getActivity() without a
        // check.
        if (!(activity instanceof MainMenuActivity))
        {
            throw new ClassCastException("Parent Activity must extend MainMenuActivity");
        }
    }

    @Override public void startFragment(eu.branebex.labs.android.robotools.app.Fragment fragment)
    {
        try
        {
            // Replaces the container identified by this fragment's id with the new fragment,
            // animated and added to the back stack under the fragment's toString(); any exception,
            // including during commit, is swallowed, leaving the current screen shown.
            getActivity().getSupportFragmentManager().beginTransaction()
               .setCustomAnimations(R.anim.fragment_enter_from_right, R.anim.fragment_exit_to_left,
                  R.anim.fragment_enter_from_left, R.anim.fragment_exit_to_right).replace(getId(), fragment)
               .addToBackStack(fragment.toString()).commit();
        }
        catch (Throwable ignore)
        {
        }
    }

    public void restartFragment(eu.branebex.labs.android.robotools.app.Fragment fragment)
    {
        // popBackStack is asynchronous, so the count read once here and the indices used below
        // stay valid while the loop queues one inclusive pop per entry before the new fragment
        // starts.
        int backStackCount = getActivity().getSupportFragmentManager().getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++)
        {
            int backStackId = getActivity().getSupportFragmentManager().getBackStackEntryAt(i).getId();
            getActivity().getSupportFragmentManager().popBackStack(backStackId, 1);
        }
        startFragment(fragment);
    }
}
