// Stand-in for the PhotoPicker library (me.iwf.photopicker.PhotoPickerActivity), which shows its own grid of the
// device's photos. This one hands the choice to the system's image picker (ACTION_GET_CONTENT),
// copies the picked image into the app's cache and returns its path in "SELECTED_PHOTOS". It picks
// one photo (every caller asks for one) and offers no camera tile. Needs a manifest entry.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                // No picker app on the device.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        setResult(RESULT_CANCELED);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                ArrayList<String> photos = new ArrayList<String>();
                photos.add(copyToCache(data.getData()));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_SELECTED_PHOTOS, photos));
            } catch (IOException e) {
                // Unreadable image: ends as cancelled.
            }
        }
        finish();
    }

    private String copyToCache(Uri uri) throws IOException {
        File dir = new File(getCacheDir(), "photopicker");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File file = new File(dir, System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
