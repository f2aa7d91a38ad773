/*
 * Starts the screen that a push message or an incoming link points to. startMsgActivity checks the
 * calling activity's intent: without a scheme it replays the bundle stored under the bundle extra,
 * and with the mofunskywondering scheme it extracts the action JSON through DispatcherAnalysis,
 * queues a from_outside collection record and opens the matching screen. startActivity is the
 * shared last step that turns a bundle into an explicit intent.
 */
package com.telrotro.wondering.ui.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.CollectorApi;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DispatcherActivityUtils {
    public static final String TYPE = "type";
    public static final String ACTION = "action";
    public static final String TOACTIVITY = "activity";
    /**
     * Current user id, refreshed on each startMsgActivity call and used in collection records.
     */
    private static int mUserId;

    /*
   * 开启一个activity
   * @param activity: 调用的activity
   * */
    public static void startMsgActivity(Activity activity) {
        Intent currentIntent = activity.getIntent();
        mUserId = Personalization.get().getUserAuthInfo().getId();
        // No scheme means the push path: Dispense stored the target bundle under the bundle extra.
        if (TextUtils.isEmpty(currentIntent.getScheme())) {
            startActivityForPushMsg(activity, currentIntent);
        } else {
            startActivityForScheme(activity, currentIntent);
        }
    }

    /*
    * 开启一个activity
    * @param activity: 调用的activity
    * @param dataStr: 需要解析的数据
    * */
    public static void startActivityForData(Context activity, String dataStr) {
        Bundle bundle = DispatcherAnalysis.getBundle(activity, dataStr);
        if (bundle != null) startActivity(activity, bundle);
    }

    private static void startActivityForPushMsg(Context activity, Intent currentIntent) {
        Bundle bundle = currentIntent.getBundleExtra("bundle");
        if (bundle != null) {
            startActivity(activity, bundle);
        }
    }

    private static void startActivityForScheme(Context activity, Intent currentIntent) {
        String scheme = currentIntent.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            Intent intent = null;
            String id = "";
            String target_type = "";
            List<String> mCollectionDatas=new ArrayList<String>();
            // Other schemes open nothing, though the empty record list is still sent below.
            if ("mofunskywondering".equals(scheme)) {
                String data = DispatcherAnalysis.getActionJSonStr(currentIntent.getData().toString());
                if (!TextUtils.isEmpty(data)) {
                    Bundle bundle = DispatcherAnalysis.getBundle(activity, data);
                    if(bundle==null)return;
                    sendCollectionData(id, target_type, mCollectionDatas, data, bundle);
                    startActivity(activity, bundle);
                }else{
                    // Without action JSON the link opens DubbingShowActivity, adding msg_id as an
                    // int only when it is all digits, e.g. msg_id=57 gives the extra 57.
                    String msg_id = currentIntent.getData().getQueryParameter("msg_id");
                    intent = new Intent(activity, DubbingShowActivity.class);
                    if (!TextUtils.isEmpty(msg_id) && msg_id.matches("[0-9]*")){
                        intent.putExtra("msg_id",Integer.parseInt(msg_id));
                    }
                    mCollectionDatas.add(CollectorApi.makeData("from_outside", mUserId + "", System.currentTimeMillis() / 1000 + "", "dub", msg_id + "", ""));
                }
            }
            // Only the fallback branch sets intent; the JSON branch has already started its
            // screen.
            if (intent != null){
                activity.startActivity(intent);
            }
            CollectorApi.sendData(mCollectionDatas);
        }
    }

    /**
     * Reads the action from data again to choose the record: mb_dub and mb_expl take the int
     * msg_id and section the long section_id from the bundle, e.g. mb_dub with msg_id 42 gives
     * type dub and id 42, while a missing key gives -1 and no record is added.
     */
    private static void sendCollectionData(String id, String target_type, List<String> mCollectionDatas, String data, Bundle bundle) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String actionStr = jsonObject.optString(ACTION);
            if(DispatcherAnalysis.ACTION_MB_DUB.equals(actionStr)){
                id=bundle.getInt("msg_id",-1)+"";
                target_type="dub";
            }
            if(DispatcherAnalysis.ACTION_SECTION.equals(actionStr)){
                target_type="section";
                id=bundle.getLong("section_id",-1)+"";
            }
            if(DispatcherAnalysis.ACTION_MB_EXPL.equals(actionStr)){
                target_type="expl";
                id=bundle.getInt("msg_id",-1)+"";
            }
            if(!"-1".equals(id)){
                mCollectionDatas.add(CollectorApi.makeData("from_outside", mUserId + "", System.currentTimeMillis() / 1000 + "", target_type, id + "", ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens the class named by the bundle's activity entry, uses its action entry as the intent
     * action when present and copies the whole bundle into the extras; an empty name opens nothing
     * and an unknown class is only logged.
     */
    private static void startActivity(@NonNull Context activity, @NonNull Bundle bundle) {
        String toActivity = bundle.getString(TOACTIVITY);
        String action = bundle.getString(ACTION);
        try {
            if (!TextUtils.isEmpty(toActivity)) {
                Intent intent = new Intent(activity, Class.forName(toActivity));
                if (!TextUtils.isEmpty(action)) {
                    intent.setAction(action);
                }
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }



}
