/*
 * Turns the product list into a stock view. The repository's product LiveData replaces allProducts
 * on each change. renderSummary then computes tracked, low and out-of-stock counts and the stock
 * value, and applyInvFilter chooses which products the adapter shows according to filterMode.
 * Adapter callbacks send edits to the editor activity and deletes and restocks to bottom-sheet
 * popups; availability toggles save straight to the repository. Products with negative stock count
 * as untracked. The binding is only valid between onCreateView and onDestroyView.
 */
package com.nortavia.pos.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.nortavia.pos.R;
import com.nortavia.pos.PosApplication;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.databinding.FragmentInventoryBinding;
import com.nortavia.pos.ui.products.ProductEditorActivity;
import com.nortavia.pos.ui.products.ProductAdapter;
import com.nortavia.pos.util.BottomSheetPopupBuilder;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.CurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Inventory manager. Stock-only view with restock and low-stock alerts.
 */
public class InventoryFragment extends Fragment {
    private FragmentInventoryBinding binding;
    private ProductAdapter adapter;
    /**
     * Replaced whole by the observer and never edited here; it starts empty, so a filter before
     * the first emission shows nothing.
     */
    private List<Product> allProducts = new ArrayList<>();
    // 0 = needs restocking (default), 1 = all inventory, 2 = fully stocked
    private int filterMode = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentInventoryBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (binding.buttonDrawer != null) {
            binding.buttonDrawer.setOnClickListener(v -> {
                // The drawer button does nothing unless the host activity is MainActivity.
                if (requireActivity() instanceof MainActivity) {
                    ((MainActivity) requireActivity()).openNavigationDrawer();
                }
            });
        }

        // The currency is read once here, so a later change to the preference needs the view to be
        // recreated.
        adapter = new ProductAdapter(AppPrefs.get(requireContext()).getCurrency(),
                new ProductAdapter.Listener() {
                    @Override public void onEdit(Product product) { openEditor(product.id); }
                    @Override public void onDelete(Product product) { confirmDelete(product); }
                    @Override public void onToggleAvailable(Product product) {
                        // The products observer reloads, so this list syncs automatically.
                        PosApplication.get().repo().saveProduct(product, null);
                    }
                    @Override public void onRestock(Product product) { restock(product); }
                });
        binding.recyclerInventory.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerInventory.setAdapter(adapter);

        // Filter pills may be absent from some layouts.
        if (binding.pillInvRestock != null) {
            // Pill taps only change filterMode and refilter the cached list; nothing is reloaded
            // from the repository.
            binding.pillInvRestock.setOnClickListener(v -> { filterMode = 0; applyInvFilter(); });
            binding.pillInvAll.setOnClickListener(v -> { filterMode = 1; applyInvFilter(); });
            binding.pillInvHealthy.setOnClickListener(v -> { filterMode = 2; applyInvFilter(); });
        }

