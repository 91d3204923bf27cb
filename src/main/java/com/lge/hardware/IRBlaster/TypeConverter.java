/*
 * Copies data between this library's public types and QuickSet's com.uei.control types, field by
 * field: devices and learned data come in, and IR actions go out. Every method maps null to null.
 * The array and list forms call the single-item method for each element, so a null element stays
 * null in the result rather than being dropped.
 */
package com.lge.hardware.IRBlaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies values between the library's types and the QuickSet types of the same names.
 */
final class TypeConverter {

    private TypeConverter() {
    }

    /**
     * Converts a QuickSet device.
     *
     * @param device the QuickSet device
     * @return the device, or null for null
     */
    static Device convertDeviceFromInternal(com.uei.control.Device device) {
        if (device == null) {
            return null;
        }
        Device result = new Device();
        result.Id = device.Id;
        result.Name = device.Name;
        result.Brand = device.Brand;
        result.DeviceTypeName = device.DeviceTypeName;
        return result;
    }

    /**
     * Converts QuickSet devices.
     *
     * @param devices the QuickSet devices
     * @return the devices, or null for null
     */
    static Device[] convertDeviceArrayFromInternal(com.uei.control.Device[] devices) {
        if (devices == null) {
            return null;
        }
        // The result has the input's length and order, so index i here matches index i of
        // QuickSet's array.
        Device[] result = new Device[devices.length];
        for (int i = 0; i < devices.length; i++) {
            result[i] = convertDeviceFromInternal(devices[i]);
        }
        return result;
    }

    /**
     * Converts an IR action to QuickSet's.
     *
     * @param irAction the IR action
     * @return QuickSet's IR action, or null for null
     */
    static com.uei.control.IRAction convertIrActionToInternal(IRAction irAction) {
        if (irAction == null) {
            return null;
        }
        return new com.uei.control.IRAction(irAction.DeviceId, irAction.FunctionId,
                irAction.Duration);
    }

    /**
     * Converts a list of IR actions to QuickSet's.
     *
     * @param irActions the IR actions
     * @return QuickSet's IR actions, or null for null
     */
    static List<com.uei.control.IRAction> convertIrActionListToInternal(List<IRAction> irActions) {
        if (irActions == null) {
            return null;
        }
        List<com.uei.control.IRAction> result = new ArrayList<com.uei.control.IRAction>();
        for (IRAction irAction : irActions) {
            // A null entry is added as null, so the output list keeps the input's size and order.
            result.add(convertIrActionToInternal(irAction));
        }
        return result;
    }

    /**
     * Converts QuickSet's learned IR data.
     *
     * @param learnedData QuickSet's learned data
     * @return the learned data, or null for null
     */
    static LearnedIrData convertLearnedIrDataFromInternal(com.uei.control.LearnedIRData learnedData) {
        if (learnedData == null) {
            return null;
        }
        LearnedIrData result = new LearnedIrData();
        // The byte array reference is shared, not copied, so writing into Data also changes
        // QuickSet's object.
        result.Data = learnedData.Data;
        return result;
    }
}
