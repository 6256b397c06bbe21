/*
 * Holds a user's profile, quotas, plus-account data, and lists of work experience, schools,
 * languages and categories, with three helpers that derive display values from those fields.
 */
package com.raltalin.android.sling.model;

import com.raltalin.android.framework.model.DTO;
import com.raltalin.android.framework.model.StatusDTO;

import java.util.ArrayList;
import java.util.Date;

public class UserInfoDTO extends StatusDTO implements DTO {

	public long			id;
	public String 		name;
	public String		email, contactInfo;
	public String		password;
	public String		gender;
	public Date			dob;
	public String		fbId;
	public ArrayList<Long> avatars;
	public String		currentLivingIn;
	public NationalityDTO nationality;

	public int			bookmarkCount;
    public int			applyCount;
    public int			maxBookmarkCount;
	public int			maxApplyCount;

    public int 			jobType;
	public int			minWorkExp;
	public ResumeDTO	resume;
	public Long			resumeFileId;
    public Integer 		expectedSalary;
	public boolean		isPlusExpired;
	public int			plusDayRemaining;
	public int			maxChatCount;
	public int			chatCount;
	public boolean		shareResume;

    public int 			rating;
    public Double 		plusAccPrice;
    public EducationDTO highestEducation;
    public EmploymentStatusDTO employmentStatus;
    public int 			unread;
    public String experience, skill,aboutMe;

	public ArrayList<WorkExperienceDTO> workingExps;
	public ArrayList<SchoolDTO> schools;
	public ArrayList<LanguageDTO> languages;
	public ArrayList<JobCategoryDTO> categories;
	
	public UserInfoDTO() {
	}

	/**
	 * Builds the Facebook Graph profile-picture address for fbId, asking for a 120 by 120 image.
	 */
	public String getFacebookImageURL() {
		return "https://graph.facebook.com/"+fbId+"/picture?width=120&height=120";
	}

	/**
	 * Returns the first avatar id above 0 in list order, or 0 when there is none; for example [0,
	 * 42, 7] gives 42 and an empty list gives 0.
	 */
	public long userAvatar() {

		long result = 0L;

		for (Long avatar : avatars) {
			if(avatar>0L) {
				result = avatar;
				break;
			}
		}

		return result;
	}

	/**
	 * Formats plusAccPrice with two decimals, so 9.9 becomes "9.90", and returns an empty string
	 * when it is null.
	 */
	public String getDisplayPlusAccountPrice() {
		String result = "";

		if(plusAccPrice != null) {
			result = String.format("%.2f", plusAccPrice);
		}

		return result;
	}

}
