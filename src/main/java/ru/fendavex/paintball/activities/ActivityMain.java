/*
 * Hosts the app's single-activity shell: a navigation drawer that swaps fragments into
 * content_frame, plus the startup wiring for game output services, the PC receiver link over
 * Bluetooth, device registration, result upload and update prompts. onCreate attaches services to
 * the six game managers held by the application object, connects to the saved receiver, and starts
 * registration, permission requests and the daily update check. Drawer taps and NavigateEvent
 * posts both set mDeferredAction, which executeDeferredDrawerAction turns into a fragment after
 * clearing the back stack. Event bus delivery is active only between onResume and onPause.
 * onDestroy detaches listeners, the broadcast receiver and the cast service.
 */
package ru.fendavex.paintball.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.joda.time.LocalDate;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import ru.fendavex.paintball.DisplayUtils;
import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.NetworkUtils;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.chromecast.Chromecast;
import ru.fendavex.paintball.chromecast.IChromecast;
import ru.fendavex.paintball.database.dao.GameHistoryDao;
import ru.fendavex.paintball.database.dao.GameRosterDao;
import ru.fendavex.paintball.database.models.GameHistory;
import ru.fendavex.paintball.database.models.GameRoster;
import ru.fendavex.paintball.events.ConnectivityEvent;
import ru.fendavex.paintball.events.NavigateEvent;
import ru.fendavex.paintball.events.PcReceiverCommandEvent;
import ru.fendavex.paintball.fragments.AchievementsListFragment;
import ru.fendavex.paintball.fragments.AttackGameContainer;
import ru.fendavex.paintball.fragments.BillListFragment;
import ru.fendavex.paintball.fragments.BookingFragment;
import ru.fendavex.paintball.fragments.ClassicGameContainer;
import ru.fendavex.paintball.fragments.CustomerListFragment;
import ru.fendavex.paintball.fragments.FlagGameContainer;
import ru.fendavex.paintball.fragments.GameContainer;
import ru.fendavex.paintball.fragments.GameHistoryListFragment;
import ru.fendavex.paintball.fragments.GameListFragment;
import ru.fendavex.paintball.fragments.HardwareSettings;
import ru.fendavex.paintball.fragments.HelpFragment;
import ru.fendavex.paintball.fragments.InventoryFragment;
import ru.fendavex.paintball.fragments.RatesFragment;
import ru.fendavex.paintball.fragments.RosterContainer;
import ru.fendavex.paintball.fragments.SalesAndReportsFragment;
import ru.fendavex.paintball.fragments.ScheduleMonthFragment;
import ru.fendavex.paintball.fragments.ScoreboardSettings;
import ru.fendavex.paintball.fragments.SettingsFragment;
import ru.fendavex.paintball.fragments.TrialGameContainer;
import ru.fendavex.paintball.fragments.UltimateGameContainer;
import ru.fendavex.paintball.game.AttackGameManager;
import ru.fendavex.paintball.game.ClassicGameManager;
import ru.fendavex.paintball.game.FlagGameManager;
import ru.fendavex.paintball.game.GameManager;
import ru.fendavex.paintball.game.TrialGameManager;
import ru.fendavex.paintball.game.UltimateGameManager;
import ru.fendavex.paintball.hardware.PCReceiver;
import ru.fendavex.paintball.rest.DeviceService;
import ru.fendavex.paintball.rest.RestManager;
import ru.fendavex.paintball.rest.ServiceFactory;
import ru.fendavex.paintball.rest.models.DeviceResponse;
import ru.fendavex.paintball.services.CastService;
import ru.fendavex.paintball.services.FlagScoreboardService;
import ru.fendavex.paintball.services.ScoreboardRawService;
import ru.fendavex.paintball.services.SimpleCommandListener;
import ru.fendavex.paintball.services.SoundService;
import ru.fendavex.paintball.services.WebScoreboardService;
import ru.fendavex.paintball.services.WebService;
import ru.fendavex.paintball.sound.SoundManager;

/**
 * Main application screen - navigation drawer, initializing all application content
 */
