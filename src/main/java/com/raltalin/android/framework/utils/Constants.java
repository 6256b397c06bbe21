/*
 * Gathers app-wide settings as public static fields. They cover server addresses, HTTP timeouts, a
 * date format, client identity, analytics screen names, and integer codes for requests, intent
 * actions, tabs and job types. None of the fields is final, so any code can change them at run
 * time. The URLs built from SERVER_URL are computed once, when the class is initialised, so a
 * later change to SERVER_URL does not update them.
 */
package com.raltalin.android.framework.utils;

public class Constants {

    // The backend's base URL: the system property "sling.server.url", else this machine.
    // Not final, so it is read at run time and can point at another server.
    public static String SERVER_URL = System.getProperty("sling.server.url", "http://localhost:8080");
    /**
     * An image is fetched by appending its file id, as in IMAGE_URL + companyLogo.
     */
    public static String IMAGE_URL = SERVER_URL + "/api/file/";

    /**
     * Timeouts are in milliseconds: 15 s to connect and 30 s waiting for data on the socket.
     */
    public static int CONNECTION_TIMEOUT = 15000;
    public static int SOCKET_TIMEOUT = 30000;
    public static String CONNECTION_TIMEOUT_ERROR = "Connection timeout";

    /**
     * A SimpleDateFormat pattern with a 24-hour clock, for dates exchanged with the server.
     */
    public static String serverDateFormat = "yyyy-MM-dd HH:mm:ss";
    public static String clientPlatform = "android";
    public static String clientVersion = "1.0";

    // The store's public key for in-app billing is not part of this code.
    public static String inKey = null;
    public static boolean debug = false;

    // Web pages of the same site as the backend.
    public static String postJobURL = SERVER_URL + "/employer";
    public static String helpURL = SERVER_URL + "/help";
    public static String faqURL = SERVER_URL + "/faq";
    public static String websiteURL = SERVER_URL;
    public static String termsURL = SERVER_URL + "/terms";
    public static String privacyURL = SERVER_URL + "/privacy";
    public static String shareURL = SERVER_URL + "/download";

    /**
     * Screen names for analytics; Util.analyticLogScreen only writes the given name to the log.
     */
    public static String ANALYTICS_SCREEN_SIGNIN = "Sign In";
    public static String ANALYTICS_SCREEN_SIGNUP = "Sign Up";
    public static String ANALYTICS_SCREEN_INTRODUCTION = "Introduction";
    public static String ANALYTICS_SCREEN_HOME_TAB = "Home Tab";
    public static String ANALYTICS_SCREEN_CHAT_TAB = "Chat Tab";
    public static String ANALYTICS_SCREEN_PROFILE_TAB = "Profile Tab";
    public static String ANALYTICS_SCREEN_MORE = "More";
    public static String ANALYTICS_SCREEN_INAPP = "In App";
    public static String ANALYTICS_SCREEN_JOB_DETAIL = "Job Detail";
    public static String ANALYTICS_SCREEN_JOB_DETAIL_TAB = "Job Detail Tab";
    public static String ANALYTICS_SCREEN_COMPANY_DETAIL_TAB = "Company Detail Tab";
    public static String ANALYTICS_SCREEN_RECRUITER_DETAIL_TAB = "Recruiter Detail Tab";
    public static String ANALYTICS_SCREEN_CHOOSE_CATEGORY = "Choose Category";
    public static String ANALYTICS_SCREEN_EDIT_PROFILE = "Edit Profile";
    public static String ANALYTICS_SCREEN_EDIT_WORK_EXPERIENCE = "Edit Work Experience";
    public static String ANALYTICS_SCREEN_EDIT_EDUCATION_HISTORY = "Edit Education History";
    public static String ANALYTICS_SCREEN_CHANGE_PASSWORD = "Change Password";

    /**
     * The request codes are distinct, numbered 1 to 12, so a result handler can tell which request
     * it is answering.
     */
    public static int LOGIN_REQUEST = 1;
    public static int REGISTER_REQUEST = 2;
    public static int EDIT_PROFILE_REQUEST = 3;
    public static int EDIT_CATEGORY_REQUEST = 4;
    public static int VIEW_MORE_REQUEST = 5;
    public static int INAPP_REQUEST = 6;
    public static int VIEW_JOB_DETAIL_REQUEST = 7;
    public static int VIEW_CHATROOM_REQUEST = 8;
    public static int EDIT_WORK_EXPERIENCE_REQUEST = 9;
    public static int EDIT_EDUCATION_HISTORY_REQUEST = 10;
    public static int SELECT_RESUME_IMAGE_REQUEST = 11;
    public static int SELECT_RESUME_PDF_FILE_REQUEST = 12;

    /**
     * A string key, followed by integer action codes numbered 1 to 6.
     */
    public static String INTENT_ACTION = "INTENT_ACTION";
    public static int INTENT_SKIP_ACTION = 1;
    public static int INTENT_APPLY_ACTION = 2;
    public static int INTENT_CHAT_ACTION = 3;
    public static int INTENT_BOOKMARK_ACTION = 4;
    public static int INTENT_BUYPLUS_ACTION = 5;
    public static int INTENT_LOGOUT_ACTION = 6;

    public static String INTENT_NOTIFICATION_ON_FLAG = "INTENT_NOTIFICATION_ON_FLAG";
    public static String INTENT_NOTIFICATION_REF = "INTENT_NOTIFICATION_REF";
    public static String INTENT_NOTIFICATION_TYPE = "INTENT_NOTIFICATION_TYPE";

    /**
     * ChatActivity passes FROM_CHAT as the jobViewType extra when it opens JobDetailActivity.
     */
    public static int FROM_JOB_CARD = 1;
    public static int FROM_OTHER = 2;
    public static int FROM_CHAT = 3;
    public static int FROM_WORK_POSITION = 1;

    /**
     * Two sets of zero-based tab positions, each running from 0 to 2.
     */
    public static int PROFILE_TAB = 0;
    public static int CARD_TAB = 1;
    public static int CHAT_TAB = 2;

    public static int COMPANY_TAB = 0;
    public static int JOB_TAB = 1;
    public static int RECRUITER_TAB = 2;

    public static int JOBTYPE_PARTTIME = 0;
    public static int JOBTYPE_INTERNSHIP = 1;
    public static int JOBTYPE_FULLTIME = 2;

    public static int MINIMUM_CARD = 3;
    public static int UPDATE_PROFILE_MAX_COUNTER = 3;
    public static String BOOKMARK_MAX_MSG = "You have reached the maximum number of bookmarks.";
}
