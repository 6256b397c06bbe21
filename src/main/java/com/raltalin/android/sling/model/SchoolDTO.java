/*
 * Holds one school entry: school, course name and detail, and start and end years as ints that
 * read 0 when unset.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

public class SchoolDTO extends StatusDTO implements DTO {

	public Long id;
	public String schoolName;
	public String courseName;
	public String courseDetail;
	public int startYear;
	public int endYear;	
	
	public SchoolDTO() {
	}
}
