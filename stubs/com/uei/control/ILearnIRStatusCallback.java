/*
 * Stand-in for the QuickSet SDK's learning status callback interface, which the phone provides.
 */
package com.uei.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told by the setup service how IR learning goes.
 */
public interface ILearnIRStatusCallback extends IInterface {
    void learnIRReady(int statusCode) throws RemoteException;

    void learnIRCompleted(int statusCode) throws RemoteException;

    abstract class Stub extends Binder implements ILearnIRStatusCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
