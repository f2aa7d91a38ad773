/*
 * Exception that carries a numeric API error code and an error text. The code and text can be
 * filled from a JSON body with readFromJson, copied from another MEException, or written back out
 * with toJson. The nested user-facing subclass keeps its detail message as the error text. It also
 * makes sure getErrorInfo always returns something to show.
 */
package com.telrotro.wondering.core;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class MEException extends Exception {

    private static final long serialVersionUID = -3387516993128229949L;
    /**
     * Stays 0 until a setter, readFromJson or the copy constructor sets it.
     */
    private int error_code;
    private String error;

    public MEException() {
        super();
    }

    /**
     * The code and info are copied directly from the given exception.
     */
    public MEException(MEException me) {
        super(me);
        setErrorCode(me.getErrorCode());
        setErrorInfo(me.getErrorInfo());
    }

    public MEException(Throwable throwable) {
        super(throwable);
    }

    public MEException(String detailMessage) {
        super(detailMessage);
    }

    public MEException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public int getErrorCode() {
        return error_code;
    }

    public void setErrorCode(int error_code) {
        this.error_code = error_code;
    }

    public String getErrorInfo() {
        return error;
    }

    public void setErrorInfo(String error) {
        this.error = error;
    }

    /**
     * Reads "error_code" as an int and then "error" as a string. A failure is printed and not
     * thrown, and whatever was set before the failure is kept. For example, {"error_code":401}
     * sets the code to 401, then the missing "error" key throws, so the text stays unchanged.
     */
    public void readFromJson(String json) {
        try {
            final JsonParser jsonParser = new JsonParser();
            final JsonObject jobj = jsonParser.parse(json).getAsJsonObject();
            setErrorCode(jobj.get("error_code").getAsInt());
            setErrorInfo(jobj.get("error").getAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String toJson() {
        // The code is written as a quoted string and the text without escaping; code 401 with no
        // text gives {"error_code":"401","error":"null"}.
        return "{" + "\"error_code\":\"" + getErrorCode() + "\",\"error\":\"" + getErrorInfo() + "\"}";
    }



    public static class MEUserFriendlyException extends MEException{

        /**
         * 专门用来处理用户友好的Exception
         */
        private static final long serialVersionUID = -7787516193128229949L;

        public MEUserFriendlyException() {
            super();
        }

        /**
         * This constructor sets no error text, so getErrorInfo falls back to getMessage, which
         * Throwable derives from the cause's toString.
         */
        public MEUserFriendlyException(Throwable throwable) {
            super(throwable);
        }

        public MEUserFriendlyException(String detailMessage) {
            super(detailMessage);
            setErrorInfo(detailMessage);
        }

        public MEUserFriendlyException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
            setErrorInfo(detailMessage);
        }

        /**
         * Order of choice: the stored error text, then a non-empty exception message, then a fixed
         * default text.
         */
        @Override
        public String getErrorInfo() {
            return super.getErrorInfo()==null?
                    (TextUtils.isEmpty(super.getMessage())? "未知异常" : super.getMessage())
                    : super.getErrorInfo();
        }
    }
}
