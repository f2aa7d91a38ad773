/*
 * Stores playback preferences in SharedPreferences. Speed and Lrc type go in a per-course file
 * named by the root prefix plus the course id. Repeat count and cycle mode go in one global file
 * named by the prefix alone. Each setter writes only when the value differs from the stored one,
 * and uses commit so the write finishes before the setter returns. Changes to speed and Lrc type
 * are also posted on the instance's own EventBus, so a subscriber must register on the same
 * instance that makes the change.
 */
package com.telrotro.wondering.ui.course;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrotro.wondering.core.EventBase;
import com.telrotro.wondering.core.MEApplication;

import de.greenrobot.event.EventBus;

public class PlaySettings
{
    private int courseId;
    EventBus eventBus = new EventBus();

    public static final String DATA_KEY_ROOT = "PlaySettings_";
    public static final String DATA_KEY_PLAY_SPEED = "PlaySettings.PlaySpeed";
    public static final String DATA_KEY_PLAY_LRC_TYPE = "PlaySettings.PlayLrcType";
    /**
     * 目前用不上
     */
    private static final String DATA_KEY_LEARN_MODE = "PlaySettings.LearnMode";
    /**
     * 重复次数
     */
    public static final String DATA_KEY_REPEAT_COUNT

            = "PlaySettings.RepeatCount";


    public static final String DATA_KEY_CYCLE_MODE = "PlaySettings.CycleMode";
    public static final String DATA_KEY_LOCK_SENTENCE = "PlaySettings.LockSentence";

    private SharedPreferences dataSource;
    static SharedPreferences globalSettingContainer = MEApplication.get().getSharedPreferences(PlaySettings.DATA_KEY_ROOT, Context.MODE_PRIVATE);

    /**
     * Each call builds a new instance with its own event bus, while instances for the same course
     * read and write the same preference file.
     */
    public static PlaySettings get(int courseId)
    {
        return new PlaySettings(courseId);
    }

    private PlaySettings(int courseId)
    {
        dataSource = MEApplication.get().getSharedPreferences(PlaySettings.DATA_KEY_ROOT + courseId, Context.MODE_PRIVATE);
    }

    public EventBus getEventBus(){
        return eventBus;
    }

    public void setPlaySpeed(PlaySpeed playSpeed)
    {
        if (playSpeed != getPlaySpeed())
        {
            dataSource.edit().putString(PlaySettings.DATA_KEY_PLAY_SPEED + courseId, playSpeed.name()).commit();
            getEventBus().post(new PlaySpeedChangedEvent().setArg(playSpeed).setSender(this));
        }
    }

    public PlaySpeed getPlaySpeed()
    {
        String name = dataSource.getString(PlaySettings.DATA_KEY_PLAY_SPEED + courseId, PlaySpeed.Normal.name());

        // Enum.valueOf throws IllegalArgumentException when the stored name matches no constant;
        // when nothing is stored, the default Normal is returned.
        return Enum.valueOf(PlaySpeed.class, name);
    }

    public PlayLrcType getLrcType()
    {
        String name = dataSource.getString(PlaySettings.DATA_KEY_PLAY_LRC_TYPE, PlayLrcType.ZhEng.name());

        return Enum.valueOf(PlayLrcType.class, name);
    }

    public void setLrcType(PlayLrcType playLrcType)
    {
        if (playLrcType != getLrcType())
        {
            dataSource.edit().putString(PlaySettings.DATA_KEY_PLAY_LRC_TYPE, playLrcType.name()).commit();
            getEventBus().post(new LrcTypeChangedEvent().setArg(playLrcType).setSender(this));
        }
    }

    /**
     * Defaults to 4 when no value has been saved; this setting and the cycle mode apply to all
     * courses.
     */
    public static int getRepeatCount()
    {
        return globalSettingContainer.getInt(DATA_KEY_REPEAT_COUNT, 4);
    }

    public static void setRepeatCount(int cnt)
    {
        if (cnt != getRepeatCount())
        {
            globalSettingContainer.edit().putInt(DATA_KEY_REPEAT_COUNT, cnt).commit();
        }
    }

    public static CycleMode getCycleMode()
    {
        String name = globalSettingContainer.getString(DATA_KEY_CYCLE_MODE, CycleMode.Single.name());

        return Enum.valueOf(CycleMode.class, name);
    }

    public static void setCycleMode(CycleMode cycleMode)
    {
        if (cycleMode != getCycleMode())
        {
            globalSettingContainer.edit().putString(DATA_KEY_CYCLE_MODE, cycleMode.name()).commit();
        }
    }

    /**
     * Constants are persisted by name, so renaming one makes its saved value unreadable by the
     * getters.
     */
    public enum PlaySpeed{Normal, Slow,}

    public enum PlayLrcType{ZhEng,Eng,}

    public enum CycleMode{Single,Big}

    /**
     * Events carry the changed value as their arg and the settings object as their sender.
     */
    public static class PlaySpeedChangedEvent extends EventBase<PlaySettings, PlaySpeed>{}

    public static class LrcTypeChangedEvent extends EventBase<PlaySettings, PlayLrcType>{}
}
