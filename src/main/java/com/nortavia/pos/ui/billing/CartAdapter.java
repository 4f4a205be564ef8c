/*
 * Shows the cart lines as RecyclerView rows. submit() copies the lines only when their
 * product-id/qty/price signature changes, then rebinds every row. Each row shows an initials tile,
 * the unit price times qty, and the line total. The plus, minus and delete buttons send the row's
 * current adapter position and a proposed quantity to the Listener, which makes the actual cart
 * change.
 */
package com.nortavia.pos.ui.billing;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.pos.R;
import com.nortavia.pos.data.model.CartItem;
import com.nortavia.pos.databinding.ItemCartBinding;
import com.nortavia.pos.util.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.VH> {

    public interface Listener {
        /**
         * newQty is the bound qty plus or minus one, not clamped here, so the minus button can
         * send 0.
         */
        void onQtyChanged(int position, int newQty);
        void onRemove(int position);
    }

    private final List<CartItem> lines = new ArrayList<>();
    private final String currency;
    private final Listener listener;
    /** Signature of the last submitted cart lines; submit() skips the rebind when it is unchanged. */
    private String lastSignature = "";

    public CartAdapter(String currency, Listener listener) {
        this.currency = currency;
        this.listener = listener;
    }

    /**
     * A null list builds the empty signature, which equals the starting lastSignature, so a null
     * first submission changes nothing.
     */
    public void submit(List<CartItem> items) {
        // Cheap content signature: id+qty+price per line. If identical to the last submission,
        // don't rebind.
        StringBuilder sig = new StringBuilder();
        if (items != null) {
            for (CartItem it : items) {
                sig.append(it.productId).append(':').append(it.qty)
                        .append(':').append(it.price).append(';');
            }
        }
        if (sig.toString().equals(lastSignature)) return;
        lastSignature = sig.toString();
        lines.clear();
        if (items != null) lines.addAll(items);
        // Every row rebinds, so each click handler captures the new qty for its line.
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(ItemCartBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /** Initials helper, up to 2 letters (first of up to 2 words). Blank/missing name reads as "IT". */
    private static String initialsOf(String name) {
        // A name of only spaces passes this check; it trims to "", adds no letters in the loop and
        // ends as "" through the fallback.
        if (name == null || name.isEmpty()) return "IT";
        String[] words = name.trim().split("\\s+");
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            if (w.isEmpty()) continue;
            sb.append(Character.toUpperCase(w.charAt(0)));
            if (sb.length() == 2) break;
        }
        // One-word names fall back to their first two characters, so "coffee" gives "CO" while
        // "green tea" gives "GT".
        if (sb.length() < 2) {
            String uc = name.trim().toUpperCase();
            sb.setLength(0);
            sb.append(uc, 0, Math.min(2, uc.length()));
        }
        return sb.toString();
    }

    @Override
    public void onBindViewHolder(VH h, int pos) {
        CartItem c = lines.get(pos);
        ItemCartBinding b = h.binding;

        b.textName.setText(c.name);

        // Cart row: colored initials tile (4-tone rotation keyed by position), a unit-price x qty
        // meta line, the qty in the stepper, and the line total.
        if (b.textCartInitial != null) {
            b.textCartInitial.setText(initialsOf(c.name));
            int[] cartTileBg = {R.drawable.qt_v2_tile_blue, R.drawable.qt_v2_tile_amber, R.drawable.qt_v2_tile_green, R.drawable.qt_v2_tile_violet};
            int[] cartTileFg = {R.color.qt_blue_deep, R.color.qt_amber_deep, R.color.qt_green_deep, R.color.qt_violet_deep};
            // Tint follows position, not product, so a line changes color when a line above it is
            // removed; position 5 picks index 1, amber.
            int tint = Math.abs(pos) % cartTileBg.length;
            b.textCartInitial.setBackgroundResource(cartTileBg[tint]);
            b.textCartInitial.setTextColor(ContextCompat.getColor(b.getRoot().getContext(), cartTileFg[tint]));
        }
        b.textPrice.setText(CurrencyFormatter.withCurrency(currency, c.price) + " × " + c.qty);
        b.textQty.setText(String.valueOf(c.qty));
        b.textTotal.setText(CurrencyFormatter.withCurrency(currency, c.total()));

        // The position is read when clicked, not taken from bind-time pos, so it stays right after
        // rows move without a rebind.
        b.buttonPlus.setOnClickListener(v -> listener.onQtyChanged(h.getBindingAdapterPosition(), c.qty + 1));
        b.buttonMinus.setOnClickListener(v -> listener.onQtyChanged(h.getBindingAdapterPosition(), c.qty - 1));
        b.buttonDelete.setOnClickListener(v -> listener.onRemove(h.getBindingAdapterPosition()));
    }

    @Override
    public int getItemCount() { return lines.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final ItemCartBinding binding;
        VH(ItemCartBinding binding) { super(binding.getRoot()); this.binding = binding; }
    }
}
