package com.nortavia.pos.ui.billing;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.nortavia.pos.data.entity.Bill;
import com.nortavia.pos.data.entity.BillItem;
import com.nortavia.pos.data.entity.Category;
import com.nortavia.pos.data.entity.Product;
import com.nortavia.pos.data.model.CartItem;
import com.nortavia.pos.data.PosRepository;
import com.nortavia.pos.PosApplication;
import com.nortavia.pos.util.AppExecutors;
import com.nortavia.pos.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Holds the billing screen state: the product filter, the cart lines and the order-level discount.
 * Cart edits work on a copy from current() and then publish it with setValue, so observers always
 * receive a new list instance.
 */
public class BillingViewModel extends AndroidViewModel {

    private final PosRepository repo;
    private final AppPrefs prefs;
    private final LiveData<List<Category>> categories;
    private final LiveData<List<Product>> products;

    /**
     * The starting key "0|" stands for category 0 with an empty query, which matches the initial
     * categoryId and query fields.
     */
    private final MutableLiveData<String> filter = new MutableLiveData<>("0|");
    private final MutableLiveData<List<CartItem>> cart = new MutableLiveData<>(new ArrayList<>());

    private long categoryId = 0;
    private String query = "";
    private double orderDiscountInput = 0;
    private String orderDiscountType = "AMOUNT";

    public BillingViewModel(Application app) {
        super(app);
        repo = PosApplication.get().repo();
        prefs = AppPrefs.get(app);
        categories = repo.observeCategories();
        // The filter key is "<categoryId>|<query>".
        products = Transformations.switchMap(filter, (Function1<String, LiveData<List<Product>>>) key -> {
            // A limit of 2 keeps any '|' inside the query. For example, "3|a|b" gives category 3
            // and query "a|b".
            String[] parts = key.split("\\|", 2);
            long cat = Long.parseLong(parts[0]);
            String q = parts.length > 1 ? parts[1] : "";
            return repo.observeProducts(cat, q);
        });
    }

    public LiveData<List<Product>> products() { return products; }
    public LiveData<List<Category>> categories() { return categories; }
    public LiveData<List<CartItem>> cart() { return cart; }

    public void setCategory(long id) {
        categoryId = id;
        filter.setValue(categoryId + "|" + query);
    }

    public void setQuery(String q) {
        // A null query becomes "". The query is trimmed, so a whitespace-only query filters the
        // same way as an empty one.
        query = q == null ? "" : q.trim();
        filter.setValue(categoryId + "|" + query);
    }

    /** Units of a product currently in the cart (0 if absent). */
    public int cartQtyOf(long productId) {
        for (CartItem i : current()) if (i.productId == productId) return i.qty;
        return 0;
    }

    /** Returns the resulting quantity in the cart after the add. */
    public int add(Product p, String categoryName) {
        return addQty(p, categoryName, 1);
    }

    /** Set an absolute quantity on an existing cart line. qty <= 0 removes the line. */
    public void setQty(int index, int qty) {
        setQtyCapped(index, qty);
    }

    /** Set an absolute quantity on an existing cart line, clamped by the line's own cap. Returns the
     * new in-cart quantity (0 if the line was removed or the index is invalid). */
    public int setQtyCapped(int index, int qty) {
        List<CartItem> list = current();
        if (index < 0 || index >= list.size()) return 0;
        CartItem it = list.get(index);
        // The line's own cap may lower the request. Any result of 0 or less removes the line.
        int capped = it.clamp(qty);
        if (capped <= 0) {
            // Remove the line.
            list.remove(index);
            cart.setValue(list);
            return 0;
        }
        it.qty = capped;
        cart.setValue(list);
        return capped;
    }

    public void remove(int index) {
        setQty(index, 0);
    }

    public void clear() {
        cart.setValue(new ArrayList<>());
        orderDiscountInput = 0;
        orderDiscountType = "AMOUNT";
    }

