/*
 * Flat job record used by SocketReceivedDTO, carrying id, company logo id, position and company
 * name.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

public class SocketJobDTO extends StatusDTO implements DTO {

	public long id, companyLogo;
    public String position,companyName;

    public SocketJobDTO() {}
	
}
