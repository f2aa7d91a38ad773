/*
 * Per-instance JNI wrapper: class initialisation loads three native libraries, and each
 * constructor calls the private native init before any other native method can be used on that
 * instance.
 */
package score.midetia.pachira;

import android.util.Log;

public class PachiraVad {
    static {
        Log.e("NativeClass", "before load pachira_vad library");
        System.loadLibrary("pachira_score");
        System.loadLibrary("pachira_vad");
        System.loadLibrary("score_ext");
        Log.e("NativeClass", "after load pachira_vad library");
    }

    private native void init();

    public native int start();

    public native byte[] process_data(byte[] revWavStream);

    public native int free();

    public native boolean cutblank(String path);

    public long nativeHandle;

    public PachiraVad(){
        init();
    }

}
