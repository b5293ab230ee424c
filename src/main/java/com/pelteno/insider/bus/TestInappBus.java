/*
 * Forwards each published data and type pair to the one registered listener; subscribing replaces
 * it, and publishing before any subscription is silently dropped.
 */
package com.pelteno.insider.bus;

public class TestInappBus {

    private static TestInappListener mTestInappListener;

    public static void publish(String data, String type) {
        if (mTestInappListener != null)
            mTestInappListener.subscribe(data, type);
    }

    public static void subscribe(TestInappListener testInappListener) {
        mTestInappListener = testInappListener;
    }

    public interface TestInappListener {
        void subscribe(String data, String type);
    }
}
