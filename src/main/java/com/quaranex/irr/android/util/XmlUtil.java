/*
 * Reads a raw string attribute from an AttributeSet, by default in the Android namespace, and
 * turns values of the form @ followed by digits into the string resource with that id.
 */
package com.quaranex.irr.android.util;

import android.content.Context;
import android.util.AttributeSet;

public class XmlUtil {
  public static String getAttributeStringValue(Context context, AttributeSet attrs, String attributeName) {
    return getAttributeStringValue(context, attrs, attributeName, "http://schemas.android.com/apk/res/android");
  }

  public static String getAttributeStringValue(Context context, AttributeSet attrs, String attributeName, String namespace) {
    String val = null;

    if (attrs == null ) {
      val = null;
    } else {
      val = attrs.getAttributeValue(namespace, attributeName);
      // Null attrs or a missing attribute give null, while a value such as "@" or "@string/x" is
      // returned unchanged.
      if (val != null && val.length() > 1) {
        if (val.charAt(0) == '@' && val.substring(1).matches("\\d+")) {
          int id = Integer.parseInt(val.substring(1));
          val = context.getResources().getString(id);
        }
      }
    }

    return val;
  }

}
