/*
 * Builds the point-of-sale dashboard screen. After the view is inflated, onViewCreated wires the
 * top-bar buttons and starts two endless animators. It also subscribes to repository streams for
 * today's sales summary, recent bills and products, and redraws the matching cards on each
 * emission. Every subscription uses the view lifecycle owner, so updates stop when the view goes
 * away. The binding field is shared state that exists from onCreateView until onDestroyView clears
 * it, which is why the receipt callbacks and the bell listener check it before touching views.
 */
package com.nortavia.pos.ui.dashboard;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nortavia.pos.R;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.databinding.FragmentDashboardBinding;
import com.nortavia.pos.print.ReceiptPrinter;
import com.nortavia.pos.print.ReceiptExporter;
import com.nortavia.pos.PosApplication;
import com.nortavia.pos.ui.history.BillHistoryAdapter;
import com.nortavia.pos.ui.notifications.NotificationsFragment;
import com.nortavia.pos.ui.MainActivity;
import com.nortavia.pos.util.Nav;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.BottomSheetPopupBuilder;
import com.nortavia.pos.util.DateUtils;
import com.nortavia.pos.util.CurrencyFormatter;

import java.util.ArrayList;
import java.util.Comparator;

public class DashboardFragment extends Fragment {

    private FragmentDashboardBinding binding;
    /** The bell's wobble and the live dot's pulse repeat endlessly; onDestroyView cancels them. */
    private ValueAnimator bellAnim, pulse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager attaches the returned root view
        // itself.
        binding = FragmentDashboardBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final AppPrefs prefs = AppPrefs.get(requireContext());
        final String currency = prefs.getCurrency();

        // The header label shows the current time formatted by DateUtils.header and upper-cased.
        binding.textToday.setText(DateUtils.header(System.currentTimeMillis()).toUpperCase());

        // ─── Top-bar drawer toggle ────────────────────────────────
        if (binding.buttonDrawer != null) {
            // The drawer opens only when the host is MainActivity; in any other host the tap does
            // nothing.
            binding.buttonDrawer.setOnClickListener(v -> {
                if (requireActivity() instanceof MainActivity) {
                    ((MainActivity) requireActivity()).openNavigationDrawer();
                }
            });
        }
        // ─── The refresh button opens the Notifications screen.
        //     Tap → push Notifications on top of the dashboard.
        //     A gentle wobble animation on the icon hints that something
        //     is waiting for the user inside.
        if (binding.buttonRefreshDashboard != null) {
            binding.buttonRefreshDashboard.setOnClickListener(v ->
                    Nav.goChild(requireActivity(), NotificationsFragment.class, "DASH_NOTIFICATIONS"));

            // Gentle rotating "bell" wobble — purely a motion hint that something
            // is waiting; no count, no red badge.
            bellAnim = ValueAnimator.ofFloat(
                    0f, -12f, 12f, -6f, 6f, 0f, 0f, 0f);
            // The eight keyframes split 2600 ms into seven steps of about 371 ms. The icon swings
            // to -12°, +12°, -6° and +6° and back to rest, then the two steps between the trailing
            // zeros hold it still for roughly 743 ms before the cycle repeats.
            bellAnim.setDuration(2600);
            bellAnim.setRepeatCount(ValueAnimator.INFINITE);
            bellAnim.addUpdateListener(a -> {
                // A frame can still arrive after onDestroyView has cleared the binding, so the
                // update is dropped in that case.
                if (binding == null || binding.buttonRefreshDashboard == null) return;
                binding.buttonRefreshDashboard.setRotation((float) a.getAnimatedValue());
            });
            bellAnim.start();
        }
        // ─── "Live shift" eyebrow dot pulse — subtle heartbeat to signal the
        //     dashboard numbers below are live and updating.
        View liveDot = view.findViewById(R.id.dashLiveDot);
        if (liveDot != null) {
            pulse = ValueAnimator
                    .ofFloat(1f, 0.35f, 1f);
            // Alpha fades from full to 0.35 and back, 900 ms each way. The listener holds liveDot
            // directly rather than going through the binding.
            pulse.setDuration(1800);
            pulse.setRepeatCount(ValueAnimator.INFINITE);
            pulse.addUpdateListener(a -> liveDot.setAlpha((float) a.getAnimatedValue()));
            pulse.start();
        }

