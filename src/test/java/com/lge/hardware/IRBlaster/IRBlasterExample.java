/*
 * Runs a sample of the whole flow under Robolectric. It prepares QuickSetHost and registers two
 * devices both in QuickSet and in QRemote's table. It then waits until IRBlaster reports ready.
 * Finally it lists the devices, reads a label, sends one IR signal and prints what was logged
 * under the QuickSet tag.
 */
package com.lge.hardware.IRBlaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lge.qremote.settings.provider.QRemoteSettingsContract;
import com.uei.control.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An app's use of IRBlaster: list the devices, read a label and send IR, on the stand-ins.
 * Run it with: mvn -B -q test -Dtest=IRBlasterExample
 */
@RunWith(RobolectricTestRunner.class)
public class IRBlasterExample {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Service quickSet = QuickSetHost.install(activity.getApplication());
        // QRemote sets two devices up, in QuickSet and in its own table.
        com.uei.control.Device[] added = {
                quickSet.addDevice("TV", "Acme", "Living room TV", "Power", "Volume Up"),
                quickSet.addDevice("Audio", "Sonic", "Soundbar", "Power", "Mute")};
        // QRemote's table gets the ids that QuickSet assigned, with room key -1 for no room. The
        // tests show that getDevices lists only ids known to both sides.
        for (com.uei.control.Device device : added) {
            QRemoteSettingsContract.Devices.insertDevice(activity, device.Id, device.Name,
                    device.DeviceTypeName, device.Brand, false, false, -1);
        }

        // IRBlasterReady may arrive on another thread, so the sample blocks on this latch instead
        // of assuming readiness when getIRBlaster returns.
        final CountDownLatch ready = new CountDownLatch(1);
        IRBlaster blaster = IRBlaster.getIRBlaster(activity, new IRBlasterCallback() {
            @Override
            public void IRBlasterReady() {
                ready.countDown();
            }

            @Override
            public void learnIRCompleted(int statusCode) {
            }

            @Override
            public void newDeviceId(int deviceId) {
            }
        });
        // Idling the main looper delivers the pending service connections. Without it the ready
        // report never comes, and the wait below fails after 10 seconds.
        shadowOf(Looper.getMainLooper()).idle();
        if (!ready.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("IRBlaster did not become ready");
        }

        for (Device device : blaster.getDevices()) {
            System.out.println("Device " + device.Id + ": " + device.Brand + " " + device.Name
                    + " (" + device.DeviceTypeName + ")");
        }
        System.out.println("Function 1 of device 1: " + blaster.getFunctionLabel(1, 1));
        // Function 1 of device 1 is "Power" on the first device added, so this send is expected to
        // print 0 and "Success".
        int result = blaster.sendIR(new IRAction(1, 1, blaster.getDefaultDuration()));
        System.out.println("sendIR: " + result + " - " + blaster.getResultCodeString(result));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSet")) {
            System.out.println("Emitter: " + item.msg);
        }
        blaster.close();
    }
}
