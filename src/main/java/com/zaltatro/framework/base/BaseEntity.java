package com.zaltatro.framework.base;

/**
 * Marks the app's data classes.
 */
public interface BaseEntity {
}
