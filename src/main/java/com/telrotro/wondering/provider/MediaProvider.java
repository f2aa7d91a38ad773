package com.telrotro.wondering.provider;

import android.os.Environment;

import com.midetia.utils.FileUtil;

import de.greenrobot.event.EventBus;

public class MediaProvider {
	public static class ErrorEvent {
		public Exception exception;
		public ErrorEvent(Exception e) {
			this.exception = e;
		}
	}


	EventBus eventBus = new EventBus();

	public EventBus getEventBus() {
		return eventBus;
	}


	/**
	 * The path is external storage root + "/" + folder + "/" + file name taken from the URI. For
	 * example, folder "cache" and ".../a.mp4" give "<root>/cache/a.mp4". Equal file names in one
	 * folder share a path.
	 */
	public String getLocalMediaPath(String remotePath, String cacheFolderName) {
		//the local path of the media file depends on URI and cache folder name.
		String fileName = FileUtil.extractFileNameFromURI(remotePath);
		return Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ cacheFolderName
			+ "/" + fileName;
	}
}
