/*
 * Describes one scheduled trial game: its rule, the two team names, an id that is a random UUID
 * string fixed at construction, and a repeat flag.
 */
package ru.fendavex.paintball.game;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import ru.fendavex.paintball.database.models.TrialGameRule;

@Getter
@ToString
public class TrialGameParameters {
    /**
     * Any unique string.
     */
    private String id;
    @Setter
    private TrialGameRule rule;
    @Setter
    private String team1Name;
    @Setter
    private String team2Name;
    @Setter
    private int repeat;

    public TrialGameParameters(TrialGameRule rule, String team1Name, String team2Name) {
        this.id = UUID.randomUUID().toString();
        this.rule = rule;
        this.team1Name = team1Name;
        this.team2Name = team2Name;
        // Repeat is 1 only when the rule repeats more than once: a rule repeat of 3 gives 1, and 1
        // or 0 gives 0. setRule does not recompute it.
        this.repeat = rule.getRepeat() <= 1 ? 0 : 1;
    }
}
