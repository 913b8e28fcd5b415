/*
 * Seeds two paid games thirty days apart and opens the revenue tab of Sales and reports. It then
 * narrows the report through the filter popup's range dialog and that dialog's calendar picker,
 * and checks that only the recent day remains. Dates are taken relative to today, so the test does
 * not depend on the day it runs. paidGame saves every row a paid sale needs, and clickFilterItem
 * searches the list sections of the filter popup.
 */
package ru.fendavex.paintball.fragments;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.github.mikephil.charting.charts.BarChart;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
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

/** Sales and reports: a date range chosen in the sort menu's range dialog limits the revenue report to it. */
@RunWith(RobolectricTestRunner.class)
public class SalesAndReportsFragmentTest {

    @Test
    public void revenueReportShowsOnlyTheChosenRange() {
        ActivityMain activity = TestSupport.startMain();
        // Noon ten days back keeps the day clear of midnight and of today. The older game lies
        // thirty days before it, outside the range chosen below.
        DateTime recent = DateTime.now().withTime(12, 0, 0, 0).minusDays(10);
        DateTime older = recent.minusDays(30);
        paidGame(recent);
        paidGame(older);

        TestSupport.open(ActivityMain.DrawerItem.SALES_AND_REPORTS);
        TestSupport.tab(activity, activity.getString(R.string.revenue)).performClick();
        TestSupport.idle();
        Fragment reports = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        BarChart revenue = null;
        for (Fragment page : reports.getChildFragmentManager().getFragments()) {
            if (page instanceof RevenueReportFragment) {
                revenue = page.getView().findViewById(R.id.chart);
            }
        }
        // revenue is reassigned inside the loop, so the chart is copied into a final local that
        // the lambdas can capture.
        BarChart chart = revenue;
        // Waits for both seeded days first, so a later drop to one day can only come from the
        // range.
        TestSupport.waitFor("both days in the report", () -> chart.getData() != null && chart.getData().getXValues().size() == 2);

        activity.findViewById(R.id.menu_filter).performClick();
        TestSupport.idle();
        clickFilterItem(activity.getString(R.string.customer_filter_by_range));
        // The range item opens this dialog fragment, and its begin field in turn opens a date
        // picker tagged dialog_begin_tag.
        DialogFragment range = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_range_tag");
        range.getDialog().findViewById(R.id.range_begin).performClick();
        TestSupport.idle();
        CalendarDatePickerDialog picker = (CalendarDatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("dialog_begin_tag");
        DateTime begin = recent.minusDays(1);
        // Joda months run from 1 to 12 while the picker takes them from 0, hence the minus one.
        // Selecting a day does not apply it, so Done is clicked next.
        picker.onDayOfMonthSelected(begin.getYear(), begin.getMonthOfYear() - 1, begin.getDayOfMonth());
        picker.getView().findViewById(com.doomonafireball.betterpickers.R.id.done).performClick();
        TestSupport.idle();
        // The begin field must show the chosen day in dd.MM.y before OK applies the range. The end
        // date is left as the dialog set it.
        assertEquals(begin.toString("dd.MM.y"), ((TextView) range.getDialog().findViewById(R.id.range_begin)).getText().toString());
        range.getDialog().findViewById(R.id.ok_button).performClick();

        // The report reloads asynchronously, and a single label left means the older day fell
        // outside the range.
        TestSupport.waitFor("the report of the range", () -> chart.getData().getXValues().size() == 1);
        assertEquals(Arrays.asList(recent.toString("dd.MM.y")), chart.getData().getXValues());
        // The remaining bar is the single sale of the 25-priced goods from the recent game.
        assertEquals(25f, chart.getData().getDataSets().get(0).getEntries().get(0).getVal(), 0.001f);
    }

    /** A game on that day whose bill (one 25 goods) is paid, as the bill screen closes it. */
    private static void paidGame(DateTime from) {
        // Each call saves a fresh field, customer, goods item and player, so the two games share
        // no rows. The sale links game, player and goods, and setGamePaid then marks it paid.
        Field field = new Field("North field");
        new FieldDao().save(field, null);
        Customer customer = new Customer("Alpha Team Ltd", "+371 2000 0000", "alpha@example.com", 2);
        CustomerDao.getInstance().save(customer, null);
        Game game = new Game(from, from.plusHours(2), field.getId(), customer.getId(), 10, 2, 0f, false, 1);
        GameDao.getInstance().save(game, null);
        Goods balls = new Goods("Paintballs 500", "Valken", 25f, 40, 1);
        GoodsDao.getInstance().save(balls, null);
        Player player = new Player("Anna", game.getId());
        new PlayerDao().save(player, null);
        SaleDao.getInstance().createOrUpdate(game.getId(), player.getId(), balls.getId());
        SaleDao.getInstance().setGamePaid(game);
    }

    private static void clickFilterItem(String title) {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup sections = (ViewGroup) popup.getContentView();
        // The popup holds several sections, and only the ListView children are searched, matching
        // each row's title text. If no row matches, the method throws AssertionError.
        for (int s = 0; s < sections.getChildCount(); s++) {
            if (sections.getChildAt(s) instanceof ListView) {
                ListView items = (ListView) sections.getChildAt(s);
                for (int i = 0; i < items.getChildCount(); i++) {
                    if (((TextView) items.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                        items.performItemClick(items.getChildAt(i), i, items.getAdapter().getItemId(i));
                        TestSupport.idle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no filter item " + title);
    }
}
