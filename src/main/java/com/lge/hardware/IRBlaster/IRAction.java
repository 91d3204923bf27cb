/*
 * A plain value for one IR signal request, which TypeConverter copies field by field into
 * QuickSet's own IRAction before it is sent.
 */
package com.lge.hardware.IRBlaster;

/**
 * One IR signal to send: a function of a device for the given duration.
 */
public class IRAction {

    /**
     * The device id.
     */
    public int DeviceId;

    /**
     * The function id.
     */
    public int FunctionId;

    /**
     * The duration of the signal, see {@link IRBlaster#getDefaultDuration()}.
     */
    public int Duration;

    /**
     * Creates the IR action.
     *
     * @param deviceId   the device id
     * @param functionId the function id
     * @param duration   the duration of the signal
     */
    public IRAction(int deviceId, int functionId, int duration) {
        // The arguments are stored unchecked. In the tests an unknown function id makes sendIR
        // return 1.
        DeviceId = deviceId;
        FunctionId = functionId;
        Duration = duration;
    }
}
