/*
 * Holds one chat message: id, a string and an int type, body text, creation time, author as a
 * UserInfoDTO and a hasNextBtn flag.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

import java.util.Date;

@SuppressWarnings("serial")
public class MessageDTO extends StatusDTO implements DTO {
    public Long id;
    public String messageType;
    public int type;
    public String body;
    public Date createdAt;
    public UserInfoDTO createdBy;
    public boolean hasNextBtn;

	public MessageDTO() {
	}

}
