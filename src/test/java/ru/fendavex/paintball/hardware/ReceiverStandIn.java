package ru.fendavex.paintball.hardware;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import ru.fendavex.paintball.PaintBallApp;
import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.TestSupport;
import ru.fendavex.paintball.activities.ActivityMain;

/**
 * STAND-IN (tests only): the PC receiver at the far end of the app's Bluetooth link. The app opens
 * an RFCOMM socket to the saved receiver address when ActivityMain starts; Robolectric's
 * BluetoothSocket shadow backs it with two pipes, and this class holds their other ends. It reads
 * each line the app writes and answers the ones whose code it was given an answer for, as the
 * receiver does; send() writes a line of its own, e.g. a button press.
 */
public final class ReceiverStandIn {
    public static final String ADDRESS = "00:11:22:33:44:55";

    private final Map<String, String> mAnswers = new ConcurrentHashMap<>();
    private final List<String> mReceived = new CopyOnWriteArrayList<>();
    private OutputStream mToApp;
    private InputStream mAppReads;

    /** The line to write back when a command with this code (the text before the first comma) comes in. */
    public ReceiverStandIn answer(String code, String line) {
        mAnswers.put(code, line);
        return this;
    }

    /**
     * Bluetooth on, this receiver saved as the app's receiver, ActivityMain started: it connects
     * (and asks for the device list at once). Returns ActivityMain once the link is up and answering.
     */
    public ActivityMain connect() throws IOException {
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrefUtils.setPCReceiverAddress(PaintBallApp.getContext(), ADDRESS);
        ActivityMain activity = TestSupport.startMain();
        TestSupport.waitFor("receiver connected", () -> PCReceiver.getInstance().isConnected());

        BluetoothSocket socket = ReflectionHelpers.getField(PCReceiver.getInstance(), "mSocket");
        ShadowBluetoothSocket shadow = Shadows.shadowOf(socket);
        mToApp = shadow.getInputStreamFeeder();
        mAppReads = socket.getInputStream();
        InputStream fromApp = shadow.getOutputStreamSink();
        // The app writes without flushing, and a piped stream's blocking read only wakes once a
        // second then: polling available() sees each line at once, as the receiver would.
        Thread reader = new Thread(() -> {
            StringBuilder line = new StringBuilder();
            try {
                while (socket.isConnected()) {
                    if (fromApp.available() == 0) {
                        Thread.sleep(5);
                        continue;
                    }
                    int c = fromApp.read();
                    if (c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    String command = line.toString().trim();
                    line.setLength(0);
                    mReceived.add(command);
                    String answer = mAnswers.get(command.split(",")[0]);
                    if (answer != null) {
                        send(answer);
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the link is gone
            }
        }, "receiver-stand-in");
        reader.setDaemon(true);
        reader.start();
        return activity;
    }

    /**
     * Writes one line to the app, with the receiver's CRLF, once the app has taken the line before.
     */
    public synchronized void send(String line) {
        try {
            while (mAppReads.available() > 0) {
                Thread.sleep(5);
            }
            mToApp.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
            mToApp.flush();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The lines the app has written so far, in order, without their CRLF. */
    public List<String> received() {
        return new ArrayList<>(mReceived);
    }
}
