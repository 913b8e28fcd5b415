/*
 * Manages the phone's single link to a receiver unit over either classic Bluetooth (an RFCOMM
 * socket) or Bluetooth LE (RxAndroidBle), sending short text commands and turning its
 * comma-separated reply lines into listener callbacks. connect opens the link on a background
 * thread and then posts to a main-looper Handler, which starts the reader and sender threads and
 * asks for the paired-device list. Outgoing commands pass through a bounded queue on
 * CommandSendThread, which paces writes and waits briefly for a matching reply. Incoming lines
 * from either transport reach parseResponse on the main thread. Paired serials and connection
 * objects live in the singleton's fields, and a shared debug list records traffic in both
 * directions.
 */
package ru.fendavex.paintball.hardware;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.polidea.rxandroidble2.NotificationSetupMode;
import com.polidea.rxandroidble2.RxBleClient;
import com.polidea.rxandroidble2.RxBleConnection;
import com.polidea.rxandroidble2.RxBleDevice;

import de.greenrobot.event.EventBus;

import io.reactivex.disposables.Disposable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.fendavex.paintball.Logger;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.events.MessageEvent;
import ru.fendavex.paintball.hardware.scoreboard.IScoreboard;
import ru.fendavex.paintball.hardware.scoreboard.Scoreboard;

public class PCReceiver {

    /**
     * Timestamped record of every line sent ("OUT") and received ("INT"). CopyOnWriteArrayList
     * lets the main thread and the sender thread append while other code iterates it without
     * locking.
     */
    public static final List<String> debug = new CopyOnWriteArrayList<String>();

    /**
     * BLE-side state: the device handle, the client built in the constructor, the live connection
     * (non-null only while an LE link is up) and the subscription that keeps it open. Disposing
     * the subscription ends the connection.
     */
    RxBleDevice rxBleDevice;
    RxBleClient rxBleClient;
    RxBleConnection mRxBleConnection;
    Disposable mRxBleSubscription;
    /**
     * Holds notification text until a full newline-terminated line has arrived, since one BLE
     * notification may carry part of a line or several lines. It is guarded by its own monitor
     * because the connection callback resets it while notifications append to it.
     */
    private final StringBuilder mBleBuffer = new StringBuilder();

    private static final Logger log = Logger.get(PCReceiver.class);

    /**
     * Values of Message.what that the main-looper Handler dispatches on.
     */
    private static final int MESSAGE_READ = 1;
    private static final int MESSAGE_CONNECTION_ERROR = 2;
    private static final int MESSAGE_CONNECTION_READY = 3;

    /**
     * Notifications from the receiver and writes to it both go through this characteristic.
     */
    private static final UUID CHARACTERISTIC_UUID =
            UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
    private static final UUID SERVICE_UUID =
            UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");

    /**
     * Outgoing command strings; sendCommand appends "\r\n" to each. parseResponse reuses the same
     * strings as switch keys for replies whose first field starts with them. For example, sending
     * "AB1" and receiving "AB1,<serial>" fires onButton1Assigned.
     */
    private static final String COMMAND_PAIR_BUTTON_1 = "AB1";
    private static final String COMMAND_PAIR_BUTTON_2 = "AB2";
    private static final String COMMAND_PAIR_BUTTON_3 = "AB3";
    private static final String COMMAND_PAIR_BUTTON_4 = "AB4";
    private static final String COMMAND_PAIR_BUTTON_5 = "AB5";
    private static final String COMMAND_PAIR_REMOTE_CONTROL = "ARC";
    private static final String COMMAND_PAIR_SCOREBOARD = "ANS";
    private static final String COMMAND_ERASE_BUTTON_1 = "EB1";
    private static final String COMMAND_ERASE_BUTTON_2 = "EB2";
    private static final String COMMAND_ERASE_BUTTON_3 = "EB3";
    private static final String COMMAND_ERASE_BUTTON_4 = "EB4";
    private static final String COMMAND_ERASE_BUTTON_5 = "EB5";
    private static final String COMMAND_ERASE_REMOTE_CONTROL = "ERC";
    private static final String COMMAND_READ_BATTERY = "BAT";
    private static final String COMMAND_GET_CONNECTED_DEVICES = "RCL";
    private static final String COMMAND_ENABLE_TAG_DETECTION = "TDE";

