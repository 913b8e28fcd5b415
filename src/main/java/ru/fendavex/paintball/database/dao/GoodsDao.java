/*
 * Manages goods stock rows with hand-written column mapping and a shared singleton instance.
 * moveGood shifts one unit of an item to another goods type. It decrements the source row, then
 * either increments a matching live row of the target type or turns the source object into a new
 * one-unit row. create and createContentValues use the same column set, with _ID read but not
 * written.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.models.Goods;

public class GoodsDao extends BaseDao<Goods> {
    @Override
    protected Uri getContentUri() {
        return Contract.GoodsModel.CONTENT_URI;
    }

    /**
     * Created lazily in getInstance; the private constructor leaves callers only the shared
     * instance.
     */
    private static GoodsDao mInstance;

    private GoodsDao() {
        super();
    }

    public static synchronized GoodsDao getInstance() {
        if (mInstance == null) {
            mInstance = new GoodsDao();
        }

        return mInstance;
    }

    public void moveGood(Goods item, int targetType) {
        // Nothing happens for a null item or one with no stock left, so stock never drops below
        // zero here.
        if (item == null || item.getInStock() <= 0) {
            return;
        }

        item.addInStock(-1);
        // Stock reaching zero marks the row deleted: 1 in stock becomes 0 and deleted, while 3
        // becomes 2 and stays live.
        item.setDeleted(item.getInStock() == 0);

        GoodsDao.getInstance().save(item, null);

        // Name and brand are matched as escaped SQL literals, and String.valueOf turns a null into
        // the text "null". Only the first match is used.
        List<Goods> targetItems = GoodsDao.getInstance().getList(
                "goods_name = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.getName())) + " and " +
                        "goods_brand = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.getBrand())) + " and " +
                        "goods_type = " + targetType +
                        " and deleted = 0",
                null);

        if (targetItems.size() > 0) {
            Goods targetItem = targetItems.get(0);
            targetItem.addInStock(1);
            GoodsDao.getInstance().save(targetItem, null);
        } else {
            // The object just saved as the source is reused for the target, with its id set to -1,
            // the target type, one unit and the deleted flag cleared.
            item.setId(-1L);
            item.setType(targetType);
            item.setInStock(1);
            item.setDeleted(false);
            GoodsDao.getInstance().save(item, null);
        }
    }

    @Override
    protected Goods create(Cursor cursor) {
        // Booleans are stored as integers, and only the value 1 reads as true.
        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        int deletedInt = cursor.getInt(cursor.getColumnIndex("deleted"));
        String token = cursor.getString(cursor.getColumnIndex("token"));
        int isDirty = cursor.getInt(cursor.getColumnIndex("is_dirty"));
        long timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));

        String name = cursor.getString(cursor.getColumnIndex("goods_name"));
        String brand = cursor.getString(cursor.getColumnIndex("goods_brand"));
        float price = cursor.getFloat(cursor.getColumnIndex("goods_price"));
        int inStock = cursor.getInt(cursor.getColumnIndex("goods_in_stock"));
        int type = cursor.getInt(cursor.getColumnIndex("goods_type"));
        return new Goods(id, timeStamp, isDirty == 1, token, deletedInt == 1, name, brand, inStock, type, price);
    }

    @Override
    protected ContentValues createContentValues(Goods entity) {
        ContentValues values = new ContentValues();

        values.put("goods_name", entity.getName());
        values.put("goods_brand", entity.getBrand());
        values.put("goods_price", entity.getPrice());
        values.put("goods_in_stock", entity.getInStock());
        values.put("goods_type", entity.getType());

        values.put("deleted", entity.isDeleted());
        values.put("token", entity.getToken());
        values.put("is_dirty", entity.isDirty());
        values.put("timestamp", entity.getTimeStamp());

        return values;
    }
}
