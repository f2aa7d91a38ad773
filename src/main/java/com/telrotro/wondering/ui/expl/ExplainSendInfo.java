/*
 * Data shapes for the payload that convertViews2Json2Send serializes with Gson. Each subclass
 * keeps the type string from SendInfo and adds a value object holding only the fields that type
 * sends, such as text content, picture images, an audio file or a numeric id.
 */
package com.telrotro.wondering.ui.expl;

public class ExplainSendInfo {

    public static class SendInfo {
        public String type;
    }

    public static class SendInfoText extends SendInfo {
        /**
         * Created up front because convertViews2Json2Send sets value.content right after
         * constructing a text entry.
         */
        public ValueEntity value = new ValueEntity();

        public class ValueEntity {
            public String content;
        }
    }

    public static class SendInfoPic extends SendInfo {
        /**
         * Filled only from parsed JSON; it stays null if the tag has no value, which the caller
         * checks before touching the images.
         */
        public ValueEntity value;

        public class ValueEntity {
            public Image origin;
            public Image thumbnail;
            public Image cover;
            public Image square;
        }

        public class Image {
            public int w;
            public int h;
            public String file;
        }

    }

    public static class SendInfoAudio extends SendInfo {
        public ValueEntity value;

        public class ValueEntity {
            public String file;
        }
    }
    public static class SendInfoMovie extends SendInfo {
        public ValueEntity value;
        public class ValueEntity {

            public int movie_clip_id;
        }
    }
    public static class SendInfoExpl extends SendInfo {
        public ValueEntity value;
        public class ValueEntity {

            public int msg_id;
        }
    }
    public static class SendInfoDub extends SendInfo {
        public ValueEntity value;
        public class ValueEntity {

            public int msg_id;
        }
    }
    public static class SendInfoSection extends SendInfo {
        public ValueEntity value;
        public class ValueEntity {

            public int section_id;
        }
    }
}
