/*
 * Loads inventory rating rows from the inventory-rate view using the caller's selection, one
 * RateView per goods item with its name, brand, stock, sales count and turnover. A single
 * force-load observer is registered with both the goods and sale DAO singletons, so a change from
 * either one reloads the list, and onReset unregisters it from both. The last result is cached and
 * redelivered when the loader restarts.
 */
package ru.fendavex.paintball.loaders;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.dao.GoodsDao;
import ru.fendavex.paintball.database.dao.SaleDao;
import ru.fendavex.paintball.views.RateView;

public class RateViewLoader extends AsyncTaskLoader<List<RateView>> {
    private static final String TAG = RateViewLoader.class.getSimpleName();
    private String mSelection;
    private List<RateView> mData;

    private ForceLoadContentObserver mObserver;

    public RateViewLoader(Context context, String selection) {
        super(context);
        mSelection = selection;

        mObserver = new ForceLoadContentObserver();
        GoodsDao.getInstance().registerContentObserver(mObserver);
        SaleDao.getInstance().registerContentObserver(mObserver);
    }

    @Override
    public List<RateView> loadInBackground() {
        List<RateView> list = new ArrayList<>();
        // Neither a projection nor a sort order is passed, so the list comes back in whatever
        // order the view returns; an empty cursor gives an empty list.
        Cursor cursor = getContext().getContentResolver().query(Contract.InventoryRateViewModel.CONTENT_URI, null, mSelection, null, null);
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex("inventory_rate_goods_id"));
            String name = cursor.getString(cursor.getColumnIndex("inventory_rate_goods_name"));
            String brand = cursor.getString(cursor.getColumnIndex("inventory_rate_goods_brand"));
            int inStock = cursor.getInt(cursor.getColumnIndex("inventory_rate_goods_in_stock"));
            int sales = cursor.getInt(cursor.getColumnIndex("inventory_rate_goods_sales"));
            // The turnover argument is filled from the inventory_rate_goods_price column.
            float turnover = cursor.getFloat(cursor.getColumnIndex("inventory_rate_goods_price"));
            list.add(new RateView(id, name, brand, inStock, sales, turnover));
        }
        cursor.close();
        return list;
    }

    @Override
    public void deliverResult(List<RateView> data) {
        mData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        mData = null;

        if (mObserver != null) {
            GoodsDao.getInstance().unregisterContentObserver(mObserver);
            SaleDao.getInstance().unregisterContentObserver(mObserver);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }

        if (takeContentChanged() || mData == null) {
            // A cached list is delivered first. A new query runs only if the observer flagged a
            // change while the loader was stopped, or if nothing is cached.
            forceLoad();
        }
    }
}
