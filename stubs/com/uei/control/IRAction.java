/*
 * Stand-in for the QuickSet SDK's IR action type, which the phone provides.
 */
package com.uei.control;

/**
 * A function of a device to send for a duration.
 */
public class IRAction {
    public int DeviceId;
    public int FunctionId;
    public int Duration;

    public IRAction(int deviceId, int functionId, int duration) {
        DeviceId = deviceId;
        FunctionId = functionId;
        Duration = duration;
    }
}
