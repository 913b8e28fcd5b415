/*
 * An inventory item with name, brand, price, stock count and a type code, plus four comparators
 * for sorting lists: brand and name sort A to Z, while stock and price sort highest first.
 */
package ru.fendavex.paintball.database.models;

import java.util.Comparator;

public class Goods extends BaseModel {
    private String mName;
    private String mBrand;
    private float mPrice;
    private int mInStock;
    private int mType;

    /**
     * The full constructor fills the BaseModel fields as well; note that amount and type come
     * before price here, while the short constructor takes price first.
     */
    public Goods(long id, long serverId, boolean active, String code, boolean modified, String name, String brand,
                 int amount, int type, float price) {
        super(id, serverId, active, code, modified);
        mName = name;
        mBrand = brand;
        mPrice = price;
        mInStock = amount;
        mType = type;
    }

    public Goods(String name, String brand, float price, int amount, int type) {
        mName = name;
        mBrand = brand;
        mPrice = price;
        mInStock = amount;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public float getPrice() {
        return mPrice;
    }

    public void setPrice(float price) {
        mPrice = price;
    }

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String brand) {
        mBrand = brand;
    }

    public int getInStock() {
        return mInStock;
    }

    public void setInStock(int inStock) {
        mInStock = inStock;
    }

    /**
     * Adds to the current count, so a negative amount lowers stock; the result is not checked
     * against zero.
     */
    public void addInStock(int amount) {
        mInStock += amount;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public static class BrandComparator implements Comparator<Goods> {
        @Override
        public int compare(Goods goods, Goods goods2) {
            // Uses String.compareTo, so ordering is case-sensitive and a null brand on either item
            // throws NullPointerException.
            return goods.mBrand.compareTo(goods2.mBrand);
        }

        /**
         * Delegates to Object.equals, so two comparator instances are equal only when they are the
         * same object.
         */
        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }
    }

    public static class NameComparator implements Comparator<Goods> {
        @Override
        public int compare(Goods goods, Goods goods2) {
            return goods.mName.compareTo(goods2.mName);
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }
    }

    public static class StockComparator implements Comparator<Goods> {
        @Override
        public int compare(Goods goods, Goods goods2) {
            // The signs are reversed to sort descending: with stocks 5 and 3 this returns -1,
            // placing the item with 5 first.
            return goods.mInStock < goods2.mInStock ? 1 : goods.mInStock > goods2.mInStock ? -1 : 0;
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }
    }

    public static class PriceComparator implements Comparator<Goods> {
        @Override
        public int compare(Goods goods, Goods goods2) {
            // Also descending; because NaN fails both comparisons, a NaN price compares as equal
            // to any other price.
            return goods.mPrice < goods2.mPrice ? 1 : goods.mPrice > goods2.mPrice ? -1 : 0;
        }

        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }
    }
}
