/*
 * Tests PlansActivity and the payment step of OnboardingWizardActivity against a
 * LicenceServerStandIn set as the app's server. The first test waits for the plans and
 * payment-status calls the screen makes on start, then checks the single catalogue card. It then
 * checks that the sync button sends another licence-state request while the card stays shown. The
 * second test stores a setup stage so Buy opens the wizard straight at payment. It follows a
 * manual payment from start to confirm to a refresh, checking that the order stays PENDING with
 * its TID and the licence stays inactive.
 */
package com.nortavia.pos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.pos.R;
import com.nortavia.pos.TestEnv;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.ui.onboard.OnboardingWizardActivity;
import com.nortavia.pos.ui.plans.PlansActivity;
import com.nortavia.pos.util.NavPolicy;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubs.LicenceServerStandIn;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PlansScreenTest {

    private Context context;
    private LicenceServerStandIn server;

    @Before
    public void setUp() throws Exception {
        context = TestEnv.fresh();
        server = StandIn.startFor(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void plansLoadAndRefreshReachesTheServerWhileTheCatalogueStaysShown() {
        PlansActivity plans = Robolectric.buildActivity(PlansActivity.class).setup().get();
        StandIn.awaitRequest(server, "GET v1/plans");
        StandIn.awaitRequest(server, "GET v1/pay/status");
        assertCatalogueShown(plans);

        // The number of licence-state requests before the click is the baseline that the sync must
        // raise. Other requests do not affect it.
        int stateChecks = Collections.frequency(server.requests(), "GET v1/license/state");
        TextView sync = plans.findViewById(R.id.btnRefreshPlanOrders);
        sync.performClick();
        // The button label reports progress: Syncing… right after the click, then Sync Status
        // again when the sync is done, which is what the await watches for.
        assertEquals("Syncing…", sync.getText().toString());
        TestEnv.await(() -> "Sync Status".contentEquals(sync.getText()));
        assertTrue(Collections.frequency(server.requests(), "GET v1/license/state") > stateChecks);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Synced!"));
        assertCatalogueShown(plans);
        assertEquals("", LicenseManager.status(context));
    }

    @Test
    public void buyingFromThePlansScreenLeavesThePaymentPending() throws Exception {
        // A shop registered earlier: the wizard then goes straight to payment.
        LicenseManager.sp(context).edit().putString("setup_stage", NavPolicy.STAGE_DETAILS_SAVED).commit();
        // With STAGE_DETAILS_SAVED stored, Buy starts the wizard with extra_direct_pay true.
        PlansActivity plans = Robolectric.buildActivity(PlansActivity.class).setup().get();
        TestEnv.settle();
        plans.findViewById(R.id.buttonBuy).performClick();
        Intent pay = shadowOf(plans).getNextStartedActivity();
        assertEquals(OnboardingWizardActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getBooleanExtra("extra_direct_pay", false));

        // The wizard is built from the captured intent so it receives that extra. Opening the
        // payment step posts pay/start and leads to a PENDING order with a payable amount of 1300,
        // the plan price shown as Rs 1,300.
        OnboardingWizardActivity wiz = Robolectric.buildActivity(OnboardingWizardActivity.class, pay).setup().get();
        StandIn.awaitRequest(server, "POST v1/pay/start");
        TestEnv.await(() -> wiz.findViewById(R.id.stepPay).getVisibility() == View.VISIBLE);
        // orderNo gives the order number the wizard stored, and getSubscriptionOrderByNo finds
        // that order among the saved subscription orders.
        JSONObject order = LicenseManager.getSubscriptionOrderByNo(context, LicenseManager.orderNo(context));
        assertEquals("PENDING", order.getString("status"));
        assertEquals(1300, order.getInt("payable_amount"));

        ((EditText) wiz.findViewById(R.id.edPayTid)).setText("TID-778899");
        // Submitting a TID posts pay/confirm. The pending step then shows the order number after a
        // # sign and the amount 1300 written as Rs 1,300.
        wiz.findViewById(R.id.btnPaid).performClick();
        StandIn.awaitRequest(server, "POST v1/pay/confirm");
        TestEnv.await(() -> wiz.findViewById(R.id.stepPending).getVisibility() == View.VISIBLE);
        assertEquals("#" + order.getString("order_no"),
                ((TextView) wiz.findViewById(R.id.txtPendingOrderNo)).getText().toString());
        assertEquals("Rs 1,300", ((TextView) wiz.findViewById(R.id.txtPendingAmount)).getText().toString());

        // The refresh must send one more pay/status poll than before. Afterwards the wizard is
        // still on the pending step, one order exists, still PENDING with the typed TID, and the
        // licence is not active.
        int polls = Collections.frequency(server.requests(), "GET v1/pay/status");
        wiz.findViewById(R.id.btnRefresh).performClick();
        TestEnv.await(() -> Collections.frequency(server.requests(), "GET v1/pay/status") > polls);
        TestEnv.settle();
        assertEquals(View.VISIBLE, wiz.findViewById(R.id.stepPending).getVisibility());
        JSONArray orders = LicenseManager.getSubscriptionOrders(context);
        assertEquals(1, orders.length());
        assertEquals("PENDING", orders.getJSONObject(0).getString("status"));
        assertEquals("TID-778899", orders.getJSONObject(0).getString("tid"));
        assertFalse(LicenseManager.isActive(context));
        assertEquals("", LicenseManager.status(context));
    }

    /**
     * The RecyclerView is measured and laid out by hand at 1080 by 1920 pixels. RecyclerView
     * creates its child views during layout, so without this pass getChildAt(0) would have no card
     * to return.
     */
    private static void assertCatalogueShown(PlansActivity plans) {
        RecyclerView list = plans.findViewById(R.id.recyclerPlans);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        View card = list.getChildAt(0);
        assertEquals("POS Monthly", ((TextView) card.findViewById(R.id.textPlanName)).getText().toString());
        assertEquals("Rs 1,300", ((TextView) card.findViewById(R.id.textPlanPrice)).getText().toString());
    }
}
