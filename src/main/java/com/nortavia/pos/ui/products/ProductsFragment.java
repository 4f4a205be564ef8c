/*
 * Shows the product catalogue. It observes products and categories from the repository, keeps the
 * unfiltered lists in fields, and rebuilds the visible list from the selected category chip and
 * the search text whenever any of them changes. Category chips are recreated from scratch on every
 * data update and chip tap. Row actions open the editor activity or bottom-sheet dialogs, or save
 * straight through the repository, and the observers then deliver the new data back here. binding
 * is cleared in onDestroyView, so the helpers guard against a null binding.
 */
package com.nortavia.pos.ui.products;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.chip.Chip;
import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.databinding.FragmentProductsBinding;
import com.nortavia.pos.ui.MainActivity;
import com.nortavia.pos.util.BottomSheetPopupBuilder;
import com.nortavia.pos.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class ProductsFragment extends Fragment {

    private FragmentProductsBinding binding;
    private ProductAdapter adapter;
    /**
     * The unfiltered lists exactly as the observers last delivered them. They are replaced on each
     * update, never edited here.
     */
    private List<Product> allProducts = new ArrayList<>();
    private List<Category> allCategories = new ArrayList<>();
    private long selectedCatId = 0; // 0 = All categories
    /**
     * Stored trimmed and lowercased; an empty value disables the text filter.
     */
    private String searchQuery = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentProductsBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // View-binding fields are null when the layout lacks that view. The drawer opens only when
        // the host is MainActivity.
        if (binding.buttonDrawer != null) {
            binding.buttonDrawer.setOnClickListener(v -> {
                if (requireActivity() instanceof MainActivity) {
                    ((MainActivity) requireActivity()).openNavigationDrawer();
                }
            });
        }

        // The currency is read once, when the view is created.
        adapter = new ProductAdapter(AppPrefs.get(requireContext()).getCurrency(),
                new ProductAdapter.Listener() {
                    @Override public void onEdit(Product product) { openEditor(product.id); }
                    @Override public void onDelete(Product product) { confirmDelete(product); }
                    // The adapter has already set product.available, so this call only persists
                    // that object.
                    @Override public void onToggleAvailable(Product product) {
                        PosApplication.get().repo().saveProduct(product, null);
                    }
                    @Override public void onRestock(Product product) { restock(product); }
                });

        binding.recyclerProducts.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.recyclerProducts.setAdapter(adapter);

        // Search wiring
        if (binding.inputSearchCatalogue != null) {
            binding.inputSearchCatalogue.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // For example, "  LaTTe " becomes "latte".
                    searchQuery = s == null ? "" : s.toString().trim().toLowerCase();
                    applyFilter();
                }
                @Override public void afterTextChanged(Editable s) {}
            });
        }

        // Observe products
        PosApplication.get().repo().observeAllProducts().observe(getViewLifecycleOwner(), products -> {
            allProducts = products == null ? new ArrayList<>() : products;
            applyFilter();
            renderInventorySummary(allProducts);
            // The "All · N" chip counts the products, so it is redrawn with them.
            renderCategories(allCategories);
            updateSubtitle();
        });

        // Observe categories
        PosApplication.get().repo().observeCategories().observe(getViewLifecycleOwner(), categories -> {
            allCategories = categories == null ? new ArrayList<>() : categories;
            renderCategories(allCategories);
            updateSubtitle();
        });

        // Opens the editor with id 0 instead of an existing product's id.
        binding.fabAddProduct.setOnClickListener(v -> openEditor(0));
        // A fresh Category goes through the same dialog used for renaming.
        binding.buttonAddCategory.setOnClickListener(v -> editCategory(new Category("", 0)));
    }

    private void updateSubtitle() {
        // Returns early once the view has been destroyed.
        if (binding == null || binding.textCatalogueSubtitle == null) return;
        binding.textCatalogueSubtitle.setText(
                allProducts.size() + " ITEMS · " + allCategories.size() + " CATEGORIES");
    }

    /**
     * Keeps a product only if it passes both filters. For example, with selectedCatId 2 and query
     * "12", products in category 2 whose name or barcode contains "12" remain. Both sides are
     * lowercased, so matching is a case-insensitive substring test. Null names and barcodes count
     * as empty. An empty result shows textEmpty.
     */
    private void applyFilter() {
        if (adapter == null || binding == null) return;
        List<Product> out = new ArrayList<>();
        for (Product p : allProducts) {
            if (selectedCatId != 0 && p.categoryId != selectedCatId) continue;
            if (!searchQuery.isEmpty()) {
                String name = p.name == null ? "" : p.name.toLowerCase();
                String barcode = p.barcode == null ? "" : p.barcode.toLowerCase();
                if (!name.contains(searchQuery) && !barcode.contains(searchQuery)) continue;
            }
            out.add(p);
        }
        adapter.submit(out);
        binding.textEmpty.setVisibility(out.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void renderCategories(List<Category> categories) {
        // Every chip is rebuilt, so each checked state is recomputed from selectedCatId.
        binding.chipGroupCategories.removeAllViews();

        // "All · N" chip
        addCatalogueChip("All · " + allProducts.size(), 0, selectedCatId == 0, null);

        if (categories != null) {
            for (Category cat : categories) {
                addCatalogueChip(cat.name, cat.id, selectedCatId == cat.id, cat);
            }
        }
    }

    /**
     * catId 0 with a null catObj makes the "All" chip, which has no long-press editing.
     */
    private void addCatalogueChip(String label, long catId, boolean active, Category catObj) {
        Chip chip = new Chip(requireContext(), null, R.style.Chip_QuickTap);
        chip.setText(label);
        chip.setCheckable(true);
        chip.setChecked(active);
        chip.setCheckedIconVisible(false);
        chip.setEnsureMinTouchTargetSize(false);
        chip.setChipCornerRadius(999f);

        // Apply QuickTap dark/light styling
        styleCatChip(chip, active);

        // The chip's own checkable toggle is overwritten by the rebuild, so tapping the selected
        // chip again keeps it selected rather than clearing it.
        chip.setOnClickListener(v -> {
            selectedCatId = catId;
            renderCategories(allCategories);
            applyFilter();
        });

        if (catObj != null) {
            chip.setOnLongClickListener(v -> { editCategory(catObj); return true; });
        }

        binding.chipGroupCategories.addView(chip);
    }

    /**
     * A selected chip gets a navy fill, no stroke and white text. An unselected chip gets a
     * surface fill, a 2px line-coloured stroke and ink2 text.
     */
    private void styleCatChip(Chip chip, boolean on) {
        int dark = ContextCompat.getColor(requireContext(), R.color.qt_navy);
        int surface = ContextCompat.getColor(requireContext(), R.color.qt_surface);
        int line = ContextCompat.getColor(requireContext(), R.color.qt_line);
        int ink2 = ContextCompat.getColor(requireContext(), R.color.qt_ink_2);
        chip.setChipBackgroundColor(android.content.res.ColorStateList.valueOf(on ? dark : surface));
        chip.setChipStrokeColor(android.content.res.ColorStateList.valueOf(on ? dark : line));
        chip.setChipStrokeWidth(on ? 0f : 2f);
        chip.setTextColor(on ? Color.WHITE : ink2);
    }

    /**
     * Edits the passed Category in place and saves it. A name that is blank after trimming closes
     * the dialog without saving. The title depends on whether category.id is 0.
     */
    private void editCategory(Category category) {
        android.widget.EditText input = new android.widget.EditText(requireContext());
        input.setHint("Category name");
        input.setText(category.name);
        new BottomSheetPopupBuilder(requireContext())
                .setTitle(category.id == 0 ? "New category" : "Rename category")
                .setView(input)
                .setPositiveButton("Save", (d, w) -> {
                    String name = input.getText().toString().trim();
                    if (name.isEmpty()) return;
                    category.name = name;
                    PosApplication.get().repo().saveCategory(category);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Untracked products (stock below 0) are skipped. Low here means stock from 1 to 5. For
     * example, stocks -1, 0, 3 and 7 give tracked 3, out 1 and low 1.
     */
    private void renderInventorySummary(List<Product> products) {
        int tracked = 0;
        int low = 0;
        int out = 0;

        if (products != null) {
            for (Product p : products) {
                if (p.stock < 0) continue;
                tracked++;
                if (p.stock == 0) out++;
                else if (p.stock <= 5) low++;
            }
        }

        binding.textInventoryTracked.setText(String.valueOf(tracked));
        binding.textInventoryLow.setText(String.valueOf(low));
        binding.textInventoryOut.setText(String.valueOf(out));
    }

    private void restock(Product product) {
        // Repeats the adapter's rule, since untracked products have their restock button disabled.
        if (product.stock < 0) return;

        android.widget.EditText input = new android.widget.EditText(requireContext());
        input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        input.setHint("Quantity to add");
        new BottomSheetPopupBuilder(requireContext())
                .setTitle("Restock " + product.name)
                .setView(input)
                .setPositiveButton("Add stock", (d, w) -> {
                    try {
                        // Empty or non-numeric input throws NumberFormatException, which the catch
                        // absorbs, and zero or negative quantities return early. In every such
                        // case the product stays unchanged. For example, stock 2 plus qty 10
                        // becomes 12, and the product is also marked available.
                        int qty = Integer.parseInt(input.getText().toString().trim());
                        if (qty <= 0) return;
                        product.stock += qty;
                        product.available = true;
                        PosApplication.get().repo().saveProduct(product, null);
                    } catch (Exception ignored) {}
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Deletes only after confirmation. The list then updates through the products observer.
     */
    private void confirmDelete(Product product) {
        new BottomSheetPopupBuilder(requireContext())
                .setTitle("Delete " + product.name + "?")
                .setPositiveButton("Delete", (d, w) ->
                        PosApplication.get().repo().deleteProduct(product))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void openEditor(long productId) {
        Intent intent = new Intent(requireContext(), ProductEditorActivity.class);
        // The editor receives the id under the "product_id" extra.
        intent.putExtra("product_id", productId);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is dropped here to stop the helpers
        // from touching destroyed views.
        binding = null;
    }
}
