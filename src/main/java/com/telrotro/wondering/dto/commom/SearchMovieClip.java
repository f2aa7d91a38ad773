/*
 * One search hit: the matching clip plus its content, keysent and keyword strings.
 */
package com.telrotro.wondering.dto.commom;

public class SearchMovieClip {
    public MovieClip movie_clip_info;
    public String content_cn;
    public String content_fl;
    public String keysent;
    public String keyword;

}
