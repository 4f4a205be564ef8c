package com.nortavia.pos.ui.products;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.nortavia.pos.PosApplication;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.databinding.ActivityProductEditBinding;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.BottomSheetPopupBuilder;
import com.nortavia.pos.util.CurrencyFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds a product (extra {@code product_id} 0 or absent) or edits and deletes the one with that id.
 * A blank name or price is refused on the screen; a blank stock saves the product as untracked.
 */
public class ProductEditorActivity extends AppCompatActivity {

    private ActivityProductEditBinding binding;
    private long productId;
    /** The product being edited; null until it has loaded (stays null for a new one). */
    private Product product;
    private final List<Category> categories = new ArrayList<>();
    /** The category to select when the spinner is next filled; 0 = no category. */
    private long selectedCategoryId = 0;
    private String imageUri;
    private boolean saving;

    private final ActivityResultLauncher<String[]> pickImage =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(), this::onImagePicked);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityProductEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        productId = getIntent().getLongExtra("product_id", 0);
        binding.textEditTitle.setText(productId == 0 ? "New product" : "Edit product");
        binding.buttonBackEdit.setOnClickListener(v -> finish());
        binding.buttonSave.setOnClickListener(v -> save());
        binding.buttonDeleteProductTop.setOnClickListener(v -> confirmDelete());
        binding.buttonPickImage.setOnClickListener(v -> pickImage.launch(new String[]{"image/*"}));

        TextWatcher margin = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) { updateMarginHint(); }
        };
        binding.inputPrice.addTextChangedListener(margin);
        binding.inputCostPrice.addTextChangedListener(margin);

        PosApplication.get().repo().observeCategories().observe(this, list -> {
            // A new list keeps the category the spinner shows; before the first list it shows
            // none, and the product's own category (if it has loaded) stays selected.
            if (!categories.isEmpty()) selectedCategoryId = categoryIdShown();
            categories.clear();
            if (list != null) categories.addAll(list);
            renderCategories();
        });

        if (productId != 0) load();
    }

    /** There is no single-product query in the repository, so the product is found in the list. */
    private void load() {
        AppExecutors.io().execute(() -> {
            Product found = null;
            for (Product p : PosApplication.get().repo().getAllProductsBlocking()) {
                if (p.id == productId) found = p;
            }
            Product loaded = found;
            AppExecutors.main().post(() -> {
                if (isFinishing() || isDestroyed()) return;
                if (loaded == null) {
                    Toast.makeText(this, "Product not found", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                fill(loaded);
            });
        });
    }

    private void fill(Product p) {
        product = p;
        binding.textEditSub.setText(p.name);
        binding.buttonDeleteProductTop.setVisibility(View.VISIBLE);
        binding.inputName.setText(p.name);
        binding.inputPrice.setText(plain(p.price));
        binding.inputCostPrice.setText(p.costPrice == 0 ? "" : plain(p.costPrice));
        // Negative stock means untracked, which the form shows as a blank field.
        binding.inputStock.setText(p.stock < 0 ? "" : String.valueOf(p.stock));
        binding.inputMinimumStock.setText(String.valueOf(p.minimumStock));
        binding.inputBarcode.setText(p.barcode == null ? "" : p.barcode);
        binding.switchAvailable.setChecked(p.available);
        binding.switchFavorite.setChecked(p.favorite);
        selectedCategoryId = p.categoryId;
        renderCategories();
        imageUri = p.imageUri;
        showImage();
    }

    private void renderCategories() {
        List<String> names = new ArrayList<>();
        names.add("No category");
        int selected = 0;
        for (int i = 0; i < categories.size(); i++) {
            names.add(categories.get(i).name);
            if (categories.get(i).id == selectedCategoryId) selected = i + 1;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinnerCategory.setAdapter(adapter);
        binding.spinnerCategory.setSelection(selected);
    }

    /** Position 0 is "No category"; the others follow the categories list. */
    private long categoryIdShown() {
        int position = binding.spinnerCategory.getSelectedItemPosition();
        return position <= 0 || position > categories.size() ? 0 : categories.get(position - 1).id;
    }

    private void onImagePicked(Uri uri) {
        // Null when the picker was closed without a choice; the current image stays.
        if (uri == null) return;
        try {
            // Keeps read access after a restart, so the stored URI still shows on the tiles.
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (SecurityException ignored) {
            // The picker gave no lasting grant; the image shows while this grant lasts.
        }
        imageUri = uri.toString();
        showImage();
    }

    /** The same forms ProductAdapter shows: "drawable:<name>" or a content URI. */
    private void showImage() {
        if (imageUri == null || imageUri.trim().isEmpty()) return;
        if (imageUri.startsWith("drawable:")) {
            int resId = getResources().getIdentifier(imageUri.substring("drawable:".length()),
                    "drawable", getPackageName());
            if (resId != 0) binding.imagePreview.setImageResource(resId);
        } else {
            try {
                binding.imagePreview.setImageURI(Uri.parse(imageUri));
            } catch (Exception ignored) {
                // An image that can't be loaded leaves the preview empty.
            }
        }
    }

    private void updateMarginHint() {
        Double price = number(binding.inputPrice);
        Double cost = number(binding.inputCostPrice);
        if (price == null || cost == null) {
            binding.textMarginHint.setText("Margin: enter the price and the cost");
            return;
        }
        binding.textMarginHint.setText("Margin: " + CurrencyFormatter.withCurrency(
                AppPrefs.get(this).getCurrency(), price - cost) + " per unit");
    }

    private void save() {
        // An edit whose product has not loaded yet would otherwise be saved as a new product.
        if (saving || (productId != 0 && product == null)) return;
        String name = text(binding.inputName);
        Double price = number(binding.inputPrice);
        binding.layoutName.setError(null);
        binding.layoutPrice.setError(null);
        if (name.isEmpty()) {
            binding.layoutName.setError("Enter the product name");
            binding.inputName.requestFocus();
            return;
        }
        if (price == null || price < 0) {
            binding.layoutPrice.setError("Enter the sale price");
            binding.inputPrice.requestFocus();
            return;
        }
        Product p = product != null ? product : new Product();
        p.name = name;
        p.price = price;
        Double cost = number(binding.inputCostPrice);
        p.costPrice = cost == null ? 0 : cost;
        // A blank stock field means the stock is not tracked.
        p.stock = whole(binding.inputStock, -1);
        p.minimumStock = whole(binding.inputMinimumStock, 5);
        String barcode = text(binding.inputBarcode);
        p.barcode = barcode.isEmpty() ? null : barcode;
        p.categoryId = categoryIdShown();
        p.available = binding.switchAvailable.isChecked();
        p.favorite = binding.switchFavorite.isChecked();
        p.imageUri = imageUri;
        saving = true;
        binding.buttonSave.setEnabled(false);
        PosApplication.get().repo().saveProduct(p, () -> {
            Toast.makeText(this, "Product saved", Toast.LENGTH_SHORT).show();
            finish();
        });
    }

    private void confirmDelete() {
        if (product == null) return;
        new BottomSheetPopupBuilder(this)
                .setTitle("Delete " + product.name + "?")
                .setPositiveButton("Delete", (d, w) -> {
                    PosApplication.get().repo().deleteProduct(product);
                    Toast.makeText(this, "Product deleted", Toast.LENGTH_SHORT).show();
                    finish();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private static String text(TextInputEditText input) {
        return input.getText() == null ? "" : input.getText().toString().trim();
    }

    /** The field's number, or null when it is blank or not a number. */
    private static Double number(TextInputEditText input) {
        try {
            return Double.parseDouble(text(input));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The field's whole number, or the fallback when it is blank or not a whole number. */
    private static int whole(TextInputEditText input, int fallback) {
        try {
            return Integer.parseInt(text(input));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** 90.0 shows as "90" and 92.5 as "92.5". */
    private static String plain(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