public class ActivityMain extends AppCompatActivity implements
        FragmentManager.OnBackStackChangedListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback {

    private static final Logger log = Logger.get(ActivityMain.class);

    private int MY_DATA_CHECK_CODE = 0;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Drawer entry chosen by a tap or a NavigateEvent. It is held until
     * executeDeferredDrawerAction consumes it and resets it to null, so a later drawer close with
     * no new choice changes nothing.
     */
    private DrawerItem mDeferredAction;
    private DrawerCounterObserver mContentObserver;
    /**
     * Same instance that PCReceiver.getInstance() returns. It stays null until initPCReceiver
     * runs, which is why onDestroy checks it.
     */
    private PCReceiver mPcReceiver;

    /**
     * One CastService instance shared by the X-ball and flag managers, so onDestroy destroys it
     * once for both.
     */
    private CastService mCastService;
    private IChromecast mChromecast;

    /**
     * Lets fragments reach the receiver link held by this activity; returns null if called before
     * onCreate reaches initPCReceiver.
     */
    public PCReceiver getPcReceiver() {
        return mPcReceiver;
    }

    public IChromecast getChromecast() {
        return mChromecast;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only forwards to super, so fragments still get their results. The update flow started
        // with request code 1 also returns here and gets no extra handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.debug("onCreate [%s]", this);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Adds 10 dp of horizontal padding on both sides, converted to pixels for this screen's
        // density, and zeroes the vertical padding.
        toolbar.setPadding(DisplayUtils.dpToPx(this, 10), 0, DisplayUtils.dpToPx(this, 10), 0);
        setSupportActionBar(toolbar);
        // Clears the built-in title through the CharSequence overload, because titles are shown in
        // the custom toolbar_title view that setTitle(int) writes instead.
        super.setTitle("");

        //set up navigation drawer
        initDrawer();

        // On recreation the fragment manager restores the previous fragments itself, so adding the
        // first screen again would put a duplicate over the restored one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new GameHistoryListFragment()).commit();
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Lets onBackStackChanged switch the toggle between the drawer icon and the up arrow.
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // Created before the services below because CastService wraps it.
        mChromecast = new Chromecast(this);

        //register all services for all game modes

        getGameManager().unregisterAll();
        // The managers come from the application object and outlive this activity, so each is
        // cleared first. Without that unregisterAll call, a recreated activity would attach a
        // second copy of every service.
        getGameManager().addService(new ScoreboardRawService(PCReceiver.getInstance().getScoreboard()));
        // Assigned inline so the same instance can be added to the flag manager below and
        // destroyed in onDestroy.
        getGameManager().addService(mCastService = new CastService(mChromecast));
        getGameManager().addService(new WebService());
        getGameManager().addService(new SoundService());

        getFlagGameManager().unregisterAll();
        getFlagGameManager().addService(new SoundService());
        getFlagGameManager().addService(new FlagScoreboardService(PCReceiver.getInstance().getScoreboard()));
        getFlagGameManager().addService(mCastService);


        // Each mode gets its own mix of outputs. Trial and ultimate games get no raw scoreboard
        // service, and attack games get only sound.
        getTrialGameManager().unregisterAll();
        getTrialGameManager().addService(new WebScoreboardService());
        getTrialGameManager().addService(new SoundService());

        getClassicGameManager().unregisterAll();
        getClassicGameManager().addService(new ScoreboardRawService(PCReceiver.getInstance().getScoreboard()));
        getClassicGameManager().addService(new WebScoreboardService());
        getClassicGameManager().addService(new SoundService());
        getClassicGameManager().addService(new WebService());

        getAttackGameManager().unregisterAll();
        getAttackGameManager().addService(new SoundService());

        getUltimateGameManager().unregisterAll();
        getUltimateGameManager().addService(new SoundService());
        getUltimateGameManager().addService(new WebScoreboardService());

        initPCReceiver();

        showDemoNotice();

        registerDevice();

        requestReadWrite();
        requestBluetooth();

        checkForUpdates();
    }

    /**
     * Asks for storage write permission only when it is not yet granted, with request code 1. The
     * system prompt is requested whether or not a rationale would be due.
     */
    private void requestReadWrite() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1 /* myRequestCode */);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1 /* myRequestCode */);
            }
        }
    }



    /**
     * Same pattern as requestReadWrite for the Bluetooth permission, reusing request code 1.
     */
    private void requestBluetooth() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.BLUETOOTH)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.BLUETOOTH},
                        1 /* myRequestCode */);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.BLUETOOTH},
                        1 /* myRequestCode */);
            }
        }
    }

    /**
     * Shows a long toast only in demo mode; otherwise does nothing.
     */
    private void showDemoNotice() {
        if (!PrefUtils.isDemoMode(this)) {
            return;
        }
        Toast.makeText(this, R.string.demo_mode_notice, Toast.LENGTH_LONG).show();
    }

    /**
     * These accessors read the managers from the application singleton on every call rather than
     * caching them in the activity.
     */
    private FlagGameManager getFlagGameManager() {
        return PaintBallApp.getInstance().getFlagGameManager();
    }

    private GameManager getGameManager() {
        return PaintBallApp.getInstance().getGameManager();
    }

    private TrialGameManager getTrialGameManager() {
        return PaintBallApp.getInstance().getTrialGameManager();
    }

    private ClassicGameManager getClassicGameManager() {
        return PaintBallApp.getInstance().getClassicGameManager();
    }

    private AttackGameManager getAttackGameManager() {
        return PaintBallApp.getInstance().getAttackGameManager();
    }

    private UltimateGameManager getUltimateGameManager() {
        return PaintBallApp.getInstance().getUltimateGameManager();
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs after state restore so the toggle's icon matches whether the drawer came
        // back open or closed.
        mDrawerToggle.syncState();
        // The drawer opens only on a fresh start; after recreation it is left as restored.
        if (savedInstanceState == null) {
            //open drawer the first time activity create
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Forwards every receiver command to the event bus, so any registered subscriber of
     * PcReceiverCommandEvent can react without a reference to the receiver. It is kept in a field
     * so onDestroy can remove the same instance.
     */
    SimpleCommandListener commandListener = new SimpleCommandListener() {
        @Override
        public void onCommand(int commandId, String[] params) {
            //redirect to event bus
            EventBus.getDefault().post(new PcReceiverCommandEvent(commandId, params));
        }
    };

    /**
     * Reports pairing and errors as long toasts, and disconnects produce no message. Reconnection
     * after a dropped link is driven by mBtBroadcastReceiver instead.
     */
    PCReceiver.ConnectionListener connectionListener = new PCReceiver.ConnectionListener() {

        @Override
        public void onConnected() {
            Toast.makeText(ActivityMain.this, "Receiver paired successfully", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(String errorString) {
            // Shows the raw error text prefixed with "onError".
            Toast.makeText(ActivityMain.this, "onError " + errorString, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onDisconnected() {
        }
    };

    /**
     * Register for PC Receiver connection events
     */
    private void initPCReceiver() {

        log.debug("initPCReceiver");

        IntentFilter filter = new IntentFilter();

        // ACL disconnects reveal a dropped link, and discovery results reveal the saved receiver
        // coming back in range. Both feed mBtBroadcastReceiver.
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);

        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mBtBroadcastReceiver, filter);

        //add command/connection listeners
        mPcReceiver = PCReceiver.getInstance();
        mPcReceiver.addCommandListener(commandListener);
        mPcReceiver.addConnectionListener(connectionListener);

        String selectedMac = PrefUtils.getPCReceiverAddress(this);
        // No connection attempt is made until a receiver address has been saved; a null address
        // means none was picked.
        if (selectedMac != null) {
            mPcReceiver.connect(selectedMac);
        }
    }

    /**
     * Handles device broadcasts
     */
    private final BroadcastReceiver mBtBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            BluetoothDevice device;

            String action = intent.getAction();
            // Read on every broadcast, so a receiver chosen after startup is matched without
            // registering again.
            String selectedMac = PrefUtils.getPCReceiverAddress(ActivityMain.this);

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {

                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // equals with a null selectedMac is false, so nothing connects while no receiver
                // is saved, and devices other than the saved one are ignored.
                if (device.getAddress().equals(selectedMac)) {
                    mPcReceiver.connect(selectedMac);
                }

            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED
                    .equals(action)) {

                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                //reconnect if the selected receiver dropped; other devices' links leave it alone
                if (device.getAddress().equals(selectedMac)) {
                    // Closes the local side of the dropped link before asking for a new connection
                    // to the same address.
                    mPcReceiver.disconnect();
                    mPcReceiver.connect(selectedMac);
                }
            }
        }

    };

    @Override
    protected void onStart() {
        super.onStart();
        // Cast callbacks are active only while the activity is visible, from onStart to onStop.
        mChromecast.registerCallback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mChromecast.unregisterCallback();
    }

    protected void onResume() {
        super.onResume();
        // Subscriptions for the onEventMainThread handlers last only from onResume to onPause, so
        // NavigateEvent and ConnectivityEvent posts made while paused are not delivered here.
        EventBus.getDefault().register(this);
        // Each return to the foreground retries sending any results not yet uploaded.
        uploadResults();
    }

    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    protected void onDestroy() {
        super.onDestroy();
        log.debug("onDestroy [%s]", this);
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        // Only the X-ball and flag managers are cleared here. The other four keep their services
        // until the next onCreate calls unregisterAll on them.
        getGameManager().unregisterAll();
        getFlagGameManager().unregisterAll();
        // Destroys the shared cast service once, even though two managers held it.
        if (mCastService != null) {
            mCastService.destroy();
        }

        if (mPcReceiver != null) {
            // Removes this activity's listeners from the shared receiver so the singleton keeps no
            // reference to a destroyed activity, then closes the link.
            mPcReceiver.removeCommandListener(commandListener);
            mPcReceiver.removeConnectionListener(connectionListener);
            mPcReceiver.disconnect();
        }

        // Matches the registerReceiver call in initPCReceiver.
        unregisterReceiver(mBtBroadcastReceiver);
    }

    /**
     * Overrides only the resource-id overload and writes the text into the custom toolbar_title
     * view. setTitle(CharSequence) still reaches the hidden built-in title.
     */
    public void setTitle(int title) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(title);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle must see configuration changes to refresh its indicator.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    private void initDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_drawer);

        // Rows come from DrawerItem.getList(), not from values(), so only the listed entries
        // appear, in that order.
        final DrawerAdapter drawerAdapter = new DrawerAdapter(this, DrawerItem.getList());
        mDrawerList.setAdapter(drawerAdapter);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // id is the entry's enum ordinal from DrawerAdapter.getItemId, and values() maps it
            // back. For example, row 7 is GAME_HISTORY, whose ordinal 15 gives values()[15] ==
            // GAME_HISTORY. The fragment swap waits until onDrawerClosed runs.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
                //defer action until drawer closes
                mDeferredAction = DrawerItem.values()[(int) id];
                mDrawerLayout.closeDrawers();
            }

        });

        // Subclassed so closing the drawer runs the pending action and opening it hides the soft
        // keyboard.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                executeDeferredDrawerAction();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                InputMethodManager lInputMethodManager = (InputMethodManager) ActivityMain.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the content view's window token, so it does not stay up
                // over the open drawer.
                lInputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
            }
        };
        // One listener drives both the toggle animation and the callbacks above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        setVersionInfo();
    }

    /**
     * Sets version information and IP address to the drawer
     */
    private void setVersionInfo() {
        TextView versionView = (TextView) findViewById(R.id.version);

        String ip = "";
        // If the local server address lookup throws, ip stays empty. The text then starts with the
        // device code part, or the first line is blank.
        try {
            ip = "IP: " + PaintBallApp.getServer().getLocalIpAddress();
        } catch (Exception ex) {
        }
        String deviceCode = PrefUtils.getDeviceCode(this);
        // The device code appears only once registerDevice has stored one; that success path calls
        // this method again to redraw it.
        if (deviceCode != null) {
            ip += " | Device Code: " + deviceCode;
        }
        // Produces two lines: the IP and device code part, then "v" with the version and a build
        // label in parentheses.
        versionView.setText(String.format("%s\nv%s (%s)", ip, "2.0.0", "2020-08-25"));
    }

    private void executeDeferredDrawerAction() {
        // Returns when no entry is pending, so closing the drawer without a tap does nothing.
        if (mDeferredAction == null) {
            return;
        }
        final FragmentManager fragmentManger = getSupportFragmentManager();
        if (fragmentManger.getBackStackEntryCount() != 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The new screen then
            // becomes the root, and onBackStackChanged brings back the drawer icon.
            fragmentManger.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        Fragment fragment = null;

        // EMPTY, PACKS and LOGOUT have no case and leave fragment null. The back stack is still
        // cleared, but the current screen stays.
        switch (mDeferredAction) {
            case LIVE_GAMES:
                fragment = new GameListFragment();
                break;
            case OPEN_BILLS:
                fragment = new BillListFragment();
                break;
            case SCHEDULE:
                fragment = new ScheduleMonthFragment();
                break;
            case INCOMING:
                fragment = new BookingFragment();
                break;
            case SALES_AND_REPORTS:
                fragment = new SalesAndReportsFragment();
                break;
            case CUSTOMERS:
                fragment = new CustomerListFragment();
                break;
            case RATES:
                fragment = new RatesFragment();
                break;
            case INVENTORY:
                fragment = new InventoryFragment();
                break;
            case SETTINGS:
                fragment = new SettingsFragment();
                break;
            case GAME_SCREEN_XBALL:
                fragment = new GameContainer();
                break;
            case GAME_SCREEN_ATTACK:
                fragment = new AttackGameContainer();
                break;
            case GAME_SCREEN_CLASSIC:
                fragment = new ClassicGameContainer();
                break;
            case GAME_SCREEN_FLAG:
                fragment = new FlagGameContainer();
                break;
            case GAME_SCREEN_TIMETRIAL:
                fragment = new TrialGameContainer();
                break;
            case GAME_SCREEN_ULTIMATE:
                fragment = new UltimateGameContainer();
                break;
            case GAME_HISTORY:
                fragment = new GameHistoryListFragment();
                break;
            case GAME_ROSTERS:
                fragment = new RosterContainer();
                break;
            case HARDWARE:
                fragment = new HardwareSettings();
                break;
            case SCOREBOARD:
                fragment = new ScoreboardSettings();
                break;
            case HELP:
                fragment = new HelpFragment();
                break;
            case ACHIEVEMENTS:
                fragment = new AchievementsListFragment();
                break;
        }

        if (fragment != null) {
            final FragmentTransaction transaction = fragmentManger.beginTransaction();
            // The replacement is not added to the back stack, so the up arrow cannot return to the
            // previous drawer screen.
            transaction.replace(R.id.content_frame, fragment).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        }
        // Cleared after use so the same action runs only once.
        mDeferredAction = null;
    }

    /**
     * Each drawer entry holds an icon string resource, a caption string resource, an optional
     * drawable and a counter, and 0 means a resource is absent. The ordinal doubles as the list
     * row id, so the click handler relies on values() order matching getItemId.
     */
    public enum DrawerItem {
        LIVE_GAMES(R.string.icon_bar2, R.string.drawer_live_games),
        OPEN_BILLS(R.string.icon_doc2, R.string.drawer_open_bills),
        SCHEDULE(R.string.icon_schedule2, R.string.drawer_schedule),
        INCOMING(R.string.icon_load2, R.string.drawer_incoming_booking),
        CUSTOMERS(R.string.icon_user2, R.string.drawer_customers),
        SALES_AND_REPORTS(R.string.icon_rate2, R.string.sales_and_reports),
        RATES(R.string.icon_money2, R.string.rates),
        INVENTORY(R.string.icon_inv2, R.string.inventory),

        /**
         * Spacer entry: the adapter disables it and renders it short and blank.
         */
        EMPTY(0, 0),

        GAME_SCREEN_XBALL(0, R.string.activity_game_xball),
        GAME_SCREEN_CLASSIC(0, R.string.activity_game_classic),
        GAME_SCREEN_ATTACK(0, R.string.activity_game_attack),
        GAME_SCREEN_FLAG(0, R.string.activity_game_flag),
        GAME_SCREEN_TIMETRIAL(0, R.string.activity_game_timetrial),
        GAME_SCREEN_ULTIMATE(0, R.string.activity_game_ultimate),

        GAME_HISTORY(R.string.icon_doc2, R.string.drawer_game_history),
        ACHIEVEMENTS(R.string.icon_doc2, R.string.title_achievements),
        GAME_ROSTERS(R.string.icon_user2, R.string.drawer_game_rosters),
        PACKS(R.string.icon_packs2, R.string.game_packs),
        SETTINGS(R.string.icon_settings2, R.string.settings),
        HARDWARE(0, R.string.hardware_settings, R.drawable.ic_hardware),
        SCOREBOARD(R.string.icon_settings2, R.string.scoreboard_settings),
        HELP(0, R.string.help, R.drawable.ic_help),
        LOGOUT(R.string.icon_lock2, R.string.logout);

        int mIconResource;
        int mCaptionResource;
        /**
         * Set only by the three-argument constructor. Otherwise it is 0 and the image view stays
         * hidden.
         */
        int mDrawable;
        /**
         * Shown beside the caption only when above zero.
         */
        int mCounter;

        /**
         * Defines what the drawer shows and in which order. Entries not listed here, such as
         * LIVE_GAMES, can still be opened through NavigateEvent, since executeDeferredDrawerAction
         * handles them.
         */
        static DrawerItem[] getList() {
            return new DrawerItem[]{
                    GAME_SCREEN_XBALL,
                    GAME_SCREEN_CLASSIC,
                    GAME_SCREEN_ATTACK,
                    GAME_SCREEN_FLAG,
                    GAME_SCREEN_TIMETRIAL,
                    GAME_SCREEN_ULTIMATE,
                    EMPTY,
                    GAME_HISTORY,
                    SETTINGS,
                    HARDWARE,
                    HELP
            };
        }

        DrawerItem(int iconResource, int captionResource) {
            this.mIconResource = iconResource;
            this.mCaptionResource = captionResource;
        }

        DrawerItem(int iconResource, int captionResource, int imageResource) {
            this.mIconResource = iconResource;
            this.mCaptionResource = captionResource;
            this.mDrawable = imageResource;
        }
    }

    /**
     * Inner class so it can reach the activity's system services and resources.
     */
    private class DrawerAdapter extends ArrayAdapter<DrawerItem> {
        private DrawerAdapter(Context context, DrawerItem[] objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses convertView when given, so every visibility below must be set explicitly or a
            // recycled row would keep another entry's state.
            View row = convertView;
            if (row == null) {
                row = inflater.inflate(R.layout.drawer_layout, parent, false);
            }
            // spacer rows get a smaller height
            ViewGroup.LayoutParams params = row.getLayoutParams();
            // Height follows isEnabled: normal entries get drawer_item_height, and the EMPTY
            // spacer gets drawer_item_spacer_height.
            params.height = getResources().getDimensionPixelSize(
                    isEnabled(position) ? R.dimen.drawer_item_height : R.dimen.drawer_item_spacer_height);
            row.setLayoutParams(params);

            DrawerItem item = getItem(position);
            TextView icon = (TextView) row.findViewById(R.id.icon);
            TextView title = (TextView) row.findViewById(R.id.title);
            TextView counter = (TextView) row.findViewById(R.id.counter);
            AppCompatImageView drawable = (AppCompatImageView) row.findViewById(R.id.drawable);
            if (isEnabled(position)) {
                // Icon and image start hidden and are shown only when their resource is nonzero.
                // For example, HARDWARE has icon 0 and drawable ic_hardware, so only the image
                // appears.
                icon.setVisibility(View.GONE);
                drawable.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                counter.setVisibility(item.mCounter > 0 ? View.VISIBLE : View.INVISIBLE);
                if (item.mIconResource != 0) {
                    icon.setText(item.mIconResource);
                    icon.setVisibility(View.VISIBLE);
                }
                if (item.mDrawable != 0) {
                    drawable.setImageResource(item.mDrawable);
                    drawable.setVisibility(View.VISIBLE);
                }
                title.setText(item.mCaptionResource);
                counter.setText(String.valueOf(item.mCounter));
            } else {
                // Spacer rows hide all text, keeping the icon INVISIBLE while the image view is
                // GONE.
                icon.setVisibility(View.INVISIBLE);
                counter.setVisibility(View.INVISIBLE);
                title.setVisibility(View.INVISIBLE);
                drawable.setVisibility(View.GONE);
            }
            return row;
        }

        @Override
        public long getItemId(int position) {
            // Returns the enum ordinal rather than the position; the click handler turns it back
            // into a DrawerItem with values().
            return getItem(position).ordinal();
        }

        @Override
        public boolean isEnabled(int position) {
            // EMPTY rows are not clickable, so onItemClick never receives the spacer.
            return getItem(position) != DrawerItem.EMPTY;
        }

        @Override
        public boolean hasStableIds() {
            // Ids stay tied to the same entry because they come from fixed enum ordinals.
            return true;
        }
    }

    /**
     * Resets state before a new game mode starts. It drops any pending drawer action and clears
     * the saved X-ball and ultimate game state. Then it stops the current controller of each
     * manager that has a game bundle and stops background sound; managers with no bundle are
     * skipped.
     */
    public void setGameMode() {
        mDeferredAction = null;

        PrefUtils.setActiveGameState(this, null);
        PrefUtils.setActiveUltimateGameState(this, null);

        //stop runing timers all fragments which controlled by game managers
        if (PaintBallApp.getInstance().getGameManager().getGameBundle() != null) {
            //Normal Game (X-ball) stop timers!
            PaintBallApp.getInstance().getGameManager()
                    .getGameBundle().getCurrentController().stop();
        }
        if (PaintBallApp.getInstance().getAttackGameManager().getGameBundle() != null) {
            //Attack Game stop timers!
            PaintBallApp.getInstance().getAttackGameManager().getGameBundle()
                    .getCurrentController().stop();
        }
        if (PaintBallApp.getInstance().getClassicGameManager().getGameBundle() != null) {
            //Classic Game stop timers!
            PaintBallApp.getInstance()
                    .getClassicGameManager().getGameBundle().getCurrentController()
                    .stop();
        }
        if (PaintBallApp.getInstance().getTrialGameManager().getGameBundle() != null) {
            //Trial Game stop timers!
            PaintBallApp.getInstance().getTrialGameManager().getGameBundle()
                    .getCurrentController().stop();
        }
        if (PaintBallApp.getInstance().getFlagGameManager().getGameBundle() != null) {
            //Flag Game stop timers!
            PaintBallApp.getInstance().getFlagGameManager().getGameBundle()
                    .getCurrentController().stop();
        }
        if (PaintBallApp.getInstance().getUltimateGameManager().getGameBundle() != null) {
            //Ultimate Game stop timers!
            PaintBallApp.getInstance()
                    .getUltimateGameManager().getGameBundle().getCurrentController()
                    .stop();
        }
        SoundManager.stopBg();
    }

    /**
     * Does not call super, so the system back key neither pops fragments nor finishes the
     * activity; navigation goes through the drawer and the up arrow.
     */
    public void onBackPressed() {
        //back button is ignored
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates nothing; returning true keeps the empty menu enabled.
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home tap only while its drawer indicator is enabled, which is
        // while the back stack is empty. Otherwise home falls through below and pops one entry.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            //call manual behavior
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    public void onBackStackChanged() {
        FragmentManager manager = getSupportFragmentManager();

        int backStackEntryCount = manager.getBackStackEntryCount();
        // The drawer icon shows only at the root. With one or more entries, such as a nested
        // settings screen, the up arrow appears instead.
        mDrawerToggle.setDrawerIndicatorEnabled(backStackEntryCount == 0);
    }

    @Override
    public boolean onPreferenceStartScreen(PreferenceFragmentCompat caller, PreferenceScreen pref) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new SettingsFragment();
        Bundle bundle = new Bundle();
        // The key string equals the preference library's ARG_PREFERENCE_ROOT, so the new
        // SettingsFragment opens at the tapped nested screen.
        bundle.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", pref.getKey());
        fragment.setArguments(bundle);
        transaction.replace(R.id.content_frame, fragment, pref.getKey());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Added to the back stack under the screen key so the up arrow returns to the parent
        // settings screen.
        transaction.addToBackStack(pref.getKey());
        transaction.commit();
        // Returning true tells the preference library the screen change was handled here.
        return true;
    }

    class DrawerCounterObserver extends ContentObserver {

        public DrawerCounterObserver() {
            // The Handler is tied to the looper of the thread building the observer, where change
            // callbacks are posted; onChange takes no action.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
        }
    }

    /**
     * The event bus calls this on the main thread by its method-name rule. When connectivity
     * returns, pending uploads and device registration are retried.
     */
    public void onEventMainThread(ConnectivityEvent event) {
        if (event.isOnline()) {
            uploadResults();
            registerDevice();
        }
    }

    private void registerDevice() {
        String ip = "";
        try {
            ip = PaintBallApp.getServer().getLocalIpAddress();
        } catch (Exception ex) {

        }
        // Skips registration when no local address is known, either because the lookup threw or
        // because it returned an empty string.
        if (ip.isEmpty()) {
            return;
        }

        DeviceService service = ServiceFactory.createDeviceApiService(DeviceService.class);
        // Registers this install's UUID with its local IP. On success the returned code is stored
        // and the drawer footer redrawn. Failures are ignored, and the next online
        // ConnectivityEvent tries again.
        service.registerDevice(PrefUtils.getUUID(this), ip, new Callback<DeviceResponse>() {
            @Override
            public void success(DeviceResponse response, Response response2) {
                PrefUtils.setDeviceCode(ActivityMain.this, response.getCode());
                setVersionInfo();
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    public void onEventMainThread(NavigateEvent event) {
        // Runs the entry at once, without waiting for onDrawerClosed; like a drawer tap, it clears
        // the back stack first.
        mDeferredAction = event.getItem();
        executeDeferredDrawerAction();
    }

    private void uploadResults() {
        // Returns without work when no network is available.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            return;
        }

        List<GameHistory> results = new GameHistoryDao().getList();
        if (results != null) {
            for (GameHistory result : results) {
                // Only tournament games with a game id that are not yet uploaded are sent, and a
                // record is sent again on each call for as long as isUploaded is false. Dual games
                // skip uploadGame but still send their PDF.
                if (result.getTournamentCode() != null && result.getGameId() != null && !result.isUploaded()) {
                    if (!result.isDual()) {
                        RestManager.getDefault().uploadGame(result);
                    }
                    RestManager.getDefault().uploadPdf(result);
                }
            }
        }

        List<GameRoster> rosters = new GameRosterDao().getList();
        if (rosters != null) {
            for (GameRoster roster : rosters) {
                if (roster.getTournamentCode() != null && roster.getGameId() != null && !roster.isUploaded()) {
                    // Each team with at least one player is sent separately with its number. For
                    // example, a roster with players only in teams 1 and 3 makes two uploadRoster
                    // calls, with 1 and 3.
                    if (roster.getTeam1Players().size() > 0) {
                        RestManager.getDefault().uploadRoster(roster, 1);
                    }
                    if (roster.getTeam2Players().size() > 0) {
                        RestManager.getDefault().uploadRoster(roster, 2);
                    }
                    if (roster.getTeam3Players().size() > 0) {
                        RestManager.getDefault().uploadRoster(roster, 3);
                    }
                    if (roster.getTeam4Players().size() > 0) {
                        RestManager.getDefault().uploadRoster(roster, 4);
                    }
                }
            }
        }
    }


    /**
     * Kept in a field so the dialog's click listener can start the update flow with the same
     * manager.
     */
    AppUpdateManager appUpdateManager;

    private void checkForUpdates() {
        // Day string in dd.MM.y form; if it equals the stored value, an earlier check already
        // prompted today and this one returns.
        String currentDate = new LocalDate().toString("dd.MM.y");

        String dateStr = PrefUtils.getLastUpdateCheck(ActivityMain.this);
        if (currentDate.equalsIgnoreCase(dateStr)) {
            return;
        }

        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                    // The date is stored only when an immediate update is offered. Days without
                    // one check again on every onCreate, and once the date is stored the prompt
                    // appears at most once that day.
                    PrefUtils.setLastUpdateCheck(ActivityMain.this, currentDate);

                    AlertDialog alertDialog = new AlertDialog.Builder(ActivityMain.this)
                            .setTitle(R.string.update_title)
                            .setMessage(R.string.update_message)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Request code 1 sends the flow's result to
                                        // onActivityResult.
                                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, ActivityMain.this, 1);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, null)
                            .create();

                    alertDialog.show();
                }
            }
        });
        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Lookup failures are only printed. The date is not stored, so the next onCreate
                // checks again.
                e.printStackTrace();
            }
        });
    }
}
