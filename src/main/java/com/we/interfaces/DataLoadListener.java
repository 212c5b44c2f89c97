package com.we.interfaces;

/**
 * Result of a data load: the data, or the failure.
 */
public interface DataLoadListener<T> {

    void onSuccess(T data);

    void onFail(Exception e);
}
