/*
 * Holds the setup of one attack game: its rule, the two team names, ids and display names for
 * event, field, division and round, and a repeat flag taken from the rule. The rule and team names
 * are fixed by the constructor, while the other fields have setters; toString builds its text
 * through the getters.
 */
package ru.fendavex.paintball.game;

import ru.fendavex.paintball.database.models.AttackGameRule;

public class AttackGameParameters {
    private AttackGameRule rule;
    private String team1Name;
    private String team2Name;

    private String gameId;
    private String tourId;

    private String eventName;
    private String fieldName;
    private String divisionName;
    private String roundName;
    /**
     * Starts as 0 or 1 from the rule and can be overwritten through setRepeat.
     */
    private int repeat;

    @Override
    public String toString() {
        return "AttackGameParameters(" +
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
     * The rule must not be null, since its repeat count is read here.
     */
    public AttackGameParameters(AttackGameRule rule, String team1Name, String team2Name) {
        this.rule = rule;
        this.team1Name = team1Name;
        this.team2Name = team2Name;
        // A rule repeat of 3 gives 1, while 1 or 0 gives 0; only counts above one turn the flag
        // on.
        repeat = rule.getRepeat() > 1 ? 1 : 0;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public AttackGameRule getRule() {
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
