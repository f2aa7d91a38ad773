/*
 * Pairs a code string with a url string, both public.
 */
package com.telrotro.wondering.dto.commom;

public class UploadCode {
    public String code;
    public String url;
}
