package com.quaranex.irr.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.PurchaseActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: wait for the backend's answers on the main looper, run the billing stand-in's purchase screen, read and draw a screen. */
public final class Screens {

    /** Runs the main looper until the condition holds (answers come from AsyncTask threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the billing stand-in's purchase screen that from starts for a result, and hands its (unpaid) result back to from. */
    public static void purchase(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(PurchaseActivity.class, started).create().get();
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** The first view in layout order, the root included, that matches; null when none does. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        return null;
    }

    /** The texts of the shown text views, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Fails unless each view, scrolled to as a user would, is on screen (not hidden, not clipped away) and, for a text view, has a word (its text or hint). */
    public static void seen(View root, int... ids) {
        for (int id : ids) {
            View v = root.findViewById(id);
            waitFor(() -> true);
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
            waitFor(() -> true);
            boolean word = !(v instanceof TextView) || ((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null;
            if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect()) || !word) throw new AssertionError(v.getResources().getResourceEntryName(id) + " not seen");
        }
    }

    /** A finger's tap on the middle of the view, dispatched as touch events to the window's content (under any in-app message of the Insider SDK). */
    public static void tap(View v) {
        waitFor(() -> true);
        View content = v.getRootView().findViewById(android.R.id.content);
        int[] at = new int[2], base = new int[2];
        v.getLocationInWindow(at);
        content.getLocationInWindow(base);
        float x = at[0] - base[0] + v.getWidth() / 2f, y = at[1] - base[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        content.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        content.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }

    /** Draws the view into target/NAME.png. */
    public static File png(View view, String name) throws java.io.IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
