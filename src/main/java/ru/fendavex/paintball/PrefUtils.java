/*
 * Reads and writes app settings in the default SharedPreferences, mostly through one static getter
 * and setter per key, and each call looks up the preferences again from the Context it is passed.
 * Most values are plain booleans, ints or strings with a default returned when the key is absent.
 * The running game bundles and the team logo list are turned into JSON with Gson. Background
 * sounds are saved as raw resource entry names and turned back into resource ids on read. The
 * device id lives in its own private preferences file and is cached in a static field after the
 * first read. The Mode and Theme enums supply the string codes held under the game-mode and theme
 * keys.
 */
package ru.fendavex.paintball;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.game.GameBundle;
import ru.fendavex.paintball.game.GameController;
import ru.fendavex.paintball.game.GameParameters;
import ru.fendavex.paintball.game.GameState;
import ru.fendavex.paintball.game.UltimateGameController;
import ru.fendavex.paintball.game.UltimateGameParameters;
import ru.fendavex.paintball.game.UltimateGameState;
import ru.fendavex.paintball.rest.models.TeamLogoModel;

public class PrefUtils {

    /**
     * Key strings under which each value is stored; renaming one leaves values already saved under
     * the old string unread, and readers fall back to their defaults.
     */
    public static final String PREF_DEMO_MODE = "pref_demo_mode";
    public static final String PREF_GAME_MODE = "pref_mode";
    public static final String PREF_THEME = "pref_theme";
    public static final String PREF_SHOW_LOGO = "pref_show_logo";
    public static final String PREF_SHOW_ROSTER = "pref_show_roster";
    public static final String PREF_SHOW_FULL_NAME = "pref_show_full_name";
    public static final String PREF_SHOW_SCHEDULE = "pref_show_schedule";
    public static final String PREF_SOUND_FOLDER = "pref_sound_folder";
    public static final String PREF_GAME_SORT = "pref_game_sort";
    public static final String PREF_BILL_SORT = "pref_bill_sort";
    public static final String PREF_BOOKING_SORT = "pref_booking_sort";
    public static final String PREF_CUSTOMER_SORT = "pref_customer_sort";
    public static final String PREF_INVENTORY_RATE_SORT = "pref_inventory_rate_sort";
    public static final String PREF_INVENTORY_SORT = "pref_inventory_sort";
    public static final String PREF_BT_PC_RECEIVER = "pref_bt_receiver_address";
    public static final String PREF_ACTIVE_GAME = "pref_active_game";
    public static final String PREF_ACTIVE_ULTIMATE_GAME = "pref_active_ultimate_game";
    /**
     * Used both as the name of the separate preferences file and as the key inside that file, see
     * getUUID.
     */
    public static final String PREF_UNIQUE_ID = "pref_unique_id";
    public static final String PREF_DEVICE_CODE = "pref_device_code";
    public static final String PREF_TOURNAMENT_CODE = "pref_tournament_code";
    public static final String PREF_TOURNAMENT_FIELD_FILTER = "pref_tournament_field_filter";
    public static final String PREF_TOURNAMENT_DATE_FILTER = "pref_tournament_date_filter";
    /**
     * The four background sound keys hold resource entry names as strings, not ints, and are
     * resolved back to ids by the matching getters.
     */
    public static final String PREF_BG_STEP1_SOUND = "pref_bg_step1_sound";
    public static final String PREF_BG_STEP2_SOUND = "pref_bg_step2_sound";
    public static final String PREF_BG_PRE_SOUND = "pref_bg_pre_sound";
    public static final String PREF_BG_SOUND = "pref_bg_sound";
    /**
     * The win and lose keys hold raw resource ids as ints, unlike the background sound keys above.
     */
    public static final String PREF_GAME_WIN_SOUND = "pref_game_win_sound_int";
    public static final String PREF_GAME_LOSE_SOUND = "pref_game_lose_sound_int";
    public static final String PREF_RENTAL_MODE = "pref_rental_mode";
    public static final String PREF_RENTAL_LANGUAGE = "pref_rental_language";
    public static final String PREF_LANGUAGE = "pref_language";
    public static final String PREF_TEAM_LOGOS = "pref_team_logos";
    public static final String PREF_SINGULAR = "pref_singular";
    public static final String PREF_SINGULAR_LOGIN = "pref_singular_login";
    public static final String PREF_SINGULAR_PASSWORD = "pref_singular_password";
    public static final String PREF_SINGULAR_NODE = "pref_singular_node";
    public static final String PREF_SINGULAR_TOKEN = "pref_singular_token";
    public static final String PREF_UNLOCKED = "pref_unlocked";
    public static final String PREF_LAST_UPDATE_CHECK = "pref_last_update_check";
    public static final String PREF_COUNTDOWN = "pref_countdown_beep";

