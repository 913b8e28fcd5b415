/*
 * Holds the setup of one match: the rule, each team's short, mid and full names, logo and roster
 * id, the game and tour ids, and the event, field, division and round names. The constructors fix
 * the rule, the two short team names and the no-show flags, and derive repeat from the rule. Every
 * other field is filled through setters afterwards, so a field never set stays null, false or
 * zero. Through IGameParameters only getGameId and getTourId are visible; the other accessors need
 * the concrete type.
 */
package ru.fendavex.paintball.game;

import lombok.ToString;

import ru.fendavex.paintball.database.models.GameRule;

@ToString
public class GameParameters implements IGameParameters
{
    private GameRule rule;
    private String team1Name;
    private String team1MidName;
    private String team1FullName;
    private String team1Logo;
    private String team1RosterId;
    private String team2Name;
    private String team2MidName;
    private String team2FullName;
    private String team2Logo;
    private String team2RosterId;
    private String gameId;
    private String tourId;
    private String eventName;
    private String fieldName;
    private String divisionName;
    private String roundName;
    private boolean dual;
    /**
     * After construction this is 0 or 1 (see the constructor), but setRepeat afterwards accepts
     * any int.
     */
    private int repeat;
    /**
     * Overtime stays on unless a caller turns it off; no constructor touches this default.
     */
    private boolean overtimeEnabled = true;
    private boolean team1NoShow = false;
    private boolean team2NoShow = false;

    public boolean isOvertimeEnabled()
    {
        return overtimeEnabled;
    }

    public void setOvertimeEnabled(boolean overtimeEnabled)
    {
        this.overtimeEnabled = overtimeEnabled;
    }

    public GameParameters(GameRule rule, String team1Name, String team2Name)
    {
        // Delegates to the five-argument form with both no-show flags false, so both teams count
        // as present.
        this(rule, team1Name, team2Name, false, false);
    }

    public GameParameters(GameRule rule, String team1Name, String team2Name,
                          String team1Info, String team2Info)
    {
        // Delegates to the five-argument form with both no-show flags false.
        this(rule, team1Name, team2Name, false, false);
    }

    public GameParameters(GameRule rule, String team1Name, String team2Name,
                          boolean team1NoShow, boolean team2NoShow)
    {
        // rule must not be null: the repeat line below calls rule.getRepeat() and would throw
        // NullPointerException.
        this.rule = rule;
        this.team1Name = team1Name;
        this.team2Name = team2Name;
        // Collapses the rule's repeat count to a flag: a getRepeat() of 1, 0 or less gives 0, and
        // 2 or more gives 1; for example, 3 gives 1.
        this.repeat = rule.getRepeat() <= 1 ? 0 : 1;
        // These assignments replace the false field defaults, so only this constructor can mark a
        // team as a no-show at creation; later changes go through the setters.
        this.team1NoShow = team1NoShow;
        this.team2NoShow = team2NoShow;
    }

    public void setTourId(String tourId)
    {
        this.tourId = tourId;
    }

    public void setGameId(String gameId)
    {
        this.gameId = gameId;
    }

    public GameRule getRule()
    {
        return rule;
    }

    public String getTeam1Name()
    {
        return team1Name;
    }

    public String getTeam2Name()
    {
        return team2Name;
    }

    public String getGameId()
    {
        return gameId;
    }

    public String getTourId()
    {
        return tourId;
    }

    public String getEventName()
    {
        return eventName;
    }

    public void setEventName(String eventName)
    {
        this.eventName = eventName;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    public void setFieldName(String fieldName)
    {
        this.fieldName = fieldName;
    }

    public String getDivisionName()
    {
        return divisionName;
    }

    public void setDivisionName(String divisionName)
    {
        this.divisionName = divisionName;
    }

    public String getRoundName()
    {
        return roundName;
    }

    public void setRoundName(String roundName)
    {
        this.roundName = roundName;
    }

    public boolean isDual()
    {
        return dual;
    }

    public void setDual(boolean dual)
    {
        this.dual = dual;
    }

    public int getRepeat()
    {
        return repeat;
    }

    public void setRepeat(int repeat)
    {
        this.repeat = repeat;
    }

    public boolean isTeam1NoShow()
    {
        return team1NoShow;
    }

    public void setTeam1NoShow(boolean team1NoShow)
    {
        this.team1NoShow = team1NoShow;
    }

    public boolean isTeam2NoShow()
    {
        return team2NoShow;
    }

    public void setTeam2NoShow(boolean team2NoShow)
    {
        this.team2NoShow = team2NoShow;
    }

    public String getTeam1FullName()
    {
        return team1FullName;
    }

    public String getTeam2FullName()
    {
        return team2FullName;
    }

    public void setTeam1FullName(String team1FullName)
    {
        this.team1FullName = team1FullName;
    }

    public void setTeam2FullName(String team2FullName)
    {
        this.team2FullName = team2FullName;
    }

    public String getTeam1Logo()
    {
        return team1Logo;
    }

    public void setTeam1Logo(String team1Logo)
    {
        this.team1Logo = team1Logo;
    }

    public String getTeam2Logo()
    {
        return team2Logo;
    }

    public void setTeam2Logo(String team2Logo)
    {
        this.team2Logo = team2Logo;
    }

    public String getTeam1MidName()
    {
        return team1MidName;
    }

    public void setTeam1MidName(String team1MidName)
    {
        this.team1MidName = team1MidName;
    }

    public String getTeam2MidName()
    {
        return team2MidName;
    }

    public void setTeam2MidName(String team2MidName)
    {
        this.team2MidName = team2MidName;
    }

    public String getTeam1RosterId()
    {
        return team1RosterId;
    }

    public void setTeam1RosterId(String team1RosterId)
    {
        this.team1RosterId = team1RosterId;
    }

    public String getTeam2RosterId()
    {
        return team2RosterId;
    }

    public void setTeam2RosterId(String team2RosterId)
    {
        this.team2RosterId = team2RosterId;
    }
}
