/*
 * Ties this device's MiPush alias to the signed-in user. When Personalization reports an
 * authorized user with auth info, every alias the client lists is unset, and then the user id is
 * set as the new alias.
 */
package com.telrotro.wondering.miapi;

import android.content.Context;

import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPushApi {

    public static void bindPushAlias(Context context) {
        if (Personalization.get().isAuthorized()) {
            UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
            if (userAuthInfo != null) {
                List<String> alias = MiPushClient.getAllAlias(context);
                for (String existingAlias : alias) {
                    MiPushClient.unsetAlias(context, existingAlias, null);
                }
                MiPushClient.setAlias(context, userAuthInfo.getId() + "", null);
            }
        }
    }

}
