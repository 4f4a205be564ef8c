package com.nortavia.pos;

import com.nortavia.pos.util.CrashGuard;
import com.nortavia.pos.util.Nav;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Map;

/**
 * The app as the tests run it (robolectric.properties): Robolectric makes a new application for
 * each test in one JVM, so the statics an earlier test's app left behind are cleared first, and
 * the app then starts as it does on a device.
 */
public class TestPosApplication extends PosApplication {

    static {
        // CrashGuard ends a crashed process with System.exit; in the test JVM only that call is
        // refused (the guard catches the refusal), so a crash test does not end the run.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) {
                for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                    if (e.getClassName().equals(CrashGuard.class.getName())) throw new SecurityException("exit");
                }
            }
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
        });
    }

    @Override
    public void onCreate() {
        TestEnv.reset(this);
        try {
            for (String name : new String[]{"installed", "ownChildStart"}) set(Nav.class, name, false);
            set(Nav.class, "topActivity", null);
            set(Nav.class, "startedCount", 0);
            for (String name : new String[]{"ALIVE", "FIRED", "FIRED_KEYS"}) {
                Field f = Nav.class.getDeclaredField(name);
                f.setAccessible(true);
                ((Map<?, ?>) f.get(null)).clear();
            }
            set(CrashGuard.class, "installed", false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
