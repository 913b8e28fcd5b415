package ru.fendavex.paintball.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.dialogs.GameHistoryDialog;
import ru.fendavex.paintball.game.GameHistoryEntity;

/** A saved game's history dialog exports it: a PDF scoresheet, or a CSV for an Ultimate game. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HistoryExportTest.ShadowScanner.class)
public class HistoryExportTest {

    /** As on a device, the media scanner calls back when it has scanned the file (Robolectric's only records it). */
    @Implements(MediaScannerConnection.class)
    public static class ShadowScanner {
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Alpha beat Bravo 2-1: Alpha scored at 01:35 and 05:10, Bravo at 03:20. */
    private static GameHistory savedGame(String type) {
        GameHistory game = new GameHistory(null, "Alpha", "Bravo", System.currentTimeMillis());
        game.setType(type);
        game.addEntity(point(95, 1, 0));
        game.addEntity(point(200, 0, 1));
        game.addEntity(point(310, 1, 0));
        // Classic games keep the scores they are given; the other modes add up the points.
        game.setTeam1Score(2);
        game.setTeam2Score(1);
        new GameHistoryDao().save(game, null);
        return game;
    }

    private static GameHistoryEntity point(long time, int team1, int team2) {
        GameHistoryEntity entity = new GameHistoryEntity();
        entity.setTime(time);
        entity.setTeam1points(team1);
        entity.setTeam2points(team2);
        entity.setBonusBuzzer("B");
        entity.setTeam1Buzzers(team1 > 0 ? Arrays.asList("A") : Collections.<String>emptyList());
        entity.setTeam2Buzzers(team2 > 0 ? Arrays.asList("C") : Collections.<String>emptyList());
        return entity;
    }

    private static void clickInDialog(ActivityMain main, String tag, int button) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getDialog().findViewById(button).performClick();
        TestSupport.idle();
    }

    @Test
    public void scoresheetPdfIsWrittenForASavedGame() throws Exception {
        TestSupport.deviceStorage();
        ActivityMain main = TestSupport.startMain();
        // The dialog offers "Export PDF" for Classic games; the referee's approve button opens it so.
        GameHistory game = savedGame("classic");
        GameHistoryDialog.start(main.getSupportFragmentManager(), game.getId());
        TestSupport.idle();
        clickInDialog(main, "dialog_game_history", R.id.approve_button);

        TestSupport.waitFor("the PDF recorded on the game", () -> new GameHistoryDao().getItem(game.getId()).getPdf() != null);
        try (PDDocument pdf = PDDocument.load(new File(new GameHistoryDao().getItem(game.getId()).getPdf()))) {
            assertEquals(Arrays.asList("Alpha Bravo", "1 01:35 0", "1 03:20 1", "2 05:10 1", "2 1"),
                    Arrays.asList(new PDFTextStripper().getText(pdf).trim().split("\\R")));
        }
    }

    @Test
    public void ultimateGameCsvOpensInAViewer() throws Exception {
        File reports = TestSupport.deviceStorage();
        ActivityMain main = TestSupport.startMain();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // set aside the permission requests of the app's start
        }
        GameHistory game = savedGame("ultimate");
        ComponentName viewer = new ComponentName("org.example.sheets", "org.example.sheets.ViewActivity");
        IntentFilter csv = new IntentFilter(Intent.ACTION_VIEW);
        csv.addCategory(Intent.CATEGORY_DEFAULT);
        csv.addDataType("text/csv");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, csv);

        // The game history list (the first screen) opens the game; its dialog offers "Export CSV".
        ListView list = main.findViewById(android.R.id.list);
        TestSupport.waitFor("the saved game listed", () -> list.getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, game.getId());
        TestSupport.idle();
        clickInDialog(main, "game_dialog_history", R.id.csv_button);

        TestSupport.waitFor("the CSV opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(viewer, opened.resolveActivity(main.getPackageManager()));
        // The FileProvider is not exported: the viewer reads the file only through this grant.
        assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<String> lines = Files.readAllLines(new File(reports, opened.getData().getLastPathSegment()).toPath());
        assertEquals(4, lines.size());
        assertEquals("\"Alpha\",\"Bravo\",\"2\",\"1\",\"0\",\"0\",\"0\",\"0\"", lines.get(0));
        // Bravo's point: round columns, then buzzers A, B, C for team 1 and 2 in turn, then penalties.
        assertEquals("\"B\",\"03:20\",\"0\",\"1\",\"0\",\"0\",\"0\",\"0\","
                + "\"0\",\"0\",\"0\",\"0\",\"0\",\"1\",\"0\",\"0\",\"0\",\"0\",\"0\",\"0\"", lines.get(2));
    }
}
