// Stand-in for the Vitamio player SDK (io.vov.vitamio.LibsChecker). Only the member the app calls.
// The real one checks that Vitamio's native libraries are unpacked and otherwise starts its own
// installer screen. Playback here goes through the ijkplayer stand-in over android.media.MediaPlayer,
// which needs no native libraries, so the check always passes.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
