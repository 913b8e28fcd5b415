/*
 * Fills a one-page PDF scoresheet template from a stored game record. generate loads the template
 * from raw resources and two condensed fonts from assets. For tournament games it also fetches
 * tournament info and the match roster over REST. It then opens a single appending content stream
 * on page 0 and passes it to the fill and draw helpers in a fixed order. Every helper reads the
 * font fields that generate sets, so none can run before generate loads them. The result is saved
 * into a pbresults folder under public Downloads, and cleanup removes files there that are older
 * than seven days.
 */
package ru.fendavex.paintball.report;

import android.graphics.BitmapFactory;
import android.os.Environment;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;

import ru.fendavex.paintball.FormatUtils;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.database.dao.GamePlayerDao;
import ru.fendavex.paintball.database.dao.GameRosterDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.GamePlayer;
import ru.fendavex.paintball.database.models.GameRoster;
import ru.fendavex.paintball.game.GameHistoryEntity;
import ru.fendavex.paintball.game.Penalty;
import ru.fendavex.paintball.rest.RestService;
import ru.fendavex.paintball.rest.ServiceFactory;
import ru.fendavex.paintball.rest.models.MatchRosterModel;
import ru.fendavex.paintball.rest.models.TournamentInfoModel;

public class ScoresheetWriter {

    /**
     * Regular and bold fonts, embedded by generate into the document being built; the helpers draw
     * all their text with these two fields.
     */
    private PDFont font;
    private PDFont fontBold;