        // Each bill-row action receives only the bill id, and this listener turns it into a
        // receipt preview, a reprint, a share or a repository delete.
        final BillHistoryAdapter adapter = new BillHistoryAdapter(currency,
                new BillHistoryAdapter.Listener() {
                    @Override
                    public void onViewReceipt(long id) {
                        // Results come back through the callback, and both branches check the
                        // binding first so nothing is shown once the view has been destroyed.
                        ReceiptExporter.loadReceipt(requireContext(), id,
                                new ReceiptExporter.Callback() {
                                    @Override
                                    public void onReady(Bitmap bitmap) {
                                        if (binding == null) return;
                                        // adjustViewBounds keeps the receipt bitmap's aspect ratio
                                        // when the ImageView scales it inside the bottom-sheet
                                        // popup.
                                        ImageView preview = new ImageView(requireContext());
                                        preview.setAdjustViewBounds(true);
                                        preview.setImageBitmap(bitmap);
                                        new BottomSheetPopupBuilder(requireContext()).setTitle("Receipt")
                                                .setView(preview).setPositiveButton("Close", null).show();
                                    }

                                    @Override
                                    public void onError(String message) {
                                        if (binding != null) Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }

                    @Override
                    public void onReprint(long id) {
                        ReceiptPrinter.reprint(requireContext(), id);
                    }

                    @Override
                    public void onShare(long id) {
                        ReceiptExporter.share(requireContext(), id, null);
                    }

                    @Override
                    public void onDelete(long id) {
                        PosApplication.get().repo().deleteBill(id);
                    }
                });
        binding.recyclerRecent.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Nested scrolling is switched off for the list, so it does not take part in nested scroll
        // with a scrolling parent.
        binding.recyclerRecent.setNestedScrollingEnabled(false);
        binding.recyclerRecent.setAdapter(adapter);

        // The summary covers today only, bounded by DateUtils.startOfToday and endOfToday; a null
        // emission leaves the previous numbers on screen.
        PosApplication.get().repo().observeSummary(DateUtils.startOfToday(), DateUtils.endOfToday())
                .observe(getViewLifecycleOwner(), summary -> {
                    if (summary == null) return;
                    binding.textSales.setText(CurrencyFormatter.withCurrency(currency, summary.revenue));
                    binding.textOrders.setText(String.valueOf(summary.orders));
                    binding.textPaid.setText(String.valueOf(summary.paidCount));
                    binding.textUnpaid.setText(String.valueOf(summary.unpaidCount));
                    // Paid revenue is the total minus the unpaid amount, floored at zero. Revenue
                    // 500 with 120 unpaid gives 380, while an unpaid figure larger than revenue
                    // shows 0 rather than a negative amount.
                    double paidRevenue = Math.max(0d, summary.revenue - summary.unpaidAmount);
                    if (binding.textPaidAmount != null)
                        binding.textPaidAmount.setText(CurrencyFormatter.withCurrency(currency, paidRevenue));
                    // The digital amount is always written as zero.
                    if (binding.textDigitalAmount != null)
                        binding.textDigitalAmount.setText(CurrencyFormatter.withCurrency(currency, 0.0));
                    binding.textUnpaidAmount.setText(CurrencyFormatter.withCurrency(currency, summary.unpaidAmount));
                    // Exactly one bill gives the singular "1 open customer bill"; 0 or 2 gives the
                    // plural.
                    if (binding.textUnpaidSub != null)
                        binding.textUnpaidSub.setText(summary.unpaidCount + (summary.unpaidCount == 1 ? " open customer bill" : " open customer bills"));
                    // The average bill is revenue divided by orders, and zero orders shows 0
                    // instead of dividing by zero; 500 over 4 orders gives 125.
                    if (binding.textHeroSub != null)
                        binding.textHeroSub.setText("▲ Live shift · Avg bill " + CurrencyFormatter.withCurrency(currency, summary.orders > 0 ? summary.revenue / summary.orders : 0.0));
                });

        // The adapter receives the list even when it is null, and the empty-state text shows for a
        // null or empty list.
        PosApplication.get().repo().observeRecentBills(8).observe(getViewLifecycleOwner(), bills -> {
            adapter.submit(bills);
            binding.textNoBills.setVisibility(bills == null || bills.isEmpty() ? View.VISIBLE : View.GONE);
        });

        // Negative stock marks an untracked product, which is skipped. Zero stock counts as out of
        // stock, and anything from 1 up to minimumStock counts as low. When low-stock alerts are
        // off the loop never runs, so every count stays zero.
        PosApplication.get().repo().observeAllProducts().observe(getViewLifecycleOwner(), products -> {
            int trackedCount = 0;
            int lowCount = 0;
            int outCount = 0;
            StringBuilder lowNames = new StringBuilder();
            int namesCount = 0;
            if (products != null && prefs.isLowStockAlertsEnabled()) {
                for (Product product : products) {
                    if (product.stock < 0) continue;
                    trackedCount++;
                    if (product.stock == 0) {
                        outCount++;
                        // Only the first three flagged names are kept, in product order, but
                        // namesCount still counts every flagged product so the overflow suffix
                        // below is correct.
                        if (namesCount < 3) {
                            if (lowNames.length() > 0) lowNames.append(", ");
                            lowNames.append(product.name);
                        }
                        namesCount++;
                    } else if (product.stock <= product.minimumStock) {
                        lowCount++;
                        if (namesCount < 3) {
                            if (lowNames.length() > 0) lowNames.append(", ");
                            lowNames.append(product.name);
                        }
                        namesCount++;
                    }
                }
            }
            int alertCount = lowCount + outCount;
            if (binding.textLowStockKpi != null)
                binding.textLowStockKpi.setText(alertCount + (alertCount == 1 ? " alert" : " alerts"));
            binding.textOutOfStock.setText(outCount + " out of stock");
            // Hide the low-stock card when alerts are off in Settings
            // or when no product tracks stock.
            boolean alertsOn = prefs.isLowStockAlertsEnabled();
            binding.cardLowStock.setVisibility(alertsOn && trackedCount > 0 ? View.VISIBLE : View.GONE);
            binding.textLowStock.setText("Low Stock Alert · " + alertCount + " items");
            if (binding.textLowStockNames != null) {
                // Names beyond three become a suffix, so five flagged products read "A, B, C +2".
                // With none flagged, the fallback message is shown instead.
                if (namesCount > 3) lowNames.append(" +").append(namesCount - 3);
                binding.textLowStockNames.setText(lowNames.length() > 0 ? lowNames.toString() : "All tracked items are well stocked");
            }
        });

        // A second subscription to the same product stream builds the best-sellers list.
        // removeAllViews runs first so each emission does not stack rows on top of the previous
        // ones, and a null or empty list leaves the container empty.
        PosApplication.get().repo().observeAllProducts().observe(getViewLifecycleOwner(), products -> {
            binding.containerBestSellers.removeAllViews();
            if (products == null || products.isEmpty()) {
                return;
            }
            // Sorting a copy leaves the emitted list's order untouched. The comparator ranks by
            // soldCount from highest down, and at most three rows are built.
            ArrayList<Product> ranked = new ArrayList<>(products);
            ranked.sort(Comparator.comparingInt((Product p) -> p.soldCount).reversed());
            int limit = Math.min(3, ranked.size());
            // Backgrounds and text colours pair by index, so #1 is blue, #2 amber and #3 green;
            // the modulo keeps the index in range whatever the limit.
            int[] bgs = new int[] {R.drawable.qt_v2_tile_blue, R.drawable.qt_v2_tile_amber, R.drawable.qt_v2_tile_green};
            int[] fgs = new int[] {R.color.qt_blue_deep, R.color.qt_amber_deep, R.color.qt_green_deep};
            // Sizes are written in dp and multiplied by screen density: at density 2, the 14 dp
            // padding becomes 28 px and the 40 dp badge becomes 80 px.
            float dp = getResources().getDisplayMetrics().density;
            for (int i = 0; i < limit; i++) {
                Product product = ranked.get(i);
                LinearLayout row = new LinearLayout(requireContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(Math.round(14 * dp), Math.round(12 * dp), Math.round(14 * dp), Math.round(12 * dp));

                TextView badge = new TextView(requireContext());
                LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(Math.round(40 * dp), Math.round(40 * dp));
                badge.setLayoutParams(blp);
                badge.setGravity(Gravity.CENTER);
                badge.setBackgroundResource(bgs[i % bgs.length]);
                badge.setText("#" + (i + 1));
                badge.setTextSize(14);
                badge.setTypeface(badge.getTypeface(), android.graphics.Typeface.BOLD);
                badge.setTextColor(ContextCompat.getColor(requireContext(), fgs[i % fgs.length]));
                row.addView(badge);

                LinearLayout body = new LinearLayout(requireContext());
                body.setOrientation(LinearLayout.VERTICAL);
                // Width 0 with weight 1 lets the name column take all the space left between the
                // badge and the revenue text.
                LinearLayout.LayoutParams bodyLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                bodyLp.setMarginStart(Math.round(12 * dp));
                body.setLayoutParams(bodyLp);
                TextView t = new TextView(requireContext());
                t.setText(product.name);
                t.setTextSize(13.5f);
                t.setTypeface(t.getTypeface(), android.graphics.Typeface.BOLD);
                t.setTextColor(ContextCompat.getColor(requireContext(), R.color.qt_ink));
                body.addView(t);
                TextView s = new TextView(requireContext());
                // A negative sold count shows as 0 and also zeroes the revenue figure; 5 units at
                // a price of 3.50 gives 17.50.
                int units = Math.max(0, product.soldCount);
                s.setText(units + " units · " + CurrencyFormatter.withCurrency(currency, product.price) + " each");
                s.setTextSize(12f);
                s.setTextColor(ContextCompat.getColor(requireContext(), R.color.qt_ink_muted));
                body.addView(s);
                row.addView(body);

                TextView r = new TextView(requireContext());
                r.setText(CurrencyFormatter.withCurrency(currency, units * product.price));
                r.setTextSize(14f);
                r.setTypeface(r.getTypeface(), android.graphics.Typeface.BOLD);
                r.setTextColor(ContextCompat.getColor(requireContext(), R.color.qt_ink));
                row.addView(r);

                binding.containerBestSellers.addView(row);
            }
        });

        // Quick actions switch sections through MainActivity, and two separate buttons both lead
        // to inventory.
        binding.actionStock.setOnClickListener(v -> ((MainActivity) requireActivity()).openSection(R.id.nav_inventory));
        binding.actionNewBill.setOnClickListener(v -> ((MainActivity) requireActivity()).openSection(R.id.nav_billing));
        binding.actionReports.setOnClickListener(v -> ((MainActivity) requireActivity()).openSection(R.id.nav_reports));
        binding.actionStock2.setOnClickListener(v -> ((MainActivity) requireActivity()).openSection(R.id.nav_inventory));
        // Reprints the last receipt without a bill being chosen.
        binding.actionReprint.setOnClickListener(v -> ReceiptPrinter.reprintLast(requireContext()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (bellAnim != null) bellAnim.cancel();
        if (pulse != null) pulse.cancel();
        // The binding is cleared last, after both animators have stopped, so no later frame writes
        // to released views.
        binding = null;
    }
}
