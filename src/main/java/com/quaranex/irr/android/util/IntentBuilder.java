/*
 * Builds an Intent through chained calls that each add an extra or flags and return the same
 * builder, then launches it with start or startForResult. Objects are stored as Gson JSON strings,
 * which IntentUtil.getObjectExtra turns back into objects. The target class is applied only at
 * launch, from the value given to the one-argument constructor.
 */
package com.quaranex.irr.android.util;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;

public class IntentBuilder {
  Intent intent = new Intent();
  Class activityClass;

  public IntentBuilder() {
  }

  public IntentBuilder(Class _activityClass) {
    this.activityClass = _activityClass;
  }

  public Intent getIntent() {
    return intent;
  }

  public IntentBuilder putString(String key, String value) {
    intent.putExtra(key, value);
    return this;
  }

  public IntentBuilder putInt(String key, int value) {
    intent.putExtra(key, value);
    return this;
  }

  public IntentBuilder putDouble(String key, double value) {
    intent.putExtra(key, value);
    return this;
  }

  public <T> IntentBuilder putObject(String key, T obj) {
    Gson gson = new Gson();
    String json = gson.toJson(obj);
    intent.putExtra(key, json);
    return this;
  }

  public IntentBuilder addFlags(int flags) {
    intent.addFlags(flags);
    return this;
  }

  public void start(Activity activity) {
    intent.setClass(activity, activityClass);
    activity.startActivity(intent);
  }

  public void startForResult(Activity activity, int requestCode) {
    intent.setClass(activity, activityClass);
    activity.startActivityForResult(intent, requestCode);
  }
}
