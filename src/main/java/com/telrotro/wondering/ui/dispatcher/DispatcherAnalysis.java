/*
 * Turns push messages and link payloads into a target screen. Each entry point maps an action
 * string to a MessageAction and then to a BaseDispatcher whose toActivity names the screen class;
 * getBundle and getBundleByDispatcher take the dispatcher's bundle and copy the payload's data
 * fields into it, while Dispense either relaunches HomeActivity carrying that bundle or lets the
 * dispatcher post a notification. getActionJSonStr cuts the action JSON out of a URL-encoded
 * string so links can share the same path.
 */
package com.telrotro.wondering.ui.dispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telrotro.api.Api;
import com.telrotro.wondering.dto.PushMsg;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.WebViewActivity;
import com.telrotro.wondering.ui.course.FilmActivity;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.dispatcher.impl.ActivityDispatcher;
import com.telrotro.wondering.ui.dispatcher.impl.CommentDispatcher;
import com.telrotro.wondering.ui.dispatcher.impl.DefaultDispatcher;
import com.telrotro.wondering.ui.dispatcher.impl.FansDispatcher;
import com.telrotro.wondering.ui.dispatcher.impl.InviteDispatcher;
import com.telrotro.wondering.ui.dispatcher.impl.PraisedDispatcher;
import com.telrotro.wondering.ui.dispatcher.impl.PrimsgDispatcher;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.personal.FriendActivity;
import com.telrotro.wondering.ui.personal.MessageCenterActivity;
import com.telrotro.wondering.ui.primsg.PriMsgsDetailsActivity;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.ui.section.SectionListBySortActivity;
import com.telrotro.wondering.ui.voice.StarVoiceActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DispatcherAnalysis {
    /**
     * Action strings as they appear in push content and in link JSON.
     */
    public static final String ACTION_HOME = "home";
    public static final String ACTION_SQUARE = "square";
    public static final String ACTION_COMMENT = "comment";
    public static final String ACTION_PRAISED = "praised";
    public static final String ACTION_FANS = "fans";
    public static final String ACTION_SECTION = "section";
    public static final String ACTION_PRIMSG = "primsg";
    public static final String ACTION_STAR = "star";
    public static final String ACTION_USER = "user";
    public static final String ACTION_PRIMSG_LIST = "primsg_list";
    public static final String ACTION_SECTION_GROUP = "section_group";
    public static final String ACTION_FILM_LIST = "film_list";
    public static final String ACTION_FILM_VIEW = "film_view";
    public static final String ACTION_OTHER = "other";
    public static final String ACTION_WEBVIEW = "webview";
    public static final String ACTION_INVITE = "invite";
    public static final String ACTION_MB_DUB = "mb_dub";
    public static final String ACTION_MB_EXPL = "mb_expl";
    public static final String ACTION_NOTICE = "notice";
    /*
   * 根据action分发消息
   * */
    static public void Dispense(@NonNull Context context, @NonNull MiPushMessage pushMessage, @NonNull EventBus eventBus, @NonNull String data) throws Exception {
        // Decides between opening the screen now and posting a notification. notify_foreground
        // defaults to 1 when the extra is absent or not an int, since fitsInt also returns false
        // for null; the value only reaches sendNotification.
        String notify_foreground = pushMessage.getExtra().get("notify_foreground");
        int is_notify_foreground = fitsInt(notify_foreground) ? Integer.parseInt(notify_foreground) : 1;
        // The message content is parsed as a PushMsg, and its action picks the dispatcher;
        // getDispatcher maps unknown actions to HomeActivity.
        PushMsg pushMsg = Api.apiGson().fromJson(pushMessage.getContent(), PushMsg.class);
        BaseDispatcher dispatcher = getDispatcher(context, pushMsg.getAction(), pushMsg);
        if (dispatcher != null) {
            // For a message flagged as notified, the target bundle, filled from data, is handed to
            // HomeActivity under the bundle extra with the action as type;
            // DispatcherActivityUtils.startMsgActivity later reads it back.
            if (pushMessage.isNotified()) {
                Bundle bundle = getBundleByDispatcher(dispatcher, data);
                if (bundle != null) {
                    Intent intent = new Intent(context, HomeActivity.class);
                    // NEW_TASK is needed when context is not an activity, and CLEAR_TOP drops any
                    // screens above an existing HomeActivity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    bundle.putString(DispatcherActivityUtils.TYPE, pushMsg.getAction());
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);
                }
            } else {
                // Otherwise the dispatcher posts its own notification.
                dispatcher.sendNotification(is_notify_foreground, eventBus);
            }
        }
    }

    /*
    * 获取需要跳转的activity和对应参数
    * */
    static public Bundle getBundle(@NonNull Context context, @NonNull String data) {
        Bundle bundle = null;
        try {
            // The action JSON is first cut out of data, so both a full link and the bare JSON
            // work; no JSON or an empty action leaves the result null.
            String actionStr = getActionJSonStr(data);
            if (!TextUtils.isEmpty(actionStr)) {
            JSONObject jsonObject = new JSONObject(actionStr);
            String action = jsonObject.optString("action");
            if (!TextUtils.isEmpty(action)) {
                    // The dispatcher is built without a PushMsg here, so the bundle depends only
                    // on the action; the data fields are then merged in and the action stored as
                    // type.
                    bundle = getDispatcher(context, action, null).getMsgDataForActivity();
                    if (bundle != null) {
                        // A missing data object throws here; the catch then returns the bundle as
                        // filled so far, without the type entry.
                        setBundleData(bundle, jsonObject.getJSONObject("data"), action);
                        // Written after the merge, so a data key named type is overwritten by the
                        // action.
                        bundle.putString(DispatcherActivityUtils.TYPE, action);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /*
    * 从URI中获取 {"action":".*","data":{.*}}
    * */
    public static String getActionJSonStr(String data) {
        // Returns "" when the decoded string holds no action JSON. The pattern needs action before
        // data with no spaces, and its greedy .* runs to the last }} in the string.
        String result="";
        try {
            // URL-decoding first lets a percent-encoded link query still match the pattern.
            String originStr = URLDecoder.decode(data, "UTF-8");
            String regex = "\\{\"action\":\".*\",\"data\":\\{.*\\}\\}";
            // matches must cover the whole string, hence the .* on both sides; the dot does not
            // cross line breaks.
            boolean isMatch = originStr.matches(".*"+regex+".*");
            if(isMatch){
            // Worked case: open?p={"action":"home","data":{}} becomes open?p=## and splits into
            // [open?p=]; removing each piece from the decoded string leaves
            // {"action":"home","data":{}}.
            String allWithoutPathSplitStr = originStr.replaceAll(regex, "##");
            String[] pathStrArray = allWithoutPathSplitStr.split("##");
                result=originStr;
                if(pathStrArray!=null&&pathStrArray.length>0){
                    for (String pathStrItem:pathStrArray) {
                        result=result.replace(pathStrItem,"");
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
    * 获取Bundle
    * */
    private static Bundle getBundleByDispatcher(@NonNull BaseDispatcher dispatcher, @NonNull String data) {
        // Unlike getBundle, data is parsed here as bare JSON, without the extraction from a link.
        Bundle bundle = null;
        if (dispatcher != null) {
            try {
                bundle = dispatcher.getMsgDataForActivity();
                // An empty data string leaves the dispatcher's bundle as it is; otherwise data
                // needs both data and action keys, or parsing throws and the bundle is returned as
                // filled so far.
                if (bundle != null && !TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = new JSONObject(data);
                    setBundleData(bundle, jsonObject.getJSONObject("data"), jsonObject.getString("action"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }

    /*
     * 赋值bundle用于传递参数
     * */
    private static void setBundleData(Bundle bundle, JSONObject jsonObject, String action) throws JSONException {
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A data key named activity is skipped, so the payload cannot overwrite an
                // activity entry already in the bundle, which startActivity reads.
                if (DispatcherActivityUtils.TOACTIVITY.equals(key)) {
                    continue;
                }
                String value = jsonObject.getString(key);
                Pattern pattern = Pattern.compile("[0-9]+");
                Matcher digitsMatcher = pattern.matcher(value);
                // Only plain digit strings that fit an int are stored as ints: 42 and 007 become
                // 42 and 7, while -5, 3.5 and 9999999999 stay strings.
                if (digitsMatcher.matches() && fitsInt(value)) {
                    if ("user_id".equals(key)) {
                        int _value = Integer.parseInt(value);
                        // A user_id of 0 is replaced by the current user's id from
                        // Personalization.
                        if (_value == 0) {
                            UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                            bundle.putInt(key, userAuthInfo.getId());
                        } else {
                            bundle.putInt(key, Integer.parseInt(value));
                        }
                    } else {
                        bundle.putInt(key, Integer.parseInt(value));
                    }
                } else {
                    bundle.putString(key, value);
                }
            }
        }
    }

    /**
     * True when Integer.parseInt accepts the value; null, empty, non-numeric and out-of-range text
     * give false.
     */
    private static boolean fitsInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /*
    * 获取分发对象（用于分发文本消息）
    * */
    private static BaseDispatcher getDispatcher(@NonNull Context context, @NonNull String action, PushMsg pushMsg) {
        // Every branch sets both locals, so the result is never null. Several actions share a
        // screen: notice, primsg_list, comment, praised and invite open MessageCenterActivity, and
        // home, square and anything unrecognised open HomeActivity.
        MessageAction messageAction = getMessageAction(action);
        String toActivity;
        BaseDispatcher dispatcher ;
        // Only webview, primsg, comment, praised, fans and invite get their own dispatcher type;
        // the rest use DefaultDispatcher.
        switch (messageAction) {
            case film_view://完整电影
                toActivity = SectionListBySortActivity.class.getName();
                dispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case film_list://电影列表
                toActivity = FilmActivity.class.getName();
                dispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case section://单独一课
                toActivity = LearningPrepareActivity.class.getName();
                dispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case notice:
                toActivity = MessageCenterActivity.class.getName();
                dispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case webview:
                toActivity = WebViewActivity.class.getName();
                dispatcher = new ActivityDispatcher(context, pushMsg);
                break;
            case mb_dub:
                toActivity = DubbingShowActivity.class.getName();
                dispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case mb_expl:
                toActivity = ExplainContentActivity.class.getName();
                dispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case section_group:
                toActivity = SectionListBySortActivity.class.getName();
                dispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case home://主页
                toActivity = HomeActivity.class.getName();
                dispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case square://广场
                toActivity = HomeActivity.class.getName();
                dispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case primsg_list://私信列表
                toActivity = MessageCenterActivity.class.getName();
                dispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case primsg:
                toActivity = PriMsgsDetailsActivity.class.getName();
                dispatcher = new PrimsgDispatcher(context, pushMsg);
                break;
            case comment:
                toActivity = MessageCenterActivity.class.getName();
                dispatcher = new CommentDispatcher(context, pushMsg);
                break;
            case praised:
                toActivity = MessageCenterActivity.class.getName();
                dispatcher = new PraisedDispatcher(context, pushMsg);
                break;
            case fans:
                toActivity = FriendActivity.class.getName();
                dispatcher = new FansDispatcher(context, pushMsg);
                break;
            case invite:
                toActivity = MessageCenterActivity.class.getName();
                dispatcher = new InviteDispatcher(context, pushMsg);
                break;
            case star:
                toActivity = StarVoiceActivity.class.getName();
                dispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            case user:
                toActivity = UserProfileActivity.class.getName();
                dispatcher = new DefaultDispatcher(context, pushMsg);
                break;
            default:
                toActivity = HomeActivity.class.getName();
                dispatcher = new DefaultDispatcher(context, pushMsg);
                break;
        }
        // Set after construction, so subclass constructors cannot see it yet.
        dispatcher.toActivity = toActivity;
        return dispatcher;
    }

    /*
    * 文本转action
    * */
    @NonNull
    static public MessageAction getMessageAction(@NonNull String action) {
        // Compares the text with each ACTION_ constant in turn; null or unknown text stays other,
        // which getDispatcher sends to its default branch.
        MessageAction messageAction = MessageAction.other;
        if (ACTION_FILM_VIEW.equals(action)) {
            messageAction = MessageAction.film_view;
        }
        if (ACTION_FILM_LIST.equals(action)) {
            messageAction = MessageAction.film_list;
        }
        if (ACTION_SECTION.equals(action)) {
            messageAction = MessageAction.section;
        }
        if (ACTION_NOTICE.equals(action)) {
            messageAction = MessageAction.notice;
        }
        if (ACTION_WEBVIEW.equals(action)) {
            messageAction = MessageAction.webview;
        }
        if (ACTION_MB_DUB.equals(action)) {
            messageAction = MessageAction.mb_dub;
        }
        if (ACTION_MB_EXPL.equals(action)) {
            messageAction = MessageAction.mb_expl;
        }
        if (ACTION_SECTION_GROUP.equals(action)) {
            messageAction = MessageAction.section_group;
        }
        if (ACTION_HOME.equals(action)) {
            messageAction = MessageAction.home;
        }
        if (ACTION_SQUARE.equals(action)) {
            messageAction = MessageAction.square;
        }
        if (ACTION_PRIMSG_LIST.equals(action)) {
            messageAction = MessageAction.primsg_list;
        }
        if (ACTION_PRIMSG.equals(action)) {
            messageAction = MessageAction.primsg;
        }
        if (ACTION_COMMENT.equals(action)) {
            messageAction = MessageAction.comment;
        }
        if (ACTION_PRAISED.equals(action)) {
            messageAction = MessageAction.praised;
        }
        if (ACTION_FANS.equals(action)) {
            messageAction = MessageAction.fans;
        }
        if (ACTION_INVITE.equals(action)) {
            messageAction = MessageAction.invite;
        }
        if (ACTION_USER.equals(action)) {
            messageAction = MessageAction.user;
        }
        if (ACTION_STAR.equals(action)) {
            messageAction = MessageAction.star;
        }
        if (ACTION_OTHER.equals(action)) {
            messageAction = MessageAction.other;
        }
        return messageAction;
    }

    /**
     * Names match the ACTION_ strings, but getMessageAction maps them explicitly rather than
     * through valueOf.
     */
    enum MessageAction {
        film_view,
        film_list,
        section,
        section_group,
        notice,
        webview,
        mb_dub,
        mb_expl,
        home,
        square,
        primsg_list,
        primsg,
        comment,
        praised,
        fans,
        invite,
        user,
        star,
        other
    }
}
