package com.telrotro.wondering.dto;

import com.telrotro.wondering.dao.EntityBase;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

/**
 * A request kept while offline, replayed by OfflineHttpManager.sync. url is the API path,
 * params the request parameters as a JSON object of primitive values, method 1 for POST and
 * any other value for GET.
 */
@Table
public class OfflineHttpRequest extends EntityBase {

    /**
     * Assigned by the database on insert; OfflineHttpManager orders the queue by it.
     */
    @AutoIncrement
    @Column("id")
    @Key
    private long id;

    @Column("url")
    private String url;

    @Column("params")
    private String params;

    @Column("method")
    private int method;

    @Column("need_auth")
    private boolean needAuth;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }
}
