/*
 * Exposes the app's SQLite tables and several report queries to ContentResolver clients under one
 * authority. Each request URI is matched by a static UriMatcher to an integer code. getTable turns
 * that code into a table name or join expression, and getExtraSelection narrows the query to the
 * row named by the last path segment, either an _id or a token. query, insert, update and delete
 * pass these to a database obtained from DatabaseHelper, while five report URIs skip this path and
 * run raw SQL built by Contract view models. After a successful write, notifyChange tells
 * observers, subject to two static hooks: a one-shot suppression flag and an originating observer
 * that is passed along with each notification.
 */
package ru.fendavex.paintball.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import ru.fendavex.paintball.database.models.AttackGameRule;
import ru.fendavex.paintball.database.models.ClassicGameRule;
import ru.fendavex.paintball.database.models.FlagGameRule;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.GamePlayer;
import ru.fendavex.paintball.database.models.GameRoster;
import ru.fendavex.paintball.database.models.RequestCache;
import ru.fendavex.paintball.database.models.TrialGameRule;
import ru.fendavex.paintball.database.models.UltimateGameRule;

public class DatabaseContentProvider extends ContentProvider {

    /**
     * Every registered URI and every URI built by getTableContentUri uses this authority, so it
     * has to match the provider's declared authority for ContentResolver to route calls here.
     */
    public static final String AUTHORITY = "lv.pbresults.provider";
    private static final String TAG = DatabaseContentProvider.class.getSimpleName();
    /**
     * Shared by all instances and filled once in the static block; a URI with no registered
     * pattern matches NO_MATCH, which falls to the default branches that throw
     * IllegalArgumentException.
     */
    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Static, so a blockNotifyOneShot call affects whichever provider instance performs the next
     * successful write; notifyChange clears it on first use.
     */
    private static boolean mBlockNotifyOneShot;
    /**
     * Handed to ContentResolver.notifyChange as the originating observer; that observer is then
     * notified only if its deliverSelfNotifications returns true.
     */
    private static ContentObserver mOriginatedObserver;

    /**
     * Match codes: each table has a collection code N, an _id code N+10 and a token code N+20, for
     * example 10, 20 and 30 for customers; every code must be distinct because the switches below
     * dispatch on it.
     */
    private static final int GAMES_VIEW = 190;
    private static final int GAME_BILL = 200;
    private static final int GAME_STAT_VIEW = 210;
    private static final int INVENTORY_RATE_VIEW = 220;
    private static final int REVENUE_VIEW = 230;
    private static final int BOOKING_HOURS_VIEW = 240;
    private static final int GAME_HOURS_VIEW = 250;
    private static final int CUSTOMER = 10;
    private static final int CUSTOMER_ID = 20;
    private static final int CUSTOMER_TOKEN = 30;
    private static final int FIELD = 40;
    private static final int FIELD_ID = 50;
    private static final int FIELD_TOKEN = 60;
    private static final int GOODS = 70;
    private static final int GOODS_ID = 80;
    private static final int GOODS_TOKEN = 90;
    private static final int GAME = 100;
    private static final int GAME_ID = 110;
    private static final int GAME_TOKEN = 120;
    private static final int GAMESALES = 130;
    private static final int GAMESALES_ID = 140;
    private static final int GAMESALES_TOKEN = 150;
    private static final int PLAYER = 160;
    private static final int PLAYER_ID = 170;
    private static final int PLAYER_TOKEN = 180;
    private static final int GAME_RULE = 300;
    private static final int GAME_RULE_ID = 310;
    private static final int GAME_RULE_TOKEN = 320;
    private static final int FLAG_GAME_RULE = 800;
    private static final int FLAG_GAME_RULE_ID = 810;
    private static final int FLAG_GAME_RULE_TOKEN = 820;
    private static final int TRIAL_GAME_RULE = 900;
    private static final int TRIAL_GAME_RULE_ID = 910;
    private static final int TRIAL_GAME_RULE_TOKEN = 920;
    private static final int CLASSIC_GAME_RULE = 1000;
    private static final int CLASSIC_GAME_RULE_ID = 1010;
    private static final int CLASSIC_GAME_RULE_TOKEN = 1020;
    private static final int ATTACK_GAME_RULE = 1100;
    private static final int ATTACK_GAME_RULE_ID = 1110;
    private static final int ATTACK_GAME_RULE_TOKEN = 1120;
    private static final int ULTIMATE_GAME_RULE = 1200;
    private static final int ULTIMATE_GAME_RULE_ID = 1210;
    private static final int ULTIMATE_GAME_RULE_TOKEN = 1220;
    private static final int GAME_HISTORY = 400;
    private static final int GAME_HISTORY_ID = 410;
    private static final int GAME_HISTORY_TOKEN = 420;
    private static final int GAME_ROSTER = 500;
    private static final int GAME_ROSTER_ID = 510;
    private static final int GAME_ROSTER_TOKEN = 520;
    private static final int GAME_PLAYER = 600;
    private static final int GAME_PLAYER_ID = 610;
    private static final int GAME_PLAYER_TOKEN = 620;
    private static final int REQUEST_CACHE = 700;
    private static final int REQUEST_CACHE_ID = 710;
    private static final int REQUEST_CACHE_TOKEN = 720;

