/*
 * Keeps per-line play and record counters for a set of dialog items, keyed by item in insertion
 * order, and answers which lines of the current role still need a recording. A lookup that misses
 * returns one shared sentinel instead of null, and isEmptyItem recognizes that sentinel by
 * identity. The role id set through setPlayingRoleId decides which entries the role-filtered
 * queries consider, so it should be set before they run.
 */
package com.telrotro.wondering.ui.course;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.section.DialogItem;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用于记录对话的列表播放信息，方便统计
 */
public class DialogPlayInfoCollector {
    /**
     * Counter pair for one dialog item; both counts start at zero.
     */
    public static class DialogPlayInfoItem {
        public int playCount;
        public int recordCount;
        public DialogItem dialogItem; //对应的item对象

        public DialogPlayInfoItem(DialogItem dialogItem) {
            playCount = 0;
            recordCount = 0;
            this.dialogItem = dialogItem;
        }

        /**
         * Turns the counters into strings, e.g. dialog 7 played 3 times and recorded once gives
         * dialogid=7, playCount=3, recordCount=1.
         */
        public HashMap<String, String> getMap() {
            HashMap<String, String> map = new HashMap<>();
            map.put("dialogid", String.valueOf(dialogItem.dialog_id));
            map.put("playCount", String.valueOf(playCount));
            map.put("recordCount", String.valueOf(recordCount));
            return map;
        }
    }

    /**
     * Insertion order is kept, so nextNotRecordVoiceItem returns the earliest-added match.
     */
    LinkedHashMap<DialogItem, DialogPlayInfoItem> playInfoMap = new LinkedHashMap<>();
    /** emptyItem目的是为了避免new一个新的对象，因为可以重用 */
    public final DialogPlayInfoItem emptyDialogPlayInfoItem = new DialogPlayInfoItem(new DialogItem());
    /** 目前正在学习的角色id,0代表未知，完全未知 */
    int mPlayingRoleId = 0;

    public void setPlayingRoleId(int playingRoleId) {
        mPlayingRoleId = playingRoleId;
    }

    /**
     * 需要注意是否添加重复的
     */
    public void addList(Collection<DialogItem> dialogItems) {
        // A null collection throws. An item already present as a key gets a fresh entry with
        // zeroed counts.
        if (dialogItems == null)
            throw new IllegalArgumentException(MEApplication.get().getString(R.string.dailogItem_not_empty));
        for (DialogItem dialogItem : dialogItems) {
            playInfoMap.put(dialogItem, new DialogPlayInfoItem(dialogItem));
        }
    }

    public DialogPlayInfoItem get(DialogItem dialogItem) {
        // Every miss yields the same sentinel instance, so counts written to it are shared by all
        // misses.
        return playInfoMap.get(dialogItem) == null ? emptyDialogPlayInfoItem : playInfoMap.get(dialogItem);
    }

    /**
     * Decides by recordCount, not by files on disk. Returns the sentinel when every line of the
     * role has a nonzero recordCount or no line belongs to the role.
     */
    public DialogPlayInfoItem nextNotRecordVoiceItem() {
        for (Map.Entry<DialogItem, DialogPlayInfoItem> entry : playInfoMap.entrySet()) {
            if (null != entry.getValue()
                    && entry.getKey().isBelongToRole(mPlayingRoleId)
                    && entry.getValue().recordCount == 0) {
                return entry.getValue();
            }
        }
        return emptyDialogPlayInfoItem;
    }

    public boolean isEmptyItem(DialogPlayInfoItem dialogPlayInfoItem) {
        return dialogPlayInfoItem == emptyDialogPlayInfoItem;
    }

    /**
     * 还未录制的录音个数
     */
    @DebugLog
    public int getUnrecordedCount() {
        // Unlike nextNotRecordVoiceItem, this checks whether each role line's recording file
        // exists, so its result can differ from what recordCount suggests.
        int count = 0;
        for (Map.Entry<DialogItem, DialogPlayInfoItem> entry : playInfoMap.entrySet()) {
            DialogPlayInfoItem playInfoItem = entry.getValue();
            if (playInfoItem != null && entry.getKey().isBelongToRole(mPlayingRoleId)) {
                if (!new File(playInfoItem.dialogItem.getRecordFilePath()).exists()) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts every entry of the current role, whatever its recording state.
     */
    @DebugLog
    public int getNeedRecCount() {
        int count = 0;
        for (Map.Entry<DialogItem, DialogPlayInfoItem> entry : playInfoMap.entrySet()) {
            if (entry.getValue() != null && entry.getKey().isBelongToRole(mPlayingRoleId)) {
                count++;
            }
        }
        return count;
    }
}
