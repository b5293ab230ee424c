/*
 * Reads back an object stored as a JSON string extra by IntentBuilder.putObject, giving null when
 * the extra is missing or empty.
 */
package com.quaranex.irr.android.util;

import android.content.Intent;

import com.google.gson.Gson;

public class IntentUtil {
  public static <T> T getObjectExtra(Intent intent, String key, Class<T> classObj) {
    String json = intent.getStringExtra(key);

    if (json == null || json.equals("")) {
      return null;
    } else {
      Gson gson = new Gson();
      return gson.fromJson(json, classObj);
    }
  }
}
