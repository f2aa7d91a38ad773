/*
 * Submits a text or voice comment and returns the client's display item, updated with the
 * server-assigned id. Each send overload stores its arguments in fields and asks Personalization
 * for the current UserInfo. It calls execute() only when a non-null UserInfo arrives, and
 * doInBackground then reads those fields. sendWidthFile first uploads an MP3 recording and reads
 * its duration, then hands the uploaded URL to the seven-argument send, so the fields are filled
 * in stages across asynchronous callbacks.
 */
package com.telrotro.wondering.provider.sns;

import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.wondering.dto.CommentListItem;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.media.MediaPlayerPool;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.provider.Uploader;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.server.ISNS;
import com.telrotro.wondering.server.IUpload;
import com.telrotro.wondering.util.SubscriberBase;

import rx.Observer;

public class CommentSender extends DataFetcher<CommentListItem> {

  /**
   * Request fields written by the send overloads and read by doInBackground; an overload that does
   * not set one leaves whatever an earlier send on this instance stored.
   */
  int       user_id, target_id;
  ISNS.CommentTargetType target_type;
  String    content, audio;
  int       audioDuration;
  boolean   is_set_top;
  UserInfo  userInfo;

  /**
   * Display object that gets its id and audio after submission and is returned as the result.
   */
  private CommentListItem comment;


  public CommentSender() {
  }

  /**
   *
   * @param comment 客户端用于展示的临时对象，返回的数据对象有一些字段需要继承
   */
  public void send(int user_id, int target_id, ISNS.CommentTargetType target_type,
                   CommentListItem comment, boolean is_set_top) {
    // Keeps the caller's item, so the result is the object the client already shows; its content
    // is read from it.
    this.user_id = user_id;
    this.target_id = target_id;
    this.target_type = target_type;
    this.comment = comment;
    this.content = comment.getContent();
    this.is_set_top = is_set_top;
    // execute() runs only from onNext with a non-null UserInfo, so a missing user never submits.
    // On a lookup error this overload only stores the exception and posts no ErrorEvent.
    Personalization.get().getUserInfo()
                    .subscribe(new Observer<UserInfo>() {
                      @Override
                      public void onCompleted() {
                      }

                      @Override
                      public void onError(Throwable e) {
                        exceptionInDoBackground = e;
                      }

                      @Override
                      public void onNext(UserInfo userInfo) {
                        if(CommentSender.this != null && userInfo!=null) {
                          CommentSender.this.userInfo = userInfo;
                          CommentSender.this.execute();
                        }
                      }
                    });
  }

  public void send(int user_id, int target_id, ISNS.CommentTargetType target_type, String content) {
    this.user_id = user_id;
    this.target_id = target_id;
    this.target_type = target_type;
    this.comment = new CommentListItem();
    this.content = content;
    Personalization.get().getUserInfo()
                    .subscribe(new Observer<UserInfo>() {
                      @Override
                      public void onCompleted() {
                      }

                      @Override
                      public void onError(Throwable e) {
                        exceptionInDoBackground = e;
                      }

                      @Override
                      public void onNext(UserInfo userInfo) {
                        if(CommentSender.this != null && userInfo!=null) {
                          CommentSender.this.userInfo = userInfo;
                          CommentSender.this.execute();
                        }
                      }
                    });
  }

  public void sendWidthFile(final int user_id, final int target_id,
                            final ISNS.CommentTargetType target_type,
                            final MP3Recorder audioFile, final String content,
                            final CommentListItem comment,
                            final boolean is_set_top) {
    // Stored before the upload so that doInBackground, reached later through the seven-argument
    // send, fills in this same item; that send does not set comment itself.
    this.comment = comment;

    // 上传音频文件
    new Uploader() {
      @Override
      protected void onPostExecute(UploadResult uploadResult) {
        // A null upload result counts as failure: the uploader's exception is copied, an
        // ErrorEvent is posted, and no comment is submitted.
        if (uploadResult == null) {
          CommentSender.this.exceptionInDoBackground = super.exceptionInDoBackground;
          CommentSender.this.getEventBus().post(new ErrorEvent(CommentSender.this, super.exceptionInDoBackground));
        }
        else
        {
          // Any pooled player for the recording is released before a prepared one is requested,
          // and released again once the duration is read.
          MediaPlayerPool.release(audioFile.getFile().getAbsolutePath());
          MediaPlayerPool.getPreparedMedia(audioFile.getFile().getAbsolutePath())
                          .subscribe(new SubscriberBase<MediaPlayerCompat>() {
                            @Override
                            public void doOnNext(MediaPlayerCompat mp) {
                              if(CommentSender.this!=null) {
                                // A null player gives a duration of 0; the long value is cast to
                                // int for the request.
                                long duration = mp==null?0:mp.getDuration ();
                                MediaPlayerPool.release(audioFile.getFile().getAbsolutePath());
                                // Passes the uploaded file's URL, so the audio sent is the server
                                // URL and not the local path.
                                CommentSender.this.send (user_id, target_id, target_type,
                                        uploadResult.getUrl(), content, (int) duration, is_set_top);
                              }
                            }
                          });


        }
      }
    }.upload(audioFile.getFile(), IUpload.FileType.mp3, false);

  }

  public void send(int user_id, int target_id, ISNS.CommentTargetType target_type, String audio,
                   String content, int audioDuration, boolean is_set_top) {
    this.user_id = user_id;
    this.target_id = target_id;
    this.target_type = target_type;
    this.audio = audio;
    this.content = content;
    this.audioDuration = audioDuration;
    this.is_set_top = is_set_top;
    // Unlike the other two overloads, a lookup error here also posts an ErrorEvent.
    Personalization.get().getUserInfo()
                    .subscribe(new Observer<UserInfo>() {
                      @Override
                      public void onCompleted() {
                      }

                      @Override
                      public void onError(Throwable e) {
                        CommentSender.this.exceptionInDoBackground = e;
                        CommentSender.this.getEventBus().post(new ErrorEvent(CommentSender.this, e));
                      }

                      @Override
                      public void onNext(UserInfo userInfo) {
                        if (CommentSender.this != null && userInfo != null) {
                          CommentSender.this.userInfo = userInfo;
                          CommentSender.this.execute();
                        }
                      }
                    });
  }

  @Override
  protected CommentListItem doInBackground(Integer... params) {
    CommentListItem comment;
    try {
      // submitComment returns the new id, and only after it succeeds are the id and audio written
      // to the stored item. On an exception the result is null and the item is left unchanged.
      int commentId = Api.SNS().submitComment(user_id, target_id, target_type, audio, content, audioDuration, is_set_top);
      this.comment.setId(commentId);
      this.comment.setAudio(this.audio);
      comment = this.comment;
    } catch (Exception e) {
      exceptionInDoBackground = e;
      comment = null;
    }
    return comment;
  }

}
