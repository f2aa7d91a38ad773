/*
 * Runs blocking GET and multipart POST calls through one OkHttp client and returns the response
 * body as text or as parsed JSON. Each call builds its URL and runs between the subclass hooks,
 * beforeGet/afterGet or beforePost/afterPost. While execute() runs, the call's Request sits in a
 * pool keyed by tag, so cancelRequest and cancelAllRequest can cancel calls in flight. The tag is
 * the caller's reqTag or, when that is null or empty, the original URL. Pool updates and
 * cancellation are synchronized on the instance.
 */
package com.telrotro.net;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public abstract class HttpClient {
    private static final String TAG = "HttpClient";
    /**
     * Shared by every get and post call; each call runs synchronously on the caller's thread
     * through execute().
     */
    protected OkHttpClient mSyncHttpClient = new OkHttpClient();
    protected JsonParser mJsonParser = new JsonParser();
    /**
     * Maps each tag to the requests currently executing under it; a tag has an entry only while
     * its set is non-empty.
     */
    ConcurrentHashMap<Object,HashSet<Request>> mRequestPool = new ConcurrentHashMap<>();

    public OkHttpClient getOkHttpClient() {
        return mSyncHttpClient;
    }

    /**
     * Creates the set on a tag's first use. Being synchronized, two threads with the same tag
     * cannot each create a set and lose one request.
     */
    private synchronized void addRequestToPool(Request request){
        if (!mRequestPool.containsKey(request.tag())) {
            mRequestPool.put(request.tag(), new HashSet<Request>());
        }
        mRequestPool.get(request.tag()).add(request);
    }

    /**
     * Drops the tag's entry once its last request finishes, which keeps empty sets out of the
     * pool.
     */
    private synchronized void removeRequestFromPool(Request request) {
        if (mRequestPool.containsKey(request.tag())) {
            mRequestPool.get(request.tag()).remove(request);
            if (mRequestPool.get(request.tag()).size() == 0) {
                mRequestPool.remove(request.tag());
            }
        }
    }

    /**
     * beforeGet runs first, so a hook that throws stops the call before any network work;
     * IOException also comes from the network or from afterGet.
     */
    public String get(@NonNull  String originUrl, @NonNull RequestParams requestParams, String reqTag) throws IOException {
        beforeGet(originUrl, requestParams);

        final String url = buildGetRequestUrl(originUrl,requestParams);

        // The tag falls back to originUrl, so untagged calls to the same URL share one pool entry
        // and are cancelled together.
        final Request request = new Request.Builder()
                .url(url)
                .tag(TextUtils.isEmpty(reqTag)?originUrl:reqTag)
                .get()
                .build();
        addRequestToPool(request);

        final Response response;
        final String result;
        try {
            response = mSyncHttpClient.newCall(request).execute();
            result = response.body().string();
        } finally {
            // Runs even when execute() or reading the body throws, so a failed or cancelled call
            // does not stay in the pool.
            removeRequestFromPool(request);
        }

        // Reached only after the body has been fully read; afterGet receives the built URL, not
        // originUrl.
        afterGet(url,requestParams,result,response);

        // Logs the percent-encoded original URL plus the parameters, which is not the exact URL
        // that was requested.
        if(Config.sIsDebug)
            LogUtil.d(TAG,getUrlWithQueryString(true, originUrl, requestParams)+":GET:"+result);

        return result;
    }
    public String get(@NonNull  String originUrl, @NonNull RequestParams requestParams) throws IOException {
        return get(originUrl,requestParams,null);
    }
    public String get(@NonNull String originUrl,String reqTag) throws IOException {
        return get(originUrl,new RequestParams(),reqTag);
    }
    public String get(@NonNull String originUrl) throws IOException {
        return get(originUrl,new RequestParams());
    }

    public JsonElement getJson(@NonNull  String originUrl, @NonNull RequestParams requestParams, String reqTag) throws IOException {
        // A body that is not valid JSON makes the Gson parser throw a runtime exception rather
        // than an IOException.
        return mJsonParser.parse(get(originUrl,requestParams,reqTag));
    }
    public JsonElement getJson(@NonNull  String originUrl, @NonNull RequestParams requestParams) throws IOException{
        return getJson(originUrl,requestParams,null);
    }
    public JsonElement getJson(@NonNull String originUrl,String reqTag) throws IOException {
        return getJson(originUrl,new RequestParams(),reqTag);
    }
    public JsonElement getJson(@NonNull String originUrl) throws IOException {
        return getJson(originUrl,new RequestParams());
    }

    public String buildGetRequestUrl(@NonNull String originUrl,@NonNull RequestParams requestParams){
        StringBuilder sbForUrl = new StringBuilder(originUrl);
        if(sbForUrl.indexOf("?")<0){
            sbForUrl.append("?mf=");
        }
        // The null check lets post pass null and get back only the base URL with its '?mf='
        // marker.
        if(requestParams!=null) {
            for (Map.Entry<String, Object> entry : requestParams.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                sbForUrl.append("&" + entry.getKey() + "=" + entry.getValue().toString());
            }
        }
        return sbForUrl.toString();
    }

    /**
     * Every non-null parameter goes into the multipart body; the URL carries no parameters.
     */
    public String post(@NonNull  String originUrl, @NonNull RequestParams requestParams, String reqTag) throws IOException {
        beforePost(originUrl,requestParams);

        final String url = buildGetRequestUrl(originUrl, null);

        final MultipartBuilderCompat multipartBuilder = new MultipartBuilderCompat().type(MultipartBuilder.FORM);
        // File values are held back so that all text fields are added first and the file parts
        // follow them.
        final List<Map.Entry<String,Object>> fileParams = new ArrayList<>();
        if(requestParams!=null) {
            for (Map.Entry<String, Object> entry : requestParams.entrySet()) {
                if (entry.getValue()==null) {
                    continue;
                }
                if (entry.getValue() instanceof File) {
                    fileParams.add(entry);
                }else{
                    multipartBuilder.addFormDataPart(entry.getKey(),entry.getValue().toString());
                }
            }
        }
        for(Map.Entry<String,Object> entry : fileParams){
            // Each file part carries the file's name and an application/octet-stream body built
            // from the file.
            multipartBuilder.addFormDataPart(entry.getKey(),((File) entry.getValue()).getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), (File) entry.getValue()));
        }

        final Request request = new Request.Builder()
                .url(url)
                .tag(TextUtils.isEmpty(reqTag)?originUrl:reqTag)
                .post(multipartBuilder.build())
                .build();
        addRequestToPool(request);

        final Response response;
        try {
            response = mSyncHttpClient.newCall(request).execute();
        } finally {
            removeRequestFromPool(request);
        }

        // Unlike get, the body is read after the request has left the pool, so cancelRequest finds
        // this call only while execute() runs.
        final String result = response.body().string();

        afterPost(url,requestParams,result,response);

        // Here the logged URL is the built one, '?mf=' included, encoded and then followed by the
        // parameters.
        if(Config.sIsDebug)
            LogUtil.d(TAG,getUrlWithQueryString(true, url, requestParams)+":POST:"+result);

        return result;
    }

    public String post(@NonNull String originUrl, @NonNull RequestParams requestParams) throws IOException {
        return post(originUrl, requestParams, null);
    }

    public JsonElement postJson(@NonNull  String originUrl, @NonNull RequestParams requestParams, String reqTag) throws IOException {
        return mJsonParser.parse(post(originUrl,requestParams,reqTag));
    }

    public JsonElement postJson(@NonNull  String originUrl, @NonNull RequestParams requestParams) throws IOException{
        return mJsonParser.parse(post(originUrl,requestParams));
    }

    /**
     * Only tags present in the pool are cancelled. Removing the entry here leaves the finally
     * blocks of the interrupted calls with nothing to clean up.
     */
    public synchronized void cancelRequest(@NonNull String reqTag){
        Set<Request> requests = mRequestPool.get(reqTag);
        if(requests!=null){
            for(Request request : requests){
                mSyncHttpClient.cancel(request.tag());
            }
            mRequestPool.remove(reqTag);
        }
    }

    /**
     * Cancels every pooled tag, then empties the pool, so the removals made by the unwinding calls
     * find no entries.
     */
    public synchronized void cancelAllRequest(){
        for(Map.Entry<Object,HashSet<Request>> entry : mRequestPool.entrySet()){
            for(Request request : entry.getValue()){
                mSyncHttpClient.cancel(request.tag());
            }
        }
        mRequestPool.clear();
    }

    public static String getUrlWithQueryString(boolean shouldEncodeUrl, String url, RequestParams params) {
        if(url == null)
            return null;

        if(shouldEncodeUrl) {
            // Every Java platform must support UTF-8, so the catch only logs and leaves the URL
            // unencoded.
            try {
                url = URLEncoder.encode(url, "UTF-8");
            } catch(UnsupportedEncodingException ex) {
                Log.e("MEHttpClient","getUrlWithQueryString encoding URL", ex);
            }
        }

        if(params != null) {
            List<BasicNameValuePair> paramList = new ArrayList<>();
            for(Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
            }

            String paramString = URLEncodedUtils.format(paramList, "UTF-8").trim();
            // With no non-null parameters the formatted string is empty and the URL comes back
            // unchanged.
            if(!paramString.equals("") && !paramString.equals("?")) {
                url += url.contains("?") ? "&" : "?";
                url += paramString;
            }
        }

        return url;
    }


    /**
     * Each subclass supplies these hooks. The before hooks can reject a request by throwing before
     * it is sent. The after hooks see the body and the Response and can fail the call with
     * ResponseResultException, which callers receive as an IOException.
     */
    public abstract void beforeGet(@NonNull String url,@NonNull RequestParams requestParams) throws IllegalRequestException;
    public abstract void afterGet(@NonNull  String url,@NonNull RequestParams requestParams,String responseBody,Response response) throws ResponseResultException;
    public abstract void beforePost(@NonNull String url,@NonNull RequestParams requestParams) throws IllegalRequestException;
    public abstract void afterPost(@NonNull String url,@NonNull RequestParams requestParams,String responseBody,Response response) throws ResponseResultException;

}
