/*
 * Applies stored UI experiments to an activity's views and records which were shown and how often
 * tracked buttons were clicked. loadExperiments parses a server payload, while startExperimenting
 * loads from the database when no map is held; both replace experimentListMap asynchronously
 * through an ExperimentLoader. startExperimenting also hooks a one-shot layout listener on the
 * window's decor view, and on that layout placeViews restyles matching views by id and wraps
 * tracked buttons with a click-counting overlay. stopExperiment copies shown ids from the database
 * into viewMap and drops the map so the next start reloads it.
 */
package com.pelteno.insider.experiments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelteno.insider.Insider;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ExperimentFactory {

    /**
     * Shared by all instances: key "<experimentId>" maps to 1 once an experiment is shown, and
     * "<Activity>+<viewId>+<experimentId>" counts clicks on a tracked button.
     */
    public static HashMap<String, Integer> viewMap = new HashMap<>();
    private ExperimentDatabaseHelper experimentDatabaseHelper;
    /**
     * Maps an activity's simple name to the experiments for that screen; null until a loader
     * callback sets it, and again after stopExperiment.
     */
    private HashMap<String, ArrayList<ExperimentModel>> experimentListMap;

    public ExperimentFactory(Context applicationContext) {
        experimentDatabaseHelper = new ExperimentDatabaseHelper(applicationContext);
    }

    // Wraps the button and lays a transparent button over it to count clicks before forwarding them
    private void trackButtonClicks(final Activity activity, final Button button, final ExperimentModel doExperiment) {
        try {
            if (doExperiment != null && doExperiment.isTrack()) {
                final ViewGroup parent = (ViewGroup) button.getParent();
                // The wrapper's tag marks buttons already wrapped, so placing views again on the
                // same screen does not nest a second wrapper.
                if (parent != null && (parent.getTag() == null || !parent.getTag().equals("insider_experiments_attached"))) {
                    // The index is taken before removal so the wrapper goes back into the same
                    // slot and sibling order is kept.
                    final int indexOfChild = parent.indexOfChild(button);
                    parent.removeView(button);
                    RelativeLayout relativeLayout = new RelativeLayout(activity);
                    // The wrapper takes the button's layout params so it occupies the button's
                    // place in the original parent.
                    relativeLayout.setLayoutParams(button.getLayoutParams());
                    relativeLayout.setBackgroundColor(Color.TRANSPARENT);
                    relativeLayout.setTag("insider_experiments_attached");
                    relativeLayout.addView(button);

                    parent.addView(relativeLayout, indexOfChild);

                    // The overlay is built in a posted task, so it is created after this method
                    // returns and the wrapper is already in place.
                    button.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The transparent overlay that counts clicks
                                final Button clickOverlay = new Button(activity);
                                clickOverlay.setLayoutParams(button.getLayoutParams());
                                clickOverlay.setBackgroundColor(Color.TRANSPARENT);
                                // The tag carries the experiment id into the touch listener, which
                                // casts it back to int.
                                clickOverlay.setTag(doExperiment.getExperimentId());
                                clickOverlay.bringToFront();
                                clickOverlay.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        try {
                                            // Only the finger-up event counts as a click, and only
                                            // for buttons with a positive id. For example,
                                            // MainActivity, button id 7 and experiment 42 give the
                                            // key "MainActivity+7+42", whose count goes 1, 2, 3 on
                                            // successive taps.
                                            if (event.getAction()==MotionEvent.ACTION_UP) {
                                                if (button.getId() > 0 && clickOverlay.getTag() != null) {
                                                    String activityName = activity.getClass().getSimpleName();
                                                    int id = button.getId();
                                                    int experimentId = (int) clickOverlay.getTag();

                                                    String clickKey = activityName + "+" + id + "+" + experimentId;

                                                    if (viewMap.containsKey(clickKey)) {
                                                        viewMap.put(clickKey, viewMap.get(clickKey) + 1);
                                                    } else {
                                                        viewMap.put(clickKey, 1);
                                                    }

                                                    // A click also marks the experiment itself as shown.
                                                    viewMap.put(String.valueOf(experimentId), 1);
                                                }
                                            }

                                            // Every touch event, not only ACTION_UP, is passed to
                                            // the button so it still reacts to presses.
                                            button.dispatchTouchEvent(event);
                                        } catch (Exception e) {
                                            Insider.Instance.putErrorLog(e);
                                        }
                                        // Returning true claims the touch stream for the overlay,
                                        // so it keeps receiving the later events it forwards.
                                        return true;
                                    }
                                });
                                relativeLayout.addView(clickOverlay);
                            } catch (Exception e) {
                                Insider.Instance.putErrorLog(e);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Looks up the experiments for this activity by its simple class name and, for each with a
     * view type, marks it shown in viewMap and in the database before trying to apply it. A view
     * is changed only when one with the experiment's id exists and has the expected class; unknown
     * view types are still marked shown.
     */
    private void placeViews(Activity activity, View decorView) {
        try {
            String activityName = activity.getClass().getSimpleName();
            if (experimentListMap != null && experimentListMap.containsKey(activityName)) {
                ArrayList<ExperimentModel> experimentModels = experimentListMap.get(activityName);
                for (ExperimentModel doExperiment : experimentModels) {
                    if (doExperiment != null && doExperiment.getViewType() != null) {
                        viewMap.put(String.valueOf(doExperiment.getExperimentId()), 1);
                        experimentDatabaseHelper.updateExperimentAsShown(doExperiment.getExperimentId());
                        switch (doExperiment.getViewType()) {
                            case "Button":
                                View experimentButtonFound = decorView.findViewById(doExperiment.getViewId());
                                if (experimentButtonFound != null && experimentButtonFound instanceof Button) {
                                    Button experimentButton = (Button) experimentButtonFound;
                                    ExperimentUtils.setButtonAttributes(experimentButton, doExperiment, activity, null);
                                    // Button experiments also get click tracking after their
                                    // attributes are set.
                                    trackButtonClicks(activity,experimentButton,doExperiment);
                                }
                                break;
                            case "TextView":
                                View experimentTextViewFound = decorView.findViewById(doExperiment.getViewId());
                                if (experimentTextViewFound != null && experimentTextViewFound instanceof TextView) {
                                    TextView experimentTextView = (TextView) experimentTextViewFound;
                                    ExperimentUtils.setTextViewAttributes(experimentTextView, doExperiment, activity, null);
                                }
                                break;
                            case "ImageView":
                                View experimentImageViewFound = decorView.findViewById(doExperiment.getViewId());
                                if (experimentImageViewFound != null && experimentImageViewFound instanceof ImageView) {
                                    ImageView experimentImageView = (ImageView) experimentImageViewFound;
                                    ExperimentUtils.setImageViewAttributes(experimentImageView, doExperiment, activity, null);
                                }
                                break;
                        }
                    }
                }
            }
        } catch (Exception e){
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Copies shown experiment ids from the database into viewMap, then drops the map so the next
     * startExperimenting reloads it.
     */
    public void stopExperiment() {
        experimentDatabaseHelper.getShownExperiments();

        experimentListMap = null;
    }

    public void startExperimenting(final Activity activity) {
        try {
            // The database load runs in the background and sets the map in its callback;
            // placeViews uses whatever map is held when it runs.
            if (experimentListMap == null) {
                new AsyncExperimentLoader(experimentDatabaseHelper, new ExperimentLoader() {
                    @Override
                    public void loadedExperiment(HashMap<String, ArrayList<ExperimentModel>> experiments) {
                        experimentListMap = experiments;
                    }
                }).execute();
            }

            final View decorView = activity.getWindow().getDecorView();
            // The decor view's tag marks windows already hooked, so repeated calls for the same
            // activity add no second listener.
            if (decorView.getTag() == null) {
                decorView.setTag("attached");
                ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The listener removes itself before placing views so it fires once;
                            // API levels above 16 use the newer method name, older ones the
                            // deprecated one.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }

                            placeViews(activity, decorView);
                        } catch (Exception e) {
                            Insider.Instance.putErrorLog(e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }
    }

    /**
     * Parses a server payload in the background, saving it to the database, and replaces the held
     * map with the running app version's experiments when the payload has any.
     */
    public void loadExperiments(JSONObject receivedExperiment) {
        AsyncExperimentParser asyncExperimentParser = new AsyncExperimentParser(experimentDatabaseHelper,
                new ExperimentLoader() {
                    @Override
                    public void loadedExperiment(HashMap<String, ArrayList<ExperimentModel>> experiments) {
                        experimentListMap = experiments;
                    }
                });
        asyncExperimentParser.execute(receivedExperiment);
    }
}
