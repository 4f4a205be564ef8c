/*
 * Runs the sales counter on top of a view model shared with the host activity. Products,
 * categories, cart and held orders arrive as observed data, and every cart change redraws the
 * grid's quantity badges, the checkout bar and, once built, the checkout sheet. The checkout sheet
 * is built on first use and reused until a bill is saved or the cart is held, when dropCheckout
 * discards it so the next bill starts fresh. Held orders go through a name-and-table dialog and
 * come back through a list sheet. The next invoice number is read on the io executor and posted
 * back to the main thread.
 */
package com.nortavia.pos.ui.billing;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.nortavia.pos.PosApplication;
import com.nortavia.pos.R;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.data.model.CartItem;
import com.nortavia.pos.databinding.DialogEditInvoiceBinding;
import com.nortavia.pos.databinding.DialogHoldOrderBinding;
import com.nortavia.pos.databinding.FragmentBillingBinding;
import com.nortavia.pos.databinding.SheetCheckoutBinding;
import com.nortavia.pos.databinding.SheetHeldOrdersBinding;
import com.nortavia.pos.license.LicenseManager;
import com.nortavia.pos.print.ReceiptPrinter;
import com.nortavia.pos.ui.MainActivity;
import com.nortavia.pos.ui.billing.BillingViewModel.HeldOrder;
import com.nortavia.pos.ui.commercial.CommercialFragment;
import com.nortavia.pos.ui.products.ProductEditorActivity;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.AppPrefs;
import com.nortavia.pos.util.BottomSheetPopupBuilder;
import com.nortavia.pos.util.CurrencyFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The counter: a product grid filtered by category chip and search, a cart kept by
 * {@link BillingViewModel}, and a checkout sheet that saves the bill and sends its receipt to the
 * printer.
 */
public class BillingFragment extends Fragment {

    /**
     * Null between onDestroyView and the next onCreateView; callbacks that can arrive late check
     * it before touching views.
     */
    private FragmentBillingBinding binding;
    /**
     * Scoped to the activity, so it outlives this fragment's view and keeps the cart across
     * navigation.
     */
    private BillingViewModel vm;
    private ProductAdapter productAdapter;
    /**
     * Read once per view creation and handed to every adapter, so a change in settings shows after
     * the view is rebuilt.
     */
    private String currency;
    /**
     * The latest category list, used both to draw the chips and by categoryName to label cart
     * lines.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Kept across chip redraws so the rebuilt chip row marks the same selection.
     */
    private long selectedCatId = 0; // 0 = all categories

    /** The checkout sheet; kept between openings until the bill is saved. */
    private BottomSheetDialog checkout;
    /**
     * Null whenever no checkout sheet exists; renderCart and renderTotals skip the sheet's views
     * then.
     */
    private SheetCheckoutBinding sheet;
    /**
     * Created together with the sheet and only used while sheet is non-null.
     */
    private CartAdapter cartAdapter;
    /**
     * One of DINE_IN, TAKE_AWAY or DELIVERY; passed to saveBill and reset to DINE_IN when the
     * sheet is dropped.
     */
    private String orderType = "DINE_IN";

    /** The held-orders sheet while it is open. */
    private BottomSheetDialog heldDialog;
    /**
     * Non-null only while the held-orders sheet is showing; its dismiss listener clears it, which
     * stops renderHeld from touching the sheet.
     */
    private SheetHeldOrdersBinding heldSheet;
    private HeldOrderAdapter heldAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager adds the returned root to the container.
        binding = FragmentBillingBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The sale belongs to the POS, so the cart stays while the cashier visits other sections;
        // the grid starts unfiltered, as its chips and search box do.
        vm = new ViewModelProvider(requireActivity()).get(BillingViewModel.class);
        // The view model outlives this view, so the filters are reset to match the empty search
        // box.
        vm.setCategory(0);
        vm.setQuery("");
        currency = AppPrefs.get(requireContext()).getCurrency();

        // The drawer opens only when the host is MainActivity; under any other host the button
        // does nothing.
        binding.buttonHeaderMenu.setOnClickListener(v -> {
            if (requireActivity() instanceof MainActivity) {
                ((MainActivity) requireActivity()).openNavigationDrawer();
            }
        });
        // Loaded asynchronously; the badge fills in when the io lookup posts back.
        showNextInvoiceNumber();
        binding.buttonInvoiceBadge.setOnClickListener(v -> editInvoiceNumber());

