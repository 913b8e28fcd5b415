/*
 * Lets the user pick a bonded Bluetooth device, connect the receiver from PCReceiver.getInstance()
 * to it, and pair each push button and the remote control, showing each assigned serial on its
 * button; OK saves the chosen address to preferences. On each resume it checks the adapter, asks
 * for Bluetooth to be turned on if it is off, and reconnects to any saved address. Every attempt
 * goes through connect, which registers this dialog as command and connection listener; the
 * receiver's callbacks then update labels, toggle the pairing buttons and clear mIsConnecting. The
 * button fields are set by ButterKnife.bind in onCreateDialog, which runs before onResume and any
 * callback, and onDestroyView disconnects and unregisters.
 */
package ru.fendavex.paintball.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.hardware.PCReceiver;

/**
 * Dialog to connect to the PC receiver over Bluetooth and pair its buttons.
 */
@Deprecated
public class BTReceiverDialog extends DialogFragment
        implements PCReceiver.CommandListener, PCReceiver.ConnectionListener {
    private static final String TAG = BTReceiverDialog.class.getSimpleName();
    @BindView(R.id.connectButton) Button connectButton;
    @BindView(R.id.remoteControlButton) Button remoteControlButton;
    @BindView(R.id.pushButton1) Button pushButton1;
    @BindView(R.id.pushButton2) Button pushButton2;
    @BindView(R.id.pushButton3) Button pushButton3;
    @BindView(R.id.pushButton4) Button pushButton4;
    Button batteryButton;
    /**
     * Request code matched in onActivityResult to recognise the return from the enable-Bluetooth
     * prompt started in onResume.
     */
    private static final int REQUEST_ENABLE_BT = 100;
    /**
     * Read again on every onResume; null means the device has no Bluetooth adapter, and
     * showConnectDialog treats that the same as a disabled adapter.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Null until connect first runs, which is why every pairing handler and onDestroyView check it
     * before use.
     */
    private PCReceiver mPcReceiver;
    /**
     * True from a connect call until onConnected, onDisconnected or onError(String) reports back;
     * while it is set, further connect calls are ignored, so a resume during a pending attempt
     * does not start another one.
     */
    private boolean mIsConnecting;
    /**
     * Address last handed to connect, whether it came from preferences or from the device picker.
     */
    private String mAddress;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because AlertDialog.Builder.setView attaches it to the
        // dialog.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_bt_receiver, null);
        // Binding must come before setButtonsEnabled, since the button fields are only filled in
        // by ButterKnife.bind; the pairing buttons start disabled until onConnected unlocks them.
        ButterKnife.bind(this, view);
        setButtonsEnabled(false);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setTitle(R.string.dialog_pc_receiver_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves the address that connect last received, so the next onResume
                        // reconnects to the same receiver.
                        PrefUtils.setPCReceiverAddress(getActivity(), mAddress);
                    }
                })
                .create();
        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A touch outside the dialog does not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth; the connect button is
        // disabled and a notice is shown instead.
        if (mBluetoothAdapter == null) {
            connectButton.setEnabled(false);
            new AlertDialog.Builder(getActivity())
                    .setTitle("Bluetooth is not supported")
                    .setPositiveButton("OK", null)
                    .create()
                    .show();
        } else if (!mBluetoothAdapter.isEnabled()) {
            // Ask the user to turn Bluetooth on
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }

        // A stored address starts a connection attempt on every resume; connect drops the call
        // while an earlier attempt is still pending.
        String address = PrefUtils.getPCReceiverAddress(getActivity());
        if (address != null) {
            connect(address);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //disconnect
        if (mPcReceiver != null) {
            // The receiver link lives only as long as this dialog's view, and so do its listeners.
            mPcReceiver.disconnect();
            mPcReceiver.removeCommandListener(this);
            mPcReceiver.removeConnectionListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // Runs for any result of the enable prompt; showConnectDialog checks isEnabled again
            // before it lists devices.
            connectButton.setEnabled(true);
        }
    }

    @OnClick(R.id.pushButton1)
    void  onButton1Pair() {
        // mPcReceiver is only set once connect has run, so a click before then does nothing; the
        // same guard is used by every other pairing and battery handler.
        if (mPcReceiver != null) {
            mPcReceiver.pairButton1();
        }
    }

    @OnClick(R.id.pushButton2)
    void  onButton2Pair() {
        if (mPcReceiver != null) {
            mPcReceiver.pairButton2();
        }
    }

    @OnClick(R.id.pushButton3)
    void  onButton3Pair() {
        if (mPcReceiver != null) {
            mPcReceiver.pairButton3();
        }
    }

    @OnClick(R.id.pushButton4)
    void  onButton4Pair() {
        if (mPcReceiver != null) {
            mPcReceiver.pairButton4();
        }
    }

    @OnClick(R.id.remoteControlButton)
    void  onRemoteControlButton() {
        if (mPcReceiver != null) {
            mPcReceiver.pairRemoteControl();
        }
    }

    void onBatteryButton() {
        if (mPcReceiver != null) {
            mPcReceiver.readBatteryStatus();
        }
    }

    @OnClick(R.id.connectButton)
    void showConnectDialog() {
        // A missing adapter and a disabled one get the same message.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            toast("Bluetooth is not enabled");
            return;
        }

        // The bonded set is copied into a list so that the position the picker reports maps back
        // to the same device whose name was shown at that position; the lint suppression covers
        // the permission check on getBondedDevices.
        @SuppressLint("MissingPermission") final List<BluetoothDevice> pairedDevices = new ArrayList<BluetoothDevice>() {{
            addAll(mBluetoothAdapter.getBondedDevices());
        }};
        if (pairedDevices.size() > 0) {
            final ArrayList<String> pairedDeviceNames = new ArrayList<>();
            for (BluetoothDevice pairedDevice : pairedDevices) {
                pairedDeviceNames.add(pairedDevice.getName());
            }
            new AlertDialog.Builder(getActivity())
                    .setTitle("Pick a device")
                    .setItems(pairedDeviceNames.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // which is the tapped row: with the names [A, B] shown, tapping B
                            // gives which = 1 and connects to the address of pairedDevices.get(1).
                            connect(pairedDevices.get(which).getAddress());
                        }
                    })
                    .show();
        } else {
            toast("No paired devices found");
        }
    }

    private void toast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    private void connect(String macAddress) {
        if (!mIsConnecting) {
            // Recorded when the attempt starts, so OK saves this address whether or not the
            // connection has completed.
            mAddress = macAddress;
            mPcReceiver = PCReceiver.getInstance();
            // Every call that gets past the guard adds the listeners once more, so an earlier
            // registration is removed first.
            mPcReceiver.removeCommandListener(this);
            mPcReceiver.removeConnectionListener(this);
            mPcReceiver.addCommandListener(this);
            mPcReceiver.addConnectionListener(this);
            mPcReceiver.connect(macAddress);
            mIsConnecting = true;
        }
    }

    @Override
    public void onError() {
        toast("onError");
    }

    @Override
    public void onWaitingTimeout() {
        toast("Error: onWaitingTimeout");
    }

    @Override
    public void onButton1Assigned(String mac) {
        // Each assignment callback appends the serial reported by the receiver to the fixed button
        // label, replacing any serial shown before.
        pushButton1.setText(getString(R.string.hardware_push_button1) + " " + mac);
    }

    @Override
    public void onButton2Assigned(String mac) {
        pushButton2.setText(getString(R.string.hardware_push_button2) + " " + mac);
    }

    @Override
    public void onButton3Assigned(String mac) {
        pushButton3.setText(getString(R.string.hardware_push_button3) + " " + mac);
    }

    @Override
    public void onButton4Assigned(String mac) {
        pushButton4.setText(getString(R.string.hardware_push_button4) + " " + mac);
    }

    /**
     * Ignored: this dialog has no field for a fifth push button or for SB, so these events change
     * nothing on screen.
     */
    @Override
    public void onButton5Assigned(String mac) {

    }

    @Override
    public void onRCAssigned(String mac) {
        remoteControlButton.setText(getString(R.string.hardware_remote_control) + " " + mac);
    }

    @Override
    public void onSBAssigned(String mac) {

    }

    /**
     * Commands from the receiver are not shown in this dialog.
     */
    @Override
    public void onCommand(int command, String[] args) {

    }

    @Override
    public void onConnectionListUpdate() {
        // Refreshes all five labels at once from the receiver's current serials rather than from a
        // single event's mac; mPcReceiver is set here because only connect registers this
        // listener.
        remoteControlButton.setText(getString(R.string.hardware_remote_control) + " " + mPcReceiver.getRCSerial());
        pushButton1.setText(getString(R.string.hardware_push_button1) + " " + mPcReceiver.getButton1Serial());
        pushButton2.setText(getString(R.string.hardware_push_button2) + " " + mPcReceiver.getButton2Serial());
        pushButton3.setText(getString(R.string.hardware_push_button3) + " " + mPcReceiver.getButton3Serial());
        pushButton4.setText(getString(R.string.hardware_push_button4) + " " + mPcReceiver.getButton4Serial());
    }

    @Override
    public void onBattery(String battery) {
        // batteryButton is not bound to any view
        if (batteryButton != null) {
            batteryButton.setText(getString(R.string.hardware_battery_status) + " " + battery);
        }
    }

    @Override
    public void onConnected() {
        // Shows the device name on the connect button, clears the pending flag so connect accepts
        // a new address, and unlocks the pairing buttons.
        connectButton.setText(getString(R.string.hardware_connected, mPcReceiver.getDeviceName()));
        mIsConnecting = false;
        setButtonsEnabled(true);

    }

    @Override
    public void onDisconnected() {
        // Restores the connect label and locks the pairing buttons again; clearing mIsConnecting
        // lets the picker or the next resume start a new attempt.
        connectButton.setText(R.string.hardware_connect_to_device);
        mIsConnecting = false;
        setButtonsEnabled(false);
    }

    @Override
    public void onError(String errorText) {
        toast(getString(R.string.hardware_error) + ": " + errorText);
        // Clearing the flag lets the user retry from the picker straight away.
        mIsConnecting = false;
    }

    /**
     * Toggles every pairing control together; called with false on creation and on disconnect, and
     * with true once connected.
     */
    public void setButtonsEnabled(boolean enabled) {
        pushButton1.setEnabled(enabled);
        pushButton2.setEnabled(enabled);
        pushButton3.setEnabled(enabled);
        pushButton4.setEnabled(enabled);
        remoteControlButton.setEnabled(enabled);
        // batteryButton is not bound to any view
        if (batteryButton != null) {
            batteryButton.setEnabled(enabled);
        }
    }
}
