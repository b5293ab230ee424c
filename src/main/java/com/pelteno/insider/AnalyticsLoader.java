/*
 * Forwards analytics calls to the shared Analytics instance, and holds events and custom user data
 * in memory until init has run. Before init, recordEvent, trackSales and setCustomUserData add to
 * the two queues. When init completes, it sets up Analytics, replays both queues in insertion
 * order, clears them and sets isAnalyticsReady. From then on, calls go straight through. Every
 * method catches its exceptions and hands them to Insider.Instance.putErrorLog.
 */
package com.pelteno.insider;

import android.app.Activity;

import com.pelteno.insider.analytics.Analytics;
import com.pelteno.insider.models.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsLoader {

    /**
     * Starts true, so calls made before init are queued rather than dropped. init then overwrites
     * it.
     */
    private boolean isAnalyticsEnabled;
    /**
     * Becomes true only at the end of a successful init. An exception before that leaves it false
     * and leaves the queues intact.
     */
    private boolean isAnalyticsReady;
    /**
     * Calls from recordEvent and trackSales made before init, kept in call order.
     */
    private List<Event> eventsListQueue;
    private List<HashMap<String, String>> userDataQueue;

    public AnalyticsLoader() {
        isAnalyticsEnabled = true;
        isAnalyticsReady = false;
        eventsListQueue = new ArrayList<>();
        userDataQueue = new ArrayList<>();
    }

    /**
     * Must run before onStart, onStop and saveUserData do anything, because they check
     * isAnalyticsReady. When disabled, the queues are still cleared and ready is still set, so
     * queued calls are discarded.
     */
    public void init(Activity activity, boolean isAnalyticsEnabled) {
        try {
            this.isAnalyticsEnabled = isAnalyticsEnabled;
            if (isAnalyticsEnabled) {
                Analytics.sharedInstance().init(activity.getApplicationContext(),
                        StaticUtils.getStringById(activity, "insider_analytics"),
                        StaticUtils.getStringById(activity, "insider_partner_name"));
                Analytics.sharedInstance().enableCrashReporting();
                // Reports the first start itself, because onStart below ignores any calls made
                // before ready is set.
                Analytics.sharedInstance().onStart(activity);

                if (eventsListQueue.size() > 0) {
                    for (Event event_ : eventsListQueue) {
                        // Events queued by recordEvent have a null segmentation and replay by name
                        // alone. Events from trackSales replay with segmentation, count and sale
                        // amount.
                        if (event_.getSegmentation() != null) {
                            Analytics.sharedInstance().recordEvent(event_.getEvent(),
                                    event_.getSegmentation(), event_.getCount(), event_.getSaleAmount());
                        } else {
                            Analytics.sharedInstance().recordEvent(event_.getEvent());
                        }
                    }
                }

                if (userDataQueue.size() > 0) {
                    for (HashMap<String, String> userData_ : userDataQueue) {
                        Analytics.sharedInstance().userData.setCustomUserData(userData_);
                    }
                }
            }

            eventsListQueue.clear();
            userDataQueue.clear();
            isAnalyticsReady = true;
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Has no effect until init has completed with analytics enabled.
     */
    public void onStart(Activity activity) {
        try {
            if (isAnalyticsEnabled) {
                if (isAnalyticsReady) {
                    Analytics.sharedInstance().onStart(activity);
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    public void onStop() {
        try {
            if (isAnalyticsEnabled) {
                if (isAnalyticsReady) {
                    Analytics.sharedInstance().onStop();
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    public void saveUserData() {
        try {
            if (isAnalyticsEnabled) {
                if (isAnalyticsReady) {
                    Analytics.sharedInstance().userData.save();
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    public void setCustomUserData(HashMap<String, String> customUserData) {
        try {
            if (isAnalyticsEnabled) {
                if (isAnalyticsReady) {
                    Analytics.sharedInstance().userData.setCustomUserData(customUserData);
                } else {
                    // Each queued map is applied in turn during init, so when two maps share a
                    // key, the later call's value is the one applied last.
                    userDataQueue.add(customUserData);
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    public void trackSales(String purchaseMade, Map<String, String> segmentation,
                           int count, int saleAmount) {
        try {
            if (isAnalyticsEnabled) {
                if (isAnalyticsReady) {
                    Analytics.sharedInstance().recordEvent(purchaseMade, segmentation, count, saleAmount);
                } else {
                    Event eventModel = new Event(purchaseMade, segmentation, count, saleAmount);
                    eventsListQueue.add(eventModel);
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    public void recordEvent(String eventName) {
        try {
            if (isAnalyticsEnabled) {
                if (isAnalyticsReady) {
                    Analytics.sharedInstance().recordEvent(eventName);
                } else {
                    Event eventModel = new Event(eventName);
                    eventsListQueue.add(eventModel);
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }
}
