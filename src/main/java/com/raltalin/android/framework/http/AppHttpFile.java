/*
 * Value for a file request parameter; the default driver reads only bitmap, uploaded as JPEG, and
 * file, uploaded as PDF.
 */
package com.raltalin.android.framework.http;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public class AppHttpFile {
    public File file;
    public Uri fileUri;
    public Bitmap bitmap;
    public String name;
    public String contentType;

    /**
     * Bitmap form; file stays null.
     */
    public AppHttpFile(Bitmap bitmap, Uri uri, String name, String contentType) {
        this.fileUri = uri;
        this.name = name;
        this.contentType = contentType;
        this.bitmap = bitmap;
    }
    /**
     * File form; bitmap and fileUri stay null.
     */
    public AppHttpFile(File file, String name, String contentType) {
        this.file = file;
        this.name = name;
        this.contentType = contentType;
    }
}
