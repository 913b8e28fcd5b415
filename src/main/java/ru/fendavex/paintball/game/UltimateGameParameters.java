/*
 * Holds one ultimate game's rule and two team names, exposed through getters and a string form
 * only, with no setters, id or equals.
 */
package ru.fendavex.paintball.game;

import lombok.Getter;
import lombok.ToString;
import ru.fendavex.paintball.database.models.UltimateGameRule;

@Getter
@ToString
public class UltimateGameParameters {
    private UltimateGameRule rule;
    private String team1Name;
    private String team2Name;

    public UltimateGameParameters(UltimateGameRule rule, String team1Name, String team2Name) {
        this.rule = rule;
        this.team1Name = team1Name;
        this.team2Name = team2Name;
    }
}
