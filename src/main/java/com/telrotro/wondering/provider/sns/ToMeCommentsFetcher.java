/*
 * Loads one page of comments addressed to the current user. fetch() stores the page size and
 * cursor and calls execute(); no user id is passed because the request takes none.
 */
package com.telrotro.wondering.provider.sns;

import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.CommentListItem;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.server.Api;

import java.util.List;

/**
 * 获取评论了我的用户
 */
public class ToMeCommentsFetcher extends DataFetcher<List<CommentListItem>> {

  int count, cursor;

  public ToMeCommentsFetcher() {
  }

  public void fetch(int count, int cursor) {
    this.count = count;
    this.cursor = cursor;
    execute();
  }


  @Override
  protected List<CommentListItem> doInBackground(Integer... params) {
    List<CommentListItem> toMeComments;
    try {
      // An MEException gives null with the exception stored; other exception types are not caught
      // here.
      toMeComments = Api.SNS()
                      .getToMeComments(count, cursor);
    } catch (MEException e) {
      exceptionInDoBackground = e;
      toMeComments = null;
    }
    return toMeComments;
  }

}
