/*
 * Refers to an image only by its numeric id; it holds nothing else.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

public class ImageDTO extends StatusDTO implements DTO {

	public Long id;
	
	public ImageDTO() {
	}
}
