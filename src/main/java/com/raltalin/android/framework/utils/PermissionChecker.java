package com.raltalin.android.framework.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionChecker {

    private static final int MULTI_PERMISSION_REQUEST = 1001;
    private static final int SINGLE_PERMISSION_REQUEST = 1002;

    public interface MyPermissionListener {
        void onComplete();
    }

    // The listener of the last multi check, fired from onRequestPermissionResult.
    private static MyPermissionListener multiListener;

    public static boolean isAskPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String[] asArray(String... permissions) {
        return permissions;
    }

    // Asks for the permissions not granted yet; the listener fires once the user has answered,
    // whatever the answer, or at once when all are granted already.
    public static void permissionsMultiCheck(Activity activity, String[] permissions, MyPermissionListener listener) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onComplete();
            return;
        }
        multiListener = listener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), MULTI_PERMISSION_REQUEST);
    }

    public static void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != MULTI_PERMISSION_REQUEST || multiListener == null) {
            return;
        }
        MyPermissionListener listener = multiListener;
        multiListener = null;
        listener.onComplete();
    }

    // The listener fires at once when the permission is granted; otherwise it is asked for.
    public static void permissionsSingleCheck(Activity activity, String permission, MyPermissionListener listener) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onComplete();
        } else {
            ActivityCompat.requestPermissions(activity, new String[] { permission }, SINGLE_PERMISSION_REQUEST);
        }
    }

    // The listener fires when the single permission asked for was granted.
    public static void onRequestSinglePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, MyPermissionListener listener) {
        if (requestCode == SINGLE_PERMISSION_REQUEST && grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listener.onComplete();
        }
    }
}
