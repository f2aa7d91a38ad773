/*
 * Holds one share entry in public fields: its icon, action URL, label and an int type; nothing
 * here checks the values.
 */
package com.telrotro.wondering.ui.share;

public class ShareItem {
	public static final int ICON_TYPE_SHARE_3RD = 1;
	public static final int ICON_TYPE_GET_API = 2;
	public static final int ICON_TYPE_TO_WEB = 3;

	public int iconResourceID;
	public String iconUrl;
	public String actionUrl;
	public String displayName;

	public int type;
}
