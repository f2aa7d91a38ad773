/*
 * Holds JNI bindings to the native scoring libraries. The static block loads pachira_score and
 * then score_base the first time the class is initialised. The static native methods set up
 * scoring, take audio bytes, fill a Result, free native state, and create or compare templates.
 * The int constants are the codes passed as the sampleRate, channel and format arguments.
 */
package score.midetia.pachira;

import android.util.Log;

public class Pachira {


    static {
        Log.e("NativeClass", "before load library");
        System.loadLibrary("pachira_score");
        System.loadLibrary("score_base");
        Log.e("NativeClass", "after load library");
    }

    /**
     * CopyFileFromAssets uses this string as the shared-preferences key for its first-copy flag,
     * so changing it makes isFirstCopy return true again.
     */
    public static String PACHIRA_VERSION_CODE = "PACHIRA_VERSION_CODE_2.0";

    public static int SAMPLE_RATE_TYPE_8000 = 0;
    public static int SAMPLE_RATE_TYPE_44100 = 1;
    public static int SAMPLE_RATE_TYPE_48000 = 2;

    public static int CHANEL_MONO = 1;
    public static int CHANEL_STEREO = 2;

    public static int FORMAT_WAV = 0;
    public static int FORMAT_PCM = 1;

    public static native int score_init(String confPath, String basePath);

    public static native int sys_init(String basePath);

    public static native void free_score();

    public static native int send_wav(byte wavByte[], int size, int sampleRate, int channel, int format);

    public static native int score_get(Result result);

    public static native int createTemplate(String source,String targetPath,String body,int sampleRate,int channel,int format);

    public static native int compareTemplate(String templatePath,String bodyPath,Result result,String readPath);

}
