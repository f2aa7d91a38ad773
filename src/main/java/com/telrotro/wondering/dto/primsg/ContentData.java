/*
 * Holds a message body as public fields: text, audio and file strings, and integer measures.
 */
package com.telrotro.wondering.dto.primsg;

public class ContentData {
	public String content;
	public String audio;
	public String audio_ori;
	public String file_s;
	public String file_ori;
	public int millisecond;
	public int audio_byte;
	public int file_s_width;
	public int file_s_height;
}
