/*
 * Holds in-app messages parsed from a session-start JSON array, grouped by trigger event into
 * lists sorted by ascending priority. It also tracks one shown in-app per activity, keyed by the
 * activity's simple class name. data fills the event map and then tries the "session_start"
 * trigger. startInapp shows the first suitable entry for an event, but only when checkInapp allows
 * it for the current activity. destroyInapp and checkInapp remove entries from the per-activity
 * map, and stopInapp destroys every queued in-app, collects their logs and empties both maps.
 */
package com.pelteno.insider.inapps;

import android.app.Activity;
import android.content.res.Configuration;

import com.pelteno.insider.Insider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class InappFactory {

    /**
     * Maps a trigger event name to its in-apps; sortAndAddToMap re-sorts the list by priority on
     * every insert.
     */
    private HashMap<String, ArrayList<Inapp>> inappEventMap = new HashMap<>();
    /**
     * Maps an activity's simple class name to the in-app last shown on it; showing again on the
     * same activity replaces the entry.
     */
    private HashMap<String,Inapp> inappActivityMap = new HashMap<>();

    /**
     * An entry missing trigger, content, variant_id, inapp_id, show_type or priority throws and
     * ends the loop, so later entries are skipped and session_start is not tried; entries already
     * queued stay in the map.
     */
    public void data(JSONArray sessionStartJson, Activity currentActivity) {
        try {
            int jsonLength = sessionStartJson.length();
            for (int i = 0; i < jsonLength; i++) {
                JSONObject inappObject = sessionStartJson.getJSONObject(i);
                String trigger = inappObject.getString("trigger");
                int delay = 0;
                if (inappObject.has("delay")) {
                    delay = inappObject.getInt("delay");
                }
                Inapp inapp = new Inapp.Builder()
                        .setContent(inappObject.getJSONObject("content"))
                        .setVariantId(inappObject.getInt("variant_id"))
                        .setInappId(inappObject.getInt("inapp_id"))
                        .setShowType(inappObject.getString("show_type"))
                        .setPriority(inappObject.getInt("priority"))
                        .showAfter(delay)
                        .setTrigger(trigger)
                        .create();
                sortAndAddToMap(trigger, inapp);
            }
            // Runs after every entry is queued, so the session_start list is complete and sorted
            // before one is picked.
            startInapp("session_start", currentActivity);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }


    public void destroyInapp(final String activityName) {
        try {
            if (inappActivityMap != null && inappActivityMap.size() > 0) {
                if (!inappActivityMap.containsKey(activityName)) {
                    return;
                }

                Inapp inapp = inappActivityMap.get(activityName);
                if(inapp != null) {
                    inapp.destroy();
                    inappActivityMap.remove(activityName);
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Logs are gathered only when non-empty, and each in-app is destroyed whether or not it had a
     * log. If an exception occurs midway, the partial array is returned and neither map is
     * cleared.
     */
    public JSONArray stopInapp() {
        JSONArray inappLogArray = new JSONArray();
        try {
            String event;
            Iterator it = inappEventMap.keySet().iterator();
            while (it.hasNext()) {
                event = (String) it.next();
                ArrayList<Inapp> inapps = inappEventMap.get(event);
                if (inapps != null && inapps.size() > 0) {
                    for (Inapp inapp : inapps) {
                        JSONObject inappLog = inapp.getLog();
                        if (inappLog.length() > 0) {
                            inappLogArray.put(inappLog);
                        }
                        inapp.destroy();
                    }
                }
            }
            inappEventMap.clear();
            inappActivityMap.clear();
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        return inappLogArray;
    }

    /**
     * Uses fixed ids, priority and show type in place of server values. With a non-empty trigger,
     * the in-app is only queued for a later startInapp. Otherwise it is shown at once with false,
     * unlike startInapp's true, recorded for the activity and also queued under session_start.
     */
    public void directInapp(String content, Activity activity, Object trigger) {
        try {
            JSONObject contentJson = new JSONObject(content);
            Inapp inapp = new Inapp.Builder()
                    .setContent(contentJson)
                    .setVariantId(404)
                    .setInappId(404)
                    .setShowType("event")
                    .setPriority(404)
                    .showAfter(0)
                    .setTrigger("404")
                    .create();

            if (trigger != null && trigger.toString().length() > 0) {
                sortAndAddToMap(trigger.toString(), inapp);
            } else {
                inapp.show(activity, false);
                inappActivityMap.put(activity.getClass().getSimpleName(), inapp);
                sortAndAddToMap("session_start", inapp);
            }

        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Shows at most one in-app. Nothing happens when checkInapp refuses, when the map is empty, or
     * when no entry for the event passes the availability test.
     */
    public void startInapp(String eventName, Activity currentActivity) {
        try {
            Inapp availableInapp;
            if (checkInapp(currentActivity) && inappEventMap.size() > 0) {
                if (inappEventMap.get(eventName) != null) {
                    availableInapp = sortAndGetAvailableInapps(eventName);
                    // It should be check again for preventing crash
                    if (availableInapp != null) {
                        availableInapp.show(currentActivity, true);
                        // It should be add to map after it will show actually
                        inappActivityMap.put(currentActivity.getClass().getSimpleName(), availableInapp);
                    }
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Returns the first in-app in ascending priority order whose checkAvailibility() is false, or
     * null if every entry returns true; the caller must make sure the event's list exists.
     */
    private Inapp sortAndGetAvailableInapps(String eventName) {
        Inapp inapp;
        for (Iterator<Inapp> it = inappEventMap.get(eventName).iterator(); it.hasNext(); ) {
            inapp = it.next();
            if (!inapp.checkAvailibility()) {
                return inapp;
            }
        }
        return null;
    }

    /**
     * Calls checkInapp only for its side effects: it re-shows a live in-app in portrait or drops a
     * dead one.
     */
    public void check( final Activity activity){
        checkInapp(activity);
    }

    /**
     * Collections.sort is stable, so equal priorities keep their insertion order; for example,
     * adding priority 2 to [1, 3] gives [1, 2, 3].
     */
    private void sortAndAddToMap(String trigger, Inapp inapp) {
        try {
            ArrayList<Inapp> inappArrayList = inappEventMap.get(trigger);
            if (inappArrayList == null) {
                inappArrayList = new ArrayList<>();
            }
            inappArrayList.add(inapp);
            Collections.sort(inappArrayList, new InappComparator());
            inappEventMap.put(trigger, inappArrayList);
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * A live in-app on this activity blocks a new one and is shown again if the orientation is
     * portrait. A dead one is removed, which frees the activity. Without a live one, only a
     * non-landscape orientation returns true. Orientation is read outside the try, so a failure
     * there reaches the caller.
     */
    private boolean checkInapp(Activity activity) {
        boolean result = false;
        int orientation = activity.getResources().getConfiguration().orientation;
        try {

            Inapp availableInApp = inappActivityMap.get(activity.getClass().getSimpleName());

            if (availableInApp != null) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT &&
                        availableInApp.isInAppAlive()) {
                    availableInApp.show(activity, false);
                    return false;
                } else if (availableInApp.isInAppAlive()) {
                    return false;
                } else {
                    inappActivityMap.remove(activity.getClass().getSimpleName());
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }


    /**
     * Sorts by ascending getPriority(), so a smaller number comes first; if reading a priority
     * throws, the pair counts as equal.
     */
    class InappComparator implements Comparator<Inapp> {
        @Override
        public int compare(Inapp o1, Inapp o2) {
            try {
                if (o1.getPriority() > o2.getPriority()) {
                    return 1;
                }
                if (o1.getPriority() < o2.getPriority()) {
                    return -1;
                }
            } catch (Exception e) {
                Insider.Instance.putErrorLog(e);
            }
            return 0;
        }

    }

}
