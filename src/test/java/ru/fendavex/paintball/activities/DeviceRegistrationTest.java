package ru.fendavex.paintball.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.fendavex.paintball.PrefUtils;
import ru.fendavex.paintball.R;
import ru.fendavex.paintball.TestSupport;

/** At its start the app registers this device with the device server and shows the code it got. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {

    @Test
    public void drawerShowsTheDeviceCodeFromTheServer() throws Exception {
        // Registration sends this machine's network address (HttpServer.getLocalIpAddress, the real
        // interfaces under Robolectric): without a non-loopback IPv4 address the app registers nothing.
        ActivityMain activity = TestSupport.startMain();
        TextView version = activity.findViewById(R.id.version);
        TestSupport.waitFor("the device code", () -> version.getText().toString().contains("Device Code"));

        JSONObject registration = null;
        for (JSONObject upload : TestSupport.uploads(0, "device")) {
            if (PrefUtils.getUUID(activity).equals(upload.getString("uuid"))) {
                registration = upload;
            }
        }
        assertNotNull(registration);
        assertEquals("IP: " + registration.getString("ip") + " | Device Code: " + registration.getString("code"),
                version.getText().toString().split("\n")[0]);
    }
}
