/*
 * Renders bills as RecyclerView rows, one row per bill. submit swaps in a whole new list.
 * onBindViewHolder fills each row with invoice, date, total, a paid/unpaid pill, an order-type
 * pill, an optional note and a discount-or-unpaid line. Each row's four buttons pass the bill id
 * to the Listener given by the host. The currency string fixed at construction formats every
 * amount shown.
 */
package com.nortavia.pos.ui.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.pos.R;
import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.databinding.ItemBillBinding;
import com.nortavia.pos.util.CurrencyFormatter;
import com.nortavia.pos.util.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BillHistoryAdapter extends RecyclerView.Adapter<BillHistoryAdapter.VH> {

    public interface Listener {
        void onViewReceipt(long billId);

        void onReprint(long billId);

        void onShare(long billId);

        void onDelete(long billId);
    }

    private final List<Bill> bills = new ArrayList<>();
    private final String currency;
    private final Listener listener;

    public BillHistoryAdapter(String currency, Listener listener) {
        this.currency = currency;
        this.listener = listener;
    }

    /**
     * Clears before adding, so old and new bills never mix; a null list leaves the adapter empty.
     * notifyDataSetChanged redraws every row because no diff is computed.
     */
    public void submit(List<Bill> newBills) {
        bills.clear();
        if (newBills != null) {
            bills.addAll(newBills);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(ItemBillBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Bill bill = bills.get(position);
        ItemBillBinding b = holder.binding;
        b.textInvoice.setText(bill.invoiceNo);
        b.textDate.setText(DateUtils.receipt(bill.createdAt));
        b.textTotal.setText(CurrencyFormatter.withCurrency(currency, bill.total));

        // Theme colors
        int ink = ContextCompat.getColor(b.getRoot().getContext(), R.color.qt_ink);
        int red = ContextCompat.getColor(b.getRoot().getContext(), R.color.qt_red_deep);
        int green = ContextCompat.getColor(b.getRoot().getContext(), R.color.qt_green_deep);
        int amber = ContextCompat.getColor(b.getRoot().getContext(), R.color.qt_amber_deep);
        int blue = ContextCompat.getColor(b.getRoot().getContext(), R.color.qt_blue_deep);
        int ink2 = ContextCompat.getColor(b.getRoot().getContext(), R.color.qt_ink_2);
        int muted = ContextCompat.getColor(b.getRoot().getContext(), R.color.qt_ink_muted);

        // Paid totals use the ink colour; unpaid ones turn red so open balances stand out.
        b.textTotal.setTextColor(bill.paid ? ink : red);

        // Payment status pill
        b.textStatus.setText(bill.paid ? "PAID" : "UNPAID");
        b.textStatus.setBackgroundResource(bill.paid
                ? R.drawable.qt_v2_pill_green : R.drawable.qt_v2_pill_amber);
        b.textStatus.setTextColor(bill.paid ? green : amber);

        // Order type pill
        String type = readable(bill.orderType).toUpperCase();
        b.textType.setText(type);
        boolean dineIn = "DINE IN".equals(type) || "DINE-IN".equals(type);
        boolean delivery = "DELIVERY".equals(type);
        if (dineIn) {
            b.textType.setBackgroundResource(R.drawable.qt_v2_pill_blue);
            b.textType.setTextColor(blue);
        } else if (delivery) {
            b.textType.setBackgroundResource(R.drawable.qt_v2_pill_green);
            b.textType.setTextColor(green);
        } else {
            b.textType.setBackgroundResource(R.drawable.qt_v2_pill_slate);
            b.textType.setTextColor(ink2);
        }

        // Bill/order note — only visible when the order has one
        if (b.textBillNote != null) {
            if (bill.notes != null && !bill.notes.trim().isEmpty()) {
                b.textBillNote.setText("Note: " + bill.notes.trim());
                b.textBillNote.setVisibility(View.VISIBLE);
            } else {
                b.textBillNote.setVisibility(View.GONE);
            }
        }

        // Discount / unpaid info line
        double discountAmt = bill.discountAmount > 0 ? bill.discountAmount : bill.discount;
        // Unpaid takes precedence, so an unpaid bill that also has a discount shows only "Unpaid
        // balance".
        if (!bill.paid) {
            b.textDiscount.setText("Unpaid balance");
            b.textDiscount.setTextColor(red);
            b.textDiscount.setVisibility(View.VISIBLE);
        } else if (discountAmt > 0) {
            // A PERCENT discount shows its percentage with no decimals, for example 10.0 becomes
            // "Discount 10% · -" followed by the amount. Any other discountType reads "Fixed".
            String mode = "PERCENT".equals(bill.discountType)
                    ? String.format(Locale.US, "%.0f%%", bill.discountPercentage) : "Fixed";
            b.textDiscount.setText("Discount " + mode + " · -"
                    + CurrencyFormatter.withCurrency(currency, discountAmt));
            b.textDiscount.setTextColor(green);
            b.textDiscount.setVisibility(View.VISIBLE);
        } else {
            b.textDiscount.setText("No discount");
            b.textDiscount.setTextColor(muted);
            b.textDiscount.setVisibility(View.VISIBLE);
        }

        // Listeners are reassigned on every bind, so a recycled row always reports the id of the
        // bill it currently shows.
        b.buttonViewReceipt.setOnClickListener(v -> listener.onViewReceipt(bill.id));
        b.buttonReprint.setOnClickListener(v -> listener.onReprint(bill.id));
        b.buttonShare.setOnClickListener(v -> listener.onShare(bill.id));
        b.buttonDelete.setOnClickListener(v -> listener.onDelete(bill.id));
    }

    /**
     * Maps stored order-type codes to labels. TAKE_AWAY must match exactly, while TAKEAWAY matches
     * in any case. Null or empty defaults to "Dine-In", and unknown values are returned unchanged,
     * which later gives them the slate pill.
     */
    private String readable(String t) {
        if ("TAKE_AWAY".equals(t) || "TAKEAWAY".equalsIgnoreCase(t)) return "Takeaway";
        if ("DELIVERY".equals(t)) return "Delivery";
        if ("DINE_IN".equals(t)) return "Dine-In";
        return t == null || t.isEmpty() ? "Dine-In" : t;
    }

    @Override
    public int getItemCount() {
        return bills.size();
    }

    /**
     * Holds the generated binding so binding a row reaches its views directly instead of searching
     * the view tree.
     */
    static class VH extends RecyclerView.ViewHolder {
        final ItemBillBinding binding;

        VH(ItemBillBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
