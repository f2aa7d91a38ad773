/*
 * Loads one page of private messages sent to the current user. fetch() stores the page size and
 * cursor and calls execute(), which passes them to getToMePrivateMessages.
 */
package com.telrotro.wondering.provider.sns;

import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.PrivateMsgListItem;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.server.Api;

import java.util.List;

/**
 * 获取发给我的私信
 */
public class ToMePrivateMsgsFetcher extends DataFetcher<List<PrivateMsgListItem>> {

  int count, cursor;

  public ToMePrivateMsgsFetcher() {
  }

  public void fetch(int count, int cursor) {
    this.count = count;
    this.cursor = cursor;
    execute();
  }


  @Override
  protected List<PrivateMsgListItem> doInBackground(Integer... params) {
    List<PrivateMsgListItem> toMePrivateMessages;
    try {
      // An MEException results in null with the exception stored; other exception types are not
      // caught here.
      toMePrivateMessages = Api.SNS()
                      .getToMePrivateMessages(count, cursor);
    } catch (MEException e) {
      exceptionInDoBackground = e;
      toMePrivateMessages= null;
    }
    return toMePrivateMessages;
  }

}
