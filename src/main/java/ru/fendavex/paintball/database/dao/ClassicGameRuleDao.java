/*
 * Manages classic game rules through the content provider, with Cupboard handling the row mapping.
 * Building an instance seeds two preset rules when no undeleted rule exists. sync merges rules
 * received as GameRuleModel into the table, matching them by name and updating the matching rows
 * in place.
 */
package ru.fendavex.paintball.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

import ru.fendavex.paintball.database.models.ClassicGameRule;
import ru.fendavex.paintball.rest.models.GameRuleModel;

public class ClassicGameRuleDao extends BaseDao<ClassicGameRule> {

    public ClassicGameRuleDao() {
        // Runs on every construction, so the presets come back once all stored rules are deleted.
        List<ClassicGameRule> list = getList("deleted = 0", null);
        if(list.size() == 0)
            for (ClassicGameRule m : getDefaultList()) {
                saveSilence(m);
            }
    }

    protected Uri getContentUri() {
        return ClassicGameRule.CONTENT_URI;
    }

    protected ClassicGameRule create(final Cursor cursor) {
        return CupboardFactory.cupboard().withCursor(cursor).get(ClassicGameRule.class);
    }

    protected ContentValues createContentValues(final ClassicGameRule model) {
        ContentValues values = CupboardFactory.cupboard().withEntity(ClassicGameRule.class).toContentValues(model);
        // _id is removed so inserts get a provider-assigned id and updates select the row by URI.
        values.remove("_id");

        return values;
    }

    /**
     * The name is used as a LIKE pattern against the lowercased column, so the caller supplies
     * lowercase text. Returns null when nothing undeleted matches.
     */
    public ClassicGameRule findByName(String name) {
        return CupboardFactory.cupboard()
                .withContext(mContext)
                .query(getContentUri(), ClassicGameRule.class)
                .withSelection("lower(game_rule_name) like ? AND deleted = 0", name)
                .get();
    }

    /**
     * Each call returns new 10-player and 5-player presets. The smaller one has half the game time
     * and double the body counts.
     */
    public List<ClassicGameRule> getDefaultList() {
        List<ClassicGameRule> result = new ArrayList<>();

        ClassicGameRule m = new ClassicGameRule();
        m.setName("10 man");
        m.setPlayers(10);
        m.setGameBreak(11);
        m.setGameTime(600);
        m.setDualFlagEnabled(true);
        m.setFlagPull(20);
        m.setFlagHang(50);
        m.setBodiesAlive(1);
        m.setBodiesEliminated(2);
        m.setPenaltyBoxEnabled(true);
        m.setPenaltyMinor(30);
        result.add(m);

        m = new ClassicGameRule();
        m.setName("5 man");
        m.setPlayers(5);
        m.setGameBreak(11);
        m.setGameTime(300);
        m.setDualFlagEnabled(true);
        m.setFlagPull(20);
        m.setFlagHang(50);
        m.setBodiesAlive(2);
        m.setBodiesEliminated(4);
        m.setPenaltyBoxEnabled(true);
        m.setPenaltyMinor(30);
        result.add(m);

        return result;
    }

    public void sync(Collection<GameRuleModel> models) {
        for(GameRuleModel rm : models) {
            // Only models whose format equals classic, in any case, are applied. Models with no
            // format and other formats are skipped.
            if(rm.getFormat() == null || !rm.getFormat().equalsIgnoreCase("classic"))
                continue;

            // The match is exact and case-insensitive on both sides, unlike the LIKE pattern in
            // findByName.
            ClassicGameRule gr = CupboardFactory.cupboard()
                    .withContext(mContext)
                    .query(getContentUri(), ClassicGameRule.class)
                    .withSelection("lower(game_rule_name) = lower(?) AND deleted = 0", rm.getName())
                    .get();
            // A matched rule keeps its id, so save updates that row rather than adding a
            // duplicate.
            if(gr == null)
                gr = new ClassicGameRule();

            gr.setName(rm.getName());
            gr.setPlayers(rm.getSize());
            gr.setGameBreak(rm.getPreBreakTime());
            // Any format other than min maps to unit 1.
            gr.setGameTimeUnit(rm.getGameTimeFormat().equalsIgnoreCase("min") ? 0 : 1);
            // Converts minutes to seconds: 10 with format min gives unit 0 and 600 stored. With
            // another format the value is stored unchanged.
            gr.setGameTime(rm.getGameTime() * (gr.getGameTimeUnit() == 0 ? 60 : 1));
            gr.setDualFlagEnabled(rm.getDualFlag() == 1);
            gr.setFlagPull(rm.getFlagPull());
            gr.setFlagHang(rm.getFlagHang());
            gr.setBodiesAlive(rm.getBodyAlive());
            gr.setBodiesEliminated(rm.getBodyEliminated());
            // Synced rules always have the penalty box on, whatever the server model holds.
            gr.setPenaltyBoxEnabled(true);
            gr.setPenaltyMinor(rm.getMinor());
            gr.setPenaltyMajor(rm.getMajor());
            gr.setPenaltyGross(rm.getGross());
            gr.setCountdownAlertFrom(rm.getCountdownAlertFrom());

            // A plain save, not saveSilence, so each synced rule posts a ModelChangedEvent.
            save(gr, null);
        }

    }
}
