/*
 * Synchronized static checks decide whether navigation from an activity should fire, returning
 * false for null arguments, a caller that is not alive, or a target matching the caller's class or
 * the current top.
 */
package com.nortavia.pos.util;

import android.app.Activity;

public final class RouteGuard {
    private RouteGuard() {}
    public static synchronized boolean shouldNavigate(Activity from, Class<?> to) {
        if (from == null || to == null) return false;
        if (!Nav.isAliveActivity(from)) return false;
        if (from.getClass().equals(to)) return false;
        // Suppress when the target is already the top activity.
        Activity top = Nav.top();
        // A null top counts as nothing in front, so navigation goes ahead.
        return top == null || !top.getClass().equals(to);
    }
    public static synchronized boolean shouldNavigateKey(Activity from, String key) {
        if (from == null || key == null) return false;
        // Short-circuit && means takeKey runs only for a live caller.
        return Nav.isAliveActivity(from) && Nav.takeKey(from, key);
    }
}
