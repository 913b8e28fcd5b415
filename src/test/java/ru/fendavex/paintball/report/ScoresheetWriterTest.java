package ru.fendavex.paintball.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tom_roush.pdfbox.contentstream.operator.Operator;
import com.tom_roush.pdfbox.cos.COSNumber;
import com.tom_roush.pdfbox.pdfparser.PDFStreamParser;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.database.dao.GameRosterDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.GameRoster;

/** The scoresheet PDF of a tournament game. */
@RunWith(RobolectricTestRunner.class)
public class ScoresheetWriterTest {

    @Test
    public void wideTournamentLogoKeepsItsWidthUpTo220Points() throws Exception {
        TestSupport.startMain();
        // tournament PB2 on the stand-in: its logo is a 200 x 40 image
        GameHistory history = new GameHistory("201", "WLV", "BRS", System.currentTimeMillis());
        history.setTournamentCode("PB2");
        history.setType(PrefUtils.Mode.Xball.getCode());

        String path = new ScoresheetWriter().generate(history);

        try (PDDocument pdf = PDDocument.load(new File(path))) {
            float[] logo = imageDrawnAt(pdf.getPage(0), 715);
            assertNotNull("no logo on the sheet", logo);
            assertEquals(200f, logo[0], 0.01f);
            assertEquals(40f, logo[1], 0.01f);
        }
    }

    /** A local game whose stored roster names a captain with no stored player still gets its sheet. */
    @Test
    public void captainWithNoStoredPlayerLeavesTheSheetToBeWritten() throws Exception {
        TestSupport.startMain();
        GameRoster roster = new GameRoster();
        roster.setGameId("301");
        roster.setTeam1Captain("7");
        new GameRosterDao().save(roster, null);
        GameHistory history = new GameHistory("301", "WLV", "BRS", System.currentTimeMillis());
        history.setType(PrefUtils.Mode.Xball.getCode());

        assertTrue(new File(new ScoresheetWriter().generate(history)).isFile());
    }

    /** {width, height} of the image whose bottom edge the page draws at y (PDF points), or null. */
    private static float[] imageDrawnAt(PDPage page, float y) throws Exception {
        PDFStreamParser parser = new PDFStreamParser(page);
        parser.parse();
        List<Object> tokens = parser.getTokens();
        // drawImage writes "w 0 0 h x y cm /Name Do"
        for (int i = 8; i < tokens.size(); i++) {
            if (tokens.get(i) instanceof Operator && ((Operator) tokens.get(i)).getName().equals("Do")
                    && tokens.get(i - 2) instanceof Operator && ((Operator) tokens.get(i - 2)).getName().equals("cm")
                    && ((COSNumber) tokens.get(i - 3)).floatValue() == y) {
                return new float[]{((COSNumber) tokens.get(i - 8)).floatValue(), ((COSNumber) tokens.get(i - 5)).floatValue()};
            }
        }
        return null;
    }
}