    /**
     * Process-wide cache of the device id, filled by the first getUUID call and reused after that.
     */
    private static String uniqueID = null;

    /**
     * Written with apply(), so the change is visible to readers at once but reaches disk later.
     */
    public static void setGameSort(Context context, int sort) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(PREF_GAME_SORT, sort).apply();
    }

    /**
     * Returns -1 when no game sort has been saved yet; the sort getters below use the same -1
     * default.
     */
    public static int getGameSort(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_GAME_SORT, -1);
    }

    /**
     * Stored as an int, not a boolean as the other show flags are; 60 is returned until a value is
     * saved.
     */
    public static int getShowLogo(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_SHOW_LOGO, 60);
    }

    /**
     * The show flags for schedule, full name and roster all read false until set.
     */
    public static boolean getShowSchedule(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_SHOW_SCHEDULE, false);
    }

    public static boolean getShowFullName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_SHOW_FULL_NAME, false);
    }

    public static boolean getShowRoster(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_SHOW_ROSTER, false);
    }

    /**
     * Returns "female" when no folder has been chosen.
     */
    public static String getSoundFolder(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_SOUND_FOLDER, "female");
    }

    /**
     * Same apply() write pattern as setGameSort, under the bill key.
     */
    public static void setBillSort(Context context, int sort) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(PREF_BILL_SORT, sort).apply();
    }

    public static int getBillSort(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_BILL_SORT, -1);
    }

    public static void setBookingSort(Context context, int sort) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(PREF_BOOKING_SORT, sort).apply();
    }

    public static int getBookingSort(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_BOOKING_SORT, -1);
    }

    public static void setCustomerSort(Context context, int sort) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(PREF_CUSTOMER_SORT, sort).apply();
    }

    public static int getCustomerSort(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_CUSTOMER_SORT, -1);
    }

    public static void setInventoryRateSort(Context context, int sort) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(PREF_INVENTORY_RATE_SORT, sort).apply();
    }

    public static int getInventoryRateSort(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_INVENTORY_RATE_SORT, -1);
    }

    public static void setInventorySort(Context context, int sort) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(PREF_INVENTORY_SORT, sort).apply();
    }

    public static int getInventorySort(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_INVENTORY_SORT, -1);
    }

    public static void setPCReceiverAddress(Context context, String pcReceiverAddress) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_BT_PC_RECEIVER, pcReceiverAddress).apply();
    }

    /**
     * Returns null when no receiver address has been saved, so callers must check before using it.
     */
    public static String getPCReceiverAddress(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_BT_PC_RECEIVER, null);
    }

    /**
     * The tournament code and both tournament filters return null when unset.
     */
    public static String getTournamentCode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_TOURNAMENT_CODE, null);
    }

    public static void setTournamentCode(Context context, String code) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_TOURNAMENT_CODE, code).apply();
    }

    public static String getTournamentFieldFilter(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_TOURNAMENT_FIELD_FILTER, null);
    }

    public static void setTournamentFieldFilter(Context context, String filter) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_TOURNAMENT_FIELD_FILTER, filter).apply();
    }

    public static String getTournamentDateFilter(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_TOURNAMENT_DATE_FILTER, null);
    }

    public static void setTournamentDateFilter(Context context, String filter) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_TOURNAMENT_DATE_FILTER, filter).apply();
    }

    /**
     * Falls back to the DARK theme code, "dark", when nothing is stored.
     */
    public static String getTheme(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_THEME, Theme.DARK.getCode());
    }

    public static void setTheme(Context context, String theme) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_THEME, theme).apply();
    }

    /**
     * Falls back to the Xball code, "xball", when no mode is stored, so the isXballMode check is
     * true on a fresh install.
     */
    public static String getGameMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_GAME_MODE, Mode.Xball.getCode());
    }

    public static void setGameMode(Context context, String mode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_GAME_MODE, mode).apply();
    }

    /**
     * The mode checks compare with equals, so the stored code must match in case; Mode.getByCode,
     * by contrast, ignores case.
     */
    public static boolean isXballMode(Context context) {
        return getGameMode(context).equals(Mode.Xball.getCode());
    }

    public static boolean isFlagMode(Context context) {
        return getGameMode(context).equals(Mode.Flag.getCode());
    }

    public static boolean isTrialMode(Context context) {
        return getGameMode(context).equals(Mode.Timetrial.getCode());
    }

    public static boolean isClassicMode(Context context) {
        return getGameMode(context).equals(Mode.Classic.getCode());
    }

    public static boolean isAttackMode(Context context) {
        return getGameMode(context).equals(Mode.Attack.getCode());
    }

    public static boolean isUltimateMode(Context context) {
        return getGameMode(context).equals(Mode.Ultimate.getCode());
    }

    /**
     * Demo mode reads true until it is set false.
     */
    public static boolean isDemoMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_DEMO_MODE, true);
    }

    public static void setDemoMode(Context context, boolean demoMode) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(PREF_DEMO_MODE, demoMode).apply();
    }

    /**
     * Rebuilds the saved bundle from a JSON array of string arrays, one inner array per game:
     * parameters JSON, state JSON, optional history JSON and an optional "active" marker. Each
     * game gets a fresh controller with history and state applied, and is added in stored order.
     * The marked entry becomes the current game. Returns null when nothing is stored.
     */
    public static GameBundle getActiveGameState(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString(PREF_ACTIVE_GAME, null);
        if (json != null) {
            GameBundle<GameParameters, GameController> gameBundle = new GameBundle<>();
            // The anonymous TypeToken subclass keeps the nested generic type, which erasure would
            // otherwise lose, so Gson yields lists of strings.
            Type listType = new TypeToken<ArrayList<ArrayList<String>>>() {}.getType();
            List<List<String>> games = new Gson().fromJson(json, listType);

            // Counts entries so that the "active" marker can be turned into a bundle index.
            int i = 0;

            // An entry with fewer than two strings makes item.get(1) throw, so every saved entry
            // is expected to hold at least parameters and state.
            for(List<String> item : games) {
                GameParameters parameters = new Gson().fromJson(item.get(0), GameParameters.class);

                GameState state = new Gson().fromJson(item.get(1), GameState.class);

                // A history saved from a null value is the JSON text "null", which Gson reads back
                // as null, so such a game keeps the controller's own history.
                GameHistory history = null;
                if (item.size() > 2) {
                    history = new Gson().fromJson(item.get(2), GameHistory.class);
                }

                // The controller is built from the parameters alone, then the stored history and
                // state are set on it before it joins the bundle.
                GameController controller = new GameController(parameters, false);

                if (history != null) {
                    controller.setGameHistory(history);
                }
                controller.setGameState(state);

                gameBundle.addGame(parameters, controller);

                // Entries with three strings carry no marker. Example: markers ["", "active", ""]
                // on three games call setCurrentGame(1). If no entry matches, setCurrentGame is
                // never called.
                if (item.size() > 3) {
                    if (item.get(3).equalsIgnoreCase("active")) {
                        gameBundle.setCurrentGame(i);
                    }
                }

                i++;
            }

            return gameBundle;
        } else {
            // Null means no game was saved or the key was removed by passing null to
            // setActiveGameState.
            return null;
        }
    }

    /**
     * Passing null deletes the stored bundle, which makes getActiveGameState return null
     * afterwards.
     */
    public static void setActiveGameState(Context context, GameBundle<GameParameters, GameController> gameBundle) {
        if (gameBundle == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().remove(PREF_ACTIVE_GAME).apply();
        } else {
            List<List<String>> games = new ArrayList<>();
            int i = 0;
            // Parameters and controllers are paired by position: the n-th parameters go with
            // getGameController(n), the same order the reader relies on.
            for(GameParameters parameters : gameBundle.getGameParameters()) {
                List<String> item = new ArrayList<>();
                item.add(new Gson().toJson(parameters));
                item.add(new Gson().toJson(gameBundle.getGameController(i).getGameState()));
                // A null history is written as "null", which the reader turns back into null.
                item.add(new Gson().toJson(gameBundle.getGameController(i).getGameHistory()));
                // Writes "active" only for the current index. Example: three games with current
                // game 2 give markers "", "" and "active".
                item.add((gameBundle.getCurrentGame() == i) ? "active" : "");
                games.add(item);
                i++;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The whole list is stored as a single JSON string, replacing any earlier bundle under
            // the key.
            prefs.edit().putString(PREF_ACTIVE_GAME, new Gson().toJson(games)).apply();
        }
    }

    /**
     * Returns the raw GameBundle type, the same as getActiveGameState.
     */
    @SuppressWarnings("unchecked")
    public static GameBundle getActiveUltimateGameState(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString(PREF_ACTIVE_ULTIMATE_GAME, null);
        if (json != null) {
            GameBundle<UltimateGameParameters, UltimateGameController> gameBundle = new GameBundle<>();
            Type listType = new TypeToken<ArrayList<ArrayList<String>>>() {}.getType();
            List<List<String>> games = new Gson().fromJson(json, listType);

            // Each entry is read as parameters, state and an optional history. No marker is read,
            // so no current game is set on the rebuilt bundle.
            for(List<String> item : games) {
                UltimateGameParameters parameters = new Gson().fromJson(item.get(0), UltimateGameParameters.class);

                UltimateGameState state = new Gson().fromJson(item.get(1), UltimateGameState.class);

                GameHistory history = null;
                if (item.size() > 2) {
                    history = new Gson().fromJson(item.get(2), GameHistory.class);
                }

                UltimateGameController controller = new UltimateGameController(parameters, false);

                if (history != null) {
                    controller.setGameHistory(history);
                }
                controller.setGameState(state);

                gameBundle.addGame(parameters, controller);
            }

            return gameBundle;
        } else {
            return null;
        }
    }

    /**
     * Writes the same layout as setActiveGameState but with three strings per game and no "active"
     * marker; null removes the key.
     */
    public static void setActiveUltimateGameState(Context context, GameBundle<UltimateGameParameters, UltimateGameController> gameBundle) {
        if (gameBundle == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().remove(PREF_ACTIVE_ULTIMATE_GAME).apply();
        } else {
            List<List<String>> games = new ArrayList<>();
            int i = 0;
            // Parameters and controllers are paired by index here as well.
            for(UltimateGameParameters parameters : gameBundle.getGameParameters()) {
                List<String> item = new ArrayList<>();
                item.add(new Gson().toJson(parameters));
                item.add(new Gson().toJson(gameBundle.getGameController(i).getGameState()));
                item.add(new Gson().toJson(gameBundle.getGameController(i).getGameHistory()));
                games.add(item);
                i++;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            prefs.edit().putString(PREF_ACTIVE_ULTIMATE_GAME, new Gson().toJson(games)).apply();
        }
    }

    /**
     * Synchronized so that two threads calling at once cannot each create a different id.
     */
    public synchronized static String getUUID(Context context){
        if(uniqueID == null) {
            // Uses a private preferences file named after the key, kept apart from the default
            // preferences that the other methods use.
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            // An id is generated only when the file has none. Later calls, and later runs, read
            // the same value until the app data is cleared.
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                // commit() writes synchronously, so the new id is on disk before this method
                // returns it.
                editor.commit();
            }
        }
        return uniqueID;
    }

    /**
     * Returns null when no device code has been saved.
     */
    public static String getDeviceCode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_DEVICE_CODE, null);
    }

    public static void setDeviceCode(Context context, String code) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_DEVICE_CODE, code).apply();
    }

    /**
     * A sound id of 0 is stored as an empty string. Any other id is stored as its resource entry
     * name, so an id such as R.raw.x is saved as "x". getResourceEntryName throws
     * Resources.NotFoundException for an id that names no resource.
     */
    public static void setBgStep1Sound(Context context, int sound) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_BG_STEP1_SOUND, sound == 0 ? "" : context.getResources().getResourceEntryName(sound)).apply();
    }

    /**
     * Turns the saved name back into an id of type "raw" in this package; getIdentifier returns 0
     * when no such resource exists. getString throws ClassCastException if the key holds a
     * non-string value, and 0 is then returned.
     */
    public static int getBgStep1Sound(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            return context.getResources().getIdentifier(prefs.getString(PREF_BG_STEP1_SOUND, ""), "raw", context.getPackageName());
        } catch (ClassCastException e) {
            return 0;
        }

    }

    /**
     * Same name-based storage as setBgStep1Sound, under the step 2 key.
     */
    public static void setBgStep2Sound(Context context, int sound) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_BG_STEP2_SOUND, sound == 0 ? "" : context.getResources().getResourceEntryName(sound)).apply();
    }

    /**
     * Same lookup as getBgStep1Sound: a raw id from the saved name, or 0 when none matches or the
     * value is not a string.
     */
    public static int getBgStep2Sound(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            return context.getResources().getIdentifier(prefs.getString(PREF_BG_STEP2_SOUND, ""), "raw", context.getPackageName());
        } catch (ClassCastException e) {
            return 0;
        }
    }

    /**
     * Same name-based storage as setBgStep1Sound, under the pre key.
     */
    public static void setBgPreSound(Context context, int sound) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_BG_PRE_SOUND, sound == 0 ? "" : context.getResources().getResourceEntryName(sound)).apply();
    }

    /**
     * Resolves the pre sound the same way as getBgStep1Sound, with 0 as the fallback.
     */
    public static int getBgPreSound(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            return context.getResources().getIdentifier(prefs.getString(PREF_BG_PRE_SOUND, ""), "raw", context.getPackageName());
        } catch (ClassCastException e) {
            return 0;
        }
    }

    /**
     * Same name-based storage as setBgStep1Sound, under the main background key.
     */
    public static void setBgSound(Context context, int sound) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_BG_SOUND, sound == 0 ? "" : context.getResources().getResourceEntryName(sound)).apply();
    }

    /**
     * Resolves the main background sound the same way, returning 0 when the name is not found.
     */
    public static int getBgSound(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        try {
            return context.getResources().getIdentifier(prefs.getString(PREF_BG_SOUND, ""), "raw", context.getPackageName());
        } catch (ClassCastException e) {
            return 0;
        }
    }

    /**
     * Saves the raw int id unchanged, with no name conversion, unlike the background sounds.
     */
    public static void setGameWinSound(Context context, int sound) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(PREF_GAME_WIN_SOUND, sound).apply();
    }

    /**
     * Returns 0 when no win sound has been saved; the lose sound getter uses the same default.
     */
    public static int getGameWinSound(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_GAME_WIN_SOUND, 0);
    }

    public static void setGameLoseSound(Context context, int sound) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt(PREF_GAME_LOSE_SOUND, sound).apply();
    }

    public static int getGameLoseSound(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(PREF_GAME_LOSE_SOUND, 0);
    }

    public static void setRentalMode(Context context, boolean rental) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(PREF_RENTAL_MODE, rental).apply();
    }

    /**
     * Returns false in timetrial mode whatever the stored flag says. Example: flag true with mode
     * "timetrial" gives false, while flag true with "xball" gives true.
     */
    public static boolean isRentalMode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_RENTAL_MODE, false) && !isTrialMode(context);
    }

    public static void setRentalLanguage(Context context, String language) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_RENTAL_LANGUAGE, language).apply();
    }

    /**
     * Returns "en" when no rental language is saved.
     */
    public static String getRentalLanguage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_RENTAL_LANGUAGE, "en");
    }

    public static void setLanguage(Context context, String language) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_LANGUAGE, language).apply();
    }

    /**
     * The default comes from getDefaultLanguage, so an unset language reads as "en".
     */
    public static String getLanguage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_LANGUAGE, getDefaultLanguage(context));
    }

    /**
     * Ignores the context and always returns "en".
     */
    private static String getDefaultLanguage(Context context) {
        return "en";
    }

    /**
     * Saves the whole list as one JSON string. A null list is saved as the text "null", which
     * getTeamLogos reads back as null.
     */
    public static void setTeamLogos(Context context, List<TeamLogoModel> teams) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_TEAM_LOGOS, new Gson().toJson(teams)).apply();
    }

    /**
     * Returns null when nothing is stored, because Gson turns a null string into null; callers
     * must check before iterating.
     */
    public static List<TeamLogoModel> getTeamLogos(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String json = prefs.getString(PREF_TEAM_LOGOS, null);
        return new Gson().fromJson(json,  new TypeToken<ArrayList<TeamLogoModel>>(){}.getType());
    }

    /**
     * The Singular flag reads false until set.
     */
    public static boolean isSingularEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_SINGULAR, false);
    }

    /**
     * Login, password, node and token all default to an empty string rather than null.
     */
    public static String getSingularLogin(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_SINGULAR_LOGIN, "");
    }

    public static String getSingularPassword(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_SINGULAR_PASSWORD, "");
    }

    public static String getSingularNode(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_SINGULAR_NODE, "");
    }

    public static String getSingularToken(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_SINGULAR_TOKEN, "");
    }

    /**
     * Reads false until setUnlocked(true) is called.
     */
    public static boolean isUnlocked(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_UNLOCKED, false);
    }

    public static void setUnlocked(Context context, boolean unlocked) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(PREF_UNLOCKED, unlocked).apply();
    }

    /**
     * Kept as an opaque string and returned as null when unset; this class does not parse it.
     */
    public static String getLastUpdateCheck(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_LAST_UPDATE_CHECK, null);
    }

    public static void setLastUpdateCheck(Context context, String check) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_LAST_UPDATE_CHECK, check).apply();
    }

    /**
     * The countdown beep reads true until it is turned off.
     */
    public static boolean isCountdownBeep(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_COUNTDOWN, true);
    }

    public static void setCountdownBeep(Context context, boolean countdown) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(PREF_COUNTDOWN, countdown).apply();
    }

    /**
     * Each constant's code is the string stored under PREF_GAME_MODE and matched by the isXxxMode
     * checks.
     */
    public enum Mode {

        Xball("xball"),
        Flag("flag"),
        Timetrial("timetrial"),
        Classic("classic"),
        Attack("attack"),
        Ultimate("ultimate");

        private final String code;

        Mode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * Matches codes without regard to case, so "FLAG" gives Flag. An unknown code or null
         * falls through to Xball, because equalsIgnoreCase(null) is false.
         */
        public static Mode getByCode(String code) {
            for (Mode dm : values()) {
                if (dm.getCode().equalsIgnoreCase(code)) {
                    return dm;
                }
            }
            return Xball;
        }
    }

    /**
     * Each theme's code is the string stored under PREF_THEME; DARK supplies the default.
     */
    public enum Theme {

        DARK("dark"),
        LIGHT("light");

        private final String code;

        Theme(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
