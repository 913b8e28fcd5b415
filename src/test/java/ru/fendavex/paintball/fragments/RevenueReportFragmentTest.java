/*
 * Seeds goods, games and sales straight through the DAOs, opens Sales and reports, and checks the
 * revenue bar chart's day labels, bar values and marker texts. Two days are seeded: one with a
 * paid booked game and a paid walk-in, the other with a paid booked game and an unpaid one. The
 * expected bars therefore show that only paid sales are summed and that only paid booked games
 * count as bookings.
 */
package ru.fendavex.paintball.fragments;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.Contract;
import ru.fendavex.paintball.database.dao.GameDao;
import ru.fendavex.paintball.database.dao.GoodsDao;
import ru.fendavex.paintball.database.dao.SaleDao;
import ru.fendavex.paintball.database.models.Game;
import ru.fendavex.paintball.database.models.Goods;

/** Sales and reports: the revenue chart holds, per day, the paid sales of the closed games and their bookings. */
@RunWith(RobolectricTestRunner.class)
public class RevenueReportFragmentTest {

    @Test
    public void revenueChartSumsPaidSalesPerDay() {
        ActivityMain activity = TestSupport.startMain();
        // Prices of 2.5 and 10 keep each day's total easy to check by hand.
        long balls = saveGoods("Balls", 2.5f);
        long rental = saveGoods("Rental", 10f);

        // 10 March: a booked game (4 x balls, 1 x rental = 20) and a walk-in (2 x balls = 5).
        Game booked = saveGame(new DateTime(2024, 3, 10, 10, 0), true);
        sell(booked, balls, 4);
        sell(booked, rental, 1);
        SaleDao.getInstance().setGamePaid(booked);
        Game walkIn = saveGame(new DateTime(2024, 3, 10, 15, 0), false);
        sell(walkIn, balls, 2);
        SaleDao.getInstance().setGamePaid(walkIn);
        // 11 March: a booked game (3 x rental = 30) and one not paid yet.
        Game paid = saveGame(new DateTime(2024, 3, 11, 12, 0), true);
        sell(paid, rental, 3);
        SaleDao.getInstance().setGamePaid(paid);
        // This game never gets setGamePaid, so its 8 x 2.5 = 20 must stay out of the 11 March bar.
        sell(saveGame(new DateTime(2024, 3, 11, 16, 0), true), balls, 8);

        TestSupport.open(ActivityMain.DrawerItem.SALES_AND_REPORTS);
        // The revenue page is a child fragment of the reports fragment, and its chart fills
        // asynchronously, hence the wait below.
        BarChart chart = revenueFragment(activity).requireView().findViewById(R.id.chart);
        TestSupport.waitFor("the revenue chart", () -> chart.getData() != null);

        // Labels use the dd.MM.yyyy format, and each bar's x index counts days from 0 in label
        // order.
        assertEquals(List.of("10.03.2024", "11.03.2024"), chart.getData().getXValues());
        List<String> bars = new ArrayList<>();
        for (BarEntry entry : chart.getData().getDataSets().get(0).getEntries()) {
            bars.add(entry.getXIndex() + ": " + entry.getVal() + " (" + entry.getData() + ")");
        }
        // Day 0 is 20 + 5 = 25 with one booking, since the walk-in adds sales but no booking. Day
        // 1 is 30 with one booking, since the unpaid game adds neither.
        assertEquals(List.of(
                "0: 25.0 (" + hint(activity, 25f, 1) + ")",
                "1: 30.0 (" + hint(activity, 30f, 1) + ")"), bars);
    }

    private static Fragment revenueFragment(ActivityMain activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().getFragments()) {
            if (fragment instanceof RevenueReportFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no revenue page");
    }

    /** The bar's marker text: the day's sales and its number of booked games. */
    private static String hint(ActivityMain activity, float sales, int bookings) {
        // Built from the app's currency formatter and string resources, so the expected text
        // hard-codes neither the currency nor the wording.
        return PaintBallApp.getCurrencyFormatted(sales) + " " + activity.getString(R.string.in_sales) + ", "
                + bookings + " " + activity.getString(R.string.bookings);
    }

    private static long saveGoods(String name, float price) {
        Goods goods = new Goods(name, "PB", price, 100, Contract.GoodsModel.GOODS_TYPE_PRODUCT);
        GoodsDao.getInstance().save(goods, null);
        // The id is read back from the object once save has stored it, and the sales link to the
        // goods by that id.
        return goods.getId();
    }

    private static Game saveGame(DateTime from, boolean booking) {
        // Each game lasts two hours from its start and is saved as started. The booking flag
        // decides whether the game counts among the marker's bookings.
        Game game = new Game(from, from.plusHours(2), 1, 1, 10, 2, 0, booking, Contract.GameModel.STATUS_STARTED);
        GameDao.getInstance().save(game, null);
        return game;
    }

    private static void sell(Game game, long goods, int amount) {
        for (int i = 0; i < amount; i++) {
            // Makes one createOrUpdate call per unit, always for player id 1, so amount is the
            // quantity the day totals above assume.
            SaleDao.getInstance().createOrUpdate(game.getId(), 1, goods);
        }
    }
}
