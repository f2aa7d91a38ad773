/*
 * Loads one page of messages that mention the current user. fetch() stores the page size and
 * cursor and calls execute(), and the request carries no user id.
 */
package com.telrotro.wondering.provider.sns;

import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.WeiboMessage;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.server.Api;

import java.util.List;

/**
 * 获取@我的被@过用户
 */
public class ToMeMentionsFetcher extends DataFetcher<List<WeiboMessage>> {

  int count, cursor;

  public ToMeMentionsFetcher() {
  }

  public void fetch(int count, int cursor) {
    this.count = count;
    this.cursor = cursor;
    execute();
  }


  @Override
  protected List<WeiboMessage> doInBackground(Integer... params) {
    List<WeiboMessage> toMeMentions;
    try {
      // An MEException yields null with the exception stored; other exception types are not caught
      // here.
      toMeMentions = Api.SNS()
                      .getToMeMentions(count, cursor);
    } catch (MEException e) {
      exceptionInDoBackground = e;
      toMeMentions = null;
    }
    return toMeMentions;
  }

}
