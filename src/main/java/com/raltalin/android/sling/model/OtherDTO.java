/*
 * Groups bookmarks, offers and interviews as JobDTO lists, chat rooms as ChatRoomDTO list, and one
 * unread count.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

import java.util.ArrayList;

public class OtherDTO extends StatusDTO implements DTO {

	public ArrayList<JobDTO>bookmarks;
    public ArrayList<JobDTO>offers;
    public ArrayList<JobDTO>interviews;
    public ArrayList<ChatRoomDTO>chats;
    public int unread;
	
	public OtherDTO() {
	}
	

}
