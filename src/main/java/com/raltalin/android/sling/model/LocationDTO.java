/*
 * Holds a location id with latitude and longitude as nullable Doubles.
 */
package com.raltalin.android.sling.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

public class LocationDTO extends StatusDTO implements DTO {

	public Long id;
	public Double lat;
    /**
     * The JSON key is "long", a Java keyword that cannot be a field name, so the annotation maps
     * it onto this field.
     */
    @JsonProperty("long")
    public Double longtitude;
	
	public LocationDTO() {
	}

}
