package com.telrotro.wondering.ui.dispatcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.PushMsg;
import com.telrotro.wondering.provider.MessageNotifier;
import com.telrotro.wondering.server.IUser;
import com.telrotro.wondering.ui.MessageService;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.personal.MessageCenterActivity;

import java.util.Date;

/**
 * Posts system notifications for push messages and starts a refresh of the unread message counts.
 */
public class MessageUtil {

  private static Intent getCmtsActivityIntent(Context mContext, int pushMsgId) {
    Intent intent = new Intent(mContext, MessageCenterActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果应用已经存在一个这样的Accivity，则使用已经存在的Activity
    // The push id in the action keeps each message's intent distinct, because intent equality
    // compares the action but not the extras.
    intent.setAction("com.memory.me" + pushMsgId);
    return intent;
  }

  private static Intent getMofunshowActivityIntent(Context mContext, int pushMsgId,
      String mofunshow_id) {
    Intent intent = new Intent(mContext, DubbingShowActivity.class);
    // Integer.valueOf throws NumberFormatException if mofunshow_id is null or is not a decimal
    // integer.
    intent.putExtra("msg_id", Integer.valueOf(mofunshow_id));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);// 如果应用已经存在一个这样的Accivity，则使用已经存在的Activity
    intent.setAction("com.memory.me" + pushMsgId);
    return intent;
  }

  /**
   * 有新消息来啦, 发送通知~
   */
  public static void sendNewMsgNotification(PushMsg pushMsg, int is_notify_foreground) {
    Context mContext = MEApplication.get();
    // The push id is also the notification id in notify, so a later push with the same id replaces
    // the earlier notification.
    PendingIntent pendingIntent = getPendingIntent(mContext, pushMsg.getId());

    getRemoteViews(mContext, pushMsg.getContent());

    // Zero skips the system notification, but the count refresh and the "new" flags below still
    // run.
    if (is_notify_foreground != 0) {
      notify(mContext, pushMsg, true/* soundFlag */, true/* vibrateFlag */, pendingIntent);
    }
    refreshNotification();
    SharedPreferences sp =
        Database.getSharedPreferences();
    SharedPreferences.Editor edit = sp.edit();
    // Both states are set to "new", and commit writes them synchronously before the method
    // returns.
    edit.putString("notifyState", "new");
    edit.putString("notify_primsg_state", "new");
    edit.commit();
  }

  /**
   * 有新消息来啦, 发送通知~
   */
  public static void sendNewInviteNotification(PushMsg pushMsg) {
    Context mContext = MEApplication.get();
    PendingIntent pendingIntent = getPendingIntent(mContext, pushMsg.getId());

    getRemoteViews(mContext, pushMsg.getContent());

    // Unlike sendNewMsgNotification, this always notifies, whatever the foreground state, and
    // leaves the stored notify flags untouched.
    notify(mContext, pushMsg, true/* soundFlag */, true/* vibrateFlag */, pendingIntent);
    refreshNotification();
  }

  public static void refreshNotification() {
    // The fetch is asynchronous, so the counts arrive only in onPostExecute, after
    // refreshNotification has returned.
    MessageNotifier taskToFetchMsgCounts = new MessageNotifier() {
      @Override
      protected void onPostExecute(JsonArray jsonElements) {
        // A null result posts no event.
        if (null != jsonElements) {
          boolean hasUnread = false;
          for (JsonElement ele : jsonElements) {
            JsonObject obj = ele.getAsJsonObject();
            int type = obj.get("type").getAsInt();
            int count = obj.get("count").getAsInt();
            if (type == IUser.MsgType.MidetiaShowCmt.toInt() //评论
                || type == IUser.MsgType.SysNotice1.toInt() //系统通知
                || type == IUser.MsgType.NewDM.toInt() //新的私信
                ) {
              if (count > 0) {
                hasUnread = true;
              } else {
                hasUnread = false;
              }
            } else {
              hasUnread = false;
            }
            if (hasUnread) {
              break;
            }
          }
          if (hasUnread) {
            // Subscribers receive the whole count array, not only the entries of the checked
            // types.
            MessageService.MessageReceivedEvent event =
                new MessageService.MessageReceivedEvent();
            event.arg = jsonElements;
            MessageService.getEventBus().post(event);
            Log.d("MessageService", "MessageService:" + jsonElements.toString());
          }
        }
      }
    };
    //异步方法需要在onPostExecute中获取返回数据
    taskToFetchMsgCounts.fetch();

    Log.d("MessageService", "taskToFetchMsgCounts" + new Date());
  }

  public static void notify(Context mContext, PushMsg pushMsg, boolean soundFlag,
      boolean vibrateFlag, final PendingIntent contentIntent) {

    NotificationManager mNotificationManager =
        (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
    mBuilder.setAutoCancel(true);
    mBuilder.setSmallIcon(R.drawable.ic_launcher);
    mBuilder.setContentTitle(pushMsg.getTitle());
    mBuilder.setContentText(pushMsg.getContent());
    //设置通知指示灯为绿色
    //设置灯持续亮起时间300毫秒
    //设置灯灭的时间间隔1000毫秒
    mBuilder.setLights(0xff00ff00, 300, 1000);
    mBuilder.setContentIntent(contentIntent);
    // When both flags are false, no defaults are set and the notification makes no sound and does
    // not vibrate.
    if (soundFlag && vibrateFlag) {
      //同时使用声音和震动
      mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
    } else if (soundFlag) {
      //仅使用默认声音
      mBuilder.setDefaults(Notification.DEFAULT_SOUND);
    } else if (vibrateFlag) {
      //仅使用震动
      mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
    }
    // Reusing an id replaces the existing notification instead of adding a second one.
    mNotificationManager.notify(pushMsg.getId(), mBuilder.build());
  }

  private static PendingIntent getPendingIntent(Context mContext, int pushMsgId) {

    Intent intent = getCmtsActivityIntent(mContext, pushMsgId);
    // Every push uses the same request code, so separate PendingIntents rely on the per-message
    // action; FLAG_ONE_SHOT lets each one fire only once.
    return PendingIntent.getActivity(mContext, R.string.app_name, intent,
        PendingIntent.FLAG_ONE_SHOT);
  }

  private static RemoteViews getRemoteViews(Context mContext, String msg) {
    RemoteViews contentView = new RemoteViews(mContext.getPackageName(),
        R.layout.notification_midetia_course);
    contentView.setImageViewResource(R.id.notification_icon, R.drawable.ic_launcher);
    // The content is rendered as HTML, so markup in the push text is interpreted, not shown
    // literally.
    contentView.setTextViewText(R.id.notification_content, Html.fromHtml(msg));

    return contentView;
  }
}
