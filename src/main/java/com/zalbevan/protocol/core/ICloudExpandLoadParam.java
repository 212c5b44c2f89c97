package com.zalbevan.protocol.core;

/**
 * A load param that also carries one object between bidding steps (for example a network's bid
 * request object).
 */
public interface ICloudExpandLoadParam extends ICloudLoadParam {

    Object getExpandObject();

    void setExpandObject(Object expandObject);
}
