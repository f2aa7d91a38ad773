/*
 * Pairs a type string with a ValueInfo, and defines type-name constants.
 */
package com.telrotro.wondering.dto.microblog;

public class ContentInfoSend {
    /**
     * These constants are static but not final, so any code can reassign them at runtime.
     */
    public static String AUDIOTYPE = "audio";
    public static String TEXTTYPE = "text";
    public static String PICTYPE = "pic";
    public static String SECTIONTYPE = "section";
    public static String MOVECLIPTYPE = "movie_clip";
    public static String DUBSHOW = "dub";
    public static String EXPLSHOW = "expl";

    public String type;
    public ValueInfo value;

    public static class ValueInfo {
        public String file;
        public int time_length;
        public String content;

        public long section_id;

        public int msg_id;
        public long movie_clip_id;

        public ImageDetail thumbnail;
        public ImageDetail square;
        public ImageDetail cover;
        public ImageDetail origin;
    }

    /**
     * This is a non-static, package-private inner class, so each instance needs an enclosing
     * ContentInfoSend.
     */
    class ImageDetail {
        public String file;
        public int w;
        public int h;
    }
}