        // The business mode is set up in the wizard and changed only in the hidden admin; the
        // chips here just show it.
        boolean cafe = LicenseManager.isCafe(requireContext());
        // Both chips show the mode but are made unclickable, so the cashier cannot switch it here.
        binding.chipModeRetail.setChecked(!cafe);
        binding.chipModeCafe.setChecked(cafe);
        binding.chipModeRetail.setClickable(false);
        binding.chipModeCafe.setClickable(false);

        // A tap adds one unit; a long press opens the editor for that product by id.
        productAdapter = new ProductAdapter(currency, new ProductAdapter.Listener() {
            @Override public void onTap(Product product) { addToCart(product); }
            @Override public void onLongPress(Product product) {
                // The editor restocks a product or makes it available again, sold-out tiles too.
                Intent intent = new Intent(requireContext(), ProductEditorActivity.class);
                intent.putExtra("product_id", product.id);
                startActivity(intent);
            }
        });
        // One column per 130dp of screen width, never fewer than two: 600dp gives 600 / 130 = 4
        // columns, and 200dp gives 1, raised to 2.
        int columns = Math.max(2, getResources().getConfiguration().screenWidthDp / 130);
        binding.recyclerProducts.setLayoutManager(new GridLayoutManager(requireContext(), columns));
        binding.recyclerProducts.setAdapter(productAdapter);

        // Observers are tied to the view lifecycle, so they stop before onDestroyView nulls
        // binding.
        vm.products().observe(getViewLifecycleOwner(), products -> {
            productAdapter.submit(products);
            boolean empty = products == null || products.isEmpty();
            binding.boxEmptyState.setVisibility(empty ? View.VISIBLE : View.GONE);
        });
        vm.categories().observe(getViewLifecycleOwner(), list -> {
            // A null list becomes empty so the chip loop and categoryName never iterate null.
            categories = list == null ? new ArrayList<>() : list;
            renderCategories();
        });
        vm.cart().observe(getViewLifecycleOwner(), this::renderCart);

