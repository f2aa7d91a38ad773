package com.telrotro.photocropper.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Builds the camera and crop intents and turns their results into CropHandler calls. A camera
 * picture (request 128) is sent on to the system crop activity (request 127); a crop or a
 * cropping gallery pick (request 127) ends in onPhotoCropped with the params' uri.
 */
public class CropHelper {
    private static final int REQUEST_CROP = 127;
    private static final int REQUEST_CAMERA = 128;

    public static int getGalleryCode() {
        return REQUEST_CROP;
    }

    /**
     * Asks the camera to store its picture at uri.
     */
    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    /**
     * Picks an image from the gallery, cropped as params say into params.uri.
     */
    public static Intent buildCropFromGalleryIntent(CropParams params) {
        return putCropExtras(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), params);
    }

    private static Intent buildCropFromUriIntent(CropParams params) {
        return putCropExtras(new Intent("com.android.camera.action.CROP").setDataAndType(params.uri, "image/*"), params);
    }

    private static Intent putCropExtras(Intent intent, CropParams params) {
        return intent.putExtra("crop", "true")
                .putExtra("scale", params.scale)
                .putExtra("aspectX", params.aspectX)
                .putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX)
                .putExtra("outputY", params.outputY)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra("noFaceDetection", true)
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    /**
     * Handles the results of the intents above and ignores every other request code.
     */
    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onCropCancel();
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null) {
            handler.onCropFailed("no crop params");
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            handler.getContext().startActivityForResult(buildCropFromUriIntent(params), REQUEST_CROP);
        } else {
            handler.onPhotoCropped(params.uri);
        }
    }

    /**
     * The file path behind a file:// or content:// uri, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes the file behind a file:// uri.
     */
    public static boolean clearCachedCropFile(Uri uri) {
        if (uri == null || !"file".equals(uri.getScheme())) {
            return false;
        }
        File file = new File(uri.getPath());
        return file.exists() && file.delete();
    }
}
