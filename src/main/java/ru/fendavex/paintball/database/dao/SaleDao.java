/*
 * Records sales of goods to players within a game, with a shared singleton instance and
 * hand-written column mapping. createOrUpdate adds one unit to the open (unpaid, live) sale for a
 * game, player and goods. setPaid prices a sale from the current goods price via GoodsDao.
 * setGamePaid pays each open sale of a game, then closes the game through GameDao.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.List;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.models.Game;
import ru.fendavex.paintball.database.models.Goods;
import ru.fendavex.paintball.database.models.Sale;

public class SaleDao extends BaseDao<Sale> {
    @Override
    protected Uri getContentUri() {
        return Contract.SaleModel.CONTENT_URI;
    }

    /**
     * Created lazily in getInstance behind the private constructor.
     */
    private static SaleDao mInstance;

    private SaleDao() {
        super();
    }

    public static synchronized SaleDao getInstance() {
        if (mInstance == null) {
            mInstance = new SaleDao();
        }

        return mInstance;
    }

    @Override
    protected Sale create(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        int deletedInt = cursor.getInt(cursor.getColumnIndex("deleted"));
        String token = cursor.getString(cursor.getColumnIndex("token"));
        int isDirty = cursor.getInt(cursor.getColumnIndex("is_dirty"));
        long timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));

        long idGame = cursor.getLong(cursor.getColumnIndex("game_sales_id_game"));
        long idPlayer = cursor.getLong(cursor.getColumnIndex("game_sales_id_player"));
        long idGoods = cursor.getLong(cursor.getColumnIndex("game_sales_id_goods"));
        int amount = cursor.getInt(cursor.getColumnIndex("game_sales_amount"));
        // The paid, deleted and is_dirty flags are integers in the table, and only 1 reads as
        // true.
        int paidInt = cursor.getInt(cursor.getColumnIndex("game_sales_paid"));
        float bill = cursor.getFloat(cursor.getColumnIndex("game_sales_bill"));

        return new Sale(id, timeStamp, isDirty == 1, token, deletedInt == 1, idGame, idPlayer, idGoods, amount, paidInt == 1, bill);
    }

    @Override
    protected ContentValues createContentValues(Sale entity) {
        ContentValues values = new ContentValues();

        values.put("game_sales_id_game", entity.getIdGame());
        values.put("game_sales_id_player", entity.getIdPlayer());
        values.put("game_sales_id_goods", entity.getIdGoods());
        values.put("game_sales_amount", entity.getAmount());
        values.put("game_sales_paid", entity.isPaid());
        values.put("game_sales_bill", entity.getBill());

        values.put("deleted", entity.isDeleted());
        values.put("token", entity.getToken());
        values.put("is_dirty", entity.isDirty());
        values.put("timestamp", entity.getTimeStamp());

        return values;
    }

    public void createOrUpdate(long idGame, long idPlayer, long idGoods) {
        // Paid or deleted sales are never reused, so a new unpaid sale is started once the earlier
        // ones have been paid.
        List<Sale> items = getList(
                Contract.SaleModel.getGamePlayerSelection(idGame, idPlayer)
                        + " and game_sales_paid = 0 and deleted = 0 and game_sales_id_goods = " + idGoods, null);
        Sale item;
        if (items.isEmpty()) {
            item = new Sale(idGame, idPlayer, idGoods, 0);
        } else {
            item = items.get(0);
        }
        // Each call adds exactly one unit, whether the sale was found or just built.
        item.setAmount(item.getAmount() + 1);
        save(item, null);
    }

    public void setPaid(Sale sale) {
        // Already-paid sales keep their bill, so paying twice does not recompute it.
        if (sale == null || sale.isPaid()) {
            return;
        }

        Goods goods = GoodsDao.getInstance().getItem(sale.getIdGoods());
        if (goods == null) {
            // Товар не найден, продажу игнорируем
            return;
        }

        sale.setPaid(true);
        // The bill uses the goods price at payment time, not at sale time: a price of 2.5 and an
        // amount of 3 give 7.5.
        sale.setBill(goods.getPrice() * 1f * sale.getAmount());

        save(sale, null);
    }

    public void setGamePaid(Game game) {
        List<Sale> sales = getList(
                Contract.SaleModel.getGameSelection(game.getId())
                        + " and game_sales_paid = 0 and deleted = 0",
                null);

        // Sales whose goods no longer exist stay unpaid, yet the game is still closed below.
        for (Sale sale : sales) {
            setPaid(sale);
        }

        game.setStatus(Contract.GameModel.STATUS_CLOSED);
        // Closing the game also resets its deposit to 0 before the game is saved.
        game.setDeposited(0);
        GameDao.getInstance().save(game, null);
    }
}
