/*
 * Sets up the app's SQLite database file and its schema. A static block builds one Cupboard
 * instance with custom converters for array and roster fields, registers the entity model classes
 * and installs it through CupboardFactory, so every later CupboardFactory.cupboard() call in
 * onCreate, onUpgrade and the seeding method uses that configuration. On first creation, onCreate
 * runs raw CREATE TABLE statements for six hand-written tables, each ending with the shared
 * synchronisation columns, and then lets Cupboard create tables for the registered entities. On a
 * version change, onUpgrade passes only the Cupboard entity tables to Cupboard's upgrade. A
 * private method inserts sample fields, customers, goods and game rules into an already created
 * database.
 */
package ru.fendavex.paintball.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;
import nl.qbusict.cupboard.CupboardFactory;

import ru.fendavex.paintball.database.converter.GameHistoryEntityConverter;
import ru.fendavex.paintball.database.converter.GameLogEntityConverter;
import ru.fendavex.paintball.database.converter.GameRosterPlayersConverter;
import ru.fendavex.paintball.database.models.AttackGameRule;
import ru.fendavex.paintball.database.models.ClassicGameRule;
import ru.fendavex.paintball.database.models.FlagGameRule;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.GamePlayer;
import ru.fendavex.paintball.database.models.GameRoster;
import ru.fendavex.paintball.database.models.GameRule;
import ru.fendavex.paintball.database.models.RequestCache;
import ru.fendavex.paintball.database.models.TrialGameRule;
import ru.fendavex.paintball.database.models.UltimateGameRule;
import ru.fendavex.paintball.game.GameHistoryEntity;
import ru.fendavex.paintball.game.GameLogEntity;

