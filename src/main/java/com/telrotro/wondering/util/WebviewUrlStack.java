package com.telrotro.wondering.util;

import android.text.TextUtils;
import android.webkit.WebView;

import com.midetia.utils.UrlUtil;

import java.util.LinkedList;

public class WebviewUrlStack {
    LinkedList<String> urlStack = new LinkedList<>();
    WebView webView;
    String curUrl = "";
    String preUrl = "";
    public WebviewUrlStack(WebView webView){
        this.webView = webView;
    }
    public boolean canGoBack(){
        return urlStack.size() != 0;
    }
    public String popPreUrl(){
        if(urlStack.size() == 0)
            return "";
        preUrl = urlStack.getLast();
        urlStack.removeLast();
        curUrl = "";
        return preUrl;
    }
    public String getPreUrl(){
        if(urlStack.size() == 0)
            return "";
        preUrl = urlStack.getLast();
        return preUrl;
    }
    public void push(String url){
        if(!UrlUtil.decodeUrlParams(curUrl).equalsExt(UrlUtil.decodeUrlParams(url))) {
            if (!TextUtils.isEmpty(curUrl) && curUrl.startsWith("http://")) urlStack.addLast(curUrl);
            curUrl = url;
        }
    }
}
