/*
 * Plain holder for one category's total amount and quantity.
 */
package com.nortavia.pos.data.model;

public class CategoryTotal {
    public String category;
    public double amount;
    public int qty;
}
