/*
 * View helpers: converting dp to pixels with a screen density read once from the app context,
 * padding given in dp, and filling a LinearLayout with the views an adapter produces.
 */
package com.quaranex.irr.android.util;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.quaranex.irr.android.App;

public class ViewUtil {
  private static float density = 0;
  public static int dp2px(int dp) {
    // Density is read on first use and kept; with density 2.0, 8 dp becomes 16 px.
    if (density == 0) {
      density = App.shared().getApplicationContext().getResources().getDisplayMetrics().density;
    }
    return Math.round(dp * density);
  }

  /**
   * Each side is scaled through dp2px before it is applied.
   */
  public static void setPadding(View view, int left, int top, int right, int bottom) {
    view.setPadding(dp2px(left), dp2px(top), dp2px(right), dp2px(bottom));
  }

  public static void setAdapter(LinearLayout linearLayout, BaseAdapter adapter) {
    // Old children are removed first, so repeated calls replace the rows; convertView is always
    // null, so views are never reused.
    linearLayout.removeAllViews();
    for (int i = 0 ; i < adapter.getCount() ; i++) {
      View view = adapter.getView(i, null, linearLayout);
      if (view != null) {
        linearLayout.addView(view);
      }
    }
  }

}