    /**
     * Message strings carried by MESSAGE_CONNECTION_ERROR to onConnectionError.
     */
    public static final String ERROR_INVALID_ADDRESS = "invalid address";
    public static final String ERROR_INVALID_SOCKET = "invalid socket";
    public static final String ERROR_CONNECTION = "connection";
    public static final String ERROR_NOT_SUPPORTED = "not supported";

    /**
     * Codes handed to CommandListener.onCommand. COMMAND_UNKNOWN is used for any reply whose
     * three-character key matches no case in parseResponse.
     */
    public static final int COMMAND_UNKNOWN = 100;

    //received
    public static final int COMMAND_APPROVE = 11;
    public static final int COMMAND_NO_POINTS = 12;
    public static final int COMMAND_START = 13;
    public static final int COMMAND_STOP = 14;
    public static final int COMMAND_REVERSE = 15;
    public static final int COMMAND_BASE_A = 16;
    public static final int COMMAND_BASE_B = 17;
    public static final int COMMAND_BASE_A_TAGS = 18;
    public static final int COMMAND_BASE_B_TAGS = 19;
    public static final int COMMAND_TAG_DEAD = 20;
    public static final int COMMAND_FLAG_PULL_A = 81;
    public static final int COMMAND_FLAG_PULL_B = 82;
    public static final int COMMAND_PENALTY_A_MINOR = 5;
    public static final int COMMAND_PENALTY_A_MAJOR = 6;
    public static final int COMMAND_PENALTY_A_GROSS = 7;
    public static final int COMMAND_PENALTY_B_MINOR = 8;
    public static final int COMMAND_PENALTY_B_MAJOR = 9;
    public static final int COMMAND_PENALTY_B_GROSS = 10;
    public static final int COMMAND_PLAYERS_ALIVE_A = 401;
    public static final int COMMAND_PLAYERS_ALIVE_B = 402;
    public static final int COMMAND_PLAYERS_JERSEY = 403;
    public static final int COMMAND_BODIES_ALIVE_A = 201;
    public static final int COMMAND_BODIES_ALIVE_B = 202;
    public static final int COMMAND_BUTTON1 = 301;
    public static final int COMMAND_BUTTON2 = 302;
    public static final int COMMAND_BUTTON3 = 303;
    public static final int COMMAND_BUTTON4 = 304;
    public static final int COMMAND_BUTTON5 = 305;

    public String getAddress() {
        return mAddress;
    }

    public String getButton1Serial() {
        return mButton1Serial;
    }

    public String getButton2Serial() {
        return mButton2Serial;
    }

    public String getButton3Serial() {
        return mButton3Serial;
    }

    public String getButton4Serial() {
        return mButton4Serial;
    }

    public String getButton5Serial() {
        return mButton5Serial;
    }

    public String getRCSerial() {
        return mRCSerial;
    }

    public String getSBSerial() {
        return mSBSerial;
    }

    /**
     * Returns the eagerly created singleton, so all callers share its listeners, connection and
     * serials.
     */
    public static PCReceiver getInstance() {
        return INSTANCE;
    }

    /**
     * Built when the class loads, so the constructor's PaintBallApp.getContext() must already
     * return a context at that point.
     */
    private static PCReceiver INSTANCE = new PCReceiver();

    /**
     * mDevice decides which transport the sender uses, and mSocket exists only for non-LE devices.
     * mAddress is the target last passed to connect; disconnect clears it.
     */
    private BluetoothDevice mDevice;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mSocket;
    private ConnectedThread connectedThread;
    private CommandSendThread commandSendThread;
    private String mAddress;
    /**
     * Serials from the receiver's device-list reply (see updateDevices), or null when unknown.
     * parseResponse compares incoming tag lists against the first two.
     */
    private String mButton1Serial;
    private String mButton2Serial;
    private String mButton3Serial;
    private String mButton4Serial;
    private String mButton5Serial;
    private String mRCSerial;
    private String mSBSerial;

    /**
     * Plain ArrayLists iterated on the main thread during dispatch. Adding or removing a listener
     * from inside a callback would make the for-each loop throw ConcurrentModificationException.
     */
    private List<ConnectionListener> mConnectionListenerList;
    private List<CommandListener> mCommandListenerList;

    /**
     * Receives parsed replies, always on the main thread via the Handler. The data array in
     * onCommand is null for commands without parameters, and the Assigned callbacks receive null
     * when an erase reply arrives.
     */
    public interface CommandListener {
        void onCommand(int command, String[] data);