    /** Add {@code qty} units of a product to the cart; the line's increaseBy applies its cap. A
     * product not yet in the cart with stock 0 is not added. Returns the in-cart qty after the add. */
    public int addQty(Product p, String categoryName, int qty) {
        // A negative qty counts as 0. In that case the cart is left untouched and the current
        // quantity is reported.
        int toAdd = Math.max(0, qty);
        if (toAdd == 0) return cartQtyOf(p.id);
        List<CartItem> list = current();
        for (CartItem it : list) {
            if (it.productId == p.id) {
                // Re-sync the stock snapshot in case it changed, then grow within the cap.
                it.stock = p.stock;
                it.minimumStock = p.minimumStock;
                int result = it.increaseBy(toAdd);
                cart.setValue(list);
                return result;
            }
        }
        // Only a stock of exactly 0 blocks a new line. An untracked stock of -1 is let through.
        // Lines already in the cart rely on increaseBy's cap instead.
        if (p.stock == 0) return 0; // out of stock — never allow
        CartItem created = new CartItem(p, categoryName);
        // Start from 0, whatever the constructor set, so the line ends up holding exactly the
        // capped toAdd.
        created.qty = 0;
        created.increaseBy(toAdd);
        // If the cap allows no units, the line is not added.
        if (created.qty <= 0) return 0;
        list.add(created);
        cart.setValue(list);
        return created.qty;
    }

    /** Deep snapshot of the current cart. */
    public List<CartItem> snapshot() {
        List<CartItem> out = new ArrayList<>();
        for (CartItem i : current()) out.add(i.copy());
        return out;
    }

    /** Replace the cart with a copy of a previously captured snapshot. */
    public void restore(List<CartItem> snapshot) {
        List<CartItem> out = new ArrayList<>();
        if (snapshot != null) for (CartItem i : snapshot) out.add(i.copy());
        cart.setValue(out);
    }

    // ---- Held orders ----

    /** An order put on hold at the counter: a name, a table ("" for none) and its cart. */
    public static class HeldOrder {
        public final String name;
        public final String table;
        public final List<CartItem> items;

        HeldOrder(String name, String table, List<CartItem> items) {
            this.name = name;
            this.table = table;
            this.items = items;
        }

        public int count() {
            int n = 0;
            for (CartItem i : items) n += i.qty;
            return n;
        }

        public double total() {
            double s = 0;
            for (CartItem i : items) s += i.total();
            return s;
        }
    }

    /** Held orders last as long as this view model, which the POS activity owns. */
    private final MutableLiveData<List<HeldOrder>> held = new MutableLiveData<>(new ArrayList<>());

    public LiveData<List<HeldOrder>> held() { return held; }

    /** Holds a snapshot of the cart and clears it; an empty cart is not held. */
    public boolean hold(String name, String table) {
        List<CartItem> items = snapshot();
        if (items.isEmpty()) return false;
        List<HeldOrder> list = new ArrayList<>(held.getValue());
        list.add(new HeldOrder(name, table, items));
        held.setValue(list);
        clear();
        return true;
    }

    /** Puts a held order back in the cart and takes it off the list. */
    public void resume(HeldOrder order) {
        restore(order.items);
        removeHeld(order);
    }

    public void removeHeld(HeldOrder order) {
        List<HeldOrder> list = new ArrayList<>(held.getValue());
        list.remove(order);
        held.setValue(list);
    }

    public void clearHeld() {
        held.setValue(new ArrayList<>());
    }

    private List<CartItem> current() {
        List<CartItem> v = cart.getValue();
        // A null cart value reads as empty. The returned copy can be edited freely before it is
        // published.
        return v == null ? new ArrayList<>() : new ArrayList<>(v);
    }

    // ---- Order-level discount ----

    public double subtotal() {
        double s = 0;
        for (CartItem i : current()) s += i.total();
        return s;
    }

