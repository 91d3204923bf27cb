/*
 * Stand-in for the QuickSet SDK's device type, which the phone provides.
 */
package com.uei.control;

/**
 * A device set up in QuickSet.
 */
public class Device {
    public int Id;
    public String Name;
    public String Brand;
    public String DeviceTypeName;
}