        void onError();

        void onWaitingTimeout();

        void onConnectionListUpdate();

        void onButton1Assigned(String serial);

        void onButton2Assigned(String serial);

        void onButton3Assigned(String serial);

        void onButton4Assigned(String serial);

        void onButton5Assigned(String serial);

        void onRCAssigned(String serial);

        void onSBAssigned(String serial);

        void onBattery(String percent);
    }

    /**
     * Connection callbacks, also on the main thread. onDisconnected fires both on an explicit
     * disconnect and on a connection error.
     */
    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();

        void onError(String message);
    }

    private PCReceiver() {
        log.debug("PCReceiver()");
        rxBleClient = RxBleClient.create(PaintBallApp.getContext());
        RxBleClient.setLogLevel(2);
        mConnectionListenerList = new ArrayList<ConnectionListener>();
        mCommandListenerList = new ArrayList<CommandListener>();
    }

    public void addConnectionListener(ConnectionListener listener) {
        mConnectionListenerList.add(listener);
    }

    public void addCommandListener(CommandListener listener) {
        mCommandListenerList.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        mConnectionListenerList.remove(listener);
    }

    public void removeCommandListener(CommandListener listener) {
        mCommandListenerList.remove(listener);
    }

    /**
     * Each call builds a new Scoreboard whose commands go through sendCommand. They therefore
     * share the queue, pacing and connection check with every other command.
     */
    public IScoreboard getScoreboard() {
        return new Scoreboard(new IScoreboard.Provider() {

            @Override
            public void sendCommand(String command) {
                PCReceiver.this.sendCommand(command);
            }
        });
    }

    public void pairButton1() {
        sendCommand(COMMAND_PAIR_BUTTON_1);
    }

    public void pairButton2() {
        sendCommand(COMMAND_PAIR_BUTTON_2);
    }

    public void pairButton3() {
        sendCommand(COMMAND_PAIR_BUTTON_3);
    }

    public void pairButton4() {
        sendCommand(COMMAND_PAIR_BUTTON_4);
    }

    public void pairButton5() {
        sendCommand(COMMAND_PAIR_BUTTON_5);
    }

    public void pairRemoteControl() {
        sendCommand(COMMAND_PAIR_REMOTE_CONTROL);
    }

    public void eraseButton1() {
        sendCommand(COMMAND_ERASE_BUTTON_1);
    }

    public void eraseButton2() {
        sendCommand(COMMAND_ERASE_BUTTON_2);
    }

    public void eraseButton3() {
        sendCommand(COMMAND_ERASE_BUTTON_3);
    }

    public void eraseButton4() {
        sendCommand(COMMAND_ERASE_BUTTON_4);
    }

    public void eraseButton5() {
        sendCommand(COMMAND_ERASE_BUTTON_5);
    }

    public void eraseRemoteControl() {
        sendCommand(COMMAND_ERASE_REMOTE_CONTROL);
    }

    public void readBatteryStatus() {
        sendCommand(COMMAND_READ_BATTERY);
    }

    public void pairScoreboard() {
        sendCommand(COMMAND_PAIR_SCOREBOARD);
    }

    public void getConnectedDevices() {
        sendCommand(COMMAND_GET_CONNECTED_DEVICES);
    }

    /**
     * The minutes value is zero-padded to five digits, e.g. 7 gives "TDE,00007" and 120 gives
     * "TDE,00120".
     */
    public void enableTagDetection(int timeoutToDeathInMinutes) {
        sendCommand(String.format("%s,%05d", COMMAND_ENABLE_TAG_DETECTION, timeoutToDeathInMinutes));
    }

    /**
     * Runs on the main thread for each complete line from either transport. The raw line is logged
     * and posted to EventBus before parsing. The whole first field is used to release the sender's
     * response wait, but only its first three characters select the case, so a first field of
     * "B1P17" is handled as "B1P".
     */
    private void parseResponse(String response) {
        debug.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(System.currentTimeMillis()) + " INT " + response.trim());

        EventBus.getDefault().post(new MessageEvent(response));
        // Trimming drops the "\r" left after line splitting, e.g. "BAT,85\r" gives ["BAT", "85"].
        String[] data = response.trim().split(",");
        // stopWaiting clears the wait only when this field equals the last sent command name or is
        // "ERR". commandSendThread is created in manageConnectedSocket.
        commandSendThread.stopWaiting(data[0]);
        switch (data[0].length() > 3 ? data[0].substring(0, 3) : data[0]) {
            case "WTO":
                onWaitingTimeout();
                break;
            case "ERR":
                onError();
                break;
            // The serials are stored before listeners are told, so the serial getters already
            // return the new values inside onConnectionListUpdate.
            case COMMAND_GET_CONNECTED_DEVICES:
                updateDevices(data);
                onConnectionListUpdate();
                break;
            // Pair replies carry the new serial in the second field. Erase replies need only the
            // key and are reported as null.
            case COMMAND_PAIR_REMOTE_CONTROL:
                onRCAssigned(data[1]);
                break;
            case COMMAND_ERASE_REMOTE_CONTROL:
                onRCAssigned(null);
                break;
            case COMMAND_PAIR_SCOREBOARD:
                onScoreboardAssigned(data[1]);
                break;
            case COMMAND_PAIR_BUTTON_1:
                onButtonAssigned(1, data[1]);
                break;
            case COMMAND_PAIR_BUTTON_2:
                onButtonAssigned(2, data[1]);
                break;
            case COMMAND_PAIR_BUTTON_3:
                onButtonAssigned(3, data[1]);
                break;
            case COMMAND_PAIR_BUTTON_4:
                onButtonAssigned(4, data[1]);
                break;
            case COMMAND_PAIR_BUTTON_5:
                onButtonAssigned(5, data[1]);
                break;
            case COMMAND_ERASE_BUTTON_1:
                onButtonAssigned(1, null);
                break;
            case COMMAND_ERASE_BUTTON_2:
                onButtonAssigned(2, null);
                break;
            case COMMAND_ERASE_BUTTON_3:
                onButtonAssigned(3, null);
                break;
            case COMMAND_ERASE_BUTTON_4:
                onButtonAssigned(4, null);
                break;
            case COMMAND_ERASE_BUTTON_5:
                onButtonAssigned(5, null);
                break;
            case COMMAND_READ_BATTERY:
                onBattery(data[1]);
                break;

            case "APP":
                onCommand(COMMAND_APPROVE);
                break;
            case "NPP":
                onCommand(COMMAND_NO_POINTS);
                break;
            case "STA":
                onCommand(COMMAND_START);
                break;
            case "STP":
                onCommand(COMMAND_STOP);
                break;
            case "RPP":
                onCommand(COMMAND_REVERSE);
                break;
            case "BAP":
                onCommand(COMMAND_BASE_A);
                break;
            case "BBP":
                onCommand(COMMAND_BASE_B);
                break;
            case "TLS":
                // Copies fields 2 to 10 inclusive, giving nine tags; e.g. "TLS,S1,t1,...,t9"
                // yields t1..t9. If the line is shorter, Arrays.copyOfRange pads the copy with
                // nulls up to nine entries.
                String[] tags = Arrays.copyOfRange(data, 2, 11);
                // The second field names the sending button. A list from button 1's serial goes to
                // base A and one from button 2's goes to base B; any other serial, or none stored
                // yet, drops the list.
                if (data[1].equals(mButton1Serial))
                    onBaseATagList(tags);
                else if (data[1].equals(mButton2Serial))
                    onBaseBTagList(tags);
                break;
            case "GDE":
                onGamerDead(data[1]);
                break;
            case "B1P":
                onCommand(COMMAND_BUTTON1);
                break;
            case "B2P":
                onCommand(COMMAND_BUTTON2);
                break;
            case "B3P":
                onCommand(COMMAND_BUTTON3);
                break;
            case "B4P":
                onCommand(COMMAND_BUTTON4);
                break;
            case "B5P":
                onCommand(COMMAND_BUTTON5);
                break;


            case "PA1":
                onCommand(COMMAND_PENALTY_A_MINOR);
                break;
            case "PA2":
                onCommand(COMMAND_PENALTY_A_MAJOR);
                break;
            case "PA3":
                onCommand(COMMAND_PENALTY_A_GROSS);
                break;
            case "PB1":
                onCommand(COMMAND_PENALTY_B_MINOR);
                break;
            case "PB2":
                onCommand(COMMAND_PENALTY_B_MAJOR);
                break;
            case "PB3":
                onCommand(COMMAND_PENALTY_B_GROSS);
                break;

            // Unrecognised keys still reach listeners, with null data.
            default:
                onCommand(COMMAND_UNKNOWN);
                break;
        }
    }

    private void onGamerDead(String serial) {
        onCommand(COMMAND_TAG_DEAD, new String[]{serial});
    }

    private void onBaseBTagList(String[] args) {
        onCommand(COMMAND_BASE_B_TAGS, args);
    }

    private void onBaseATagList(String[] args) {
        onCommand(COMMAND_BASE_A_TAGS, args);
    }

    /**
     * Parameterless commands reach listeners with null, not an empty array.
     */
    private void onCommand(int command) {
        onCommand(command, null);
    }

    private void onCommand(int command, String[] params) {
        for (CommandListener listener : mCommandListenerList) {
            listener.onCommand(command, params);
        }
    }

    private void onError() {
        for (CommandListener listener : mCommandListenerList) {
            listener.onError();
        }
    }

    private void onWaitingTimeout() {
        for (CommandListener listener : mCommandListenerList) {
            listener.onWaitingTimeout();
        }
    }

    private void onConnectionListUpdate() {
        for (CommandListener listener : mCommandListenerList) {
            listener.onConnectionListUpdate();
        }
    }

    /**
     * Maps the button number from parseResponse to the matching callback. Numbers outside 1..5
     * notify no one.
     */
    private void onButtonAssigned(int button, String address) {
        switch (button) {
            case 1:
                for (CommandListener listener : mCommandListenerList) {
                    listener.onButton1Assigned(address);
                }
                break;
            case 2:
                for (CommandListener listener : mCommandListenerList) {
                    listener.onButton2Assigned(address);
                }
                break;
            case 3:
                for (CommandListener listener : mCommandListenerList) {
                    listener.onButton3Assigned(address);
                }
                break;
            case 4:
                for (CommandListener listener : mCommandListenerList) {
                    listener.onButton4Assigned(address);
                }
                break;
            case 5:
                for (CommandListener listener : mCommandListenerList) {
                    listener.onButton5Assigned(address);
                }
                break;
        }
    }

    private void onRCAssigned(String address) {
        for (CommandListener listener : mCommandListenerList) {
            listener.onRCAssigned(address);
        }
    }

    private void onScoreboardAssigned(String address) {
        for (CommandListener listener : mCommandListenerList) {
            listener.onSBAssigned(address);
        }
    }

    private void onBattery(String percent) {
        for (CommandListener listener : mCommandListenerList) {
            listener.onBattery(percent);
        }
    }

    /**
     * Bound to the main looper, so parsing, listener callbacks and post-connect setup run on the
     * UI thread whichever thread posted the message. Unknown codes return false so Android treats
     * the message as unhandled.
     */
    Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = true;
            switch (msg.what) {
                case MESSAGE_CONNECTION_READY:
                    manageConnectedSocket();
                    break;

                case MESSAGE_READ:
                    String message = (String) msg.obj;
                    parseResponse(message);
                    break;

                case MESSAGE_CONNECTION_ERROR:
                    onConnectionError((String) msg.obj);
                    break;

                default:
                    handled = false;
                    break;
            }

            return handled;
        }
    });

    /**
     * Tears down whichever transport is active, clears the stored serials and reports
     * onDisconnected. mAddress is kept, but the BLE connection is nulled and the socket closed
     * here, so a later connect to the same address is not skipped as already connected.
     */
    private void onConnectionError(String message) {
        if (mRxBleSubscription != null) mRxBleSubscription.dispose();
        mRxBleConnection = null;
        try {
            // Interrupting ends both loops: the sender leaves on the InterruptedException from
            // take or sleep, and the reader stops at its next isInterrupted check.
            if (connectedThread != null) connectedThread.interrupt();
            if (commandSendThread != null) commandSendThread.interrupt();
            if (mSocket != null) mSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearDevices();
        for (ConnectionListener listener : mConnectionListenerList) {
            listener.onDisconnected();
        }
    }

    /**
     * Expects the device-list reply laid out as key, four button serials, remote control,
     * scoreboard, then further fields. Button 5 sits at index 12 and is read only when the line
     * has at least 13 fields; a 7-field reply leaves it null.
     */
    private void updateDevices(String[] data) {
        mButton1Serial = data[1];
        mButton2Serial = data[2];
        mButton3Serial = data[3];
        mButton4Serial = data[4];
        mButton5Serial = data.length >= 13 ? data[12] : null;
        mRCSerial = data[5];
        mSBSerial = data[6];
    }

    private void clearDevices() {
        mButton1Serial = null;
        mButton2Serial = null;
        mButton3Serial = null;
        mButton4Serial = null;
        mButton5Serial = null;
        mRCSerial = null;
        mSBSerial = null;
    }

    public boolean isConnected() {
        return isSocketConnected() || isBleConnected();
    }

    /**
     * Covers the classic link, and isBleConnected covers LE; either one makes isConnected true.
     */
    public boolean isSocketConnected() {
        return mSocket != null && mSocket.isConnected();
    }

    public boolean isBleConnected() {
        return mRxBleConnection != null;
    }

    public String getDeviceName() {
        return mDevice != null ? mDevice.getName() : null;
    }

    /**
     * Ставит команду в очередь на отправку, если есть соединение
     */
    private void sendCommand(String command) {
        log.debug(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(System.currentTimeMillis()) + " sendCommand %s", command + "\r\n");

        // Commands are dropped, not kept for later, when no link is up or manageConnectedSocket
        // has not yet created the sender thread. "\r\n" terminates each command on the wire.
        if (isConnected() && commandSendThread != null) {
            commandSendThread.add(command + "\r\n");
        }
    }


    /**
     * Connect to address
     *
     * @param address Selected MAC address
     */
    public void connect(String address) {
        log.debug("connect [%s]", address);

        // A reconnect to the same address is skipped only while a link is up. Connecting to any
        // other address first tears down the current link.
        if (isConnected() && address.equals(mAddress)) {
            log.debug("Already connected to [%s]", address);
            return; //already connected to selected device
        } else if (isConnected()) {
            disconnect(); //disconnect
        }

        // Set before the thread starts because the thread reads mAddress, not the argument.
        mAddress = address;
        // Runs off the main thread because opening the link can block. Every outcome returns to
        // the main thread as a Handler message.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter == null) {
                    // Device does not support Bluetooth
                    mHandler.obtainMessage(MESSAGE_CONNECTION_ERROR, ERROR_NOT_SUPPORTED).sendToTarget();
                } else {
                    // Get a BluetoothDevice object for the given Bluetooth hardware address.
                    try {
                        // getRemoteDevice throws IllegalArgumentException for a malformed address,
                        // which is reported below as ERROR_INVALID_ADDRESS.
                        mDevice = mBluetoothAdapter.getRemoteDevice(mAddress);

                        // LE and dual-mode devices take the RxAndroidBle path, and only classic
                        // devices get an RFCOMM socket. The sender thread repeats this same test
                        // to pick its write method.
                        if (mDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE
                                || mDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {

                            rxBleDevice = rxBleClient.getBleDevice(mDevice.getAddress());

                            if (rxBleDevice != null) {
                                // Passing false to establishConnection requests a direct
                                // connection rather than waiting for the device to appear.
                                // mRxBleConnection is non-null only between a successful
                                // connection and a connection error or disconnect, and
                                // isBleConnected depends on that.
                                mRxBleSubscription = rxBleDevice.establishConnection(false)
                                        .subscribe(connection -> {
                                            mRxBleConnection = connection;
                                            // Cleared on each new connection so a partial line
                                            // from an earlier link is not joined to the first new
                                            // line.
                                            synchronized (mBleBuffer) {
                                                mBleBuffer.setLength(0);
                                            }
                                            // Readiness is signalled only after service discovery
                                            // succeeds, so manageConnectedSocket and the first
                                            // device-list request wait for it.
                                            connection.discoverServices().subscribe(rxBleDeviceServices -> {
                                                log.debug("Services [%s]", rxBleDeviceServices.toString());
                                                mHandler.obtainMessage(MESSAGE_CONNECTION_READY).sendToTarget();
                                            }, errorHandler -> {
                                                log.debug("Discover error [%s]", errorHandler);
                                                mHandler.obtainMessage(MESSAGE_CONNECTION_ERROR, ERROR_CONNECTION).sendToTarget();
                                            });

                                            // Notifications are set up at once, alongside
                                            // discovery. flatMap turns the emitted observable into
                                            // a plain stream of byte arrays.
                                            connection.setupNotification(CHARACTERISTIC_UUID, NotificationSetupMode.DEFAULT)
                                                    .doOnNext(notificationObservable -> {
                                                    })
                                                    .flatMap(notificationObservable -> notificationObservable)
                                                    .subscribe(bytes -> {
                                                        //here you get the bytes sent from your device
                                                        log.debug("received message %s %d", new String(bytes), bytes.length);
                                                        synchronized (mBleBuffer) {
                                                            mBleBuffer.append(new String(bytes));
                                                            int end;
                                                            // Posts each complete line without its "\n" and
                                                            // keeps any tail. For example, chunks "BAT,8" then
                                                            // "5\r\nAPP\r\n" post "BAT,85\r" and "APP\r" and
                                                            // leave the buffer empty.
                                                            while ((end = mBleBuffer.indexOf("\n")) >= 0) {
                                                                mHandler.obtainMessage(MESSAGE_READ, mBleBuffer.substring(0, end)).sendToTarget();
                                                                mBleBuffer.delete(0, end + 1);
                                                            }
                                                        }
                                                    }, error -> {
                                                        log.debug("read error %s", error);
                                                        mHandler.obtainMessage(MESSAGE_CONNECTION_ERROR, ERROR_CONNECTION).sendToTarget();
                                                    });
                                        }, error -> {
                                            log.debug("Connection error %s", error);
                                            mRxBleConnection = null;
                                            mHandler.obtainMessage(MESSAGE_CONNECTION_ERROR, ERROR_CONNECTION).sendToTarget();
                                        });

                            }
                        } else {
                            // Classic path: connect blocks until the link is up or throws
                            // IOException, which is reported as ERROR_CONNECTION.
                            mSocket = getBluetoothSocket(mDevice);
                            mSocket.connect();
                            mHandler.obtainMessage(MESSAGE_CONNECTION_READY).sendToTarget();
                        }
                    } catch (IllegalArgumentException argumentException) {
                        mHandler.obtainMessage(MESSAGE_CONNECTION_ERROR, ERROR_INVALID_ADDRESS).sendToTarget();
                    } catch (BluetoothSocketException socketException) {
                        mHandler.obtainMessage(MESSAGE_CONNECTION_ERROR, ERROR_INVALID_SOCKET).sendToTarget();
                    } catch (IOException e) {
                        mHandler.obtainMessage(MESSAGE_CONNECTION_ERROR, ERROR_CONNECTION).sendToTarget();
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread once either transport is ready. Listeners hear onConnected first. A
     * reader thread is started only for the socket link, since LE data arrives through
     * notifications. A new sender thread is created on each call and must exist before
     * getConnectedDevices, because sendCommand drops commands while it is null; the device-list
     * reply then fills the serial fields.
     */
    private void manageConnectedSocket() {

        for (ConnectionListener listener : mConnectionListenerList) {
            listener.onConnected();
        }

        if (mSocket != null) {
            // Start the thread to manage the connection and perform transmissions
            connectedThread = new ConnectedThread(mSocket);
            connectedThread.start();
        }

        commandSendThread = new CommandSendThread();
        commandSendThread.start();

        getConnectedDevices();

    }

    /**
     * Disconnect current device
     */
    public void disconnect() {
        log.debug("disconnect");
        // Does nothing while neither transport is up.
        if (!isConnected()) return;

        if (mRxBleSubscription != null) mRxBleSubscription.dispose();
        mRxBleConnection = null;

        // Cleared so getAddress reports no target once disconnected.
        mAddress = null;

        try {
            if (connectedThread != null) connectedThread.interrupt();
            commandSendThread.interrupt();
            mSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (ConnectionListener listener : mConnectionListenerList) {
            listener.onDisconnected();
        }

    }

    /**
     * Calls the device's createRfcommSocket(int) through reflection with channel 1 rather than
     * looking up a service UUID. Any reflection or invocation failure becomes
     * BluetoothSocketException, which connect reports as ERROR_INVALID_SOCKET.
     */
    public BluetoothSocket getBluetoothSocket(BluetoothDevice device)
            throws BluetoothSocketException {
        try {
            Method method = device.getClass().getMethod(
                    "createRfcommSocket", int.class);
            return (BluetoothSocket) method.invoke(device, Integer.valueOf(1));
        } catch (final Exception e) {
            throw new BluetoothSocketException();
        }
    }

    /**
     * Lets connect tell a socket-creation failure apart from the IOException of a failed connect.
     */
    class BluetoothSocketException extends Exception {

    }

    //канал обмена командами между телефоном и T->P
    //поток входящих команд
    private class ConnectedThread extends Thread {
        /**
         * Streams of the classic socket. Either may be null if obtaining it threw, since the
         * constructor only prints the exception.
         */
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        public ConnectedThread(BluetoothSocket socket) {
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            // Get the input and output streams, using temp objects because member streams are final
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        @Override
        public void run() {
            // Polls ready() so the loop can check the interrupt flag between lines instead of
            // blocking in readLine. readLine strips the line terminator before the line is posted
            // to the Handler. An IOException ends the thread without posting
            // MESSAGE_CONNECTION_ERROR.
            BufferedReader input = new BufferedReader(new InputStreamReader(mmInStream));
            // Keep listening to the InputStream while connected
            while (!isInterrupted()) {
                try {
                    if (input.ready()) {
                        String command = input.readLine();
                        mHandler.obtainMessage(MESSAGE_READ, command).sendToTarget();
                    }
                } catch (IOException e) {
                    break;
                }
            }
        }

        /* Sends data to the remote device */
        public void write(byte[] bytes) {
            // Called from the sender thread. A write failure is only printed, so the caller sees
            // it only as a missing reply.
            try {
                mmOutStream.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //поток отправки исходящих команд на Т->Р
    private class CommandSendThread extends Thread {

        /**
         * Set after each write and cleared either by stopWaiting on the main thread or by the
         * timeout in run. It is volatile so the sender thread sees the main thread's change.
         */
        private volatile boolean waitForResponse = false;
        /**
         * Holds at most 20 pending commands.
         */
        private final BlockingQueue<String> mCommandQueue = new ArrayBlockingQueue<String>(20);

        /**
         * Name of the last sent command, compared with reply keys in stopWaiting.
         */
        private String lastCommand;

        public CommandSendThread() {

        }

        @Override
        public void run() {
            try {
                while (true) {

                    // After a write the loop sleeps 50 ms. If the reply has cleared the flag by
                    // then, the next command is taken; otherwise it sleeps 500 ms more and moves
                    // on whether or not a reply came. Commands therefore go out at least 50 ms and
                    // at most about 550 ms apart.
                    if (waitForResponse) {
                        Thread.sleep(500);
                        waitForResponse = false;
                        continue;
                    }

                    String command = mCommandQueue.take();
                    log.debug("Sender.send command " + command);

                    // Takes the first comma field, trimmed; e.g. "TDE,00007\r\n" gives "TDE" and
                    // "BAT\r\n" gives "BAT".
                    lastCommand = command.split(",")[0].trim();

                    debug.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
                            .format(System.currentTimeMillis()) + " OUT " + command.trim());

                    // A command taken while the link is down is recorded in debug and then
                    // discarded, with no wait set.
                    if (isConnected()) {

                        EventBus.getDefault().post(new MessageEvent(command));

                        if (mDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE
                                || mDevice.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                            // The write is asynchronous and its result is only logged.
                            // waitForResponse is set as soon as the write is requested.
                            mRxBleConnection.writeCharacteristic(CHARACTERISTIC_UUID,
                                    command.getBytes()).subscribe(writtenBytes -> {
                                //Your data has been sent to the peripheral

                                log.debug("sent message %s", new String(writtenBytes));

                            }, error -> {
                                log.debug("write error %s", error);
                            });
                        } else {
                            connectedThread.write(command.getBytes());
                        }
                        waitForResponse = true;
                    }

                    Thread.sleep(50);
                }
            } catch (InterruptedException ex) {
            }
        }

        /**
         * When the queue is full, all 20 pending commands are discarded before the new one is
         * added. Because the sender thread only takes from the queue, the add that follows always
         * has room.
         */
        public void add(String command) {
            if (mCommandQueue.size() == 20)
                mCommandQueue.clear();
            mCommandQueue.add(command);
        }

        /**
         * Compares the reply's full first field, so an "AB1" reply releases a wait on "AB1". An
         * "ERR" reply releases any wait.
         */
        public void stopWaiting(String responseCommand) {
            if (responseCommand.equals(lastCommand)
                    || responseCommand.equals("ERR")) { //ошибка
                waitForResponse = false;
            }
        }

    }

}