    /** Order-level discount semantics. "AMOUNT" = an absolute currency amount; "PERCENT" = a
     * percentage of the subtotal (clamped to 100). */
    public void setDiscountType(String type) {
        // Any other value, including null, means AMOUNT. Switching type resets the input so that a
        // percentage is never reused as an amount.
        orderDiscountType = "PERCENT".equals(type)
                ? "PERCENT" : "AMOUNT";
        orderDiscountInput = 0;
    }

    public String discountType() { return orderDiscountType; }

    public double discountInput() { return orderDiscountInput; }

    public void setDiscountInput(double value) {
        orderDiscountInput = Math.max(0, value);
    }

    /** Discount currency amount for the current input, clamped to the subtotal. */
    public double discountAmount(double subtotal) {
        // Example: with a subtotal of 200, PERCENT 150 is clamped to 100% and gives 200, and
        // AMOUNT 250 is capped at 200.
        if (subtotal <= 0 || orderDiscountInput <= 0) return 0;
        double d;
        if ("PERCENT".equals(orderDiscountType)) {
            double percent = Math.min(100, orderDiscountInput);
            d = subtotal * percent / 100d;
        } else {
            d = orderDiscountInput;
        }
        return Math.min(subtotal, Math.max(0, d));
    }

    public double taxAmount(double taxable) {
        // Tax is applied after the discount. Example: subtotal 100, discount 10 and tax 5% give a
        // taxable 90, tax 4.5 and a total of 94.5.
        return taxable * prefs.getTaxPercent() / 100d;
    }

    public double grandTotal() {
        double sub = subtotal();
        double discount = discountAmount(sub);
        double taxable = sub - discount;
        return taxable + taxAmount(taxable);
    }

    public interface SaveCallback {
        void onSaved(Bill bill, List<BillItem> items);
    }

    /** Persists the bill off the main thread and reports back on the main thread. */
    public void saveBill(String orderType, String tableNo, String customerName, String customerPhone,
                         String address, String notes, boolean paid, String paymentMethod,
                         int customerCode,
                         SaveCallback callback) {
        List<CartItem> items = current();
        // With an empty cart nothing is saved and the callback is never called.
        if (items.isEmpty()) return;

        double subtotal = subtotal();
        double discount = discountAmount(subtotal);
        double taxable = subtotal - discount;
        double tax = taxAmount(taxable);

        Bill bill = new Bill();
        bill.createdAt = System.currentTimeMillis();
        bill.orderType = orderType;
        bill.tableNo = tableNo;
        bill.customerName = customerName;
        bill.customerPhone = customerPhone;
        bill.address = address;
        bill.notes = notes;
        bill.customerCode = Math.max(0, customerCode);
        bill.subtotal = subtotal;
        bill.discount = discount;
        bill.discountAmount = discount;
        bill.discountType = orderDiscountType;
        // This is clamped the same way as in discountAmount, so the stored percentage matches the
        // stored amount.
        bill.discountPercentage = "PERCENT".equals(orderDiscountType)
                ? Math.min(100, orderDiscountInput) : 0;
        bill.tax = tax;
        bill.total = taxable + tax;
        bill.paid = paid;
        // Blank or missing payment method falls back to "CASH".
        bill.paymentMethod = (paymentMethod == null || paymentMethod.trim().isEmpty())
                ? "CASH" : paymentMethod;

        List<BillItem> itemList = new ArrayList<>();
        for (CartItem c : items) {
            BillItem bi = new BillItem();
            bi.productId = c.productId;
            bi.name = c.name;
            bi.categoryName = c.categoryName;
            bi.price = c.price;
            bi.qty = c.qty;
            itemList.add(bi);
        }

        AppExecutors.io().execute(() -> {
            long id = repo.saveBillBlocking(bill, itemList);
            // The id is set before posting, so the callback receives the bill carrying its saved
            // id.
            bill.id = id;
            AppExecutors.main().post(() -> callback.onSaved(bill, itemList));
        });
    }
}
