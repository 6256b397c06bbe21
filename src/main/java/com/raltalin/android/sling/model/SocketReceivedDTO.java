/*
 * Wraps one socket event: a type string, a message, a job and an unread count, with three checks
 * that classify the event by type.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

public class SocketReceivedDTO extends StatusDTO implements DTO {

	public String type;
	public SockectMessageDTO message;
	public SocketJobDTO job;
    public int unread;

    public SocketReceivedDTO() {}
    
    /**
     * Each check compares type case-insensitively with one literal, so a null type makes all three
     * false and at most one is ever true.
     */
    public boolean isOffer() {
        return "job_offered".equalsIgnoreCase(type);
    }
    
    public boolean isChat() {
        return "text".equalsIgnoreCase(type);
    }
    
    public boolean isInterview() {
        return "rec_interview".equalsIgnoreCase(type);
    }
}
