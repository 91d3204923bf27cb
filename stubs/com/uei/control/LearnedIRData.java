/*
 * Stand-in for the QuickSet SDK's learned IR data type, which the phone provides.
 */
package com.uei.control;

/**
 * IR data captured by learning.
 */
public class LearnedIRData {
    public byte[] Data;
}
