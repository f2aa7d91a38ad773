package com.telrotro.wondering.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Picture helpers for explanations, private messages, the photo album and sharing: showing a
 * picture scaled down to its view, shrinking a picture before upload, and cutting a square share
 * thumbnail. Pictures are local paths or http(s) URLs. The work runs off the main thread.
 */
public class ImageUtil {

    /**
     * Picture types the app accepts, with the format they are written back in. GIF is not here: a
     * re-encoded GIF would keep one frame only.
     */
    public static final HashMap<String, Bitmap.CompressFormat> mImageFormat = new HashMap<>();

    static {
        mImageFormat.put("image/jpeg", Bitmap.CompressFormat.JPEG);
        mImageFormat.put("image/png", Bitmap.CompressFormat.PNG);
        mImageFormat.put("image/webp", Bitmap.CompressFormat.WEBP);
    }

    /**
     * Widest picture uploaded as is; wider ones are scaled down to it (as ExplainHelper does).
     */
    private static final int MAX_UPLOAD_WIDTH = 1500;
    /**
     * Side of the square share thumbnail.
     */
    private static final int SHARE_THUMB_SIZE = 150;

    private static final OkHttpClient sHttpClient = new OkHttpClient();
    private static ImageUtil sInstance;

    private ImagePicker mImagePicker;

    public static synchronized ImageUtil get() {
        if (sInstance == null) {
            sInstance = new ImageUtil();
        }
        return sInstance;
    }

    /**
     * Result of showCompressImage: OnSelected(path) once the picture is shown, OnEror when it
     * could not be read. Both come on the main thread.
     */
    public interface ImagePicker {
        void OnSelected(String path);

        void OnEror(MEException.MEUserFriendlyException e);
    }

    /**
     * Receives the path to upload, on the main thread.
     */
    public interface UploadListener {
        void upLoad(String filePath);
    }

    /**
     * Receives the share thumbnail, or the reason there is none. Called on a worker thread.
     */
    public interface CutListener {
        void complete(Bitmap bitmap);

        void OnEror(Exception e);
    }

    public void setOnImagePickerEventListener(ImagePicker imagePicker) {
        mImagePicker = imagePicker;
    }

    /**
     * Shows the picture of a "pic" item (value.origin.file) in view, decoded at no more than width
     * x height pixels; -1 means the screen width and no height limit. Returns the handle on which
     * the caller sets its ImagePicker; it is told the result afterwards.
     */
    public ImageUtil showCompressImage(Context context, ExplanationShowAttach.ContentInfo content,
                                       final ImageView view, int width, int height) {
        final ImageUtil handle = new ImageUtil();
        final String path = (content == null || content.value == null || content.value.origin == null)
                ? null : content.value.origin.file;
        final int maxWidth = width > 0 ? width : DisplayAdapter.getWidthPixels();
        final int maxHeight = height > 0 ? height : 0;
        final String errorText = context.getString(R.string.explain_can_not_selected_pic);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                if (path == null || path.length() == 0) {
                    return null;
                }
                try {
                    return decodeSampled(readBytes(path), maxWidth, maxHeight);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    if (handle.mImagePicker != null) {
                        handle.mImagePicker.OnEror(new MEException.MEUserFriendlyException(errorText));
                    }
                    return;
                }
                view.setImageBitmap(bitmap);
                if (handle.mImagePicker != null) {
                    handle.mImagePicker.OnSelected(path);
                }
            }
        }.executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
        return handle;
    }

    /**
     * A JPEG, PNG or WebP wider than 1500 px is scaled to 1500 px wide and written, in its own
     * format, to a new file in the image cache; the listener then gets that file. Any other picture
     * (small enough, GIF, unreadable) is handed on unchanged, and the upload screens judge it.
     */
    public static void checkImageFileAndUpload(final String path, Context context, final UploadListener listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                Bitmap.CompressFormat format = mImageFormat.get(bounds.outMimeType);
                if (format == null || bounds.outWidth <= MAX_UPLOAD_WIDTH) {
                    return path;
                }
                FileOutputStream out = null;
                try {
                    Bitmap bitmap = decodeSampled(readBytes(path), MAX_UPLOAD_WIDTH, 0);
                    if (bitmap == null) {
                        return path;
                    }
                    if (bitmap.getWidth() > MAX_UPLOAD_WIDTH) {
                        int targetHeight = bitmap.getHeight() * MAX_UPLOAD_WIDTH / bitmap.getWidth();
                        bitmap = Bitmap.createScaledBitmap(bitmap, MAX_UPLOAD_WIDTH, targetHeight, true);
                    }
                    File dir = new File(AppConfig.getIMG_CACHE_PATH_ALL());
                    dir.mkdirs();
                    String suffix = format == Bitmap.CompressFormat.JPEG ? ".jpg"
                            : format == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
                    File file = new File(dir, "upload_" + System.currentTimeMillis() + suffix);
                    out = new FileOutputStream(file);
                    bitmap.compress(format, 100, out);
                    return file.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                    return path;
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            protected void onPostExecute(String uploadPath) {
                listener.upLoad(uploadPath);
            }
        }.executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
    }

    /**
     * Cuts the centre square of the picture at url and scales it to 150 x 150 for a share
     * thumbnail. A null url, a failed download or an unreadable picture go to OnEror.
     */
    public static void cutImage(Context context, final String url, final CutListener listener) {
        AppConfig.FULL_TASK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (url == null || url.length() == 0) {
                        throw new IOException("no picture to cut");
                    }
                    Bitmap bitmap = decodeSampled(readBytes(url), SHARE_THUMB_SIZE * 2, SHARE_THUMB_SIZE * 2);
                    if (bitmap == null) {
                        throw new IOException("cannot decode " + url);
                    }
                    int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                    Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                            (bitmap.getHeight() - side) / 2, side, side);
                    listener.complete(Bitmap.createScaledBitmap(square, SHARE_THUMB_SIZE, SHARE_THUMB_SIZE, true));
                } catch (Exception e) {
                    listener.OnEror(e);
                }
            }
        });
    }

    private static byte[] readBytes(String path) throws IOException {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            Response response = sHttpClient.newCall(new Request.Builder().url(path).build()).execute();
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("HTTP " + response.code() + " for " + path);
            }
            return response.body().bytes();
        }
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Decodes with the largest power-of-two sample size that keeps the picture at least
     * maxWidth x maxHeight (a maxHeight of 0 sets no height limit), so no detail the view can show
     * is lost. Null when the bytes are no picture.
     */
    private static Bitmap decodeSampled(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
