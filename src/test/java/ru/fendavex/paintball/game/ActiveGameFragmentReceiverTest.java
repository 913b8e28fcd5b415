/*
 * Starts an Xball game through the test support and posts PC receiver commands on the event bus.
 * It advances the main looper's clock to check that command 13 runs the break timer and command 14
 * holds it.
 */
package ru.fendavex.paintball.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.events.PcReceiverCommandEvent;

/** The xball game page obeys the PC receiver's commands, as ActivityMain posts them on the event bus. */
@RunWith(RobolectricTestRunner.class)
public class ActiveGameFragmentReceiverTest {

    @Test
    public void receiverStartAndStopRunTheBreakTimer() {
        ActivityMain activity = TestSupport.startMain();
        TestSupport.startXballGame(activity, "Reds", "Blues");
        TextView breakTimer = activity.findViewById(R.id.brakeTimeTimer);
        // Rule DEMO: before the first point, a 25 s break.
        assertEquals("00:25", breakTimer.getText().toString());

        EventBus.getDefault().post(new PcReceiverCommandEvent(13, null));
        // idleFor moves Robolectric's main-looper clock forward three seconds, so a running timer
        // drops from 25 to 22.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:22", breakTimer.getText().toString());

        EventBus.getDefault().post(new PcReceiverCommandEvent(14, null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Another three seconds still leave 00:22, which shows the timer stopped rather than kept
        // counting.
        assertEquals("00:22", breakTimer.getText().toString());
    }
}
