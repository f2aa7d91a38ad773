/*
 * Plain holder for three audio variants, bg, normal and slow, each a string paired with a byte
 * count, with only getters and setters and no link between them.
 */
package com.telrotro.wondering.dto;

public class AudioDesc {
    private String bg;
    private String normal;
    private String slow;
    /**
     * Each size is stored independently of its string; nothing checks that a size matches its
     * string. Unset sizes read 0, which looks the same as a real zero length.
     */
    private long normal_byte;
    private long slow_byte;
    private long bg_byte;

    public long getSlow_byte() {
        return slow_byte;
    }

    public void setSlow_byte(long slow_byte) {
        this.slow_byte = slow_byte;
    }

    public long getNormal_byte() {
        return normal_byte;
    }

    public void setNormal_byte(long normal_byte) {
        this.normal_byte = normal_byte;
    }

    public long getBg_byte() {
        return bg_byte;
    }

    public void setBg_byte(long bg_byte) {
        this.bg_byte = bg_byte;
    }

    public String getSlow() {
        return slow;
    }

    public void setSlow(String slow) {
        this.slow = slow;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }
}
