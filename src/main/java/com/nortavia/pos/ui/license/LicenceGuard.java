/*
 * Shows a licence banner on a screen and decides, from cached and then server licence state,
 * whether that screen may stay. protect wraps the page with a banner through attach, asks
 * NavPolicy for a decision on the cached snapshot, and stops there when the decision is STAY.
 * Otherwise it starts a server status request, allowing one at a time per activity through the
 * InFlight map. It applies the answer only if the activity is still alive and still Nav.top(). The
 * InFlight map is the only state shared between calls.
 */
package com.nortavia.pos.ui.license;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nortavia.pos.R;
import com.nortavia.pos.license.LicenceRouter;
import com.nortavia.pos.license.LicenceStatusClient;
import com.nortavia.pos.util.Nav;
import com.nortavia.pos.util.NavLog;
import com.nortavia.pos.util.NavPolicy;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public final class LicenceGuard {

    private LicenceGuard() {
    }

    /**
     * Safe to call more than once on the same activity, because attach returns the banner it
     * already added instead of wrapping the page again.
     */
    public static void protect(Activity a) {
        if (!Nav.isAliveActivity(a)) {
            NavLog.suppressed(a, "?", "PROTECT_CALLER_GONE", "");
            return;
        }
        // May be null when the content view is missing or still empty, so every later banner use
        // is null-checked.
        LicenceBanner banner = attach(a);

        // Make the routing decision from the cached licence state first.
        NavPolicy.State cached = LicenceRouter.snapshot(a);
        NavPolicy.Decision cachedDecision = NavPolicy.protectedChild(cached);
        NavLog.d("PROTECT", NavLog.name(a) + " cached=" + cachedDecision
                + " " + LicenceRouter.describeState(a));
        if (cachedDecision.action == NavPolicy.Action.STAY) {
            // Cached decision says stay: correct the banner only and skip the
            // server check.
            if (banner != null) banner.apply(null);
            return;
        }

        // begin returns false while an earlier request for this same activity has not answered, so
        // repeated calls do not stack server requests.
        if (!InFlight.begin(a)) {
            NavLog.suppressed(a, "?", "LICENCE_CHECK_ALREADY_IN_FLIGHT", "");
            return;
        }
        // Ask the server; ignore the answer if the activity is gone or no
        // longer in front, otherwise update the banner and route.
        LicenceStatusClient.status(a, s -> {
            // The busy flag is cleared before the staleness checks so that it also clears when the
            // answer is dropped. Without this, a live activity that was not in front when its
            // answer came would refuse every later check.
            InFlight.end(a);
            if (!Nav.isAliveActivity(a)) {
                NavLog.suppressed(a, "?", "STALE_ANSWER_ACTIVITY_GONE",
                        "server=" + (s != null ? s.state : "null"));
                return;
            }
            // Reference comparison: the answer is applied only when this exact activity instance
            // is the top one.
            if (Nav.top() != a) {
                NavLog.suppressed(a, "?", "STALE_ANSWER_NOT_IN_FRONT",
                        "server=" + (s != null ? s.state : "null")
                                + " top=" + NavLog.name(Nav.top()));
                return;
            }
            if (banner != null) banner.apply(s);
            LicenceRouter.route(a, s);
        });
    }

    /** The screen's banner: the one in its layout, else one added above its content. */
    public static LicenceBanner attach(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        if (content == null) return null;
        View existing = content.findViewById(R.id.licenseBanner);
        // Finding the banner by id is what makes attach idempotent.
        if (existing instanceof LicenceBanner) return (LicenceBanner) existing;
        // With no page inflated there is nothing to wrap, so no banner is created.
        if (content.getChildCount() == 0) return null;
        View page = content.getChildAt(0);
        // The page must leave content before it joins the column, because an Android view can have
        // only one parent and addView would throw.
        content.removeView(page);
        LinearLayout column = new LinearLayout(a);
        column.setOrientation(LinearLayout.VERTICAL);
        LicenceBanner banner = new LicenceBanner(a);
        banner.setId(R.id.licenseBanner);
        // Starts hidden so the page keeps the full height until the banner is applied.
        banner.setVisibility(View.GONE);
        column.addView(banner, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the page fill whatever height the banner leaves below it.
        column.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        content.addView(column, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return banner;
    }

    /**
     * Tracks activities with an unanswered server check. Weak keys let finished activities be
     * collected, and prune also drops any activity that Nav reports as no longer alive.
     */
    private static final class InFlight {
        private static final WeakHashMap<Activity, Boolean> BUSY = new WeakHashMap<>();

        static boolean begin(Activity a) {
            synchronized (InFlight.class) {
                prune();
                if (BUSY.containsKey(a)) return false;
                BUSY.put(a, Boolean.TRUE);
                return true;
            }
        }

        /**
         * A static synchronized method locks InFlight.class, the same monitor as the block in
         * begin, so begin and end never interleave.
         */
        static synchronized void end(Activity a) {
            BUSY.remove(a);
        }

        /**
         * Runs only under the lock taken in begin. It removes entries through the iterator so that
         * removing while walking the map does not throw ConcurrentModificationException.
         */
        private static void prune() {
            // Drop entries for activities that are no longer alive.
            Iterator<Map.Entry<Activity, Boolean>> it = BUSY.entrySet().iterator();
            while (it.hasNext()) {
                Activity k = it.next().getKey();
                if (!Nav.isAliveActivity(k)) it.remove();
            }
        }
    }

}
