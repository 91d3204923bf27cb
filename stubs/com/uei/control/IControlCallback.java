/*
 * Stand-in for the QuickSet SDK's control callback interface, which the phone provides.
 */
package com.uei.control;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Told by the control service when its device list changes.
 */
public interface IControlCallback extends IInterface {
    void devicesChanged() throws RemoteException;
}
