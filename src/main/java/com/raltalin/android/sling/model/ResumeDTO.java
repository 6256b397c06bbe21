/*
 * Holds a resume's primitive long id and a type string.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

public class ResumeDTO extends StatusDTO implements DTO {

    public long id;
	public String type;

	public ResumeDTO() {
	}

}
