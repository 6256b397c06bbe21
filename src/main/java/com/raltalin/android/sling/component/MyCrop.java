package com.raltalin.android.sling.component;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo crop: MyCrop.of(source, destination)...start(activity) opens CropActivity for request 69.
 * On Done it writes the centre of the picture, cut to the aspect ratio and scaled down to the
 * maximum size, to destination as a JPEG. The result is RESULT_OK with getOutput, or 96 with
 * getError.
 */
public class MyCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_SOURCE = "MyCrop.source";
    static final String EXTRA_OUTPUT = "MyCrop.output";
    static final String EXTRA_ERROR = "MyCrop.error";
    static final String EXTRA_RATIO_X = "MyCrop.ratioX";
    static final String EXTRA_RATIO_Y = "MyCrop.ratioY";
    static final String EXTRA_MAX_WIDTH = "MyCrop.maxWidth";
    static final String EXTRA_MAX_HEIGHT = "MyCrop.maxHeight";
    static final String EXTRA_STATUS_BAR_COLOR = "MyCrop.statusBarColor";
    static final String EXTRA_TOOLBAR_COLOR = "MyCrop.toolbarColor";

    /** Looks of the crop screen. A colour left at 0 keeps the screen's own. */
    public static class Options {
        private int statusBarColor;
        private int toolbarColor;

        public void setStatusBarColor(int color) {
            statusBarColor = color;
        }

        public void setToolbarColor(int color) {
            toolbarColor = color;
        }

        /** How far the picture may be zoomed in. The crop screen has no zoom (it always takes the centre), so this changes nothing. */
        public void setMaxScaleMultiplier(float multiplier) {
        }
    }

    private final Intent intent = new Intent();

    private MyCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_OUTPUT, destination);
    }

    public static MyCrop of(Uri source, Uri destination) {
        return new MyCrop(source, destination);
    }

    public MyCrop withAspectRatio(int x, int y) {
        intent.putExtra(EXTRA_RATIO_X, x).putExtra(EXTRA_RATIO_Y, y);
        return this;
    }

    public MyCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width).putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public MyCrop withOptions(Options options) {
        intent.putExtra(EXTRA_STATUS_BAR_COLOR, options.statusBarColor).putExtra(EXTRA_TOOLBAR_COLOR, options.toolbarColor);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(intent.setClass(activity, CropActivity.class), REQUEST_CROP);
    }

    /** The file Uri of the written JPEG, from a RESULT_OK result. */
    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    /** Why the crop failed, from a RESULT_ERROR result. */
    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * Writes the centre of the picture at source, cut to x:y (x or y 0: the whole picture) and
     * scaled down to at most maxWidth x maxHeight (0: no limit), to destination (a file Uri) as a
     * JPEG.
     */
    static void crop(ContentResolver resolver, Uri source, Uri destination, int x, int y, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        read(resolver, source, bounds);
        int[] cut = centre(bounds.outWidth, bounds.outHeight, x, y);
        float scale = 1;
        if (maxWidth > 0) {
            scale = Math.min(scale, (float) maxWidth / cut[0]);
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / cut[1]);
        }
        int width = Math.max(1, Math.round(cut[0] * scale));
        int height = Math.max(1, Math.round(cut[1] * scale));
        Bitmap picture = decode(resolver, source, width * bounds.outWidth / cut[0], height * bounds.outHeight / cut[1]);
        cut = centre(picture.getWidth(), picture.getHeight(), x, y);
        Bitmap part = Bitmap.createBitmap(picture, (picture.getWidth() - cut[0]) / 2, (picture.getHeight() - cut[1]) / 2, cut[0], cut[1]);
        Bitmap result = Bitmap.createScaledBitmap(part, width, height, true);
        OutputStream out = new FileOutputStream(destination.getPath());
        try {
            if (!result.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + destination);
            }
        } finally {
            out.close();
        }
    }

    /**
     * The picture at uri, shrunk by the largest power of two that keeps it at least minWidth x
     * minHeight, so a camera photo is not decoded at full size.
     */
    static Bitmap decode(ContentResolver resolver, Uri uri, int minWidth, int minHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(resolver, uri, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= minWidth && options.outHeight / (options.inSampleSize * 2) >= minHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap picture = read(resolver, uri, options);
        if (picture == null) {
            throw new IOException("Not a picture: " + uri);
        }
        return picture;
    }

    private static Bitmap read(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        try {
            Bitmap picture = BitmapFactory.decodeStream(in, null, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                throw new IOException("Not a picture: " + uri);
            }
            return picture;
        } finally {
            in.close();
        }
    }

    /** Width and height of the largest x:y part of a width x height picture. */
    private static int[] centre(int width, int height, int x, int y) {
        if (x <= 0 || y <= 0) {
            return new int[] {width, height};
        }
        if ((long) width * y > (long) height * x) {
            return new int[] {Math.max(1, (int) ((long) height * x / y)), height};
        }
        return new int[] {width, Math.max(1, (int) ((long) width * y / x))};
    }
}
