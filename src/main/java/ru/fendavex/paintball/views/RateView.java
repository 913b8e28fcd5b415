/*
 * Describes one goods item for a rates list (id, name, brand, stock count, sales count and price)
 * and supplies comparators to sort such lists. Price, sales and stock sort from largest to
 * smallest, while brand and name sort alphabetically. getId implements Idable from mId.
 */
package ru.fendavex.paintball.views;

import java.util.Comparator;

import ru.fendavex.paintball.adapters.Idable;

/**
 * Info about a Goods.
 */
public class RateView implements Idable{

    public long mId;

    public String mName;

    public String mBrand;

    public int mInStock;

    public int mSales;

    public float mPrice;

    public RateView(long id, String name, String brand, int inStock, int sales, float price) {
        this.mId = id;
        this.mName = name;
        this.mBrand = brand;
        this.mInStock = inStock;
        this.mSales = sales;
        this.mPrice = price;
    }

    @Override
    public long getId() {
        return mId;
    }

    public static class PriceComparator implements Comparator<RateView> {

        @Override
        public int compare(RateView lhs, RateView rhs) {
            // Returns 1 when lhs is cheaper, so pricier items come first: prices 10 and 25 are
            // ordered 25, 10. NaN prices compare as equal to all.
            return (lhs.mPrice < rhs.mPrice) ? 1 : ((lhs.mPrice > rhs.mPrice) ? -1 : 0);
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    public static class SalesComparator implements Comparator<RateView> {

        @Override
        public int compare(RateView lhs, RateView rhs) {
            // Same inversion for sale counts: an item sold 40 times comes before one sold 7 times.
            return (lhs.mSales < rhs.mSales) ? 1 : ((lhs.mSales > rhs.mSales) ? -1 : 0);
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    public static class StockComparator implements Comparator<RateView> {

        @Override
        public int compare(RateView lhs, RateView rhs) {
            // Largest stock first; equal counts return 0 and keep their order under a stable sort
            // such as Collections.sort.
            return (lhs.mInStock < rhs.mInStock) ? 1 : ((lhs.mInStock > rhs.mInStock) ? -1 : 0);
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    public static class BrandComparator implements Comparator<RateView> {

        @Override
        public int compare(RateView lhs, RateView rhs) {
            // Case-sensitive and ascending; a null brand on either side throws.
            return lhs.mBrand.compareTo(rhs.mBrand);
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }

    public static class NameComparator implements Comparator<RateView> {

        @Override
        public int compare(RateView lhs, RateView rhs) {
            // Alphabetical by name and case-sensitive, so uppercase letters sort before lowercase
            // ones.
            return lhs.mName.compareTo(rhs.mName);
        }

        @Override
        public boolean equals(Object object) {
            return super.equals(object);
        }
    }
}
