/*
 * Which job runs depends only on whether doInBackground receives an argument. fetch passes none;
 * remove passes the type's int code, which MsgType.fromInt converts back.
 */
package com.telrotro.wondering.provider;

import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.server.IUser;

/**
 * Fetches notice info, or removes the notices of a message type.
 * Events
 *  {@link DataFetcher.ExecuteCompletedEvent} JsonArray result
 */
public class MessageNotifier extends DataFetcher<JsonArray> {
    public void fetch() {
        // Runs on the shared thread pool; as with any AsyncTask, one instance can be executed only
        // once.
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void remove(IUser.MsgType msgType) {
        this.execute(msgType.toInt());
    }

    @Override
    protected JsonArray doInBackground(Integer... params) {
        try {
            JsonArray tResult = null;

            if (params == null || params.length <= 0) {
                tResult = Api.User().getNoticeInfo();
            } else {
                if (Api.User().removeNotice(IUser.MsgType.fromInt(params[0]))) {
                    // Success yields an empty JsonArray, which is not a List, so listeners get a
                    // plain completed event.
                    tResult = new JsonArray();
                } else {
                    throw new MEException.MEUserFriendlyException(MEApplication.get().getString(R.string.delete_notice_failed));
                }
            }
            return tResult;
        } catch (Exception e) {
            // Stored so that onPostExecute posts an ErrorEvent; a failed removal arrives here as
            // the user-friendly exception.
            exceptionInDoBackground = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(JsonArray jsonElements) {
        super.onPostExecute(jsonElements);
    }
}
