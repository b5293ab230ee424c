/*
 * Loads font files from the app assets and caches them by asset path in one shared instance. Each
 * style shortcut calls find with the same font family. find builds the asset path, returns a
 * cached Typeface when there is one and otherwise loads it from assets.
 */
package com.quaranex.irr.android.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class TypefaceUtil {

  private static TypefaceUtil instance = null;

  Map<String, Typeface> cache = new HashMap<String, Typeface>();

  public static TypefaceUtil shared() {
    if (instance == null) {
      instance = new TypefaceUtil();
    }
    return instance;
  }

  public Typeface regular(Context context) {
    return find(context, "lato", "regular");
  }

  public Typeface bold(Context context) {
    return find(context, "lato", "bold");
  }

  public Typeface italic(Context context) {
    return find(context, "lato", "italic");
  }

  public Typeface black(Context context) {
    return find(context, "lato", "black");
  }

  public Typeface light(Context context) {
    return find(context, "lato", "light");
  }

  public Typeface find(Context context, String fontName, String styleName) {
    Typeface typeface = null;

    // For example, font "x" with style "bold" gives the path fonts/x_bold.ttf, which is also the
    // cache key.
    String path = "fonts" + File.separator + fontName + "_" + styleName + ".ttf";
    if (cache.containsKey(path)) {
      typeface = cache.get(path);
    } else {
      try {
        typeface = Typeface.createFromAsset(context.getAssets(), path);
      } catch (Exception ex) {
        // A failed load is logged and null is returned; nothing is cached, so the next call tries
        // the asset again.
        LogUtil.e("Failed to load typeface: " + path + ". " + ex.getMessage());
      }
      if (typeface != null) {
        cache.put(path, typeface);
      }
    }

    return typeface;
  }

  private TypefaceUtil() {

  }
}
