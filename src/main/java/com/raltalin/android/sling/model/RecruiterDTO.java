/*
 * Holds a recruiter's name, position and avatar image; unlike most models here it has no id.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

public class RecruiterDTO extends StatusDTO implements DTO {

    public String name;
	public String position;
	public ImageDTO avatar;

	public RecruiterDTO() {
	}

}
