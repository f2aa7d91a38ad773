/*
 * Deletes one comment: remove() passes the id through execute() as params[0], and the task reports
 * which id was removed.
 */
package com.telrotro.wondering.provider.sns;

import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.server.Api;

/**
 * 删除评论消息
 */
public class CommentRemover extends DataFetcher<Integer> {

  public CommentRemover() {
  }

  public void remove(int commentId){
    execute(commentId);
  }


  @Override
  protected Integer doInBackground(Integer... params) {
    Integer removedId;
    try {
      // Yields the id on success, -1 when the server declines, and null when the call throws.
      Integer commentId = params[0];
      if (Api.SNS().removeComment (commentId)){
        removedId = commentId;
      }
      else
      {
        removedId = -1;
      }
    } catch (Exception e) {
      exceptionInDoBackground = e;
      removedId = null;
    }
    return removedId;
  }

}
