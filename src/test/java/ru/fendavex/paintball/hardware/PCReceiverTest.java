/*
 * Drives the PCReceiver singleton through a ReceiverStandIn that answers commands by their code,
 * and records what reaches the app in two places. Listener callbacks land in Callbacks as short
 * strings, and EventBus posts land in Events. Because PCReceiver and the default EventBus are
 * shared across tests, each test hooks up its recorders and the @After method unhooks them before
 * dropping the link. A listener must be added before connect() so it hears the device-list
 * callback that the RCL answer triggers. The last test takes the Bluetooth LE path instead,
 * simulating a GATT connection on a device typed as LE.
 */
package ru.fendavex.paintball.hardware;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import de.greenrobot.event.EventBus;
import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.events.PcReceiverCommandEvent;
import ru.fendavex.paintball.services.SimpleCommandListener;

/**
 * The receiver's protocol over the Bluetooth link ActivityMain opens: commands go out as lines,
 * answers come back as listener callbacks, button presses as PcReceiverCommandEvents.
 */
@RunWith(RobolectricTestRunner.class)
public class PCReceiverTest {
    /**
     * Answer to RCL: the test expects getButton2Serial() to return the second field after the
     * code, B20000002, and getRCSerial() the fifth, RC0000001.
     */
    private static final String DEVICE_LIST = "RCL,B10000001,B20000002,000000000,000000000,RC0000001,000000000";

    private final Callbacks mCallbacks = new Callbacks();
    private final Events mEvents = new Events();

    /**
     * Unhooks this test's recorders from the shared singletons, then disconnects, and checks the
     * demo-mode preference is still set afterwards.
     */
    @After
    public void disconnect() {
        PCReceiver.getInstance().removeCommandListener(mCallbacks);
        EventBus.getDefault().unregister(mEvents);
        PCReceiver.getInstance().disconnect();
        assertTrue("demo mode stays on", PrefUtils.isDemoMode(PaintBallApp.getContext()));
    }

    @Test
    public void commandsAndAnswersReachListenersAndEventBus() throws Exception {
        PCReceiver pcReceiver = PCReceiver.getInstance();
        pcReceiver.addCommandListener(mCallbacks);
        // Answers are looked up by the text before the first comma of each line the app writes;
        // TDE is given no answer, so it yields no callback.
        ReceiverStandIn receiver = new ReceiverStandIn()
                .answer("RCL", DEVICE_LIST)
                .answer("BAT", "BAT,85")
                .answer("AB3", "AB3,B30000003")
                .answer("ANS", "ANS,SB0000001");
        receiver.connect();
        TestSupport.waitFor("device list", () -> !mCallbacks.calls.isEmpty());
        assertEquals("B20000002", pcReceiver.getButton2Serial());
        assertEquals("RC0000001", pcReceiver.getRCSerial());

        pcReceiver.readBatteryStatus();
        pcReceiver.pairButton3();
        pcReceiver.pairScoreboard();
        pcReceiver.enableTagDetection(30);
        // Five lines are expected: the RCL sent on connect plus the four calls above; the argument
        // 30 goes out zero-padded as "TDE,00030".
        TestSupport.waitFor("tag detection sent", () -> receiver.received().size() == 5);
        // Four callbacks: the device list plus one for each of the three answered commands.
        TestSupport.waitFor("answers", () -> mCallbacks.calls.size() == 4);
        assertEquals(asList("RCL", "BAT", "AB3", "ANS", "TDE,00030"), receiver.received());
        assertEquals(asList("device list", "battery 85", "button3 B30000003", "scoreboard SB0000001"), mCallbacks.calls);

        // Registered only now, so Events holds just the events for the lines sent below.
        EventBus.getDefault().register(mEvents);
        receiver.send("APP");
        // APP carries no fields, so its event data is null.
        assertNull(mEvents.await(PCReceiver.COMMAND_APPROVE).getData());
        receiver.send("TLS,B10000001,T1,T2,T3,T4,T5,T6,T7,T8,T9");
        // The first field after TLS (B10000001, the first serial in DEVICE_LIST) is not in the
        // data, leaving the nine tags.
        assertArrayEquals(new String[]{"T1", "T2", "T3", "T4", "T5", "T6", "T7", "T8", "T9"},
                mEvents.await(PCReceiver.COMMAND_BASE_A_TAGS).getData());
        receiver.send("GDE,T4");
        assertArrayEquals(new String[]{"T4"}, mEvents.await(PCReceiver.COMMAND_TAG_DEAD).getData());
    }

