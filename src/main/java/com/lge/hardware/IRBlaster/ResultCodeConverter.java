/*
 * Normalises control-service codes: codes that ResultCode lists pass through unchanged, and every
 * other code becomes 1.
 */
package com.lge.hardware.IRBlaster;

/**
 * Maps the control service's result codes to the ones the blaster returns.
 */
final class ResultCodeConverter {

    private ResultCodeConverter() {
    }

    /**
     * Keeps a code that {@link ResultCode} knows and turns any other into 1, failure.
     *
     * @param resultCode the control service's result code
     * @return the external result code
     */
    static int matchToExternalResultCode(int resultCode) {
        // Example: 6 stays 6, and 42 becomes 1.
        return ResultCode.findString(resultCode) != null ? resultCode : 1;
    }
}
