package com.nortavia.pos.ui;

import android.content.Context;

import com.nortavia.pos.TestEnv;
import com.nortavia.pos.net.EndpointConfig;

import stubs.LicenceServerStandIn;

/** The licence server stand-in, started in-process and set as the app's server URL. */
final class StandIn {

    private StandIn() {}

    static LicenceServerStandIn startFor(Context c) throws Exception {
        LicenceServerStandIn s = LicenceServerStandIn.start(0);
        EndpointConfig.setApiBaseManual(c, s.url());
        return s;
    }

    /** Waits until the stand-in has answered the request {@code methodAndPath}. */
    static void awaitRequest(LicenceServerStandIn s, String methodAndPath) {
        TestEnv.await(() -> s.requests().contains(methodAndPath));
    }
}
