/*
 * Publishes a voice show for a section and movie clip in two stages. send() stores the ids, text
 * and time length, then uploads the MP3 recording. Only a successful upload stores the returned
 * URL and calls execute(). doInBackground then submits all the fields through the PK API and
 * yields its Boolean result.
 */
package com.telrotro.wondering.provider.sns;

import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.provider.Uploader;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.server.IUpload;

public class MidetiaShowSender extends DataFetcher<Boolean> {

  /**
   * Filled by send(), except audio_url, which is set only from the upload result.
   */
  int section_id, movie_clip_id;
  String msg_content, audio_url;
  long time_length;

  public MidetiaShowSender() {
  }

  public void send(final int section_id,
                   final int movie_clip_id,
                   final MP3Recorder audioFile,
                   final String content,
                   final long time_length) {
    this.section_id = section_id;
    this.movie_clip_id = movie_clip_id;
    this.msg_content = content;
    this.time_length = time_length;
    // 上传音频文件
    new Uploader() {
      @Override
      protected void onPostExecute(UploadResult uploadResult) {
        // A null result from the uploader means failure. Its exception is copied and an ErrorEvent
        // is posted, and submitMidetiaShow is not called.
        if (uploadResult == null) {
          MidetiaShowSender.this.exceptionInDoBackground = super.exceptionInDoBackground;
          MidetiaShowSender.this.getEventBus().post(new ErrorEvent(MidetiaShowSender.this, super.exceptionInDoBackground));
        }
        else
        {
          MidetiaShowSender.this.audio_url = uploadResult.getUrl();
          MidetiaShowSender.this.execute();
        }
      }
    }.upload(audioFile.getFile(), IUpload.FileType.mp3, false);

  }

  @Override
  protected Boolean doInBackground(Integer... params) {
    Boolean result;
    try {
      // A thrown error gives null rather than false, so callers can tell a failed call from a
      // negative server reply.
      result = Api.PK().submitMidetiaShow(section_id, movie_clip_id, audio_url, msg_content, time_length);
    } catch (Exception e) {
      exceptionInDoBackground = e;
      result = null;
    }
    return result;
  }

}
