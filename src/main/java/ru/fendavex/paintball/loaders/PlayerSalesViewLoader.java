/*
 * Groups a game's sales by player. For each non-deleted player of the given game, ordered by
 * player_name, it collects the player's non-deleted sales, pairs each sale with its goods, and
 * sums the paid and unpaid amounts into a PlayerSalesView. Only the sale DAO is observed, through
 * the observer registered in the constructor and removed in onReset, and the result is cached
 * between starts.
 */
package ru.fendavex.paintball.loaders;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.dao.GoodsDao;
import ru.fendavex.paintball.database.dao.PlayerDao;
import ru.fendavex.paintball.database.dao.SaleDao;
import ru.fendavex.paintball.database.models.Goods;
import ru.fendavex.paintball.database.models.Player;
import ru.fendavex.paintball.database.models.Sale;
import ru.fendavex.paintball.views.PlayerSalesView;
import ru.fendavex.paintball.views.SaleView;

public class PlayerSalesViewLoader extends AsyncTaskLoader<List<PlayerSalesView>> {

    private static final String TAG = PlayerSalesViewLoader.class.getSimpleName();

    private List<PlayerSalesView> mData;
    private ForceLoadContentObserver mObserver;
    private long mGameId;

    public PlayerSalesViewLoader(Context context, long gameId) {
        super(context);
        mGameId = gameId;

        mObserver = new ForceLoadContentObserver();
        SaleDao.getInstance().registerContentObserver(mObserver);
    }

    @Override
    public List<PlayerSalesView> loadInBackground() {
        List<PlayerSalesView> list = new ArrayList<>();
        // The game id is concatenated into the selection string; a game with no players gives an
        // empty list.
        List<Player> players = new PlayerDao().getList("deleted = 0 and player_game_id = " + mGameId, "player_name");

        for (Player player : players) {
            // Sales are fetched with one query per player, and each sale then costs one goods
            // lookup.
            List<Sale> sales = SaleDao.getInstance().getList("deleted = 0 and " + Contract.SaleModel.getPlayerSelection(player.getId()), null);
            List<SaleView> salesViews = new ArrayList<>();
            float amountNotPaid = 0f;
            float amountPaid = 0f;
            for (Sale sale : sales) {
                Goods goods = GoodsDao.getInstance().getItem(sale.getIdGoods());
                // A sale whose goods can't be found is dropped entirely, so it appears neither in
                // the list nor in either total.
                if (goods != null) {
                    salesViews.add(new SaleView(sale, goods));
                    if (!sale.isPaid()) {
                        // Each sale adds price times amount to one total, chosen by its paid flag.
                        // For example, price 150 and amount 2 add 300 to the unpaid total.
                        amountNotPaid += goods.getPrice() * sale.getAmount();
                    } else {
                        amountPaid += goods.getPrice() * sale.getAmount();
                    }
                }
            }
            list.add(new PlayerSalesView(player, amountNotPaid, amountPaid, salesViews));
        }
        return list;
    }

    @Override
    public void deliverResult(List<PlayerSalesView> data) {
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
            SaleDao.getInstance().unregisterContentObserver(mObserver);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }

        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }
}
