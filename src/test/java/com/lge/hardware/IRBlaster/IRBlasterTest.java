/*
 * Exercises IRBlaster's public behaviour against QuickSetHost and QRemote's provider under
 * Robolectric. setUp fills both sides with overlapping devices. readyBlaster waits until the
 * readiness thread reports. Each test then checks return codes, listed devices, bindings,
 * forwarded broadcasts or the lines logged under the QuickSet tag. Callback records readiness and
 * forwarded device ids so the test thread can assert on them.
 */
package com.lge.hardware.IRBlaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;

import com.lge.qremote.settings.provider.QRemoteSettingsContract;
import com.uei.control.Service;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * One test a job of ../shared/jobs.md, through IRBlaster on the stand-ins of stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class IRBlasterTest {

    /**
     * This is the action of the update service that isSdkSupported is expected to start when
     * QRemote is missing or disabled. The test registers a service filter for it.
     */
    private static final String UPDATE_ACTION = "com.lge.appbox.commonservice.update";

    /** Records what IRBlaster reports to the app. */
    static class Callback implements IRBlasterCallback {
        /**
         * Counts every IRBlasterReady, from any thread. It is volatile so the test thread sees
         * writes made by the readiness thread.
         */
        volatile int mReadyCalls;
        /** A permit for each IRBlasterReady of the readiness thread, its last act. */
        final Semaphore mPolled = new Semaphore(0);
        /**
         * Copy-on-write, so a reader on any thread iterates a stable snapshot while newDeviceId
         * appends.
         */
        final List<Integer> mNewDeviceIds = new CopyOnWriteArrayList<Integer>();

        @Override
        public void IRBlasterReady() {
            mReadyCalls++;
            // Only reports made off the main looper release a permit. This makes awaitReady wait
            // for the readiness thread rather than for any main-thread call.
            if (!Looper.getMainLooper().isCurrentThread()) {
                mPolled.release();
            }
        }

        @Override
        public void learnIRCompleted(int statusCode) {
        }

        @Override
        public void newDeviceId(int deviceId) {
            mNewDeviceIds.add(deviceId);
        }
    }

    private final Callback mCallback = new Callback();
    private Activity mActivity;
    private ShadowPackageManager mPackages;

    /**
     * QuickSet: 1 TV, 2 Audio, 3 Flexible, 4 DVD. QRemote's table: 1 in no room, 2 in room 5,
     * 3 Flexible in no room, 9 that QuickSet doesn't know.
     */
    @Before
    public void setUp() {
        mActivity = Robolectric.setupActivity(Activity.class);
        mPackages = shadowOf(mActivity.getPackageManager());
        Service quickSet = QuickSetHost.install(mActivity.getApplication());
        // Later tests depend on this order: getDeviceAt(3) expects the DVD, and function 2 of
        // device 1 expects "Volume Up".
        quickSet.addDevice("TV", "Acme", "Living room TV", "Power", "Volume Up");
        quickSet.addDevice("Audio", "Sonic", "Soundbar", "Power", "Mute");
        quickSet.addDevice("Flexible", "Acme", "Learned", "Play");
        quickSet.addDevice("DVD", "Disco", "Player", "Eject");
        insertRow(1, "TV", -1);
        insertRow(2, "Audio", 5);
        insertRow(3, "Flexible", -1);
        // Id 9 exists only in QRemote's table and id 4 only in QuickSet, which lets the listing
        // tests show that both kinds are left out.
        insertRow(9, "TV", -1);
    }

    /**
     * Name and brand are fixed placeholders. The tests expect names from QuickSet's devices, such
     * as "Living room TV", not from these rows.
     */
    private void insertRow(int deviceId, String type, int roomKey) {
        QRemoteSettingsContract.Devices.insertDevice(mActivity, deviceId, "name", type, "brand",
                false, false, roomKey);
    }

    /** Gets a blaster and waits until its readiness thread has reported and ended. */
    private IRBlaster readyBlaster() throws InterruptedException {
        IRBlaster blaster = IRBlaster.getIRBlaster(mActivity, mCallback);
        awaitReady();
        return blaster;
    }

    /**
     * Idles the main looper so the queued connection callbacks run, then waits up to 10 seconds
     * for one permit. Each call consumes one permit, so every new blaster needs its own
     * awaitReady.
     */
    private void awaitReady() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mCallback.mPolled.tryAcquire(10, TimeUnit.SECONDS));
    }

    private static int[] ids(Device[] devices) {
        int[] ids = new int[devices.length];
        for (int i = 0; i < devices.length; i++) {
            ids[i] = devices[i].Id;
        }
        return ids;
    }

    /**
     * The messages under the QuickSet tag are the tests' record of what reached the emitter. The
     * list accumulates over a whole test.
     */
    private static List<String> emitted() {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QuickSet")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void getIRBlasterIsReadyOnceBothServicesAreBound() throws Exception {
        // Right after getIRBlaster no ready report has come yet, but both services are already
        // bound and the device-added receiver is registered.
        IRBlaster blaster = IRBlaster.getIRBlaster(mActivity, mCallback);
        assertEquals(0, mCallback.mReadyCalls);
        assertEquals(2, shadowOf(mActivity.getApplication()).getBoundServiceConnections().size());
        assertTrue(shadowOf(mActivity.getApplication()).hasReceiverForIntent(
                new Intent(IRBlaster.INTENT_ACTION_DEVICE_ADDED)));
        awaitReady();
        assertEquals(0, blaster.stopIR());

        // With QuickSet's package gone, getIRBlaster is expected to return null and show an alert
        // naming the missing SDK.
        mPackages.removePackage(QuickSetHost.QUICKSET_PACKAGE);
        assertNull(IRBlaster.getIRBlaster(mActivity, new Callback()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("QuickSetSDK is not installed",
                shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void isSdkSupportedAsksTheUpdateServiceForAMissingOrDisabledQRemote() {
        // The test runs three stages. With QRemote absent and no updater, the result is false and
        // nothing starts. With an updater present, it asks for a download. With QRemote installed
        // but disabled, it asks the updater to enable it.
        mPackages.removePackage("com.lge.qremote");
        assertFalse(IRBlaster.isSdkSupported(mActivity));
        assertNull(shadowOf(mActivity.getApplication()).getNextStartedService());

        ComponentName updater = new ComponentName("com.lge.appbox", "com.lge.appbox.Updater");
        mPackages.addServiceIfNotPresent(updater);
        mPackages.addIntentFilterForService(updater, new IntentFilter(UPDATE_ACTION));
        assertFalse(IRBlaster.isSdkSupported(mActivity));
        Intent download = shadowOf(mActivity.getApplication()).getNextStartedService();
        assertEquals(updater, download.getComponent());
        assertEquals("com.lge.qremote", download.getStringExtra("packagename"));
        assertEquals("download", download.getStringExtra("type"));

        PackageInfo qRemote = new PackageInfo();
        qRemote.packageName = "com.lge.qremote";
        mPackages.installPackage(qRemote);
        mActivity.getPackageManager().setApplicationEnabledSetting("com.lge.qremote",
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        assertFalse(IRBlaster.isSdkSupported(mActivity));
        Intent enable = shadowOf(mActivity.getApplication()).getNextStartedService();
        assertEquals(updater, enable.getComponent());
        assertEquals("enable", enable.getStringExtra("type"));
    }

    @Test
    public void isSdkSupportedPrefersLiteOverMaxqOverThePlainSdk() {
        // Both variants sit alongside the plain package installed by QuickSetHost, and the lite
        // package is expected to be chosen.
        for (String name : new String[]{"com.uei.lg.quicksetsdk.lite",
                "com.uei.lg.quicksetsdk.maxq616"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            mPackages.installPackage(info);
        }
        assertTrue(IRBlaster.isSdkSupported(mActivity));
        assertEquals("com.uei.lg.quicksetsdk.lite", IRBlaster.getUeicontrolpackage());
    }

    @Test
    public void getDevicesListsWhatBothSidesKnowLessFlexible() throws Exception {
        IRBlaster blaster = readyBlaster();
        // Only 1 and 2 are known to both sides and are not Flexible. Id 3 is Flexible and dropped,
        // and 4 and 9 are each known to one side only.
        assertArrayEquals(new int[]{1, 2}, ids(blaster.getDevices()));
        assertEquals("Living room TV", blaster.getDevices()[0].Name);
        assertEquals(22, blaster.getRemainedDevicesCount());
    }

    @Test
    public void getDevicesOpenKeepsOnlyDevicesInNoRoom() throws Exception {
        // Ids 1 and 3 have room key -1. Id 2 is in room 5 and id 9 is unknown to QuickSet, so both
        // are excluded. Unlike in getDevices, the Flexible device 3 stays.
        assertArrayEquals(new int[]{1, 3}, ids(readyBlaster().getDevicesOpen()));
    }

    @Test
    public void devicesAreLookedUpInQuickSetsList() throws Exception {
        IRBlaster blaster = readyBlaster();
        // Both lookups use QuickSet's list, so device 4 is found although QRemote has no row for
        // it. Index 3 is the fourth device added, and index 4 is past the end.
        assertEquals("Disco", blaster.getDeviceById(4).Brand);
        assertNull(blaster.getDeviceById(99));
        assertEquals("DVD", blaster.getDeviceAt(3).DeviceTypeName);
        assertNull(blaster.getDeviceAt(4));
    }

    @Test
    public void functionLabelsComeFromQuickSet() throws Exception {
        IRBlaster blaster = readyBlaster();
        assertEquals("Volume Up", blaster.getFunctionLabel(1, 2));
        // Labels come back in the order of the given function ids, here 1 and then 2 of the Audio
        // device.
        assertArrayEquals(new String[]{"Power", "Mute"},
                blaster.getAllFunctionLabels(2, new int[]{1, 2}));
    }

    @Test
    public void sendIRReachesTheEmitterAndUnknownFunctionsFail() throws Exception {
        IRBlaster blaster = readyBlaster();
        assertEquals(300, blaster.getDefaultDuration());
        // Each logged line names the call, the device, the function with its label and the
        // duration. sendIRList logs one line per action, in list order.
        assertEquals(0, blaster.sendIR(new IRAction(1, 1, blaster.getDefaultDuration())));
        assertEquals(0, blaster.sendIRMacro(new IRAction(2, 2, 100)));
        assertEquals(0, blaster.sendIRList(Arrays.asList(new IRAction(1, 2, 50),
                new IRAction(2, 1, 50))));
        assertEquals(0, blaster.stopIR());
        assertEquals(Arrays.asList("sendIR device 1 function 1 (Power) for 300 ms",
                "sendIRMacro device 2 function 2 (Mute) for 100 ms",
                "sendIRList device 1 function 2 (Volume Up) for 50 ms",
                "sendIRList device 2 function 1 (Power) for 50 ms"), emitted());

        // Device 1 has only functions 1 and 2, so function 7 fails with 1 and adds no log line.
        assertEquals(1, blaster.sendIR(new IRAction(1, 7, 300)));
        assertEquals(4, emitted().size());
    }

    @Test
    public void sendIRPatternReachesTheEmitter() throws Exception {
        IRBlaster blaster = readyBlaster();
        // The pattern is logged as the frequency in Hz followed by the given durations. An empty
        // array is rejected with 1.
        assertEquals(0, blaster.sendIRPattern(38000, new int[]{9000, 4500, 560}));
        assertEquals(Arrays.asList("sendIRPattern 38000 Hz [9000, 4500, 560]"), emitted());
        assertEquals(1, blaster.sendIRPattern(38000, new int[0]));
    }

    @Test
    public void sendIrWithLearnedDataReachesTheEmitter() throws Exception {
        IRBlaster blaster = readyBlaster();
        // Only the function, the byte count and the period appear in the log. The final flag is
        // not shown.
        assertEquals(0, blaster.sendIrWithLearnedData(new byte[]{1, 2, 3}, 4, 100, true));
        assertEquals(Arrays.asList("sendIRWithLearnedData function 4, 3 bytes, period 100"),
                emitted());
    }

    @Test
    public void learningWithoutATokenIsRefusedBeforeTheService() throws Exception {
        IRBlaster blaster = readyBlaster();
        // The service's refusal is -1: 1 shows that IRBlaster refused first.
        assertFalse(blaster.isLearningSupported());
        assertNull(blaster.createDevice("TV", "Acme", "Learned TV"));
        assertEquals(1, blaster.startIrLearning());
        assertEquals(1, blaster.stopIrLearning());
        assertNull(blaster.getLearnedData());
        assertEquals(1, blaster.addLearnedIrFunction(1, "Power"));
        assertEquals(1, blaster.editIrFunctionWithLearnedData(1, 1));
        assertEquals(1, blaster.removeDeviceLearnedIrFunction(1, 1));
        assertEquals(1, blaster.testLearnedFunctionStartIr());
        assertEquals(1, blaster.testFunctionStopIr());

        // The unclosed token element makes the XML unreadable, so the token is null and learning
        // is refused just as when no token is given. This second blaster's readiness thread
        // releases its own permit, which awaitReady consumes.
        IRBlaster unreadable = new IRBlaster(mActivity, mCallback, xml("<token>")) {
        };
        awaitReady();
        assertEquals(1, unreadable.startIrLearning());
    }

    @Test
    public void learningWithATokenIsRefusedByQuickSetsActivation() throws Exception {
        assertTrue(IRBlaster.isSdkSupported(mActivity));
        // A well-formed token gets past IRBlaster's own check, so the calls reach QuickSet, whose
        // activation refuses this token with -1. getLastResultcode keeps that code.
        IRBlaster blaster = new IRBlaster(mActivity, mCallback,
                xml("<config><token>not-a-licence</token></config>")) {
        };
        awaitReady();
        assertEquals(-1, blaster.startIrLearning());
        assertEquals(-1, blaster.getLastResultcode());
        assertEquals(-1, blaster.testFunctionStopIr());
        assertNull(blaster.createDevice("TV", "Acme", "Learned TV"));
        assertNull(blaster.getLearnedData());
        assertFalse(blaster.isLearningSupported());
    }

    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }

    @Test
    public void addDeviceOpensQRemoteAndForwardsTheAddedId() throws Exception {
        IRBlaster blaster = readyBlaster();
        assertEquals(0, blaster.addDevice());
        Intent screen = shadowOf(mActivity).getNextStartedActivity();
        assertEquals("com.lge.qremote.intent.action.ADD_DEVICE", screen.getAction());
        assertTrue(screen.getBooleanExtra("openSDK", false));

        // Only the broadcast carrying RES_DEV_ID reaches newDeviceId. The one without it is
        // dropped, so the list holds just 7.
        mActivity.sendBroadcast(new Intent(IRBlaster.INTENT_ACTION_DEVICE_ADDED)
                .putExtra(IRBlaster.RES_DEV_ID, 7));
        mActivity.sendBroadcast(new Intent(IRBlaster.INTENT_ACTION_DEVICE_ADDED));
        // The receiver runs on the main looper, so the broadcasts are delivered only when it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(7), mCallback.mNewDeviceIds);
    }

    @Test
    public void deleteDeviceRemovesOnlyOpenDevices() throws Exception {
        IRBlaster blaster = readyBlaster();
        // Device 1 is in no room, so its row goes and 0 is returned. Device 2 is in room 5 and 42
        // has no row, so both give 17, "Device not deleted".
        assertEquals(0, blaster.deleteDevice(1));
        Cursor rows = mActivity.getContentResolver().query(
                QRemoteSettingsContract.DevicesColumns.CONTENT_URI_NO_ROOM, null,
                "device_id = ?", new String[]{"1"}, null);
        assertEquals(0, rows.getCount());
        rows.close();
        assertEquals(17, blaster.deleteDevice(2));
        assertEquals(17, blaster.deleteDevice(42));
    }

    @Test
    public void resultCodesAreKeptAndExplained() throws Exception {
        IRBlaster blaster = readyBlaster();
        // Device 99 is unknown, so the send fails and getLastResultcode keeps 1.
        blaster.sendIR(new IRAction(99, 1, 300));
        assertEquals(1, blaster.getLastResultcode());
        assertEquals("Success", blaster.getResultCodeString(0));
        assertEquals("Device not deleted", blaster.getResultCodeString(17));
        assertTrue(blaster.getResultCodeString(42).startsWith("Unknown"));
        assertEquals(6, ResultCodeConverter.matchToExternalResultCode(6));
        assertEquals(1, ResultCodeConverter.matchToExternalResultCode(42));
    }

    @Test
    public void aLostControlServiceIsBoundAgain() throws Exception {
        IRBlaster blaster = readyBlaster();
        // Reports the control service as lost. Until it is bound again, sends fail with 1 and
        // lookups give null. awaitReady then waits for the second ready report, after which
        // sending works again.
        blaster.mControlServiceConnection.onServiceDisconnected(
                new ComponentName(QuickSetHost.QUICKSET_PACKAGE, "com.uei.control.Service"));
        assertEquals(1, blaster.sendIR(new IRAction(1, 1, 300)));
        assertEquals(1, blaster.sendIRPattern(38000, new int[]{9000, 4500, 560}));
        assertNull(blaster.getDeviceById(4));
        awaitReady();
        assertEquals(0, blaster.sendIR(new IRAction(1, 1, 300)));
    }

    @Test
    public void closeUnbindsAndStopsForwardingBroadcasts() throws Exception {
        IRBlaster blaster = readyBlaster();
        // close is expected to unbind both connections and unregister the receiver, so the later
        // broadcast reaches no callback.
        blaster.close();
        assertEquals(2,
                shadowOf(mActivity.getApplication()).getUnboundServiceConnections().size());
        mActivity.sendBroadcast(new Intent(IRBlaster.INTENT_ACTION_DEVICE_ADDED)
                .putExtra(IRBlaster.RES_DEV_ID, 7));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mCallback.mNewDeviceIds.isEmpty());
    }
}
