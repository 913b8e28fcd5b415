/*
 * Pairs a date value with a sales total and a booking figure, as a plain holder whose public
 * fields the constructor sets.
 */
package ru.fendavex.paintball.views;

public class RevenueView {

    public long mDate;

    public float mSales;

    public int mBooking;

    public RevenueView(long date, float sales, int booking) {
        this.mDate = date;
        this.mSales = sales;
        this.mBooking = booking;
    }
}
