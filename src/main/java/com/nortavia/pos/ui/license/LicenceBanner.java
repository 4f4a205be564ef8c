package com.nortavia.pos.ui.license;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.nortavia.pos.databinding.ViewLicenseBannerBinding;
import com.nortavia.pos.license.LicenceStatus;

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
    }

    /** Shows the state of a server answer; hidden while the licence is confirmed active. */
    public void apply(LicenceStatus s) {
        boolean active = s != null && "ACTIVE".equals(s.state) && s.unlocked && s.confirmed;
        setVisibility(active || s == null ? GONE : VISIBLE);
        if (s != null) binding.textBannerStatus.setText(describe(s));
    }

    private static String describe(LicenceStatus s) {
        if (!s.networkOk) return "Offline: the licence could not be checked.";
        switch (s.state) {
            case "PENDING": return "Licence pending approval.";
            case "EXPIRED": return "Licence expired. Renew to keep billing.";
            case "BLOCKED": case "REVOKED": case "SUSPENDED": return "This shop's licence is blocked.";
            case "NO_ACCOUNT": case "INVALID": return "No licence yet. Choose a plan to start billing.";
            default: return "Licence not confirmed.";
        }
    }
}
