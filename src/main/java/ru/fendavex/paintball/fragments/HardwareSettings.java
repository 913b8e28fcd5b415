/*
 * Shows a Bluetooth receiver settings screen: it lists the phone's bonded Bluetooth devices, lets
 * the user connect to one, and lets them pair or erase push buttons, the remote control and the
 * scoreboard through the PCReceiver instance. The fragment registers itself as command and
 * connection listener in onViewCreated and unregisters in onDestroyView. Between those points,
 * PCReceiver callbacks drive the UI: each assignment callback asks for the connected-device list
 * again, onConnectionListUpdate repaints every hardware row from the receiver's serials, and
 * onBattery stores the level that the device list shows beside the connected device. Hardware rows
 * are enabled only while the receiver reports a connection.
 */
package ru.fendavex.paintball.fragments;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.hardware.PCReceiver;
import ru.fendavex.paintball.ui.DeviceItemView;
import ru.fendavex.paintball.ui.HardwareItemView;

/**
 * The lint check for Bluetooth permissions is silenced for the whole class, which calls the
 * bonded-device, name and address APIs directly.
 */
@SuppressWarnings("MissingPermission")
public class HardwareSettings extends Fragment implements PCReceiver.CommandListener, PCReceiver.ConnectionListener {

    /**
     * Request code for the system enable-Bluetooth activity; onActivityResult matches on it to
     * refill the device list.
     */
    private static final int REQUEST_ENABLE_BT = 100;

    /**
     * Reassigned on every onResume and null when the phone has no Bluetooth adapter, which
     * showConnectDialog checks before using it.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Stops onResume from launching the enable request again when the screen resumes after that
     * request with Bluetooth still off; it is cleared once Bluetooth is seen enabled, so a later
     * switch-off asks again.
     */
    private boolean mEnableBtRequested;

    /**
     * Reads mBatteryLevel and the receiver's connection state inside getView, so it must be
     * notified after either of them changes.
     */
    private DevicesAdapter mDevicesAdapter;

    /**
     * Taken from PCReceiver.getInstance() in onViewCreated; all pairing, erase, battery and
     * connection requests go through it.
     */
    private PCReceiver mPcReceiver;

    @BindView(R.id.pushButton1)
    HardwareItemView pushButton1;

    @BindView(R.id.pushButton2)
    HardwareItemView pushButton2;

    @BindView(R.id.pushButton3)
    HardwareItemView pushButton3;

    @BindView(R.id.pushButton4)
    HardwareItemView pushButton4;

    @BindView(R.id.pushButton5)
    HardwareItemView pushButton5;

    @BindView(R.id.remoteControlButton)
    HardwareItemView remoteControlButton;

    @BindView(R.id.btnScoreBoard)
    HardwareItemView scoreBoardButton;

    @BindView(R.id.connectButton)
    Button connectButton;

    @BindView(R.id.deviceList)
    ListView deviceList;

    Button themeButton;

    /**
     * Backing list of DevicesAdapter; updateDevices clears and refills this same object, so the
     * adapter keeps seeing the current contents.
     */
    List<BluetoothDevice> mPairedDevices = new ArrayList<>();

    /**
     * Battery text from the last onBattery call; set back to null on connect and disconnect so the
     * list hides the battery until a fresh reading arrives.
     */
    String mBatteryLevel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bt_receiver, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first because everything below touches the bound hardware rows and
        // deviceList.
        ButterKnife.bind(this, view);

        mPcReceiver = PCReceiver.getInstance();
        // Listeners are registered before the connection check, so replies to the requests issued
        // below reach this fragment.
        mPcReceiver.addCommandListener(this);
        mPcReceiver.addConnectionListener(this);

        if (mPcReceiver.isConnected()) {
            // The return value is unused; the rows are redrawn from the receiver's serials in
            // onConnectionListUpdate.
            mPcReceiver.getConnectedDevices();
            readBatteryStatus();
            setButtonsEnabled(true);
        } else {
            setButtonsEnabled(false);
        }