    private DatabaseHelper mDatabase;
    private ContentResolver mContentResolver;

    static {
        // For each table the "#" pattern is registered before "*", and UriMatcher tries sibling
        // patterns in the order they were added, so an all-digit segment such as
        // "customer_table/5" resolves to the _id code and anything else, such as
        // "customer_table/abc", to the token code.
        mUriMatcher.addURI(AUTHORITY, "games_view", GAMES_VIEW);
        mUriMatcher.addURI(AUTHORITY, "game_bill", GAME_BILL);
        mUriMatcher.addURI(AUTHORITY, "customer_stat", GAME_STAT_VIEW);
        mUriMatcher.addURI(AUTHORITY, "inventory_rate", INVENTORY_RATE_VIEW);
        mUriMatcher.addURI(AUTHORITY, "revenue_view", REVENUE_VIEW);
        mUriMatcher.addURI(AUTHORITY, "booking_hours", BOOKING_HOURS_VIEW);
        mUriMatcher.addURI(AUTHORITY, "game_hours", GAME_HOURS_VIEW);
        mUriMatcher.addURI(AUTHORITY, "customer_table", CUSTOMER);
        mUriMatcher.addURI(AUTHORITY, "customer_table/#", CUSTOMER_ID);
        mUriMatcher.addURI(AUTHORITY, "customer_table/*", CUSTOMER_TOKEN);
        mUriMatcher.addURI(AUTHORITY, "field_table", FIELD);
        mUriMatcher.addURI(AUTHORITY, "field_table/#", FIELD_ID);
        mUriMatcher.addURI(AUTHORITY, "field_table/*", FIELD_TOKEN);
        mUriMatcher.addURI(AUTHORITY, "goods_table", GOODS);
        mUriMatcher.addURI(AUTHORITY, "goods_table/#", GOODS_ID);
        mUriMatcher.addURI(AUTHORITY, "goods_table/*", GOODS_TOKEN);
        mUriMatcher.addURI(AUTHORITY, "game_table", GAME);
        mUriMatcher.addURI(AUTHORITY, "game_table/#", GAME_ID);
        mUriMatcher.addURI(AUTHORITY, "game_table/*", GAME_TOKEN);
        mUriMatcher.addURI(AUTHORITY, "game_sales_table", GAMESALES);
        mUriMatcher.addURI(AUTHORITY, "game_sales_table/#", GAMESALES_ID);
        mUriMatcher.addURI(AUTHORITY, "game_sales_table/*", GAMESALES_TOKEN);
        mUriMatcher.addURI(AUTHORITY, "player_table", PLAYER);
        mUriMatcher.addURI(AUTHORITY, "player_table/#", PLAYER_ID);
        mUriMatcher.addURI(AUTHORITY, "player_table/*", PLAYER_TOKEN);
        mUriMatcher.addURI(AUTHORITY, Contract.GameRuleModel.TABLE_NAME, GAME_RULE);
        mUriMatcher.addURI(AUTHORITY, Contract.GameRuleModel.TABLE_NAME + "/#", GAME_RULE_ID);
        mUriMatcher.addURI(AUTHORITY, Contract.GameRuleModel.TABLE_NAME + "/*", GAME_RULE_TOKEN);
        mUriMatcher.addURI(AUTHORITY, FlagGameRule.TABLE_NAME, FLAG_GAME_RULE);
        mUriMatcher.addURI(AUTHORITY, FlagGameRule.TABLE_NAME + "/#", FLAG_GAME_RULE_ID);
        mUriMatcher.addURI(AUTHORITY, FlagGameRule.TABLE_NAME + "/*", FLAG_GAME_RULE_TOKEN);
        mUriMatcher.addURI(AUTHORITY, GameHistory.TABLE_NAME, GAME_HISTORY);
        mUriMatcher.addURI(AUTHORITY, GameHistory.TABLE_NAME + "/#", GAME_HISTORY_ID);
        mUriMatcher.addURI(AUTHORITY, GameHistory.TABLE_NAME + "/*", GAME_HISTORY_TOKEN);
        mUriMatcher.addURI(AUTHORITY, GameRoster.TABLE_NAME, GAME_ROSTER);
        mUriMatcher.addURI(AUTHORITY, GameRoster.TABLE_NAME + "/#", GAME_ROSTER_ID);
        mUriMatcher.addURI(AUTHORITY, GameRoster.TABLE_NAME + "/*", GAME_ROSTER_TOKEN);
        mUriMatcher.addURI(AUTHORITY, GamePlayer.TABLE_NAME, GAME_PLAYER);
        mUriMatcher.addURI(AUTHORITY, GamePlayer.TABLE_NAME + "/#", GAME_PLAYER_ID);
        mUriMatcher.addURI(AUTHORITY, GamePlayer.TABLE_NAME + "/*", GAME_PLAYER_TOKEN);
        mUriMatcher.addURI(AUTHORITY, RequestCache.TABLE_NAME, REQUEST_CACHE);
        mUriMatcher.addURI(AUTHORITY, RequestCache.TABLE_NAME + "/#", REQUEST_CACHE_ID);
        mUriMatcher.addURI(AUTHORITY, RequestCache.TABLE_NAME + "/*", REQUEST_CACHE_TOKEN);
        mUriMatcher.addURI(AUTHORITY, TrialGameRule.TABLE_NAME, TRIAL_GAME_RULE);
        mUriMatcher.addURI(AUTHORITY, TrialGameRule.TABLE_NAME + "/#", TRIAL_GAME_RULE_ID);
        mUriMatcher.addURI(AUTHORITY, TrialGameRule.TABLE_NAME + "/*", TRIAL_GAME_RULE_TOKEN);
        mUriMatcher.addURI(AUTHORITY, ClassicGameRule.TABLE_NAME, CLASSIC_GAME_RULE);
        mUriMatcher.addURI(AUTHORITY, ClassicGameRule.TABLE_NAME + "/#", CLASSIC_GAME_RULE_ID);
        mUriMatcher.addURI(AUTHORITY, ClassicGameRule.TABLE_NAME + "/*", CLASSIC_GAME_RULE_TOKEN);
        mUriMatcher.addURI(AUTHORITY, AttackGameRule.TABLE_NAME, ATTACK_GAME_RULE);
        mUriMatcher.addURI(AUTHORITY, AttackGameRule.TABLE_NAME + "/#", ATTACK_GAME_RULE_ID);
        mUriMatcher.addURI(AUTHORITY, AttackGameRule.TABLE_NAME + "/*", ATTACK_GAME_RULE_TOKEN);
        mUriMatcher.addURI(AUTHORITY, UltimateGameRule.TABLE_NAME, ULTIMATE_GAME_RULE);
        mUriMatcher.addURI(AUTHORITY, UltimateGameRule.TABLE_NAME + "/#", ULTIMATE_GAME_RULE_ID);
        mUriMatcher.addURI(AUTHORITY, UltimateGameRule.TABLE_NAME + "/*", ULTIMATE_GAME_RULE_TOKEN);
    }

