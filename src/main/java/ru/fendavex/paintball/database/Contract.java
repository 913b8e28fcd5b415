/*
 * Defines the names that a content provider and its SQLite tables share: one authority and base
 * URI, a column-name interface per table, model classes that pair a table name with a content URI
 * and ready-made selections, and builders that return raw SQL for report views. Each model class
 * implements its column interface together with SyncColumns and BaseColumns, so a single type
 * exposes the table's columns, the sync flags and _ID. The selection helpers return WHERE
 * conditions without the WHERE keyword, and each view getQuery method appends such a condition
 * after WHERE or AND. No state is kept; every member is a constant or a string builder with no
 * side effects.
 */
package ru.fendavex.paintball.database;

import android.net.Uri;
import android.provider.BaseColumns;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import ru.fendavex.paintball.database.models.GameRule;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public class Contract {
    private static final String TAG = Contract.class.getSimpleName();
    /**
     * Host part of every content URI built in this class, so changing it moves all of them at
     * once.
     */
    public static final String CONTENT_AUTHORITY = "lv.pbresults.provider";
    /**
     * Each model appends its table or view name as one path segment to this base.
     */
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    private Contract(){}

    /**
     * Package-private column names for the game table, inherited by GameModel along with the sync
     * and _ID columns.
     */
    interface GameColumns {
        String GAME_ID_FIELD = "game_id_field";
        String GAME_ID_CUSTOMER = "game_id_customer";
        String GAME_PLAYERS = "game_players";
        String GAME_TEAMS = "game_teams";
        /**
         * getRangeSelection compares this column with DateTime.getMillis() values, so range
         * filters match only when it holds epoch milliseconds.
         */
        String GAME_FROM = "game_from";
        /**
         * The hour views sum GAME_TILL minus GAME_FROM, so the duration has the same unit as these
         * two columns.
         */
        String GAME_TILL = "game_till";
        /**
         * Holds one of the GameModel.STATUS_* codes, 0 to 3, which the SELECTION_* constants test.
         */
        String GAME_STATUS = "game_status";
        String GAME_GAME_AMOUNT = "game_game_amount";
        /**
         * Compared with 1 by the booked-hours and revenue views to pick out booked games.
         */
        String GAME_BOOKING = "game_booking";
        String GAME_DEPOSITED = "game_deposited";
        /**
         * Grouping and ordering key for the per-date views.
         */
        String GAME_DATE = "game_date";
    }

    interface GoodsColumns {
        String GOODS_NAME = "goods_name";
        String GOODS_BRAND = "goods_brand";
        String GOODS_PRICE = "goods_price";
        /**
         * Holds one of the GoodsModel.GOODS_TYPE_* codes, 1 to 4.
         */
        String GOODS_TYPE = "goods_type";
        String GOODS_IN_STOCK = "goods_in_stock";
    }

    interface FieldColumns {
        String FIELD_NAME = "field_name";
    }

    interface PlayersColumns {
        String PLAYER_NAME = "player_name";
        String PLAYER_GAME_ID = "player_game_id";
    }

    /**
     * Rows link a game, a player and a goods item by id; every name carries a game_sales_ prefix,
     * so these columns do not clash with game_table columns when the tables are joined.
     */
    interface SalesColumns {
        String SALES_ID_GAME = "game_sales_id_game";
        String SALES_ID_PLAYER = "game_sales_id_player";
        String SALES_ID_GOODS = "game_sales_id_goods";
        String SALES_AMOUNT = "game_sales_amount";
        String SALES_BILL = "game_sales_bill";
        /**
         * Tested as 0 by SELECTION_NOT_PAID and as 1 by the revenue and inventory views.
         */
        String SALES_PAID = "game_sales_paid";
    }

    interface CustomerColumns {
        String CUSTOMER_NAME = "customer_name";
        String CUSTOMER_TYPE = "customer_type"; //1 = individual, 2 = corp
        String CUSTOMER_PHONE = "customer_phone";
        String CUSTOMER_EMAIL = "customer_email";
    }

    /**
     * The rule-variant interfaces below reuse these names, so a column shared by several variants
     * resolves to one column string.
     */
    public interface GameRuleColumns {
        String GAME_RULE_NAME = "game_rule_name";
        String GAME_RULE_GAME_TIME = "game_rule_game_time";
        String GAME_RULE_GAME_TIME_UNIT = "game_rule_game_time_unit";
        String GAME_RULE_OVER_TIME = "game_rule_over_time";
        String GAME_RULE_GAME_BREAK = "game_rule_game_break";
        String GAME_RULE_SCORE_TO_WIN = "game_rule_score_to_win";
        String GAME_RULE_AUTO_APPROVE = "game_rule_auto_approve";
        String GAME_RULE_SCORE_DIFFERENCE = "game_rule_score_difference";
        String GAME_RULE_SWITCH_SIDE = "game_rule_switch_side";
        String GAME_RULE_PENALTY_MINOR = "game_rule_penalty_minor";
        String GAME_RULE_PENALTY_MAJOR = "game_rule_penalty_major";
        String GAME_RULE_PENALTY_GROSS = "game_rule_penalty_gross";
        String GAME_RULE_PENALTY_BOX = "game_rule_penalty_box";
        String GAME_RULE_FIELD_POINTS = "game_rule_field_points";
        String GAME_RULE_KILL_POINTS = "game_rule_field_kill_points";
        String GAME_RULE_FIELD_BONUS_POINTS = "game_rule_field_bonus_points";
        String GAME_RULE_KILL_STREAK_POINTS = "game_rule_field_kill_streak_points";
        String GAME_RULE_KILL_STREAK = "game_rule_field_kill_streak";
        String GAME_RULE_PENALTY_FALSE = "game_rule_penalty_false";
        String GAME_RULE_MAX_PLAYERS_ON_FIELD = "game_rule_max_players_on_field";
        String GAME_RULE_REPEAT = "game_rule_repeat";
        String GAME_RULE_COUNTDOWN_ALERT_FROM = "game_rule_countdown_alert_from";
        String GAME_RULE_WELCOME_ANNOUNCEMENT = "game_rule_field_welcome_announcement";
        String GAME_RULE_TECH_TIMEOUT_TIME = "game_rule_tech_timeout_time";
        String GAME_RULE_TIMEOUT_TIME = "game_rule_timeout_time";
        String GAME_RULE_TIMEOUT_COUNT = "game_rule_timeout_count";
        String GAME_RULE_MIN_POINT_BREAK = "game_rule_min_point_break";
        String GAME_RULE_BREAK_TIME = "game_rule_break_time";
        String GAME_RULE_SHOW_STATIC_JERSEYS_SIDE = "game_rule_show_static_jerseys_side";
        String GAME_RULE_TECH_TIMEOUT_COUNT = "game_rule_tech_timeout_count";
        String GAME_RULE_BUZZER_STYLE = "game_rule_field_buzzer_style";
        String GAME_RULE_GENERATE_PDF = "game_rule_generate_pdf";
        String GAME_RULE_ONE_POINT_GAME = "game_rule_one_point_game";
        String GAME_RULE_OOO_OVERTIME_TIME = "game_rule_ooo_overtime_time";
        String GAME_RULE_OOO_OVERTIME_ENABLED = "game_rule_ooo_overtime_enabled";
    }

    /**
     * Some constants reference GameRuleColumns directly, while others repeat the same literal, so
     * both kinds name the same column, but only the referenced ones follow a change made in
     * GameRuleColumns.
     */
    public interface AttackGameRuleColumns {
        String ATTACK_GAME_RULE_NAME = GameRuleColumns.GAME_RULE_NAME;
        String ATTACK_GAME_RULE_GAME_TIME = GameRuleColumns.GAME_RULE_GAME_TIME;
        String ATTACK_GAME_RULE_GAME_TIME_UNIT = GameRuleColumns.GAME_RULE_GAME_TIME_UNIT;
        /**
         * This string differs from GameRuleColumns.GAME_RULE_OVER_TIME, so a value written under
         * one name is not found under the other.
         */
        String ATTACK_GAME_RULE_OVERTIME = "game_rule_overtime";
        String ATTACK_GAME_RULE_GAME_BREAK = GameRuleColumns.GAME_RULE_GAME_BREAK;
        String ATTACK_GAME_RULE_SWITCH_SIDE = GameRuleColumns.GAME_RULE_SWITCH_SIDE;
        String ATTACK_GAME_RULE_BREAK_TIME = GameRuleColumns.GAME_RULE_BREAK_TIME;
        String ATTACK_GAME_RULE_REPEAT = GameRuleColumns.GAME_RULE_REPEAT;
        /**
         * Same literal as FLAG_GAME_RULE_ROUNDS, so the attack and flag rules address one rounds
         * column.
         */
        String ATTACK_GAME_RULE_ROUNDS = "game_rule_rounds";
        String ATTACK_GAME_RULE_SWITCH_SIDES = "game_rule_siwtch_sides";
        String ATTACK_GAME_RULE_SCORE_DIFFERENCE = "game_rule_score_difference";
        String ATTACK_GAME_RULE_SCORE_TO_WIN = "game_rule_score_to_win";
    }

    public interface TrialGameRuleColumns {
        String TRIAL_GAME_RULE_NAME = GameRuleColumns.GAME_RULE_NAME;
        String TRIAL_GAME_RULE_GAME_TIME = GameRuleColumns.GAME_RULE_GAME_TIME;
        String TRIAL_GAME_RULE_GAME_TIME_UNIT = GameRuleColumns.GAME_RULE_GAME_TIME_UNIT;
        String TRIAL_GAME_RULE_GAME_BREAK = GameRuleColumns.GAME_RULE_GAME_BREAK;
        String TRIAL_GAME_RULE_REPEAT = GameRuleColumns.GAME_RULE_REPEAT;
        /**
         * Appears in no other interface here.
         */
        String TRIAL_GAME_RULE_DUAL_SWITCH = "game_rule_dual_switch";
    }

    /**
     * Its constants use the same simple names as GameRuleColumns, so a type implementing both
     * interfaces has to qualify those names, because Java rejects an ambiguous inherited field
     * reference.
     */
    public interface ClassicGameRuleColumns {
        String GAME_RULE_NAME = GameRuleColumns.GAME_RULE_NAME;
        String GAME_RULE_GAME_TIME = GameRuleColumns.GAME_RULE_GAME_TIME;
        String GAME_RULE_GAME_TIME_UNIT = GameRuleColumns.GAME_RULE_GAME_TIME_UNIT;
        String GAME_RULE_GAME_BREAK = GameRuleColumns.GAME_RULE_GAME_BREAK;
        String GAME_RULE_PLAYERS = "game_rule_players";
        String GAME_RULE_DUAL_FLAG = "game_rule_dual_flag";
        String GAME_RULE_FLAG_PULL = "game_rule_flag_pull";
        String GAME_RULE_FLAG_HANG = "game_rule_flag_hang";
        String GAME_RULE_BODIES_ELIMINATED = "game_rule_bodies_eliminated";
        String GAME_RULE_BODIES_ALIVE = "game_rule_bodies_alive";
        String GAME_RULE_PENALTY_MINOR = GameRuleColumns.GAME_RULE_PENALTY_MINOR;
        String GAME_RULE_PENALTY_MAJOR = GameRuleColumns.GAME_RULE_PENALTY_MAJOR;
        String GAME_RULE_PENALTY_GROSS = GameRuleColumns.GAME_RULE_PENALTY_GROSS;
        String GAME_RULE_PENALTY_BOX = GameRuleColumns.GAME_RULE_PENALTY_BOX;
        String GAME_RULE_COUNTDOWN_ALERT_FROM = GameRuleColumns.GAME_RULE_COUNTDOWN_ALERT_FROM;
    }

    /**
     * The switch-side, score, auto-approve and countdown literals equal GameRuleColumns values but
     * are written out rather than referenced, so they stay unchanged if those values change.
     */
    public interface FlagGameRuleColumns {
        String FLAG_GAME_RULE_NAME = GameRuleColumns.GAME_RULE_NAME;
        String FLAG_GAME_RULE_GAME_TIME = GameRuleColumns.GAME_RULE_GAME_TIME;
        String FLAG_GAME_RULE_GAME_TIME_UNIT = GameRuleColumns.GAME_RULE_GAME_TIME_UNIT;
        String FLAG_GAME_RULE_GAME_BREAK = GameRuleColumns.GAME_RULE_GAME_BREAK;
        String FLAG_GAME_RULE_BREAK_TIME = GameRuleColumns.GAME_RULE_BREAK_TIME;
        String FLAG_GAME_RULE_REPEAT = GameRuleColumns.GAME_RULE_REPEAT;
        String FLAG_GAME_RULE_ROUNDS = "game_rule_rounds";
        String FLAG_GAME_RULE_SWITCH_SIDE = "game_rule_switch_side";
        String FLAG_GAME_RULE_SCORE_TO_WIN = "game_rule_score_to_win";
        /**
         * This string differs from GameRuleColumns.GAME_RULE_FIELD_POINTS, so the two constants
         * address separate columns.
         */
        String FLAG_GAME_RULE_FIELD_POINTS = "game_rule_points_per_second";
        String FLAG_GAME_RULE_FIELD_SECONDS = "game_rule_field_seconds";
        String FLAG_GAME_RULE_BASE_POINTS = "game_rule_base_points";
        String FLAG_GAME_RULE_AUTO_APPROVE = "game_rule_auto_approve";
        String FLAG_GAME_RULE_COUNTDOWN_ALERT_FROM = "game_rule_countdown_alert_from";
    }

    /**
     * Through its three interfaces, the game table's columns, the sync flags and _ID are all
     * reachable as GameModel members; the status constants and selections below are built from
     * GAME_STATUS.
     */
    public static class GameModel implements GameColumns, SyncColumns, BaseColumns {
        public static final String TABLE_NAME = "game_table";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, TABLE_NAME);
        /**
         * These two paths have no TABLE_NAME in this class; they are distinct URI paths beside the
         * table's own CONTENT_URI.
         */
        public static final Uri GAME_VIEW_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "games_view");
        public static final Uri GAME_BILL_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "game_bill");
        public static final int STATUS_NOT_STARTED = 0;
        public static final int STATUS_STARTED = 1;
        public static final int STATUS_CLOSED = 2;
        public static final int STATUS_INCOMING = 3;
        /**
         * Each selection compares the status column with one code, for example "game_status = 0"
         * for not started.
         */
        public static final String SELECTION_NOT_STARTED = GameColumns.GAME_STATUS + " = " + STATUS_NOT_STARTED;
        public static final String SELECTION_STARTED = GameColumns.GAME_STATUS + " = " + STATUS_STARTED;
        public static final String SELECTION_CLOSED = GameColumns.GAME_STATUS + " = " + STATUS_CLOSED;
        public static final String SELECTION_INCOMING = GameColumns.GAME_STATUS + " = " + STATUS_INCOMING;
        /**
         * Matches every status except 3, including any value outside 0 to 3; in SQL a NULL status
         * fails the != test and is excluded.
         */
        public static final String SELECTION_NOT_INCOMING = GameColumns.GAME_STATUS + " != " + STATUS_INCOMING;
        /**
         * Both bounds are inclusive and only the start column is tested, so a game that starts
         * inside the range and ends after it still matches. For example, millis 1000 and 5000 give
         * "game_from >= 1000 and game_from <= 5000". A null argument throws NullPointerException
         * on getMillis.
         */
        public static String getRangeSelection(DateTime from, DateTime till) {
            return GameColumns.GAME_FROM + " >= " + from.getMillis() + " and "
                    + GameColumns.GAME_FROM + " <= " + till.getMillis();
        }
        /**
         * Whole-day variant that converts both dates to DateTime bounds and delegates, so it
         * returns the same inclusive condition form.
         */
        public static String getRangeSelection(LocalDate from, LocalDate till) {
            DateTime dateTimeFrom = from.toDateTimeAtStartOfDay();
            // The upper bound is the last millisecond of the till day, 23:59:59.999, and the lower
            // bound is midnight of the from day, both in the default time zone. With from and till
            // on the same day, the range is 00:00:00.000 to 23:59:59.999 of that day.
            DateTime dateTimeTill = till.toDateTimeAtStartOfDay().millisOfDay().withMaximumValue();
            return getRangeSelection(dateTimeFrom, dateTimeTill);
        }
    }

    /**
     * PLAYER_GAME_ID ties each player row to a game row.
     */
    public static class PlayerModel implements PlayersColumns, SyncColumns, BaseColumns {
        public static final String TABLE_NAME = "player_table";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, TABLE_NAME);
    }

    public static class FieldModel implements FieldColumns, SyncColumns, BaseColumns {
        public static final String TABLE_NAME = "field_table";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, TABLE_NAME);
    }

    /**
     * Type codes stored in GOODS_TYPE; they are plain ints, so the table does not restrict the
     * column to these four values.
     */
    public static class GoodsModel implements GoodsColumns, SyncColumns, BaseColumns {
        public static final String TABLE_NAME = "goods_table";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, TABLE_NAME);
        public static final int GOODS_TYPE_PRODUCT = 1;
        public static final int GOODS_TYPE_RENTAL = 2;
        public static final int GOODS_TYPE_CHARGE = 3;
        public static final int GOODS_TYPE_DAMAGED = 4;
    }

    public static class SaleModel implements SalesColumns, SyncColumns, BaseColumns {
        public static final String TABLE_NAME = "game_sales_table";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, TABLE_NAME);
        /**
         * Yields "game_sales_paid = 0"; paid rows are the ones with 1.
         */
        public static final String SELECTION_NOT_PAID = SalesColumns.SALES_PAID + " = 0";
        /**
         * The long is appended as a decimal number with no quoting; for example, 7 gives
         * "game_sales_id_player = 7".
         */
        public static String getPlayerSelection(long playerId) {
            return SalesColumns.SALES_ID_PLAYER + " = " + playerId;
        }
        public static String getGameSelection(long gameId) {
            return SalesColumns.SALES_ID_GAME + " = " + gameId;
        }
        /**
         * Joins the two conditions with "and"; for example, game 3 and player 7 give
         * "game_sales_id_game = 3 and game_sales_id_player = 7".
         */
        public static String getGamePlayerSelection(long gameId, long playerId) {
            return getGameSelection(gameId) + " and " + getPlayerSelection(playerId);
        }
    }

    public static class CustomerModel implements CustomerColumns, SyncColumns, BaseColumns {
        public static final String TABLE_NAME = "customer_table";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, TABLE_NAME);
        /**
         * Values match the codes noted on CUSTOMER_TYPE.
         */
        public static final int TYPE_INDIVIDUAL = 1;
        public static final int TYPE_CORP = 2;
    }

    public static class GameRuleModel implements GameRuleColumns, SyncColumns, BaseColumns {
        /**
         * The table name is the simple name of the GameRule class, so renaming that class changes
         * both the table name and the CONTENT_URI path.
         */
        public static final String TABLE_NAME = GameRule.class.getSimpleName();
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, TABLE_NAME);
    }

    /**
     * Shared by every model class; IS_DIRTY holds NOT_DIRTY or DIRTY, and IS_DELETED marks a row
     * as deleted while the row stays in place.
     */
    public interface SyncColumns {
        String IS_DIRTY = "is_dirty";
        String IS_DELETED = "deleted";
        String TIMESTAMP = "timestamp";
        String TOKEN = "token";

        int NOT_DIRTY = 0;
        int DIRTY = 1;
        /**
         * The literal 1 equals DIRTY, giving "is_dirty = 1".
         */
        String DIRTY_SELECTION = IS_DIRTY + " = 1";
        /**
         * Gives "deleted = 0", so it keeps only rows not marked as deleted.
         */
        String NOT_DELETED_SELECTION = IS_DELETED + " = 0";
    }

    // =========================================================
    //
    //                View and aggregation models
    //
    // =========================================================

    public static class GameStatViewModel {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "customer_stat");
        public static final String GAME_STAT_GAMES = "game_stat_games";
        public static final String GAME_STAT_PLAYERS = "game_stat_players";
        public static final String GAME_STAT_VISITS = "game_stat_visits";
        public static final String GAME_STAT_CUSTOMER_ID = "game_stat_customer_id";
        public static final String GAME_STAT_CUSTOMER_NAME = "game_stat_customer_name";
        public static final String GAME_STAT_CUSTOMER_TYPE = "game_stat_customer_type";
        public static final String GAME_STAT_BILL = "game_stat_bill";
        /**
         * Holds six of the seven aliases; GAME_STAT_CUSTOMER_TYPE is selected by getQuery but is
         * not listed here.
         */
        public static final String[] PROJECTION = new String[]{
                GAME_STAT_CUSTOMER_ID,
                GAME_STAT_CUSTOMER_NAME,
                GAME_STAT_VISITS,
                GAME_STAT_GAMES,
                GAME_STAT_PLAYERS,
                GAME_STAT_BILL
        };

        /**
         * Builds per-customer totals. The customer table is left-joined to two grouped subqueries:
         * gameStat (game count, summed players, summed game amounts as visits) and billStat
         * (summed sale bills of games joined to their sales). Keeping sales out of gameStat stops
         * multiplied rows: a game with three sales joined directly would be counted three times
         * and its players summed three times. Because both joins are LEFT joins, customers with no
         * games remain, and their totals come out NULL.
         */
        public static final String getQuery(String selection) {
            final StringBuilder where = new StringBuilder();
            where.append("SELECT ").append(CustomerModel.TABLE_NAME).append(".").append(CustomerModel._ID).append(" as ").append(GAME_STAT_CUSTOMER_ID).append(",");
            where.append(CustomerModel.TABLE_NAME).append(".").append(CustomerModel.CUSTOMER_NAME).append(" as ").append(GAME_STAT_CUSTOMER_NAME).append(",");
            where.append(CustomerModel.CUSTOMER_TYPE).append(" as ").append(GAME_STAT_CUSTOMER_TYPE).append(",");
            where.append(GAME_STAT_VISITS).append(",");
            where.append(GAME_STAT_GAMES).append(",");
            where.append(GAME_STAT_PLAYERS).append(",");
            where.append(GAME_STAT_BILL);
            where.append(" FROM ").append(CustomerModel.TABLE_NAME);
            where.append(" LEFT JOIN");
            where.append(" ( SELECT ");
            where.append(GameModel.GAME_ID_CUSTOMER).append(" as customerId, ");
            where.append(" count(").append(GameModel.TABLE_NAME).append(".").append(GameModel._ID).append(") as ").append(GAME_STAT_GAMES).append(", ");
            where.append(" sum(").append(GameModel.GAME_PLAYERS).append(") as ").append(GAME_STAT_PLAYERS).append(", ");
            where.append(" sum(").append(GameModel.GAME_GAME_AMOUNT).append(") as ").append(GAME_STAT_VISITS);
            where.append(" FROM ").append(GameModel.TABLE_NAME);
            // The filter sits inside the subquery, so it limits which games are aggregated, not
            // which customers are listed; customers with no matching games still appear with NULL
            // totals.
            if (selection != null) {
                where.append(" WHERE ").append(selection);
            }
            where.append(" GROUP BY ").append(GameModel.GAME_ID_CUSTOMER);
            where.append(" ) AS gameStat");
            where.append(" ON ").append(CustomerModel.TABLE_NAME).append(".").append(CustomerModel._ID);
            where.append(" = gameStat.customerId");
            where.append(" LEFT JOIN");
            where.append(" ( SELECT ").append(GameModel.GAME_ID_CUSTOMER).append(" as customerId1, ");
            where.append(" SUM(").append(SalesColumns.SALES_BILL).append(") as ").append(GAME_STAT_BILL);
            where.append(" FROM ").append(GameModel.TABLE_NAME);
            where.append(" LEFT JOIN ").append(SaleModel.TABLE_NAME).append(" ON ").append(SaleModel.SALES_ID_GAME);
            where.append(" = ").append(GameModel.TABLE_NAME).append(".").append(GameModel._ID);
            // The same fragment is applied again so that bills cover the same set of games as the
            // counts; here the sales columns are also in scope, so a fragment that names only
            // game_table columns, like getRangeSelection output, fits both places.
            if (selection != null) {
                where.append(" WHERE ").append(selection);
            }
            where.append(" GROUP BY ").append(GameModel.GAME_ID_CUSTOMER);
            where.append(" ) AS billStat");
            where.append(" ON ").append(CustomerModel.TABLE_NAME).append(".").append(CustomerModel._ID);
            where.append(" = billStat.customerId1");
            // Returns plain SQL text with no bound arguments; any values must already be inside
            // selection.
            return where.toString();
        }
    }

    /**
     * Gives one row per GAME_DATE, ordered by date, holding the summed length and the count of
     * games. For example, two games on one date with from/till 1000 to 4000 and 5000 to 6000 give
     * a duration of 4000 and a number of 2.
     */
    public static class GameHoursViewModel {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "game_hours");
        public static final String GAME_HOURS_VIEW_DATE = "game_hours_view_date";
        public static final String GAME_HOURS_VIEW_DURATION = "game_hours_view_duration";
        public static final String GAME_HOURS_VIEW_NUMBER = "game_hours_view_number";
        public static final String[] PROJECTION = new String[]{
                GAME_HOURS_VIEW_DATE,
                GAME_HOURS_VIEW_NUMBER,
                GAME_HOURS_VIEW_DURATION
        };

        public static final String getQuery(String selection) {
            final StringBuilder where = new StringBuilder();
            where.append("SELECT ").append(GameModel.GAME_DATE).append(" as ").append(GAME_HOURS_VIEW_DATE).append(",");
            where.append("SUM(").append(GameModel.GAME_TILL).append(" - ").append(GameModel.GAME_FROM).append(") as ").append(GAME_HOURS_VIEW_DURATION).append(",");
            where.append(" count(").append(GameModel._ID).append(") as ").append(GAME_HOURS_VIEW_NUMBER);
            where.append(" FROM ").append(GameModel.TABLE_NAME);
            // A null selection leaves out the WHERE clause, so every game is grouped.
            if (selection != null) {
                where.append(" WHERE ").append(selection);
            }
            where.append(" GROUP BY ").append(GameModel.GAME_DATE);
            where.append(" ORDER BY ").append(GameModel.GAME_DATE);
            return where.toString();
        }
    }

    /**
     * Same date grouping as GameHoursViewModel, but fixed to booked games; the value aliased as
     * hours is the raw sum of GAME_TILL minus GAME_FROM, with no unit conversion in this query.
     */
    public static class BookedHoursViewModel {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "booking_hours");
        public static final String BOOKED_HOURS_VIEW_DATE = "booking_hours_view_date";
        public static final String BOOKED_HOURS_VIEW_DURATION = "booking_hours_view_hours";
        public static final String[] PROJECTION = new String[]{
                BOOKED_HOURS_VIEW_DATE,
                BOOKED_HOURS_VIEW_DURATION
        };

        public static final String getQuery(String selection) {
            final StringBuilder where = new StringBuilder();
            where.append("SELECT ").append(GameModel.GAME_DATE).append(" as ").append(BOOKED_HOURS_VIEW_DATE).append(",");
            where.append("SUM(").append(GameModel.GAME_TILL).append(" - ").append(GameModel.GAME_FROM).append(") as ").append(BOOKED_HOURS_VIEW_DURATION);
            where.append(" FROM ").append(GameModel.TABLE_NAME);
            where.append(" WHERE ").append(GameModel.GAME_BOOKING).append(" = 1");
            // Appended after AND, and AND binds tighter than OR, so a fragment with a top-level OR
            // must be wrapped in parentheses; otherwise "booking = 1 AND a OR b" also returns
            // unbooked rows matching b.
            if (selection != null) {
                where.append(" AND ").append(selection);
            }
            where.append(" GROUP BY ").append(GameModel.GAME_DATE);
            where.append(" ORDER BY ").append(GameModel.GAME_DATE);
            return where.toString();
        }
    }

    /**
     * Per date, sums the bills of paid sales and counts booked games. The sale join repeats a game
     * once per sale, so COUNT DISTINCT counts a booked game with three paid sales once. Since the
     * paid test is applied to the left-joined sales table, a game with no sales has a NULL paid
     * value and drops out, so only booked games with at least one paid sale are counted.
     */
    public static class RevenueViewModel {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "revenue_view");
        public static final String REVENUE_VIEW_DATE = "revenue_view_date";
        public static final String REVENUE_VIEW_SALES = "revenue_view_sales";
        public static final String REVENUE_VIEW_BOOKING = "revenue_view_booking";
        public static final String[] PROJECTION = new String[]{
                REVENUE_VIEW_DATE,
                REVENUE_VIEW_SALES,
                REVENUE_VIEW_BOOKING
        };

        public static final String getQuery(String selection) {
            final StringBuilder where = new StringBuilder();
            where.append("SELECT ").append(GameModel.GAME_DATE).append(" as ").append(REVENUE_VIEW_DATE).append(",");
            where.append("SUM(").append(SaleModel.TABLE_NAME).append(".").append(SaleModel.SALES_BILL).append(") as ").append(REVENUE_VIEW_SALES).append(",");
            where.append("COUNT(DISTINCT CASE WHEN ").append(GameModel.GAME_BOOKING).append(" = 1 THEN ").append(GameModel.TABLE_NAME).append(".").append(GameModel._ID).append(" END) as ").append(REVENUE_VIEW_BOOKING);
            where.append(" FROM ").append(GameModel.TABLE_NAME);
            where.append(" LEFT JOIN ").append(SaleModel.TABLE_NAME).append(" ON ");
            where.append(GameModel.TABLE_NAME).append(".").append(GameModel._ID).append(" = ").append(SaleModel.SALES_ID_GAME);
            where.append(" WHERE ").append(SaleModel.SALES_PAID).append(" = 1");
            // Joined with AND to the paid test, so the same OR precedence rule as in the
            // booked-hours query applies.
            if (selection != null) {
                where.append(" AND ").append(selection);
            }
            where.append(" GROUP BY ").append(GameModel.GAME_DATE);
            where.append(" ORDER BY ").append(GameModel.GAME_DATE);
            return where.toString();
        }
    }

    /**
     * Per goods item, reports stock and price beside the summed amount of paid sales; the game
     * table is joined so that selection can filter by game columns such as a date range.
     */
    public static class InventoryRateViewModel {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, "inventory_rate");
        public static final String INVENTORY_RATE_GOODS_ID = "inventory_rate_goods_id";
        public static final String INVENTORY_RATE_GOODS_NAME = "inventory_rate_goods_name";
        public static final String INVENTORY_RATE_GOODS_BRAND = "inventory_rate_goods_brand";
        public static final String INVENTORY_RATE_GOODS_IN_STOCK = "inventory_rate_goods_in_stock";
        public static final String INVENTORY_RATE_GOODS_SALES = "inventory_rate_goods_sales";
        public static final String INVENTORY_RATE_GOODS_PRICE = "inventory_rate_goods_price";
        public static final String[] PROJECTION = new String[]{
                INVENTORY_RATE_GOODS_ID,
                INVENTORY_RATE_GOODS_NAME,
                INVENTORY_RATE_GOODS_BRAND,
                INVENTORY_RATE_GOODS_IN_STOCK,
                INVENTORY_RATE_GOODS_SALES,
                INVENTORY_RATE_GOODS_PRICE
        };

        public static final String getQuery(String selection) {
            final StringBuilder where = new StringBuilder();
            where.append("SELECT ").append(GoodsModel.TABLE_NAME).append(".").append(GoodsModel._ID).append(" as ").append(INVENTORY_RATE_GOODS_ID).append(",");
            where.append(GoodsModel.GOODS_NAME).append(" as ").append(INVENTORY_RATE_GOODS_NAME).append(",");
            where.append(GoodsModel.GOODS_BRAND).append(" as ").append(INVENTORY_RATE_GOODS_BRAND).append(",");
            where.append(GoodsModel.GOODS_IN_STOCK).append(" as ").append(INVENTORY_RATE_GOODS_IN_STOCK).append(",");
            where.append("SUM(").append(SaleModel.TABLE_NAME).append(".").append(SaleModel.SALES_AMOUNT).append(") as ").append(INVENTORY_RATE_GOODS_SALES).append(",");
            where.append(GoodsModel.GOODS_PRICE).append(" as ").append(INVENTORY_RATE_GOODS_PRICE);
            where.append(" FROM ").append(GoodsModel.TABLE_NAME);
            where.append(" LEFT JOIN ").append(SaleModel.TABLE_NAME).append(" ON ");
            where.append(GoodsModel.TABLE_NAME).append(".").append(GoodsModel._ID).append(" = ").append(SaleModel.SALES_ID_GOODS);
            where.append(" LEFT JOIN ").append(GameModel.TABLE_NAME).append(" ON ");
            where.append(GameModel.TABLE_NAME).append(".").append(GameModel._ID).append(" = ").append(SaleModel.SALES_ID_GAME);
            where.append(" WHERE ").append(SaleModel.SALES_PAID).append(" = 1");
            // Because the WHERE clause requires a paid sale, goods with no paid sales produce no
            // row, and a fragment with a top-level OR needs parentheses for the reason given in
            // the booked-hours query.
            if (selection != null) {
                where.append(" AND ").append(selection);
            }
            where.append(" GROUP BY ").append(SaleModel.SALES_ID_GOODS);
            // Grouping is by the sale's goods id, which equals the goods _ID through the join
            // condition, so each item yields at most one row.
            return where.toString();
        }
    }

}
