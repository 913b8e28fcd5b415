/*
 * Fills a PDF scoresheet template with a game's data and saves it in the shared "pbresults"
 * Downloads folder. generate loads the template from a raw resource and loads two Roboto Condensed
 * fonts into the font fields. It then calls fillHeader, fillRounds and fillTotalAndTimeout, which
 * all draw with those fonts, so the fonts must be loaded first. All text and tick marks are added
 * to the first page at fixed coordinates in PDF points, measured from the bottom-left corner.
 * cleanup separately removes files in that folder older than seven days.
 */
package ru.fendavex.paintball.report;

import android.os.Environment;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import ru.fendavex.paintball.FormatUtils;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.game.GameHistoryEntity;
import ru.fendavex.paintball.game.Penalty;

public class UltimateScoresheetWriter {

    private static final float NAME_FONT_SIZE = 10;
    /**
     * Vertical step between round rows for tick marks, so row i's streak tick sits at y = 658 - i
     * * 59.4.
     */
    private static final float ROW_HEIGHT = 59.4f;

    private static final float SCORE_FONT_SIZE = 16;
    /**
     * X position around which team 1's footer total is centered.
     */
    private static final float RIGHT_COLUMN_OFFSET = 32;

    private static final int FIRST_COLUMN_CHECKBOXES_OFFSET_X = 103;

    /**
     * X positions of team 1's buzzer and penalty tick columns in the left half of the page.
     */
    private static final float C_COL_OFFSET_X = 185f;
    private static final float B_COL_OFFSET_X = 162f;
    private static final float A_COL_OFFSET_X = 140f;
    private static final float MINOR_COL_OFFSET_X = 225f;
    private static final float MAJOR_COL_OFFSET_X = 247f;
    private static final float GROSS_COL_OFFSET_X = 270f;

    /**
     * Horizontal distance from team 1's footer score to team 2's, placing team 2's centre at x =
     * 32 + 545 = 577.
     */
    private static final float TOTAL_SCORES_FOOTER_OFFSET_X = 545f;
    /**
     * X position of team 2's elimination and streak ticks, mirroring
     * FIRST_COLUMN_CHECKBOXES_OFFSET_X on the right.
     */
    private static final float RIGHT_COLUMN_COLLIMITS = 551;
    private PDFont font;
    private PDFont fontBold;

