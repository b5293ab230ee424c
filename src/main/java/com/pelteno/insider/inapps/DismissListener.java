package com.pelteno.insider.inapps;

/**
 * Told how an in-app ended: the dismiss type, the action to run and its helper value.
 */
public interface DismissListener {
    void dismiss(int dismissType, int action, String actionHelper);
}
