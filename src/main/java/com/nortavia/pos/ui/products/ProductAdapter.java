/*
 * Binds a list of products to rows that show the name, the price in the given currency, a
 * thumbnail, a stock readout and an availability switch, and forwards each row action to the
 * Listener supplied by the owner. submit replaces the whole list, and onBindViewHolder reads from
 * it by position. Each binding attaches fresh handlers that capture that row's Product. Toggling
 * the switch writes available on that same Product object before the listener runs, so the owner
 * receives the updated value.
 */
package com.nortavia.pos.ui.products;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nortavia.pos.R;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.databinding.ItemProductManageBinding;
import com.nortavia.pos.util.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.VH> {

    /**
     * Each callback receives the exact Product object held in items for that row, not a copy.
     */
    public interface Listener {
        void onEdit(Product product);
        void onDelete(Product product);
        void onToggleAvailable(Product product);
        void onRestock(Product product);
    }

    private final String currency;
    private final Listener listener;
    /**
     * The adapter's own list, refilled by submit, so changes to the caller's list don't reach the
     * rows until it is submitted again.
     */
    private final List<Product> items = new ArrayList<>();

    static class VH extends RecyclerView.ViewHolder {
        final ItemProductManageBinding binding;
        VH(ItemProductManageBinding b) { super(b.getRoot()); this.binding = b; }
    }

    public ProductAdapter(String currency, Listener listener) {
        this.currency = currency;
        this.listener = listener;
    }

    /**
     * A null list is treated as empty. With no diffing, notifyDataSetChanged rebinds every visible
     * row on each call.
     */
    public void submit(List<Product> data) {
        items.clear();
        if (data != null) items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(ItemProductManageBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(VH h, int pos) {
        Product p = items.get(pos);
        ItemProductManageBinding b = h.binding;

        b.textName.setText(p.name);
        b.textPrice.setText(CurrencyFormatter.withCurrency(currency, p.price));

        // imageUri has two forms: "drawable:name" is looked up by resource name in the app
        // package, and any other non-blank string is parsed as a Uri. Null or blank values,
        // unknown names and load failures all fall back to the same bundled drawable.
        if (b.imageProductThumb != null) {
            if (p.imageUri != null && !p.imageUri.trim().isEmpty()) {
                if (p.imageUri.startsWith("drawable:")) {
                    // For example, "drawable:espresso" gives resName "espresso".
                    String resName = p.imageUri.substring("drawable:".length());
                    int resId = b.getRoot().getResources().getIdentifier(
                            resName,
                            "drawable",
                            b.getRoot().getContext().getPackageName()
                    );
                    // getIdentifier returns 0 when no drawable has that name.
                    if (resId != 0) {
                        b.imageProductThumb.setImageResource(resId);
                    } else {
                        b.imageProductThumb.setImageResource(R.drawable.demo_product_cold_coffee);
                    }
                } else {
                    try {
                        b.imageProductThumb.setImageURI(Uri.parse(p.imageUri));
                    } catch (Exception e) {
                        b.imageProductThumb.setImageResource(R.drawable.demo_product_cold_coffee);
                    }
                }
            } else {
                b.imageProductThumb.setImageResource(R.drawable.demo_product_cold_coffee);
            }
        }

        // stock readout + low/out highlight on the restock button
        boolean tracked = p.stock >= 0;
        // A negative stock means untracked. For example, with minimumStock 3, stock 3 is low, 4 is
        // normal and 0 is out. The three cases never overlap, so the if/else chain below picks
        // exactly one readout.
        boolean low = tracked && p.stock > 0 && p.stock <= p.minimumStock;
        boolean out = tracked && p.stock == 0;

        if (!tracked) {
            b.textStock.setText("Untracked");
            b.textStock.setTextColor(ContextCompat.getColor(b.getRoot().getContext(), R.color.qt_ink_muted));
        } else if (out) {
            b.textStock.setText("Out of stock");
            b.textStock.setTextColor(ContextCompat.getColor(b.getRoot().getContext(), R.color.qt_red_deep));
        } else if (low) {
            b.textStock.setText("⚠ Low: " + p.stock + " left");
            b.textStock.setTextColor(ContextCompat.getColor(b.getRoot().getContext(), R.color.qt_amber_deep));
        } else {
            b.textStock.setText("Stock: " + p.stock);
            b.textStock.setTextColor(ContextCompat.getColor(b.getRoot().getContext(), R.color.qt_ink_muted));
        }

        // The restock button is highlighted only when stock is out or low. Untracked and normal
        // rows get the plain colours.
        boolean needsAttention = out || low;
        b.buttonRestock.setBackgroundTintList(
                android.content.res.ColorStateList.valueOf(
                        ContextCompat.getColor(
                                b.getRoot().getContext(),
                                needsAttention ? R.color.qt_amber_tint : R.color.qt_bg
                        )
                )
        );
        b.buttonRestock.setTextColor(
                ContextCompat.getColor(
                        b.getRoot().getContext(),
                        needsAttention ? R.color.qt_amber_deep : R.color.qt_ink
                )
        );

        // A recycled holder still carries the previous row's listener, and setChecked would fire
        // it and save the wrong product, so the listener is detached first.
        b.switchAvailable.setOnCheckedChangeListener(null);
        b.switchAvailable.setChecked(p.available);
        b.switchAvailable.setOnCheckedChangeListener((v, checked) -> {
            p.available = checked;
            listener.onToggleAvailable(p);
        });
        // Untracked products (stock below 0) can't be restocked, so their button is disabled.
        b.buttonRestock.setEnabled(tracked);
        b.buttonRestock.setOnClickListener(v -> listener.onRestock(p));
        b.getRoot().setOnClickListener(v -> listener.onEdit(p));
        // Returning true consumes the long press, so the edit click doesn't also fire.
        b.getRoot().setOnLongClickListener(v -> { listener.onDelete(p); return true; });
        b.buttonDelete.setOnClickListener(v -> listener.onDelete(p));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