        binding.inputSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke pushes the whole current text as the query; a null sequence
                // becomes "".
                vm.setQuery(s == null ? "" : s.toString());
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        binding.buttonCheckout.setOnClickListener(v -> {
            // cartCount sums unit quantities, so a cart with lines but all zero quantities counts
            // as empty.
            if (cartCount() == 0) {
                toast("Add a product to the bill first");
                return;
            }
            openCheckout();
        });
        binding.buttonBarHold.setOnClickListener(v -> openHold());
        binding.buttonRetailParked.setOnClickListener(v -> openHeld());
        // Registered last, after the buttons exist, so renderHeld can set the badge on its first
        // call.
        vm.held().observe(getViewLifecycleOwner(), this::renderHeld);
    }

    // ---- grid ----

    private void renderCategories() {
        // The whole row is rebuilt on each selection or list change, so exactly one chip (the one
        // matching selectedCatId) shows as on.
        binding.chipGroupCategories.removeAllViews();
        // The "All" chip uses id 0, the same value that means no category filter.
        addCategoryChip("All", 0);
        for (Category c : categories) addCategoryChip(c.name, c.id);
    }

    private void addCategoryChip(String label, long catId) {
        boolean on = selectedCatId == catId;
        Chip chip = new Chip(requireContext());
        chip.setText(label);
        chip.setCheckable(true);
        chip.setChecked(on);
        chip.setCheckedIconVisible(false);
        chip.setEnsureMinTouchTargetSize(false);
        // A radius far above the chip height renders as a full pill.
        chip.setChipCornerRadius(999f);
        int dark = ContextCompat.getColor(requireContext(), R.color.qt_navy);
        int surface = ContextCompat.getColor(requireContext(), R.color.qt_surface);
        int line = ContextCompat.getColor(requireContext(), R.color.qt_line);
        // Selected chips are filled dark with white text and no stroke; the others get a surface
        // fill with a 2px outline.
        chip.setChipBackgroundColor(ColorStateList.valueOf(on ? dark : surface));
        chip.setChipStrokeColor(ColorStateList.valueOf(on ? dark : line));
        chip.setChipStrokeWidth(on ? 0f : 2f);
        chip.setTextColor(on ? Color.WHITE : ContextCompat.getColor(requireContext(), R.color.qt_ink_2));
        chip.setOnClickListener(v -> {
            // The field, the view model filter and the redraw change together so the grid and the
            // highlighted chip agree.
            selectedCatId = catId;
            vm.setCategory(catId);
            renderCategories();
        });
        binding.chipGroupCategories.addView(chip);
    }

    /**
     * Returns "" when the id is not in the list, including before categories have loaded.
     */
    private String categoryName(long categoryId) {
        for (Category c : categories) if (c.id == categoryId) return c.name;
        return "";
    }

    /** Adds one unit; the view model refuses a product out of stock and caps at the stock. */
    private void addToCart(Product product) {
        // Comparing quantities before and after tells the outcome: after 0 means refused, and
        // after equal to before means the stock cap held, e.g. stock 3 with 3 already in the cart
        // gives before 3, after 3 and the "Only 3" toast.
        int before = vm.cartQtyOf(product.id);
        int after = vm.add(product, categoryName(product.categoryId));
        if (after == 0) {
            toast(product.name + " is out of stock");
        } else if (after == before) {
            toast("Only " + product.stock + " of " + product.name + " in stock");
        }
    }

    // ---- cart ----

    private int cartCount() {
        // Units, not lines: lines with quantities 2 and 3 give 5.
        int n = 0;
        List<CartItem> lines = vm.cart().getValue();
        if (lines != null) for (CartItem c : lines) n += c.qty;
        return n;
    }

    private static String itemsLabel(int n) {
        // 1 gives "1 item"; 0 or any other count gives "n items".
        return n + (n == 1 ? " item" : " items");
    }

    private void renderCart(List<CartItem> lines) {
        // Maps product id to quantity for the grid badges; if two lines share a product id, the
        // later line's quantity wins.
        Map<Long, Integer> quantities = new HashMap<>();
        if (lines != null) for (CartItem c : lines) quantities.put(c.productId, c.qty);
        productAdapter.setCartQuantities(quantities);
        binding.textBarCount.setText(itemsLabel(cartCount()));
        // The sheet's list updates only while the sheet exists; otherwise openCheckout fills it on
        // the next opening.
        if (sheet != null) {
            cartAdapter.submit(lines);
            boolean empty = lines == null || lines.isEmpty();
            sheet.textCartEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        // Called even without a sheet, because the bar total on the main screen depends on the
        // cart too.
        renderTotals();
    }

    // ---- checkout sheet ----

    private void openCheckout() {
        // Built once and reused, so order type, payment and note survive closing and reopening
        // until the bill is saved or held.
        if (checkout == null) buildCheckout();
        // A freshly built cartAdapter is empty, so the current cart is pushed in before the sheet
        // shows.
        renderCart(vm.cart().getValue());
        checkout.show();
    }

    private void buildCheckout() {
        Context ctx = requireContext();
        sheet = SheetCheckoutBinding.inflate(LayoutInflater.from(ctx));
        checkout = new BottomSheetDialog(ctx);
        checkout.setContentView(sheet.getRoot());
        if (checkout.getWindow() != null) {
            // Resizing keeps the discount, note and customer fields above the keyboard.
            checkout.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The container view only exists once the dialog is shown, so its styling and behaviour
        // are set here.
        checkout.setOnShowListener(d -> {
            View container = checkout.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (container != null) {
                // The sheet layout draws its own rounded background.
                container.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(container);
                // Skipping the collapsed state means a drag down dismisses the sheet rather than
                // stopping halfway.
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        cartAdapter = new CartAdapter(currency, new CartAdapter.Listener() {
            @Override public void onQtyChanged(int position, int newQty) {
                List<CartItem> lines = vm.cart().getValue();
                // The position comes from the list, which may be stale against the cart;
                // out-of-range positions are ignored.
                if (lines == null || position < 0 || position >= lines.size()) return;
                CartItem line = lines.get(position);
                // The view model returns the quantity it kept; asking for 5 when only 3 are in
                // stock gives 3, which is above 0 and below 5, so the stock toast shows.
                int got = vm.setQtyCapped(position, newQty);
                if (got > 0 && got < newQty) toast("Only " + line.maxQty() + " of " + line.name + " in stock");
            }
            @Override public void onRemove(int position) {
                // NO_POSITION arrives when a row is tapped while detached or mid-animation.
                if (position != RecyclerView.NO_POSITION) vm.remove(position);
            }
        });
        sheet.recyclerCart.setLayoutManager(new LinearLayoutManager(ctx));
        sheet.recyclerCart.setAdapter(cartAdapter);
        sheet.buttonClearCart.setOnClickListener(v -> {
            vm.clear();
            // Redraws the discount controls from the view model after the clear.
            showDiscount();
        });

        sheet.segOrderDineIn.setOnClickListener(v -> setOrderType("DINE_IN"));
        sheet.segOrderTakeaway.setOnClickListener(v -> setOrderType("TAKE_AWAY"));
        sheet.segOrderDelivery.setOnClickListener(v -> setOrderType("DELIVERY"));
        // Each newly built sheet starts as dine-in with paid selected.
        setOrderType("DINE_IN");

        sheet.segCheckoutPaid.setOnClickListener(v -> setPaid(true));
        sheet.segCheckoutUnpaid.setOnClickListener(v -> setPaid(false));
        setPaid(true);

        // Runs before the discount listeners are attached, so filling the controls from the view
        // model does not write back into it.
        showDiscount();
        sheet.chipGroupDiscount.setOnCheckedStateChangeListener((group, ids) -> {
            // Only the percent chip is checked; any other state, including neither chip, counts as
            // an amount.
            String type = sheet.chipDiscountPercent.isChecked() ? "PERCENT" : "AMOUNT";
            // Setting the chips to the type already held, as showDiscount does after a clear,
            // returns here and keeps the typed value.
            if (type.equals(vm.discountType())) return;
            // A new type starts from no discount, so a percent is never read as an amount.
            vm.setDiscountType(type);
            // Clearing the box fires afterTextChanged, which stores 0 as the discount input
            // through parseAmount.
            sheet.inputDiscount.setText("");
            renderTotals();
        });
        sheet.inputDiscount.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // Every edit is parsed, so partial text such as "12." is stored as 12 and
                // unreadable text as 0.
                vm.setDiscountInput(parseAmount(s.toString()));
                renderTotals();
            }
        });

        sheet.buttonPrint.setOnClickListener(v -> save());
        sheet.buttonHold.setOnClickListener(v -> openHold());
        // The Khata screen's form; the new customer's code goes on this bill.
        sheet.buttonNewCustomer.setOnClickListener(v -> CommercialFragment.addCustomer(ctx, code -> {
            // The sheet may have been dropped before the customer form returns, so the code is
            // written only while it exists.
            if (sheet != null) sheet.inputCustomerCode.setText(String.valueOf(code));
        }));
    }

    /** Puts the view model's discount type and input on the sheet. */
    private void showDiscount() {
        boolean percent = "PERCENT".equals(vm.discountType());
        sheet.chipDiscountAmount.setChecked(!percent);
        sheet.chipDiscountPercent.setChecked(percent);
        double input = vm.discountInput();
        // Commas are stripped so the text reads back through parseAmount, which would otherwise
        // fail on a grouped number and store 0.
        sheet.inputDiscount.setText(input > 0 ? CurrencyFormatter.format(input).replace(",", "") : "");
    }

    private void setOrderType(String type) {
        orderType = type;
        styleSegment(sheet.segOrderDineIn, sheet.textOrderDineIn, "DINE_IN".equals(type));
        styleSegment(sheet.segOrderTakeaway, sheet.textOrderTakeaway, "TAKE_AWAY".equals(type));
        styleSegment(sheet.segOrderDelivery, sheet.textOrderDelivery, "DELIVERY".equals(type));
    }

    private void setPaid(boolean paid) {
        (paid ? sheet.chipPaid : sheet.chipUnpaid).setChecked(true);
        styleSegment(sheet.segCheckoutPaid, sheet.textCheckoutPaid, paid);
        styleSegment(sheet.segCheckoutUnpaid, sheet.textCheckoutUnpaid, !paid);
    }

    private void styleSegment(LinearLayout segment, TextView label, boolean on) {
        // A resource id of 0 removes the background from the unselected segment.
        segment.setBackgroundResource(on ? R.drawable.qt_v2_seg_on : 0);
        label.setTextColor(ContextCompat.getColor(requireContext(), on ? R.color.qt_ink : R.color.qt_ink_muted));
    }

    /** The bill total on the checkout bar and, while the sheet exists, its totals. */
    private void renderTotals() {
        // The bar total updates whether or not the sheet exists, and binding may already be null
        // when this runs late.
        double total = vm.grandTotal();
        if (binding != null) binding.textBarTotal.setText(CurrencyFormatter.withCurrency(currency, total));
        if (sheet == null) return;
        double subtotal = vm.subtotal();
        double discount = vm.discountAmount(subtotal);
        // Tax is taken after the discount: subtotal 1000 with a 100 discount taxes 900.
        double tax = vm.taxAmount(subtotal - discount);
        sheet.textSheetCount.setText(itemsLabel(cartCount()));
        sheet.textSubtotal.setText(CurrencyFormatter.withCurrency(currency, subtotal));
        sheet.textDiscount.setText(CurrencyFormatter.withCurrency(currency, discount));
        sheet.textTax.setText(CurrencyFormatter.withCurrency(currency, tax));
        sheet.textGrandTotal.setText(CurrencyFormatter.withCurrency(currency, total));
        sheet.textHeaderTotal.setText(CurrencyFormatter.withCurrency(currency, total));
    }

    private void save() {
        if (cartCount() == 0) {
            toast("The cart is empty");
            return;
        }
        // JazzCash wins if checked, then card/Raast, and anything else is saved as cash.
        String method = sheet.chipJazzCash.isChecked() ? "JAZZCASH"
                : sheet.chipCardRaast.isChecked() ? "CARD" : "CASH";
        // Blank or invalid input gives 0, which saveBill receives as no customer.
        int code = parseCode(text(sheet.inputCustomerCode));
        // The application context is captured because the save callback can run after this
        // fragment's view is gone.
        Context app = requireContext().getApplicationContext();
        // Disabled so a second tap cannot save the same cart twice while the save is in flight; a
        // successful save drops the whole sheet.
        sheet.buttonPrint.setEnabled(false);
        vm.saveBill(orderType, "", "", "", "", text(sheet.inputOrderNote),
                sheet.chipPaid.isChecked(), method, code,
                (bill, items) -> {
                    // The receipt is printed before the cart is cleared, with the saved bill and
                    // items the callback hands back.
                    ReceiptPrinter.print(app, bill, items);
                    vm.clear();
                    dropCheckout();
                    Toast.makeText(app, "Bill " + bill.invoiceNo + " saved", Toast.LENGTH_SHORT).show();
                    // The badge moves on to the following invoice number only if the view still
                    // exists.
                    if (binding != null) showNextInvoiceNumber();
                });
    }

    /** Closes the checkout sheet for good, so the next bill starts from a fresh one. */
    private void dropCheckout() {
        if (checkout != null) checkout.dismiss();
        // Nulling both fields makes the next openCheckout build a new sheet with default choices.
        checkout = null;
        sheet = null;
        orderType = "DINE_IN";
    }

    // ---- held orders ----

    /** Asks for a name and a table (or none), then holds the cart and clears it. */
    private void openHold() {
        if (cartCount() == 0) {
            toast("Add a product to the bill first");
            return;
        }
        Context ctx = requireContext();
        DialogHoldOrderBinding d = DialogHoldOrderBinding.inflate(LayoutInflater.from(ctx));
        BottomSheetDialog dialog = new BottomSheetDialog(ctx);
        dialog.setContentView(d.getRoot());
        // Shows unit count and subtotal before discount and tax.
        d.textHoldSub.setText(itemsLabel(cartCount()) + " · " + CurrencyFormatter.withCurrency(currency, vm.subtotal()));

        // These four arrays are parallel: index i holds the views for table i + 1.
        FrameLayout[] tiles = {d.tileTable1, d.tileTable2, d.tileTable3, d.tileTable4,
                d.tileTable5, d.tileTable6, d.tileTable7, d.tileTable8};
        TextView[] codes = {d.textTableCode1, d.textTableCode2, d.textTableCode3, d.textTableCode4,
                d.textTableCode5, d.textTableCode6, d.textTableCode7, d.textTableCode8};
        TextView[] states = {d.textTableState1, d.textTableState2, d.textTableState3, d.textTableState4,
                d.textTableState5, d.textTableState6, d.textTableState7, d.textTableState8};
        FrameLayout[] checks = {d.badgeTableCheck1, d.badgeTableCheck2, d.badgeTableCheck3, d.badgeTableCheck4,
                d.badgeTableCheck5, d.badgeTableCheck6, d.badgeTableCheck7, d.badgeTableCheck8};
        // Collects the table of every held order, including "" for orders held without a table.
        List<String> busy = new ArrayList<>();
        for (HeldOrder o : vm.held().getValue()) busy.add(o.table);
        // A one-element array so the click lambdas can change the chosen table; it starts at no
        // table.
        String[] table = {""}; // "" = no table
        Runnable showTable = () -> {
            for (int i = 0; i < tiles.length; i++) {
                // Table i is chosen when the stored string equals i + 1, so "3" lights the third
                // tile and its check.
                boolean on = table[0].equals(String.valueOf(i + 1));
                tiles[i].setBackgroundResource(on ? R.drawable.qt_v2_chip_on : R.drawable.qt_v2_chip_off);
                checks[i].setVisibility(on ? View.VISIBLE : View.GONE);
            }
            d.buttonHoldNoTable.setBackgroundResource(table[0].isEmpty() ? R.drawable.qt_v2_chip_on : R.drawable.qt_v2_chip_off);
        };
        for (int i = 0; i < tiles.length; i++) {
            String number = String.valueOf(i + 1);
            codes[i].setText("T" + number);
            // The label only shows whether a held order uses the table; a held table can still be
            // chosen.
            states[i].setText(busy.contains(number) ? "Held" : "Free");
            tiles[i].setOnClickListener(v -> {
                table[0] = number;
                showTable.run();
            });
        }
        d.buttonHoldNoTable.setOnClickListener(v -> {
            table[0] = "";
            showTable.run();
        });
        showTable.run();

        d.buttonHoldClose.setOnClickListener(v -> dialog.dismiss());
        d.buttonHoldCancel.setOnClickListener(v -> dialog.dismiss());
        d.buttonHoldConfirm.setOnClickListener(v -> {
            String name = text(d.inputHoldName);
            // The name is required and shown as a field error; the dialog stays open.
            if (name.isEmpty()) {
                d.inputHoldNameLayout.setError("Enter a name for this order");
                return;
            }
            // If the view model refuses to hold, the dialog stays open with the entered values.
            if (!vm.hold(name, table[0])) return;
            dialog.dismiss();
            // The cart now lives in the held order, so the checkout sheet is dropped with it.
            dropCheckout();
            toast("Order held: " + name);
        });
        dialog.show();
    }

    /** The held orders, each resumed into the empty cart or deleted. */
    private void openHeld() {
        Context ctx = requireContext();
        // A new sheet and adapter are made on each opening and released on dismiss.
        heldSheet = SheetHeldOrdersBinding.inflate(LayoutInflater.from(ctx));
        heldDialog = new BottomSheetDialog(ctx);
        heldDialog.setContentView(heldSheet.getRoot());
        heldAdapter = new HeldOrderAdapter(currency, new HeldOrderAdapter.Listener() {
            @Override public void onResumeHeld(HeldOrder order) {
                // Resuming is refused while the cart has units, so a live bill is never merged
                // with or replaced by a held one.
                if (cartCount() > 0) {
                    toast("Hold or clear the current bill first");
                    return;
                }
                vm.resume(order);
                if (heldDialog != null) heldDialog.dismiss();
            }
            @Override public void onDeleteHeld(HeldOrder order) { vm.removeHeld(order); }
        });
        heldSheet.recyclerHeld.setLayoutManager(new LinearLayoutManager(ctx));
        heldSheet.recyclerHeld.setAdapter(heldAdapter);
        heldSheet.buttonClearHeld.setOnClickListener(v -> vm.clearHeld());
        heldDialog.setOnDismissListener(dlg -> {
            // With heldSheet null, renderHeld keeps updating only the badge on the main screen.
            heldDialog = null;
            heldSheet = null;
        });
        // Fills the new sheet with the current list before it shows.
        renderHeld(vm.held().getValue());
        heldDialog.show();
    }

    private void renderHeld(List<HeldOrder> orders) {
        // A null list counts as zero orders, which hides the badge and disables clearing.
        int n = orders == null ? 0 : orders.size();
        binding.textRetailParkedBadge.setText(String.valueOf(n));
        binding.textRetailParkedBadge.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        if (heldSheet == null) return;
        heldAdapter.submit(orders);
        heldSheet.textHeldSubtitle.setText(n + (n == 1 ? " order on hold" : " orders on hold"));
        heldSheet.textHeldEmpty.setVisibility(n == 0 ? View.VISIBLE : View.GONE);
        heldSheet.buttonClearHeld.setEnabled(n > 0);
    }

    // ---- invoice number ----

    /** The badge's number is the next invoice's; a number typed here replaces it. */
    private void editInvoiceNumber() {
        Context ctx = requireContext();
        DialogEditInvoiceBinding d = DialogEditInvoiceBinding.inflate(LayoutInflater.from(ctx));
        // The hint copies the badge text as shown, prefix followed by the padded number.
        d.textInvoiceCurrentHint.setText("Next invoice: " + text(binding.textInvoicePrefix) + text(binding.textInvoiceNumber));
        new BottomSheetPopupBuilder(ctx)
                .setTitle("Next invoice number")
                .setView(d.getRoot())
                .setPositiveButton("Save", (dlg, w) -> {
                    int next;
                    try {
                        next = Integer.parseInt(text(d.inputInvoiceNumber));
                    } catch (NumberFormatException e) {
                        // Unreadable input becomes 0, which the check below rejects like any
                        // number under 1.
                        next = 0;
                    }
                    if (next < 1) {
                        toast("Enter a whole number from 1");
                        return;
                    }
                    // The stored value is the last number issued.
                    AppPrefs.get(ctx).setLastInvoiceSeq(next - 1);
                    // The badge reloads from the repository, so it shows what the repository now
                    // previews.
                    if (binding != null) showNextInvoiceNumber();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void showNextInvoiceNumber() {
        // The prefix comes from preferences on the main thread; only the sequence lookup goes to
        // the io executor.
        String prefix = AppPrefs.get(requireContext()).getInvoicePrefix();
        AppExecutors.io().execute(() -> {
            int next = PosApplication.get().repo().nextInvoiceSequencePreview();
            AppExecutors.main().post(() -> {
                // The view may have been destroyed while the lookup ran.
                if (binding == null) return;
                binding.textInvoicePrefix.setText(prefix);
                // Zero-padded to six digits in a fixed locale: 42 shows as "000042".
                binding.textInvoiceNumber.setText(String.format(Locale.US, "%06d", next));
            });
        });
    }

    private static String text(TextView view) {
        // A null text reads as "", and surrounding spaces are trimmed.
        return view.getText() == null ? "" : view.getText().toString().trim();
    }

    /** A number typed by the cashier; blank or unreadable input counts as 0. */
    private static double parseAmount(String s) {
        try {
            // Negatives clamp to 0, and blank or malformed text throws and returns 0, e.g. "-5"
            // and "abc" both give 0.
            return Math.max(0, Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A Khata customer code; blank or unreadable input means no customer (0). */
    private static int parseCode(String s) {
        try {
            // A negative code such as "-3" becomes 0, the same as no customer.
            return Math.max(0, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void toast(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both dialogs are dismissed with the view so they never outlive it; dismissing heldDialog
        // also runs its listener, clearing heldSheet.
        if (checkout != null) checkout.dismiss();
        if (heldDialog != null) heldDialog.dismiss();
        // The checkout sheet is discarded here, so a rebuilt view starts with a fresh sheet and
        // default choices.
        checkout = null;
        sheet = null;
        binding = null;
    }
}
