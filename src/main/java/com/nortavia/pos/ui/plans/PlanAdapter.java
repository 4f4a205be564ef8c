/*
 * Binds plan cards into a RecyclerView, drawing each with its price, optional tag, tagline and
 * bullet features. One position is tracked as selected and outlined thicker in blue; the rest get
 * a thin neutral outline. A tap moves the selection, rebinds the old and new cards and reports the
 * new position to the listener. `submit` replaces both the list and the selection together.
 */
package com.nortavia.pos.ui.plans;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.pos.R;
import com.nortavia.pos.databinding.ItemPlanBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Plan cards; the selected one is outlined, a tap selects it. */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.Holder> {

    public interface OnPlanSelected { void onSelected(int position); }

    private final List<PlanCatalog.Plan> plans = new ArrayList<>();
    private final String currency;
    private final OnPlanSelected listener;
    /**
     * A position into `plans`; a value that matches no position leaves every card with the thin
     * outline.
     */
    private int selected;

    public PlanAdapter(List<PlanCatalog.Plan> plans, String currency, int selected, OnPlanSelected l) {
        // The plans are copied into the adapter's own list, so later changes to the caller's list
        // do not reach it.
        if (plans != null) this.plans.addAll(plans);
        // A null or empty currency falls back to "Rs".
        this.currency = currency == null || currency.isEmpty() ? "Rs" : currency;
        this.selected = selected;
        this.listener = l;
    }

    /**
     * Replaces everything and redraws all cards, since the selection may move along with the list.
     */
    public void submit(List<PlanCatalog.Plan> plans, int selected) {
        this.plans.clear();
        if (plans != null) this.plans.addAll(plans);
        this.selected = selected;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemPlanBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, int position) {
        PlanCatalog.Plan p = plans.get(position);
        ItemPlanBinding b = h.binding;
        b.textPlanName.setText(p.name);
        // Locale.US gives comma grouping, so currency "Rs" and 1300 show as "Rs 1,300".
        b.textPlanPrice.setText(String.format(Locale.US, "%s %,d", currency, p.monthly));
        b.textPlanCycle.setText("/ month");
        boolean hasTag = p.tag != null && !p.tag.isEmpty();
        b.textPlanTag.setVisibility(hasTag ? View.VISIBLE : View.GONE);
        b.textPlanTag.setText(hasTag ? p.tag : "");
        b.textPlanTagline.setText(p.tagline == null ? "" : p.tagline);
        // Holders are recycled, so the feature rows from a previous plan are removed before new
        // ones are added.
        b.containerFeatures.removeAllViews();
        if (p.features != null) {
            for (String f : p.features) {
                TextView row = new TextView(b.getRoot().getContext());
                row.setText("• " + f);
                row.setTextColor(ContextCompat.getColor(row.getContext(), R.color.qt_ink));
                b.containerFeatures.addView(row);
            }
        }
        boolean on = position == selected;
        float density = b.getRoot().getResources().getDisplayMetrics().density;
        b.cardPlan.setStrokeColor(ColorStateList.valueOf(ContextCompat.getColor(b.getRoot().getContext(),
                on ? R.color.qt_blue : R.color.qt_line_strong)));
        // Converts 2dp or 1dp to pixels; at density 2.5, the selected card gets round(5.0)=5 px
        // and the others round(2.5)=3 px.
        b.cardPlan.setStrokeWidth(Math.round((on ? 2 : 1) * density));
        b.cardPlan.setOnClickListener(v -> {
            // The holder's current position is read at tap time, not the `position` captured at
            // bind, because items can shift; NO_POSITION means the holder is no longer bound.
            int pos = h.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            int old = selected;
            selected = pos;
            // Both the previous and the new card are rebound so that only one keeps the thick
            // outline.
            notifyItemChanged(old);
            notifyItemChanged(pos);
            if (listener != null) listener.onSelected(pos);
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ItemPlanBinding binding;

        Holder(ItemPlanBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
