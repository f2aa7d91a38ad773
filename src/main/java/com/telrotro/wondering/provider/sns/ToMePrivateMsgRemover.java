/*
 * Deletes private messages, either one by id or all with one user. Both entry points store an id
 * in a public field and call execute().
 */
package com.telrotro.wondering.provider.sns;

import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.server.Api;

/**
 * 删除私信消息
 */
public class ToMePrivateMsgRemover extends DataFetcher<Boolean> {


  public int dst_user_id =-1;
  public int id =-1;

  public ToMePrivateMsgRemover() {
  }

  /**
   * 移除发给对方的全部消息
   */
  public void removeGroup(int dst_user_id) {
    this.dst_user_id = dst_user_id;
    execute();
  }

  public void remove(int id) {
    this.id = id;
    execute();
  }


  @Override
  protected Boolean doInBackground(Integer... params) {
    Boolean result;
    try {
      // dst_user_id alone picks the mode: its initial -1 removes the message with the given id,
      // and any other value removes the whole group. An MEException gives false.
      if(dst_user_id==-1)
      {
        result =  Api.SNS().removePrivateMsg (id);
      }
      else
      {
        result =  Api.SNS().removePrivateMsgGroup (dst_user_id);
      }
    } catch (MEException e) {
      exceptionInDoBackground = e;
      result = false;
    }
    return result;
  }

}
