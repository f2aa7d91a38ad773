package com.squareup.picasso;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Picasso's loader with a request creator whose unfit() is public. It sits in Picasso's package
 * because RequestCreator's constructor and unfit() are package-private there. Requests run on the
 * shared Picasso.with(context) instance.
 */
public class PicassoEx {

    private final Picasso picasso;

    private PicassoEx(Picasso picasso) {
        this.picasso = picasso;
    }

    public static PicassoEx with(Context context) {
        return new PicassoEx(Picasso.with(context));
    }

    /**
     * A null or blank path loads nothing and the placeholder shows. (Picasso.load refuses a blank
     * path, but the app passes GsonHelper.getAsString results, which are "" for a missing image.)
     */
    public RequestCreatorEx load(String path) {
        if (path == null || path.trim().length() == 0) {
            return new RequestCreatorEx(picasso, null, 0);
        }
        return new RequestCreatorEx(picasso, Uri.parse(path), 0);
    }

    public RequestCreatorEx load(File file) {
        return new RequestCreatorEx(picasso, file == null ? null : Uri.fromFile(file), 0);
    }

    public RequestCreatorEx load(int resourceId) {
        if (resourceId == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        return new RequestCreatorEx(picasso, null, resourceId);
    }

    public static class RequestCreatorEx extends RequestCreator {

        RequestCreatorEx(Picasso picasso, Uri uri, int resourceId) {
            super(picasso, uri, resourceId);
        }

        @Override
        public RequestCreatorEx resize(int targetWidth, int targetHeight) {
            super.resize(targetWidth, targetHeight);
            return this;
        }

        /**
         * Takes back a fit() so the image keeps its own size (or the one given to resize).
         */
        @Override
        public RequestCreatorEx unfit() {
            super.unfit();
            return this;
        }
    }
}
