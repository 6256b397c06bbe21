/*
 * Static helpers used across screens: logging under one tag, alert dialogs, date formatting and
 * parsing, unit conversion, and image and file handling for picked content. The image helpers can
 * be chained. getPath turns a Uri into a file path, rotateImage decodes the file and turns it
 * upright, and resizeImage limits its dimensions and byte size. Most failures are logged and come
 * back as null, 0 or an empty string instead of an exception.
 */
package com.raltalin.android.framework.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;

import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.http.DTOParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    private static final String TAG = "Sling";

    public static void log(String message) {
        // String.valueOf lets a null message be logged as the text "null".
        Log.d(TAG, String.valueOf(message));
    }

    // Screen views go to the log; no analytics service is part of this code.
    public static void analyticLogScreen(Context context, String screenName) {
        log("screen: " + screenName);
    }

    public static void showAlertDialog(Context context, String title, String message) {
        // The context must be able to show a window, such as an Activity; the OK button has no
        // listener, so it only dismisses the dialog.
        new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }

    // Shows the server's message of a failed response, or a general one when it has none.
    public static void showErrorDialog(Context context, AppHttpResponse response) {
        String message = null;
        if (response != null) {
            // The response body is parsed for its message field; a null response skips parsing and
            // gets the general text.
            DTOParser dto = DTOParser.parse(response.getMessage());
            message = dto.message;
        }
        if (message == null || message.length() == 0) {
            message = "Something went wrong. Please try again.";
        }
        showAlertDialog(context, "Error", message);
    }

    public static String getFormatedDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter is made on each call, with English month and day names whatever the
        // device locale.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    // 0 when the date can't be read.
    public static long convertDateToMiliseconds(String date, String pattern) {
        try {
            // A null date, or text that doesn't match the pattern, throws inside the try and so
            // gives 0.
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static float dipToPixels(Context context, float dipValue) {
        // Multiplies by the screen density, so 16 dip is 32 px at density 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, context.getResources().getDisplayMetrics());
    }

    // The file path behind a file or media content Uri; null when there is none.
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // Reads the DATA column, which holds a file path for media store content; if the
                // query returns no row or throws, the method returns null.
                cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                log("getPath: " + e.getMessage());
            } finally {
                // The cursor is closed on every path, including the early return when a path is
                // found.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    // The image at path, turned upright as its EXIF orientation says; null when it can't be read.
    public static Bitmap rotateImage(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int degrees = 0;
        try {
            // Only the three plain rotations are handled, so mirrored orientations keep 0 degrees;
            // a failed EXIF read also leaves 0, and the bitmap is returned as decoded.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Exception e) {
            log("rotateImage: " + e.getMessage());
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotated copy is a new bitmap; the decoded one is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Scales the bitmap down so that neither side passes maxDimension; null when it can't be had
    // or its JPEG is still larger than maxBytes.
    public static Bitmap resizeImage(Bitmap bitmap, int maxDimension, int maxBytes) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > maxDimension || height > maxDimension) {
            // The longer side is scaled to exactly maxDimension: 4000x3000 with a maximum of 1000
            // gives scale 0.25 and a 1000x750 bitmap. Math.max(1, ...) keeps a very thin side from
            // rounding to 0.
            float scale = (float) maxDimension / Math.max(width, height);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The JPEG at quality 90 is only used to measure the size; the bitmap returned is the
        // uncompressed one.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.size() > maxBytes ? null : bitmap;
    }

    public static boolean isGoogleDocUri(Uri uri) {
        // Only the authority prefix is matched, so any provider whose authority starts with it
        // counts.
        return uri != null && uri.getAuthority() != null && uri.getAuthority().startsWith("com.google.android.apps.docs");
    }

    // Copies what the Uri holds into fileName on external storage; null when that fails.
    public static File getExStoragePath(Context context, Uri uri, String fileName) {
        // The target file sits at the root of external storage, and an existing file with that
        // name is overwritten.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB blocks until read returns -1 at the end of the stream.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file;
        } catch (Exception e) {
            log("getExStoragePath: " + e.getMessage());
            return null;
        } finally {
            try {
                // Both streams are closed here whether the copy succeeded or not.
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}
