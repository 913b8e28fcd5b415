/*
 * A Lombok @Data model on BaseModel recording one game's round result: timing, round and overtime,
 * each team's points, player count, penalties, score correction, elimination and streak flags,
 * buzzer lists, plus false-start and bonus-buzzer fields.
 */
package ru.fendavex.paintball.game;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import ru.fendavex.paintball.database.models.BaseModel;

@Data
public class GameHistoryEntity extends BaseModel implements Serializable {

        private long time;
        private long duration;
        private int round;
        /**
         * For a boolean field already named with "is", Lombok generates isOvertime() and
         * setOvertime(), not isIsOvertime(); the same applies to isFalseStart.
         */
        private boolean isOvertime;
        private int team1points;
        private int team2points;
        private int team1players;
        private int team2players;
        private Penalty[] team1Penalties;
        private Penalty[] team2Penalties;
        private int team1correction;
        private int team2correction;
        private boolean isFalseStart;
        private boolean team1Elimination;
        private boolean team2Elimination;
        private boolean team1Streak;
        private boolean team2Streak;
        private String bonusBuzzer;
        private List<String> team1Buzzers;
        private List<String> team2Buzzers;
}
