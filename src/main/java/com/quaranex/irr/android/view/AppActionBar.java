/*
 * A Toolbar that inflates its own layout into itself, binds its views with ButterKnife and exposes
 * a title plus left, right and secondary right image buttons. Every constructor leads to the
 * three-argument one, which takes the title from the AppView title attribute and falls back to the
 * app name. Background color changes go to the inner toolbar view.
 */
package com.quaranex.irr.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaranex.irr.android.R;

public class AppActionBar extends Toolbar {

  @BindView(R.id.toolbar)
  Toolbar toolbar;

  @BindView(android.support.design.R.id.title)
  TextView title;

  @BindView(R.id.leftButton)
  ImageButton leftButton;

  @BindView(R.id.rightButton)
  ImageButton rightButton;

  @BindView(R.id.secondaryRightButton)
  ImageButton secondaryRightButton;

  public void setTitle(String titleText) {
    this.title.setText(titleText);
  }

  public ImageButton getLeftButton() {
    return leftButton;
  }

  public ImageButton getRightButton() {
    return rightButton;
  }

  public ImageButton getSecondaryRightButton() { return secondaryRightButton; }

  public void setLeftButtonDrawable(Drawable drawable) {
    this.leftButton.setImageDrawable(drawable);
  }

  public void setOnLeftButtonClickListener(OnClickListener listener) {
    this.leftButton.setOnClickListener(listener);
  }

  public void setRightButtonDrawable(Drawable drawable) {
    this.rightButton.setImageDrawable(drawable);
  }

  public void setOnRightButtonClickListener(OnClickListener listener) {
    this.rightButton.setOnClickListener(listener);
  }

  public void setSecondaryRightButtonDrawable(Drawable drawable) {
    this.secondaryRightButton.setImageDrawable(drawable);
  }

  public void setOnSecondaryRightButtonClickListener(OnClickListener listener) {
    this.secondaryRightButton.setOnClickListener(listener);
  }

  public AppActionBar(Context context) {
    this(context, null, 0);
  }

  public AppActionBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AppActionBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Inflation has to come before ButterKnife.bind, because the bound fields are looked up among
    // the inflated children.
    inflate(getContext(), R.layout.appviewactionbar, this);
    ButterKnife.bind(this);

    TypedArray customAttrs = context.obtainStyledAttributes(attrs, R.styleable.AppView);
    String titleText = customAttrs.getString(R.styleable.AppView_title);
    // A layout with no title attribute, or an empty one, shows the app_name string.
    if (titleText == null || titleText.equals(""))  {
      titleText = context.getResources().getString(R.string.app_name);
    }
    this.setTitle(titleText);
    // The TypedArray is recycled only after the title has been read, and must not be used after
    // this.
    customAttrs.recycle();
  }

  @Override
  public void setBackgroundColor(int color) {
    toolbar.setBackgroundColor(color);
  }
}
