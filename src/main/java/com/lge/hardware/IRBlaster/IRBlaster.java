package com.lge.hardware.IRBlaster;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.Html;
import android.util.Log;

import com.lge.qremote.settings.provider.QRemoteSettingsContract;
import com.uei.control.IControl;
import com.uei.control.IControlCallback;
import com.uei.control.ILearnIRStatusCallback;
import com.uei.control.ISetup;
import com.uei.control.ISetupReadyCallback;
import com.uei.control.LearnedIRData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Provides properties and methods to access IR blaster functionality. When the
 * object is created it binds the control and setup services and waits for them
 * to become ready.
 */
public class IRBlaster {

    /**
     * Helper variable for logging.
     */
    private static final String TAG = "IRBlaster";

    /**
     * Creates and holds cached devices.
     */
    private Device[] mDevices = null;

    /**
     * The default IR signal duration.
     */
    private final int DEFAULT_IR_DURATION = 300;

    /**
     * The max number of devices that user is allowed to have in QRemote.
     */
    private final int MAX_DEVICES_TO_STORE = 24;

    /**
     * The Android context of the running application.
     */
    protected Context mContext;

    /**
     * The control service.
     */
    protected IControl mIControl;

    /**
     * True when the control service is connected.
     */
    protected boolean mIControlConnected = false;

    /**
     * True when the control service has been initialized.
     */
    private boolean mIControlInit = false;

    /**
     * Logs the control messages, debug to be used only.
     */
    protected static boolean sLog = false;

    private static final String sQremotePckgName = "com.lge.qremote";

    @Deprecated
    public static final String IRBLASTER = "android.hardware.irblaster";

    @Deprecated
    public static final String IRBLASTER_PERM = "android.hardware.IRBLASTERpermission";
    /**
     * The blaster callback.
     */
    IRBlasterCallback mIRBlasterCallback;
    /**
     * Intent supported and broadcasted from QRemote in case device is added to
     * the database.
     */
    protected static final String INTENT_ACTION_DEVICE_ADDED = "com.lge.qremote.action.DeviceAdded";
    /**
     * Intent result device ID
     */
    protected static final String RES_DEV_ID = "openSdkDeviceId";
    /**
     * The setup service.
     */
    protected ISetup mISetup;
    /**
     * Provides the token needed for the additional setup operations.
     */
    protected MoreFuncsInitializer mMoreFuncsInitializer = null;

    /*
     * UEICONTROLPACKAGE, UEICONTROLPACKAGE_MAXQ, UEICONTROLPACKAGE_CURRENT are
     * package name of QuicksetSDK
     */
    private final static String UEICONTROLPACKAGE = "com.uei.lg.quicksetsdk";
    private final static String UEICONTROLPACKAGE_MAXQ = "com.uei.lg.quicksetsdk.maxq616";
    private final static String UEICONTROLPACKAGE_LITE = "com.uei.lg.quicksetsdk.lite";
    /**
     * Static and shared by all instances. It is set only by isSdkSupported and read when binding.
     */
    private static String UEICONTROLPACKAGE_CURRENT;

