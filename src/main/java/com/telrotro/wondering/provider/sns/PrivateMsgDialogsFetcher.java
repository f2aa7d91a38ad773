/*
 * Loads one page of the private-message conversation with a given user: fetch() stores the other
 * user's id, page size and cursor and calls execute().
 */
package com.telrotro.wondering.provider.sns;

import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.PrivateMessage;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.server.Api;

import java.util.List;

public class PrivateMsgDialogsFetcher extends DataFetcher<List<PrivateMessage>> {

  int dst_user_id;
  int count;
  int cursor;

  public PrivateMsgDialogsFetcher() {
  }

  public void fetch(int dst_user_id, int count, int cursor) {
    this.count = count;
    this.cursor = cursor;
    this.dst_user_id = dst_user_id;
    execute();
  }



  @Override
  protected List<PrivateMessage> doInBackground(Integer... params) {
    List<PrivateMessage> privateMessageDialogs;
    try {
      // Only MEException is caught and turned into a null result with the exception stored; any
      // other exception from the call is not handled here.
      privateMessageDialogs = Api.SNS().getPrivateMessageDialogs(dst_user_id, count, cursor);
    } catch (MEException e) {
      exceptionInDoBackground = e;
      privateMessageDialogs= null;
    }
    return privateMessageDialogs;
  }

}
