/*
 * Reply to registering an upload; UploadSubscriber uses the first detail's photo_id as the new
 * card's id.
 */
package com.telrotro.wondering.ui.photoAlbum;

import java.util.List;

public class UpLoadPhotoWrapper {
    public String status;
    public List<UpLoadPhoto> detail;
    public static class UpLoadPhoto{
        public String file_name;
        public int photo_id;
    }
}
