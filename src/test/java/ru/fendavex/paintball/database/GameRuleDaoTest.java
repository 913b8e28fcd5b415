/*
 * Checks GameRuleDao against the real provider. The first test saves a rule and reads it back by
 * name. The second syncs a server rule whose name differs from a local one only by an underscore
 * and expects a new rule alongside the local one.
 */
package ru.fendavex.paintball.database;

import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.database.dao.GameRuleDao;
import ru.fendavex.paintball.database.models.GameRule;
import ru.fendavex.paintball.rest.models.GameRuleModel;

/** The manifest, the resources and SQLite are wired: a rule goes through the real provider and back. */
@RunWith(RobolectricTestRunner.class)
public class GameRuleDaoTest {
    @Test
    public void savedRuleIsReadBack() {
        GameRuleDao dao = new GameRuleDao();
        GameRule rule = new GameRule();
        rule.setName("Finals");
        rule.setGameTime(600);
        rule.setScoreToWin(5);
        dao.save(rule, null);

        // A fresh DAO looks up the lowercase "finals" and must find the rule saved as "Finals".
        GameRule read = new GameRuleDao().findByName("finals");
        assertNotNull(read);
        assertEquals(600, read.getGameTime());
        assertEquals(5, read.getScoreToWin());
    }

    @Test
    public void syncedRuleWithAnUnderscoreLeavesALikeNamedRuleAlone() {
        GameRule rule = new GameRule();
        rule.setName("10 man");
        new GameRuleDao().save(rule, null);

        // A rule from the tournament server's settings, as RestManager hands it on
        GameRuleModel remote = new GameRuleModel();
        // In SQL LIKE an underscore matches any single character, so "10_man" would match "10
        // man"; the test requires the two to stay apart.
        remote.setName("10_man");
        remote.setFormat("xball");
        remote.setGameTimeFormat("min");
        new GameRuleDao().sync(asList(remote));

        // DEMO already exists before the test, so the expected order is that rule, then the local
        // rule, then the synced one.
        assertEquals(asList("DEMO", "10 man", "10_man"), new GameRuleDao().getList("deleted = 0", null).stream()
                .map(GameRule::getName).collect(toList()));
    }
}
