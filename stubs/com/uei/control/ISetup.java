/*
 * Stand-in for QuickSet's setup interface, which the phone provides. Activation is QuickSet's
 * licence check and this stand-in is its licence server: it refuses every token.
 */
package com.uei.control;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * The setup binding of {@link Service}: sessions, readiness and the licensed setup functions.
 */
public class ISetup {

    /** QuickSet's code for services that are not activated. */
    private static final int NOT_ACTIVATED = -1;
    private static final int INVALID_SESSION = 6;

    private final Service mService;

    public ISetup(IBinder binder) {
        mService = ((Service.LocalBinder) binder).getService();
    }

    public long getSession() throws RemoteException {
        synchronized (mService) {
            mService.mLastResultcode = 0;
            return ++mService.mSessionId;
        }
    }

    public int validateSession(long sessionId) throws RemoteException {
        synchronized (mService) {
            boolean valid = sessionId != 0 && sessionId == mService.mSessionId;
            return mService.mLastResultcode = valid ? 0 : INVALID_SESSION;
        }
    }

    public void registerSetupReadyCallback(ISetupReadyCallback callback) throws RemoteException {
        synchronized (mService) {
            mService.mSetupReadyCallbacks.add(callback);
        }
        callback.QSSetupIsReady(0);
    }

    public void unregisterSetupReadyCallback(ISetupReadyCallback callback)
            throws RemoteException {
        synchronized (mService) {
            mService.mSetupReadyCallbacks.remove(callback);
        }
    }

    public void registerLearnIRStatusCallback(ILearnIRStatusCallback callback)
            throws RemoteException {
        synchronized (mService) {
            mService.mLearnIRStatusCallbacks.add(callback);
        }
    }

    public void unregisterLearnIRStatusCallback(ILearnIRStatusCallback callback)
            throws RemoteException {
        synchronized (mService) {
            mService.mLearnIRStatusCallbacks.remove(callback);
        }
    }

    public int getLastResultcode() throws RemoteException {
        synchronized (mService) {
            return mService.mLastResultcode;
        }
    }

    /** The stand-in emitter has no IR receiver. */
    public boolean isLearningSupported() throws RemoteException {
        synchronized (mService) {
            mService.mLastResultcode = 0;
        }
        return false;
    }

    public boolean activateQuicksetService(String token) throws RemoteException {
        refuse();
        return false;
    }

    public Device createDevice(long sessionId, String token, String deviceType, String brand,
            String label) throws RemoteException {
        refuse();
        return null;
    }

    public int startIRLearning(long sessionId, String token) throws RemoteException {
        return refuse();
    }

    public int stopIRLearning(long sessionId, String token) throws RemoteException {
        return refuse();
    }

    public LearnedIRData getLearnedData(long sessionId, String token) throws RemoteException {
        refuse();
        return null;
    }

    public int addLearnedIRFunction(long sessionId, String token, int deviceId, String label)
            throws RemoteException {
        return refuse();
    }

    public int editIRFunctionWithLearnedData(long sessionId, String token, int deviceId,
            int functionId) throws RemoteException {
        return refuse();
    }

    public int removeDeviceLearnedIRFunction(long sessionId, String token, int deviceId,
            int functionId) throws RemoteException {
        return refuse();
    }

    public int testLearnedFunctionStartIR(long sessionId, String token) throws RemoteException {
        return refuse();
    }

    public int testFunctionStopIR(long sessionId, String token) throws RemoteException {
        return refuse();
    }

    /** The licence server refuses: the services stay not activated. */
    private int refuse() {
        synchronized (mService) {
            mService.mLastResultcode = NOT_ACTIVATED;
        }
        return NOT_ACTIVATED;
    }
}
