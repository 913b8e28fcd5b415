package ru.fendavex.paintball.database.models;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.adapters.Idable;
import ru.fendavex.paintball.database.Contract;

public class GoodsType implements Idable {
    private int mType;
    private String mTypeName;

    /**
     * Product, rental and charge are the type values for rates. GOODS_TYPE_CHARGE appears only
     * here, not in the inventory list.
     */
    public static List<GoodsType> getList(Context context) {
        List<GoodsType> types = new ArrayList<>();
        types.add(new GoodsType(Contract.GoodsModel.GOODS_TYPE_PRODUCT, context.getString(R.string.rate_type_product)));
        types.add(new GoodsType(Contract.GoodsModel.GOODS_TYPE_RENTAL, context.getString(R.string.rate_type_rental)));
        types.add(new GoodsType(Contract.GoodsModel.GOODS_TYPE_CHARGE, context.getString(R.string.rate_type_charges)));
        return types;
    }

    /**
     * GOODS_TYPE_DAMAGED appears only in the inventory list, so a rate list can't select it.
     * Labels are read again on each call, following the current locale.
     */
    public static List<GoodsType> getInventoryList(Context context) {
        List<GoodsType> types = new ArrayList<>();
        types.add(new GoodsType(Contract.GoodsModel.GOODS_TYPE_PRODUCT, context.getString(R.string.inventory_type_product)));
        types.add(new GoodsType(Contract.GoodsModel.GOODS_TYPE_RENTAL, context.getString(R.string.inventory_type_rental)));
        types.add(new GoodsType(Contract.GoodsModel.GOODS_TYPE_DAMAGED, context.getString(R.string.inventory_type_damaged)));
        return types;
    }

    GoodsType(int type, String typeName) {
        mType = type;
        mTypeName = typeName;
    }

    @Override
    public String toString() {
        return mTypeName;
    }

    /**
     * The Idable id is the type code itself, so ids here are GOODS_TYPE_* values, not database row
     * ids.
     */
    @Override
    public long getId() {
        return mType;
    }

    public int getType() {
        return mType;
    }
}