/**
 * Database helper for SQLite
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper; the database is stored under this name in the app's
     * private database directory, so changing it makes the app start from a new, empty database
     * rather than upgrading the existing one.
     */
    private static final String DATABASE_NAME = "paintball.db";

    /**
     * Database version number.
     * Every time database structure is changed the version number should be increased accordingly.
     */
    private static final int DATABASE_VERSION = 44;

    /**
     * Database columns for synchronization, appended to every hand-made table.
     */
    private static String SYNC_COLUMNS = "timestamp INTEGER,"
            + "is_dirty INTEGER DEFAULT 1, "
            + "token TEXT, "
            + "deleted INTEGER DEFAULT 0";

    static {
        // register custom field converters
        Cupboard cupboard = new CupboardBuilder()
                .registerFieldConverter(GameHistoryEntity[].class, new GameHistoryEntityConverter())
                .registerFieldConverter(GameRoster.Players.class, new GameRosterPlayersConverter())
                .registerFieldConverter(GameLogEntity[].class, new GameLogEntityConverter())
                .useAnnotations().build();

        // Each class registered here gets a table from createTables in onCreate and is checked by
        // upgradeTables in onUpgrade; a model class that is not registered gets no table from
        // either call.
        cupboard.register(GameRule.class);
        cupboard.register(GameHistory.class);
        cupboard.register(FlagGameRule.class);
        cupboard.register(GameRoster.class);
        cupboard.register(GamePlayer.class);
        cupboard.register(RequestCache.class);
        cupboard.register(TrialGameRule.class);
        cupboard.register(ClassicGameRule.class);
        cupboard.register(AttackGameRule.class);
        cupboard.register(UltimateGameRule.class);
        // Installs this instance as the process-wide default. The static block runs when the class
        // is loaded, before any constructor, so the converters and registrations are already in
        // place when onCreate or onUpgrade call CupboardFactory.cupboard().
        CupboardFactory.setCupboard(cupboard);
    }

    public DatabaseHelper(Context context) {
        // SQLiteOpenHelper opens the file lazily: on the first getReadableDatabase or
        // getWritableDatabase call it runs onCreate if the file has no version yet, or onUpgrade
        // if the stored version is below DATABASE_VERSION. A null CursorFactory selects the
        // default cursor.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs once, inside the helper's transaction, when the database file is first created; the
     * hand-written tables come first and the Cupboard entity tables last.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Create customer table
        String createCustomerTable = "CREATE TABLE customer_table (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "customer_name TEXT NOT NULL," +
                "customer_type INTEGER DEFAULT 1," +
                "customer_phone TEXT," +
                "customer_email TEXT," +
                SYNC_COLUMNS +
                ")";
        // SYNC_COLUMNS has no leading or trailing comma, so the column just before it must end
        // with a comma, and any FOREIGN KEY clause after it must begin with one, as in game_table.
        sqLiteDatabase.execSQL(createCustomerTable);

        // Create field table
        String createFieldTable = "CREATE TABLE field_table (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "field_name TEXT NOT NULL," +
                SYNC_COLUMNS +
                ")";
        sqLiteDatabase.execSQL(createFieldTable);

        // Create goods table
        String createGoodsTable = "CREATE TABLE goods_table (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "goods_name TEXT NOT NULL," +
                "goods_brand TEXT," +
                "goods_in_stock INTEGER," +
                "goods_type INTEGER DEFAULT 1," +
                "goods_price REAL," +
                SYNC_COLUMNS +
                ")";
        // goods_price is REAL, so the float prices in the sample rows are stored as floating
        // point; goods_type takes its default of 1 whenever an insert leaves it out.
        sqLiteDatabase.execSQL(createGoodsTable);

        // Create game table
        String gameTable = "CREATE TABLE game_table (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "game_date INTEGER NOT NULL," +
                "game_from INTEGER NOT NULL," +
                "game_till INTEGER NOT NULL," +
                "game_id_field INTEGER NOT NULL," +
                "game_id_customer INTEGER NOT NULL," +
                "game_players INTEGER NOT NULL," +
                "game_teams INTEGER NOT NULL," +
                "game_deposited REAL," +
                "game_booking INTEGER DEFAULT 0," +
                "game_status INTEGER DEFAULT 0," +
                "game_game_amount INTEGER DEFAULT 1," +
                SYNC_COLUMNS +
                ",FOREIGN KEY(game_id_field) REFERENCES field_table(_id)" +
                ",FOREIGN KEY(game_id_customer) REFERENCES customer_table(_id)" +
                ")";
        // game_table references field_table and customer_table, both created above, through the
        // game_id_field and game_id_customer columns.
        sqLiteDatabase.execSQL(gameTable);

        // Create game-sales table
        String gameSalesTable = "CREATE TABLE game_sales_table (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "game_sales_id_goods INTEGER NOT NULL," +
                "game_sales_amount INTEGER NOT NULL," +
                "game_sales_id_player INTEGER NOT NULL," +
                "game_sales_id_game INTEGER NOT NULL," +
                "game_sales_paid BOOLEAN DEFAULT 0," +
                "game_sales_bill REAL," +
                SYNC_COLUMNS +
                ",FOREIGN KEY(game_sales_id_game) REFERENCES game_table(_id)" +
                ",FOREIGN KEY(game_sales_id_goods) REFERENCES goods_table(_id)" +
                ",FOREIGN KEY(game_sales_id_player) REFERENCES player_table(_id)" +
                ")";
        // game_sales_table points at player_table, which is only created next; SQLite does not
        // require a referenced table to exist when a CREATE TABLE with a FOREIGN KEY clause runs,
        // so this order still succeeds.
        sqLiteDatabase.execSQL(gameSalesTable);

        // Create player table
        String playerTable = "CREATE TABLE player_table (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "player_name TEXT NOT NULL," +
                "player_game_id INTEGER NOT NULL," +
                SYNC_COLUMNS +
                ",FOREIGN KEY(player_game_id) REFERENCES game_table(_id)" +
                ")";
        // player_table closes the hand-written set; the Cupboard createTables call that follows
        // builds one table for each class registered in the static block.
        sqLiteDatabase.execSQL(playerTable);



        // create tables for the registered Cupboard entities
        CupboardFactory.cupboard().withDatabase(sqLiteDatabase).createTables();

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Cupboard's upgradeTables creates missing tables and adds missing columns for the
        // registered entities without dropping existing data. The hand-written tables from
        // onCreate get no statement here, and oldVersion and newVersion are not consulted.
        CupboardFactory.cupboard().withDatabase(sqLiteDatabase).upgradeTables();
    }

    /**
     * Inserts a fixed set of sample rows into an open, writable database and relies on onCreate
     * having created every table it writes to.
     */
    private void populateTestData(SQLiteDatabase db) {
        // generate test data

        ContentValues tempValues = new ContentValues();

        //fill field table
        tempValues.put("field_name", "Forest Field");
        // tempValues is reused: each put on field_name replaces the previous value, so each of the
        // three inserts writes one row that holds only the latest name.
        db.insert("field_table", null, tempValues);

        tempValues.put("field_name", "War Field");
        db.insert("field_table", null, tempValues);

        tempValues.put("field_name", "Green Field");
        db.insert("field_table", null, tempValues);


        //fill customer table
        ContentValues customerValues = new ContentValues();
        customerValues.put("customer_name", "Peter Example");
        customerValues.put("customer_type", 1);
        // customerValues is reused the same way. Both keys are overwritten before every insert, so
        // no value carries over from one customer row to the next, and customer_type alternates
        // between 1 and 2.
        db.insert("customer_table", null, customerValues);

        customerValues.put("customer_name", "Microsoft Corp.");
        customerValues.put("customer_type", 2);
        db.insert("customer_table", null, customerValues);

        customerValues.put("customer_name", "Mary Sample");
        customerValues.put("customer_type", 1);
        db.insert("customer_table", null, customerValues);

        customerValues.put("customer_name", "Sample Company Ltd");
        customerValues.put("customer_type", 2);
        db.insert("customer_table", null, customerValues);


        //fill goods table
        ContentValues goodsValues = new ContentValues();
        goodsValues.put("goods_name", "100 Balls");
        goodsValues.put("goods_brand", "Empire");
        goodsValues.put("goods_price", 5.0f);
        goodsValues.put("goods_in_stock", 100);
        // All four goods keys are set again before each insert; goods_type is never put, so every
        // sample item gets the column default of 1.
        db.insert("goods_table", null, goodsValues);

        goodsValues.put("goods_name", "200 Balls");
        goodsValues.put("goods_brand", "Empire");
        goodsValues.put("goods_price", 7.5f);
        goodsValues.put("goods_in_stock", 500);
        db.insert("goods_table", null, goodsValues);

        goodsValues.put("goods_name", "2000 Balls (box)");
        goodsValues.put("goods_brand", "Empire");
        goodsValues.put("goods_price", 27.5f);
        goodsValues.put("goods_in_stock", 650);
        db.insert("goods_table", null, goodsValues);

        goodsValues.put("goods_name", "6000 Balls (3 boxes)");
        goodsValues.put("goods_brand", "Empire");
        goodsValues.put("goods_price", 57.5f);
        goodsValues.put("goods_in_stock", 850);
        db.insert("goods_table", null, goodsValues);

        goodsValues.put("goods_name", "Bombshell");
        goodsValues.put("goods_brand", "Dye");
        goodsValues.put("goods_price", 3.5f);
        goodsValues.put("goods_in_stock", 100);
        db.insert("goods_table", null, goodsValues);

        goodsValues.put("goods_name", "Smoke grenade");
        goodsValues.put("goods_brand", "Dye");
        goodsValues.put("goods_price", 1.5f);
        goodsValues.put("goods_in_stock", 200);
        db.insert("goods_table", null, goodsValues);

        // generate game rules for test purposes

        GameRule millenniumRules = new GameRule();
        millenniumRules.setName("Millennium");
        millenniumRules.setGameTime(300);
        millenniumRules.setGameBreak(120);
        millenniumRules.setBreakTime(120);
        millenniumRules.setMinimalPointBreakTime(60);
        millenniumRules.setTimeoutTime(60);
        millenniumRules.setTimeoutCount(1);
        // The score to win is 0 here, while the RaceTo rules below use 2, 4, 5 and 7, matching
        // their names.
        millenniumRules.setScoreToWin(0);
        millenniumRules.setPointToSwitchSide(2);
        millenniumRules.setOverTime(180);
        millenniumRules.setPenaltyMinor(60);
        millenniumRules.setPenaltyMajor(120);
        millenniumRules.setPenaltyGross(120);
        millenniumRules.setPenaltyBoxEnabled(true);
        // Cupboard turns the entity into ContentValues through the registered mapping, and the
        // target table name comes from Contract.GameRuleModel.
        ContentValues millenniumContentValues = CupboardFactory.cupboard().withEntity(GameRule.class).toContentValues(millenniumRules);
        // The _id entry is removed so that the insert lets SQLite assign the row id, instead of
        // writing whatever _id value the new GameRule object holds.
        millenniumContentValues.remove("_id");
        db.insert(Contract.GameRuleModel.TABLE_NAME, null, millenniumContentValues);

        // Unlike the other rules, raceTo2 gets no setOverTime call, so its row stores whatever
        // overtime value a freshly built GameRule holds.
        GameRule raceTo2 = new GameRule();
        raceTo2.setName("RaceTo2");
        raceTo2.setGameTime(60);
        raceTo2.setGameBreak(20);
        raceTo2.setBreakTime(20);
        raceTo2.setMinimalPointBreakTime(60);
        raceTo2.setTimeoutTime(20);
        raceTo2.setTimeoutCount(1);
        raceTo2.setScoreToWin(2);
        raceTo2.setPointToSwitchSide(2);
        raceTo2.setPenaltyMinor(60);
        raceTo2.setPenaltyMajor(120);
        raceTo2.setPenaltyGross(120);
        raceTo2.setPenaltyBoxEnabled(true);
        ContentValues race2ContentValues = CupboardFactory.cupboard().withEntity(GameRule.class).toContentValues(raceTo2);
        race2ContentValues.remove("_id");
        db.insert(Contract.GameRuleModel.TABLE_NAME, null, race2ContentValues);

        GameRule raceTo4 = new GameRule();
        raceTo4.setName("RaceTo4");
        raceTo4.setGameTime(720);
        raceTo4.setGameBreak(120);
        raceTo4.setBreakTime(120);
        raceTo4.setMinimalPointBreakTime(60);
        raceTo4.setTimeoutTime(120);
        raceTo4.setTimeoutCount(1);
        raceTo4.setScoreToWin(4);
        raceTo4.setPointToSwitchSide(2);
        raceTo4.setOverTime(180);
        raceTo4.setPenaltyMinor(60);
        raceTo4.setPenaltyMajor(120);
        raceTo4.setPenaltyGross(120);
        raceTo4.setPenaltyBoxEnabled(true);
        ContentValues raceTo4ContentValues = CupboardFactory.cupboard().withEntity(GameRule.class).toContentValues(raceTo4);
        raceTo4ContentValues.remove("_id");
        db.insert(Contract.GameRuleModel.TABLE_NAME, null, raceTo4ContentValues);

        GameRule raceTo5 = new GameRule();
        raceTo5.setName("RaceTo5");
        raceTo5.setGameTime(900);
        raceTo5.setGameBreak(120);
        raceTo5.setBreakTime(120);
        raceTo5.setMinimalPointBreakTime(60);
        raceTo5.setTimeoutTime(120);
        raceTo5.setTimeoutCount(1);
        raceTo5.setScoreToWin(5);
        raceTo5.setPointToSwitchSide(2);
        raceTo5.setOverTime(180);
        raceTo5.setPenaltyMinor(60);
        raceTo5.setPenaltyMajor(120);
        raceTo5.setPenaltyGross(120);
        raceTo5.setPenaltyBoxEnabled(true);
        ContentValues raceTo5ContentValues = CupboardFactory.cupboard().withEntity(GameRule.class).toContentValues(raceTo5);
        raceTo5ContentValues.remove("_id");
        db.insert(Contract.GameRuleModel.TABLE_NAME, null, raceTo5ContentValues);

        GameRule raceTo7 = new GameRule();
        raceTo7.setName("RaceTo7");
        raceTo7.setGameTime(1200);
        raceTo7.setGameBreak(120);
        raceTo7.setBreakTime(120);
        raceTo7.setMinimalPointBreakTime(60);
        raceTo7.setTimeoutTime(120);
        raceTo7.setTimeoutCount(1);
        raceTo7.setScoreToWin(7);
        raceTo7.setPointToSwitchSide(2);
        raceTo7.setOverTime(180);
        raceTo7.setPenaltyMinor(60);
        raceTo7.setPenaltyMajor(120);
        raceTo7.setPenaltyGross(120);
        raceTo7.setPenaltyBoxEnabled(true);

        // Same conversion and _id removal as the earlier rules; after this insert the method has
        // added five game-rule rows.
        ContentValues raceTo7ContentValues = CupboardFactory.cupboard().withEntity(GameRule.class).toContentValues(raceTo7);
        raceTo7ContentValues.remove("_id");
        db.insert(Contract.GameRuleModel.TABLE_NAME, null, raceTo7ContentValues);
    }
}