        // Reloads on every products change, so stock edits reflect here immediately.
        PosApplication.get().repo().observeAllProducts()
                .observe(getViewLifecycleOwner(), products -> {
                    // A null emission becomes an empty list so the summary and filter loops always
                    // have a list.
                    allProducts = products == null ? new ArrayList<>() : products;
                    renderSummary(allProducts);
                    applyInvFilter();
                });
    }

    private void applyInvFilter() {
        if (binding == null || adapter == null) return;
        styleInvPill(binding.pillInvRestock, filterMode == 0);
        styleInvPill(binding.pillInvAll, filterMode == 1);
        styleInvPill(binding.pillInvHealthy, filterMode == 2);
        List<Product> filtered = new ArrayList<>();
        for (Product p : allProducts) {
            // The low-stock threshold is the larger of 5 and minimumStock: with minimumStock 3 and
            // stock 5 the threshold is 5, so the product is low; with minimumStock 10 and stock 8
            // it is also low. Negative stock is never low, and zero stock counts as low.
            boolean lowStock = p.stock >= 0 && p.stock <= Math.max(5, p.minimumStock);
            if (filterMode == 0 && lowStock) filtered.add(p);
            else if (filterMode == 1) filtered.add(p);
            else if (filterMode == 2 && p.stock > Math.max(5, p.minimumStock)) filtered.add(p);
        }
        // "Needs restocking" falls back to full list when nothing is low.
        if (filterMode == 0 && filtered.isEmpty()) filtered.addAll(allProducts);
        // With that fallback, mode 0 only yields an empty list when there are no products at all,
        // so the empty text can appear there only in that case.
        adapter.submit(filtered);
        binding.textInventoryEmpty.setVisibility(filtered.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void styleInvPill(TextView pill, boolean on) {
        if (pill == null) return;
        // Passing 0 as the resource removes the background from an unselected pill.
        pill.setBackgroundResource(on ? R.drawable.qt_v2_seg_on : 0);
        pill.setTextColor(ContextCompat.getColor(requireContext(),
                on ? R.color.qt_ink : R.color.qt_ink_muted));
    }

    private void renderSummary(List<Product> products) {
        int tracked = 0;
        int low = 0;
        int out = 0;
        double totalVal = 0;
        if (products != null) {
            for (Product product : products) {
                // Untracked products are left out of every count and out of the stock value.
                if (product.stock < 0) continue;
                tracked += 1;
                // Value is stock times price, so 4 units at 2.50 add 10.0.
                totalVal += Math.max(0, product.stock) * product.price;
                // Zero stock counts as out and not low, so low and out never overlap and their sum
                // is the number needing restock.
                if (product.stock == 0) {
                    out += 1;
                } else if (product.stock <= Math.max(5, product.minimumStock)) {
                    low += 1;
                }
            }
        }
        binding.textInventoryTracked.setText(String.valueOf(tracked));
        binding.textInventoryLow.setText(String.valueOf(low));
        binding.textInventoryOut.setText(String.valueOf(out));
        if (binding.textInventoryValue != null) {
            String cur = AppPrefs.get(requireContext()).getCurrency();
            binding.textInventoryValue.setText(CurrencyFormatter.withCurrency(cur, totalVal));
        }
        // Keep the tab labels in sync with the real counts.
        int needing = low + out;
        // Example: 10 tracked, 3 low and 2 out give Low (5) and Healthy (5).
        int healthy = Math.max(0, tracked - needing);
        // Only the restock pill is null-checked; the other two pills are assumed present whenever
        // it is.
        if (binding.pillInvRestock != null) {
            binding.pillInvAll.setText("All inventory");
            binding.pillInvRestock.setText("Low (" + needing + ")");
            binding.pillInvHealthy.setText("Healthy (" + healthy + ")");
        }
    }

    private void restock(Product product) {
        // Untracked products cannot be restocked, and no dialog opens for them.
        if (product.stock < 0) return;
        EditText input = new EditText(requireContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint("Quantity to add");
        new BottomSheetPopupBuilder(requireContext())
                .setTitle("Restock " + product.name)
                .setView(input)
                .setPositiveButton("Add stock", (d, w) -> {
                    try {
                        // Empty or non-numeric input throws NumberFormatException, which is
                        // swallowed, so nothing is saved; zero and negative amounts are also
                        // ignored.
                        int add = Integer.parseInt(input.getText().toString().trim());
                        if (add <= 0) return;
                        // The product object is changed in place before saving, and any restock
                        // also marks it available.
                        product.stock += add;
                        product.available = true;
                        PosApplication.get().repo().saveProduct(product, null);
                    } catch (Exception ignored) {
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void confirmDelete(Product product) {
        new BottomSheetPopupBuilder(requireContext())
                .setTitle("Delete " + product.name + "?")
                .setPositiveButton("Delete", (d, w) -> PosApplication.get().repo().deleteProduct(product))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void openEditor(long productId) {
        Intent intent = new Intent(requireContext(), ProductEditorActivity.class);
        // The editor receives the product id under the "product_id" extra.
        intent.putExtra("product_id", productId);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the destroyed view hierarchy; applyInvFilter returns early
        // once it is null.
        binding = null;
    }
}
