// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateListener): the check-result callback the app implements.
// Status 0 = update found, 1 = no update, 2 = no Wi-Fi, 3 = time out.
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
