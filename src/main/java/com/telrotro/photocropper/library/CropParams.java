package com.telrotro.photocropper.library;

import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * What to crop and how: the image file (in the root of external storage) that the camera writes
 * and the crop result replaces, the aspect ratio and the output size.
 */
public class CropParams {
    /**
     * Square output at the largest user photo size the server keeps (240x240).
     */
    private static final int DEFAULT_ASPECT = 1;
    private static final int DEFAULT_OUTPUT = 240;

    public Uri uri;
    /**
     * Whether the crop activity may scale the picture.
     */
    public boolean scale;
    public int aspectX;
    public int aspectY;
    public int outputX;
    public int outputY;

    public CropParams(String fileName, boolean scale) {
        this(fileName, scale, DEFAULT_ASPECT, DEFAULT_ASPECT, DEFAULT_OUTPUT, DEFAULT_OUTPUT);
    }

    public CropParams(String fileName, boolean scale, int aspectX, int aspectY, int outputX, int outputY) {
        this.uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
        this.scale = scale;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }
}
