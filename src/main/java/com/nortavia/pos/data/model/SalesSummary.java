/*
 * Plain holder for order counts split paid and unpaid, plus revenue.
 */
package com.nortavia.pos.data.model;

public class SalesSummary {
    public int orders;
    public int paidCount;
    public int unpaidCount;
    public double revenue;
    public double unpaidAmount;
}
