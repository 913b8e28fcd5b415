/*
 * Bundles one player with a bill total, the paid part of it and a list of SaleView entries, and
 * stores the list reference as it is given.
 */
package ru.fendavex.paintball.views;

import java.util.List;

import ru.fendavex.paintball.database.models.Player;

public class PlayerSalesView {

    public Player mPlayer;

    public float mBill;

    public float mPaidBill;

    public List<SaleView> mSalesList;

    public PlayerSalesView(Player player, float bill, float paidBill, List<SaleView> salesList) {
        this.mPlayer = player;
        this.mBill = bill;
        this.mPaidBill = paidBill;
        this.mSalesList = salesList;
    }
}
