/*
 * Holds a full scoreboard snapshot: two team names, game and break times, three penalty timers per
 * team, and two scores. It is built through the nested builder, whose unset numbers stay zero and
 * unset names stay null. toCommand writes the snapshot as twelve comma-separated fields in a fixed
 * order. Scoreboard.setData and Scoreboard.syncTime send that text after their own prefix codes.
 */
package ru.fendavex.paintball.hardware.scoreboard;

import org.apache.commons.lang3.StringUtils;

public class ScoreboardData {

    private String team1;

    private String team2;

    private int gameTime;

    private int breakTime;

    private int penaltyTeam1Timer1;

    private int penaltyTeam1Timer2;

    private int penaltyTeam1Timer3;

    private int penaltyTeam2Timer1;

    private int penaltyTeam2Timer2;

    private int penaltyTeam2Timer3;

    private int score1;

    private int score2;

    /**
     * Package-private, so code outside this package builds instances with builder().
     */
    ScoreboardData(String team1, String team2, int gameTime, int breakTime,
                          int penaltyTeam1Timer1, int penaltyTeam1Timer2,
                          int penaltyTeam1Timer3, int penaltyTeam2Timer1, int penaltyTeam2Timer2,
                          int penaltyTeam2Timer3, int score1, int score2) {
        this.team1 = team1;
        this.team2 = team2;
        this.gameTime = gameTime;
        this.breakTime = breakTime;
        this.penaltyTeam1Timer1 = penaltyTeam1Timer1;
        this.penaltyTeam1Timer2 = penaltyTeam1Timer2;
        this.penaltyTeam1Timer3 = penaltyTeam1Timer3;
        this.penaltyTeam2Timer1 = penaltyTeam2Timer1;
        this.penaltyTeam2Timer2 = penaltyTeam2Timer2;
        this.penaltyTeam2Timer3 = penaltyTeam2Timer3;
        this.score1 = score1;
        this.score2 = score2;
    }

    /**
     * Returns a new builder with all numbers at zero and both team names null.
     */
    public static ScoreboardDataBuilder builder() {
        return new ScoreboardDataBuilder();
    }

    /**
     * Team names are padded on the left with spaces to eight characters. The ten timer values are
     * zero-padded to five digits, and the two scores are written with no padding. Example: team1
     * "Red", team2 "Blue", gameTime 600, breakTime 120, all penalties 0, scores 2 and 1 give "
     * Red,    Blue,00600,00120,00000,00000,00000,00000,00000,00000,2,1". Longer names or values
     * are not cut, so a field can be wider than its pad width. A null name makes leftPad return
     * null, which the string join writes as the text null.
     */
    public String toCommand() {
        return StringUtils.leftPad(team1, 8) + "," +
                StringUtils.leftPad(team2, 8) + "," +
                StringUtils.leftPad(String.valueOf(gameTime), 5, "0") + "," +
                StringUtils.leftPad(String.valueOf(breakTime), 5, "0") + "," +
                StringUtils.leftPad(String.valueOf(penaltyTeam1Timer1), 5, "0") + "," +
                StringUtils.leftPad(String.valueOf(penaltyTeam1Timer2), 5, "0") + "," +
                StringUtils.leftPad(String.valueOf(penaltyTeam1Timer3), 5, "0") + "," +
                StringUtils.leftPad(String.valueOf(penaltyTeam2Timer1), 5, "0") + "," +
                StringUtils.leftPad(String.valueOf(penaltyTeam2Timer2), 5, "0") + "," +
                StringUtils.leftPad(String.valueOf(penaltyTeam2Timer3), 5, "0") + "," +
                String.valueOf(score1) + "," +
                String.valueOf(score2);
    }

    /**
     * Collects values for one snapshot; each setter returns this for chaining, and fields never
     * set keep their defaults in the built object.
     */
    public static class ScoreboardDataBuilder {

        private String team1;

        private String team2;

        private int gameTime;

        private int breakTime;

        private int penaltyTeam1Timer1;

        private int penaltyTeam1Timer2;

        private int penaltyTeam1Timer3;

        private int penaltyTeam2Timer1;

        private int penaltyTeam2Timer2;

        private int penaltyTeam2Timer3;

        private int score1;

        private int score2;

        ScoreboardDataBuilder() {}

        public ScoreboardDataBuilder breakTime(final int breakTime) {
            this.breakTime = breakTime;
            return this;
        }

        /**
         * Arguments must keep the constructor's order: names, game time, break time, team 1 timers
         * 1 to 3, team 2 timers 1 to 3, then the scores. Swapping two ints would still compile.
         */
        public ScoreboardData build() {
            return new ScoreboardData(team1, team2, gameTime, breakTime, penaltyTeam1Timer1,
                    penaltyTeam1Timer2, penaltyTeam1Timer3, penaltyTeam2Timer1,
                    penaltyTeam2Timer2, penaltyTeam2Timer3, score1, score2);
        }

        public ScoreboardDataBuilder gameTime(final int gameTime) {
            this.gameTime = gameTime;
            return this;
        }

        /**
         * The six penalty setters each store into their own matching team and timer field, and
         * toCommand writes those fields in the same order.
         */
        public ScoreboardDataBuilder penaltyTeam1Timer1(final int time) {
            this.penaltyTeam1Timer1 = time;
            return this;
        }

        public ScoreboardDataBuilder penaltyTeam1Timer2(final int time) {
            this.penaltyTeam1Timer2 = time;
            return this;
        }

        public ScoreboardDataBuilder penaltyTeam1Timer3(final int time) {
            this.penaltyTeam1Timer3 = time;
            return this;
        }

        public ScoreboardDataBuilder penaltyTeam2Timer1(final int time) {
            this.penaltyTeam2Timer1 = time;
            return this;
        }

        public ScoreboardDataBuilder penaltyTeam2Timer2(final int time) {
            this.penaltyTeam2Timer2 = time;
            return this;
        }

        public ScoreboardDataBuilder penaltyTeam2Timer3(final int time) {
            this.penaltyTeam2Timer3 = time;
            return this;
        }

        public ScoreboardDataBuilder score1(final int score1) {
            this.score1 = score1;
            return this;
        }

        public ScoreboardDataBuilder score2(final int score2) {
            this.score2 = score2;
            return this;
        }

        /**
         * Left unset, this name stays null and shows up as null in the command text.
         */
        public ScoreboardDataBuilder team1(final String team1) {
            this.team1 = team1;
            return this;
        }

        public ScoreboardDataBuilder team2(final String team2) {
            this.team2 = team2;
            return this;
        }

        /**
         * Overrides Object.toString to show the pending values for logging; it does not match the
         * command format.
         */
        public String toString() {
            return "ScoreboardData.ScoreboardDataBuilder(team1=" + this.team1
                    + ", team2=" + this.team2 + ", gameTime=" + this.gameTime
                    + ", breakTime=" + this.breakTime + ", penaltyTeam1Timer1=" + this.penaltyTeam1Timer1
                    + ", penaltyTeam1Timer2=" + this.penaltyTeam1Timer2 + ", penaltyTeam1Timer3=" + this.penaltyTeam1Timer3
                    + ", penaltyTeam2Timer1=" + this.penaltyTeam2Timer1 + ", penaltyTeam2Timer2=" + this.penaltyTeam2Timer2
                    + ", penaltyTeam2Timer3=" + this.penaltyTeam2Timer3 + ", score1=" + this.score1
                    + ", score2=" + this.score2 + ")";
        }
    }
}
