/*
 * Plain holder pairing an order count with discount and sales totals.
 */
package com.nortavia.pos.data.model;

public class DiscountSummary {
    public int orders;
    public double discount;
    public double sales;
}
