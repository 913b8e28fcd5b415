package ru.fendavex.paintball.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.database.dao.GameRuleDao;
import ru.fendavex.paintball.database.models.GameRule;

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

        GameRule read = new GameRuleDao().findByName("finals");
        assertNotNull(read);
        assertEquals(600, read.getGameTime());
        assertEquals(5, read.getScoreToWin());
    }
}
