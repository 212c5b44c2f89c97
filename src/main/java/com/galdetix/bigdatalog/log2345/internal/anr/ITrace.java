package com.galdetix.bigdatalog.log2345.internal.anr;

/**
 * Collects the trace of a suspected ANR.
 */
public interface ITrace {

    /**
     * @return true when a trace was collected and saved
     */
    boolean startTrace();
}
