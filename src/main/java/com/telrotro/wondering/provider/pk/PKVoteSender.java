/*
 * Sends one PK vote: vote() stores the item id and the choice, then calls execute().
 */
package com.telrotro.wondering.provider.pk;

import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.server.Api;

public class PKVoteSender  extends DataFetcher<Boolean> {

  int voted = -1;
  int pk_id = -1;



  public PKVoteSender() {
  }

  public void vote( int pk_id, int voted) {
    this.pk_id= pk_id;
    this.voted = voted;
    execute();
  }


  @Override
  protected Boolean doInBackground(Integer... params) {
    Boolean result;
    try {
      // A thrown error is stored and mapped to false, the same value as a rejected vote.
      result = Api.PK().vote (pk_id, voted);
    } catch (Exception e) {
      exceptionInDoBackground = e;
      result = false;
    }
    return result;
  }

}
