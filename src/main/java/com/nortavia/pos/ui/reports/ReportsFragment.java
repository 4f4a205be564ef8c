/*
 * Shows sales totals for a chosen date range and rebuilds them whenever the range chip or a custom
 * date changes. `applyRange` sets the `from`/`to` bounds and the range label, then `load` reads
 * the summary, per-product and per-category sales, cost of goods and expenses on the IO executor.
 * It posts the `Report` back for `render` only when the bounds are unchanged and the view still
 * exists. Custom bounds persist in fields across chip switches, and `binding` is cleared in
 * onDestroyView so late callbacks stop.
 */
package com.nortavia.pos.ui.reports;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.data.model.CategoryTotal;
import com.nortavia.pos.data.model.ProductTotal;
import com.nortavia.pos.data.model.SalesSummary;
import com.nortavia.pos.databinding.FragmentReportsBinding;
import com.nortavia.pos.ui.MainActivity;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.CurrencyFormatter;
import com.nortavia.pos.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Sales report for today, this week, this month or a picked range: revenue, orders, unpaid,
 * net profit (revenue − cost of goods − expenses), and sales by product and by category.
 */
public class ReportsFragment extends Fragment {

    /** Everything one report shows, read off the main thread. */
    private static final class Report {
        SalesSummary summary;
        List<ProductTotal> products;
        List<CategoryTotal> categories;
        /**
         * Cost of goods for the range, subtracted from revenue in the net profit.
         */
        double cost;
        double expenses;
    }

