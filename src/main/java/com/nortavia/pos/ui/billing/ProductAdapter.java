package com.nortavia.pos.ui.billing;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.nortavia.pos.R;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.databinding.ItemProductBinding;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.util.CurrencyFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Product grid. Tiles show price, stock state, favorite, the in-cart badge, and a photo or an
 * initials placeholder.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.VH> {

    public interface Listener {
        void onTap(Product product);

        void onLongPress(Product product);
    }

    private final List<Product> items = new ArrayList<>();
    private final String currency;
    private final Listener listener;
    // Product id -> units already in the cart, so each tile can show a qty badge. No entry = nothing in cart.
    private final Map<Long, Integer> cartQuantities = new HashMap<>();

    public ProductAdapter(String currency, Listener listener) {
        this.currency = currency;
        this.listener = listener;
        // Stable ids keyed on the product id.
        setHasStableIds(true);
    }

    /**
     * Supply the live cart (productId -> quantity) so each tile can render its "in cart" badge and
     * accent border. Rebinds only the tiles whose quantity actually changed.
     */
    public void setCartQuantities(Map<Long, Integer> quantities) {
        // The old map is kept so each row's previous qty can be compared with the new one.
        Map<Long, Integer> previous = new HashMap<>(cartQuantities);
        cartQuantities.clear();
        if (quantities != null) cartQuantities.putAll(quantities);
        // Only notify rows whose displayed qty changed; an absent id counts as 0.
        for (int i = 0; i < items.size(); i++) {
            long id = items.get(i).id;
            int oldQ = previous.containsKey(id) ? previous.get(id) : 0;
            int newQ = cartQuantities.containsKey(id) ? cartQuantities.get(id) : 0;
            if (oldQ != newQ) notifyItemChanged(i);
        }
    }

    public void submit(List<Product> products) {
        final List<Product> next = products == null ? new ArrayList<>() : new ArrayList<>(products);
        // The diff is computed while items still holds the old list. The swap and the dispatch
        // must come after it.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override public int getOldListSize() { return items.size(); }
            @Override public int getNewListSize() { return next.size(); }
            @Override public boolean areItemsTheSame(int o, int n) {
                return items.get(o).id == next.get(n).id;
            }
            /**
             * Content-change detection: every field that affects drawing is compared, null-safe
             * (Objects.equals) for the nullable String fields (name / imageUri).
             */
            @Override public boolean areContentsTheSame(int o, int n) {
                Product a = items.get(o), b = next.get(n);
                // The cart qty is not compared here, because badge changes go through
                // setCartQuantities.
                return a.price == b.price
                        && a.stock == b.stock
                        && a.minimumStock == b.minimumStock
                        && a.available == b.available
                        && a.favorite == b.favorite
                        && Objects.equals(a.name, b.name)
                        && Objects.equals(a.imageUri, b.imageUri);
            }
        });
        items.clear();
        items.addAll(next);
        diff.dispatchUpdatesTo(this);
    }

    @Override public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(ItemProductBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * Initials fallback for a product with no photo (up to 2 letters, first of up to 2 words).
     * Blank/missing name reads as "?".
     */
    private static String initialsOf(String name) {
        if (name == null || name.isEmpty()) return "?";
        String[] words = name.trim().split("\\s+");
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            if (w.isEmpty()) continue;
            sb.append(Character.toUpperCase(w.charAt(0)));
            if (sb.length() == 2) break;
        }
        if (sb.length() < 2) {
            String uc = name.trim().toUpperCase();
            sb.setLength(0);
            sb.append(uc, 0, Math.min(2, uc.length()));
        }
        return sb.toString();
    }

    @Override
    public void onBindViewHolder(VH h, int pos) {
        Product p = items.get(pos);
        ItemProductBinding b = h.binding;
        // Converts dp to px. For example, 62dp at density 2 is 124px.
        float d = b.getRoot().getResources().getDisplayMetrics().density;

        b.textName.setText(p.name);
        b.textPrice.setText(CurrencyFormatter.withCurrency(currency, p.price));

        // Favorite star.
        b.badgeFavorite.setVisibility(p.favorite ? View.VISIBLE : View.GONE);

        // In-cart badge carrying the qty, plus an accent border on tiles that are in the cart.
        int inCartQty = cartQuantities.containsKey(p.id) ? cartQuantities.get(p.id) : 0;
        boolean inCart = inCartQty > 0;
        if (b.textCartQtyBadge != null) {
            b.textCartQtyBadge.setVisibility(inCart ? View.VISIBLE : View.GONE);
            if (inCart) b.textCartQtyBadge.setText(String.valueOf(inCartQty));
        }
        // The stroke is applied only when the root is a MaterialCardView.
        if (b.getRoot() instanceof MaterialCardView) {
            MaterialCardView card = b.getRoot();
            card.setStrokeColor(Color.parseColor(inCart ? "#0B73D1" : "#E4E9F1"));
            card.setStrokeWidth(Math.round((inCart ? 2 : 1) * d));
        }

        // Stock state: a product is tracked when stock >= 0 (-1 = untracked). stock == 0 → out of
        // stock. A tracked stock at or below the product's minimum stock → low-stock warning.
        boolean tracked = p.stock >= 0;
        boolean outOfStock = tracked && p.stock == 0;
        boolean lowStock = tracked && p.stock > 0 && p.stock <= p.minimumStock;

        // Stock pill: red when out of stock, amber when at/under the product's minimum, neutral when
        // healthy, and hidden for untracked (-1) stock.
        if (tracked) {
            b.textStockAlert.setVisibility(View.VISIBLE);
            b.textStockAlert.setText(outOfStock ? "0 left"
                    : lowStock ? (p.stock + " left") : String.valueOf(p.stock));
            b.textStockAlert.setBackgroundResource(outOfStock ? R.drawable.qt_v2_pill_red
                    : lowStock ? R.drawable.qt_v2_pill_amber : R.drawable.qt_v2_pill_line);
            b.textStockAlert.setTextColor(ContextCompat.getColor(
                    b.getRoot().getContext(),
                    outOfStock ? R.color.qt_red_deep
                            : lowStock ? R.color.qt_amber_deep : R.color.qt_ink_muted));
            b.textStockAlert.setContentDescription(outOfStock ? "Out of stock"
                    : lowStock ? "Low stock: " + p.stock + " left" : "In stock: " + p.stock);
        } else {
            b.textStockAlert.setVisibility(View.GONE);
        }

        // An unavailable or out-of-stock product shows the OUT overlay and is dimmed.
        boolean soldOut = !p.available || outOfStock;
        b.textUnavailable.setVisibility(soldOut ? View.VISIBLE : View.GONE);
        b.textUnavailable.setText("OUT");
        b.getRoot().setAlpha(soldOut ? 0.45f : 1f);
        // The tile stays enabled, as a disabled view gets no long press: the click handler checks
        // soldOut, and a long press still works on sold-out tiles.
        b.getRoot().setEnabled(true);

        // Fixed image-area height: taller for cafe tiles.
        boolean cafe = LicenseManager.isCafe(b.getRoot().getContext());
        ViewGroup.LayoutParams llp = b.frameImage.getLayoutParams();
        if (llp != null) {
            // The image area is 74dp for cafe tiles and 62dp otherwise.
            int targetH = Math.round((cafe ? 74 : 62) * d);
            // Layout params are set only on a change, to avoid an extra layout request on every
            // bind.
            if (llp.height != targetH) {
                llp.height = targetH;
                b.frameImage.setLayoutParams(llp);
            }
        }

        // Prefer the product photo ("drawable:<name>" or a URI); otherwise fall back to a
        // colored-initials placeholder.
        boolean hasImage = false;
        if (p.imageUri != null && !p.imageUri.isEmpty()) {
            if (p.imageUri.startsWith("drawable:")) {
                String name = p.imageUri.substring("drawable:".length());
                int resId = b.getRoot().getResources().getIdentifier(
                        name, "drawable", b.getRoot().getContext().getPackageName());
                // getIdentifier returns 0 for an unknown name. The image is then cleared and the
                // initials are shown.
                if (resId != 0) {
                    b.imageProduct.setImageResource(resId);
                    hasImage = true;
                } else {
                    // Clearing the image is needed because views are recycled. Otherwise the
                    // previous product's image would stay visible.
                    b.imageProduct.setImageDrawable(null);
                }
            } else {
                // Any non-drawable value counts as having an image, whether or not the URI loads.
                b.imageProduct.setImageURI(Uri.parse(p.imageUri));
                hasImage = true;
            }
        } else {
            b.imageProduct.setImageDrawable(null);
        }
        // Initials placeholder for the no-image case.
        b.textInitial.setVisibility(hasImage ? View.GONE : View.VISIBLE);
        b.textInitial.setText(initialsOf(p.name));

        // Colored-tile tint: rotate a small palette by position, applied to the tile background and
        // the initials text color.
        int[] tileBg = {
                Color.parseColor("#EEEAFF"),   // violet tint
                Color.parseColor("#FFF4D9"),   // amber tint
                Color.parseColor("#FDE8ED"),   // red tint
                Color.parseColor("#DDF7EC"),   // green tint
                Color.parseColor("#E6F4FF")    // blue tint
        };
        int[] tileFg = {R.color.qt_purple, R.color.qt_amber_deep, R.color.qt_red_deep,
                R.color.qt_green_deep, R.color.qt_blue_deep};
        // The palette cycles every 5 tiles. For example, position 7 uses index 2, red.
        int tint = Math.abs(pos) % tileBg.length;
        Context ctx = b.getRoot().getContext();
        b.frameImage.setCardBackgroundColor(tileBg[tint]);
        b.textInitial.setTextColor(ContextCompat.getColor(ctx, tileFg[tint]));

        b.getRoot().setOnClickListener(v -> {
            if (!soldOut) {
                // Pop the tile (scale 1 -> 0.96 -> 1) and the qty badge (0.75 -> 1).
                v.animate().scaleX(0.96f).scaleY(0.96f).setDuration(80)
                        .withEndAction(() -> v.animate().scaleX(1f).scaleY(1f).setDuration(140).start())
                        .start();
                if (b.textCartQtyBadge != null) {
                    b.textCartQtyBadge.setScaleX(0.75f);
                    b.textCartQtyBadge.setScaleY(0.75f);
                    b.textCartQtyBadge.animate().scaleX(1f).scaleY(1f).setDuration(220)
                            .setInterpolator(new OvershootInterpolator(2f)).start();
                }
                // The listener fires straight away and does not wait for the animation to finish.
                listener.onTap(p);
            }
        });
        b.getRoot().setOnLongClickListener(v -> {
            listener.onLongPress(p);
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }

    @Override
    public int getItemCount() { return items.size(); }

    static class VH extends RecyclerView.ViewHolder {
        final ItemProductBinding binding;
        VH(ItemProductBinding binding) { super(binding.getRoot()); this.binding = binding; }
    }
}
