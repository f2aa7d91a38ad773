/*
 * Pairs a file reference string with its time length as an int.
 */
package com.telrotro.wondering.dto.commom;

public class FileInfo {
    public String file;
    public int time_length;
}
