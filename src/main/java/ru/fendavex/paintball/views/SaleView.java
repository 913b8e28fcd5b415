/*
 * Couples a Sale record with a Goods record so both can be read together; the constructor stores
 * the two references without checks.
 */
package ru.fendavex.paintball.views;

import ru.fendavex.paintball.database.models.Goods;
import ru.fendavex.paintball.database.models.Sale;

/**
 * Sale with info about goods.
 */
public class SaleView {

    public Sale mSale;

    public Goods mGoods;

    public SaleView(Sale sale, Goods goods) {
        this.mSale = sale;
        this.mGoods = goods;
    }
}
