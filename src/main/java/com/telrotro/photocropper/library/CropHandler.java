/*
 * Supplies crop parameters and an Activity, and receives the cropped result, a cancellation or a
 * failure.
 */
package com.telrotro.photocropper.library;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {
    void onPhotoCropped(Uri uri);
    void onCropCancel();
    void onCropFailed(String message);

    CropParams getCropParams();
    Activity getContext();
}
