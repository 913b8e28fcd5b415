/*
 * Tests the bill screen using records saved directly through the DAOs. Each test first calls
 * startMain, which clears games and the EventBus. startedGameWithPlayer then saves a field, a
 * customer, a game and a player, and a goods item is saved as well. BillEditActivity is opened
 * with the game's id in "arg_game_id". One test adds a sale through the goods list and pays it;
 * the other reaches the screen from a row of the open bills list. Lists and totals load
 * asynchronously, so TestSupport.waitFor polls the total's text.
 */
package ru.fendavex.paintball.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.ListFragment;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.database.dao.CustomerDao;
import ru.fendavex.paintball.database.dao.FieldDao;
import ru.fendavex.paintball.database.dao.GameDao;
import ru.fendavex.paintball.database.dao.GoodsDao;
import ru.fendavex.paintball.database.dao.PlayerDao;
import ru.fendavex.paintball.database.dao.SaleDao;
import ru.fendavex.paintball.database.models.Customer;
import ru.fendavex.paintball.database.models.Field;
import ru.fendavex.paintball.database.models.Game;
import ru.fendavex.paintball.database.models.Goods;
import ru.fendavex.paintball.database.models.Player;
import ru.fendavex.paintball.database.models.Sale;

@RunWith(RobolectricTestRunner.class)
public class BillEditActivityTest {

    /** A sale made on the bill screen's goods side is paid with Pay and OK: the sale and the game are paid. */
    @Test
    public void billWithSalesIsPaid() {
        // The returned activity is not used; the call is made for its reset of game managers and
        // the EventBus before anything is saved.
        TestSupport.startMain();
        Game game = startedGameWithPlayer();
        // The price of 25 is what the bill total and the sale's bill are compared with later.
        Goods paintballs = new Goods("Paintballs", "Valken", 25f, 100, 1);
        GoodsDao.getInstance().save(paintballs, null);
        Intent intent = new Intent(PaintBallApp.getInstance(), BillEditActivity.class).putExtra("arg_game_id", game.getId());
        // The "arg_game_id" extra selects the game whose bill the screen loads.
        BillEditActivity bill = Robolectric.buildActivity(BillEditActivity.class, intent).setup().get();
        TestSupport.idle();

        // The goods list is the first child fragment of the inventory fragment; the cast fails if
        // another fragment comes first.
        ListFragment products = (ListFragment) bill.getSupportFragmentManager().findFragmentById(R.id.bill_edit_inventory)
                .getChildFragmentManager().getFragments().get(0);
        // The adapter is filled asynchronously, so the looper keeps running until it exists and
        // holds the single saved goods item.
        TestSupport.waitFor("the goods list", () -> products.getListAdapter() != null && products.getListAdapter().getCount() == 1);
        ListView goodsList = products.getListView();
        // The row is built with the adapter's getView, so the test does not depend on the ListView
        // having laid out its children.
        goodsList.getAdapter().getView(0, null, goodsList).findViewById(R.id.add_button).performClick();
        TextView total = bill.findViewById(R.id.final_bill);
        // The amount is formatted with the app's own currency formatter, and startsWith allows for
        // text that follows it.
        TestSupport.waitFor("the sale on the bill", () -> total.getText().toString().startsWith(PaintBallApp.getCurrencyFormatted(25)));

        // Confirming opens an alert; the payment happens only on its positive button.
        bill.findViewById(R.id.confirm_bill_button).performClick();
        TestSupport.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        // The filter is a raw SQL condition on the game id, and get(0) throws if no sale was
        // stored.
        Sale sale = SaleDao.getInstance().getList("game_sales_id_game = " + game.getId(), null).get(0);
        assertTrue(sale.isPaid());
        assertEquals(25f, sale.getBill(), 0.001f);
        // The helper creates the game with status 1; paying the bill moves it to status 2.
        assertEquals(2, GameDao.getInstance().getItem(game.getId()).getStatus());
    }

    /** A tap on a row of the open bills list starts the bill screen for that game, which shows its sales. */
    @Test
    public void openBillOpensItsGame() {
        ActivityMain main = TestSupport.startMain();
        Game game = startedGameWithPlayer();
        Goods paintballs = new Goods("Paintballs", "Valken", 25f, 100, 1);
        GoodsDao.getInstance().save(paintballs, null);
        // The player saved by the helper is looked up by game id to get its stored id.
        Player player = new PlayerDao().getList("player_game_id = " + game.getId(), null).get(0);
        // The sale is created directly from the game, player and goods ids, so the game already
        // has an open bill when the list is shown.
        SaleDao.getInstance().createOrUpdate(game.getId(), player.getId(), paintballs.getId());
        TestSupport.open(ActivityMain.DrawerItem.OPEN_BILLS);

        ListFragment bills = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // A count of 1 means the list holds only this game's bill.
        TestSupport.waitFor("the open bills", () -> bills.getListAdapter() != null && bills.getListAdapter().getCount() == 1);
        ListView list = bills.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));

        // Under Robolectric the click only records the intent, which is read back here; the
        // default of -1 makes a missing extra fail the check.
        Intent started = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(BillEditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(game.getId(), started.getLongExtra("arg_game_id", -1));
        // The activity is built from the recorded intent, so it receives exactly the extras the
        // list row sent.
        BillEditActivity bill = Robolectric.buildActivity(BillEditActivity.class, started).setup().get();
        TextView total = bill.findViewById(R.id.final_bill);
        TestSupport.waitFor("the game's sales on the bill", () -> total.getText().toString().startsWith(PaintBallApp.getCurrencyFormatted(25)));
    }

    /** Today's game, under way (status 1), with one player, as the club screens make it. */
    private static Game startedGameWithPlayer() {
        Field field = new Field("North");
        // The field and the customer are saved before the game because the game refers to their
        // ids.
        new FieldDao().save(field, null);
        Customer customer = new Customer("Ivanov", "+371 2000000", "ivanov@example.com", 2);
        CustomerDao.getInstance().save(customer, null);
        DateTime now = DateTime.now();
        // withTime keeps today's date and sets the start to 10:00 and the end to 12:00, so the
        // game counts as today's.
        Game game = new Game(now.withTime(10, 0, 0, 0), now.withTime(12, 0, 0, 0), field.getId(), customer.getId(), 10, 2, 0f, false, 1);
        GameDao.getInstance().save(game, null);
        new PlayerDao().save(new Player("Ivan", game.getId()), null);
        return game;
    }
}
