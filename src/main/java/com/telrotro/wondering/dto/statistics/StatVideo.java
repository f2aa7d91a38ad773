/*
 * Holds the measurements for one video playback as private fields behind plain getters and
 * setters. client, version, model, ip and user_id describe the viewer, and item_id the show. Five
 * long timestamps mark stages from init through buffering to play and play completion, while
 * buffer_times, video_url, video_size and video_length describe the stream. No setter checks or
 * derives anything, so each getter returns whatever was last set, or 0 or null if it was never
 * set.
 */
package com.telrotro.wondering.dto.statistics;

public class StatVideo {

    /**
     * Two int codes, 1 and 2; no field or method in this class reads them.
     */
    public static final int SECTION_SHOW = 1;
    public static final int DUBBING_SHOW = 2;
    // 客户端类型
    private String client;
    // 客户端版本
    private String version;
    // 设备型号
    private String model;
    // 用户id
    private int user_id;
    // 设备的IP
    private String ip;
    // 秀id
    private int item_id;

    /**
     * Stage times are independent longs with no ordering check, so derived spans only mean
     * something when every stage was set. With init 1000 and play 1800 the gap is 800, but if play
     * was never set, the same subtraction gives 0 - 1000 = -1000.
     */
    private long init_timestamp;
    private long buffer_begin_timestamp;
    private long buffer_complete_timestamp;
    private long play_timestamp;
    private long play_complete_timestamp;

    // 视频总时长
    private long video_length;
    /**
     * buffer_times is a plain total set by the caller; nothing here increments it when a buffer
     * timestamp changes.
     */
    private int buffer_times;
    private String video_url;
    /**
     * video_size is a float whose unit is not fixed by this class.
     */
    private float video_size;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public long getInit_timestamp() {
        return init_timestamp;
    }

    public void setInit_timestamp(long init_timestamp) {
        this.init_timestamp = init_timestamp;
    }


    public long getBuffer_begin_timestamp() {
        return buffer_begin_timestamp;
    }

    public void setBuffer_begin_timestamp(long buffer_begin_timestamp) {
        this.buffer_begin_timestamp = buffer_begin_timestamp;
    }

    public long getBuffer_complete_timestamp() {
        return buffer_complete_timestamp;
    }

    public void setBuffer_complete_timestamp(long buffer_complete_timestamp) {
        this.buffer_complete_timestamp = buffer_complete_timestamp;
    }

    public long getPlay_timestamp() {
        return play_timestamp;
    }

    public void setPlay_timestamp(long play_timestamp) {
        this.play_timestamp = play_timestamp;
    }

    public long getPlay_complete_timestamp() {
        return play_complete_timestamp;
    }

    public void setPlay_complete_timestamp(long play_complete_timestamp) {
        this.play_complete_timestamp = play_complete_timestamp;
    }

    public long getVideo_length() {
        return video_length;
    }

    public void setVideo_length(long video_length) {
        this.video_length = video_length;
    }

    public int getBuffer_times() {
        return buffer_times;
    }

    public void setBuffer_times(int buffer_times) {
        this.buffer_times = buffer_times;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public float getVideo_size() {
        return video_size;
    }

    public void setVideo_size(float video_size) {
        this.video_size = video_size;
    }
}
