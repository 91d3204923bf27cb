/*
 * Maps the blaster's integer result codes to fixed texts. getString always returns a text.
 * findString returns null for an unknown code, which ResultCodeConverter uses to tell known codes
 * apart.
 */
package com.lge.hardware.IRBlaster;

/**
 * The result codes that the blaster returns, with their texts.
 */
public final class ResultCode {

    private ResultCode() {
    }

    /**
     * Returns the text of a result code.
     *
     * @param resultCode the result code
     * @return the text, or a text saying that the code is unknown
     */
    public static String getString(int resultCode) {
        String text = findString(resultCode);
        // Example: 42 is not in the table, so this gives "Unknown result code 42".
        return text != null ? text : "Unknown result code " + resultCode;
    }

    /**
     * Returns the text of a known result code.
     *
     * @param resultCode the result code
     * @return the text, or null if the code is not known
     */
    static String findString(int resultCode) {
        // These cases are the whole set of known codes. A case added here also passes through
        // ResultCodeConverter unchanged.
        switch (resultCode) {
            case 0:
                return "Success";
            case 1:
                return "Failure";
            case 6:
                return "Invalid session";
            case 9:
                return "Services not ready";
            case 17:
                return "Device not deleted";
            case -1:
                return "QuickSet services not activated";
            default:
                return null;
        }
    }
}
