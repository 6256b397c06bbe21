/*
 * Holds a language as a primitive long id, 0 when unset, and a name.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

public class LanguageDTO extends StatusDTO implements DTO {

	public long id;
	public String name;
	
	public LanguageDTO() {
	}
}
