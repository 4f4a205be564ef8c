package com.nortavia.pos.data.model;

import com.nortavia.pos.data.entity.Product;

/** A single line in the POS cart. Mutable qty; price/category are a snapshot. */
public class CartItem {
    public final long productId;
    public final String name;
    public final String categoryName;
    public final double price;
    public String imageUri;
    public int qty;

    /** Stock snapshot taken when item was added; caps qty. -1 = untracked. */
    public int stock = -1;
    public int minimumStock = 5;

    public CartItem(long productId, String name, String categoryName, double price, int qty) {
        this.productId = productId;
        this.name = name;
        this.categoryName = categoryName;
        this.price = price;
        this.imageUri = null;
        // Quantities below 1 become 1, so a line built here never starts at zero or negative.
        this.qty = Math.max(1, qty);
    }

    public CartItem(Product product, String categoryName) {
        this.productId = product.id;
        this.name = product.name;
        this.categoryName = categoryName;
        this.price = product.price;
        this.imageUri = product.imageUri;
        this.stock = product.stock;
        this.minimumStock = product.minimumStock;
        this.qty = 1;
    }

    /**
     * Copies the image, qty, stock snapshot and minimumStock, which the five-argument constructor
     * would otherwise reset to null, at least 1, -1 and 5.
     */
    public CartItem copy() {
        CartItem c = new CartItem(productId, name, categoryName, price, qty);
        c.imageUri = imageUri;
        c.qty = qty;
        c.stock = stock;
        c.minimumStock = minimumStock;
        return c;
    }

    /** Effective max qty the cart will allow. -1 means untracked => no cap. */
    public int maxQty() { return stock >= 0 ? stock : Integer.MAX_VALUE; }

    /** Add `delta` to qty, clamped to maxQty. Returns the resulting qty. */
    public int increaseBy(int delta) {
        // A zero or negative delta leaves qty unchanged, so this method only ever raises qty.
        if (delta <= 0) return qty;
        // Widened to long so qty plus delta cannot wrap negative before the clamp. Example: stock
        // 10, qty 8, delta 5 gives 10.
        long next = (long) qty + delta;
        qty = (int) Math.min(next, maxQty());
        return qty;
    }

    /** Returns the requested qty clamped to [0, maxQty]; qty itself is not changed. */
    public int clamp(int requested) {
        // Example: with stock 3, requested 5 gives 3, and untracked stock returns 5 as is.
        if (requested <= 0) return 0;
        return Math.min(requested, maxQty());
    }

    public double total() { return price * qty; }
}
