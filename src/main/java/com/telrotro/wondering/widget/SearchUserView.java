/*
 * Shows one user in search results: photo, name, fan and work counts, a follow label chosen by
 * relationship status, and a badge decided from approve_info. The constructor inflates the row
 * layout into this view and binds the fields, so setData can be called right after construction.
 * setData fills the views and attaches click listeners that capture the given User. Tapping a
 * follow label calls MESearchConfig.addFocus or removeFocus; on completion it rewrites that User's
 * rel_status and notifies the EventListener if one is set. Tapping the panel opens
 * UserProfileActivity for that user.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.search.User;
import com.telrotro.wondering.dto.teacher.VInfo;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.ui.search.MESearchConfig;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;

public class SearchUserView extends RelativeLayout {
    @InjectView(R.id.imgUserThumbnails)
    SimpleDraweeView mImgUserThumbnails;
    @InjectView(R.id.txtUserName)
    TextView mTxtUserName;
    @InjectView(R.id.txtFanCount)
    TextView mTxtFanCount;
    @InjectView(R.id.txtWorkCount)
    TextView mTxtWorkCount;
    @InjectView(R.id.addFocus)
    TextView mAddFocus;
    @InjectView(R.id.focused)
    TextView mFocused;
    @InjectView(R.id.bothFocus)
    TextView mBothFocus;
    @InjectView(R.id.retUserPanel)
    RelativeLayout mRetUserPanel;
    @InjectView(R.id.imgBottomSubLine)
    View mImgBottomSubLine;
    @InjectView(R.id.user_panel_wrapper)
    LinearLayout mUserPanelWrapper;
    @InjectView(R.id.matchBottomLine)
    View mMatchBottomLine;
    @InjectView(R.id.tvShowMoreUserBtn)
    LinearLayout mTvShowMoreUserBtn;
    @InjectView(R.id.user_sign)
    public ImageView sign;
    /**
     * Holds what inflate returns; with attachToRoot true that is this view itself, so injection
     * searches the whole inflated row.
     */
    View view_root;
    Context mContext;

    /**
     * Optional; every callback site checks it for null, so leaving it unset only skips the
     * notifications.
     */
    EventListener eventListener;

    public SearchUserView(Context context) {
        this(context, null);
    }

    public SearchUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        view_root = LayoutInflater.from(context).inflate(R.layout.search_ret_user_item, this, true);
        ButterKnife.inject(this, view_root);
        // The badge starts hidden and only setData decides whether to show it.
        sign.setVisibility(View.GONE);
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * A null u leaves every view and listener as it was. Listeners are replaced, not added, on
     * each call, so a reused row acts on the last User passed in.
     */
    public void setData(final User u) {
        if (u != null) {
            mImgBottomSubLine.setVisibility(VISIBLE);
            if (u.photo != null) {
                // Only the 80x80 entry of the photo map is loaded; with no photo map the previous
                // image controller stays in place.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(u.photo.get("80x80")))
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setAutoPlayAnimations(true)
                        .build();

                mImgUserThumbnails.setController(controller);
            }
            mTxtUserName.setText(u.name);
            // The resource's format placeholder takes fans_count, and the result is parsed as HTML
            // so markup in the string styles the number.
            String fans = String.format(getResources().getString(R.string.search_ret_fans),u.fans_count);
            mTxtFanCount.setText(Html.fromHtml(fans));

            // The work count is the sum of dub_count and expl_count, e.g. 3 and 4 show as 7.
            String work_count = String.format(getResources().getString(R.string.search_ret_work_count),u.dub_count + u.expl_count);
            mTxtWorkCount.setText(Html.fromHtml(work_count));

            // All three labels are hidden first, so a null rel_status or a status outside the four
            // cases shows no follow label at all.
            mAddFocus.setVisibility(GONE);
            mFocused.setVisibility(GONE);
            mBothFocus.setVisibility(GONE);

            if(u.rel_status!=null){
                switch (u.rel_status.getIs_follow()){
                    case MESearchConfig.RELATIONSHIP_HAD_FOCUED:
                        mFocused.setVisibility(VISIBLE);
                        break;
                    // Being followed by the user without following back offers the same add label
                    // as having no relation.
                    case MESearchConfig.RELATIONSHIP_BY_FOCUED:
                    case MESearchConfig.RELATIONSHIP_NOT_FOCUED:
                        mAddFocus.setVisibility(VISIBLE);
                        break;
                    case MESearchConfig.RELATIONSHIP_BOTH_FOCUED:
                        mBothFocus.setVisibility(VISIBLE);
                        break;
                }
            }
            mFocused.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MESearchConfig.removeFocus(u.user_id,new SubscriberBase() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                            // Removing a one-way follow sets the status to not-followed. Only the
                            // User object changes; the labels keep their visibility until setData
                            // runs again.
                            u.rel_status.setIs_follow(MESearchConfig.RELATIONSHIP_NOT_FOCUED);
                            if(eventListener!=null){
                                eventListener.onClickCallBack();
                            }
                            ToastUtils.show(R.string.expl_praise_success, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void doOnNext(Object item) {
                            super.doOnNext(item);
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            super.doOnError(e);
                            ToastUtils.show(R.string.expl_praise_failed, Toast.LENGTH_SHORT);
                        }
                    });
                }
            });

            mAddFocus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MESearchConfig.addFocus(u.user_id,new SubscriberBase() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                            // Following someone who already follows back makes the relation
                            // mutual; otherwise it becomes one-way.
                            if(u.rel_status.getIs_follow()==MESearchConfig.RELATIONSHIP_BY_FOCUED){
                                u.rel_status.setIs_follow(MESearchConfig.RELATIONSHIP_BOTH_FOCUED);
                            }else{
                                u.rel_status.setIs_follow(MESearchConfig.RELATIONSHIP_HAD_FOCUED);
                            }

                            if(eventListener!=null){
                                // Both callbacks fire, addFocusCallBack first.
                                eventListener.addFocusCallBack();
                                eventListener.onClickCallBack();
                            }

                            ToastUtils.show(R.string.expl_praise_success, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void doOnNext(Object item) {
                            super.doOnNext(item);
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            super.doOnError(e);
                            ToastUtils.show(R.string.expl_praise_failed, Toast.LENGTH_SHORT);
                        }
                    });
                }
            });

            mBothFocus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MESearchConfig.removeFocus(u.user_id,new SubscriberBase() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                            // Unfollowing from a mutual relation leaves the other user's follow in
                            // place, so the status becomes followed-by.
                            u.rel_status.setIs_follow(MESearchConfig.RELATIONSHIP_BY_FOCUED);
                            if(eventListener!=null){
                                eventListener.onClickCallBack();
                            }
                            ToastUtils.show(R.string.expl_praise_success, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void doOnNext(Object item) {
                            super.doOnNext(item);
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            super.doOnError(e);
                            ToastUtils.show(R.string.expl_praise_failed, Toast.LENGTH_SHORT);
                        }
                    });
                }
            });

            mUserPanelWrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, UserProfileActivity.class);
                    // The extra is put as an int, so the receiving screen has to read user_id as
                    // an int.
                    intent.putExtra("user_id", (int) u.user_id);
                    mContext.startActivity(intent);

                    if(eventListener!=null){
                        eventListener.onClickCardCallBack();
                    }

                }
            });
        }
        // Runs after the block above and, like it, only for a non-null u.
        if (sign != null && u != null) {
            // The v_info entry of approve_info is parsed by the API's Gson into a VInfo. The badge
            // shows only when that yields a v_type of 1, and is hidden otherwise, including when
            // parsing yields null.
            VInfo v_info = Api.apiGson().fromJson(u.approve_info.get("v_info"), VInfo.class);
            if (v_info != null && v_info.v_type == 1) {
                sign.setVisibility(View.VISIBLE);
            }else{
                sign.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks from this row to its host; each one is optional and guarded by a null check.
     */
    public interface EventListener{
        void addFocusCallBack();
        void onClickCardCallBack();
        void onClickCallBack();
    }
}
