/*
 * Holds the setup of one classic game: its rule, the two team names, game and tour ids, and
 * display names for event, field, division and round, and serves them through IGameParameters.
 * Each instance draws a random UUID as its id on creation, so two objects with equal fields still
 * differ by id. Unlike the attack and flag versions, the rule and team names can be changed after
 * construction, and there is no repeat flag.
 */
package ru.fendavex.paintball.game;

import java.util.UUID;

import ru.fendavex.paintball.database.models.ClassicGameRule;

public class ClassicGameParameters implements IGameParameters {
    /**
     * Drawn once per object and never changed, since there is no setter.
     */
    private String id = UUID.randomUUID().toString();
    private ClassicGameRule rule;
    private String team1Name;
    private String team2Name;

    private String gameId;
    private String tourId;

    private String eventName;
    private String fieldName;
    private String divisionName;
    private String roundName;

    /**
     * Lists every field, id included, by calling the getters.
     */
    @Override
    public String toString() {
        return "ClassicGameParameters(" +
                "id=" + getId() +
                ", rule=" + getRule() +
                ", team1Name=" + getTeam1Name() +
                ", team2Name=" + getTeam2Name() +
                ", gameId=" + getGameId() +
                ", tourId=" + getTourId() +
                ", eventName=" + getEventName() +
                ", fieldName=" + getFieldName() +
                ", divisionName=" + getDivisionName() +
                ", roundName=" + getRoundName() +
                ")";
    }

    /**
     * Unlike the attack and flag constructors, this one does not read the rule, so a null rule is
     * accepted here.
     */
    public ClassicGameParameters(ClassicGameRule rule, String team1Name, String team2Name) {
        this.rule = rule;
        this.team1Name = team1Name;
        this.team2Name = team2Name;
    }

    public String getId() {
        return id;
    }

    public String getTeam1Name() {
        return team1Name;
    }

    public ClassicGameRule getRule() {
        return rule;
    }

    /**
     * Replaces the rule that getRule and toString report from then on.
     */
    public void setRule(ClassicGameRule rule) {
        this.rule = rule;
    }

    public void setTeam1Name(String team1Name) {
        this.team1Name = team1Name;
    }

    public String getTeam2Name() {
        return team2Name;
    }

    public void setTeam2Name(String team2Name) {
        this.team2Name = team2Name;
    }

    @Override
    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public String getTourId() {
        return tourId;
    }

    public void setTourId(String tourId) {
        this.tourId = tourId;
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
}
