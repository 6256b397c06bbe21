/*
 * Data holder for one chat room: its id, a job, a message, two timestamps, an unread count and an
 * activated flag, all in public fields.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

import java.util.Date;

public class ChatRoomDTO extends StatusDTO implements DTO {

	public Long id;
	public JobDTO job;
	public MessageDTO message;
	public Date lastUpdate;
    public Date updatedAt;
	public int unread;
    public boolean  activated;
	
	public ChatRoomDTO() {
	}

}