        // Created here because onResume, which runs after this method, calls notifyDataSetChanged
        // on it and needs it non-null.
        mDevicesAdapter = new DevicesAdapter(getContext(), 0, mPairedDevices);
        deviceList.setAdapter(mDevicesAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated, so receiver callbacks stop reaching this
        // fragment once its views are gone.
        mPcReceiver.removeCommandListener(this);
        mPcReceiver.removeConnectionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.hardware_settings);

        // The adapter is fetched on every resume. Null means no Bluetooth, so connecting is
        // disabled. If Bluetooth is off, the system enable request is started once and the list is
        // filled in onActivityResult instead.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            // Device does not support Bluetooth
            connectButton.setEnabled(false);
            showAlert(R.string.hardware_error_bluetooth_not_supported);
        } else if (!mBluetoothAdapter.isEnabled()) {
            if (!mEnableBtRequested) {
                mEnableBtRequested = true;
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            }
        } else {
            // Reset so that a later switch to Bluetooth-off triggers a new enable request.
            mEnableBtRequested = false;
            updateDevices();
        }

        // The battery level is asked for again on every resume while connected.
        if (mPcReceiver.isConnected()) {
            readBatteryStatus();
        }

        // Rows are repainted on each resume because the game-mode preferences read there decide
        // the row titles and whether pushButton5 is shown.
        onConnectionListUpdate();

        mDevicesAdapter.notifyDataSetChanged();
    }

    private void setupThemeButton() {
        themeButton.setText(PrefUtils.getTheme(getContext()).equals(PrefUtils.Theme.LIGHT.getCode()) ? R.string.hardware_theme_light : R.string.hardware_theme_dark);
    }

    private void showAlert(@StringRes int text) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.hardware_error)
                .setMessage(R.string.hardware_error_bluetooth_not_supported)
                .setPositiveButton(android.R.string.ok, null)
                .create()
                .show();
    }

    /**
     * Handles only REQUEST_ENABLE_BT and does not look at resultCode: the connect button is
     * enabled and the bonded list reloaded either way.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                connectButton.setEnabled(true);
                updateDevices();
                break;
        }
    }

    /**
     * Refills mPairedDevices in place from the bonded set and then notifies the list. Needs
     * mBluetoothAdapter non-null; both callers reach it only after onResume found an adapter.
     */
    private void updateDevices() {
        // Find paired devices
        mPairedDevices.clear();
        for (BluetoothDevice d : mBluetoothAdapter.getBondedDevices()) {
            mPairedDevices.add(d);
        }
        mDevicesAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.openBluetooth)
    void openBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(intent);
    }

    @OnClick(R.id.pushButton1)
    void pairButton1() {
        if (!isEmptySerial(mPcReceiver.getButton1Serial()) && !mPcReceiver.isSocketConnected()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.hardware_disconnect)
                    .setMessage(getString(R.string.hardware_disconnect_button, pushButton1.getTitle().getText()))
                    .setPositiveButton(R.string.hardware_disconnect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPcReceiver.eraseButton1();
                        }
                    })
                    .create()
                    .show();
            // Returning here means a stored slot is never re-paired by this click; the user has to
            // erase it first and click again.
            return;
        }

        mPcReceiver.pairButton1();
    }

    @OnClick(R.id.pushButton2)
    void pairButton2() {
        if (!isEmptySerial(mPcReceiver.getButton2Serial()) && !mPcReceiver.isSocketConnected()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.hardware_disconnect)
                    .setMessage(getString(R.string.hardware_disconnect_button, pushButton2.getTitle().getText()))
                    .setPositiveButton(R.string.hardware_disconnect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPcReceiver.eraseButton2();
                        }
                    })
                    .create()
                    .show();
            return;
        }

        mPcReceiver.pairButton2();
    }

    @OnClick(R.id.pushButton3)
    void pairButton3() {
        if (!isEmptySerial(mPcReceiver.getButton3Serial()) && !mPcReceiver.isSocketConnected()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.hardware_disconnect)
                    .setMessage(getString(R.string.hardware_disconnect_button, pushButton3.getTitle().getText()))
                    .setPositiveButton(R.string.hardware_disconnect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPcReceiver.eraseButton3();
                        }
                    })
                    .create()
                    .show();
            return;
        }

        mPcReceiver.pairButton3();
    }

    @OnClick(R.id.pushButton4)
    void pairButton4() {
        if (!isEmptySerial(mPcReceiver.getButton4Serial()) && !mPcReceiver.isSocketConnected()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.hardware_disconnect)
                    .setMessage(getString(R.string.hardware_disconnect_button, pushButton4.getTitle().getText()))
                    .setPositiveButton(R.string.hardware_disconnect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPcReceiver.eraseButton4();
                        }
                    })
                    .create()
                    .show();
            return;
        }

        mPcReceiver.pairButton4();
    }

    @OnClick(R.id.pushButton5)
    void pairButton5() {
        if (!isEmptySerial(mPcReceiver.getButton5Serial()) && !mPcReceiver.isSocketConnected()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.hardware_disconnect)
                    .setMessage(getString(R.string.hardware_disconnect_button, pushButton5.getTitle().getText()))
                    .setPositiveButton(R.string.hardware_disconnect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPcReceiver.eraseButton5();
                        }
                    })
                    .create()
                    .show();
            return;
        }

        mPcReceiver.pairButton5();
    }

    @OnClick(R.id.remoteControlButton)
    void pairRemoteControl() {
        if (!isEmptySerial(mPcReceiver.getRCSerial()) && !mPcReceiver.isSocketConnected()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.hardware_disconnect)
                    .setMessage(getString(R.string.hardware_disconnect_button, remoteControlButton.getTitle().getText()))
                    .setPositiveButton(R.string.hardware_disconnect, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPcReceiver.eraseRemoteControl();
                        }
                    })
                    .create()
                    .show();
            return;
        }

        mPcReceiver.pairRemoteControl();
    }

    void readBatteryStatus() {
        mPcReceiver.readBatteryStatus();
    }

    @OnClick(R.id.btnScoreBoard)
    void pairScoreBoard() {
        mPcReceiver.pairScoreboard();
    }

    @OnClick(R.id.connectButton)
    void showConnectDialog() {
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            toast(getString(R.string.hardware_error_bluetooth_not_enabled));
            return;
        }

        // The anonymous subclass's initializer copies the bonded set into an indexable list so the
        // chosen position can be looked up later.
        final List<BluetoothDevice> pairedDevices = new ArrayList<BluetoothDevice>() {{
            for (BluetoothDevice d : mBluetoothAdapter.getBondedDevices()) {
                add(d);
            }
        }};

        if (pairedDevices.size() > 0) {
            // Let the user choose one of the paired devices
            final List<CharSequence> _pairedDevices = new ArrayList<>();
            for (BluetoothDevice d : pairedDevices) {
                _pairedDevices.add(d.getName());
            }

            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.hardware_pick_device)
                    .setItems(_pairedDevices.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index into the name array, built from pairedDevices in
                            // the same loop order.
                            connect(pairedDevices.get(which).getAddress());
                        }
                    })
                    .show();
        } else {
            toast(getString(R.string.hardware_error_no_paired_found));
        }

    }

    void switchTheme() {
        PrefUtils.Theme theme = PrefUtils.getTheme(getContext()).equals(PrefUtils.Theme.LIGHT.getCode()) ? PrefUtils.Theme.DARK : PrefUtils.Theme.LIGHT;
        PrefUtils.setTheme(getContext(), theme.getCode());
    }

    /**
     * Does nothing while getActivity() is null.
     */
    private void toast(String val) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), val, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Disables the connect button until onConnected, onDisconnected or onError(String) enables it
     * again, and stores the address in preferences before asking the receiver to connect.
     */
    private void connect(String address) {
        connectButton.setEnabled(false);
        PrefUtils.setPCReceiverAddress(getActivity(), address);
        mPcReceiver.connect(address);
    }


    @Override
    public void onError() {
        toast(getString(R.string.hardware_error_unknown));
    }

    @Override
    public void onWaitingTimeout() {
        toast(getString(R.string.hardware_error_waiting_timeout));
    }

    @Override
    public void onCommand(int command, String[] parameters) {

    }


    /**
     * Each assignment callback, scoreboard and remote control included, ignores hardwareId and
     * asks the receiver for its connected-device list instead.
     */
    @Override
    public void onButton1Assigned(String hardwareId) {

        mPcReceiver.getConnectedDevices();
    }

    @Override
    public void onButton2Assigned(String hardwareId) {

        mPcReceiver.getConnectedDevices();
    }

    @Override
    public void onButton3Assigned(String hardwareId) {


        mPcReceiver.getConnectedDevices();
    }

    @Override
    public void onButton4Assigned(String hardwareId) {

        mPcReceiver.getConnectedDevices();
    }

    @Override
    public void onButton5Assigned(String hardwareId) {


        mPcReceiver.getConnectedDevices();
    }

    @Override
    public void onSBAssigned(String hardwareId) {


        mPcReceiver.getConnectedDevices();
    }

    @Override
    public void onRCAssigned(String hardwareId) {


        mPcReceiver.getConnectedDevices();
    }

    /**
     * Stores the text and redraws the list; getView shows it only on the row of the connected
     * device.
     */
    @Override
    public void onBattery(String level) {
        mBatteryLevel = level;
        mDevicesAdapter.notifyDataSetChanged();
    }

    /**
     * A slot counts as unassigned when its serial is null, empty, or matches the zero string
     * ignoring case; the null test comes first so the calls after it never see null.
     */
    private boolean isEmptySerial(String val) {
        return val == null || val.equalsIgnoreCase("000000000") || val.isEmpty();
    }

    /**
     * The value shows the serial, with null turned into an empty string by getSerial, and the
     * check mark appears only for a non-empty serial; INVISIBLE keeps the row's layout space.
     */
    private void setHardware(HardwareItemView item, String val) {
        item.getValue().setText(getSerial(val));
        item.getCheck().setVisibility(isEmptySerial(val) ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onConnectionListUpdate() {
        setHardware(remoteControlButton, mPcReceiver.getRCSerial());
        setHardware(scoreBoardButton, mPcReceiver.getSBSerial());
        setHardware(pushButton1, mPcReceiver.getButton1Serial());
        setHardware(pushButton2, mPcReceiver.getButton2Serial());
        setHardware(pushButton3, mPcReceiver.getButton3Serial());
        setHardware(pushButton4, mPcReceiver.getButton4Serial());
        setHardware(pushButton5, mPcReceiver.getButton5Serial());

        remoteControlButton.getTitle().setText(R.string.hardware_remote_control);
        scoreBoardButton.getTitle().setText(R.string.hardware_score_board);
        if (PrefUtils.isFlagMode(getContext())) {
            pushButton1.getTitle().setText(R.string.hardware_base_a);
            pushButton2.getTitle().setText(R.string.hardware_base_b);
            pushButton3.getTitle().setText(R.string.hardware_field_a);
            pushButton4.getTitle().setText(R.string.hardware_field_b);
        } else if (PrefUtils.isTrialMode(getContext())) {
            pushButton1.getTitle().setText(R.string.hardware_start_a);
            pushButton2.getTitle().setText(R.string.hardware_start_b);
            pushButton3.getTitle().setText(R.string.hardware_stop_a);
            pushButton4.getTitle().setText(R.string.hardware_stop_b);
        } else {
            pushButton1.getTitle().setText(R.string.hardware_base_a);
            pushButton2.getTitle().setText(R.string.hardware_base_b);
            pushButton3.getTitle().setText(R.string.hardware_pit_zone_a);
            pushButton4.getTitle().setText(R.string.hardware_pit_zone_b);
        }

        if (PrefUtils.isUltimateMode(getContext())) {
            pushButton5.setVisibility(View.VISIBLE);
            pushButton1.getTitle().setText(R.string.hardware_field_a);
            pushButton2.getTitle().setText(R.string.hardware_field_b);
            pushButton3.getTitle().setText(R.string.hardware_pit_zone_a);
            pushButton4.getTitle().setText(R.string.hardware_pit_zone_b);
            pushButton5.getTitle().setText(R.string.hardware_field_c);
        } else {
            pushButton5.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnected() {
        connectButton.setText(getString(R.string.hardware_connected, mPcReceiver.getDeviceName()));
        setButtonsEnabled(true);
        connectButton.setEnabled(true);
        mBatteryLevel = null;
        if (PrefUtils.isDemoMode(getContext())) {
            PrefUtils.setDemoMode(getContext(), false);
            toast(getString(R.string.full_mode_activated));
        }
        readBatteryStatus();
        mDevicesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDisconnected() {
        connectButton.setText(R.string.hardware_connect_to_device);
        setButtonsEnabled(false);
        connectButton.setEnabled(true);
        mBatteryLevel = null;
        mDevicesAdapter.notifyDataSetChanged();
        onConnectionListUpdate();
    }

    @Override
    public void onError(String error) {
        toast(error);
        connectButton.setEnabled(true);
    }

    /**
     * Covers all seven hardware rows but not connectButton, which connect and the connection
     * callbacks manage on their own.
     */
    public void setButtonsEnabled(boolean enabled) {
        pushButton1.setEnabled(enabled);
        pushButton2.setEnabled(enabled);
        pushButton3.setEnabled(enabled);
        pushButton4.setEnabled(enabled);
        pushButton5.setEnabled(enabled);

        remoteControlButton.setEnabled(enabled);
        scoreBoardButton.setEnabled(enabled);
    }

    private String getSerial(String val) {
        return val == null ? "" : val;
    }

    /**
     * Draws each bonded device as a DeviceItemView; resource id 0 is passed because getView builds
     * its own views and never inflates a layout.
     */
    private class DevicesAdapter extends ArrayAdapter<BluetoothDevice> {

        public DevicesAdapter(Context context, int resource, List<BluetoothDevice> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Recycled rows are reused and cast below, which works because this adapter creates no
            // other view type.
            if (convertView == null) {
                convertView = new DeviceItemView(getActivity());
            }

            final BluetoothDevice item = getItem(position);

            // A row is marked connected only if the receiver is connected and this device's
            // address equals the receiver's; with two bonded devices and one connected, only that
            // one row gets the check.
            boolean isConnected = mPcReceiver.isConnected() && item.getAddress().equals(mPcReceiver.getAddress());

            DeviceItemView deviceItemView = (DeviceItemView) convertView;

            deviceItemView.getTitle().setText(item.getName());
            deviceItemView.getCheck().setVisibility(isConnected ? View.VISIBLE : View.INVISIBLE);
            // The battery icon needs both a connected row and a known level; the value text copies
            // that visibility so text and icon appear and hide together.
            deviceItemView.getBattery().setVisibility((!isConnected || mBatteryLevel == null) ? View.INVISIBLE : View.VISIBLE);
            deviceItemView.getValue().setVisibility(deviceItemView.getBattery().getVisibility());
            deviceItemView.getValue().setText(mBatteryLevel);

            // Tapping a row connects to that device directly, without the picker dialog.
            deviceItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    connect(item.getAddress());
                }
            });

            return convertView;

        }
    }
}