    @Test
    public void erasingTheRemoteControlReportsTheRemoteControl() throws Exception {
        PCReceiver.getInstance().addCommandListener(mCallbacks);
        // ERC is answered with the bare code and no serial, so onRCAssigned gets null and records
        // "remote control null".
        ReceiverStandIn receiver = new ReceiverStandIn().answer("RCL", DEVICE_LIST).answer("ERC", "ERC");
        receiver.connect();
        TestSupport.waitFor("device list", () -> !mCallbacks.calls.isEmpty());

        PCReceiver.getInstance().eraseRemoteControl();
        TestSupport.waitFor("answer", () -> mCallbacks.calls.size() == 2);
        assertEquals(asList("RCL", "ERC"), receiver.received());
        assertEquals(asList("device list", "remote control null"), mCallbacks.calls);
    }

    @Test
    public void twoLinesArrivingTogetherAreBothHeard() throws Exception {
        ReceiverStandIn receiver = new ReceiverStandIn().answer("RCL", DEVICE_LIST);
        receiver.connect();
        EventBus.getDefault().register(mEvents);
        // Two button presses that reach the app in one write
        receiver.send("APP\r\nNPP");
        // Each await polls until an event for that command appears, so both lines of the single
        // write must be parsed for the test to pass.
        mEvents.await(PCReceiver.COMMAND_APPROVE);
        mEvents.await(PCReceiver.COMMAND_NO_POINTS);
    }

    @Test
    public void anotherDeviceDroppingItsLinkLeavesTheReceiverConnected() throws Exception {
        new ReceiverStandIn().answer("RCL", DEVICE_LIST).connect();
        // a headset's link drops while the receiver's stays up
        Intent dropped = new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01"));
        // The dropped device's address differs from ReceiverStandIn.ADDRESS, so the receiver's
        // link must not be treated as lost.
        PaintBallApp.getContext().sendBroadcast(dropped);
        TestSupport.idle();
        assertTrue(PCReceiver.getInstance().isConnected());
    }

    @Test
    public void disconnectedBleReceiverIsNoLongerConnected() {
        String address = "00:11:22:33:44:66";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        Shadows.shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        PrefUtils.setPCReceiverAddress(PaintBallApp.getContext(), address);
        TestSupport.startMain();
        TestSupport.waitFor("GATT connection asked for", () -> !Shadows.shadowOf(device).getBluetoothGatts().isEmpty());
        Shadows.shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Connection here comes only from the simulated GATT state change, not from an RFCOMM
        // socket.
        TestSupport.waitFor("receiver connected", () -> PCReceiver.getInstance().isConnected());

        PCReceiver.getInstance().disconnect();
        // Checked straight after the call without waiting, so disconnect() must clear the
        // connected state synchronously.
        assertFalse(PCReceiver.getInstance().isConnected());
    }

    /** What a screen such as HardwareSettings is told by the receiver. */
    private static class Callbacks extends SimpleCommandListener {
        /**
         * Filled by callbacks and read by the test's polling; the copy-on-write list gives the
         * polling reads a consistent snapshot.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        @Override
        public void onCommand(int command, String[] data) {
        }

        @Override
        public void onConnectionListUpdate() {
            calls.add("device list");
        }

        @Override
        public void onBattery(String percent) {
            calls.add("battery " + percent);
        }

        @Override
        public void onButton3Assigned(String serial) {
            calls.add("button3 " + serial);
        }

        @Override
        public void onRCAssigned(String serial) {
            // serial can be null, as the ERC test relies on.
            calls.add("remote control " + serial);
        }

        @Override
        public void onSBAssigned(String serial) {
            calls.add("scoreboard " + serial);
        }
    }

    /** What the game screens get: the events ActivityMain posts for the receiver's commands. */
    public static class Events {
        final List<PcReceiverCommandEvent> events = new CopyOnWriteArrayList<>();

        /**
         * EventBus from de.greenrobot finds handlers by the public method name onEvent, which is
         * why this class and method are public.
         */
        public void onEvent(PcReceiverCommandEvent event) {
            events.add(event);
        }

        /**
         * Waits until any recorded event has the command, then returns the first such event, so an
         * earlier event with the same command wins.
         */
        PcReceiverCommandEvent await(int command) {
            TestSupport.waitFor("command " + command, () -> events.stream().anyMatch(e -> e.getCommand() == command));
            return events.stream().filter(e -> e.getCommand() == command).findFirst().get();
        }
    }
}
