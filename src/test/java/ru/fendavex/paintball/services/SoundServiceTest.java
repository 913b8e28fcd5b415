package ru.fendavex.paintball.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.game.IGameController.State;
import ru.fendavex.paintball.sound.SoundManager;

/** Game sounds: SoundService hears the controller and SoundManager plays the clip from its pool. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundServiceTest.ShadowAssetSoundPool.class)
public class SoundServiceTest {

    /**
     * SoundManager loads the voice clips from assets with load(AssetFileDescriptor), whose native
     * call Robolectric turns into "id 0" for every clip. This names each such load by the clip's
     * place in the package, as ShadowSoundPool names loads by path, so a played id tells its clip.
     */
    @Implements(SoundPool.class)
    public static class ShadowAssetSoundPool extends ShadowSoundPool {
        static ShadowAssetSoundPool pool;

        static String clip(AssetFileDescriptor asset) {
            return "asset@" + asset.getStartOffset();
        }

        @Implementation
        protected int load(AssetFileDescriptor asset, int priority) {
            pool = this;
            return load(clip(asset), priority);
        }
    }

    /**
     * SoundManager's beeps are AudioTracks made once per run and filled with write(short[]), a
     * native call that Robolectric leaves writing nothing: the tracks never become ready, so the
     * play thread dies at the first beep, here or in any earlier test, and never starts again.
     * Make them ready, as a device's write does, and let a new play thread start.
     */
    @Before
    public void readyTheBeeps() throws Exception {
        for (Field field : SoundManager.class.getDeclaredFields()) {
            if (field.getType() == AudioTrack.class) {
                field.setAccessible(true);
                ReflectionHelpers.setField(field.get(null), "mState", AudioTrack.STATE_INITIALIZED);
            }
        }
        ReflectionHelpers.setStaticField(SoundManager.class, "threadWorked", false);
    }

    @Test
    public void startingAGamePlaysTheStartSound() throws Exception {
        ActivityMain main = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);
        // Start runs the break before the first point (two minutes in the demo game's rule); the
        // game itself begins when it runs out.
        main.findViewById(R.id.startButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));

        String startClip = ShadowAssetSoundPool.clip(
                main.getAssets().openFd(PrefUtils.getSoundFolder(main) + "/game-start.wav"));
        TestSupport.waitFor("the start sound", () -> ShadowAssetSoundPool.pool.wasPathPlayed(startClip));
    }

    /**
     * Ending a tied demo game (3 minutes, 25 s break before it, 45 s of overtime) with 6 s left
     * is a forced end: the time-up sound plays and the game goes to overtime. That overtime then
     * ends on a point, with the clock where the point was scored, not zeroed as for a forced end.
     */
    @Test
    public void endingATiedGameGoesToOvertimeWhosePointKeepsTheClock() throws Exception {
        ActivityMain main = TestSupport.startMain();
        TestSupport.open(ActivityMain.DrawerItem.GAME_SCREEN_XBALL);
        main.findViewById(R.id.startButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        main.findViewById(R.id.stopButton).performClick();
        TestSupport.idle();
        main.findViewById(R.id.endButton).performClick();
        TestSupport.idle();
        String timeUpClip = ShadowAssetSoundPool.clip(
                main.getAssets().openFd(PrefUtils.getSoundFolder(main) + "/game-time-finished.wav"));
        TestSupport.waitFor("the time-up sound", () -> ShadowAssetSoundPool.pool.wasPathPlayed(timeUpClip));

        // After the two-minute break overtime is played; team 2 reaches base A and it is approved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        TextView clock = main.findViewById(R.id.gameTimeTimer);
        String pointTime = clock.getText().toString();
        main.findViewById(R.id.base1).performClick();
        TestSupport.idle();
        main.findViewById(R.id.approve).performClick();
        TestSupport.idle();

        assertEquals(State.END, PaintBallApp.getInstance().getGameManager().getGameBundle().getCurrentController().getState());
        assertEquals(pointTime, clock.getText().toString());
    }
}
