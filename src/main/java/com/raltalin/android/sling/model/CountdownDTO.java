/*
 * Holds four int counters, applyCount, maxApplyCount, job and chat, each 0 when unset.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

public class CountdownDTO extends StatusDTO implements DTO {

    public int applyCount;
    public int job,chat;
    public int maxApplyCount;
	
	public CountdownDTO() {
	}
}
