package com.lge.hardware.IRBlaster;

/**
 * Implemented by the app to learn when the blaster is ready and what QuickSet and QRemote report.
 */
public interface IRBlasterCallback {

    /**
     * Called when the control and setup services are bound and ready to take requests.
     */
    void IRBlasterReady();

    /**
     * Called when an IR learning operation completes.
     *
     * @param statusCode the status code reported by the setup service
     */
    void learnIRCompleted(int statusCode);

    /**
     * Called when QRemote reports a device added after {@link IRBlaster#addDevice()}.
     *
     * @param deviceId the id of the new device
     */
    void newDeviceId(int deviceId);
}
