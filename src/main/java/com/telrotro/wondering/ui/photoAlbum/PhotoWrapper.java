/*
 * One page of the photo list reply: the photos and a count.
 */
package com.telrotro.wondering.ui.photoAlbum;

import java.util.List;

public class PhotoWrapper {
    public List<Photo> list;
    public int count;
}
