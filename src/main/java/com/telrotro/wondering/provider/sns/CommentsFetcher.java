/*
 * Loads one page of comments for a message: fetch() stores the message id, page size and cursor,
 * then execute() requests that page.
 */
package com.telrotro.wondering.provider.sns;

import com.telrotro.wondering.dto.Comment;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.server.Api;

import java.util.List;

public class CommentsFetcher extends DataFetcher<List<Comment>> {

  int msg_id;
  int count;
  int cursor;

  public CommentsFetcher() {
  }

  public void fetch(int msg_id, int count, int cursor) {
    this.msg_id = msg_id;
    this.count = count;
    this.cursor = cursor;
    execute();
  }


  @Override
  protected List<Comment> doInBackground(Integer... params) {
    List<Comment> comments;
    try {
      // When the request throws, the result is null and the exception is stored.
      comments = Api.SNS()
                    .getComments(msg_id, count, cursor);
    } catch (Exception e) {
      exceptionInDoBackground = e;
      comments = null;
    }
    return comments;
  }

}
