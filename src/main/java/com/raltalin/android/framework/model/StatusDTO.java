package com.raltalin.android.framework.model;

import java.io.Serializable;

/** Base class of the app's data objects; it adds no JSON fields of its own. */
public class StatusDTO implements Serializable {
}
