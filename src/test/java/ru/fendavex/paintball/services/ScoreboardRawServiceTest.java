package ru.fendavex.paintball.services;

import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.hardware.PCReceiver;
import ru.fendavex.paintball.hardware.ReceiverStandIn;

/** An xball game drives the receiver's scoreboard: data and timer commands as the board gets them. */
@RunWith(RobolectricTestRunner.class)
public class ScoreboardRawServiceTest {
    // team names padded to 8, game and break time, six penalty timers, then the scores
    private static final String START = "    REDS,   BLUES,00180,00025,00000,00000,00000,00000,00000,00000,";
    private static final String POINT = "    REDS,   BLUES,00179,00000,00000,00000,00000,00000,00000,00000,";
    private static final String POINT_SWITCHED = "   BLUES,    REDS,00179,00000,00000,00000,00000,00000,00000,00000,";

    @After
    public void disconnect() {
        PCReceiver.getInstance().disconnect();
        assertTrue("demo mode stays on", PrefUtils.isDemoMode(PaintBallApp.getContext()));
    }

    @Test
    public void runningGameSendsDataAndTimersToTheScoreboard() throws Exception {
        ReceiverStandIn receiver = new ReceiverStandIn()
                .answer("RCL", "RCL,B10000001,B20000002,000000000,000000000,RC0000001,SB0000001");
        ActivityMain activity = receiver.connect();
        TestSupport.waitFor("scoreboard paired", () -> PCReceiver.getInstance().getSBSerial() != null);

        TestSupport.startXballGame(activity, "REDS", "BLUES");
        TestSupport.waitFor("board set up", () -> scoreboardCommands(receiver).size() == 3);
        activity.findViewById(R.id.startButton).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(27));
        TestSupport.waitFor("game timer started", () -> scoreboardCommands(receiver).size() == 7);
        activity.findViewById(R.id.base1).performClick();
        TestSupport.idle();
        activity.findViewById(R.id.approve).performClick();
        TestSupport.idle();
        TestSupport.waitFor("point sent", () -> scoreboardCommands(receiver).size() == 15);

        assertEquals(asList(
                "SSD," + START + "0,0", "EGT", "EBT",           // the new game on screen, timers stopped
                "EGT", "BBT",                                   // start: the break runs
                "BGT", "EBT",                                   // the break is over: the game runs
                "EGT", "EBT",                                   // base A pressed: play stops
                "EGT", "EBT", "SSD," + POINT + "0,1",           // approved: a point for team 2
                "SSD," + POINT_SWITCHED + "1,0", "EGT", "EBT"), // the teams switch sides
                scoreboardCommands(receiver));
    }

    /**
     * What the app wrote for the scoreboard since the new game's first data, without the tag
     * detection and the periodic time syncs (SST, every 10 s of wall-clock time).
     */
    private static List<String> scoreboardCommands(ReceiverStandIn receiver) {
        List<String> received = receiver.received();
        int start = received.indexOf("SSD," + START + "0,0");
        return received.subList(start < 0 ? received.size() : start, received.size()).stream()
                .filter(line -> !line.startsWith("TDE") && !line.startsWith("SST"))
                .collect(toList());
    }
}
