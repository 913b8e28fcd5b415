/*
 * A smaller rule set with name, game time and unit, break, dual switch and repeat, mapped by
 * Cupboard to its own table and content URI.
 */
package ru.fendavex.paintball.database.models;

import android.net.Uri;

import lombok.Data;
import nl.qbusict.cupboard.annotation.Column;

import ru.fendavex.paintball.database.Contract;

@Data
public class TrialGameRule extends BaseModel {
    /**
     * The column strings match the ones in GameRule, but the rows live in this class's own table.
     */
    @Column("game_rule_name")
    private String name;

    @Column("game_rule_game_time")
    private int gameTime;

    @Column("game_rule_game_time_unit")
    private int gameTimeUnit;

    @Column("game_rule_game_break")
    private int gameBreak;

    @Column("game_rule_dual_switch")
    private boolean dualSwitch;

    @Column("game_rule_repeat")
    private int repeat;

    @Override
    public String toString() {
        return name;
    }

    /**
     * The table name is derived from the class name, so renaming the class changes both table and
     * URI.
     */
    public static final String TABLE_NAME = TrialGameRule.class.getSimpleName();
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Contract.BASE_CONTENT_URI, TABLE_NAME);
}
