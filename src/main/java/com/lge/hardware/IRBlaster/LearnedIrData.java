package com.lge.hardware.IRBlaster;

/**
 * IR data captured by a learning operation.
 */
public class LearnedIrData {

    /**
     * The learned data, as taken by {@link IRBlaster#sendIrWithLearnedData}.
     */
    public byte[] Data;
}
