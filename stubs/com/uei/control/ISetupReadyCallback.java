/*
 * Stand-in for the QuickSet SDK's setup-ready callback interface, which the phone provides.
 */
package com.uei.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told by the setup service when it is ready.
 */
public interface ISetupReadyCallback extends IInterface {
    void QSSetupIsReady(int statusCode) throws RemoteException;

    abstract class Stub extends Binder implements ISetupReadyCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
