/*
 * Authenticates the current user on a cached thread pool and returns the UserAuthInfo through
 * DataFetcher.
 */
package com.telrotro.wondering.provider;

import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.server.MEAuthHttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UserLogin extends DataFetcher<UserAuthInfo>
{
    private static ExecutorService SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
    private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    public void login()
    {
        executeOnExecutor(FULL_TASK_EXECUTOR);
    }

    @Override
    protected UserAuthInfo doInBackground(Integer... params)
    {
        UserAuthInfo userAuthInfo = null;
        try
        {
            UserAuthInfo firstAuthInfo = MEAuthHttp.instance().auth();
            // auth is called twice. A null first result throws with an empty message and is
            // reported through exceptionInDoBackground. Otherwise the second call's result is
            // returned, and that result may itself be null.
            if (firstAuthInfo == null)throw new Exception("");

            userAuthInfo = MEAuthHttp.instance().auth();
        }
        catch (Exception e)
        {
            exceptionInDoBackground = e;
            userAuthInfo = null;
        }
        return userAuthInfo;
    }
}
