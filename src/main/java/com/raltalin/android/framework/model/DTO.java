package com.raltalin.android.framework.model;

/** Marks the app's data objects, so lists of them can hold any kind. */
public interface DTO {
}
