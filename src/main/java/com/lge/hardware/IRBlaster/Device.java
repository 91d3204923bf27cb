package com.lge.hardware.IRBlaster;

/**
 * A remote-control device known to QuickSet.
 */
public class Device {

    /**
     * The device id.
     */
    public int Id;

    /**
     * The device label.
     */
    public String Name;

    /**
     * The device brand.
     */
    public String Brand;

    /**
     * The device type name, for example TV.
     */
    public String DeviceTypeName;
}
