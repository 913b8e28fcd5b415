package ru.fendavex.paintball.report;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.text.PDFTextStripperByArea;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.game.GameHistoryEntity;
import ru.fendavex.paintball.game.Penalty;

/** The Ultimate scoresheet PDF (the writer as a class: the Ultimate page stays behind its licence check). */
@RunWith(RobolectricTestRunner.class)
public class UltimateScoresheetWriterTest {

    @Test
    public void buzzerTotalCountsBuzzersNotPenalties() throws Exception {
        // one round: team 1 got a minor, team 2 pressed buzzer B
        GameHistoryEntity round = new GameHistoryEntity();
        round.setBonusBuzzer("A");
        round.setTeam1Buzzers(new ArrayList<String>());
        round.setTeam2Buzzers(Collections.singletonList("B"));
        round.setTeam1Penalties(new Penalty[]{new Penalty(Penalty.Type.MINOR)});
        round.setTeam2Penalties(new Penalty[0]);
        GameHistory history = new GameHistory(null, "Team 1", "Team 2", System.currentTimeMillis());
        history.setType(PrefUtils.Mode.Ultimate.getCode());
        history.addEntity(round);

        String path = new UltimateScoresheetWriter().generate(history);

        // the totals line at the top: eliminations, streaks, buzzers (x 524) and bonus buzzers
        try (PDDocument pdf = PDDocument.load(new File(path))) {
            assertEquals("1", textAt(pdf.getPage(0), 524, 761));
        }
    }

    /** The text whose baseline starts at (x, y) in PDF points, origin at the bottom left. */
    private static String textAt(PDPage page, float x, float y) throws Exception {
        float top = page.getMediaBox().getHeight() - y;
        PDFTextStripperByArea stripper = new PDFTextStripperByArea();
        stripper.addRegion("cell", new RectF(x - 2, top - 8, x + 20, top + 2));
        stripper.extractRegions(page);
        return stripper.getTextForRegion("cell").trim();
    }
}
