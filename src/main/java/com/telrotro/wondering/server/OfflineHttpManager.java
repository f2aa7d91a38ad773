/*
 * Stores HTTP requests in the local database and replays them later through MEAuthHttp. push saves
 * a request. sync loads all stored requests on a background DataFetcher, rebuilds each one's
 * parameters from its JSON text, and sends it as POST when method is 1 and GET otherwise. A
 * request is deleted only after its send returns; one that throws stays stored for the next sync
 * and is reported via MobclickAgent.
 */
package com.telrotro.wondering.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.OfflineHttpRequest;
import com.telrotro.wondering.provider.DataFetcher;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.sprinkles.Query;

public class OfflineHttpManager {
    /**
     * Reads every stored request, highest id first; an empty table gives an empty list.
     */
    public LinkedList<OfflineHttpRequest> getOfflineReqQueue() {
        LinkedList<OfflineHttpRequest> reqQueue = new LinkedList<>();
        List<OfflineHttpRequest> requests = Query.where(OfflineHttpRequest.class).orderBy("id", Query.SortOrder.DESC).find();
        if (requests != null) {
            reqQueue.addAll(requests);
        }
        return reqQueue;
    }
    public void sync() {
        DataFetcher<Integer> dataFetcher = new DataFetcher<Integer>(){
            @Override
            protected Integer doInBackground(Integer... params) {
                LinkedList<OfflineHttpRequest> reqs = getOfflineReqQueue();
                int scu = 0;
                // The queue is sorted newest first, so replay it from the end (oldest first)
                for(int i=reqs.size()-1; i>=0; --i) {
                    try {
                        OfflineHttpRequest req = reqs.get(i);
                        JsonParser parser = new JsonParser();
                        RequestParams requestParams = new RequestParams();
                        // Each member of the stored JSON object is sent as a string parameter; a
                        // nested object makes getAsString throw, which leaves that request stored.
                        if(req.getParams()!=null && req.getParams().length()>0) {
                            JsonElement jsonElement = parser.parse(req.getParams());
                            for(Map.Entry<String, JsonElement> mem:jsonElement.getAsJsonObject().entrySet()) {
                                requestParams.put(mem.getKey(), mem.getValue() != null ? mem.getValue().getAsString() :"");
                            }
                        }
                        if (req.getMethod() == 1) {
                            MEAuthHttp.instance().post(req.getUrl(), requestParams);
                        }else {
                            MEAuthHttp.instance().get(req.getUrl(), requestParams);
                        }
                        req.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(MEApplication.get(),e);
                    }
                }
                return scu;
            }
        };
        dataFetcher.execute();
    }

    public void push(OfflineHttpRequest offlineHttpRequest) {
            offlineHttpRequest.save();
    }
}
