/*
 * Wraps the app's server endpoints as static methods that each build a parameter map, log the URL,
 * and pass the map to one of the protected POST, GET, PUT or DEL helpers. Those helpers create an
 * AppHttpRequest, set its method and execute it with the caller's AppHttpCallback. Every endpoint
 * method returns void, so results reach the caller only through that callback. Cached values such
 * as the device id, app version, last location and stored credentials are read from AppCache. A
 * static initializer runs when the class is first loaded and installs a re-login authenticator on
 * the shared AppHttpClient, so it is in place only once some member of this class has been used.
 */
package com.raltalin.android.sling.http;

import android.graphics.Bitmap;

import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpClient;
import com.raltalin.android.framework.http.AppHttpDownloadFile;
import com.raltalin.android.framework.http.AppHttpFile;
import com.raltalin.android.framework.http.AppHttpRequest;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.model.LanguageDTO;
import com.raltalin.android.sling.model.SchoolDTO;
import com.raltalin.android.sling.model.UserInfoDTO;
import com.raltalin.android.sling.model.WorkExperienceDTO;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppApi {

	static {
		// Builds a login request from the cached Facebook or e-mail credentials
		AppHttpClient.get().setAuthenticator(new AppHttpClient.Authenticator() {
			@Override
			public AppHttpRequest request() {
				// Stays null when neither an fbId nor an e-mail is cached, and that null is what
				// the client receives from request().
				AppHttpRequest req = null;
				// The fbId branch is tested first, so when both credential sets are cached the
				// e-mail login is never built.
				if (AppCache.getString("FBID_PREF").length() > 0) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("fbId", AppCache.getString("FBID_PREF"));
					params.put("token", AppCache.getString("FBTOKEN_PREF"));
					// Unlike fbLogin, this rebuilt login also sends platform and version from
					// Constants, so the two login paths do not send identical parameter sets.
					params.put("platform", Constants.clientPlatform);
					params.put("version", Constants.clientVersion);
					req = new AppHttpRequest(Constants.SERVER_URL + "/api/user/login/facebook", params);
					// This matches fbLogin, which also sends the Facebook login as a GET.
					req.setMethodType(AppHttpRequest.GET);

				} else if (AppCache.getString("EMAIL_PREF").length() > 0) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("email", AppCache.getString("EMAIL_PREF"));
					params.put("password", AppCache.getString("PASSWORD_PREF"));
					// The same extra platform and version fields are added here, which emailLogin
					// itself does not send.
					params.put("platform", Constants.clientPlatform);
					params.put("version", Constants.clientVersion);
					req = new AppHttpRequest(Constants.SERVER_URL + "/api/user/login", params);
					// This matches emailLogin, which also sends the login as a POST.
					req.setMethodType(AppHttpRequest.POST);
				}
				return req;
			}

			@Override
			public boolean isLogin() {
				// Login state lives in AppCache, not in this class, so anything that changes it
				// there changes what the client sees here.
				return AppCache.isLogin();
			}
		});
	}

	/**
	 * Returns its argument unchanged. Each endpoint below already prepends Constants.SERVER_URL,
	 * so a bare path given to a helper would be requested exactly as written.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return relativeUrl;
	}

	/**
	 * Every endpoint method below goes through one of these four helpers. A null bodyJson is
	 * passed through to setBody unchanged.
	 */
	protected static void POST(String url, Map<String, Object> params, String bodyJson, final AppHttpCallback handler) {
		AppHttpRequest req = new AppHttpRequest(getAbsoluteUrl(url), params);
		req.setMethodType(AppHttpRequest.POST);
		// In this class every caller passes null here, so all request data travels in params
		// rather than in a body.
		req.setBody(bodyJson);
		req.execute(handler);
	}

	protected static void GET(String url, Map<String, Object> params, final AppHttpCallback handler) {
		// GET, PUT and DEL take no body argument; whatever the request needs has to be in params.
		AppHttpRequest req = new AppHttpRequest(getAbsoluteUrl(url), params);
		req.setMethodType(AppHttpRequest.GET);
		req.execute(handler);
	}

	protected static void PUT(String url, Map<String, Object> params, final AppHttpCallback handler) {
		AppHttpRequest req = new AppHttpRequest(getAbsoluteUrl(url), params);
		req.setMethodType(AppHttpRequest.PUT);
		req.execute(handler);
	}

	protected static void DEL(String url, Map<String, Object> params, final AppHttpCallback handler) {
		AppHttpRequest req = new AppHttpRequest(getAbsoluteUrl(url), params);
		req.setMethodType(AppHttpRequest.DELETE);
		req.execute(handler);
	}

	/**
	 * Sends name, email and password as a POST. The second log line prints only the key set, so
	 * the password value never reaches the log.
	 */
	public static void emailRegister(String name, String email, String password, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/register";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("email", email);
		params.put("password", password);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.keySet().toString());

		POST(url, params, null, handler);
	}

	/**
	 * Sends only email and password, without the platform and version fields that the
	 * authenticator's login adds.
	 */
	public static void emailLogin(String email, String password, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/login";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("password", password);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.keySet().toString());

		POST(url, params, null, handler);
	}

	/**
	 * The token travels as a GET parameter alongside fbId, the same method the authenticator uses
	 * when it rebuilds this login.
	 */
	public static void fbLogin(String fbID, String fbToken, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/login/facebook";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("fbId", fbID);
		params.put("token", fbToken);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.keySet().toString());

		GET(url, params, handler);
	}

	/**
	 * Reports the push token together with the cached device id and app version. The version is
	 * read from AppCache, not from Constants.clientVersion.
	 */
	public static void touchToken(String pushToken, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/touch";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", pushToken);
		params.put("device", AppCache.getString("DEVICE_ID_PREF"));
		params.put("os", Constants.clientPlatform);
		params.put("version", AppCache.getString("APP_VERSION_PREF"));
		// With no cached location, lat and lng are left out entirely rather than sent as zero.
		if (AppCache.lastLocation != null) {
			params.put("lat", AppCache.lastLocation.getLatitude());
			params.put("lng", AppCache.lastLocation.getLongitude());
		}

		Util.log(url + " : start");
		// Unlike the login calls, this logs the full map, values included.
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	/**
	 * Identifies the session only by the cached device id; no credentials are sent.
	 */
	public static void logout(final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/logout";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("device", AppCache.getString("DEVICE_ID_PREF"));

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	/**
	 * Logs the full map, so the e-mail address appears in the log.
	 */
	public static void forgotPassword(String email, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/forgotpwd";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}

	/**
	 * Latitude and longitude are always sent, autoboxed to Double.
	 */
	public static void retrieveJobs(double lat, double lng, String jobCategories, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/jobs";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("latitude", lat);
		params.put("longitude", lng);
		// A null jobCategories omits the code parameter, while an empty string is still sent as an
		// empty value.
		if (jobCategories != null) {
			params.put("code", jobCategories);
		}

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	/**
	 * Each master-data call below sends an empty map; the endpoint path alone selects what is
	 * returned.
	 */
	public static void retrieveJobCategory(final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/master/categories";
		
		Map<String, Object> params = new HashMap<String, Object>();

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	/**
	 * categories is forwarded as given, and jobType is sent as an Integer.
	 */
	public static void updateCategory(String categories, int jobType, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/category/update";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("categories", categories);
		params.put("jobType", jobType);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());
		
		POST(url, params, null, handler);
	}

	public static void retrieveEducation(final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/master/educations";
		
		Map<String, Object> params = new HashMap<String, Object>();

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	public static void retrieveLanguage(final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/master/languages";
		
		Map<String, Object> params = new HashMap<String, Object>();

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	public static void retrieveEmploymentStatus(final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/master/empstatuses";
		
		Map<String, Object> params = new HashMap<String, Object>();

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	public static void retrieveNationality(final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/master/nationalities";
		
		Map<String, Object> params = new HashMap<String, Object>();

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	/**
	 * Posts to /api/file. uploadImage sends the same multipart shape to /api/file/upload.
	 */
	public static void uploadFile(Bitmap bitmapFile, final AppHttpCallback httpCallback) {
		String url = Constants.SERVER_URL + "/api/file";
		
		Map<String, Object> params = new HashMap<String, Object>();

		// A null bitmap still sends the POST, just with no file part in it.
		if (bitmapFile != null) {
			// The upload is always named image.jpg and typed image/jpeg, whatever the bitmap
			// holds.
			AppHttpFile fileUpload = new AppHttpFile(bitmapFile, null, "image.jpg", "image/jpeg");
			params.put("file", fileUpload);
		}

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, httpCallback);
	}

	/**
	 * Builds a partial update: a field is added only when it is set, so null fields and a
	 * minWorkExp below zero are simply left out of the request.
	 */
	public static void updateProfile(UserInfoDTO userInfoDTO, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/update";
		
		Map<String, Object> params = new HashMap<String, Object>();

		if (userInfoDTO.name != null) {
			params.put("name", userInfoDTO.name);
		}
		if (userInfoDTO.dob != null) {
			// dob is turned into a string with Constants.serverDateFormat through Util before
			// sending.
			params.put("dob", Util.getFormatedDate(userInfoDTO.dob, Constants.serverDateFormat));
		}
		if (userInfoDTO.aboutMe != null) {
			params.put("aboutMe", userInfoDTO.aboutMe);
		}
		if (userInfoDTO.email != null) {
			params.put("email", userInfoDTO.email);
		}
		if (userInfoDTO.gender != null) {
			params.put("gender", userInfoDTO.gender);
		}
		if (userInfoDTO.contactInfo != null) {
			params.put("contactInfo", userInfoDTO.contactInfo);
		}
		if (userInfoDTO.highestEducation != null) {
			// For reference objects only the id is sent, not the whole object.
			params.put("highestEducation", userInfoDTO.highestEducation.id);
		}
		if (userInfoDTO.employmentStatus != null) {
			params.put("employmentStatus", userInfoDTO.employmentStatus.id);
		}
		if (userInfoDTO.skill != null) {
			params.put("skill", userInfoDTO.skill);
		}
		if (userInfoDTO.experience != null) {
			params.put("experience", userInfoDTO.experience);
		}
		if (userInfoDTO.currentLivingIn != null) {
			params.put("currentLivingIn", userInfoDTO.currentLivingIn);
		}
		if (userInfoDTO.expectedSalary != null) {
			params.put("expectedSalary", userInfoDTO.expectedSalary);
		}
		// A null or empty list sends no languages key at all.
		if (userInfoDTO.languages != null && userInfoDTO.languages.size() > 0) {
			String language = "";
			for (LanguageDTO obj : userInfoDTO.languages) {
				// Uses the empty string as a marker for the first item. For ids 3, 7 and 12 the
				// loop yields 3, then 3,7, then 3,7,12.
				if (language.length() == 0) {
					language = obj.id + "";
				} else {
					language += "," + obj.id;
				}
			}
			params.put("languages", language);
		}
		// Avatar file ids are joined the same way, so [101, 205] becomes "101,205".
		if (userInfoDTO.avatars != null && userInfoDTO.avatars.size() > 0) {
			String avatar = "";
			for (Long obj : userInfoDTO.avatars) {
				if (avatar.length() == 0) {
					avatar = obj + "";
				} else {
					avatar += "," + obj;
				}
			}
			params.put("avatars", avatar);
		}
		if (userInfoDTO.nationality != null) {
			params.put("nationality", userInfoDTO.nationality.id);
		}
		// The test is strictly greater than -1, so 0 is sent as a real value and -1 means unset.
		if (userInfoDTO.minWorkExp > -1) {
			params.put("minWorkExp", userInfoDTO.minWorkExp);
		}
		if (userInfoDTO.resumeFileId != null) {
			// Unboxed to a primitive long; the null check above keeps this from throwing.
			params.put("resume", userInfoDTO.resumeFileId.longValue());
		}

		// shareResume is always sent, because it has no unset value to test for.
		params.put("shareResume", userInfoDTO.shareResume);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}

	/**
	 * jobID is concatenated into the path, so a null Long gives the path /api/jobs/null.
	 */
	public static void retrieveJob(Long jobID, final AppHttpCallback httpCallback) {
		String url = Constants.SERVER_URL + "/api/jobs/" + jobID;
		
		Map<String, Object> params = new HashMap<String, Object>();
		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, httpCallback);
	}

	public static void retrieveOthers(final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/chats";
		
		Map<String, Object> params = new HashMap<String, Object>();
		// Asks for a fixed page of 50 chats. The _include value names nested fields the server
		// should add, here including message.createdBy, which chatJob does not request.
		params.put("length", 50);
		params.put("_include", "chats.message.createdAt,chats.updatedAt,chats.message.createdBy");

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	/**
	 * Each job action below has the same shape: a single id parameter POSTed to an action-specific
	 * path.
	 */
	public static void applyJob(long jobID, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/jobs/apply";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", jobID);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}

	public static void skipJob(long jobID, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/jobs/skip";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", jobID);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}

	public static void bookmarkJob(long jobID, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/jobs/bookmark";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", jobID);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}

	public static void chatJob(long jobID, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/jobs/chat";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", jobID);
		// Besides the id, asks the server to include chat and message timestamps in the reply.
		params.put("_include", "chats.message.createdAt,chats.updatedAt");

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}

	public static void acceptOffer(long jobID, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/jobs/accept";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", jobID);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}	

	public static void rejectOffer(long jobID, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/jobs/reject";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", jobID);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}	

	/**
	 * Takes an offer id rather than a job id, though it is sent under the same id key.
	 */
	public static void viewOffer(long offerID, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/jobs/offer/view";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", offerID);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}

	/**
	 * Pages through a job's messages. Zero or a negative id for top or bottom leaves that bound
	 * out; for example top 0 and bottom 0 send only job, length and _include.
	 */
	public static void retrieveChatMessage(long jobID, int length, long topMsgID, long bottomMsgID, final AppHttpCallback httpCallback) {
		String url = Constants.SERVER_URL + "/api/chats/messages";
		
		Map<String, Object> params = new HashMap<String, Object>();
		if (topMsgID > 0) {
			params.put("top", topMsgID);
		}
		if (bottomMsgID > 0) {
			params.put("bottom", bottomMsgID);
		}
		params.put("job", jobID);
		params.put("length", length);
		params.put("_include", "createdAt,createdBy");

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, httpCallback);
	}

	/**
	 * Sent as a GET even though it creates a message, so the message text travels as a request
	 * parameter.
	 */
	public static void createNewChatMessage(long jobID, String message, long fromID, final AppHttpCallback httpCallback) {
		String url = Constants.SERVER_URL + "/api/chats/messages/create";
		
		Map<String, Object> params = new HashMap<String, Object>();
		// last is added only for a positive fromID, so 0 means no earlier message is referenced.
		if (fromID > 0) {
			params.put("last", fromID);
		}
		params.put("job", jobID);
		params.put("message", message);
		params.put("_include", "createdAt,createdBy");

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, httpCallback);
	}

	/**
	 * Removes a job's chat through a GET whose id parameter carries the job id.
	 */
	public static void deleteChat(long jobID, final AppHttpCallback httpCallback) {
		String url = Constants.SERVER_URL + "/api/chats/delete";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", jobID);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, httpCallback);
	}

	public static void buyPlus(final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/plus/buy";

		Map<String, Object> params = new HashMap<String, Object>();

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}
	
	/**
	 * Uses POST with an empty map even though it only reads the current user.
	 */
	public static void retrieveMe(final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/me";

		Map<String, Object> params = new HashMap<String, Object>();

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}

	/**
	 * The new password is sent under the key password, next to oldPassword; only the keys are
	 * logged.
	 */
	public static void updatePassword(String oldPassword, String newPassword,final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/changepwd";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("oldPassword", oldPassword);
		params.put("password", newPassword);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.keySet().toString());

		POST(url, params, null, handler);
	}

	/**
	 * This method and getCountdownTimeForApplyJob call the same endpoint with the same empty map,
	 * so they get the same reply; the difference lies only in which caller uses them.
	 */
	public static void getCountdownTimeForChat(final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/jobs/countdown";

		Map<String, Object> params = new HashMap<String, Object>();

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	public static void getCountdownTimeForApplyJob(final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/jobs/countdown";

		Map<String, Object> params = new HashMap<String, Object>();

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	public static void updateUserJobType(int jobType, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/updateJobType";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("jobType", jobType);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}

	/**
	 * Same optional fields as createWorkExperience, plus id when set, which marks which entry to
	 * update.
	 */
	public static void updateWorkExperience(WorkExperienceDTO dto, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/workexp/update";

		Map<String, Object> params = new HashMap<String, Object>();
		if (dto.companyName != null) {
			params.put("companyName", dto.companyName);
		}
		if (dto.position != null) {
			params.put("position", dto.position);
		}
		if (dto.jobDetail != null) {
			params.put("jobDetail", dto.jobDetail);
		}
		// Years below 0 count as unset; a startYear of 0 would still be sent.
		if (dto.startYear > -1) {
			params.put("startYear", dto.startYear);
		}
		if (dto.endYear > -1) {
			params.put("endYear", dto.endYear);
		}
		if (dto.id != null) {
			params.put("id", dto.id);
		}

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}
	
	/**
	 * No id is sent here, so the request carries only the entry's content fields.
	 */
	public static void createWorkExperience(WorkExperienceDTO dto, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/workexp/create";

		Map<String, Object> params = new HashMap<String, Object>();
		if (dto.companyName != null) {
			params.put("companyName", dto.companyName);
		}
		if (dto.position != null) {
			params.put("position", dto.position);
		}
		if (dto.jobDetail != null) {
			params.put("jobDetail", dto.jobDetail);
		}
		if (dto.startYear > -1) {
			params.put("startYear", dto.startYear);
		}
		if (dto.endYear > -1) {
			params.put("endYear", dto.endYear);
		}

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}
	
	/**
	 * The id goes in the path, and the delete is sent as a GET with an empty map.
	 */
	public static void deleteWorkExperience(long workExpID, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/workexp/delete/" + workExpID;

		Map<String, Object> params = new HashMap<String, Object>();

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	/**
	 * Same field handling as updateWorkExperience: nulls and negative years are skipped, and id is
	 * added only when present.
	 */
	public static void updateEducationHistory(SchoolDTO schoolDTO, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/school/update";

		Map<String, Object> params = new HashMap<String, Object>();
		if (schoolDTO.schoolName != null) {
			params.put("schoolName", schoolDTO.schoolName);
		}
		if (schoolDTO.courseName != null) {
			params.put("courseName", schoolDTO.courseName);
		}
		if (schoolDTO.courseDetail != null) {
			params.put("courseDetail", schoolDTO.courseDetail);
		}
		if (schoolDTO.startYear > -1) {
			params.put("startYear", schoolDTO.startYear);
		}
		if (schoolDTO.endYear > -1) {
			params.put("endYear", schoolDTO.endYear);
		}
		if (schoolDTO.id != null) {
			params.put("id", schoolDTO.id);
		}

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}

	/**
	 * Create variant with no id; the fields are filtered in the same way as the update.
	 */
	public static void createEducationHistory(SchoolDTO schoolDTO, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/school/create";

		Map<String, Object> params = new HashMap<String, Object>();
		if (schoolDTO.schoolName != null) {
			params.put("schoolName", schoolDTO.schoolName);
		}
		if (schoolDTO.courseName != null) {
			params.put("courseName", schoolDTO.courseName);
		}
		if (schoolDTO.courseDetail != null) {
			params.put("courseDetail", schoolDTO.courseDetail);
		}
		if (schoolDTO.startYear > -1) {
			params.put("startYear", schoolDTO.startYear);
		}
		if (schoolDTO.endYear > -1) {
			params.put("endYear", schoolDTO.endYear);
		}

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, handler);
	}

	/**
	 * As with work experience, the school id is placed in the path and sent through GET.
	 */
	public static void deleteEducationHistory(long schoolID, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/user/school/delete/" + schoolID;

		Map<String, Object> params = new HashMap<String, Object>();

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	/**
	 * The interview calls POST the job id under id, the same shape as the job actions above.
	 */
	public static void acceptInterview(long jobID, final AppHttpCallback httpCallback) {
		String url = Constants.SERVER_URL + "/api/jobs/interview/accept";

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", jobID);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, httpCallback);
	}

	public static void rejectInterview(long jobID, final AppHttpCallback httpCallback) {
		String url = Constants.SERVER_URL + "/api/jobs/interview/reject";
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", jobID);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, httpCallback);
	}

	/**
	 * The job id sits in the path, so no parameters are sent.
	 */
	public static void chatNextQuestion(long jobID, final AppHttpCallback httpCallback) {
		String url = Constants.SERVER_URL + "/api/chats/question/next/" + jobID;
		
		Map<String, Object> params = new HashMap<String, Object>();

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, httpCallback);
	}

	/**
	 * A null or empty keyword sends no keyword parameter at all, rather than an empty one.
	 */
	public static void retrieveCourseKeywordSuggestion(String keyword, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/master/courses";

		Map<String, Object> params = new HashMap<String, Object>();
		if (keyword != null && keyword.length() > 0) {
			params.put("keyword", keyword);
		}

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	/**
	 * Same keyword rule as the course suggestions, against the positions list.
	 */
	public static void retrieveJobPositionKeywordSuggestion(String keyword, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/master/positions";

		Map<String, Object> params = new HashMap<String, Object>();
		if (keyword != null && keyword.length() > 0) {
			params.put("keyword", keyword);
		}

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	/**
	 * companyId is added to the path as given, and the coordinates are sent as parameters.
	 */
	public static void retrieveJobsByCompanyId(String companyId, double lat, double lng, final AppHttpCallback handler) {
		String url = Constants.SERVER_URL + "/api/jobs/company/" + companyId;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("latitude", lat);
		params.put("longitude", lng);

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		GET(url, params, handler);
	}

	/**
	 * Same Bitmap wrapping as uploadFile, but posted to /api/file/upload.
	 */
	public static void uploadImage(Bitmap bitmapFile, final AppHttpCallback httpCallback) {
		String url = Constants.SERVER_URL + "/api/file/upload";
		
		Map<String, Object> params = new HashMap<String, Object>();

		if (bitmapFile != null) {
			AppHttpFile fileUpload = new AppHttpFile(bitmapFile, null, "image.jpg", "image/jpeg");
			params.put("file", fileUpload);
		}

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, httpCallback);
	}

	/**
	 * Shares /api/file/upload with uploadImage. A null file sends the POST with no file part.
	 */
	public static void uploadPdf(File myFile, final AppHttpCallback httpCallback) {
		String url = Constants.SERVER_URL + "/api/file/upload";

		Map<String, Object> params = new HashMap<String, Object>();

		if (myFile != null) {
			// The part is always named file.pdf with type application/pdf, whatever the local file
			// is called.
			AppHttpFile fileUpload = new AppHttpFile(myFile, "file.pdf", "application/pdf");
			params.put("file", fileUpload);
		}

		Util.log(url + " : start");
		Util.log(url + " params : " + params.toString());

		POST(url, params, null, httpCallback);
	}

	/**
	 * Does not use the four helpers or a params map. The attachment id forms the path, and
	 * fileName, url and the callback go straight to AppHttpDownloadFile.execute.
	 */
	public static void downloadPdf(String fileName, long idAttachment, final AppHttpCallback httpCallback) {
		String url = Constants.SERVER_URL + "/api/file/" + idAttachment;

		Util.log(url + " : start");
		AppHttpDownloadFile download = new AppHttpDownloadFile();
		download.execute(fileName, url, httpCallback);
	}
}
