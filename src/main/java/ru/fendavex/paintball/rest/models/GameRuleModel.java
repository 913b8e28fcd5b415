/*
 * Carries one set of game rules as plain package-private fields; Lombok's @Data generates getters,
 * setters, equals, hashCode and toString, so no logic lives here.
 */
package ru.fendavex.paintball.rest.models;

import lombok.Data;

@Data
public class GameRuleModel {
    String name;
    String format;
    int gameTime;
    String gameTimeFormat;
    int preBreakTime;
    int breakTime;
    int minPointBreakTime;
    int timeoutCount;
    int timeoutTime;
    int scoreToWin;
    int maxDifference;
    int switchSide;
    int overtime;
    int overtimeOneOnOne;
    int repeatGames;
    int autoApprove;
    int size;
    int dualFlag;
    int flagPull;
    int flagHang;
    int bodyAlive;
    int bodyEliminated;
    int minor;
    int major;
    int gross;
    int countdownAlertFrom;
    /**
     * Lombok names boolean getters with is, such as isOnePointGame().
     */
    boolean onePointGame;
    int maxPlayersOnField;
    boolean GeneratePDF;
    boolean showStaticJerseysSide;
}
