/*
 * Writes one game's history to a CSV file and returns the file's absolute path. The file goes in a
 * "pbresults" folder under the public Downloads directory. generate first writes a header row of
 * eight fields: both team names, both scores, then the technical and regular timeouts, each pair
 * ordered team 1 then team 2. It then writes one twenty-field row per round, with flags written as
 * "1" or "0". The folder is created before the file is opened. The writer is closed in a finally
 * block, so the file is released even when a row throws.
 */
package ru.fendavex.paintball.report;

import android.os.Environment;

import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;

import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.game.GameHistoryEntity;
import ru.fendavex.paintball.game.Penalty;

public class UltimateCsvWriter {

    public String generate(GameHistory history) throws Exception {

        File sheetdir = getScoresheetDir();
        File file = new File(sheetdir, getReportFilename(history));
        // FileWriter truncates an existing file of the same name, so exporting the same game again
        // replaces the earlier CSV.
        CSVWriter csvWriter = new CSVWriter(new FileWriter(file));
        try {
        {
            String j[] = new String[8];
            j[0] = history.getTeam1Name();
            j[1] = history.getTeam2Name();
            j[2] = String.valueOf(history.getTeam1Score());
            j[3] = String.valueOf(history.getTeam2Score());
            j[4] = String.valueOf(history.getTeam1TimeoutTechnical());
            j[5] = String.valueOf(history.getTeam2TimeoutTechnical());
            j[6] = String.valueOf(history.getTeam1TimeoutRegular());
            j[7] = String.valueOf(history.getTeam2TimeoutRegular());

            csvWriter.writeNext(j);
        }
        GameHistoryEntity[] rounds = history.getGameHistoryEntities();
        for (int i = 0; i < rounds.length; i++) {

            GameHistoryEntity roundData = rounds[i];

            // Round time is in seconds, for example 125 becomes "02:05", or "02:05F" on a false
            // start; minutes are not capped, so 6000 gives "100:00".
            String timestamp = String.format("%02d:%02d", roundData.getTime() / 60, roundData.getTime() % 60);
            if (roundData.isFalseStart()) {
                timestamp += "F";
            }

            String j[] = new String[20];
            j[0] = roundData.getBonusBuzzer();
            j[1] = timestamp;
            j[2] = String.valueOf(roundData.getTeam1points());
            j[3] = String.valueOf(roundData.getTeam2points());
            j[4] = roundData.isTeam1Elimination() ? "1" : "0";
            j[5] = roundData.isTeam2Elimination() ? "1" : "0";
            j[6] = roundData.isTeam1Streak() ? "1" : "0";
            j[7] = roundData.isTeam2Streak() ? "1" : "0";

            // Columns 8 to 13 pair team 1 and team 2 for buzzers A, B and C in turn; contains is a
            // substring test, so a buzzers value of "AC" sets both A and C, and a null value
            // throws NullPointerException.
            j[8] = roundData.getTeam1Buzzers().contains("A") ? "1" : "0";
            j[9] = roundData.getTeam2Buzzers().contains("A") ? "1" : "0";
            j[10] = roundData.getTeam1Buzzers().contains("B") ? "1" : "0";
            j[11] = roundData.getTeam2Buzzers().contains("B") ? "1" : "0";
            j[12] = roundData.getTeam1Buzzers().contains("C") ? "1" : "0";
            j[13] = roundData.getTeam2Buzzers().contains("C") ? "1" : "0";

            // Columns 14 to 19 pair the teams for MINOR, MAJOR and GROSS; only whether a type
            // occurs is recorded, not how often.
            j[14] = hasPenalty(roundData.getTeam1Penalties(), Penalty.Type.MINOR) ? "1" : "0";
            j[15] = hasPenalty(roundData.getTeam2Penalties(), Penalty.Type.MINOR) ? "1" : "0";
            j[16] = hasPenalty(roundData.getTeam1Penalties(), Penalty.Type.MAJOR) ? "1" : "0";
            j[17] = hasPenalty(roundData.getTeam2Penalties(), Penalty.Type.MAJOR) ? "1" : "0";
            j[18] = hasPenalty(roundData.getTeam1Penalties(), Penalty.Type.GROSS) ? "1" : "0";
            j[19] = hasPenalty(roundData.getTeam2Penalties(), Penalty.Type.GROSS) ? "1" : "0";

            csvWriter.writeNext(j);
        }

        } finally {
            csvWriter.close();
        }

        return file.getAbsolutePath();
    }

    /**
     * The name is built from the upper-cased team names and the game id, or the numeric id when
     * the game id is null, for example "red", "blue", no game id, id 42 gives "RED-BLUE-42.csv".
     */
    private String getReportFilename(GameHistory history) {
        return String.format("%s-%s-%s.csv",
                history.getTeam1Name().toUpperCase(),
                history.getTeam2Name().toUpperCase(),
                history.getGameId() != null ? history.getGameId() : String.valueOf(history.getId()));
    }

    /**
     * A null array counts as no penalties; the loop stops at the first penalty of the requested
     * type.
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
     * The result of mkdirs is not checked; if the folder cannot be created, opening the FileWriter
     * in generate throws instead.
     */
    public static File getScoresheetDir() {

        File downloadsDirectoryFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        File mediaStorageDir = new File(downloadsDirectoryFile, "pbresults");
        mediaStorageDir.mkdirs();

        return mediaStorageDir;
    }


}
