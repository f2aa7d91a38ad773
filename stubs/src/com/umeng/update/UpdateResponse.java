// Stand-in for the Umeng update SDK (com.umeng.update.UpdateResponse): the update found by a check, opaque to the app.
package com.umeng.update;

public class UpdateResponse {
}
