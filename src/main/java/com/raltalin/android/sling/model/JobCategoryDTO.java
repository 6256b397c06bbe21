/*
 * Holds a job category: id, name, logo image and an isSelected flag that defaults to false.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

public class JobCategoryDTO extends StatusDTO implements DTO {

	public long id;
	public String name;
    public ImageDTO logo;
    public boolean isSelected;
	
	public JobCategoryDTO() {
	}

}
