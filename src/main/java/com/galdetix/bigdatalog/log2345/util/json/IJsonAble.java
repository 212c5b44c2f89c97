package com.galdetix.bigdatalog.log2345.util.json;

/**
 * Marks a bean that is stored as JSON (see IPrefAccessor.putJsonAbleObject). Its public fields
 * are what gets written.
 */
public interface IJsonAble {
}
