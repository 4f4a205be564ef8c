/*
 * Drives the sales-history screen from a single MutableLiveData of FilterState. Two switchMap
 * queries hang off it: one gives the bill list and the other the summary of bills, sales and
 * discount. Every setValue re-runs both with the same filter arguments. The search box, the quick
 * pills and the filter bottom sheet each copy the current state, change some fields and post the
 * copy; then updateFilterButton relabels the filter button. Row actions from BillHistoryAdapter go
 * to receipt sharing, reprinting or a delete confirmation.
 */
package com.nortavia.pos.ui.history;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.model.DiscountSummary;
import com.nortavia.pos.databinding.FragmentHistoryBinding;
import com.nortavia.pos.print.ReceiptExporter;
import com.nortavia.pos.print.ReceiptPrinter;
import com.nortavia.pos.ui.MainActivity;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.BottomSheetPopupBuilder;
import com.nortavia.pos.util.CurrencyFormatter;
import com.nortavia.pos.util.DateUtils;

import java.util.Calendar;
import java.util.List;

public class HistoryFragment extends Fragment {

    /**
     * Empty strings mean no restriction on query, payment method or order type. paidMode -1 means
     * all, 1 paid and 0 unpaid. dateMode and discountMode are indexes into the date and discount
     * spinner entries. customFrom and customTo stay 0 until a date is picked.
     */
    static class FilterState {
        long from = DateUtils.oneMonthAgo();
        long to = DateUtils.endOfToday();
        long customFrom, customTo;
        int dateMode = 3;
        int paidMode = -1;
        int discountMode = 0;
        String query = "";
        String paymentMethod = "";
        String orderType = "";

        private FilterState() {
        }

        /**
         * Callers change a copy and post it instead of mutating the held value. This way each
         * change reaches switchMap as a new object, and the sheet's working copy never leaks into
         * the live state before Apply.
         */
        FilterState copy() {
            FilterState c = new FilterState();
            c.from = from;
            c.to = to;
            c.customFrom = customFrom;
            c.customTo = customTo;
            c.dateMode = dateMode;
            c.paidMode = paidMode;
            c.discountMode = discountMode;
            c.query = query;
            c.paymentMethod = paymentMethod;
            c.orderType = orderType;
            return c;
        }

        /**
         * Compares against the defaults of a fresh state, so the initial or reset state counts as
         * no criteria. from, to and the custom dates are not compared, only dateMode. Choosing
         * This Month (mode 3) again therefore reads as inactive even though its range was
         * recomputed.
         */
        boolean hasCriteria() {
            return !query.isEmpty()
                    || !paymentMethod.isEmpty()
                    || !orderType.isEmpty()
                    || paidMode != -1
                    || discountMode != 0
                    || dateMode != 3;
        }
    }

    private FragmentHistoryBinding binding;
    /**
     * Starts with a default state, so copy() and both queries have a value before any user action.
     * The field belongs to the fragment, not the view, so the filter survives view recreation.
     */
    private final MutableLiveData<FilterState> filterState = new MutableLiveData<>(new FilterState());
    private LiveData<List<Bill>> filteredBills;
    private LiveData<DiscountSummary> filteredSummary;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = FragmentHistoryBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AppPrefs prefs = AppPrefs.get(requireContext());
        if (binding.buttonDrawer != null) {
            binding.buttonDrawer.setOnClickListener(v -> {
                if (requireActivity() instanceof MainActivity) {
                    ((MainActivity) requireActivity()).openNavigationDrawer();
                }
            });
        }

        BillHistoryAdapter adapter = new BillHistoryAdapter(
                prefs.getCurrency(),
                new BillHistoryAdapter.Listener() {
                    @Override
                    public void onViewReceipt(long billId) {
                        shareReceipt(billId);
                    }

                    @Override
                    public void onReprint(long billId) {
                        ReceiptPrinter.reprint(requireContext(), billId);
                    }

                    @Override
                    public void onShare(long billId) {
                        shareReceipt(billId);
                    }

                    @Override
                    public void onDelete(long billId) {
                        confirmDelete(billId);
                    }
                });
        binding.recyclerBills.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerBills.setAdapter(adapter);

        // switchMap drops the previous query's LiveData when a new state arrives, so only results
        // for the latest filter reach the observers below. The summary gets the same filter
        // arguments, so its totals describe the listed bills.
        filteredBills = Transformations.switchMap(filterState, state -> PosApplication.get().repo()
                .observeFilteredBills(state.from, state.to, state.query, state.paymentMethod, state.orderType,
                        state.paidMode, state.discountMode, 500));
        filteredSummary = Transformations.switchMap(filterState, state -> PosApplication.get().repo()
                .observeFilteredHistorySummary(state.from, state.to, state.query, state.paymentMethod, state.orderType,
                        state.paidMode, state.discountMode));

