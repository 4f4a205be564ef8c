package com.nortavia.pos.ui.billing;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.pos.databinding.ItemHeldOrderBinding;
import com.nortavia.pos.ui.billing.BillingViewModel.HeldOrder;
import com.nortavia.pos.util.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

/** The held orders on the counter's Held sheet; resume and delete go to the listener. */
public class HeldOrderAdapter extends RecyclerView.Adapter<HeldOrderAdapter.VH> {

    public interface Listener {
        void onResumeHeld(HeldOrder order);
        void onDeleteHeld(HeldOrder order);
    }

    private final List<HeldOrder> orders = new ArrayList<>();
    private final String currency;
    private final Listener listener;

    public HeldOrderAdapter(String currency, Listener listener) {
        this.currency = currency;
        this.listener = listener;
    }

    public void submit(List<HeldOrder> list) {
        orders.clear();
        if (list != null) orders.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(ItemHeldOrderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(VH h, int pos) {
        HeldOrder order = orders.get(pos);
        ItemHeldOrderBinding b = h.binding;
        int count = order.count();
        b.textHeldIndex.setText(String.valueOf(pos + 1));
        b.textHeldLabel.setText(order.name);
        b.textHeldMeta.setText((order.table.isEmpty() ? "No table" : "Table " + order.table)
                + " · " + count + (count == 1 ? " item" : " items"));
        b.textHeldTotal.setText(CurrencyFormatter.withCurrency(currency, order.total()));
        b.buttonHeldResume.setOnClickListener(v -> listener.onResumeHeld(order));
        b.buttonHeldDelete.setOnClickListener(v -> listener.onDeleteHeld(order));
    }

    @Override
    public int getItemCount() { return orders.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final ItemHeldOrderBinding binding;
        VH(ItemHeldOrderBinding binding) { super(binding.getRoot()); this.binding = binding; }
    }
}