    private FragmentReportsBinding binding;
    private String currency;
    /**
     * Label and bounds start on today so that they are valid before the first applyRange.
     */
    private String rangeLabel = "TODAY";
    private long from = DateUtils.startOfToday();
    private long to = DateUtils.endOfToday();
    /** Zero until a custom bound is picked. */
    private long customFrom, customTo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentReportsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The currency is read once per view; a change in settings shows after the view is
        // recreated.
        currency = AppPrefs.get(requireContext()).getCurrency();
        binding.buttonDrawer.setOnClickListener(v -> {
            if (requireActivity() instanceof MainActivity) {
                ((MainActivity) requireActivity()).openNavigationDrawer();
            }
        });
        // Any change of checked chip reloads. With no chip checked, the id matches none of the
        // branches and the range falls back to today.
        binding.chipRange.setOnCheckedStateChangeListener((group, ids) -> applyRange(group.getCheckedChipId()));
        binding.buttonFromDate.setOnClickListener(v -> pickDate(true));
        binding.buttonToDate.setOnClickListener(v -> pickDate(false));
        // The initial load uses whichever chip the layout starts checked.
        applyRange(binding.chipRange.getCheckedChipId());
    }

    private void applyRange(int chipId) {
        boolean custom = chipId == R.id.chipCustom;
        binding.customDateControls.setVisibility(custom ? View.VISIBLE : View.GONE);
        // The end bound is reset to the end of today for every range; only the custom branch
        // replaces it.
        to = DateUtils.endOfToday();
        if (chipId == R.id.chipWeek) {
            from = DateUtils.startOfWeek();
            rangeLabel = "THIS WEEK";
        } else if (chipId == R.id.chipMonth) {
            from = DateUtils.startOfMonth();
            rangeLabel = "THIS MONTH";
        } else if (custom) {
            // An unpicked bound stays at today's.
            from = customFrom > 0 ? customFrom : DateUtils.startOfToday();
            // The custom label is both dates in "d MMM yyyy" form, joined by a dash and
            // upper-cased.
            to = customTo > 0 ? customTo : DateUtils.endOfToday();
            SimpleDateFormat day = new SimpleDateFormat("d MMM yyyy", Locale.US);
            rangeLabel = (day.format(new Date(from)) + " – " + day.format(new Date(to))).toUpperCase(Locale.US);
        } else {
            from = DateUtils.startOfToday();
            rangeLabel = "TODAY";
        }
        load();
    }

    /**
     * The picker opens on the bound already picked for that side, or on today when none has been
     * picked.
     */
    private void pickDate(boolean isFrom) {
        Calendar calendar = Calendar.getInstance();
        long current = isFrom ? customFrom : customTo;
        if (current > 0) calendar.setTimeInMillis(current);
        new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            // From-dates start at 00:00:00.000 and to-dates end at 23:59:59.999, so both days count.
            Calendar selected = Calendar.getInstance();
            // Hour, minute and second are set explicitly because Calendar.getInstance starts at
            // the current time.
            selected.set(year, month, day, isFrom ? 0 : 23, isFrom ? 0 : 59, isFrom ? 0 : 59);
            selected.set(Calendar.MILLISECOND, isFrom ? 0 : 999);
            if (isFrom) customFrom = selected.getTimeInMillis();
            else customTo = selected.getTimeInMillis();
            // The bound is stored even if the view has gone; only the button text and the reload
            // need the view.
            if (binding == null) return;
            // Calendar months are zero-based.
            (isFrom ? binding.buttonFromDate : binding.buttonToDate)
                    .setText((isFrom ? "From: " : "To: ") + day + "/" + (month + 1) + "/" + year);
            // Picking a date always recomputes as a custom range and reloads, whatever chip is
            // checked.
            applyRange(R.id.chipCustom);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The bounds and label are copied before the background work, so the query and the later
     * staleness check use the same values.
     */
    private void load() {
        long f = from;
        long t = to;
        String label = rangeLabel;
        AppExecutors.io().execute(() -> {
            PosRepository repo = PosApplication.get().repo();
            Report r = new Report();
            r.summary = repo.summary(f, t);
            r.products = repo.salesByProduct(f, t);
            r.categories = repo.salesByCategory(f, t);
            r.cost = repo.productCostBetween(f, t);
            r.expenses = repo.expenseTotalBetween(f, t);
            AppExecutors.main().post(() -> {
                // A late answer for an older range, or for a closed view, is dropped.
                if (binding == null || f != from || t != to) return;
                render(r, label);
            });
        });
    }

    private String money(double amount) {
        return CurrencyFormatter.withCurrency(currency, amount);
    }

    private void render(Report r, String label) {
        SalesSummary s = r.summary != null ? r.summary : new SalesSummary();
        double net = s.revenue - r.cost - r.expenses;
        binding.textHeroEyebrow.setText(label + " · REVENUE");
        binding.textRevenue.setText(money(s.revenue));
        binding.textReportHeroSub.setText(s.orders == 0 ? "No sales in this period"
                : s.paidCount + " paid · " + s.unpaidCount + " unpaid");
        binding.textOrders.setText(String.valueOf(s.orders));
        // The average is 0 when there are no orders, which avoids dividing by zero.
        binding.textAvgOrder.setText(money(s.orders > 0 ? s.revenue / s.orders : 0));
        binding.textUnpaid.setText(money(s.unpaidAmount));
        binding.textNetProfit.setText(money(net));
        // The margin can be negative when costs exceed revenue; with zero revenue it shows "0%
        // margin".
        binding.textNetMarginPct.setText(s.revenue > 0
                ? String.format(Locale.US, "%.0f%% margin", net * 100 / s.revenue) : "0% margin");
        binding.textCostPlusExpense.setText(money(r.cost + r.expenses));
        binding.textProfitBreakdown.setText("Revenue " + money(s.revenue) + " − cost of goods " + money(r.cost)
                + " − expenses " + money(r.expenses));

        binding.containerProducts.removeAllViews();
        if (r.products == null || r.products.isEmpty()) {
            addRow(binding.containerProducts, "No sales in this period", "");
        } else {
            // Each row reads like "Tea × 12" on the left and the amount on the right.
            for (ProductTotal p : r.products) addRow(binding.containerProducts, p.name + " × " + p.qty, money(p.amount));
        }
        binding.containerCategories.removeAllViews();
        if (r.categories == null || r.categories.isEmpty()) {
            addRow(binding.containerCategories, "No sales in this period", "");
        } else {
            for (CategoryTotal c : r.categories) {
                // A null or empty category name is listed as "Uncategorised".
                String name = c.category == null || c.category.isEmpty() ? "Uncategorised" : c.category;
                addRow(binding.containerCategories, name + " × " + c.qty, money(c.amount));
            }
        }
    }

    private void addRow(LinearLayout container, String left, String right) {
        // Inflating with attachToRoot false keeps the container's layout params on the row, which
        // is then added explicitly.
        View row = getLayoutInflater().inflate(R.layout.item_report_row, container, false);
        ((TextView) row.findViewById(R.id.textLeft)).setText(left);
        ((TextView) row.findViewById(R.id.textRight)).setText(right);
        container.addView(row);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding is what the null checks in load's callback and in the date picker
        // rely on.
        binding = null;
    }
}
