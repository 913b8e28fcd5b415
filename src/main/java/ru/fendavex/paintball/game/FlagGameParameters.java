/*
 * Holds the setup of one flag game: its rule, the two team names, ids and display names for event,
 * field, division and round, and a repeat flag from the rule. The rule and team names are fixed
 * once constructed, while the other fields have setters; toString reads every field through its
 * getter.
 */
package ru.fendavex.paintball.game;

import ru.fendavex.paintball.database.models.FlagGameRule;

public class FlagGameParameters {
    private FlagGameRule rule;
    private String team1Name;
    private String team2Name;

    private String gameId;
    private String tourId;

    private String eventName;
    private String fieldName;
    private String divisionName;
    private String roundName;
    /**
     * Starts as 0 or 1 from the rule and may be overwritten through setRepeat.
     */
    private int repeat;

    @Override
    public String toString() {
        return "FlagGameParameters(" +
                "rule=" + getRule() +
                ", team1Name=" + getTeam1Name() +
                ", team2Name=" + getTeam2Name() +
                ", gameId=" + getGameId() +
                ", tourId=" + getTourId() +
                ", eventName=" + getEventName() +
                ", fieldName=" + getFieldName() +
                ", divisionName=" + getDivisionName() +
                ", roundName=" + getRoundName() +
                ", repeat=" + getRepeat() +
                ")";
    }

    /**
     * The rule must not be null, because its repeat count is read at once.
     */
    public FlagGameParameters(FlagGameRule rule, String team1Name, String team2Name) {
        this.rule = rule;
        this.team1Name = team1Name;
        this.team2Name = team2Name;
        // A rule repeat of 2 or more gives 1; a repeat of 1, 0 or less gives 0.
        repeat = rule.getRepeat() > 1 ? 1 : 0;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public FlagGameRule getRule() {
        return rule;
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public String getGameId() {
        return gameId;
    }

    public String getTourId() {
        return tourId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getRoundName() {
        return roundName;
    }

    public void setRoundName(String roundName) {
        this.roundName = roundName;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
}
