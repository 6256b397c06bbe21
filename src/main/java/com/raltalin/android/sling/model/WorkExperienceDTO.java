/*
 * Holds one work-history entry: company, position, job detail, and start and end years as ints
 * that read 0 when unset.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

public class WorkExperienceDTO extends StatusDTO implements DTO {

	public Long id;
	public String companyName;
	public String position;
	public String jobDetail;
	public int startYear;
	public int endYear;
	
	public WorkExperienceDTO() {
	}
}
