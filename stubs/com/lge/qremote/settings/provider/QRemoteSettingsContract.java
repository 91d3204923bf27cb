/*
 * Stand-in for the contract of the QRemote app's settings provider, which the phone provides.
 */
package com.lge.qremote.settings.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Names and helpers for QRemote's device table.
 */
public final class QRemoteSettingsContract {

    public static final String AUTHORITY = "com.lge.qremote.settings.provider";

    private QRemoteSettingsContract() {
    }

    /**
     * The columns of the device table.
     */
    public interface DevicesColumns {
        Uri CONTENT_URI_NO_ROOM = Uri.parse("content://" + AUTHORITY + "/devices");
        String DEVICE_ID = "device_id";
        String NAME = "name";
        String DEVICE_TYPE_NAME = "device_type_name";
        String BRAND = "brand";
        String ROOM_KEY = "room_key";
    }

    /**
     * Adds and deletes devices through the ContentResolver.
     */
    public static final class Devices implements DevicesColumns {

        private Devices() {
        }

        /**
         * Inserts a device row; roomKey -1 means in no room. The two flags are not stored.
         *
         * @return the new row's Uri
         */
        public static Uri insertDevice(Context context, int deviceId, String name,
                String deviceTypeName, String brand, boolean flag1, boolean flag2, int roomKey) {
            ContentValues values = new ContentValues();
            values.put(DEVICE_ID, deviceId);
            values.put(NAME, name);
            values.put(DEVICE_TYPE_NAME, deviceTypeName);
            values.put(BRAND, brand);
            values.put(ROOM_KEY, roomKey);
            return context.getContentResolver().insert(CONTENT_URI_NO_ROOM, values);
        }

        /**
         * Deletes the rows of a device.
         *
         * @return the number of rows deleted
         */
        public static int deleteDevice(Context context, int deviceId) {
            return context.getContentResolver().delete(CONTENT_URI_NO_ROOM, DEVICE_ID + " = ?",
                    new String[]{String.valueOf(deviceId)});
        }
    }
}
