/*
 * Loads the comment lists of two messages side by side in one task. A fetch overload stores both
 * message ids and start cursors in fields and calls execute(). doInBackground reads those fields
 * and returns a two-element array, with index 0 for the left message and 1 for the right, or null
 * when either request fails.
 */
package com.telrotro.wondering.provider.pk;

import com.telrotro.wondering.dto.Comment;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.server.Api;

import java.util.List;

public class PKShowCommentsFetcher extends DataFetcher<List<Comment>[]> {

  int leftStart = 0;
  int rightStart = 0;
  int leftMsgId = 0;
  int rightMsgId = 0;

  public PKShowCommentsFetcher() {
  }

  /**
   * Restarts both sides from cursor 0, so any earlier paging position is discarded.
   */
  public void fetch(int leftMsgId,  int rightMsgId) {
    this.leftMsgId = leftMsgId;
    this.rightMsgId = rightMsgId;
    this.leftStart = 0;
    this.rightStart = 0;
    execute();
  }

  public void fetch(int leftMsgId, int leftStart,  int rightMsgId,  int rightStart) {
    this.leftMsgId = leftMsgId;
    this.rightMsgId = rightMsgId;
    this.leftStart = leftStart;
    this.rightStart = rightStart;
    execute();
  }


  @Override
  protected List<Comment>[] doInBackground(Integer... params) {
    List <Comment>[] results;
    try {
      // Each side asks for up to 200 comments from its stored start cursor. If either call
      // throws, both lists are dropped and null is returned.
      List<Comment> leftComments =Api.SNS().getComments ( leftMsgId, 200, leftStart);
      List<Comment> rightComments =Api.SNS().getComments ( rightMsgId, 200, rightStart);
       results = new List[]{leftComments, rightComments};
    } catch (Exception e) {
      exceptionInDoBackground = e;
      results = null;
    }
    return results;
  }

}
