/*
 * Holds an education level as an id and a name in public fields.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

public class EducationDTO extends StatusDTO implements DTO {

	public Long id;
	public String name;
	
	public EducationDTO() {
	}
}
