package com.zaltatro.framework.db;

/**
 * Told when a DAO changes its table; what is a code the DAO chooses.
 */
public interface DataObserver<T> {

    void onDataChanged(T data, int what);
}
