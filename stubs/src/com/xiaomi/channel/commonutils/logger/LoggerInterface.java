// Stand-in for the Xiaomi push SDK (com.xiaomi.channel.commonutils.logger.LoggerInterface): the log sink the app implements.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {

    void log(String content, Throwable t);

    void log(String content);

    void setTag(String tag);
}
