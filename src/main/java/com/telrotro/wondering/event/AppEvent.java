/*
 * Defines string event ids and sends each event to two analytics SDKs, MobclickAgent and
 * MiStatInterface, so the same id is recorded by both. onEvent(id) records a plain count.
 * onEvent(id, time) records a value, passed to MobclickAgent as text and to MiStatInterface as a
 * numeric calculate event, and it swallows any exception. addEventOnceTime keeps the last
 * reporting date per id in the app's SharedPreferences and calls the count overload only when
 * today's date differs, so repeat calls on the same day are skipped. All members are static, and
 * the class holds no state of its own.
 */
package com.telrotro.wondering.event;

import android.content.SharedPreferences;

import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.core.MEApplication;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AppEvent {

    /**
     * Every value below is passed unchanged as the event id to both analytics calls. Through
     * addEventOnceTime it also becomes a SharedPreferences key, so editing a string changes what
     * both services receive and drops that id's stored daily date.
     */
    public static final String HOME_PAGE = "home_page";
    public static final String HISTORY_HOME_PAGE = "history_home_page";
    public static final String ADMIN_RECOMMEND_LIST_HOMEPAGE = "admin_recommend_list_homepage";
    public static final String BANNER_HOMEPAGE = "banner_homepage";
    public static final String DUBS_LIST_HOMEPAGE = "dubs_list_homepage";
    public static final String CODUBS_LIST_HOMEPAGE = "codubs_list_homepage";
    public static final String EXPLAINSHOW_LIST_HOMEPAGE = "explainshow_list_homepage";
    public static final String AD_HOMEPAGE = "ad_homepage";
    public static final String SEARCH_HOMEPAGE = "search_homepage";

    /**
     * The details_ ids share prefixes with other constants but are distinct strings. Two constants
     * given the same value would be recorded as one event and would share one daily flag in
     * addEventOnceTime.
     */
    public static final String DETAILS_LATEST_DUDSHOW_LIST = "details_latest_dudshow_list";
    public static final String DETAILS_LATEST_EXPLAINSHOW_LIST = "details_latest_explainshow_list";
    public static final String DETAILS_LATEST_CODUBS_LIST = "details_latest_codubs_list";
    public static final String DETAILS_COLLECTIONS_DUDSHOW_PALY_PAGE = "details_collections_dudshow_paly_page";
    public static final String DETAILS_ADMIN_RECOMMEND_LIST_HOMEPAGE = "details_admin_recommend_list_homepage";
    public static final String DETAILS_HOT_EXPLAINSHOW_LIST = "details_hot_explainshow_list";
    public static final String DETAILS_HOT_DUDSHOW_LIST = "details_hot_dudshow_list";

    public static final String DUBS_HOMEPAGE = "dubs_homepage";
    public static final String MATERIAL_PAGE = "material_page";
    public static final String EXPLAINSHOW_HOMEPAGE = "explainshow_homepage";

    /**
     * Login and click ids are plain constants like the rest, so nothing here stops a caller from
     * passing any other string to onEvent instead.
     */
    public static final String LOGIN_WEIXIN = "login_weixin";
    public static final String LOGIN_QQ = "login_qq";
    public static final String LOGIN_WEIBO = "login_weibo";
    public static final String LOGIN_VISITOR = "login_visitor";
    public static final String CLICK_REGISTER = "click_register";
    public static final String CLICK_LEVEL = "click_level";

    public static final String PALY_PAGE = "paly_page";

    public static final String GO_PALY_DUDSHOW_PALY_PAGE = "go_paly_dudshow_paly_page";
    /**
     * This value ends in _new while the constant name does not, so callers using
     * STARVOICE_PALY_PAGE send the suffixed id.
     */
    public static final String STARVOICE_PALY_PAGE = "starvoice_paly_page_new";
    public static final String EXPLAINSHOW_PALY_PAGE = "explainshow_paly_page";
    public static final String REPLAY_BUTTON_CARD_PAGE = "replay_button_card_page";
    public static final String REPLAY_CARD_PAGE = "replay_card_page";
    public static final String PLAYRECORD_CARD_PAGE = "playrecord_card_page";
    public static final String UPDATES_MYPAGE = "updates_mypage";
    public static final String MY_WORKS_MYPAGE = "my_works_mypage";
    public static final String COLLECTIONS_MYPAGE = "collections_mypage";
    public static final String GAME_MYPAGE = "game_mypage";
    public static final String LITERALCOM_DUBSHOW = "literalcom_dubshow";
    public static final String VOICECOM_DUBSHOW = "voicecom_dubshow";
    public static final String CHECK_MYSHOW_DUBSHOW = "check_myshow_dubshow";
    public static final String SHAREWEIBO_STARVOICE = "shareweibo_starvoice";
    public static final String SHAREPENGYOUQUAN_STARVOICE = "sharepengyouquan_starvoice";
    public static final String SHAREQQ_STARVOICE = "shareqq_starvoice";

    /**
     * The SDK calls receive ids exactly as spelled here; this class does no case or format
     * normalisation.
     */
    public static final String LIKE_DUBSHOW = "like_dubshow";
    public static final String LIKE_EXPLAINSHOW = "like_explainshow";
    public static final String DISLIKE_EXPLAINSHOW = "dislike_explainshow";

    public static final String LITERALCOM_EXPLAINSHOW = "literalcom_explainshow";
    public static final String VOICECOM_EXPLAINSHOW = "voicecom_explainshow";
    public static final String SHARETOSHOUCANG_DUBSHOW = "sharetoshoucang_dubshow";
    public static final String SHARETOPENGYOUQUAN_DUBSHOW = "sharetopengyouquan_dubshow";
    public static final String SHARETOQQ_DUBSHOW = "sharetoqq_dubshow";
    public static final String SHARETOWEIBO_DUBSHOW = "sharetoweibo_dubshow";
    public static final String SHARETOWEIXIN_DUBSHOW = "sharetoweixin_dubshow";
    public static final String SHARESHOUCANG_EXPLAINSHOW = "shareshoucang_explainshow";
    public static final String SHAREPENGYOUQUAN_EXPLAINSHOW = "sharepengyouquan_explainshow";
    public static final String SHAREQQ_EXPLAINSHOW = "shareqq_explainshow";
    public static final String SHAREWEIBO_EXPLAINSHOW = "shareweibo_explainshow";
    public static final String SHAREWEIXIN_EXPLAINSHOW = "shareweixin_explainshow";
    public static final String COLLECEXP_EXPLAINSHOW = "collecexp_explainshow";

    /**
     * Nothing ties these ids to either onEvent overload; a caller may send them as a count or with
     * an int value.
     */
    public static final String SCAN_DUDSHOW_PERSON_TIME = "scan_dudshow_person_time";
    public static final String SCAN_EXPLAINSHOW_PERSON_TIME = "scan_explainshow_person_time";
    public static final String EDIT_EXPLAINSHOW_PERSON_TIME = "edit_explainshow_person_time";
    public static final String ACTION_SECTION_PERSON_TIME = "action_section_person_time";

    public static final String POST_DUDSHOW = "post_dudshow";

    public static final String ALL_MATERIALS_DUDSHOW_PALY_PAGE = "all_materials_dudshow_paly_page";
    public static final String COLLECT_DUDSHOW_PALY_PAGE = "collect_dudshow_paly_page";
    public static final String USERS_SEARCH = "users_search";
    public static final String USERPAGE_SEARCH = "userpage_search";


    public static final String DUDSHOW_SEARCH = "dubshow_search";

    public static final String SEARCH_DUDSHOW_PALY_PAGE = "search_dudshow_paly_page";
    public static final String MY_COLLECTIONS_DUDSHOW_PALY_PAGE = "my_collections_dudshow_paly_page";
    public static final String DUDS_ALL_MATERIALS_DUDSHOW_PALY_PAGE = "duds_all_materials_dudshow_paly_page";

    public static final String MORE_COLLECTIONS_DUDSHOW_PALY_PAGE = "more_collections_dudshow_paly_page";

    public static final String HOTDUDS_DUDSHOW_PALY_PAGE = "hotduds_dudshow_paly_page";

    public static final String DUDSHOW_PALY_PAGE = "dudshow_paly_page";
    public static final String COLLECTIONS_DUDSHOW_PALY_PAGE = "collections_dudshow_paly_page";
    public static final String UPLOAD_DUDSHOW_PALY_PAGE = "upload_dudshow_paly_page";
    public static final String PREVIEW_SECTION_DUDSHOW_PALY_PAGE = "preview_section_dudshow_paly_page";
    public static final String SWITCH_ALL_MATERIALS_DUDSHOW_PALY_PAGE = "switch_all_materials_dudshow_paly_page";
    public static final String SWITCH_LATEST_DUDSHOW_LIST = "switch_latest_dudshow_list";
    public static final String SWITCH_LATEST_EXPLAINSHOW_LIST = "switch_latest_explainshow_list";
    public static final String SECTIONS_DUDSHOW_PALY_PAGE = "sections_dudshow_paly_page";
    public static final String SECTION_SEARCH_DUDSHOW_PALY_PAGE = "section_search_dudshow_paly_page";

    public static final String DUDSHOW_DETAILS_SEARCH = "dudshow_details_search";
    public static final String SECTIONS_DETAILS_SEARCH = "sections_details_search";

    public static final String FOLLOW_UESRS_SEARCH = "follow_uesrs_search";
    public static final String MY_FOCUS_MYPAGE = "my_focus_mypage";
    public static final String MY_FANS_MYPAGE = "my_fans_mypage";
    public static final String MY_PAGE = "my_page";
    public static final String MYLOGS_MYPAGE = "mylogs_mypage";

    public static final String ALL_TIMES_SECTIONS = "all_times_sections";

    public static final String INVITEDUB_COMMENT_DUBSHOW = "invitedub_comment_dubshow";
    public static final String INVITEDUB_DUBSHOW = "invitedub_dubshow";

    public static final String INVITEDUB_DETAILS_DUBSHOW = "invitedub_details_dubshow";

    public static final String INVITEDUB_COMMENT_DETAILS_DUBSHOW = "invitedub_comment_details_dubshow";
    public static final String CONFIRM_INVITEDUB_COMMENT_DUBSHOW = "confirm_invitedub_comment_dubshow";
    public static final String CONFIRM_INVITEDUB_DUBSHOW = "confirm_invitedub_dubshow";

    /**
     * Click ids are reported the same way as screen ids, because the methods below make no
     * distinction between kinds of event.
     */
    public static final String CLICK_MYINFORMATION = "click_myinformation";
    public static final String CLICK_NEWVERSION = "click_newversion";
    public static final String CLICK_MSGBOX = "click_msgbox";
    public static final String CLICK_SETTING = "click_setting";
    public static final String CLICK_CLEARDATA = "click_cleardata";
    public static final String CLICK_FEEDBACK = "click_feedback";
    public static final String CLICK_CLEARRECORD = "click_clearrecord";
    public static final String CLICK_REGISTER_SUCCEED = "click_register_succeed";


    /**
     * This value keeps its mixed case; nothing lowercases it before it is sent or used as a
     * preferences key.
     */
    public static final String ZHHANS_LANGUAGE = "zhHans_language";

    public static final String PLAY_VIDEO_DETAIL_EXPLAINSHOW = "play_video_detail_explainshow";
    public static final String PLAY_RECORD_DETAIL_EXPLAINSHOW = "play_record_detail_explainshow";

    public static final String EXPLAINSHOW_DETAILS_SEARCH = "explainshow_details_search";

    public static final String GO_VIEW_VIDEO_DETAIL_EXPLAINSHOW = "go_view_video_detail_explainshow";
    public static final String GO_ACT_VIDEO_DETAIL_EXPLAINSHOW = "go_act_video_detail_explainshow";

    public static final String SECTION_SEARCH_EDIT_EXPLAINS = "section_search_edit_explains";

    public static final String EXPLAINSHOW_SEARCH = "explainshow_search";

    public static final String SENTENCE_SEARCH_EDIT_EXPLAINS = "sentence_search_edit_explains";

    public static final String MORE_SECTION_SEARCH_EDIT_EXPLAINS = "more_section_search_edit_explains";
    public static final String EDIT_EXPLAINSHOW_LIST_HOMEPAGE = "edit_explainshow_list_homepage";
    public static final String CONFIRM_EDIT_EXPLAINSHOW = "confirm_edit_explainshow";
    public static final String CLICK_MODIFY_EXPLAINSHOW = "click_modify_explainshow";
    public static final String CLICK_RECORD_EDIT_EXPLAINS = "click_record_edit_explains";

    public static final String CLICK_PICTURE_EDIT_EXPLAINS = "click_picture_edit_explains";
    public static final String CLICK_TAKEPHOTO_EDIT_EXPLAINS = "click_takephoto_edit_explains";
    public static final String CLICK_INSETVIDEO_EDIT_EXPLAINS = "click_insetvideo_edit_explains";
    public static final String CLICK_RECORD_EXPLAINSHOW = "click_record_explainshow";
    public static final String CLICK_VIDEO_EXPLAINSHOW = "click_video_explainshow";

    public static final String CONFIRM_EXPLAIN = "confirm_explain";
    public static final String EXPLAINSHOW_DETAIL_EXPLAINSHOW = "explainshow_detail_explainshow";

    /**
     * The methods below never name any constant; every constant is only chosen and passed in by
     * callers.
     */
    public static final String CLICK_NEXT_STARVOICE_PALY_PAGE = "click_next_starvoice_paly_page";
    public static final String CLICK_MY_RECORDS_STARVOICE_PALY_PAGE = "click_my_records_starvoice_paly_page";
    public static final String CLICK_RECORD_STARVOICE_PALY_PAGE = "click_record_starvoice_paly_page";
    public static final String CLICK_OTHER_RECORDS_STARVOICE_PALY_PAGE = "click_other_records_starvoice_paly_page";
    public static final String SHAREWEIXIN_STARVOICE_PALY_PAGE = "shareweixin_starvoice_paly_page";
    public static final String AD_DUDSHOW_PALY_PAGE = "ad_dudshow_paly_page";

    /**
     * Sends a count event to MobclickAgent with the context from MEApplication.get(), then to
     * MiStatInterface with id in both string arguments. Unlike the timed overload, this one
     * catches nothing, so a failure in either SDK call reaches the caller. If the first call
     * throws, the second is skipped.
     */
    public static void onEvent(String id) {
        MobclickAgent.onEvent(MEApplication.get(), id);
        MiStatInterface.recordCountEvent(id, id);
    }

    /**
     * Records id with a numeric value. MobclickAgent gets it as its third, string argument, so
     * time 45 becomes "45", and MiStatInterface gets the int through recordCalculateEvent with id
     * again in both name slots. Any exception is printed and swallowed, so the caller never sees a
     * failure, but a throw from the first call still skips the second.
     */
    public static void onEvent(String id, int time) {
        try {
            MobclickAgent.onEvent(MEApplication.get(), id, String.valueOf(time));
            MiStatInterface.recordCalculateEvent(id, id, time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the count overload of onEvent for id at most once per local calendar date, keyed in
     * SharedPreferences by the id itself. Any other preference stored under the same key is
     * overwritten.
     */
    public static void addEventOnceTime(String id) {
        SharedPreferences sharedPreferences = Database.getSharedPreferences();
        // With no stored entry the default comes back, and it can't match a yyyy-MM-dd string, so
        // the first call for an id reports. If the key already holds a non-String preference,
        // SharedPreferences.getString throws ClassCastException.
        String value = sharedPreferences.getString(id, "");
        // Calendar.getInstance and SimpleDateFormat both use the device's default time zone, so
        // the day changes at local midnight. A call at 23:59 and another at 00:01 format to
        // different dates, and both report. The formatter is built on each call because
        // SimpleDateFormat instances are not thread-safe.
        Calendar c = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time = sdf.format(c.getTime());

        // A stored string equal to today's formatted date means the count was already sent today,
        // so the event is skipped. Because onEvent runs before the date is saved, a throw from it
        // leaves the old date in place and the next call tries again.
        if (!time.equals(value)) {
            onEvent(id);
        }

        // The date is written on every call, even when nothing was sent; in that case it only
        // rewrites the same value. commit() writes synchronously and blocks this thread until it
        // finishes. Its boolean result is ignored, so a failed write keeps the old date and the
        // next call reports again.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(id, time);
        editor.commit();
    }

}