    /**
     * Returns null only when the template itself fails to load; font load errors are just printed,
     * and a REST failure falls back to local roster data or blank fields.
     */
    public String generate(GameHistory gameHistory) throws Exception {
        PDDocument document = null;

        try {
            InputStream is = PaintBallApp.getContext().getResources().openRawResource(R.raw.template);

            // The template is fully parsed here, which is why the raw stream can be closed right
            // after.
            document = PDDocument.load(is);
            is.close();

            font = PDType0Font.load(document, PaintBallApp.getContext()
                    .getAssets().open("RobotoCondensed-Regular.ttf"));
            fontBold = PDType0Font.load(document, PaintBallApp.getContext()
                    .getAssets().open("RobotoCondensed-Bold.ttf"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (document == null) {
            return null;
        }

        RestService restService = ServiceFactory.createService(RestService.class, gameHistory.getTournamentCode());

        TournamentInfoModel tournamentInfo = null;
        MatchRosterModel teamsInfo = null;

        // Remote data is requested only for tournament games; a RetrofitError leaves both models
        // null, and each helper handles null by using local data or skipping its part.
        if (gameHistory.getTournamentCode() != null) {
            try {
                tournamentInfo = restService.getInfo(gameHistory.getTournamentCode());
                teamsInfo = restService.getGameRoster(gameHistory.getTournamentCode(), gameHistory.getGameId());
            } catch (RetrofitError e) {
            }
        }

        setTitle(document, gameHistory, tournamentInfo);

        // Retrieve pages
        PDPage page0 = document.getDocumentCatalog().getPages().get(0);

        // The two true flags append to the template's existing content and compress it, so the
        // drawing overlays the printed form instead of replacing it.
        PDPageContentStream contentStream = new PDPageContentStream(
                document, page0, true, true);

        fillHeader(contentStream, gameHistory, tournamentInfo);
        fillRounds(contentStream, gameHistory);
        fillTotalAndTimeout(contentStream, gameHistory);
        fillPlayers(contentStream, gameHistory, teamsInfo);
        drawLogo(document, contentStream, tournamentInfo);
        drawSignature(document, contentStream, gameHistory, teamsInfo);

        // The stream must be closed before save, otherwise the drawn content is not written into
        // the page.
        contentStream.close();

        // Same team names and game id produce the same name, so re-exporting a game overwrites its
        // earlier sheet.
        File yourFile = new File(getScoresheetDir(), getReportFilename(gameHistory));
        document.save(yourFile.getCanonicalPath());

        document.close();

        return yourFile.getAbsolutePath();
    }

    private void setTitle(PDDocument document, GameHistory gameHistory, TournamentInfoModel tournamentInfo) {
        // Example: teams "Eagles" and "Hawks" with tournament title "Cup" give the title "Cup,
        // Eagles vs Hawks".
        String s = String.format("%s vs %s", gameHistory.getTeam1Name(),
                gameHistory.getTeam2Name());
        if (tournamentInfo != null) {
            s = String.format("%s, %s", tournamentInfo.getTitle(), s);
        }
        document.getDocumentInformation().setTitle(s);
    }

    /**
     * Example: teams "Eagles" and "Hawks", no remote game id, local id 12 give
     * "EAGLES-HAWKS-12.pdf".
     */
    private String getReportFilename(GameHistory gameHistory) {
        return String.format("%s-%s-%s.pdf",
                gameHistory.getTeam1Name().toUpperCase(),
                gameHistory.getTeam2Name().toUpperCase(),
                gameHistory.getGameId() != null ? gameHistory.getGameId() : String.valueOf(gameHistory.getId()));
    }

    /**
     * Draws both team signatures centred on x 120 and x 480, then prints each captain's name
     * centred below them at y 66; IOExceptions are printed and the remaining drawing is skipped.
     */
    private void drawSignature(PDDocument document, PDPageContentStream contentStream,
                               GameHistory gameHistory, MatchRosterModel teams) {

        String team1Captain = null;
        String team2Captain = null;

        GameRoster gameRoster = null;
        try {
            if (gameHistory.getGameId() != null) {
                GameRosterDao gameRosterDao = new GameRosterDao();
                gameRoster = gameRosterDao.findByGameId(gameHistory.getGameId());
            }

            if (gameHistory.getTeam1Signature() != null) {
                PDImageXObject ximage = LosslessFactory.createFromImage(document,
                        BitmapFactory.decodeByteArray(gameHistory.getTeam1Signature(), 0, gameHistory.getTeam1Signature().length));

                // Height is capped at 36pt and the width keeps the aspect ratio: a 200×80 bitmap
                // is drawn 90×36, from x 75 to 165 around centre 120; bitmaps shorter than 36 keep
                // their own size.
                float resizeRate = Math.min(36, ximage.getHeight());
                float newWidth = resizeRate / ximage.getHeight() * ximage.getWidth();

                contentStream.drawImage(ximage, 120 - newWidth / 2, 72, newWidth, resizeRate);
            }

            if (gameHistory.getTeam2Signature() != null) {
                PDImageXObject ximage = LosslessFactory.createFromImage(document,
                        BitmapFactory.decodeByteArray(gameHistory.getTeam2Signature(), 0, gameHistory.getTeam2Signature().length));

                float resizeRate = Math.min(36, ximage.getHeight());
                float newWidth = resizeRate / ximage.getHeight() * ximage.getWidth();

                contentStream.drawImage(ximage, 480 - newWidth / 2, 72, newWidth, resizeRate);
            }

            if (teams != null) {
                // Dual games put the third and fourth teams (C and D) on the sheet instead of A
                // and B; fillPlayers makes the same choice.
                MatchRosterModel.TeamRoster team1 = gameHistory.isDual() ? teams.getTeamC() : teams.getTeamA();
                MatchRosterModel.TeamRoster team2 = gameHistory.isDual() ? teams.getTeamD() : teams.getTeamB();

                // If several participants are coaches, the last one in the list is printed.
                for (MatchRosterModel.Player player : team1.getParticipants()) {
                    if (player.isCoach()) {
                        team1Captain = player.getName() + " " + player.getSurname();
                    }
                }

                for (MatchRosterModel.Player player : team2.getParticipants()) {
                    if (player.isCoach()) {
                        team2Captain = player.getName() + " " + player.getSurname();
                    }
                }
            } else if (gameRoster != null) {
                GamePlayerDao gamePlayerDao = new GamePlayerDao();
                String team1 = gameHistory.isDual() ? gameRoster.getTeam3Captain() : gameRoster.getTeam1Captain();
                String team2 = gameHistory.isDual() ? gameRoster.getTeam4Captain() : gameRoster.getTeam2Captain();

                // A captain id with no stored player leaves that name off, as fillPlayers does.
                if (team1 != null) {
                    GamePlayer player = gamePlayerDao.findByPlayerId(team1);
                    if (player != null) team1Captain = player.getName() + " " + player.getSurname();
                }

                if (team2 != null) {
                    GamePlayer player = gamePlayerDao.findByPlayerId(team2);
                    if (player != null) team2Captain = player.getName() + " " + player.getSurname();
                }
            }

            if (team1Captain != null) {
                contentStream.beginText();
                contentStream.setFont(font, 10);
                // getStringWidth is in thousandths of an em, so /1000*10 gives the width at size
                // 10; subtracting half centres the name: a width of 5000 units is 50pt, so the
                // text starts at x 95.
                contentStream.newLineAtOffset(120f - font.getStringWidth(team1Captain) / 1000 * 10 / 2, 66);
                contentStream.showText(team1Captain);
                contentStream.endText();
            }
            if (team2Captain != null) {
                contentStream.beginText();
                contentStream.setFont(font, 10);
                contentStream.newLineAtOffset(480f - font.getStringWidth(team2Captain) / 1000 * 10 / 2, 66);
                contentStream.showText(team2Captain);
                contentStream.endText();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the tournament logo from its URL inside generate and draws it centred on x 297 with
     * its bottom at y 715; a read failure is printed and no logo is drawn.
     */
    private void drawLogo(PDDocument document, PDPageContentStream contentStream, TournamentInfoModel tournamentInfo) {
        try {
            if (tournamentInfo != null && tournamentInfo.getLogo() != null) {
                PDImageXObject ximage = LosslessFactory.createFromImage(document, BitmapFactory.decodeStream(new URL(tournamentInfo.getLogo()).openStream()));

                // resizeRate ends up as the drawn width and newWidth as the drawn height. Width is
                // capped at 220, then height at 100. For example, 440×100 draws 220×50, while
                // 200×400 first gives height 400, which becomes 100 with width 50.
                float resizeRate = Math.min(220, ximage.getWidth());
                float newWidth = resizeRate / ximage.getWidth() * ximage.getHeight();
                if (newWidth > 100) {
                    resizeRate = 100f / ximage.getHeight() * ximage.getWidth();
                    newWidth = 100;
                }

                contentStream.drawImage(ximage, 297 - resizeRate / 2, 715, resizeRate, newWidth);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints at most 10 players and 3 pit crew per side; further names are dropped. Roster comes
     * from REST when available, else from the local roster; games without a game id get no names.
     */
    private void fillPlayers(PDPageContentStream contentStream, GameHistory gameHistory, MatchRosterModel teams) throws IOException {
        if (gameHistory.getGameId() == null) return;


        final List<String> team1Players = new ArrayList<String>();
        final List<String> team2Players = new ArrayList<String>();

        final List<String> team1Pit = new ArrayList<String>();
        final List<String> team2Pit = new ArrayList<String>();

        GameRosterDao gameRosterDao = new GameRosterDao();
        GameRoster gameRoster = gameRosterDao.findByGameId(gameHistory.getGameId());

        if (teams != null) {
            MatchRosterModel.TeamRoster team1 = gameHistory.isDual() ? teams.getTeamC() : teams.getTeamA();
            MatchRosterModel.TeamRoster team2 = gameHistory.isDual() ? teams.getTeamD() : teams.getTeamB();

            for (MatchRosterModel.Player player : team1.getParticipants()) {
                if (player.isPitCrew()) {
                    team1Pit.add(player.getName() + " " + player.getSurname());
                } else {
                    team1Players.add(player.getName() + " " + player.getSurname());
                }
            }

            for (MatchRosterModel.Player player : team2.getParticipants()) {
                if (player.isPitCrew()) {
                    team2Pit.add(player.getName() + " " + player.getSurname());
                } else {
                    team2Players.add(player.getName() + " " + player.getSurname());
                }
            }

        } else if (gameRoster != null) {
            GamePlayerDao gamePlayerDao = new GamePlayerDao();

            GameRoster.Players team1Json = gameHistory.isDual() ? gameRoster.getTeam3Players() : gameRoster.getTeam1Players();
            GameRoster.Players team1PitJson = gameHistory.isDual() ? gameRoster.getTeam3Pit() : gameRoster.getTeam1Pit();
            GameRoster.Players team2Json = gameHistory.isDual() ? gameRoster.getTeam4Players() : gameRoster.getTeam2Players();
            GameRoster.Players team2PitJson = gameHistory.isDual() ? gameRoster.getTeam4Pit() : gameRoster.getTeam2Pit();

            // Ids with no stored player are skipped, so later names move up a row.
            for (String id : team1Json) {
                GamePlayer player = gamePlayerDao.findByPlayerId(id);
                if (player != null) team1Players.add(player.getName() + " " + player.getSurname());
            }
            for (String id : team2Json) {
                GamePlayer player = gamePlayerDao.findByPlayerId(id);
                if (player != null) team2Players.add(player.getName() + " " + player.getSurname());
            }
            for (String id : team1PitJson) {
                GamePlayer player = gamePlayerDao.findByPlayerId(id);
                if (player != null) team1Pit.add(player.getName() + " " + player.getSurname());
            }
            for (String id : team2PitJson) {
                GamePlayer player = gamePlayerDao.findByPlayerId(id);
                if (player != null) team2Pit.add(player.getName() + " " + player.getSurname());
            }
        }

        // Offsets are relative to the current line start, beginning at (77, 320): each row writes
        // team 1, shifts 284 right for team 2, then returns left and drops 14.5. Empty slots still
        // advance, keeping both columns aligned.
        contentStream.beginText();
        contentStream.setFont(font, 10);

        contentStream.newLineAtOffset(77, 320);

        for (int i = 0; i < 10; i++) {
            if (team1Players.size() > i) contentStream.showText(team1Players.get(i));
            contentStream.newLineAtOffset(284, 0);
            if (team2Players.size() > i) contentStream.showText(team2Players.get(i));
            contentStream.newLineAtOffset(-284, -14.5f);
        }

        // The extra 14.5 drop skips the template row between the player and pit crew blocks.
        contentStream.newLineAtOffset(0, -14.5f);

        for (int i = 0; i < 3; i++) {
            if (team1Pit.size() > i) contentStream.showText(team1Pit.get(i));
            contentStream.newLineAtOffset(284, 0);
            if (team2Pit.size() > i) contentStream.showText(team2Pit.get(i));
            contentStream.moveTextPositionByAmount(-284, -14.5f);
        }

        contentStream.endText();
    }

    /**
     * Fills every player and pit slot with a placeholder name, using the same geometry as
     * fillPlayers.
     */
    private void fillTestPlayers(PDPageContentStream contentStream) throws IOException {
        contentStream.beginText();
        contentStream.setFont(font, 10);

        contentStream.newLineAtOffset(77, 320);

        for (int i = 0; i < 10; i++) {
            contentStream.showText("Name Surname");
            contentStream.newLineAtOffset(284, 0);
            contentStream.showText("Name Surname");
            contentStream.newLineAtOffset(-284, -14.5f);
        }

        contentStream.newLineAtOffset(0, -14.5f);

        for (int i = 0; i < 3; i++) {
            contentStream.showText("Name Surname");
            contentStream.newLineAtOffset(284, 0);
            contentStream.showText("Name Surname");
            contentStream.moveTextPositionByAmount(-284, -14.5f);
        }

        contentStream.endText();
    }

    /**
     * Writes one row per history entry. The line start begins at (439, 648.5) and each row first
     * moves by (-398, -15.5), so the first row's penalties start at (41, 633) and later rows
     * follow 14.5 lower, because each row ends 1pt up.
     */
    private void fillRounds(PDPageContentStream contentStream, GameHistory gameHistory) throws IOException {
        contentStream.beginText();
        contentStream.setFont(font, 10);
        contentStream.moveTextPositionByAmount(439, 648.5f);

        GameHistoryEntity[] gameHistoryEntities = gameHistory.getGameHistoryEntities();

        int team1Score = 0;
        int team2Score = 0;

        for (int i = 0; i < gameHistoryEntities.length; i++) {
            GameHistoryEntity entity = gameHistoryEntities[i];

            // Seconds become mm:ss, e.g. 125 gives "02:05"; overtime entries get " OT".
            String timeString = String.format("%02d:%02d", entity.getTime() / 60, entity.getTime() % 60);
            if (entity.isOvertime()) {
                timeString += " OT";
            }

            // Each entry adds one to a team's running count whenever its points are positive,
            // whatever their size, and the count is printed as the score after that entry.
            boolean scoreByTeam1 = entity.getTeam1points() > 0;
            if (scoreByTeam1) {
                team1Score++;
            }

            boolean scoreByTeam2 = entity.getTeam2points() > 0;
            if (scoreByTeam2) {
                team2Score++;
            }

            String v1 = String.valueOf(team1Score);
            String v2 = String.valueOf(team2Score);

            float stringWidth1 = 0;
            float stringWidth2 = 0;
            // Timetrial mode shows each team's own time for the entry instead of the running
            // count, blanks the time column, and keeps half of each value's width at size 12 to
            // centre it.
            switch (PrefUtils.Mode.getByCode(gameHistory.getType())) {
                case Timetrial:
                    v1 = scoreByTeam1 ? FormatUtils.formatTime(entity.getTeam1points()) : "";
                    v2 = scoreByTeam2 ? FormatUtils.formatTime(entity.getTeam2points()) : "";

                    stringWidth1 = font.getStringWidth(v1) / 1000 * 12 / 2f;
                    stringWidth2 = font.getStringWidth(v2) / 1000 * 12 / 2f;

                    timeString = "";
                    break;
            }

            contentStream.moveTextPositionByAmount(-398, -15.5f);

            contentStream.setFont(font, 10);
            contentStream.drawString(formatPenalties(entity.getTeam1Penalties()));

            contentStream.setFont(fontBold, 12f);

            // With both widths zero, the team 1 score starts at x 205; in Timetrial it is shifted
            // left by half its width.
            contentStream.moveTextPositionByAmount(164 - stringWidth1, 0);
            contentStream.drawString(v1);

            // Centres the time string in a 50pt cell: with width w at size 10, the offset is (50 -
            // w) / 2 + 37 from the score position.
            float xOffset = (50 - font.getStringWidth(timeString) / 1000 * 10) / 2 + 37;
            contentStream.moveTextPositionByAmount(xOffset, 0);
            contentStream.drawString(timeString);

            // This offset cancels the two earlier shifts, so the team 2 value always starts at
            // absolute x 388 minus half its width.
            float xOffset2 = 183 + stringWidth1 - xOffset - stringWidth2;
            contentStream.moveTextPositionByAmount(xOffset2, 0);
            contentStream.drawString(v2);

            contentStream.setFont(font, 10);
            // Moves right 51 and up 1 to the team 2 penalty column; the next row's -15.5 drop then
            // gives a net 14.5 row spacing.
            contentStream.moveTextPositionByAmount(51, 1);
            contentStream.drawString(formatPenalties(entity.getTeam2Penalties()));

        }

        contentStream.endText();
    }

    /**
     * Returns "" for null, else codes joined by ", ", e.g. MINOR then GROSS gives "1-1, 3-1".
     */
    private String formatPenalties(Penalty[] penalties) {
        if (penalties == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (Penalty penalty : penalties) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            switch (penalty.getType()) {
                case MINOR:
                    sb.append("1-1");
                    break;
                case MAJOR:
                    sb.append("2-1");
                    break;
                case GROSS:
                    sb.append("3-1");
                    break;
            }
        }

        return sb.toString();
    }

    /**
     * Text moves are relative to the line start (41, 793): tournament, field and date go 33pt
     * apart down the left side, and team 1 goes 43pt lower at (41, 684). Team 2 is then written at
     * (329, 684), followed by an empty string, round and division going back up at x 404.
     */
    private void fillHeader(PDPageContentStream contentStream, GameHistory gameHistory, TournamentInfoModel tournamentInfo) throws IOException {
        contentStream.beginText();
        contentStream.setFont(font, 10);
        contentStream.moveTextPositionByAmount(41, 793);

        String tournament = tournamentInfo != null ? tournamentInfo.getTitle() : "";

        contentStream.drawString(tournament);
        contentStream.moveTextPositionByAmount(0, -33f);
        contentStream.drawString(gameHistory.getField() == null ? "" : gameHistory.getField());
        contentStream.moveTextPositionByAmount(0, -33f);

        String date = "";

        contentStream.drawString(date);

        contentStream.setFont(fontBold, 10);

        contentStream.moveTextPositionByAmount(0, -43);
        contentStream.drawString(gameHistory.getTeam1Name());
        contentStream.moveTextPositionByAmount(288, 0);
        contentStream.drawString(gameHistory.getTeam2Name());

        contentStream.setFont(font, 10);

        contentStream.moveTextPositionByAmount(75, 43);
        contentStream.drawString("");
        contentStream.moveTextPositionByAmount(0, 33);
        contentStream.drawString(gameHistory.getRound() == null ? "" : gameHistory.getRound());
        contentStream.moveTextPositionByAmount(0, 33);
        contentStream.drawString(gameHistory.getDivision() == null ? "" : gameHistory.getDivision());

        contentStream.endText();
    }

    private void fillTotalAndTimeout(PDPageContentStream contentStream, GameHistory gameHistory) throws IOException {
        contentStream.setLineWidth(3);
        if (gameHistory.isTeam1TimeoutUsed()) {
            contentStream.drawLine(78, 398, 95, 415);
            contentStream.drawLine(78, 415, 95, 398);
        }
        if (gameHistory.isTeam2TimeoutUsed()) {
            contentStream.drawLine(500, 398, 517, 415);
            contentStream.drawLine(500, 415, 517, 398);
        }

        String v1 = Integer.toString(gameHistory.getTeam1Score());
        String v2 = Integer.toString(gameHistory.getTeam2Score());

        float stringWidth1 = 0;
        float stringWidth2 = 0;
        int fontSize = 18;
        switch (PrefUtils.Mode.getByCode(gameHistory.getType())) {
            // Timetrial prints times at size 12, centred on 209 and 366 via their half-widths; a
            // team 2 score of 0 stays as the plain string "0".
            case Timetrial:
                fontSize = 12;
                v1 = FormatUtils.formatTime(gameHistory.getTeam1Score());
                if (gameHistory.getTeam2Score() > 0) {
                    v2 = FormatUtils.formatTime(gameHistory.getTeam2Score());
                }
                stringWidth1 = font.getStringWidth(v1) / 1000 * 12 / 2f;
                stringWidth2 = font.getStringWidth(v2) / 1000 * 12 / 2f;
                break;
        }

        contentStream.beginText();
        contentStream.setFont(fontBold, fontSize);
        contentStream.moveTextPositionByAmount(209 - stringWidth1, 401);
        contentStream.drawString(v1);
        contentStream.moveTextPositionByAmount(157 + stringWidth1 - stringWidth2, 0);
        contentStream.drawString(v2);
        contentStream.endText();

        // Remaining time prints as a negative mm:ss centred on x 297, e.g. 90 seconds gives
        // "-01:30"; zero or less prints nothing.
        if (gameHistory.getTimeRemaining() > 0) {
            String remainingTime = String.format("-%02d:%02d", gameHistory.getTimeRemaining() / 60, gameHistory.getTimeRemaining() % 60);
            contentStream.beginText();
            contentStream.setFont(font, 12);
            contentStream.moveTextPositionByAmount(297 - (font.getStringWidth(remainingTime) / 1000 * 10) / 2f, 385);
            contentStream.drawString(remainingTime);
            contentStream.endText();
        }
    }

    /**
     * Creates Downloads/pbresults when missing and returns it either way; the result of mkdirs is
     * not checked.
     */
    public static File getScoresheetDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File folder = new File(dir, "pbresults");
        folder.mkdirs();
        return folder;
    }

    /**
     * Deletes plain files last modified more than seven days before now; subdirectories are left
     * alone, and a null listing (folder unreadable) makes it return without doing anything.
     */
    public static void cleanup() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -7);

        File folder = getScoresheetDir();
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isDirectory() && file.exists()) {
                if (new Date(file.lastModified()).before(calendar.getTime())) {
                    file.delete();
                }
            }
        }
    }
}
