/*
 * Plain holder for one product name's total quantity and amount.
 */
package com.nortavia.pos.data.model;

public class ProductTotal {
    public String name;
    public int qty;
    public double amount;
}
