/*
 * Holds app-wide state in two places: a private SharedPreferences file for values that outlive the
 * process, and public static fields for in-memory state that screens share. Device id, app
 * version, login data and the user JSON go to the file. init must run before any getter or setter,
 * since each of them uses prefs, which is null until then. String reads never return null, so
 * login state is judged by checking the length of stored strings.
 */
package com.raltalin.android.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.raltalin.android.sling.model.SchoolDTO;
import com.raltalin.android.sling.model.WorkExperienceDTO;

import java.util.UUID;

public class AppCache {

    private static final String PREFS_NAME = "sling_app_cache";
    private static final String USER_ID_PREF = "USER_ID_PREF";
    private static final String USER_NAME_PREF = "USER_NAME_PREF";
    /**
     * These keys are removed on logout; the device id and app version are not listed, so they
     * survive clearUserData.
     */
    private static final String[] USER_KEYS = { USER_ID_PREF, USER_NAME_PREF, "USER_JSON_PREF",
        "FBID_PREF", "FBTOKEN_PREF", "EMAIL_PREF", "PASSWORD_PREF" };

    private static SharedPreferences prefs;

    public static Location lastLocation;
    public static WorkExperienceDTO selectedWorkExperienceDTO;
    public static SchoolDTO selectedSchoolDTO;
    public static long jobChatIDOpened;
    public static int messageType = -1;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A device id is generated only when none is stored, so it stays the same across launches.
        if (getString("DEVICE_ID_PREF").length() == 0) {
            putString("DEVICE_ID_PREF", UUID.randomUUID().toString());
        }
        String version = "";
        try {
            // If the lookup fails, the version is stored as an empty string and replaces any
            // earlier value.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Util.log("app version: " + e.getMessage());
        }
        putString("APP_VERSION_PREF", version);
    }

    public static String getString(String key) {
        String value = prefs.getString(key, "");
        // Null is mapped to empty as a guard, so callers can call length() on the result directly.
        return value == null ? "" : value;
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static String getUserJson() {
        return getString("USER_JSON_PREF");
    }

    public static void updateUserJson(String json) {
        putString("USER_JSON_PREF", json);
    }

    // Keeps the logged-in user; a null credential clears the stored one, so re-login uses the
    // kind of login that was given.
    public static void saveUserData(long id, String name, String password, String email, String fbId, String fbToken, String userJson) {
        // One editor and a single apply write all fields together; apply saves to disk
        // asynchronously.
        prefs.edit()
            .putLong(USER_ID_PREF, id)
            .putString(USER_NAME_PREF, name == null ? "" : name)
            .putString("PASSWORD_PREF", password == null ? "" : password)
            .putString("EMAIL_PREF", email == null ? "" : email)
            .putString("FBID_PREF", fbId == null ? "" : fbId)
            .putString("FBTOKEN_PREF", fbToken == null ? "" : fbToken)
            .putString("USER_JSON_PREF", userJson == null ? "" : userJson)
            .apply();
    }

    public static void clearUserData() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static boolean isLogin() {
        // The user counts as logged in when a Facebook id or an email is stored; the user id and
        // password are not checked.
        return isFacebookLogin() || getString("EMAIL_PREF").length() > 0;
    }

    public static boolean isFacebookLogin() {
        return getString("FBID_PREF").length() > 0;
    }

    public static long getOwnID() {
        // Returns 0 when no user was saved, or after clearUserData.
        return prefs.getLong(USER_ID_PREF, 0);
    }
}
