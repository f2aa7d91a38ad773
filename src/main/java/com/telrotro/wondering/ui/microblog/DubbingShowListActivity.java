/*
 * Shows a ranked, paged list of dubbing posts for one section whose id comes from the launching
 * intent's extras. Pages are requested from MicroBlogApi with count and cursor and appended on the
 * main thread to the shared microBlogDetails list, which the inner adapter reads to draw rows. A
 * fetch starts in onCreate and again whenever the list's last item becomes visible. FETCH_LOCKER
 * holds back further requests until the current one completes or fails. Each row shows a rank
 * badge and a partner avatar chosen from the post's dub status, and tapping a row opens
 * DubbingShowActivity for that post.
 */
package com.telrotro.wondering.ui.microblog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.microblog.MicroBlogList;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.ToastUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DubbingShowListActivity extends ActionBarBaseActivity {

    @InjectView(R.id.back_btn_wrapper)
    RelativeLayout mBackBtnWrapper;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.title_wrapper)
    RelativeLayout mTitleWrapper;
    @InjectView(R.id.section_hot_list)
    PullToRefreshListViewExtend mSectionHotList;

    /**
     * Extra key for the section id. An absent or non-positive value stops any fetch and shows the
     * section error toast instead.
     */
    public static final String SECTION_ID = "section_id";
    private DubbingShowHotListAdapter adapter;
    // Prevents overlapping page requests while one is in flight
    private boolean FETCH_LOCKER = false;
    /**
     * Page size sent to the API, and also the step by which cursor advances after each completed
     * page.
     */
    private int count = 20;
    /**
     * Offset of the next page. Only onCompleted moves it, so after two completed pages it is 40,
     * and a failed request leaves it where it was.
     */
    private int cursor = 0;
    /**
     * Backing list for the adapter. Pages are only appended and never cleared, so list position
     * plus one is the rank shown in setNum.
     */
    private List<MicroBlogDetail> microBlogDetails;
    private int mSectionId = 0;
    /**
     * Kept so onDestroy can unsubscribe, which stops callbacks from touching the adapter after the
     * activity is gone.
     */
    private Subscription mFetchSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dubbing_show_list);
        ButterKnife.inject(this);
        getSupportActionBar().hide();

        // getExtras returns null when the intent carries no extras, so the null check comes before
        // the key lookup.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(SECTION_ID)) {
            mSectionId = bundle.getInt(SECTION_ID);
        }

        microBlogDetails = new ArrayList<>();
        adapter = new DubbingShowHotListAdapter();

        mSectionHotList.setAdapter(adapter);
        // Pull gestures are turned off, so the only way to load more data is the last-item-visible
        // listener below.
        mSectionHotList.setMode(PullToRefreshBase.Mode.DISABLED);
        // Each time the end of the list is reached, the next page is requested. An empty page
        // leaves the list unchanged but still advances cursor in onCompleted.
        mSectionHotList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {

                if (mSectionId > 0) {
                    fetchDubbingShowHotData();

                } else {
                    ToastUtils.show(getString(R.string.error_section_id), Toast.LENGTH_SHORT);
                }
            }
        });


        if(mSectionId > 0) {
            fetchDubbingShowHotData();
    } else {
            ToastUtils.show(getString(R.string.error_section_id), Toast.LENGTH_SHORT);
            }
    }


    @OnClick(R.id.back_btn_wrapper)
    public void back() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mFetchSubscription != null) {
            mFetchSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void fetchDubbingShowHotData() {
        // The loading dialog is shown even when the lock is already held. The in-flight request
        // hides it when that request completes or fails.
        showLoadingDialog();
        if (!FETCH_LOCKER) {
            FETCH_LOCKER = true;
            if (NetworkUtil.isNetConnecting()) {
                // observeOn moves onNext and onCompleted to the main thread, so the list changes
                // and adapter notifications happen where the ListView reads them.
                mFetchSubscription = MicroBlogApi.getSectionHots(count, cursor,mSectionId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MicroBlogList>() {
                    @Override
                    public void onCompleted() {
                        // The adapter is notified once, after every item of the page has been
                        // added. Then cursor moves by one page, for example from 0 to 20.
                        adapter.notifyDataSetChanged();
                        cursor = cursor+count;
                        FETCH_LOCKER = false;
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Releasing the lock without moving cursor means the next trigger requests
                        // the same offset again.
                        FETCH_LOCKER = false;
                        hideLoadingDialog();
                    }

                    @Override
                    public void onNext(MicroBlogList microBlogList) {
                        // Items are appended in the order received, so they continue the ranking
                        // after the rows already shown.
                        microBlogDetails.addAll(microBlogList.list);
                    }
                });
            } else{
                hideLoadingDialog();
                NoWebConfig.noWebToast();
            }

        }
    }


    class DubbingShowHotListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return microBlogDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return microBlogDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The post's msg_id serves as the row id, the same value passed to DubbingShowActivity
            // on tap.
            return microBlogDetails.get(position).msg_id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // A row view is inflated only when the ListView has no recycled view to offer.
                // Otherwise the old row is rebound with new data.
                convertView = LayoutInflater.from(DubbingShowListActivity.this).inflate(R.layout.dubbing_show_hot_item, null);
            }
            // A new holder is built on every bind, which repeats the view lookups even for
            // recycled rows. Only the most recent holder is kept in the adapter field.
            hotViewHolder = new HotViewHolder(convertView);
            hotViewHolder.mCommentCount.setText(String.valueOf(microBlogDetails.get(position).comment_num));
            hotViewHolder.mPraiseCount.setText(String.valueOf(microBlogDetails.get(position).praise));
            hotViewHolder.mUserName.setText(String.valueOf(microBlogDetails.get(position).user_info.getName()));
            hotViewHolder.mShowName.setText(String.valueOf(microBlogDetails.get(position).attachment.dub.section_info.name));
            hotViewHolder.mViewCount.setText(String.valueOf(microBlogDetails.get(position).view_num));
            hotViewHolder.mSquareDetailTime.setText(String.valueOf(microBlogDetails.get(position).intv));

            // The author's avatar comes from the photo map entry under the "80x80" key.
            displayImage(hotViewHolder.mUserPhoto, microBlogDetails.get(position).user_info.photo.get("80x80").getAsString());
            setPhoto(hotViewHolder.mUserPhotoOther, microBlogDetails.get(position));
            setNum(hotViewHolder.mNum, position);

            // The listener is replaced on every bind, so a recycled row opens the post now at this
            // position rather than the one it first showed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DubbingShowListActivity.this, DubbingShowActivity.class);
                    intent.putExtra("msg_id", microBlogDetails.get(position).msg_id);
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Shared by all getView calls and overwritten on each one. It is used only within a single
         * bind.
         */
        HotViewHolder hotViewHolder;
        class HotViewHolder {
            @InjectView(R.id.num)
            TextView mNum;
            @InjectView(R.id.user_name)
            TextView mUserName;
            @InjectView(R.id.show_name)
            TextView mShowName;
            @InjectView(R.id.praise)
            ImageView mPraise;
            @InjectView(R.id.praise_count)
            TextView mPraiseCount;
            @InjectView(R.id.view)
            ImageView mView;
            @InjectView(R.id.view_count)
            TextView mViewCount;
            @InjectView(R.id.comment)
            ImageView mComment;
            @InjectView(R.id.comment_count)
            TextView mCommentCount;
            @InjectView(R.id.content)
            LinearLayout mContent;
            @InjectView(R.id.user_photo)
            CircleImageView mUserPhoto;
            @InjectView(R.id.user_photo_other)
            CircleImageView mUserPhotoOther;
            @InjectView(R.id.head)
            RelativeLayout mHead;
            @InjectView(R.id.detail_time)
            TextView mSquareDetailTime;
            HotViewHolder(View view) {
                ButterKnife.inject(this,view);
            }
        }
    }

    /**
     * Draws the rank badge. Position 0 shows "Top" on a 25dp circle_bg_top. Position 1 shows "2"
     * on a 20dp circle_bg_second. Position 2 and later show position+1, for example "3", on a 20dp
     * circle_bg_more. Negative positions leave the view unchanged.
     */
    private void setNum(TextView v, int position) {
        if (position == 0) {
            v.setText("Top");
            v.setBackgroundResource(R.drawable.circle_bg_top);
            // dip2px converts 25dp to pixels for the current screen. The new params center the
            // badge in its parent and replace any size set on an earlier bind.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayAdapter.dip2px(this, 25), DisplayAdapter.dip2px(this,25));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            v.setLayoutParams(lp);
        } else if (position > 0) {
            v.setText("" + (position+1));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayAdapter.dip2px(this, 20), DisplayAdapter.dip2px(this,20));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            v.setLayoutParams(lp);
            if(position == 1){
                v.setBackgroundResource(R.drawable.circle_bg_second);
            } else {
                v.setBackgroundResource(R.drawable.circle_bg_more);
            }
        }
    }

    /**
     * Chooses the partner avatar for a row. When allow_dubbing is 1 and a partner exists, it loads
     * the partner's 80x80 photo. With no partner, status -1 hides the avatar, status 0 or 1 shows
     * the male placeholder, and status 2 shows the female one. Any other status, or allow_dubbing
     * other than 1, hides it.
     */
    private void setPhoto(CircleImageView user_photo_other, MicroBlogDetail microBlogDetail) {
        // Visibility is reset first because a recycled row may have been hidden by an earlier
        // bind.
        user_photo_other.setVisibility(View.VISIBLE);
        // Any Picasso request still pending for this reused view is cancelled before the new image
        // is decided.
        Picasso.with(this).cancelRequest(user_photo_other);
        if (microBlogDetail.attachment.dub.allow_dubbing == 1) {
            if (microBlogDetail.attachment.dub.partner_user_info != null) {
                displayImage(user_photo_other, GsonHelper.getAsString(microBlogDetail.attachment.dub.partner_user_info.photo, "80x80"));
            } else if (microBlogDetail.attachment.dub.status == -1 ) {
                user_photo_other.setVisibility(View.GONE);
            } else if (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1) {
                user_photo_other.setImageResource(R.drawable.pic_square_mofundshow_male);
            } else if (microBlogDetail.attachment.dub.status == 2) {
                user_photo_other.setImageResource(R.drawable.pic_square_mofundshow_female);
            } else {
                user_photo_other.setVisibility(View.GONE);
            }
        } else {
            user_photo_other.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the image at url into imageView through PicassoEx. The author and partner photos both
     * go through this method.
     */
    private void displayImage(ImageView imageView,String url){
        PicassoEx.with(this)
                .load(url)
                .into(imageView);
    }

}
