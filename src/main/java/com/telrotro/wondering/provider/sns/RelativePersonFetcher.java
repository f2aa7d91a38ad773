/*
 * Loads one page of users related to a given user. fetch() stores the user id, type, page size,
 * cursor and relationship, and doInBackground passes all five unchanged to getRelativePersons.
 */
package com.telrotro.wondering.provider.sns;

import com.telrotro.wondering.dto.RelativePersonDesc;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.server.ISNS;

import java.util.List;

public class RelativePersonFetcher extends DataFetcher<List<RelativePersonDesc>> {

  int user_id;
  int type;
  int count;
  int cursor;
  ISNS.Relationship relationship;

  public RelativePersonFetcher() {
  }

  public void fetch(int user_id, int type,int count, int cursor, ISNS.Relationship relationship) {
    this.user_id = user_id;
    this.type = type;
    this.count=count;
    this.cursor=cursor;
    this.relationship=relationship;
    execute();
  }




  @Override
  protected List<RelativePersonDesc> doInBackground(Integer... params) {
    List<RelativePersonDesc> relativePersons;
    try {
      // Any exception gives a null result, with the exception kept in exceptionInDoBackground.
      relativePersons = Api.SNS().getRelativePersons( user_id, type, count,cursor,
            relationship);
    } catch (Exception e) {
      exceptionInDoBackground = e;
      relativePersons = null;
    }
    return relativePersons;
  }

}
