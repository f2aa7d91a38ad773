/*
 * Static factory for service interfaces, marked deprecated. Each method constructs a new
 * implementation object on every call, so nothing is cached or shared between callers and no setup
 * order is needed. Callers depend only on the interface types it returns.
 */
package com.telrotro.wondering.server;

import com.telrotro.wondering.server.impl.CourseImpl;
import com.telrotro.wondering.server.impl.MfsDetailImpl;
import com.telrotro.wondering.server.impl.PKImpl;
import com.telrotro.wondering.server.impl.SNSImpl;
import com.telrotro.wondering.server.impl.SysImpl;
import com.telrotro.wondering.server.impl.UploadImpl;
import com.telrotro.wondering.server.impl.UserImpl;

@Deprecated
public class Api {
    public static ICourse Course(){
        return new CourseImpl();
    }

    public static IPK PK(){
        return new PKImpl();
    }

    public static ISNS SNS(){
        return new SNSImpl();
    }


    public static IUser User(){
        return new UserImpl();
    }

    public static IUpload Upload(){
        return new UploadImpl();
    }

    public static ISys Sys(){
        return new SysImpl();
    }

    public static IMfsDetail Mfs(){
        return new MfsDetailImpl();
    }
}
