/*
 * Groups the event types tied to an IMfsMediaPlayer as nested EventBase subclasses, each fixing
 * its payload type. The Audio* events, PrepareEvent, StartEvent and CompleteEvent carry Object,
 * ProgressUpdateEvent and PauseEvent carry a Long, and TimeSpanCompeteEvent carries a Long array.
 */
package com.telrotro.wondering.media;

import com.telrotro.wondering.core.EventBase;

public interface IMfsMediaPlayer {
    class CompleteAudioEvent extends EventBase<IMfsMediaPlayer,Object>{}
    class PrepareAudioEvent extends EventBase<IMfsMediaPlayer,Object>{}
    class AudioProgressUpdateEvent extends EventBase<IMfsMediaPlayer,Object>{}
    class AudioPauseEvent extends EventBase<IMfsMediaPlayer,Object>{}
    class AudioStartEvent extends EventBase<IMfsMediaPlayer,Object>{}
    class PrepareEvent extends EventBase<IMfsMediaPlayer,Object>{}
    class StartEvent extends EventBase<IMfsMediaPlayer,Object>{}
    class ProgressUpdateEvent extends EventBase<IMfsMediaPlayer,Long>{}
    class PauseEvent extends EventBase<IMfsMediaPlayer,Long>{}
    class TimeSpanCompeteEvent extends EventBase<IMfsMediaPlayer,Long[]>{}
    class CompleteEvent extends EventBase<IMfsMediaPlayer,Object>{}
}
