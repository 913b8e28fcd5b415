/*
 * Application subclass that sets up process-wide services at startup and exposes them through
 * static accessors. onCreate stores the instance first, because getContext, refreshCurrency and
 * initSounds depend on it. It then applies the saved language and initialises Joda-Time and the
 * icon font. Next it starts the embedded HTTP server, listens for connectivity changes and
 * configures the shared currency formatter and sounds. Finally it prepares PDFBox, runs the
 * scoresheet cleanup and starts the team logo task. The game managers are fetched when the object
 * is constructed and handed out through getters.
 */
package ru.fendavex.paintball;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import androidx.multidex.MultiDex;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;

import net.danlew.android.joda.JodaTimeAndroid;

import ru.fendavex.paintball.game.AttackGameManager;
import ru.fendavex.paintball.game.ClassicGameManager;
import ru.fendavex.paintball.game.FlagGameManager;
import ru.fendavex.paintball.game.GameManager;
import ru.fendavex.paintball.game.TrialGameManager;
import ru.fendavex.paintball.game.UltimateGameManager;
import ru.fendavex.paintball.receiver.NetworkStateReceiver;
import ru.fendavex.paintball.report.ScoresheetWriter;
import ru.fendavex.paintball.rest.LoadTeamLogoTask;
import ru.fendavex.paintball.sound.SoundManager;
import ru.fendavex.paintball.web.HttpServer;

public class PaintBallApp extends Application {
    /**
     * Public date and time patterns; in them "E" is the short weekday name and "y" the year.
     */
    public static final String DATE_FORMAT_LONG = "E, dd.MM";
    public static final String DATE_FORMAT = "dd.MM.y";
    public static final String DATE_TIME_FORMAT = "dd.MM.y HH:mm";
    public static final String TIME_FORMAT = "HH:mm";
    /**
     * Set in onCreate; getContext dereferences it, so the static helpers may only be used after
     * onCreate has run.
     */
    private static PaintBallApp mInstance;
    /**
     * One formatter shared by every getCurrencyFormatted caller; it starts as the default locale's
     * currency format and is reshaped by refreshCurrency.
     */
    private static DecimalFormat mNumberFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();
    /**
     * Taken from each manager's getInstance when the application object is constructed, before
     * onCreate; the getters return these references.
     */
    private GameManager mGameManager = GameManager.getInstance();
    private FlagGameManager mFlagGameManager = FlagGameManager.getInstance();
    private AttackGameManager mAttackGameManager = AttackGameManager.getInstance();
    private UltimateGameManager mUltimateGameManager = UltimateGameManager.getInstance();
    private TrialGameManager mTrialGameManager = TrialGameManager.getInstance();
    private ClassicGameManager mClassicGameManager = ClassicGameManager.getInstance();
    private static HttpServer mServer;
    private TextToSpeech mTTS;

    public GameManager getGameManager() {
        return mGameManager;
    }

    public FlagGameManager getFlagGameManager() { return mFlagGameManager; }

    public TrialGameManager getTrialGameManager() { return mTrialGameManager; }

    public ClassicGameManager getClassicGameManager() { return mClassicGameManager; }

    public TextToSpeech getTTS() {
        return mTTS;
    }

    public void setTTS(TextToSpeech tTS) {
        this.mTTS = tTS;
    }

    public AttackGameManager getAttackGameManager() {
        return mAttackGameManager;
    }

    public UltimateGameManager getUltimateGameManager() {
        return mUltimateGameManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, since refreshCurrency and initSounds below reach the context through
        // getContext.
        mInstance = this;

        UiUtils.setLanguage(this,PrefUtils.getLanguage(this));

        JodaTimeAndroid.init(this);
        Iconify.with(new FontAwesomeModule());
        startWebServer();
        registerReceiver(new NetworkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        refreshCurrency();
        initSounds();

        PDFBoxResourceLoader.init(this);

        ScoresheetWriter.cleanup();

        new LoadTeamLogoTask().execute();
    }

    private void startWebServer() {
        mServer = new HttpServer(this);
        mServer.init();
    }

    /**
     * Public and static, so it can be called again to reload sounds; any rental language other
     * than "en" (case-insensitive) overrides the saved sound folder with "male".
     */
    public static void initSounds() {
        String soundFolder = PrefUtils.getSoundFolder(getContext());

        final String RENTAL_LANG = PrefUtils.getRentalLanguage(getContext());

        if (!RENTAL_LANG.equalsIgnoreCase("en")) {
            soundFolder = "male";
        }

        SoundManager.initSounds(getContext(),soundFolder);
        SoundManager.setBg(PrefUtils.getBgSound(getContext()));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so installing MultiDex here makes secondary dex
        // classes loadable during onCreate.
        MultiDex.install(this);
    }

    /**
     * Uses the pref_currency code when present, otherwise keeps the formatter's current currency.
     * An unknown code makes Currency.getInstance throw IllegalArgumentException. The symbol is
     * then moved after the number, so with symbol € an amount of 12 prints as "12 €" and -3 as "-3
     * €".
     */
    public static void refreshCurrency() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String currencyCode = prefs.getString("pref_currency", null);
        Currency currency = mNumberFormat.getCurrency();
        if (currencyCode != null) {
            currency = Currency.getInstance(currencyCode);
        }
        // A minimum of zero lets whole amounts print without trailing zeros; the maximum fraction
        // digits are left unchanged.
        mNumberFormat.setMinimumFractionDigits(0);
        mNumberFormat.setNegativePrefix("-");
        mNumberFormat.setNegativeSuffix(" " + currency.getSymbol());
        mNumberFormat.setPositivePrefix("");
        mNumberFormat.setPositiveSuffix(" " + currency.getSymbol());
    }

    public static PaintBallApp getInstance() {
        return mInstance;
    }

    /**
     * Returns the application context rather than the instance itself.
     */
    public static Context getContext() {
        return mInstance.getApplicationContext();
    }

    /**
     * Output follows the settings of the most recent refreshCurrency call.
     */
    public static String getCurrencyFormatted(float price) {
        return mNumberFormat.format(price);
    }

    public static HttpServer getServer() {
        return mServer;
    }
}
