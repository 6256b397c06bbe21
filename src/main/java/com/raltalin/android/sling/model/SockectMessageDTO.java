/*
 * Flat message record used by SocketReceivedDTO; all ids are primitive longs, so a missing one
 * reads 0, and fromMe and hasNextBtn default to false.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

import java.util.Date;

public class SockectMessageDTO extends StatusDTO implements DTO {

	public long id, sender, chat, job, avatar, applicant;
	public boolean hasNextBtn;
    public String name,text;
    public boolean fromMe;
    public Date date;
    public int type;

    public SockectMessageDTO() {}
	
}
