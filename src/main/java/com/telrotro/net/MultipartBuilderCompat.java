package com.telrotro.net;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.internal.Internal;

/**
 * Wraps okhttp's final MultipartBuilder. Form parts get their Content-Disposition header added
 * leniently, so field and file names outside ASCII (e.g. a Chinese file name) are sent as UTF-8
 * instead of making okhttp's header check throw.
 */
public class MultipartBuilderCompat {
    private final MultipartBuilder mBuilder = new MultipartBuilder();

    public MultipartBuilderCompat type(MediaType type) {
        mBuilder.type(type);
        return this;
    }

    public MultipartBuilderCompat addFormDataPart(String name, String value) {
        return addFormDataPart(name, null, RequestBody.create(null, value));
    }

    public MultipartBuilderCompat addFormDataPart(String name, String filename, RequestBody value) {
        if (name == null) {
            throw new NullPointerException("name == null");
        }
        StringBuilder disposition = new StringBuilder("form-data; name=");
        appendQuotedString(disposition, name);
        if (filename != null) {
            disposition.append("; filename=");
            appendQuotedString(disposition, filename);
        }
        Headers.Builder headers = new Headers.Builder();
        Internal.instance.addLenient(headers, "Content-Disposition", disposition.toString());
        mBuilder.addPart(headers.build(), value);
        return this;
    }

    public RequestBody build() {
        return mBuilder.build();
    }

    /**
     * Same quoting as okhttp: line breaks and double quotes are percent-escaped.
     */
    private static StringBuilder appendQuotedString(StringBuilder target, String key) {
        target.append('"');
        for (int i = 0, len = key.length(); i < len; i++) {
            char ch = key.charAt(i);
            switch (ch) {
                case '\n':
                    target.append("%0A");
                    break;
                case '\r':
                    target.append("%0D");
                    break;
                case '"':
                    target.append("%22");
                    break;
                default:
                    target.append(ch);
                    break;
            }
        }
        target.append('"');
        return target;
    }
}