        // The empty text depends on whether any filter is active. With no criteria the store truly
        // has no bills; otherwise the filter is hiding them.
        filteredBills.observe(getViewLifecycleOwner(), bills -> {
            adapter.submit(bills);
            boolean empty = bills == null || bills.isEmpty();
            binding.textEmpty.setText(filterState.getValue() != null && filterState.getValue().hasCriteria()
                    ? "No Orders Found\nTry clearing a filter or changing your search."
                    : "No bills recorded yet.\nCompleted sales will show up here.");
            binding.textEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        });
        filteredSummary.observe(getViewLifecycleOwner(), summary -> {
            // A null summary leaves the previous text in place instead of blanking it.
            if (summary == null) {
                return;
            }
            // Example: 12 orders with 3400 in sales reads "12 Bills · " followed by 3400 formatted
            // in the saved currency.
            binding.textHistorySummary.setText(summary.orders + " Bills · "
                    + CurrencyFormatter.withCurrency(prefs.getCurrency(), summary.sales));
            if (binding.textHistoryDiscount != null) {
                binding.textHistoryDiscount.setText(
                        CurrencyFormatter.withCurrency(prefs.getCurrency(), summary.discount));
            }
        });

        binding.inputHistorySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every keystroke posts a new state and re-runs both queries. The query is trimmed, so
            // leading or trailing spaces alone do not change it.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FilterState state = copy();
                state.query = s == null ? "" : s.toString().trim();
                filterState.setValue(state);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.buttonHistoryFilter.setOnClickListener(v -> showFilters());
        binding.buttonReprintLast.setOnClickListener(v -> ReceiptPrinter.reprintLast(requireContext()));
        // Called after the listeners are set so the button label reflects a filter kept from an
        // earlier view of this fragment.
        wireQuickPills();
        updateFilterButton();
    }

    /** Wire the inline quick-filter pills. "All" resets the filter and the search box; the others adjust the current one. */
    private void wireQuickPills() {
        // Only the All pill is checked. Paid, Khata and Dine-In are used whenever it exists, while
        // Takeaway and Delivery are checked one by one.
        if (binding.pillHistAll == null) return;
        binding.pillHistAll.setOnClickListener(v -> {
            binding.inputHistorySearch.setText(""); // the reset drops the query, so the box shows none
            // Clearing the box fires the watcher first, which posts the old state with an empty
            // query. This fresh default state then replaces it.
            filterState.setValue(new FilterState());
            highlightHistPill(0);
            updateFilterButton();
        });
        // Status pills clear the order type and order-type pills reset paidMode to -1, so each
        // pill sets one dimension and clears the other. Dates, query, payment method and discount
        // carry over.
        binding.pillHistPaid.setOnClickListener(v -> {
            FilterState s = copy(); s.paidMode = 1; s.orderType = ""; filterState.setValue(s);
            highlightHistPill(1); updateFilterButton();
        });
        binding.pillHistKhata.setOnClickListener(v -> {
            FilterState s = copy(); s.paidMode = 0; s.orderType = ""; filterState.setValue(s);
            highlightHistPill(2); updateFilterButton();
        });
        binding.pillHistDineIn.setOnClickListener(v -> {
            FilterState s = copy(); s.paidMode = -1; s.orderType = "DINE_IN"; filterState.setValue(s);
            highlightHistPill(3); updateFilterButton();
        });
        if (binding.pillHistTakeaway != null) {
            binding.pillHistTakeaway.setOnClickListener(v -> {
                FilterState s = copy(); s.paidMode = -1; s.orderType = "TAKE_AWAY"; filterState.setValue(s);
                highlightHistPill(4); updateFilterButton();
            });
        }
        if (binding.pillHistDelivery != null) {
            binding.pillHistDelivery.setOnClickListener(v -> {
                FilterState s = copy(); s.paidMode = -1; s.orderType = "DELIVERY"; filterState.setValue(s);
                highlightHistPill(5); updateFilterButton();
            });
        }
    }

    /**
     * Index order matches the array: 0 All, 1 Paid, 2 Khata, 3 Dine-In, 4 Takeaway, 5 Delivery.
     * Missing pills are skipped, and any other index leaves every pill off.
     */
    private void highlightHistPill(int active) {
        TextView[] pills = {binding.pillHistAll, binding.pillHistPaid, binding.pillHistKhata,
                binding.pillHistDineIn, binding.pillHistTakeaway, binding.pillHistDelivery};
        for (int i = 0; i < pills.length; i++) {
            if (pills[i] == null) continue;
            boolean on = i == active;
            pills[i].setBackgroundResource(on ? R.drawable.qt_v2_chip_on : R.drawable.qt_v2_chip_off);
            pills[i].setTextColor(ContextCompat.getColor(requireContext(), on ? R.color.white : R.color.qt_ink_2));
        }
    }

    /**
     * Falls back to a default state when the LiveData holds null, so callers always get a non-null
     * copy to edit.
     */
    private FilterState copy() {
        return filterState.getValue() == null ? new FilterState() : filterState.getValue().copy();
    }

    /**
     * Builds the sheet in code around current, a copy taken when the sheet opens. Date pickers
     * write into current, and Apply copies it again before reading the spinners. If the sheet is
     * dismissed without a button, filterState is left untouched.
     */
    private void showFilters() {
        FilterState current = copy();
        LinearLayout box = new LinearLayout(requireContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(20, 4, 20, 0);
        Spinner date = spinner(new String[]{"Today", "Yesterday", "This Week", "This Month", "Custom Date", "Custom Date Range"});
        // Spinner positions are mapped to filter values by their index further down, so a
        // reordered or added entry here must be matched in the selection code and in the Apply
        // handler.
        Spinner payment = spinner(new String[]{"All Payment Methods", "Cash", "PAID", "UNPAID"});
        Spinner order = spinner(new String[]{"All Order Types", "Dine In", "Delivery", "Take Away"});
        Spinner status = spinner(new String[]{"All Payment Status", "Paid", "Unpaid"});
        Spinner discount = spinner(new String[]{"All Orders", "Discounted Orders", "No Discount"});
        box.addView(label("Date range"));
        box.addView(date);
        box.addView(label("Payment method"));
        box.addView(payment);
        box.addView(label("Order type"));
        box.addView(order);
        box.addView(label("Payment status"));
        box.addView(status);
        box.addView(label("Discount"));
        box.addView(discount);

        Button fromButton = new Button(requireContext());
        fromButton.setText("From date");
        Button toButton = new Button(requireContext());
        toButton.setText("To date");
        LinearLayout dates = new LinearLayout(requireContext());
        dates.setOrientation(LinearLayout.HORIZONTAL);
        dates.addView(fromButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        dates.addView(toButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        box.addView(dates);

        // The date spinner entries are in dateMode order, so the stored mode is the selection
        // index.
        setDateSpinner(date, current);
        // The other spinners show the current filters too, so Apply keeps what is not changed.
        payment.setSelection("CASH".equals(current.paymentMethod) ? 1
                : "PAID".equals(current.paymentMethod) ? 2 : "UNPAID".equals(current.paymentMethod) ? 3 : 0);
        order.setSelection("DINE_IN".equals(current.orderType) ? 1
                : "DELIVERY".equals(current.orderType) ? 2 : "TAKE_AWAY".equals(current.orderType) ? 3 : 0);
        status.setSelection(current.paidMode == 1 ? 1 : current.paidMode == 0 ? 2 : 0);
        // discountMode is itself the spinner index: 0 all, 1 discounted, 2 no discount.
        discount.setSelection(current.discountMode);
        // Picked dates go only into the sheet's copy. They take effect after Apply, and only if
        // the date spinner is on Custom Date or Custom Date Range.
        fromButton.setOnClickListener(v -> pickDate(fromButton, current, true));
        toButton.setOnClickListener(v -> pickDate(toButton, current, false));

        new BottomSheetPopupBuilder(requireContext())
                .setTitle("Filter Sales History")
                .setView(box)
                .setNegativeButton("Clear Filters", (dialog, which) -> {
                    // The sheet can still be showing after the view is destroyed, so binding is
                    // checked before touching views.
                    if (binding != null) binding.inputHistorySearch.setText(""); // the query goes too
                    filterState.setValue(new FilterState());
                    if (binding != null) highlightHistPill(0); // back to All, as the All pill does
                    updateFilterButton();
                })
                .setPositiveButton("Apply", (dialog, which) -> {
                    FilterState next = current.copy();
                    // The date choice is applied first, so preset modes recompute from/to from the
                    // current clock at Apply time.
                    applyDateChoice(next, date.getSelectedItemPosition());
                    next.paymentMethod = payment.getSelectedItemPosition() == 1 ? "CASH"
                            : payment.getSelectedItemPosition() == 2 ? "PAID"
                            : payment.getSelectedItemPosition() == 3 ? "UNPAID" : "";
                    next.orderType = order.getSelectedItemPosition() == 1 ? "DINE_IN"
                            : order.getSelectedItemPosition() == 2 ? "DELIVERY"
                            : order.getSelectedItemPosition() == 3 ? "TAKE_AWAY" : "";
                    next.paidMode = status.getSelectedItemPosition() == 1 ? 1
                            : status.getSelectedItemPosition() == 2 ? 0 : -1;
                    next.discountMode = discount.getSelectedItemPosition();
                    filterState.setValue(next);
                    updateFilterButton();
                })
                .show();
    }

    private TextView label(String text) {
        TextView v = new TextView(requireContext());
        v.setText(text);
        v.setPadding(0, 10, 0, 2);
        return v;
    }

    /**
     * Uses the dropdown item layout for both the closed spinner and its list.
     */
    private Spinner spinner(String[] values) {
        Spinner s = new Spinner(requireContext());
        s.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, values));
        return s;
    }

    private void setDateSpinner(Spinner spinner, FilterState state) {
        spinner.setSelection(state.dateMode);
    }

    /**
     * Modes 0–3 recompute from/to on every Apply. Mode 5 takes the picked From and To; mode 4 is
     * the one picked day (From, else To), from its start to its end.
     */
    private void applyDateChoice(FilterState state, int mode) {
        // The mode is stored even when no branch below runs, so a mode above 5 changes only
        // dateMode.
        state.dateMode = mode;
        Calendar calendar = Calendar.getInstance();
        if (mode == 0) {
            state.from = DateUtils.startOfToday();
            state.to = DateUtils.endOfToday();
        } else if (mode == 1) {
            // Yesterday ends 1 ms before today's start. Example: if today starts at T, then to =
            // T−1 and from = T−86,400,000, a window of exactly 86,400,000 ms.
            state.to = DateUtils.startOfToday() - 1;
            state.from = state.to - 86400000L + 1;
        } else if (mode == 2) {
            state.from = DateUtils.startOfWeek();
            state.to = DateUtils.endOfToday();
        } else if (mode == 3) {
            state.from = DateUtils.startOfMonth();
            state.to = DateUtils.endOfToday();
        } else if (mode == 4 || mode == 5) {
            // An unpicked bound (0) keeps the previous value, so a range with only To picked
            // reuses the earlier from.
            if (state.customFrom > 0) {
                state.from = state.customFrom;
            }
            if (state.customTo > 0) {
                state.to = state.customTo;
            }
            // Adding one calendar day rather than a fixed 86,400,000 ms makes the window end 1 ms
            // before the next local midnight.
            if (mode == 4 && (state.customFrom > 0 || state.customTo > 0)) {
                calendar.setTimeInMillis(state.customFrom > 0 ? state.customFrom : state.customTo);
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                state.from = calendar.getTimeInMillis();
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                state.to = calendar.getTimeInMillis() - 1;
            }
        }
    }

    /**
     * From snaps to 00:00:00.000 and To to 23:59:59.999, so a custom range includes both end days
     * in full. The dialog opens on today rather than on a previously picked date.
     */
    private void pickDate(Button button, FilterState state, boolean from) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(requireContext(), (view, year, month, day) -> {
            Calendar selected = Calendar.getInstance();
            selected.set(year, month, day, from ? 0 : 23, from ? 0 : 59, from ? 0 : 59);
            selected.set(Calendar.MILLISECOND, from ? 0 : 999);
            long value = selected.getTimeInMillis();
            if (from) {
                state.customFrom = value;
            } else {
                state.customTo = value;
            }
            // Calendar months are zero-based, hence month + 1 in the label; for example month 0
            // shows as 1.
            button.setText((from ? "From: " : "To: ") + day + "/" + (month + 1) + "/" + year);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void updateFilterButton() {
        if (binding == null) {
            return;
        }
        // The label is derived from the live state, so it stays correct whichever control changed
        // it.
        binding.buttonHistoryFilter.setText(copy().hasCriteria() ? "Filter · Active" : "Filter");
    }

    /**
     * Both View Receipt and Share end here. onReady does nothing in this screen, and errors show a
     * toast only while the fragment is still attached, since the callback can arrive after it has
     * left.
     */
    private void shareReceipt(long id) {
        ReceiptExporter.share(requireContext(), id, new ReceiptExporter.Callback() {
            @Override
            public void onReady(Bitmap bitmap) {
            }

            @Override
            public void onError(String message) {
                if (isAdded()) {
                    Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only the Delete button calls the repository; Cancel passes no listener. The adapter is not
     * touched here.
     */
    private void confirmDelete(long id) {
        new BottomSheetPopupBuilder(requireContext())
                .setTitle("Delete bill?")
                .setMessage("This removes the bill and its items from reports.")
                .setPositiveButton("Delete", (d, w) -> PosApplication.get().repo().deleteBill(id))
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so later callbacks, such as the sheet buttons and updateFilterButton, see null
        // and skip view work. The LiveData observers were tied to the view lifecycle, so they stop
        // on their own.
        binding = null;
    }
}