    public String generate(GameHistory history) throws Exception {

        PDDocument doc = null;

        // A failure here is printed and swallowed. Only a failed template load gives the null
        // return below; if a font fails after the template loads, doc stays set and generation
        // continues.
        try {
            InputStream inputStream = PaintBallApp.getContext().getResources().openRawResource(R.raw.template_ultimate);

            doc = PDDocument.load(inputStream);
            inputStream.close();

            font = PDType0Font.load(doc, PaintBallApp.getContext().getAssets().open("RobotoCondensed-Regular.ttf"));
            fontBold = PDType0Font.load(doc, PaintBallApp.getContext().getAssets().open("RobotoCondensed-Bold.ttf"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (doc == null) {
            return null;
        }

        setTitle(doc, history);

        final PDPage page = doc.getDocumentCatalog().getPages().get(0);
        // The stream is opened with append and compress set, so the drawing is added on top of the
        // template's existing page content instead of replacing it.
        PDPageContentStream contentStream = new PDPageContentStream(doc, page, true, true);

        fillHeader(contentStream, history);
        fillRounds(contentStream, history);
        fillTotalAndTimeout(contentStream, history);

        // The content stream must be closed before saving, or the added drawing is not in the
        // written file.
        contentStream.close();

        File sheetdir = getScoresheetDir();
        File file = new File(sheetdir, getReportFilename(history));
        // Saving over an existing file of the same name replaces it, so regenerating a game's
        // sheet overwrites the old PDF.
        doc.save(file.getCanonicalPath());

        doc.close();

        return file.getAbsolutePath();
    }

    private void setTitle(PDDocument doc, GameHistory history) {
        final String title = String.format("%s vs %s", history.getTeam1Name(), history.getTeam2Name());

        PDDocumentInformation info = doc.getDocumentInformation();
        info.setTitle(title);
    }

    /**
     * Same naming rule as the CSV export but with a .pdf extension, so both reports of a game
     * share a base name in the folder.
     */
    private String getReportFilename(GameHistory history) {
        return String.format("%s-%s-%s.pdf",
                history.getTeam1Name().toUpperCase(),
                history.getTeam2Name().toUpperCase(),
                history.getGameId() != null ? history.getGameId() : String.valueOf(history.getId()));
    }

    /**
     * Draws each round as one row of text plus tick marks and keeps running totals for both teams
     * together, which are printed in the top summary line after the loop.
     */
    private void fillRounds(PDPageContentStream contentStream, GameHistory gameHistory) throws IOException {

        int eliminationsSum = 0;
        int streaksSum = 0;
        int buzzersSum = 0;
        int bonusBuzzerSum = 0;

        GameHistoryEntity[] rounds = gameHistory.getGameHistoryEntities();
        for (int i = 0; i < rounds.length; ++i) {
            contentStream.beginText();

            contentStream.setFont(font, NAME_FONT_SIZE);
            // newLineAtOffset moves relative to the current line start; this first move puts it at
            // (29, 662 - 59.5 * i), for example y = 543 for round 2.
            contentStream.newLineAtOffset(21 + 8f, 662 - 59.5f * i);

            GameHistoryEntity roundData = rounds[i];

            String timestamp = String.format("%02d:%02d", roundData.getTime() / 60, roundData.getTime() % 60);
            if (roundData.isFalseStart()) {
                timestamp += "F";
            }

            int team1Score = roundData.getTeam1points();
            int team2Score = roundData.getTeam2points();

            String team1ScoreStr = String.valueOf(team1Score);
            String team2ScoreStr = String.valueOf(team2Score);

            float team1PointsOffsetX = 0;
            float team2PointsOffsetX = 0;
            PrefUtils.Mode mode = PrefUtils.Mode.getByCode(gameHistory.getType());
            // Only Ultimate mode centres the points on the anchor; in other modes the offsets stay
            // zero and the text starts at the anchor.
            switch (mode) {
                case Ultimate:
                    // getStringWidth is in thousandths of an em, so dividing by 1000 and
                    // multiplying by 12 gives points at size 12, and halving gives the shift that
                    // centres the number.
                    team1PointsOffsetX = font.getStringWidth(team1ScoreStr) / 1000 * 12f / 2f;
                    team2PointsOffsetX = font.getStringWidth(team2ScoreStr) / 1000 * 12f / 2f;
                    break;
            }

            contentStream.setFont(fontBold, 12f);
            contentStream.newLineAtOffset(-team1PointsOffsetX, 0);
            contentStream.showText(team1ScoreStr); // Team #1

            // This undoes team 1's shift and then centres team 2's score 554 points to the right,
            // so its text starts at x = 583 - team2PointsOffsetX.
            contentStream.newLineAtOffset(team1PointsOffsetX + 554 - team2PointsOffsetX, 0);
            contentStream.showText(team2ScoreStr); // Team #2

            contentStream.setFont(fontBold, NAME_FONT_SIZE);

            // Adding team2PointsOffsetX back and stepping left 370 lands at x = 213, 31 points
            // higher, for the bonus buzzer; the time then prints 182 further right at x = 395.
            contentStream.newLineAtOffset(team2PointsOffsetX - 370, 31);
            contentStream.showText(roundData.getBonusBuzzer());// Bonus buzzer

            contentStream.newLineAtOffset(182, 0);
            contentStream.showText(timestamp); // Time

            contentStream.endText();

            // Elimination ticks are drawn 11 points above streak ticks within the same row.
            float rowOffset = 658 - i * ROW_HEIGHT;

            if (roundData.isTeam1Elimination()) {
                ++eliminationsSum;
                drawCheckbox(contentStream, FIRST_COLUMN_CHECKBOXES_OFFSET_X, rowOffset + 11); // Team #1 elimination
            }
            if (roundData.isTeam1Streak()) {
                ++streaksSum;
                drawCheckbox(contentStream, FIRST_COLUMN_CHECKBOXES_OFFSET_X, rowOffset); // Team #1 streak
            }

            // buzzersSum counts every buzzer held by either team; bonusBuzzerSum counts those
            // matching the round's bonus buzzer, ignoring case, for example team 1 with "AC" and
            // bonus "c" adds 2 and 1.
            if (roundData.getTeam1Buzzers().contains("A")) {
                ++buzzersSum;
                if (roundData.getBonusBuzzer().equalsIgnoreCase("A")) {
                    ++bonusBuzzerSum;
                }
                drawCheckbox(contentStream, A_COL_OFFSET_X, rowOffset);
            }
            if (roundData.getTeam1Buzzers().contains("B")) {
                ++buzzersSum;
                if (roundData.getBonusBuzzer().equalsIgnoreCase("B")) {
                    ++bonusBuzzerSum;
                }
                drawCheckbox(contentStream, B_COL_OFFSET_X, rowOffset);
            }
            if (roundData.getTeam1Buzzers().contains("C")) {
                ++buzzersSum;
                if (roundData.getBonusBuzzer().equalsIgnoreCase("C")) {
                    ++bonusBuzzerSum;
                }
                drawCheckbox(contentStream, C_COL_OFFSET_X, rowOffset);
            }

            if (hasPenalty(roundData.getTeam1Penalties(), Penalty.Type.MINOR)) {
                drawCheckbox(contentStream, MINOR_COL_OFFSET_X, rowOffset);
            }

            if (hasPenalty(roundData.getTeam1Penalties(), Penalty.Type.MAJOR)) {
                drawCheckbox(contentStream, MAJOR_COL_OFFSET_X, rowOffset);
            }

            if (hasPenalty(roundData.getTeam1Penalties(), Penalty.Type.GROSS)) {
                drawCheckbox(contentStream, GROSS_COL_OFFSET_X, rowOffset);
            }

            if (roundData.isTeam2Elimination()) {
                ++eliminationsSum;
                drawCheckbox(contentStream, RIGHT_COLUMN_COLLIMITS, rowOffset + 11); // Team #2 elimination
            }
            if (roundData.isTeam2Streak()) {
                ++streaksSum;
                drawCheckbox(contentStream, RIGHT_COLUMN_COLLIMITS, rowOffset); // Team #2 streak
            }

            // Team 2's columns mirror team 1's from the right edge inward: C at 480, B at 456, A
            // at 434, then GROSS, MAJOR and MINOR at 397, 374 and 351.
            if (roundData.getTeam2Buzzers().contains("C")) {
                ++buzzersSum;
                if (roundData.getBonusBuzzer().equalsIgnoreCase("C")) {
                    ++bonusBuzzerSum;
                }
                final float col_c = 480f;
                drawCheckbox(contentStream, col_c, rowOffset);
            }
            if (roundData.getTeam2Buzzers().contains("B")) {
                ++buzzersSum;
                if (roundData.getBonusBuzzer().equalsIgnoreCase("B")) {
                    ++bonusBuzzerSum;
                }
                final float col_b = 456f;
                drawCheckbox(contentStream, col_b, rowOffset);
            }
            if (roundData.getTeam2Buzzers().contains("A")) {
                ++buzzersSum;
                if (roundData.getBonusBuzzer().equalsIgnoreCase("A")) {
                    ++bonusBuzzerSum;
                }
                final float col_a = 434f;
                drawCheckbox(contentStream, col_a, rowOffset);
            }

            if (hasPenalty(roundData.getTeam2Penalties(), Penalty.Type.GROSS)) {
                drawCheckbox(contentStream, 397f, rowOffset);
            }

            if (hasPenalty(roundData.getTeam2Penalties(), Penalty.Type.MAJOR)) {
                drawCheckbox(contentStream, 374f, rowOffset);
            }

            if (hasPenalty(roundData.getTeam2Penalties(), Penalty.Type.MINOR)) {
                drawCheckbox(contentStream, 351f, rowOffset);
            }
        }

        // The totals line sits at y = 761, with the four numbers at x = 63, 114, 524 and 584;
        // penalties are not totalled.
        contentStream.beginText();
        contentStream.setFont(font, NAME_FONT_SIZE);
        contentStream.newLineAtOffset(55 + 8f, 761f);
        contentStream.showText(String.valueOf(eliminationsSum));
        contentStream.newLineAtOffset(43 + 8f, 0);
        contentStream.showText(String.valueOf(streaksSum));
        contentStream.newLineAtOffset(410f, 0);
        contentStream.showText(String.valueOf(buzzersSum));
        contentStream.newLineAtOffset(60f, 0);
        contentStream.showText(String.valueOf(bonusBuzzerSum));
        contentStream.endText();
    }

    /**
     * Null means no penalties; returns on the first penalty whose type matches.
     */
    private boolean hasPenalty(Penalty[] penalties, Penalty.Type type) {

        if (penalties == null) {
            return false;
        }

        for (Penalty penalty : penalties) {
            if (penalty.getType() == type) {
                return true;
            }
        }

        return false;
    }

    /**
     * Team 1's name is printed at (20, 722) and its timeouts at (180, 712) as "T-<technical>
     * R-<regular>". The stream then steps back to the line start and across to (410, 722) for team
     * 2's name, with team 2's timeouts at (438, 712).
     */
    private void fillHeader(PDPageContentStream contentStream, GameHistory history) throws IOException {

        contentStream.beginText();
        contentStream.newLineAtOffset(19 + 1f, 722f);

        contentStream.setFont(fontBold, NAME_FONT_SIZE);

        contentStream.showText(history.getTeam1Name());

        contentStream.newLineAtOffset(160, -10);
        contentStream.setFont(font, 8);
        contentStream.showText(String.format("T-%d R-%d", history.getTeam1TimeoutTechnical(), history.getTeam1TimeoutRegular()));

        contentStream.newLineAtOffset(-160, 10);

        contentStream.newLineAtOffset(381 + 9, 0);

        contentStream.setFont(fontBold, NAME_FONT_SIZE);
        contentStream.showText(history.getTeam2Name());

        contentStream.setFont(font, 8);
        contentStream.newLineAtOffset(31 - 3f, -10);
        contentStream.showText(String.format("T-%d R-%d", history.getTeam2TimeoutTechnical(), history.getTeam2TimeoutRegular()));

        contentStream.endText();
    }

    /**
     * Draws a tick as two strokes from its bottom point (offsetX, offsetY): a short one up and to
     * the left, and a longer one up and to the right.
     */
    private void drawCheckbox(PDPageContentStream contentStream, float offsetX, float offsetY) throws IOException {
        contentStream.moveTo(offsetX, offsetY);
        contentStream.lineTo(offsetX - 2, offsetY + 2);
        contentStream.stroke();

        contentStream.moveTo(offsetX, offsetY);
        contentStream.lineTo(offsetX + 2.5f, offsetY + 4.5f);
        contentStream.stroke();
    }

    /**
     * Centres the game totals in the footer at y = 26, with font size and text chosen by mode.
     * Ultimate uses size 16. Timetrial uses size 12 and formats scores as times; team 2's score is
     * formatted only when above zero and otherwise stays "0". Any other mode uses size 18 with no
     * centring.
     */
    private void fillTotalAndTimeout(PDPageContentStream contentStream, GameHistory gameHistory) throws IOException {

        float footerFontSize = 0;

        String sTeam1Score = Integer.toString(gameHistory.getTeam1Score());
        String sTeam2Score = Integer.toString(gameHistory.getTeam2Score());

        float team1Crop = 0f;
        float team2Crop = 0f;

        PrefUtils.Mode mode = PrefUtils.Mode.getByCode(gameHistory.getType());
        switch (mode) {
            case Ultimate:
                footerFontSize = SCORE_FONT_SIZE;
                team1Crop = font.getStringWidth(sTeam1Score) / 1000 * footerFontSize / 2f;
                team2Crop = font.getStringWidth(sTeam2Score) / 1000 * footerFontSize / 2f;
                break;

            case Timetrial:
                footerFontSize = 12;

                sTeam1Score = FormatUtils.formatTime(gameHistory.getTeam1Score());
                if (gameHistory.getTeam2Score() > 0) {
                    sTeam2Score = FormatUtils.formatTime(gameHistory.getTeam2Score());
                }

                team1Crop = font.getStringWidth(sTeam1Score) / 1000 * 12 / 2f;
                team2Crop = font.getStringWidth(sTeam2Score) / 1000 * footerFontSize / 2f;
                break;

            default:
                footerFontSize = SCORE_FONT_SIZE + 2;
                break;
        }

        // Footer scores
        contentStream.beginText();
        contentStream.setFont(fontBold, footerFontSize);
        contentStream.newLineAtOffset(RIGHT_COLUMN_OFFSET - team1Crop, 26);
        contentStream.showText(sTeam1Score); // Team #1
        // Moves right by 545, undoing team 1's centring shift and applying team 2's, so team 2's
        // total is centred 545 points to the right of team 1's.
        contentStream.moveTextPositionByAmount(TOTAL_SCORES_FOOTER_OFFSET_X + team1Crop - team2Crop, 0);
        contentStream.showText(sTeam2Score); // Team #2
        contentStream.endText();
    }

    public static File getScoresheetDir() {

        File downloadsDirectoryFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        File mediaStorageDir = new File(downloadsDirectoryFile, "pbresults");
        mediaStorageDir.mkdirs();

        return mediaStorageDir;
    }

    /**
     * Deletes plain files in the scoresheet folder, PDF and CSV alike, whose last-modified time is
     * more than seven days before now. Directories are skipped. A file whose lastModified reads 0
     * counts as old and is deleted.
     */
    public static void cleanup() {
        File dir = getScoresheetDir();
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file: files) {
            if (file.isDirectory() || !file.exists()) continue;
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, -7);
            Date fileLastModifiedDate = new Date(file.lastModified());
            if (fileLastModifiedDate.before(cal.getTime())) {
                file.delete();
            }
        }
    }

}
