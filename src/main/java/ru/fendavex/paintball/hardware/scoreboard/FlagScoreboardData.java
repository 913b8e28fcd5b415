/*
 * Holds one frame of flag-scoreboard state: two scores, a minutes and seconds clock, and three
 * on/off indicators. It is made through the nested builder, which starts every value at zero or
 * false. toCommand then turns it into a fixed comma-separated text that Scoreboard.setFlagData
 * sends after the UFS code.
 */
package ru.fendavex.paintball.hardware.scoreboard;

import org.apache.commons.lang3.StringUtils;

public class FlagScoreboardData {

    private int score1;

    private int score2;

    private int minutes;

    private int seconds;

    private boolean colonIndicator;

    private boolean gameTimeIndicator;

    private boolean breakTimeIndicator;

    /**
     * Package-private, so code outside this package has to go through builder().
     */
    FlagScoreboardData(int score1, int score2, int minutes, int seconds,
                              boolean colonIndicator, boolean gameTimeIndicator,
                              boolean breakTimeIndicator) {
        this.score1 = score1;
        this.score2 = score2;
        this.minutes = minutes;
        this.seconds = seconds;
        this.colonIndicator = colonIndicator;
        this.gameTimeIndicator = gameTimeIndicator;
        this.breakTimeIndicator = breakTimeIndicator;
    }

    /**
     * Each call returns a fresh builder, so one builder is never shared between frames.
     */
    public static FlagScoreboardDataBuilder builder() {
        return new FlagScoreboardDataBuilder();
    }

    /**
     * Numbers are zero-padded to five characters, and each indicator becomes a single 1 or 0.
     * Example: score1=3, score2=12, minutes=4, seconds=7, colon on, game on, break off gives
     * "00003,00012,00004,00007,1,1,0". leftPad never cuts, so a value of more than five digits
     * makes its field wider. Padding a one-character flag to width one leaves it as it is.
     */
    public String toCommand() {
        return new StringBuilder()
                .append(StringUtils.leftPad(String.valueOf(score1), 5, "0"))
                .append(",")
                .append(StringUtils.leftPad(String.valueOf(score2), 5, "0"))
                .append(",")
                .append(StringUtils.leftPad(String.valueOf(minutes), 5, "0"))
                .append(",")
                .append(StringUtils.leftPad(String.valueOf(seconds), 5, "0"))
                .append(",")
                .append(StringUtils.leftPad(colonIndicator ? "1" : "0", 1, "0"))
                .append(",")
                .append(StringUtils.leftPad(gameTimeIndicator ? "1" : "0", 1, "0"))
                .append(",")
                .append(StringUtils.leftPad(breakTimeIndicator ? "1" : "0", 1, "0"))
                .toString();
    }

    /**
     * Any field that is never set stays 0 or false in the built object. Every setter returns this
     * so the calls can be chained in any order.
     */
    public static class FlagScoreboardDataBuilder {

        private int score1;

        private int score2;

        private int minutes;

        private int seconds;

        private boolean colonIndicator;

        private boolean gameTimeIndicator;

        private boolean breakTimeIndicator;

        FlagScoreboardDataBuilder() {}

        public FlagScoreboardDataBuilder breakTimeIndicator(final boolean breakTimeIndicator) {
            this.breakTimeIndicator = breakTimeIndicator;
            return this;
        }

        /**
         * Copies the current primitive values, so later setter calls on this builder don't change
         * objects it has already built.
         */
        public FlagScoreboardData build() {
            return new FlagScoreboardData(score1, score2, minutes, seconds,
                    colonIndicator, gameTimeIndicator, breakTimeIndicator);
        }

        public FlagScoreboardDataBuilder colonIndicator(final boolean colonIndicator) {
            this.colonIndicator = colonIndicator;
            return this;
        }

        public FlagScoreboardDataBuilder gameTimeIndicator(final boolean gameTimeIndicator) {
            this.gameTimeIndicator = gameTimeIndicator;
            return this;
        }

        public FlagScoreboardDataBuilder minutes(final int minutes) {
            this.minutes = minutes;
            return this;
        }

        public FlagScoreboardDataBuilder score1(final int score1) {
            this.score1 = score1;
            return this;
        }

        public FlagScoreboardDataBuilder score2(final int score2) {
            this.score2 = score2;
            return this;
        }

        public FlagScoreboardDataBuilder seconds(final int seconds) {
            this.seconds = seconds;
            return this;
        }

        /**
         * Shows the builder's pending values for logging. It does not show the command format.
         */
        @Override
        public String toString() {
            return "FlagScoreboardData.FlagScoreboardDataBuilder(score1=" + this.score1
                    + ", score2=" + this.score2 + ", minutes=" + this.minutes
                    + ", seconds=" + this.seconds + ", colonIndicator=" + this.colonIndicator
                    + ", gameTimeIndicator=" + this.gameTimeIndicator
                    + ", breakTimeIndicator=" + this.breakTimeIndicator + ")";
        }
    }
}
