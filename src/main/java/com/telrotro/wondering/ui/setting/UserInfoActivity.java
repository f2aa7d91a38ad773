/*
 * Shows a user's profile and, for the signed-in user only, lets them edit the nickname, gender,
 * signature, photo, birthday, city and password and send the changes. onCreate reads the target
 * user id from the intent. For another user it hides the editing controls and loads data from the
 * public user API; otherwise it loads the locally stored profile, and in both cases initView fills
 * the fields once the stream completes. Each edit handler repeats the same id check against the
 * signed-in id. Photo changes go through a popup, then a camera or gallery crop, then tempFile,
 * and then straight into save, which sends the form and on success updates the stored auth info
 * and profile.
 */
package com.telrotro.wondering.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.google.gson.JsonObject;
import com.telrotro.photocropper.library.CropHandler;
import com.telrotro.photocropper.library.CropHelper;
import com.telrotro.photocropper.library.CropParams;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.provider.FetcherEventToCallback;
import com.telrotro.wondering.provider.UserInfoReset;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.ToastUtils;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.frederico.showtipsview.ShowTipsBuilder;
import net.frederico.showtipsview.ShowTipsView;

import rx.Observer;

public class UserInfoActivity extends ActionBarBaseActivity implements UserSignatureFragment.TextInputListener,
       CropHandler, View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconGridFragment.OnEmojiconBackspaceClickedListener{

    /**
     * ButterKnife.inject in onCreate fills these views, so they are null before setContentView and
     * inject have run.
     */
    @InjectView(R.id.setting_user_info_nick_name) EditText mNickName;
    @InjectView(R.id.gender_select)TextView mGenderSelect;
    @InjectView(R.id.setting_user_info_lines) TextView lines;
    @InjectView(R.id.setting_user_info_photo)SimpleDraweeView photo;
    @InjectView(R.id.setting_change_photo)Button mChangePhoto;
    @InjectView(R.id.setting_user_info_psw)EditText psw;
    @InjectView(R.id.birthday)TextView mBirthday;
    @InjectView(R.id.setting_city) EditText mSettingCity;
    @InjectView(R.id.location_wrapper)FrameLayout mLocationWrapper;
    @InjectView(R.id.save)Button mSave;
    @InjectView(R.id.location_split_line)View mLocationSplitLine;
    @InjectView(R.id.introString)TextView mIntroString;
    @InjectView(R.id.btn_show_emoji_panel)ImageButton mBtnShowEmojiPanel;
    @InjectView(R.id.textView5)TextView mTextView5;
    @InjectView(R.id.setting_main_user_info)LinearLayout mSettingMainUserInfo;
    @InjectView(R.id.emojicons)LinearLayout mEmojicons;

    /**
     * Stays null until one of the loading observers gets onNext. initView, the gender dialog, save
     * and the location listener all read or write it.
     */
    UserInfo userInfo;
    PhotoPopupWindow photoPopupWindow;
    /**
     * The file name is built once, when the activity object is created, so every photo change made
     * during one visit writes over the same file.
     */
    File tempFile = new File(Environment.getExternalStorageDirectory(),getPhotoFileName());
    /**
     * The crop helper receives these parameters, and its uri is both the camera's capture target
     * and the cached file removed in onDestroy.
     */
    CropParams mCropParams = new CropParams(".__thumbnails__.jpg", true);
    private String mYearName;
    /**
     * save refuses to send anything while this value is below zero.
     */
    private int mLeftIntroWord = 0;
    /**
     * setPicToView sets this only after it has opened tempFile for writing. save attaches tempFile
     * to the upload only when it is true.
     */
    private boolean isChangedPhoto;
    private boolean mIsShowEmoji = false;
    public static final String USER_ID = "user_id";
    /**
     * Stays 0 when the intent carries no USER_ID extra, and is compared with the signed-in id to
     * decide whether the screen can be edited.
     */
    private long mUserId;

    public void cancel(View v){
        finish();
    }
    /**
     * Goes straight to save, so the same length and data-ready checks apply.
     */
    public void ok(View v){
        save();
    }

    @OnClick(R.id.setting_user_info_lines)
    public void showSignature(){
        // Only the owner opens the signature editor. It gets the screen width, a 150dp height and
        // the current text, and OnTextInputComplete writes the edited text back into lines.
        if(mUserId == Personalization.get().getUserAuthInfo().getId())
        {
            UserSignatureFragment fragment = UserSignatureFragment.newInstance(DisplayAdapter.getWidthPixels(),DisplayAdapter.dip2px(150),lines.getText().toString());
            fragment.show(getSupportFragmentManager(),"signature");
        }
    }

    /**
     * A single listener instance, so location, LocationListener and onDestroy can unregister the
     * very object that was registered.
     */
    public BDLocationListener myListener = new LocationListener();
    @OnClick(R.id.location_wrapper)
    public void location(){
        if(mUserId == Personalization.get().getUserAuthInfo().getId())
        {
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        // A client from an earlier tap is stopped and loses myListener before it is replaced, so
        // only the new client reports to the listener.
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
        }
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(myListener);
        // start brings up the client and requestLocation asks for a fix, which arrives in
        // LocationListener.onReceiveLocation.
        mLocationClient.start();
        mLocationClient.requestLocation();
        }
    }
    @OnClick(R.id.birthday_wrapper)
    public void selectBirthday(){
        if(mUserId == Personalization.get().getUserAuthInfo().getId()) {
            // The picker opens at today's date, and the chosen date goes to listener, which writes
            // it into mBirthday as yyyy-MM-dd text that save later sends.
            new SlideDateTimePicker.Builder(getSupportFragmentManager())
                    .setListener(listener)
                    .setInitialDate(new Date())
                    .setIsShowDateTab(true)
                    .setIndicatorColor(Color.parseColor("#282726"))
                    .build()
                    .show();
        }
    }

    @OnClick(R.id.save)
    public void save(){
        //还不能保存，超出字符限制
      if(mLeftIntroWord < 0){
          Toast.makeText(this,getString(R.string.max_user_info_length),Toast.LENGTH_SHORT).show();
      }else {
          // The dialog stays up until the callback's onComplete or onError hides it, or until the
          // userInfo null branch below does.
          showLoadingDialog();
          UserInfoReset reset = new UserInfoReset();
          new FetcherEventToCallback(reset,new FetcherEventToCallback.FetcherCallback(){

              @Override
              public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                  // A successful result is a JsonObject holding token and name. These go into the
                  // stored auth info, are saved by updateAuthInfo and are then copied into
                  // userInfo.
                  JsonObject ret = (JsonObject) event.result;
                  UserAuthInfo uaf = Personalization.get().getUserAuthInfo();
                  uaf.setToken(ret.get("token").getAsString());
                  uaf.setName(ret.get("name").getAsString());
                  Personalization.get().updateAuthInfo();

                  userInfo.setName(ret.get("name").getAsString());
                  // photo_url may be absent, for example when no new photo was sent, and then
                  // userInfo keeps its earlier photo object.
                  if(ret.get("photo_url")!= null)
                  {
                      userInfo.photo = ret.get("photo_url").getAsJsonObject();
                  }
                  userInfo.setDecade(mYearName);
                  userInfo.setIntro(lines.getText().toString());
                  Personalization.get().setUserInfo(userInfo);
                  hideLoadingDialog();
                  finish();
              }

              @Override
              public void onError(DataFetcher.ErrorEvent event) {
                  ExceptionUtil.handleException(UserInfoActivity.this,event.e);
                  hideLoadingDialog();
              }
          });

          // userInfo is null when loading has not finished or has failed. Nothing is sent then,
          // and the dialog is hidden here because no callback will run.
          if (userInfo != null){
              // Arguments in order: nickname, gender code chosen in the gender dialog, password
              // text, tempFile only if the photo changed, signature, decade, birthday text, city
              // text and the "lat,lng" string from the location listener.
              reset.reset(mNickName.getText().toString(),userInfo.getGender(),psw.getText().toString(),isChangedPhoto?tempFile:null,lines.getText().toString(),mYearName,mBirthday.getText().toString(),mSettingCity.getText().toString(), userInfo.location);
          }else{
              ToastUtils.show(getString(R.string.data_not_ready),Toast.LENGTH_SHORT);
              hideLoadingDialog();
          }
      }
    }
    @OnClick(R.id.backButtonWrapper)
    public void back(){
       finish();
    }
    @OnClick(R.id.btn_show_emoji_panel)
    public void emoji(){
        // Opening the panel hides the keyboard first so the two do not overlap. The button icon
        // and mIsShowEmoji always change together.
        if(mIsShowEmoji){
            mEmojicons.setVisibility(View.GONE);
            mBtnShowEmojiPanel.setImageResource(R.drawable.btn_emoji_normal);
            mIsShowEmoji = false;
        }else{
            hideSoftInput();
            mEmojicons.setVisibility(View.VISIBLE);
            mBtnShowEmojiPanel.setImageResource(R.drawable.btn_emoji_selected);
            mIsShowEmoji = true;
        }
    }

    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd");

    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date)
        {
            mBirthday.setText(mFormatter.format(date));
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel()
        {

        }

    };

    @OnTouch(R.id.setting_user_info_lines)
    public boolean onTouch(View v, MotionEvent e){
        mEmojicons.setVisibility(View.GONE);
        mBtnShowEmojiPanel.setImageResource(R.drawable.btn_emoji_normal);
        mIsShowEmoji = false ;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_user_info);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        // The loading dialog stays up until one of the observers below completes or fails.
        showLoadingDialog();

        Bundle bundle = getIntent().getExtras();
        // Without the extra, mUserId stays 0 and the screen compares 0 with the signed-in id.
        if(bundle != null && bundle.containsKey(USER_ID)){
            mUserId = bundle.getLong(USER_ID);
        }

        // Read-only mode: save, photo change and location controls are hidden and the text fields
        // are disabled. The other edit handlers block changes by their own id checks.
        if(mUserId != Personalization.get().getUserAuthInfo().getId()) {
            mSave.setVisibility(View.GONE);
            mChangePhoto.setVisibility(View.GONE);
            mLocationSplitLine.setVisibility(View.GONE);
            mLocationWrapper.setVisibility(View.GONE);
            mNickName.setEnabled(false);
            mSettingCity.setEnabled(false);
        } else if(GlobalSettings.get().getBoolSetting("is_show_location_tips")){
            ShowTipsView showtips = new ShowTipsBuilder(this)
                    .setTarget(mLocationWrapper)
                    .setDescription(getString(R.string.lbs_city_desc))
                    .setDelay(1000)
                    .setButtonText(getString(R.string.dayly_sing_confirm))
                    .setAlpha(110)
                    .build();
            showtips.show(this);
            GlobalSettings.get().setBoolSetting("is_show_location_tips",false);
        }
        if(mUserId != Personalization.get().getUserAuthInfo().getId()) {
            // mUserId is cast to int for this call, so an id above 2147483647 would be truncated
            // before it is sent.
            Api.User().getOpenUserInfo((int) mUserId)
                    .subscribe(new Observer<UserInfo>() {
                        @Override
                        public void onCompleted() {
                            initView();
                            hideLoadingDialog();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            hideLoadingDialog();
                        }

                        @Override
                        public void onNext(UserInfo userInfo) {
                            // onNext only stores the value, and initView waits for onCompleted so
                            // the fields are filled once. After an error initView never runs and
                            // userInfo may stay null, which save checks.
                            UserInfoActivity.this.userInfo = userInfo;
                        }
                    });
        }else {
            Personalization.get().getUserInfo()
                .subscribe(new Observer<UserInfo>() {
                    @Override
                    public void onCompleted() {
                        initView();
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        UserInfoActivity.this.userInfo = userInfo;
                    }
                });
        }
        lines.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the signature hides the keyboard and returns true to consume the action.
                // The nickname handler below returns false, so the default Done handling still
                // runs there.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(lines.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        mNickName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mNickName.getWindowToken(), 0);
                }
                return false;
            }
        });

        // The emoji grid is placed in the mEmojicons container, whose visibility emoji() and
        // onTouch switch.
        EmojiconsFragment emoji_fragment = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.emojicons, emoji_fragment, "emojicon")
                .commit();
    }


    /**
     * Requires a non-null userInfo, which holds because it is only called from onCompleted after
     * onNext. Gender codes map as 0 to unknown, 1 to male and 2 to female, and any other code
     * keeps the unknown label.
     */
    void initView(){
        String mSelectedGender = getString(R.string.gender_unknown);
        if (this.userInfo.getGender() == 0){
            mSelectedGender = getString(R.string.gender_unknown);
        }else if (this.userInfo.getGender() == 1){
            mSelectedGender = getString(R.string.gender_male);
        }else if (this.userInfo.getGender() == 2){
            mSelectedGender = getString(R.string.gender_female);
        }
        mGenderSelect.setText(mSelectedGender);
        // The dialog index which becomes the stored gender code, so the entries of R.array.gender
        // must be ordered unknown, male, female to match the labels chosen below.
        mGenderSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mUserId == Personalization.get().getUserAuthInfo().getId())
                {
                    new AlertDialog.Builder(UserInfoActivity.this).setItems(R.array.gender, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String mSelectedGender = getString(R.string.gender_unknown);
                            if (which == 0)
                            {
                                mSelectedGender = getString(R.string.gender_unknown);
                            }else if(which == 1){
                                mSelectedGender = getString(R.string.gender_male);
                            }else if(which == 2){
                                mSelectedGender = getString(R.string.gender_female);
                            }
                            UserInfoActivity.this.userInfo.setGender(which);
                            UserInfoActivity.this.mGenderSelect.setText(mSelectedGender);
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
        mNickName.setText(this.userInfo.getName());
        // The displayed photo comes from the "180x180" key of the profile's photo JSON object.
        String photoUrl = GsonHelper.getAsString(this.userInfo.photo,"180x180");
        photo.setImageURI(Uri.parse(photoUrl));
        lines.setText(this.userInfo.getIntro());
        mBirthday.setText(this.userInfo.birthday);
        mSettingCity.setText(this.userInfo.getAddress());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The item is added with id Menu.NONE (0), and onOptionsItemSelected relies on that id to
        // recognise it and call save.
        final MenuItem item = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, getString(R.string.userinfo_save));
        MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if(id == Menu.NONE){
           save();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to CropHelper with this activity as the CropHandler. That path
        // delivers the cropped image to onPhotoCropped.
        CropHelper.handleResult(this, requestCode, resultCode, data);
    }

    /**
     * Returns null when the uri cannot be opened. The stream is closed in finally whether or not
     * decoding succeeded.
     */
    private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
    /**
     * Shows the bitmap, re-encodes it as JPEG at quality 100 and writes it to tempFile. If
     * tempFile cannot be opened it returns early and isChangedPhoto stays unchanged.
     */
    private void setPicToView(Uri uri) {
        Bitmap bitmap = decodeUriAsBitmap(uri);
        if(bitmap != null) {
            photo.setImageDrawable(new BitmapDrawable(bitmap));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            if(!tempFile.exists()){
                try {
                    tempFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream outfile = null;
            try {
                outfile = new FileOutputStream(tempFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            try {
                outfile.write(out.toByteArray());
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                out.flush();
                out.close();
                outfile.flush();
                outfile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            isChangedPhoto = true;
        }
    }
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is a literal, so the result is IMG_, then the date and time digits, then
        // .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    @Override
    @OnClick({R.id.setting_change_photo,R.id.setting_user_info_photo})
    public void onClick(View v) {
        // Anchored bottom-centre on the main layout. Because the popup is full-screen and
        // focusable, it takes input until it is dismissed.
        if(mUserId == Personalization.get().getUserAuthInfo().getId()) {
            photoPopupWindow = new PhotoPopupWindow(this, itemsOnClick);
            photoPopupWindow.showAtLocation(findViewById(R.id.setting_main_user_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onEmojiconBackspaceClicked()
    {

    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon)
    {

    }

    public void hideSoftInput()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(lines.getWindowToken(), 0);
    }


    private View.OnClickListener itemsOnClick = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // The popup is dismissed first. Take photo uses request code 128 with the crop params
            // uri, and select photo uses CropHelper's gallery code, and both come back through
            // onActivityResult.
            photoPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.take_photo:
                    Intent intent = CropHelper.buildCaptureIntent(mCropParams.uri);
                    startActivityForResult(intent, 128);
                    break;
                case R.id.select_photo:startActivityForResult(
                        CropHelper.buildCropFromGalleryIntent(mCropParams),
                        CropHelper.getGalleryCode());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onPhotoCropped(Uri uri) {
        // A cropped photo is saved right away, without pressing save, so save's length and
        // data-ready checks run at this point.
        setPicToView(uri);
        save();
    }

    @Override
    public void onCropCancel() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    @Override
    public CropParams getCropParams() {
        return mCropParams;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * A full-screen popup with a translucent dark background that offers camera, gallery or
     * cancel.
     */
    private class PhotoPopupWindow extends PopupWindow {

        private View mMenuView;
        private Button takePhoto,selectPhoto,cancel;

        @SuppressWarnings("deprecation")
        public PhotoPopupWindow(Activity context,View.OnClickListener itemsOnClick){

            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView=inflater.inflate(R.layout.setting_photo, null);
            takePhoto=(Button)mMenuView.findViewById(R.id.take_photo);
            selectPhoto=(Button)mMenuView.findViewById(R.id.select_photo);
            cancel=(Button) mMenuView.findViewById(R.id.cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            takePhoto.setOnClickListener(itemsOnClick);
            selectPhoto.setOnClickListener(itemsOnClick);

            this.setContentView(mMenuView);

            this.setWidth(LayoutParams.FILL_PARENT);

            this.setHeight(LayoutParams.FILL_PARENT);

            this.setFocusable(true);

            ColorDrawable dw=new ColorDrawable(0x46000000);

            this.setBackgroundDrawable(dw);

            // dismiss when the user taps above the popup content
            mMenuView.setOnTouchListener(new View.OnTouchListener(){

                @Override
                public boolean onTouch(View v,MotionEvent event){

                    // Touch y and the content's top are both measured in mMenuView. Releasing
                    // above the content dismisses the popup, and returning true consumes every
                    // touch so none reaches the screen beneath.
                    int height=mMenuView.findViewById(R.id.pop_layout).getTop();

                    int y=(int)event.getY();

                    if(event.getAction()==MotionEvent.ACTION_UP){
                        if(y<height){
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }
    }

    public LocationClient mLocationClient = null;

    /**
     * Gives one result per request, because the client is stopped and the listener removed on the
     * first callback.
     */
    public class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            mLocationClient.stop();
            if (mLocationClient != null) {
                mLocationClient.unRegisterLocationListener(myListener);
            }
            if (location == null) {
                ToastUtils.show(getString(R.string.location_failed), Toast.LENGTH_SHORT);
            } else {
                String country = location.getCountry();
                // Empty parts become "", then the three are joined with spaces. For example
                // country "A", no city and district "C" give "A  C". If all three are empty, the
                // failure toast is shown.
                if (TextUtils.isEmpty(country)) {
                    country = "";
                }
                String city = location.getCity();
                if (TextUtils.isEmpty(city)) {
                    city = "";
                }

                String district = location.getDistrict();
                if (TextUtils.isEmpty(district)) {
                    district = "";
                }
                if (TextUtils.isEmpty(country + city + district)) {
                    ToastUtils.show(getString(R.string.location_failed), Toast.LENGTH_SHORT);
                } else {
                    String address = country + " " + city + " " + district;
                    mSettingCity.setText(address);
                    userInfo.setAddress(address);
                    // Coordinates are stored as "latitude,longitude", which save sends as the last
                    // argument of reset.
                    userInfo.location = location.getLatitude() + "," + location.getLongitude();
                }
            }
        }

    }

    @Override
    public void OnTextInputComplete(String content) {
        // Called by the signature fragment with the edited text, which save later reads from
        // lines.
        this.lines.setText(content);
    }

    @Override
    protected void onDestroy() {
        // Removes the cached crop file and stops the location client so myListener is not called
        // after the activity is destroyed.
        if (getCropParams() != null) {
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(myListener);
        }
        super.onDestroy();
    }
}
