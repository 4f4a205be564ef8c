/*
 * Shows expenses in a RecyclerView. submit replaces the whole list, and onBindViewHolder fills one
 * row from an Expense. Row taps and the edit and delete buttons hand that Expense to the Listener
 * given at construction, and the fixed currency string formats every amount.
 */
package com.nortavia.pos.ui.expenses;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.pos.R;
import com.nortavia.pos.data.entity.Expense;
import com.nortavia.pos.databinding.ItemExpenseBinding;
import com.nortavia.pos.util.DateUtils;
import com.nortavia.pos.util.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists expenses; each row exposes edit/delete actions directly.
 */
public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.VH> {

    public interface Listener {
        void onEdit(Expense expense);

        void onDelete(Expense expense);
    }

    /**
     * The adapter owns this list; submit clears and refills it, and a null argument leaves it
     * empty.
     */
    private final List<Expense> items = new ArrayList<>();
    private final String currency;
    private final Listener listener;

    public ExpenseAdapter(String currency, Listener listener) {
        this.currency = currency;
        this.listener = listener;
    }

    public void submit(List<Expense> expenses) {
        items.clear();
        if (expenses != null) items.addAll(expenses);
        // Every row is rebound after a swap, since no per-item difference is worked out.
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(ItemExpenseBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        Expense expense = items.get(position);
        ItemExpenseBinding b = holder.binding;
        b.textExpenseItemTitle.setText(expense.title);
        // A non-empty description is appended to the meta line after " · ", following category,
        // date and time; a null or empty description adds nothing.
        String noteSuffix = (expense.description != null && !expense.description.isEmpty())
                ? " · " + expense.description : "";
        b.textExpenseItemMeta.setText(expense.category + " · " + DateUtils.receipt(expense.date)
                + " " + expense.time + noteSuffix);
        b.textExpenseItemNote.setText(expense.description == null || expense.description.isEmpty()
                ? "No note" : expense.description);
        // The amount is shown with a leading minus sign.
        b.textExpenseItemAmount.setText("-" + CurrencyFormatter.withCurrency(currency, expense.amount));

        // Either view can be absent from a layout variant, in which case the icon styling is
        // skipped.
        if (b.frameExpenseIcon != null && b.imageExpenseIcon != null) {
            int[] bgs = new int[] {
                    R.drawable.qt_v2_tile_amber,
                    R.drawable.qt_v2_tile_blue,
                    R.drawable.qt_v2_tile_violet,
                    R.drawable.qt_v2_tile_green
            };
            int[] fgs = new int[] {
                    R.color.qt_amber_deep,
                    R.color.qt_blue_deep,
                    R.color.qt_violet_deep,
                    R.color.qt_green_deep
            };
            int[] ics = new int[] {
                    R.drawable.ic_v2_box,
                    R.drawable.ic_v2_bolt,
                    R.drawable.ic_v2_users,
                    R.drawable.ic_v2_wallet
            };
            // The style cycles by position rather than by category. Position 5 gives index 1,
            // which is the blue tile with the bolt icon tinted blue, so a row's style changes when
            // the list order changes.
            int idx = Math.abs(position) % bgs.length;
            b.frameExpenseIcon.setBackgroundResource(bgs[idx]);
            b.imageExpenseIcon.setImageResource(ics[idx]);
            b.imageExpenseIcon.setImageTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(b.getRoot().getContext(), fgs[idx])));
        }

        // Listeners are set again on every bind because view holders are reused; tapping the row
        // and tapping the edit button both call onEdit.
        b.getRoot().setOnClickListener(v -> listener.onEdit(expense));
        b.buttonEditExpense.setOnClickListener(v -> listener.onEdit(expense));
        b.buttonDeleteExpense.setOnClickListener(v -> listener.onDelete(expense));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row binding so each bind reaches its views without lookups.
     */
    static final class VH extends RecyclerView.ViewHolder {
        final ItemExpenseBinding binding;

        VH(ItemExpenseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
