/*
 * Sends a profile edit through Api.User().resetUserInfo, optionally after uploading an image
 * first. reset and retBackgroundImage store the values in fields. When a file is given, they chain
 * an Uploader whose completion writes the uploaded filename into photo or bg_pic_path and then
 * runs this task; without a file, they run it at once. doInBackground sends every field, so values
 * left by an earlier call on the same instance are sent too.
 */
package com.telrotro.wondering.provider;

import com.google.gson.JsonObject;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.server.IUpload;

import java.io.File;

public class UserInfoReset extends DataFetcher<JsonObject>
{
    String name;
    String photo;
    String intro;
    String password;
    String decade;
    int gender;
	String birthday;
    String address;
    String location;
    String bg_pic_path;

    public void reset(String userName, int userGender, String userPsw,
                      File file, String userIntro, String strday,
                      String birthday, String address, String location)
    {
        this.name = userName;
        this.gender = userGender;
        this.password = userPsw;
        this.intro = userIntro;
        this.decade = strday;
	    this.birthday = birthday;
        this.address = address;
        this.location = location;

        Uploader uploader = new Uploader()
        {
            @Override
            protected void onPostExecute(UploadResult uploadResult)
            {
                if (uploadResult != null)
                {
                    photo = uploadResult.getFilename();
                    UserInfoReset.this.execute();
                }
                else
                {
                    // Unqualified here, exceptionInDoBackground is the Uploader's own inherited
                    // field. The upload failure is passed on, and this task's result handler gets
                    // null without doInBackground ever running.
                    UserInfoReset.this.exceptionInDoBackground = exceptionInDoBackground;
                    UserInfoReset.this.onPostExecute(null);
                }
            }
        };
        // Without a file, photo keeps whatever it held before, which is null on a new instance.
        if (file != null)
        {
            uploader.upload(file, IUpload.FileType.jpeg,true);
        }
        else
        execute();
    }

    @Override
    protected JsonObject doInBackground(Integer... params)
    {

        JsonObject jsonObject = null;
        try
        {
            jsonObject =
                    Api.User().resetUserInfo(name, gender, password, photo, intro, decade,bg_pic_path,
		                    birthday,address,location);

        }
        catch (Exception e)
        {
            exceptionInDoBackground = e;
            jsonObject = null;
        }

        return jsonObject;
    }
    public void retBackgroundImage(File file, String user_name)
    {
        this.name = user_name;
        // Only the background image changes: the fixed gender -2 and empty strings go with it.
        // birthday, address, location and photo keep their current field values.
        this.gender = -2;
        this.password = "";
        this.intro = "";
        this.decade = "";

        Uploader uploader = new Uploader()
        {
            @Override
            protected void onPostExecute(UploadResult uploadResult)
            {
                if (uploadResult != null)
                {
                    bg_pic_path = uploadResult.getFilename();
                    UserInfoReset.this.execute();
                }
                else
                {
                    UserInfoReset.this.exceptionInDoBackground = exceptionInDoBackground;
                    UserInfoReset.this.onPostExecute(null);
                }
            }
        };
        if (file != null)
        {
            // Unlike reset, this uploads the image with the temp flag set to false.
            uploader.upload(file, IUpload.FileType.jpeg, false);
        }
        else
            execute();
    }
}