    /**
     * The class name of the control service.
     */
    private static final String UEICONTROLSERVICENAME = "com.uei.control.Service";
    /**
     * The startup services not activated by Quickset default.
     */
    private static final int QUICKSETSERVICESNOTACTIVATED = -1;
    /**
     * Result code representing invalid session validation result.
     */
    private static final int INVALID_SESSION = 6;
    /**
     * Set to true when the setup service is connected.
     */
    private boolean mISetupConnected = false;
    /**
     * Set to true when the Quickset services reported that they are ready.
     */
    private boolean mQSServicesReady = false;
    /**
     * The maximum number of retries when the session validation reports the
     * services are not ready.
     */
    private static final int MAXRETRIES = 3;
    /**
     * Session id of the app for all setup operations.
     */
    protected long mSessionId = 0;
    /**
     * True if the current session is valid.
     */
    private boolean mHasValidSession;
    /**
     * Number of retries done while validating the session.
     */
    private int mRetries = 0;
    /**
     * The last result code, initialized to failure.
     */
    protected int mLastResult = 1;
    /**
     * Broadcast receiver to receive broadcast notification after the device is
     * added. Intent action supported is
     * com.lge.qremote.action.DeviceAdded.
     */
    protected BroadcastReceiver mDeviceAddedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // -1 is the default when the extra is missing. Such broadcasts are logged and not
                // forwarded.
                int devId = intent.getIntExtra(RES_DEV_ID, -1);
                if (devId != -1) {
                    Log.i(TAG, "Broadcast received, added device ID broad = " + devId);
                    if (mIRBlasterCallback != null) {
                        mIRBlasterCallback.newDeviceId(devId);
                    } else {
                        Log.e(TAG, "IRBlasterCallback is not registered.");
                    }
                } else {
                    Log.e(TAG, "Broadcast received, wrong device ID.");
                }
            }
        }
    };
    /**
     * The control callback used to support the blaster responsiveness.
     */
    IControlCallback mIControlCallback = new IControlCallback() {
        @Override
        public void devicesChanged() throws RemoteException {
            if (sLog) {
                Log.d(TAG, " device LIst changed  IControCallback");
            }
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    /**
     * Control ServiceConnection
     */
    ServiceConnection mControlServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The rebind is issued first and the fields are cleared afterwards. This is safe
            // because disconnect and connect callbacks are both delivered on the main thread, so
            // the new onServiceConnected cannot run in between.
            handleServicesDisconnected();
            if (sLog) {
                Log.d(TAG, "IControl disconnected");
            }
            mIControl = null;
            mIControlConnected = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (sLog) {
                Log.d(TAG, "IControl Connected");
            }
            mIControl = new IControl(service);
            mIControlConnected = true;
            try {
                mIControl.registerCallback(mIControlCallback);
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage());
                e.printStackTrace();
            }
        }
    };
    /**
     * Setup service connection
     */
    private ServiceConnection mSetupServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (sLog) {
                Log.d(TAG, "ISetup disconnected.");
            }
            mISetupConnected = false;
            mQSServicesReady = false;
            mISetup = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (sLog) {
                Log.d(TAG, "Connect setup service...");
            }
            try {
                // mISetup must be set before getSession. getSession goes through hasValidSession,
                // which would rebind instead of fetching a session while mISetup is null.
                mISetup = new ISetup(service);
                mISetupConnected = true;
                mSessionId = getSession();
                mLastResult = getLastResultCodeSetup();
                if (sLog) {
                    Log.i(TAG, "Setup service session ID obtained [" + mSessionId + "].");
                }

                mISetup.registerSetupReadyCallback(mIServicesReadyCallback);
                if (sLog) {
                    Log.d(TAG, "HW ready callback registered.");
                }
            } catch (Exception e) {
                if (sLog) {
                    Log.d(TAG, e.toString());
                }
            }
            initServices();
        }
    };
    /**
     * The setup services ready callback.
     */
    private ISetupReadyCallback mIServicesReadyCallback = new ISetupReadyCallback.Stub() {
        @Override
        public void QSSetupIsReady(int statusCode) {
            try {
                if (sLog) {
                    Log.d(TAG, "QS SDK Services callback: StatusCode = " + statusCode);
                }
                // This is a one-shot handler. It activates the services, marks them ready and
                // unregisters itself, so a later ready event is not delivered here again.
                boolean result = activateQuicksetService();
                mLastResult = getLastResultCodeSetup();
                if (sLog) {
                    Log.d(TAG, "Activate quicksetservices " + result + " : " + mLastResult);
                }
                mQSServicesReady = true;
                if (sLog) {
                    Log.d(TAG, "Unregistering ISetupReadyCallback...");
                }
                mISetup.unregisterSetupReadyCallback(mIServicesReadyCallback);
                if (sLog) {
                    Log.d(TAG, "HW ready callback unregistered.");
                }
                // The ready callback is sent only when both bindings are up. If the control
                // service connects later, the polling thread of startInitializationCheck reports
                // readiness.
                if (mISetupConnected && mIControlConnected && mQSServicesReady) {
                    mIRBlasterCallback.IRBlasterReady();
                    if (sLog) {
                        Log.i(TAG, "Blaster ready callback dispatched.");
                    }
                }
            } catch (Exception e) {
                // A null mIRBlasterCallback, for example after close, ends up here instead of
                // escaping into the binder thread.
                e.printStackTrace();
            }
        }
    };

    ILearnIRStatusCallback mILearnIRStatusCallback = new ILearnIRStatusCallback.Stub() {

        @Override
        public void learnIRReady(int statusCode) throws RemoteException {
        }

        @Override
        public void learnIRCompleted(int statusCode) throws RemoteException {
            if (sLog) {
                Log.d(TAG, "learnIRCompleted  ReadyCallback...");
            }
            mIRBlasterCallback.learnIRCompleted(statusCode);
        }
    };

    /**
     * Default constructor.
     */
    @Deprecated
    public IRBlaster() {
        // This constructor leaves mContext null and binds nothing. Methods that use the context or
        // the services do not work on such an instance.
        Log.d(TAG, "IRBlaster()");
    }

    /**
     * Creates the blaster and prepares its internal resources.
     *
     * @param context  app context
     * @param callback the IR blaster callback to report if the blaster is ready to send
     *                 requests.
     */
    protected IRBlaster(Context context, IRBlasterCallback callback) {
        if (sLog) {
            Log.d(TAG, "IRBlaster(context, callback)");
        }
        mContext = context;
        mMoreFuncsInitializer = new MoreFuncsInitializer();
        prepareInternals(callback);
    }

    /**
     * Creates the blaster and prepares its internal resources.
     *
     * @param context  app context
     * @param callback the IR blaster callback to report if the blaster is ready to send
     *                 requests.
     * @param xmlFile  the configuration stream for the additional functionality.
     */
    protected IRBlaster(Context context, IRBlasterCallback callback, InputStream xmlFile) {
        if (sLog) {
            Log.d(TAG, "IRBlaster(context, callback)");
        }
        mContext = context;
        mMoreFuncsInitializer = new MoreFuncsInitializer(xmlFile);
        prepareInternals(callback);
    }

    /**
     * Prepares internal resources for working with the library.
     *
     * @param callback the internal callback
     */
    protected void prepareInternals(IRBlasterCallback callback) {
        // The callback is stored before binding, because the connection callbacks and the polling
        // thread dispatch to it.
        registerIRBlasterReadyCallback(callback);
        bindServices(mContext);
        startInitializationCheck();
        // register receiver to intercept newly added device after addDevice
        // action
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(INTENT_ACTION_DEVICE_ADDED);
        // The receiver is unregistered in close, so close must be called once for every instance
        // built with a context.
        mContext.registerReceiver(mDeviceAddedReceiver, intentFilter);
    }

    /**
     * Creates a new instance to be used with the library if the SDK is
     * supported on this device.
     *
     * @param context  the context
     * @param callback the IR blaster callback
     * @return the new instance, or null if the SDK is not supported
     */
    public static IRBlaster getIRBlaster(Context context, IRBlasterCallback callback) {
        if (isSdkSupported(context)) {
            return new IRBlaster(context, callback);
        } else {
            return null;
        }
    }

    /**
     * Gets the default duration of an IR signal when the caller is not aware of
     * it.
     *
     * @return the default duration of an IR signal
     */
    public int getDefaultDuration() {
        return DEFAULT_IR_DURATION;
    }

    /**
     * Fetches the devices known to both QRemote and the control service,
     * excluding flexible devices.
     *
     * @return the device[]
     * @throws RemoteException the remote exception
     */
    public Device[] getDevices() throws RemoteException {
        ArrayList<Integer> deviceIds = null;
        if (hasValidControl()) {
            ContentResolver contentResolver = mContext.getContentResolver();
            // Only non-Flexible rows are read here. The result is the intersection of QRemote's
            // table and the control service's list, so devices known to only one side are left
            // out.
            Cursor cursor = contentResolver.query(
                    QRemoteSettingsContract.DevicesColumns.CONTENT_URI_NO_ROOM, new String[]{
                            "device_id",
                            "room_key"}, "device_type_name <> 'Flexible'",
                    null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    deviceIds = new ArrayList<Integer>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        deviceIds.add(cursor.getInt(cursor
                                .getColumnIndex("device_id")));
                    }
                } else {
                    if (sLog) {
                        Log.d(TAG, "There are no items in the tblDevices.");
                    }
                    // Returns null for an empty table, no control or an empty service list. It
                    // returns an empty array when both lists exist but share no id.
                    return null;
                }
                if (sLog) {
                    Log.d(TAG, "getDevices of control.");
                }
                com.uei.control.Device[] devices = mIControl.getDevices();
                mLastResult = getLastResultCodeControl();
                if (devices != null && devices.length > 0) {
                    Device[] devExt = TypeConverter.convertDeviceArrayFromInternal(devices);
                    List<Device> results = new ArrayList<Device>();
                    for (Device d : devExt) {
                        if (d != null && deviceIds.contains(d.Id)) {
                            results.add(d);
                        }
                    }
                    if (sLog) {
                        Log.d(TAG, "Obtained devices count [" + results.size() + "].");
                    }
                    // The result is also cached in mDevices, replacing whatever getDevicesOpen
                    // stored there.
                    mDevices = new Device[results.size()];
                    mDevices = results.toArray(mDevices);
                    return mDevices;
                } else {
                    return null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            if (sLog) {
                Log.w(TAG, "getDevices failed, invalid control environment settings.");
            }
            return null;
        }
    }

    /**
     * header:Operation methods/ Returns remained devices count that can be installed
     */
    public int getRemainedDevicesCount() {
        try {
            Device[] dev = getDevices();
            if (dev == null) {
                // Flexible devices are not counted because getDevices excludes them. Example: 5
                // listed devices give 24 - 5 = 19. A RemoteException returns 0.
                return MAX_DEVICES_TO_STORE;
            }
            return (MAX_DEVICES_TO_STORE - dev.length);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Fetches the label of the specified function of the device.
     *
     * @param deviceId   the device id
     * @param functionId the function id
     * @return the function label, or null if control service isn't running
     * @throws RemoteException the remote exception
     */
    public String getFunctionLabel(int deviceId, int functionId) throws RemoteException {
        if (hasValidControl()) {
            String result = mIControl.getFunctionLabelByDevice(deviceId, functionId);
            mLastResult = getLastResultCodeControl();
            return result;
        } else {
            return null;
        }
    }

    /**
     * Fetches all the labels for the functions of a specific device id.
     *
     * @param deviceId    the device id
     * @param functionIds the function ids
     * @return the all function labels, or null if control service isn't running
     * @throws RemoteException the remote exception
     */
    public String[] getAllFunctionLabels(int deviceId, int[] functionIds)
            throws RemoteException {
        if (hasValidControl()) {
            String[] result = mIControl.getAllFunctionLabelsByDevice(deviceId, functionIds);
            mLastResult = getLastResultCodeControl();
            return result;
        } else {
            return null;
        }
    }

    /**
     * Sends an IR signal described by the carrier frequency and pattern. If the
     * client is not aware of pattern and carrier frequency, use sendIR.
     *
     * @param carrierFrequency the carrier frequency
     * @param pattern          the pattern
     * @return the result code
     * @see #sendIR(IRAction)
     */
    public int sendIRPattern(int carrierFrequency, int[] pattern) {
        mLastResult = 1;
        try {
            if (hasValidControl()) {
                int ret = mIControl.sendIRPattern(carrierFrequency, pattern);
                // The raw control-service code is converted to the external ResultCode set before
                // it is stored and logged.
                mLastResult = ResultCodeConverter.matchToExternalResultCode(ret);
            }
            Log.d(TAG, "Send IR Pattern: " + mLastResult + " - " + ResultCode.getString(mLastResult));
        } catch (RemoteException e) {
            mLastResult = 1;
            e.printStackTrace();
        }
        return mLastResult;
    }

    /**
     * Sends the infrared signal of the given IR action.
     *
     * @param irAction the ir action
     * @return the result code, zero if passed, non zero if failed. Refer to
     * {@link ResultCode}
     */
    public int sendIR(IRAction irAction) {
        // Starting at 1 means the method returns 1 when the control binding is missing, without
        // calling the service.
        mLastResult = 1;
        try {
            if (hasValidControl()) {
                mLastResult = mIControl.sendIR(TypeConverter.convertIrActionToInternal(irAction));
                mLastResult = ResultCodeConverter.matchToExternalResultCode(mLastResult);
            }
            if (sLog)
                Log.d(TAG, "IR sent, result: " + getResultCodeString(mLastResult));
        } catch (RemoteException ex) {
            ex.printStackTrace();
            Log.e(TAG, "Send IR failed: " + ex.getMessage());
        }
        return mLastResult;
    }

    /**
     * Sends the infrared signal of the given IR action as a macro.
     *
     * @param irAction the ir action
     * @return the result code, zero if passed, non zero if failed. Refer to
     * {@link ResultCode}
     */
    public int sendIRMacro(IRAction irAction) {
        mLastResult = 1;
        try {
            if (hasValidControl()) {
                mLastResult = mIControl.sendIRMacro(TypeConverter.convertIrActionToInternal(irAction));
                mLastResult = ResultCodeConverter.matchToExternalResultCode(mLastResult);
            }
            if (sLog)
                Log.d(TAG, "IR sent, result: " + getResultCodeString(mLastResult));
        } catch (RemoteException ex) {
            ex.printStackTrace();
            Log.e(TAG, "Send IR failed: " + ex.getMessage());
        }
        return mLastResult;
    }

    /**
     * Sends the infrared signals for the given list of IR actions.
     *
     * @param irActionList the list of actions
     * @return the result code, zero if passed, non zero if failed. Refer to
     * {@link ResultCode}
     */
    public int sendIRList(List<IRAction> irActionList) {
        mLastResult = 1;
        try {
            if (hasValidControl()) {
                mLastResult = mIControl.sendIRList(TypeConverter.convertIrActionListToInternal(irActionList));
                mLastResult = ResultCodeConverter.matchToExternalResultCode(mLastResult);
            }
            if (sLog)
                Log.d(TAG, "IR sent, result: " + getResultCodeString(mLastResult));
        } catch (RemoteException ex) {
            ex.printStackTrace();
            Log.e(TAG, "Send IR failed: " + ex.getMessage());
        }
        return mLastResult;
    }

    /**
     * Stops sending of the IR signal.
     *
     * @return the result code, zero if passed, non zero if failed. Refer to
     * {@link ResultCode}
     */
    public int stopIR() {
        mLastResult = 1;
        try {
            if (hasValidControl()) {
                mLastResult = mIControl.stopIR();
                mLastResult = ResultCodeConverter.matchToExternalResultCode(mLastResult);
            }
            if (sLog)
                Log.d(TAG, "IR stopped, result: " + getResultCodeString(mLastResult));
        } catch (RemoteException ex) {
            ex.printStackTrace();
            Log.e(TAG, "Stop IR failed: " + ex.getMessage());
        }
        return mLastResult;
    }

    /**
     * Test Learned function to start the IR signal.
     *
     * @return the Program result, 0 if all was ok, other value incase of error
     * . Refer to {@link ResultCode}
     */
    public int testLearnedFunctionStartIr() {
        mLastResult = 1;
        try {
            if (hasValidSession()) {
                // Setup-service results are returned as the service gives them. Only
                // control-service results go through ResultCodeConverter.
                return mLastResult = mISetup.testLearnedFunctionStartIR(mSessionId,
                        mMoreFuncsInitializer.getMoreFuncsToken());
            }

        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return mLastResult;
    }

    /**
     * Stops the IR of the previous test operation.
     *
     * @return the result code of the program
     */
    public int testFunctionStopIr() {
        mLastResult = 1;
        try {
            if (hasValidSession()) {
                mLastResult = mISetup.testFunctionStopIR(mSessionId, mMoreFuncsInitializer
                        .getMoreFuncsToken());
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return mLastResult;
    }

    /**
     * Create device.
     *
     * @param deviceType the device type
     * @param brand the brand
     * @param label the label
     * @return the device
     */
    public Device createDevice(String deviceType, String brand, String label) {
        try {
            if (hasValidSession()) {
                com.uei.control.Device dev = mISetup.createDevice(mSessionId,
                        mMoreFuncsInitializer.getMoreFuncsToken(), deviceType, brand, label);
                mLastResult = getLastResultCodeSetup();
                // The QRemote row is inserted only for a device with a real id. The converted
                // device is returned whether or not the insert ran.
                if (dev != null && dev.Id != -1) {
                    Uri result = QRemoteSettingsContract.Devices.insertDevice(mContext, dev.Id,
                            label, deviceType, brand, false, false, -1);
                    if (result != null) {
                        Log.i(TAG, "New device [" + dev.Id + "] was inserted in DB.");
                    }
                } else {
                    Log
                            .w(
                                    TAG,
                                    "Problem to create a device for learning, the device is null or its ID is invalid.");
                }
                return TypeConverter.convertDeviceFromInternal(dev);
            } else {
                return null;
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
            mLastResult = 1;
            return null;
        }
    }

    /**
     * Return false if pro services are not supported, on all other cases true
     *
     * @return true, if is learning supported
     */
    public boolean isLearningSupported() {
        boolean result = false;
        try {
            if (hasValidSession()) {
                result = mISetup.isLearningSupported();
                mLastResult = getLastResultCodeSetup();
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
            mLastResult = 1;
        }
        return result;
    }

    /**
     * Register learnIRStatusCallback callback.
     *
     * @throws RemoteException the remote exception
     */
    protected void registerLearnIrStatusCallback() throws RemoteException {
        if (hasValidSession()) {
            mISetup.registerLearnIRStatusCallback(mILearnIRStatusCallback);
        }
    }

    /**
     * For the given device and function ID, removes a learned IR function.
     *
     * @param deviceId   the device id
     * @param functionId the function id
     * @return Program result, 0 if all was ok, other value incase of error.
     *         Refer to {@link ResultCode}
     */
    public int removeDeviceLearnedIrFunction(int deviceId, int functionId) {
        mLastResult = 1;
        try {
            if (hasValidSession()) {
                mLastResult = mISetup.removeDeviceLearnedIRFunction(mSessionId,
                        mMoreFuncsInitializer.getMoreFuncsToken(), deviceId, functionId);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return mLastResult;
    }

    /**
     * Edit the IR function with learned data.
     *
     * @param devId the device Id to save the learned IR
     * @param actId the action Id to save the learned IR
     * @return the result code
     */
    public int editIrFunctionWithLearnedData(int devId, int actId) {
        mLastResult = 1;
        try {
            if (hasValidSession()) {
                mLastResult = mISetup.editIRFunctionWithLearnedData(mSessionId,
                        mMoreFuncsInitializer.getMoreFuncsToken(), devId, actId);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }

        return mLastResult;
    }

    /**
     * Creates a new learned IR function for the given device.
     *
     * @param deviceId the device id
     * @param label    the label
     * @return the function Id, or the failure result code if the session is
     * not valid. Refer to {@link ResultCode}
     * @throws RemoteException the remote exception
     */
    public int addLearnedIrFunction(int deviceId, String label) throws RemoteException {
        if (hasValidSession()) {
            // On success this returns a function id, not a result code. Only the invalid-session
            // path returns 1, and the service's own result is kept in mLastResult.
            int result = mISetup.addLearnedIRFunction(mSessionId, mMoreFuncsInitializer
                    .getMoreFuncsToken(), deviceId, label);
            mLastResult = getLastResultCodeSetup();
            return result;
        } else {
            mLastResult = 1;
            return mLastResult;
        }
    }

    /**
     * Stops the IR learning process.
     *
     * @return the closing result code
     */
    public int stopIrLearning() {
        mLastResult = 1;
        try {
            if (hasValidSession()) {
                mLastResult = mISetup
                        .stopIRLearning(mSessionId, mMoreFuncsInitializer.getMoreFuncsToken());
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return mLastResult;
    }

    /**
     * Starts the IR learning process.
     *
     * @return the opening result code
     */
    public int startIrLearning() {
        mLastResult = 1;
        try {
            if (hasValidSession()) {
                mLastResult = mISetup
                        .startIRLearning(mSessionId, mMoreFuncsInitializer.getMoreFuncsToken());
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return mLastResult;
    }

    /**
     * Send IR with learned data.
     *
     * @param learnedData the learned data
     * @param function_id the function ID
     * @param irPeriod    the IR period
     * @param blocking    the blocking
     * @return the result code
     */
    public int sendIrWithLearnedData(byte[] learnedData, int function_id, int irPeriod, boolean blocking) {
        mLastResult = 1;
        try {
            if (hasValidControl()) {
                mLastResult = mIControl.sendIRWithLearnedData(learnedData, function_id, irPeriod, blocking);
                mLastResult = ResultCodeConverter.matchToExternalResultCode(mLastResult);
            }
            if (sLog)
                Log.d(TAG, "send IR with learned data, result: " + getResultCodeString(mLastResult));
        } catch (RemoteException ex) {
            ex.printStackTrace();
            Log.e(TAG, "send IR with learned data failed: " + ex.getMessage());
        }
        return mLastResult;
    }

    /**
     * Gets the learned IR data.
     *
     * @return the learned IR data
     */
    public LearnedIrData getLearnedData() {
        try {
            if (hasValidSession()) {
                LearnedIRData learnedData = mISetup.getLearnedData(mSessionId,
                        mMoreFuncsInitializer.getMoreFuncsToken());
                mLastResult = getLastResultCodeSetup();
                return TypeConverter.convertLearnedIrDataFromInternal(learnedData);
            } else {
                return null;
            }
        } catch (RemoteException ex) {
            mLastResult = 1;
            Log.e(TAG, "get learned IR data failed: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Gets a device object by the specified device id.
     *
     * @param id the device id
     * @return the Device by the specified id or null, if no devices in QRemote
     * database or information doesn't exist.
     */
    public Device getDeviceById(int id) {
        com.uei.control.Device[] dev = null;
        try {
            // This reads the control service's full list, unfiltered by the QRemote table. It
            // returns null both for an unknown id and for an empty list, and logs only the empty
            // case.
            if (hasValidControl()) {
                dev = mIControl.getDevices();
                mLastResult = getLastResultCodeControl();
            }
        } catch (RemoteException ex) {
            mLastResult = 1;
            ex.printStackTrace();
            return null;
        }
        if (dev != null && dev.length > 0) {
            Device[] devices = TypeConverter.convertDeviceArrayFromInternal(dev);
            for (Device d : devices) {
                if (d != null && d.Id == id) {
                    if (sLog) {
                        Log.d(TAG, "Success getDeviceById(): ID [" + d.Id + "].");
                    }
                    return d;
                }
            }
            return null;
        }
        Log.i(TAG, "The device list is empty.");
        return null;
    }

    /**
     * Gets a device object by the specified device position in the list.
     *
     * @param position the device position in the list
     * @return the Device by the specified position or null.
     */
    public Device getDeviceAt(int position) {
        try {
            if (hasValidControl()) {
                // position indexes the control service's own list, not the filtered arrays from
                // getDevices or getDevicesOpen.
                Device device =
                        TypeConverter.convertDeviceFromInternal(mIControl.getDeviceAt(position));
                mLastResult = getLastResultCodeControl();
                return device;
            } else {
                return null;
            }
        } catch (RemoteException ex) {
            mLastResult = 1;
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * header:The method for MDM/ Fetches the list of all open devices inside QRemote
     */
    public Device[] getDevicesOpen() {
        ArrayList<Integer> deviceIds = null;
        ArrayList<Integer> deviceRoomsIds = null;
        if (hasValidControl()) {
            ContentResolver contentResolver = mContext.getContentResolver();
            Cursor cursor = contentResolver.query(
                    QRemoteSettingsContract.DevicesColumns.CONTENT_URI_NO_ROOM, new String[]{
                            "device_id",
                            "room_key"}, null,
                    null, null);
            try {
                // Unlike getDevices, this query has no Flexible filter. The two lists are filled
                // row by row, so the same index pairs a device id with its room key.
                if (cursor != null && cursor.getCount() > 0) {
                    deviceIds = new ArrayList<Integer>(cursor.getCount());
                    deviceRoomsIds = new ArrayList<Integer>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        deviceIds.add(cursor.getInt(cursor
                                .getColumnIndex("device_id")));
                        deviceRoomsIds
                                .add(cursor
                                        .getInt(cursor
                                                .getColumnIndex("room_key")));
                    }
                } else {
                    if (sLog) {
                        Log.d(TAG, "There are no items in the tblDevices.");
                    }
                    return null;
                }
                com.uei.control.Device[] devices = null;
                try {
                    devices = mIControl.getDevices();
                    mLastResult = getLastResultCodeControl();
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                    mLastResult = 1;
                }
                if (devices != null) {
                    List<Device> results = new ArrayList<Device>();
                    for (com.uei.control.Device d : devices) {
                        // only devices that are not assigned to a room
                        if (d != null && deviceIds.contains(d.Id)
                                && deviceRoomsIds.get(deviceIds.indexOf(d.Id)) == -1) {
                            results.add(TypeConverter.convertDeviceFromInternal(d));
                        }
                    }
                    if (sLog) {
                        Log.d(TAG, "Obtained devices count [" + results.size() + "].");
                    }
                    mDevices = new Device[results.size()];
                    mDevices = results.toArray(mDevices);
                    return mDevices;
                } else {
                    return null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            Log
                    .w(TAG,
                            "getDevices failed, invalid settings of the control environment.");
            return null;
        }
    }

    /**
     * Parses the result code to text.
     *
     * @param resultcode the resultcode
     * @return the result code string
     */
    public String getResultCodeString(int resultcode) {
        return ResultCode.getString(resultcode);
    }

    /**
     * Gets the last operation result code. If zero, means success, other value:
     * non zero incase of error details. Refer to {@link ResultCode}.
     *
     * @return the last result code
     */
    public int getLastResultcode() {
        return mLastResult;
    }

    /**
     * Get the result code from the IControl service.
     *
     * @return the last result code from the control service.
     */
    protected int getLastResultCodeControl() {
        // 1 is returned when there is no control binding or the remote call fails, so a failure to
        // read the code looks like a failed operation.
        int res = 1;
        try {
            if (hasValidControl()) {
                res = mIControl.getLastResultcode();
                res = ResultCodeConverter.matchToExternalResultCode(res);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
            Log.e(TAG, "getLastResultcode() failed: " + ex.getMessage());
        }
        return res;
    }

    /**
     * Gets the last result code from the ISetup service.
     *
     * @return the last result code from the setup service.
     */
    protected int getLastResultCodeSetup() {
        // This returns 1 when the session check fails, and the session check may itself throw.
        int res = 1;
        try {
            if (hasValidSession()) {
                res = mISetup.getLastResultcode();
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Releases the resources when the library is not used anymore, i.e. before
     * exiting the app. Further usage of this instance after calling it may
     * return unexpected results.
     */
    public void close() {
        try {
            if (mIControl != null) {
                // Callbacks are unregistered before unbinding because this needs the live binders.
                // All three share one try, so an exception from the session check skips the
                // unregisters after it.
                unregisterCallback(mIControlCallback);
            }
            if (mISetup != null) {
                unregisterSetupReadyCallback(mIServicesReadyCallback);
                unregisterLearnIRStatusCallback();
            }
            if (sLog) {
                Log.d(TAG, "close()");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        unbindServices();
        unbindProServices();
        if (mContext != null) {
            mContext.unregisterReceiver(mDeviceAddedReceiver);
        }
        // After close the context and callback are null, so no method that uses them may be called
        // on this instance.
        mContext = null;
        mIRBlasterCallback = null;
    }

    /**
     * Registers a Control callback.
     *
     * @param callback the control callback.
     * @throws RemoteException the remote exception
     */
    protected void registerCallback(IControlCallback callback) throws RemoteException {
        if (hasValidControl()) {
            mIControl.registerCallback(callback);
        }
    }

    /**
     * Unregisters a control callback.
     *
     * @param callback the control callback.
     * @throws RemoteException the remote exception
     */
    protected void unregisterCallback(IControlCallback callback) throws RemoteException {
        if (hasValidControl()) {
            mIControl.unregisterCallback(callback);
        }
    }

    /**
     * Register setup ready callback.
     *
     * @param cb the cb
     * @throws RemoteException the remote exception
     */
    protected void registerSetupReadyCallback(ISetupReadyCallback cb) throws RemoteException {
        if (hasValidSession()) {
            mISetup.registerSetupReadyCallback(cb);
        }
    }

    /**
     * Unregister setup ready callback.
     *
     * @param cb the cb
     * @throws RemoteException the remote exception
     */
    protected void unregisterSetupReadyCallback(ISetupReadyCallback cb) throws RemoteException {
        if (hasValidSession()) {
            mISetup.unregisterSetupReadyCallback(cb);
        }
    }

    /**
     * Unregister learnIRStatusCallback callback.
     *
     * @throws RemoteException the remote exception
     */
    protected void unregisterLearnIRStatusCallback() throws RemoteException {
        if (hasValidSession()) {
            mISetup.unregisterLearnIRStatusCallback(mILearnIRStatusCallback);
        }
    }

    /*
     * com.lge.qremote.intent.action.ADD_DEVICE Intent do not provide with
     * result
     */
    /**
     * header:The method for MDM/ The method to add devices open
     *
     * @return the int
     */
    public int addDevice() {
        int result = 1;
        try {
            Intent intent = new Intent("com.lge.qremote.intent.action.ADD_DEVICE");
            intent.putExtra("openSDK", true);
            getmContext().startActivity(intent);
            result = 0;
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            Log.e(TAG, "Activity com.lge.qremote.intent.action.ADD_DEVICE not found");
            result = 1;
        }
        return result;
    }

    /**
     * header:The method for MDM/ The method to delete devices open
     *
     * @return 0 if the device was deleted, 17 otherwise
     */
    public int deleteDevice(int devId) {
        ArrayList<Integer> deviceIds = null;
        ArrayList<Integer> deviceRoomsIds = null;
        int result = 17;
        ContentResolver contentResolver = mContext.getContentResolver();
        Cursor cursor = contentResolver.query(
                QRemoteSettingsContract.DevicesColumns.CONTENT_URI_NO_ROOM, new String[]{
                        "device_id",
                        "room_key"}, null,
                null, null);
        if (sLog) Log.e(TAG, "DELETE DEVICE ID   ENTER   ");
        try {
            if (cursor != null && cursor.getCount() > 0) {
                deviceIds = new ArrayList<Integer>(cursor.getCount());
                deviceRoomsIds = new ArrayList<Integer>(cursor.getCount());
                while (cursor.moveToNext()) {
                    deviceIds.add(cursor.getInt(cursor
                            .getColumnIndex("device_id")));
                    deviceRoomsIds
                            .add(cursor
                                    .getInt(cursor
                                            .getColumnIndex("room_key")));
                }
            } else {
                return result;
            }
            // An id that is not in the table gives index -1. get(-1) then throws, and the outer
            // catch returns 17.
            int indexDevice = deviceIds.indexOf(devId);
            int roomKey = deviceRoomsIds.get(indexDevice);
            if (sLog) Log.e(TAG, "DELETE DEVICE ID   room   " + roomKey);
            // only devices that are not assigned to a room can be deleted
            if (roomKey == -1) {
                try {
                    QRemoteSettingsContract.Devices.deleteDevice(mContext, devId);
                    result = 0;
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    if (sLog) Log.e(TAG, "Activity com.lge.qremote.intent.action.DELETE_DEVICE not found");
                    result = 17;
                }
            } else {
                result = 17;
            }
        } catch (Exception e) {
            return 17;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Checks that QRemote is installed and enabled and that a QuickSet SDK
     * package is available, remembering which one to bind.
     *
     * @param context the context
     * @return true, if the SDK is supported
     */
    public static boolean isSdkSupported(Context context) {
        boolean resultSDK = false;
        boolean resultSDK_max = false;
        boolean resultSDK_lite = false;

        // QRemote is checked before any SDK package. A missing app asks the update service to
        // download it, and a disabled one asks it to enable it. Both cases return false without
        // looking for an SDK.
        if (!isInstalledApp(context, sQremotePckgName)) {
            Intent intent = new Intent("com.lge.appbox.commonservice.update");
            intent.putExtra("packagename", sQremotePckgName);
            intent.putExtra("type", "download");
            startUpdateService(context, intent);
            return false;
        } else if (isDisabledApp(context, sQremotePckgName)) {
            Intent intent = new Intent("com.lge.appbox.commonservice.update");
            intent.putExtra("packagename", sQremotePckgName);
            intent.putExtra("type", "enable");
            startUpdateService(context, intent);
            return false;
        }

        try {
            context.getPackageManager().getPackageInfo(UEICONTROLPACKAGE, PackageManager.GET_ACTIVITIES);
            resultSDK = true;
            UEICONTROLPACKAGE_CURRENT = UEICONTROLPACKAGE;
        } catch (PackageManager.NameNotFoundException e) {
            resultSDK = false;
            e.printStackTrace();
            if (sLog)
                Log.d(TAG, "services UEICONTROLPACKAGE not available");
        }
        try {
            context.getPackageManager().getPackageInfo(UEICONTROLPACKAGE_MAXQ, PackageManager.GET_ACTIVITIES);
            resultSDK_max = true;
            // The three lookups run in order and each success overwrites the static package. When
            // several are installed, the last one found wins: lite over maxq616 over the plain
            // SDK. Example: if the plain SDK and maxq616 are both present, maxq616 is bound.
            UEICONTROLPACKAGE_CURRENT = UEICONTROLPACKAGE_MAXQ;
        } catch (PackageManager.NameNotFoundException e) {
            resultSDK_max = false;
            e.printStackTrace();
            if (sLog)
                Log.d(TAG, "services UEICONTROLPACKAGE_MAXQ not available");
        }
        try {
            context.getPackageManager().getPackageInfo(UEICONTROLPACKAGE_LITE, PackageManager.GET_ACTIVITIES);
            resultSDK_lite = true;
            UEICONTROLPACKAGE_CURRENT = UEICONTROLPACKAGE_LITE;
        } catch (PackageManager.NameNotFoundException e) {
            resultSDK_lite = false;
            e.printStackTrace();
            if (sLog)
                Log.d(TAG, "services UEICONTROLPACKAGE_LITE not available");
        }

        if (resultSDK == false && resultSDK_max == false && resultSDK_lite ==false) {
            String deviceModel = Build.MODEL;
            // The dialog is built and shown with the caller's context. This method must therefore
            // be called from a context and thread that can show a dialog when no SDK package is
            // found.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            alertDialogBuilder.setTitle(deviceModel);
            alertDialogBuilder
                    .setMessage(Html.fromHtml("<b>QuickSetSDK is not installed</b>"))
                    .setCancelable(false)
                    .setPositiveButton(Html.fromHtml("<b>OK</b>"),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        
        if (resultSDK == true || resultSDK_max == true || resultSDK_lite ==true) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Registers an IRBlaster callback.
     *
     * @param callback the IR blaster callback
     */
    public void registerIRBlasterReadyCallback(IRBlasterCallback callback) {
        mIRBlasterCallback = callback;
    }

    /**
     * Obtains the session ID from the setup service.
     *
     * @return the session id.
     * @throws RemoteException the remote exception
     */
    protected long getSession() throws RemoteException {
        if (hasValidSession()) {
            return mISetup.getSession();
        } else {
            // 0 is returned when no valid session exists. hasValidSession treats a renewed id of 0
            // as not ready.
            return 0;
        }
    }

    /**
     * Gets the context.
     *
     * @return the context
     */
    @Deprecated
    public Context getmContext() {
        return mContext;
    }

    /**
     * Sets the context.
     *
     * @param mContext the new context
     */
    @Deprecated
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    @Deprecated
    public static String getUeicontrolpackage() {
        return UEICONTROLPACKAGE_CURRENT;
    }

    @Deprecated
    public static String getUeicontrolservicename() {
        return UEICONTROLSERVICENAME;
    }

    /**
     * Returns the Quickset package name found on the actual device.
     *
     * @return the Quickset package
     */
    protected static String getUeiControlPackage() {
        return UEICONTROLPACKAGE_CURRENT;
    }

    /**
     * Returns the Quickset control service name.
     *
     * @return the Quickset control service name
     */
    protected static String getUeiControlServiceName() {
        return UEICONTROLSERVICENAME;
    }

    /**
     * Method to connect to the control and setup services.
     */
    protected void bindServices(Context context) {
        mIControl = null;
        Intent it = new Intent("com.uei.control.IControl");
        // Both bindings name the same service class. They differ only by intent action, and that
        // is enough for Android to keep them as two separate bindings with separate connections.
        it.setClassName(getUeiControlPackage(), getUeiControlServiceName());
        // getUeiControlPackage is the static package picked by isSdkSupported, so that check must
        // have run before any instance binds. getIRBlaster ensures this; the protected
        // constructors do not.
        context.bindService(it, mControlServiceConnection, Context.BIND_AUTO_CREATE);
        mISetup = null;
        Intent it2 = new Intent("com.uei.control.ISetup");
        it2.setClassName(getUeiControlPackage(), getUeiControlServiceName());
        context.bindService(it2, mSetupServiceConnection, Context.BIND_AUTO_CREATE);
        if (sLog) {
            Log.d(TAG, "IRBlaster bindServices() ");
        }
    }

    /**
     * Method to disconnect the control service.
     */
    protected void unbindServices() {
        if (sLog) {
            Log.d(TAG, "IRBlaster unbind control services...");
        }
        mContext.unbindService(mControlServiceConnection);
        mIControlConnected = false;
        mIControl = null;
    }

    /**
     * Method to disconnect the setup service.
     */
    protected void unbindProServices() {
        if (sLog) {
            Log.d(TAG, "IRBlaster unbind setup services...");
        }
        mContext.unbindService(mSetupServiceConnection);
        mISetupConnected = false;
        mISetup = null;
    }

    /**
     * Handle the disconnection of the services. Try to recreate the services
     * again.
     */
    private void handleServicesDisconnected() {
        bindServices(mContext);
        startInitializationCheck();
    }

    /**
     * Looks in a separate thread to determine if the connected services are
     * initialized.
     */
    private void startInitializationCheck() {
        Thread initThread = new Thread() {
            @Override
            public void run() {
                // Runs off the main thread so that the service connection callbacks, which arrive
                // on the main thread, can set the flags this loop polls. It polls every 50 ms for
                // up to 10000 ms. If not everything becomes ready in that time, the thread ends
                // without calling IRBlasterReady.
                long wait = System.currentTimeMillis();
                boolean app_installed = false;
                try {
                    PackageManager pm = mContext.getPackageManager();
                    pm.getPackageInfo(getUeiControlPackage(), PackageManager.GET_ACTIVITIES);
                    app_installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    app_installed = false;
                }
                if (app_installed) {
                    try {
                        while ((System.currentTimeMillis() - wait) < 10000) {
                            if (sLog) {
                                Log.d(TAG, "Setup service ready [" + mQSServicesReady + "] and "
                                        + "connected [" + mISetupConnected + "].");
                                Log.d(TAG, "Control service connected [" + mIControlConnected
                                        + "] and" + " initialized [" + mIControlInit + "].");
                            }
                            // stopIR doubles as a probe. It returns 0 only when the control
                            // service answers, and that marks the control side initialized. It
                            // also overwrites mLastResult on every pass.
                            int stoppedResult = stopIR();
                            if (stoppedResult == 0) {
                                mIControlInit = true;
                            }
                            if (mISetupConnected && mIControlConnected && mQSServicesReady
                                    && mIControlInit) {
                                // IRBlasterReady can also be reached from QSSetupIsReady and
                                // initServices. The callback may therefore run more than once for
                                // the same binding.
                                mIRBlasterCallback.IRBlasterReady();
                                return;
                            }
                            Thread.sleep(50);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (sLog)
                        Log.e(TAG, "No IR blaster SDK found.");
                }
            }
        };
        initThread.start();
    }

    /**
     * Activates the Quickset services.
     *
     * @return true, if successful
     */
    private boolean activateQuicksetService() {
        boolean result = false;
        try {
            if (hasValidSession()) {
                result = mISetup.activateQuicksetService(mMoreFuncsInitializer.getMoreFuncsToken());
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Checks if the setup service has a valid session. If the session has
     * expired then it tries to obtain a new session.
     *
     * @return true, if successful
     * @throws RemoteException the remote exception
     */
    protected boolean hasValidSession() throws RemoteException {
        // Every setup-service operation goes through here. It can block, rebind or throw, not just
        // answer. getLastResultCodeSetup and getSession call it too, so one setup operation
        // usually validates the session twice.
        mHasValidSession = false;
        if (sLog) {
            Log.d(TAG, "has ValidSession() start");
        }
        if (mMoreFuncsInitializer == null) {
            mMoreFuncsInitializer = new MoreFuncsInitializer();
        }
        // Without a token from MoreFuncsInitializer, every setup call returns false here without
        // contacting the service.
        if (mMoreFuncsInitializer == null || mMoreFuncsInitializer.getMoreFuncsToken() == null) {
            if (sLog) Log.w(TAG,
                    "Additional functionalities are not initialized to support setup operations.");
            return mHasValidSession;
        } else if (mISetup == null) {
            // With no setup binder, this starts a new bind and another readiness thread. Each
            // setup call made while disconnected does this again.
            handleServicesDisconnected();
            return false;
        } else {
            int resultSession = mISetup.validateSession(mSessionId);
            if (resultSession != 0) {
                if (sLog) {
                    Log.e(TAG, "Invalid session result: " + resultSession);
                }
                if (resultSession == INVALID_SESSION) {
                    if (sLog) {
                        Log.i(TAG, "Renew setup session.");
                    }
                    // Result code 6 means the session is renewed in place. A renewed id of 0 is
                    // treated as "not ready" and thrown, not returned as false.
                    mSessionId = mISetup.getSession();
                    if (mSessionId != 0) {
                        mHasValidSession = true;
                    } else {
                        throw new RemoteException("IRBlaster not ready");
                    }
                } else if (resultSession == QUICKSETSERVICESNOTACTIVATED) {
                    // After a successful activation this returns true directly, without validating
                    // the session again.
                    boolean resultactivation = activateQuicksetService();
                    if (resultactivation) {
                        if (sLog) {
                            Log.d(TAG, "Blaster activated.");
                        }
                        return true;
                    } else {
                        if (sLog) {
                            Log.e(TAG, "Failed to activate blaster. ");
                        }
                        throw new RemoteException("IRBlaster not ready");
                    }
                } else if (resultSession == 9) {
                    // services not ready yet, retry a few times
                    if (mRetries < MAXRETRIES) {
                        // Each retry sleeps one second on the calling thread and then recurses.
                        // With MAXRETRIES at 3, a caller can wait about three seconds before the
                        // exception. The counter is reset when the retries run out or the session
                        // validates.
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mRetries++;
                        return hasValidSession();
                    }
                    mRetries = 0;
                    throw new RemoteException("IRBlaster not ready");
                } else {
                    // Any other non-zero validation result is reported as an exception, not as
                    // false.
                    throw new RemoteException("IRBlaster not ready");
                }
            } else {
                mRetries = 0;
                mHasValidSession = true;
            }
        }
        return mHasValidSession;
    }

    /**
     * Starts the app-box update service that handles the intent's action by its explicit
     * component, as Android requires. Where no installed service handles it, nothing starts.
     *
     * @param context the context
     * @param intent  the update request
     */
    private static void startUpdateService(Context context, Intent intent) {
        ResolveInfo info = context.getPackageManager().resolveService(intent, 0);
        if (info != null && info.serviceInfo != null) {
            intent.setClassName(info.serviceInfo.packageName, info.serviceInfo.name);
            context.startService(intent);
        }
    }

    /**
     * Checks to see if the given package name is an installed app.
     *
     * @param context     the context
     * @param packageName the package name
     * @return true, if is installed app
     */
    private static boolean isInstalledApp(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Checks if an app is installed and if it is enabled.
     *
     * @param context     the context
     * @param packageName the package name
     * @return true, if is disabled app
     */
    private static boolean isDisabledApp(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
            if (!ai.enabled) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Checks if the control session is valid.
     *
     * @return true, if successful
     */
    private boolean hasValidControl() {
        if (mIControl == null || !mIControlConnected) {
            return false;
        }
        return true;
    }

    /**
     * Init the setup and control services.
     */
    private void initServices() {
        if (mISetup != null) {
            try {
                // Activation is tried again on every setup connection. The learn-status callback
                // is registered only when activation succeeds.
                boolean result = mISetup.activateQuicksetService(mMoreFuncsInitializer
                        .getMoreFuncsToken());
                if (result) {
                    Log.d(TAG, "Activated Quickset.");
                    registerLearnIrStatusCallback();
                } else {
                    logLastResultCode("Failed to activated Quickset ");
                }
                mLastResult = getLastResultCodeSetup();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "ISetup is initialized.");
            // The same ready condition as QSSetupIsReady, checked here in case the ready event
            // arrived before this point.
            if (mISetupConnected && mIControlConnected && mQSServicesReady) {
                mIRBlasterCallback.IRBlasterReady();
            }
        }
    }

    /**
     * Logs the last result code of the setup service with the given message.
     *
     * @param msg the msg
     */
    private void logLastResultCode(String msg) {
        if (mISetup != null) {
            int result = 1;
            try {
                result = mISetup.getLastResultcode();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            Log.d(TAG, msg + " Last result code = " + result + " - " + ResultCode.getString(result));
        }
    }
}
