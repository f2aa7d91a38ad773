/*
 * Holds v_intro text and an int v_type as public fields, with no logic.
 */
package com.telrotro.wondering.dto.teacher;

public class VInfo {
    public String v_intro;
    public int v_type;
}
