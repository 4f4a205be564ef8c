package com.nortavia.pos.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.nortavia.pos.BuildConfig;
import com.nortavia.pos.databinding.ActivitySplashBinding;
import com.nortavia.pos.license.LicenceRouter;
import com.nortavia.pos.license.LicenceStatusClient;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.Nav;
import com.nortavia.pos.util.NavPolicy;

/**
 * The launcher. It routes from the cached state ({@link NavPolicy#splashRoute}); when that needs
 * the licence server, it waits for the answer ({@link NavPolicy#routerAnswer}), and falls back to
 * {@link NavPolicy#splashFallback} when no answer comes in time.
 */
public class SplashActivity extends AppCompatActivity {

    /** How long the launcher waits for the licence server. */
    static final long SERVER_WAIT_MS = 8_000;

    private boolean routed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySplashBinding binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.splashVersionPill.setText("v" + BuildConfig.VERSION_NAME);

        NavPolicy.Decision cached = NavPolicy.splashRoute(LicenceRouter.snapshot(this));
        if (!NavPolicy.needsServerAnswer(cached)) {
            go(cached);
            return;
        }
        binding.splashSyncText.setText("Checking your licence…");
        AppExecutors.main().postDelayed(() -> go(NavPolicy.splashFallback(LicenceRouter.snapshot(this))),
                SERVER_WAIT_MS);
        LicenceStatusClient.status(this, s -> {
            NavPolicy.State state = LicenceRouter.snapshot(this);
            if (s != null) {
                state.serverState = s.state;
                state.serverNetworkOk = s.networkOk;
                state.serverUnlocked = s.unlocked;
                state.serverConfirmed = s.confirmed;
                state.offlineGraceAllowed = s.offlineGraceAllowed;
            }
            go(NavPolicy.routerAnswer(state));
        });
    }

    private void go(NavPolicy.Decision d) {
        if (routed || isFinishing()) return;
        routed = true;
        Nav.goRoot(this, LicenceRouter.classFor(d.target), d.wizardStep, d.reason);
    }
}
