/*
 * Robolectric tests of a classic game's signing flow on its game page. The first plays a game to a
 * stop, makes the end-of-game choices and checks that approval is refused without signatures. Both
 * teams then sign through SignatureDialog, and the game is approved. The second signs and approves
 * a game with a penalty, removes the penalty from the stored history, and checks that the
 * controller's score follows. The game is started through TimeDialogTest.startNewGame. Page clicks
 * are checked against the controller taken from the app's ClassicGameManager.
 */
package ru.fendavex.paintball.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.game.ClassicGameController;
import ru.fendavex.paintball.game.IGameController;
import ru.fendavex.paintball.game.Penalty;

@RunWith(RobolectricTestRunner.class)
public class SignatureDialogTest {

    /** Both teams sign a stopped classic game on its page; the signatures are stored and it can be approved. */
    @Test
    public void bothTeamsSignSoTheGameCanBeApproved() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_CLASSIC);
        TimeDialogTest.startNewGame(activity);
        Fragment container = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The first child fragment of the screen in content_frame is the page of the game just
        // started.
        Fragment page = container.getChildFragmentManager().getFragments().get(0);
        View pageView = page.getView();
        ClassicGameController controller = (ClassicGameController)
                PaintBallApp.getInstance().getClassicGameManager().getGameBundle().getCurrentController();

        // The game (first default rule, "10 man": 11 s break) starts, its break runs out, then play is stopped.
        pageView.findViewById(R.id.startButton).performClick();
        // 13 seconds covers the 11-second break with 2 seconds to spare, so play has begun when
        // stop is pressed.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        click(pageView, R.id.stopButton);
        assertEquals(IGameController.State.STOPPED, controller.getState());
        // The end-of-game choices are no pull and no hang, then 2 bodies alive for team 1 and 3
        // for team 2.
        click(pageView, R.id.noPull);
        click(pageView, R.id.noHang);
        chooseBodies(pageView, R.id.bodiesAlive1, 2);
        chooseBodies(pageView, R.id.bodiesAlive2, 3);
        // Approving before any signature shows the "No signature" toast and leaves the game
        // stopped.
        click(pageView, R.id.approve);
        assertEquals("No signature", ShadowToast.getTextOfLatestToast());
        assertEquals(IGameController.State.STOPPED, controller.getState());

        sign(page, R.id.team1SignatureBtn);
        sign(page, R.id.team2SignatureBtn);

        // Reloaded from the database by the controller's history id, so the checks read what was
        // stored.
        GameHistory saved = new GameHistoryDao().getItem(controller.getGameHistory().getId());
        // decodeByteArray gives null for bytes that are not an image, so a non-null result means a
        // bitmap was stored.
        assertNotNull(BitmapFactory.decodeByteArray(saved.getTeam1Signature(), 0, saved.getTeam1Signature().length));
        assertNotNull(BitmapFactory.decodeByteArray(saved.getTeam2Signature(), 0, saved.getTeam2Signature().length));
        // Once signed, team 1's button is disabled and team 2's signature image is shown.
        assertFalse(pageView.findViewById(R.id.team1SignatureBtn).isEnabled());
        assertEquals(View.VISIBLE, pageView.findViewById(R.id.team2SignatureImage).getVisibility());

        assertTrue(pageView.findViewById(R.id.approve).isEnabled());
        click(pageView, R.id.approve);
        // With both signatures in place, approving moves the game to END.
        assertEquals(IGameController.State.END, controller.getState());
    }

    /** A penalty struck out of a signed and approved game's saved history comes off its score on the page. */
    @Test
    public void penaltyStruckFromTheEndedGamesHistoryLeavesItsScore() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_CLASSIC);
        TimeDialogTest.startNewGame(activity);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().getFragments().get(0);
        View pageView = page.getView();
        ClassicGameController controller = (ClassicGameController)
                PaintBallApp.getInstance().getClassicGameManager().getGameBundle().getCurrentController();

        // Team 1 gets a minor (30 points) in play, then ends with no body alive against 10: -30.
        pageView.findViewById(R.id.startButton).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        // minor1 gives team 1 the minor penalty, worth 30 points according to the comment above.
        click(pageView, R.id.minor1);
        click(pageView, R.id.stopButton);
        click(pageView, R.id.noPull);
        click(pageView, R.id.noHang);
        chooseBodies(pageView, R.id.bodiesAlive1, 0);
        chooseBodies(pageView, R.id.bodiesAlive2, 10);
        sign(page, R.id.team1SignatureBtn);
        sign(page, R.id.team2SignatureBtn);
        click(pageView, R.id.approve);
        // Team 1's approved score is -30, the minor's 30 points taken off.
        assertEquals(-30, controller.getScoreA());

        // The minor is struck out of the history, saved as the history dialog saves it.
        GameHistory edited = new GameHistoryDao().getItem(controller.getGameHistory().getId());
        // Entry 0 is replaced with an empty penalty array, the way the history dialog stores a
        // struck penalty.
        edited.getGameHistoryEntities()[0].setTeam1Penalties(new Penalty[0]);
        new GameHistoryDao().save(edited, null);
        // Idling lets the saved change reach the controller before the score is read.
        TestSupport.idle();

        // -30 with the minor's 30 points removed gives 0.
        assertEquals(0, controller.getScoreA());
    }

    /** A tap; idling lets ButterKnife's click debounce reset, as between a user's taps. */
    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        TestSupport.idle();
    }

    private static void chooseBodies(View pageView, int button, int bodies) {
        click(pageView, button);
        // The bodies choice is an appcompat AlertDialog list whose positions equal body counts, so
        // position 2 picks 2 bodies.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(bodies, null, list), bodies, bodies);
        TestSupport.idle();
    }

    /** Taps the team's signature button, draws a stroke on the dialog's drawing view and saves. */
    private static void sign(Fragment page, int button) {
        click(page.getView(), button);
        // The dialog is found through the page's fragment manager by the tag dialog_signature.
        SignatureDialog dialog = (SignatureDialog) page.getFragmentManager().findFragmentByTag("dialog_signature");
        View drawing = dialog.getView().findViewById(R.id.signature_view);
        // A single stroke: down at (20,30), a move at t+50 ms and up at t+100 ms, all sharing the
        // down time t.
        long t = SystemClock.uptimeMillis();
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 30, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 60, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 140, 40, 0));
        // Saving stores the drawing for the team whose button opened the dialog.
        dialog.getView().findViewById(R.id.save_button).performClick();
        TestSupport.idle();
    }
}
