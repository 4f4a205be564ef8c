/*
 * Shows a strip with a licence message and hides it when the licence counts as active. `apply`
 * takes either a fresh server answer, which it reads through `describe`, or null, which falls back
 * to the cached state in `LicenseManager` through `applyCached`. The verify button asks the server
 * again, redraws the strip with the answer and hands that same answer to `LicenceRouter` with the
 * host activity. The contact button opens the support dialog with a fixed subject.
 */
package com.nortavia.pos.ui.license;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.nortavia.pos.databinding.ViewLicenseBannerBinding;
import com.nortavia.pos.license.LicenceRouter;
import com.nortavia.pos.license.LicenceStatus;
import com.nortavia.pos.license.LicenceStatusClient;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.ui.support.SupportDialog;
import com.nortavia.pos.util.Nav;

/** The strip above a screen that tells the licence state while it is not confirmed active. */
public class LicenceBanner extends LinearLayout {

    private final ViewLicenseBannerBinding binding;

    public LicenceBanner(Context context) {
        this(context, null);
    }

    public LicenceBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LicenceBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewLicenseBannerBinding.inflate(LayoutInflater.from(context), this);
        // The answer is applied before routing, so the strip already shows the new state when the
        // router acts on it.
        binding.buttonBannerVerify.setOnClickListener(v -> LicenceStatusClient.status(getContext(), s -> {
            apply(s);
            LicenceRouter.route(Nav.hostActivity(getContext()), s);
        }));
        binding.buttonBannerContact.setOnClickListener(v -> SupportDialog.show(getContext(), "Licence / approval"));
    }

    /** Shows the state of a server answer (null: the cached licence); hidden while it is active. */
    public void apply(LicenceStatus s) {
        // A null answer means no server reply is at hand, so the locally cached licence decides
        // instead.
        if (s == null) {
            applyCached();
            return;
        }
        // All three must hold; for example an ACTIVE state that is unlocked but not confirmed
        // keeps the strip visible with the default "Licence not confirmed." text.
        boolean active = s != null && "ACTIVE".equals(s.state) && s.unlocked && s.confirmed;
        setVisibility(active || s == null ? GONE : VISIBLE);
        if (s != null) binding.textBannerStatus.setText(describe(s));
    }

    private void applyCached() {
        Context c = getContext();
        boolean active = LicenseManager.isActive(c);
        setVisibility(active ? GONE : VISIBLE);
        if (active) return;
        // The cached status uses lowercase names, unlike the uppercase server states; any other
        // value, including an unrecognised one, shows the "not verified yet" text.
        switch (LicenseManager.status(c)) {
            case "pending": binding.textBannerStatus.setText("Licence pending approval."); break;
            case "expired": binding.textBannerStatus.setText("Licence expired. Renew to keep billing."); break;
            case "banned": binding.textBannerStatus.setText("This shop's licence is blocked."); break;
            default: binding.textBannerStatus.setText("Licence not verified yet."); break;
        }
    }

    private static String describe(LicenceStatus s) {
        // Reachability is checked before the state, so an offline answer always shows the offline
        // text whatever state it carries.
        if (!s.networkOk) return "Offline: the licence could not be checked.";
        switch (s.state) {
            case "PENDING": return "Licence pending approval.";
            case "EXPIRED": return "Licence expired. Renew to keep billing.";
            // Three server states share the one blocked message, matching the single cached
            // "banned" case.
            case "BLOCKED": case "REVOKED": case "SUSPENDED": return "This shop's licence is blocked.";
            case "NO_ACCOUNT": case "INVALID": return "No licence yet. Choose a plan to start billing.";
            default: return "Licence not confirmed.";
        }
    }
}
