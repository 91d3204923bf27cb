/*
 * Stand-in for QuickSet's control interface, which the phone provides, with a stand-in for the
 * phone's IR emitter: each send writes one line under the tag QuickSet instead of emitting IR.
 */
package com.uei.control;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The control binding of {@link Service}: devices, labels and IR.
 */
public class IControl {

    private static final String TAG = "QuickSet";

    private final Service mService;

    public IControl(IBinder binder) {
        mService = ((Service.LocalBinder) binder).getService();
    }

    public Device[] getDevices() throws RemoteException {
        synchronized (mService) {
            mService.mLastResultcode = 0;
            return mService.mDevices.toArray(new Device[0]);
        }
    }

    public Device getDeviceAt(int position) throws RemoteException {
        synchronized (mService) {
            boolean inRange = position >= 0 && position < mService.mDevices.size();
            mService.mLastResultcode = inRange ? 0 : 1;
            return inRange ? mService.mDevices.get(position) : null;
        }
    }

    public String getFunctionLabelByDevice(int deviceId, int functionId) throws RemoteException {
        String label = mService.findLabel(deviceId, functionId);
        setResult(label != null ? 0 : 1);
        return label;
    }

    public String[] getAllFunctionLabelsByDevice(int deviceId, int[] functionIds)
            throws RemoteException {
        String[] labels = new String[functionIds.length];
        int result = 0;
        for (int i = 0; i < functionIds.length; i++) {
            labels[i] = mService.findLabel(deviceId, functionIds[i]);
            if (labels[i] == null) {
                result = 1;
            }
        }
        setResult(result);
        return labels;
    }

    public int sendIR(IRAction irAction) throws RemoteException {
        return send("sendIR", Arrays.asList(irAction));
    }

    public int sendIRMacro(IRAction irAction) throws RemoteException {
        return send("sendIRMacro", Arrays.asList(irAction));
    }

    public int sendIRList(List<IRAction> irActions) throws RemoteException {
        return send("sendIRList", irActions);
    }

    public int sendIRPattern(int carrierFrequency, int[] pattern) throws RemoteException {
        if (carrierFrequency <= 0 || pattern == null || pattern.length == 0) {
            return setResult(1);
        }
        Log.i(TAG, "sendIRPattern " + carrierFrequency + " Hz " + Arrays.toString(pattern));
        return setResult(0);
    }

    public int stopIR() throws RemoteException {
        return setResult(0);
    }

    public int sendIRWithLearnedData(byte[] learnedData, int functionId, int irPeriod,
            boolean blocking) throws RemoteException {
        if (learnedData == null || learnedData.length == 0) {
            return setResult(1);
        }
        Log.i(TAG, "sendIRWithLearnedData function " + functionId + ", " + learnedData.length
                + " bytes, period " + irPeriod);
        return setResult(0);
    }

    public int getLastResultcode() throws RemoteException {
        synchronized (mService) {
            return mService.mLastResultcode;
        }
    }

    public void registerCallback(IControlCallback callback) throws RemoteException {
        synchronized (mService) {
            mService.mControlCallbacks.add(callback);
        }
    }

    public void unregisterCallback(IControlCallback callback) throws RemoteException {
        synchronized (mService) {
            mService.mControlCallbacks.remove(callback);
        }
    }

    /**
     * Sends the actions when every device and function is known, else sends nothing and fails.
     */
    private int send(String call, List<IRAction> irActions) {
        if (irActions == null || irActions.isEmpty()) {
            return setResult(1);
        }
        List<String> lines = new ArrayList<String>();
        for (IRAction action : irActions) {
            String label = action == null ? null : mService.findLabel(action.DeviceId,
                    action.FunctionId);
            if (label == null) {
                return setResult(1);
            }
            lines.add(call + " device " + action.DeviceId + " function " + action.FunctionId
                    + " (" + label + ") for " + action.Duration + " ms");
        }
        for (String line : lines) {
            Log.i(TAG, line);
        }
        return setResult(0);
    }

    private int setResult(int result) {
        synchronized (mService) {
            mService.mLastResultcode = result;
        }
        return result;
    }
}
