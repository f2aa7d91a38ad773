/*
 * Resolves a picker Uri to a file path. Both public entry points share one resolver, which sorts
 * document Uris by their provider authority and turns each into either a direct path or a
 * MediaStore query. Every query path ends in getDataColumn, which reads the DATA column of the
 * first matching row. No state is kept between calls.
 */
package com.telrotro.wondering.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri a picker returns into a file path. Handles file:// Uris, plain content:// Uris of
 * MediaStore and the document Uris of the system picker (external storage, downloads, media).
 * Returns null when no path can be found.
 */
public class UriUtil {

    /**
     * Gives the same result as getMediaAbsolutePath; the two names differ only for callers.
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        return getAbsolutePath(context, uri);
    }

    public static String getMediaAbsolutePath(Context context, Uri uri) {
        return getAbsolutePath(context, uri);
    }

    private static String getAbsolutePath(Context context, Uri uri) {
        // A null context or Uri yields null rather than an exception.
        if (context == null || uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            // Only the primary volume is mapped, e.g. to the external storage directory plus
            // "/DCIM/a.jpg"; ids of other volumes fall through to null at the end.
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.jpg"
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                long id;
                try {
                    id = Long.valueOf(docId);
                } catch (NumberFormatException e) {
                    return null;
                }
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id);
                return getDataColumn(context, contentUri, null, null);
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:12", "video:3", "audio:40"
                String[] split = docId.split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // An unknown type, or an id with no part after the colon, stops here before any
                // query; "image:12" queries the Images table for _id 12.
                if (contentUri == null || split.length < 2) {
                    return null;
                }
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        final String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // This throws if the provider lacks the DATA column, but the finally block still
                // closes the cursor first.
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