    /**
     * Maps a matched URI to the string placed after FROM; _id and token URIs resolve to the same
     * table as their collection URI. The two view codes resolve to SQL fragments rather than plain
     * names, and the raw report codes are absent, so they throw here.
     */
    private String getTable(Uri uri) {
        String table;

        switch (mUriMatcher.match(uri)) {
            case GAMES_VIEW:
                // A join expression, not a table name: SQLiteDatabase.query inserts it verbatim
                // after FROM, giving games with their customer and field columns.
                table = GAMES_VIEW_SELECTION;
                break;

            case GAME_BILL:
                // Two aliased subqueries used as the FROM clause; their "?" placeholders come
                // before any in the caller's selection, so the first two selectionArgs must both
                // be the game id.
                table = GAMES_BILL_SELECTION;
                break;

            case CUSTOMER:
            case CUSTOMER_ID:
            case CUSTOMER_TOKEN:
                table = "customer_table";
                break;

            case FIELD:
            case FIELD_ID:
            case FIELD_TOKEN:
                table = "field_table";
                break;

            case GOODS:
            case GOODS_ID:
            case GOODS_TOKEN:
                table = "goods_table";
                break;

            case GAME:
            case GAME_ID:
            case GAME_TOKEN:
                table = "game_table";
                break;

            case GAMESALES:
            case GAMESALES_ID:
            case GAMESALES_TOKEN:
                table = "game_sales_table";
                break;

            case PLAYER:
            case PLAYER_ID:
            case PLAYER_TOKEN:
                table = "player_table";
                break;

            case GAME_RULE:
            case GAME_RULE_ID:
            case GAME_RULE_TOKEN:
                table = Contract.GameRuleModel.TABLE_NAME;
                break;

            case FLAG_GAME_RULE:
            case FLAG_GAME_RULE_ID:
            case FLAG_GAME_RULE_TOKEN:
                table = FlagGameRule.TABLE_NAME;
                break;

            case TRIAL_GAME_RULE:
            case TRIAL_GAME_RULE_ID:
            case TRIAL_GAME_RULE_TOKEN:
                table = TrialGameRule.TABLE_NAME;
                break;

            case CLASSIC_GAME_RULE:
            case CLASSIC_GAME_RULE_ID:
            case CLASSIC_GAME_RULE_TOKEN:
                table = ClassicGameRule.TABLE_NAME;
                break;

            case ATTACK_GAME_RULE:
            case ATTACK_GAME_RULE_ID:
            case ATTACK_GAME_RULE_TOKEN:
                table = AttackGameRule.TABLE_NAME;
                break;

            case ULTIMATE_GAME_RULE:
            case ULTIMATE_GAME_RULE_ID:
            case ULTIMATE_GAME_RULE_TOKEN:
                table = UltimateGameRule.TABLE_NAME;
                break;

            case GAME_HISTORY:
            case GAME_HISTORY_ID:
            case GAME_HISTORY_TOKEN:
                table = GameHistory.TABLE_NAME;
                break;

            case GAME_ROSTER:
            case GAME_ROSTER_ID:
            case GAME_ROSTER_TOKEN:
                table = GameRoster.TABLE_NAME;
                break;

            case GAME_PLAYER:
            case GAME_PLAYER_ID:
            case GAME_PLAYER_TOKEN:
                table = GamePlayer.TABLE_NAME;
                break;

            case REQUEST_CACHE:
            case REQUEST_CACHE_ID:
            case REQUEST_CACHE_TOKEN:
                table = RequestCache.TABLE_NAME;
                break;

            // Reached for NO_MATCH and for the five report codes, which query handles before ever
            // calling this method.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        return table;
    }

    /**
     * Returns the WHERE clause for a URI by prefixing the caller's selection with a row filter
     * taken from the path; for collection and view URIs the caller's selection, which may be null,
     * is returned unchanged.
     */
    private String getExtraSelection(Uri uri, String selection) {
        String extraSelection;

        switch (mUriMatcher.match(uri)) {
            case FLAG_GAME_RULE:
            case TRIAL_GAME_RULE:
            case CLASSIC_GAME_RULE:
            case ATTACK_GAME_RULE:
            case ULTIMATE_GAME_RULE:
            case GAME_RULE:
            case GAME_HISTORY:
            case GAME_ROSTER:
            case GAME_PLAYER:
            case REQUEST_CACHE:
            case CUSTOMER:
            case FIELD:
            case GOODS:
            case GAME:
            case GAMESALES:
            case PLAYER:
            case GAMES_VIEW:
            case GAME_BILL:
                // No path segment to filter on, so a null selection stays null and the operation
                // covers the whole table.
                extraSelection = null;
                break;

            case FLAG_GAME_RULE_ID:
            case TRIAL_GAME_RULE_ID:
            case CLASSIC_GAME_RULE_ID:
            case ATTACK_GAME_RULE_ID:
            case ULTIMATE_GAME_RULE_ID:
            case GAME_RULE_ID:
            case GAME_HISTORY_ID:
            case GAME_ROSTER_ID:
            case GAME_PLAYER_ID:
            case REQUEST_CACHE_ID:
            case CUSTOMER_ID:
            case FIELD_ID:
            case GOODS_ID:
            case GAME_ID:
            case GAMESALES_ID:
            case PLAYER_ID:
                // The "#" pattern guarantees the last segment is all digits. For example,
                // "customer_table/5" with selection "deleted = 0" becomes "_id = 5 AND (deleted =
                // 0)".
                extraSelection = "_id = " + uri.getLastPathSegment();
                break;

            case FLAG_GAME_RULE_TOKEN:
            case TRIAL_GAME_RULE_TOKEN:
            case CLASSIC_GAME_RULE_TOKEN:
            case ATTACK_GAME_RULE_TOKEN:
            case ULTIMATE_GAME_RULE_TOKEN:
            case GAME_RULE_TOKEN:
            case GAME_HISTORY_TOKEN:
            case GAME_ROSTER_TOKEN:
            case GAME_PLAYER_TOKEN:
            case REQUEST_CACHE_TOKEN:
            case CUSTOMER_TOKEN:
            case FIELD_TOKEN:
            case GOODS_TOKEN:
            case GAME_TOKEN:
            case GAMESALES_TOKEN:
            case PLAYER_TOKEN:
                // sqlEscapeString quotes the segment and doubles any single quotes, so
                // "game_table/ab%" becomes "token like 'ab%'"; LIKE still treats % and _ as
                // wildcards and ignores ASCII case, so one token URI may match several rows.
                extraSelection = "token like "
                        + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment());
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // The caller's clause is wrapped in parentheses so that an OR inside it cannot escape the
        // row filter: "_id = 5" with "a = 1 OR b = 2" gives "_id = 5 AND (a = 1 OR b = 2)".
        if (extraSelection != null) {
            if (selection != null) {
                selection = " AND (" + selection + ")";
            } else {
                selection = "";
            }

            return extraSelection + selection;
        } else {
            return selection;
        }
    }

    /**
     * Replaces whatever projection the caller passes for games_view: every game_table column plus
     * the three names pulled in by the joins.
     */
    String[] GAMES_VIEW_PROJECTION = {"game_table.*", "field_name", "customer_name",
            "customer_type"};
    /**
     * LEFT OUTER JOIN keeps games that have no matching customer or field; for those rows
     * customer_name, customer_type and field_name come back null.
     */
    String GAMES_VIEW_SELECTION = "game_table " +
            "LEFT OUTER JOIN customer_table ON game_id_customer=customer_table._id " +
            "LEFT OUTER JOIN field_table ON game_id_field=field_table._id";
    /**
     * The comma between the two one-row subqueries makes a cross join, so the result is a single
     * row with paidSum (paid sales) and billSum (price times amount of unpaid sales), each limited
     * to non-deleted rows; SUM over no rows yields NULL, not 0.
     */
    String GAMES_BILL_SELECTION =
            "(SELECT SUM(game_sales_bill) AS paidSum " +
                    "FROM game_sales_table WHERE game_sales_paid = 1 AND game_sales_id_game = ? and deleted = 0) AS a, " +
                    "(SELECT SUM(goods_price * game_sales_amount ) AS billSum  " +
                    "FROM game_sales_table " +
                    "LEFT JOIN goods_table ON game_sales_id_goods = goods_table._id " +
                    "WHERE game_sales_paid = 0 AND game_sales_id_game = ? and game_sales_table.deleted = 0 ) AS b";

    /**
     * Only games_view overrides the projection; for every other URI the caller's projection,
     * including null for all columns, is used as given.
     */
    private String[] getExtraProjection(Uri uri, String[] projection) {
        switch (mUriMatcher.match(uri)) {
            case GAMES_VIEW:
                return GAMES_VIEW_PROJECTION;

            default:
                return projection;
        }
    }

    public static Uri getTableContentUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    @Override
    public boolean onCreate() {
        // The helper is only constructed here; each operation below asks it for a writable
        // database.
        mDatabase = new DatabaseHelper(getContext());
        mContentResolver = getContext().getContentResolver();
        return true;
    }

    /**
     * Dispatches on the match code: report URIs run raw SQL, and every other URI goes through
     * getTable, getExtraProjection and getExtraSelection.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase database = mDatabase.getWritableDatabase();
        Cursor cursor;

        // For the report URIs the caller's selection is handed to the Contract query builder and
        // selectionArgs are bound to the SQL it returns; projection and sortOrder are not used on
        // these paths.
        switch (mUriMatcher.match(uri)) {
            case INVENTORY_RATE_VIEW:
                cursor = database.rawQuery(Contract.InventoryRateViewModel.getQuery(selection), selectionArgs);
                break;

            case REVENUE_VIEW:
                cursor = database.rawQuery(Contract.RevenueViewModel.getQuery(selection), selectionArgs);
                break;

            case GAME_STAT_VIEW:
                cursor = database.rawQuery(Contract.GameStatViewModel.getQuery(selection), selectionArgs);
                break;

            case BOOKING_HOURS_VIEW:
                cursor = database.rawQuery(Contract.BookedHoursViewModel.getQuery(selection), selectionArgs);
                break;

            case GAME_HOURS_VIEW:
                cursor = database.rawQuery(Contract.GameHoursViewModel.getQuery(selection), selectionArgs);
                break;

            // Unknown URIs throw from getTable inside this call.
            default:
                cursor = database.query(getTable(uri), getExtraProjection(uri, projection),
                        getExtraSelection(uri, selection), selectionArgs, null, null, sortOrder);
                // Only cursors from this branch get a notification URI, so only they are told
                // about changes reported by notifyChange; report cursors are not.
                cursor.setNotificationUri(mContentResolver, uri);
                break;
        }

        return cursor;
    }

    /**
     * Returns a MIME type built from the table: "dir" for the seven collection codes listed, and
     * "item" for every other code that getTable accepts, which includes the collection URIs of the
     * history, roster, game-player, request-cache and rule-subtype tables.
     */
    @Override
    public String getType(Uri uri) {

        switch (mUriMatcher.match(uri)) {
            case CUSTOMER:
            case FIELD:
            case GOODS:
            case GAME:
            case GAMESALES:
            case PLAYER:
            case GAME_RULE:
                // For example, the customer_table collection gives
                // "vnd.android.cursor.dir/vnd.lv.pbresults.provider.customer_table".
                return "vnd.android.cursor.dir/" +
                        "vnd." + AUTHORITY + "." + getTable(uri);

            default:
                return "vnd.android.cursor.item/" +
                        "vnd." + AUTHORITY + "." + getTable(uri);
        }
    }

    /**
     * Inserts into the URI's table and returns the new row's URI, or throws when the insert
     * reports failure.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase database = mDatabase.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure instead of throwing; the check below turns
        // that into an SQLException.
        long rowId = database.insert(getTable(uri), null, values);
        database.query(getTable(uri), null, null, null, null, null, null).close();

        if (rowId > 0) {
            Uri insertedUri = ContentUris.withAppendedId(getTableContentUri(getTable(uri)), rowId);
            notifyChange(insertedUri);
            return insertedUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * With an _id or token URI, getExtraSelection limits the delete to that row or token; with a
     * collection URI and null selection, every row in the table is deleted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mDatabase.getWritableDatabase()
                .delete(getTable(uri), getExtraSelection(uri, selection), selectionArgs);

        // Observers are notified only when at least one row went away, and with the request URI
        // rather than one URI per deleted row.
        if (count > 0) {
            notifyChange(uri);
        }

        return count;
    }

    /**
     * Row targeting works as in delete; values must be non-empty, and only a positive count
     * triggers notification.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mDatabase.getWritableDatabase()
                .update(getTable(uri), values, getExtraSelection(uri, selection), selectionArgs);

        if (count > 0) {
            notifyChange(uri);
        }

        return count;
    }

    /**
     * Sends the change for the given URI and, for game sales, also for the games URI; a pending
     * one-shot block suppresses both sends.
     */
    private void notifyChange(Uri uri) {
        // The flag is consumed only by a write that actually reaches this method; updates or
        // deletes touching zero rows leave it set for the next successful write.
        if (mBlockNotifyOneShot) {
            mBlockNotifyOneShot = false;
            Log.w(TAG, "blocked mNotifyChange one shot");
            return;
        }

        // The originating observer set by setOriginatedObserver is passed along so that observer
        // is skipped unless it asks for self-change notifications.
        mContentResolver.notifyChange(uri, mOriginatedObserver);

        // Changes in game sales are also reported to game observers
        switch (mUriMatcher.match(uri)) {
            case GAMESALES_ID:
            case GAMESALES:
                mContentResolver.notifyChange(Contract.GameModel.CONTENT_URI, mOriginatedObserver);
                break;
        }
    }

    /**
     * Suppresses the notifications of the next successful insert, update or delete in this
     * process; only one call is blocked, however many times this is called beforehand.
     */
    public static void blockNotifyOneShot() {
        mBlockNotifyOneShot = true;
    }

    /**
     * Stored statically and used for every later notification until replaced; passing null means
     * no observer is treated as the originator.
     */
    public static void setOriginatedObserver(ContentObserver originatedObserver) {
        mOriginatedObserver = originatedObserver;
    }
}
