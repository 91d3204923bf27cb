/*
 * Stand-in for QuickSet's service (com.uei.control.Service), which the phone provides. It keeps
 * the state that its control and setup bindings share; IR goes to the stand-in emitter in IControl.
 */
package com.uei.control;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * QuickSet's service: devices with their function labels, sessions, callbacks and the last
 * result code, reached through {@link IControl} and {@link ISetup} from the binder of onBind.
 */
public class Service extends android.app.Service {

    private static final String TAG = "QuickSet";

    final List<Device> mDevices = new ArrayList<Device>();
    final Map<Integer, String[]> mFunctionLabels = new HashMap<Integer, String[]>();
    final List<IControlCallback> mControlCallbacks = new ArrayList<IControlCallback>();
    final List<ISetupReadyCallback> mSetupReadyCallbacks = new ArrayList<ISetupReadyCallback>();
    final List<ILearnIRStatusCallback> mLearnIRStatusCallbacks =
            new ArrayList<ILearnIRStatusCallback>();
    /** The newest session id, the only valid one; 0 before the first. */
    long mSessionId = 0;
    int mLastResultcode = 0;
    private int mNextDeviceId = 1;
    private final IBinder mBinder = new LocalBinder();

    /**
     * The binder both bindings get; IControl and ISetup reach the service through it.
     */
    class LocalBinder extends Binder {
        Service getService() {
            return Service.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Sets a device up, as QRemote does on a phone: it gets the next id from 1 and its functions
     * the ids 1..n in the order given. Registered control callbacks are told.
     */
    public Device addDevice(String deviceTypeName, String brand, String name,
            String... functionLabels) {
        Device device = new Device();
        List<IControlCallback> callbacks;
        synchronized (this) {
            device.Id = mNextDeviceId++;
            device.DeviceTypeName = deviceTypeName;
            device.Brand = brand;
            device.Name = name;
            mDevices.add(device);
            mFunctionLabels.put(device.Id, functionLabels.clone());
            callbacks = new ArrayList<IControlCallback>(mControlCallbacks);
        }
        for (IControlCallback callback : callbacks) {
            try {
                callback.devicesChanged();
            } catch (RemoteException e) {
                Log.e(TAG, "devicesChanged failed: " + e.getMessage());
            }
        }
        return device;
    }

    /**
     * Returns the label of a function, or null when the device or function is unknown.
     */
    synchronized String findLabel(int deviceId, int functionId) {
        String[] labels = mFunctionLabels.get(deviceId);
        if (labels == null || functionId < 1 || functionId > labels.length) {
            return null;
        }
        return labels[functionId - 1];
    }
}
