/*
 * Calls for accounts, profiles, binding, notices and push settings, in two styles. Some return
 * Observables; the blocking ones return JsonObject, JsonArray, boolean or UserInfo directly and
 * throw MEException or ResponseResultException. The nested MsgType enum maps notice kinds to
 * integer codes, and removeNotice takes one of its constants.
 */
package com.telrotro.wondering.server;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrotro.net.ResponseResultException;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.PushConfig;
import com.telrotro.wondering.dto.UserInfo;

import java.util.HashMap;

import rx.Observable;

public interface IUser {

    /**
     * Returns an Observable but also declares MEException and ResponseResultException, so a
     * failure may be thrown at call time as well as delivered through the Observable.
     */
    Observable<JsonObject> register(final String email,
                        final String name, final String password)
            throws MEException, ResponseResultException ;
    /**
     * Blocking profile update: every field is a String except gender, which is an int.
     */
    JsonObject resetUserInfo(final String name,
                             final int gender,final String password,
                             final String photo,
                             final String intro ,
                             final String decade,
                             final String bg_img,
                             final String birthday,
                             final String address,
                             final String location
                             )throws MEException, ResponseResultException;

    /**
     * First of two overloads, binding with a mobile number, platform type, access token and
     * profile fields. The four-String form below takes a token, mobile, password and code instead.
     */
    Observable<JsonObject> bindGuestToExistUser (final String mobile,
                                                 final int platformType,
                                                 final String access_token,
                                                 final String dspl_name,
                                                 final String full_id,
                                                 final String avatar_url) throws MEException, ResponseResultException ;
    Observable<JsonObject> bindGuestToExistUser(final String accessToken,
                                                final String mobile,
                                                final String password,
                                                final String code)
            throws MEException, ResponseResultException ;

    JsonObject bindPushClientId(String clientId)
            throws MEException, ResponseResultException ;

    Observable<JsonObject> bindDevice(final Context context);

    Observable<JsonObject> remote_register(final String name,
                                           final int type,final String remote_token,final String uid,final String photo_l)
                            throws MEException, ResponseResultException ;

    Observable<JsonObject> bindAnonymousUser(final String client_id);

    JsonArray getNoticeInfo()
            throws MEException, ResponseResultException;

    boolean removeNotice(MsgType type)
            throws MEException, ResponseResultException;

    /**
     * Notice kinds with integer codes 1 to 6 and 8; no constant has code 7.
     */
    enum MsgType {
        NewFollow(1),
        NewDM(2),
        NewRef(3),
        NewCmt(4),
        SysNotice1(5),
        SysNotice2(6),
        MidetiaShowCmt(8);

        int index;

        private MsgType(int ix) {
            index = ix;
        }

        public int toInt() {
            return index;
        }

        /**
         * Codes 2, 3, 4, 5, 6 and 8 map to their own constants, and every other value, including
         * 1, 7 and 0, falls back to NewFollow. So fromInt(8) gives MidetiaShowCmt and fromInt(7)
         * gives NewFollow.
         */
        public static MsgType fromInt(int v) {
            MsgType type = NewFollow;
            switch (v) {
                case 2: {
                    type = NewDM;
                    break;
                }
                case 3: {
                    type = NewRef;
                    break;
                }
                case 4: {
                    type = NewCmt;
                    break;
                }
                case 5: {
                    type = SysNotice1;
                    break;
                }
                case 6: {
                    type = SysNotice2;
                    break;
                }
                case 8: {
                    type = MidetiaShowCmt;
                    break;
                }
                default: break;
            }
            return type;
        }
    }
    Observable<UserInfo> getSelfUserInfo();
    Observable<UserInfo> getOpenUserInfo(int userId);

    /**
     * Blocking lookup by user id; getOpenUserInfo takes the same int but returns an Observable.
     */
    UserInfo getUserInfoById(int userId)
            throws MEException, ResponseResultException;

    Observable<HashMap> setFamous(boolean is_set_famous,int mofunshow_id,int user_id);

    Observable<Boolean> updatePushConfig(PushConfig pushConfig);

    Observable<PushConfig> getPushConfig();

    Observable<HashMap> forgetPasswd(String email);
}
