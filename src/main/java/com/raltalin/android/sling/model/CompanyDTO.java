/*
 * Holds a company record in public fields; the annotation maps the JSON key "regno" onto regNo,
 * while other keys match field names.
 */
package com.raltalin.android.sling.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

public class CompanyDTO extends StatusDTO implements DTO {

	public Long id;
    public String name;
    public String website;

    @JsonProperty("regno")
    public String regNo;
    public String email;
    public ImageDTO logo;
    public String description;
    public boolean verified;

	public CompanyDTO() {
	}
	

}
