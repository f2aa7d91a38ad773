/*
 * Shows a ranked, paged list of explanation posts for one section and plays their audio inline.
 * onCreate reads the section id, attaches the adapter with pulling disabled and loads the first
 * page; each time the last row becomes visible, fetchExplShowHotData appends another page to
 * microBlogDetails and advances cursor. getView binds each row, ranking it through setNum and
 * wiring audio through setAudioItem, which share playAudioItem and playPosition so the playing row
 * keeps its state through view recycling. onPause stops the shared player.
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
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.microblog.MicroBlogList;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;
import com.telrotro.wondering.ui.expl.ExplainEditActivity;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AudioItem;
import com.telrotro.wondering.widget.CustomAudioPlayer;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class ExplShowListActivity extends ActionBarBaseActivity {

	@InjectView(R.id.back_btn_wrapper)
	RelativeLayout mBackBtnWrapper;
	@InjectView(R.id.title)
	TextView mTitle;
	@InjectView(R.id.title_wrapper)
	RelativeLayout mTitleWrapper;
	@InjectView(R.id.section_hot_list)
	PullToRefreshListViewExtend mSectionHotList;

	/**
	 * Set while a page request is in flight so further last-item-visible events do not start
	 * overlapping requests; it is cleared in both onCompleted and onError.
	 */
	private boolean FETCH_LOCKER = false;
	/**
	 * Page size sent with each request; cursor is the offset of the next page and grows by this
	 * amount after each completed request, so pages start at 0, 20, 40.
	 */
	private int count = 20;
	private int cursor = 0;
	/**
	 * Backing list of the adapter; each fetched page is appended to it.
	 */
	private List<MicroBlogDetail> microBlogDetails;
	public static final String SECTION_ID = "section_id";
	/**
	 * Stays 0 when the intent has no SECTION_ID, and every fetch is then replaced by an error
	 * toast.
	 */
	private int mSectionId = 0;
	private ExplShowHotListAdapter adapter;
	/**
	 * One player shared by all rows' AudioItems; playAudioItem and playPosition record the item
	 * last started and its list position, with -1 until any row has been played.
	 */
	private CustomAudioPlayer audioPlayer;
	private AudioItem playAudioItem;
	private int playPosition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expl_show_list);
		ButterKnife.inject(this);
		getSupportActionBar().hide();
		Bundle bundle = this.getIntent().getExtras();
		if(bundle.containsKey(SECTION_ID)){
			mSectionId = bundle.getInt(SECTION_ID);
		}
		microBlogDetails = new ArrayList<MicroBlogDetail>();
		adapter = new ExplShowHotListAdapter();
		mSectionHotList.setAdapter(adapter);
		// Pull gestures are off, so new pages arrive only through the last-item-visible callback
		// below.
		mSectionHotList.setMode(PullToRefreshBase.Mode.DISABLED);
		mSectionHotList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				if(mSectionId > 0){
					fetchExplShowHotData();
				}else{
					ToastUtils.show(getString(R.string.error_section_id), Toast.LENGTH_SHORT);
				}
			}
		});
		//请求数据
		if(mSectionId > 0){
			fetchExplShowHotData();
		}else{
			ToastUtils.show(getString(R.string.error_section_id), Toast.LENGTH_SHORT);
		}
		audioPlayer = new CustomAudioPlayer(this);
	}

	/**
	 * Opens the explanation editor with an empty extras bundle; nothing about the current section
	 * is passed.
	 */
	@OnClick(R.id.explain)
	 public void explain(){
		final Intent editIntent = new Intent(this, ExplainEditActivity.class);
		Bundle bundle = new Bundle();
		editIntent.putExtras(bundle);
		startActivity(editIntent);
	 }

	@OnClick(R.id.back_btn_wrapper)
	public void back(){
		this.finish();
	}

	/**
	 * Loads the page at cursor. The request starts only when no other request is running and the
	 * network is reachable; without a network the dialog is hidden again and a no-network toast is
	 * shown.
	 */
	private void fetchExplShowHotData() {
		showLoadingDialog();
		if(!FETCH_LOCKER) {
			if(NetworkUtil.isNetConnecting()) {
				FETCH_LOCKER = true;
				// Results are observed on the main thread, so the list and the adapter are only
				// touched on the UI thread.
				MicroBlogApi.getSectionExplHosts(count, cursor, mSectionId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MicroBlogList>() {

					@Override
					public void onCompleted() {
						adapter.notifyDataSetChanged();
						// The cursor moves only after a successful completion, e.g. from 20 to 40
						// with count 20; onError leaves it alone, so the next trigger asks for the
						// same page again.
						cursor = cursor + count;
						FETCH_LOCKER = false;
						hideLoadingDialog();
					}

					@Override
					public void onError(Throwable e) {
						FETCH_LOCKER = false;
						hideLoadingDialog();
					}

					@Override
					public void onNext(MicroBlogList microBlogList) {
						// Each emitted page is appended here, and the adapter is notified once, in
						// onCompleted, rather than for every page.
						microBlogDetails.addAll(microBlogList.list);
					}
				});
			}else{
				hideLoadingDialog();
				NoWebConfig.noWebToast();
			}
		}
	}

	/**
	 * Styles the rank badge: position 0 shows "Top" on the top background at 25dp, position 1
	 * shows "2" on the second background, and position 5 shows "6" (5 + 1, then turned into text)
	 * on the generic background, both at 20dp; negative positions are left untouched.
	 */
	private void setNum(TextView v,int position) {
		if(position == 0){
			v.setText("Top");
			v.setBackgroundResource( R.drawable.circle_bg_top);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					DisplayAdapter.dip2px(this,25),DisplayAdapter.dip2px(this,25));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			v.setLayoutParams(lp);
		}else if(position > 0) {
			v.setText(position + 1 + "");
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					DisplayAdapter.dip2px(this, 20), DisplayAdapter.dip2px(this, 20));
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			v.setLayoutParams(lp);
			if (position == 1) {
				v.setBackgroundResource( R.drawable.circle_bg_second);
			}else {
				v.setBackgroundResource( R.drawable.circle_bg_more);
			}
		}
	}

	/**
	 * Adapter over microBlogDetails; each item id is the post's msg_id.
	 */
	class ExplShowHotListAdapter extends BaseAdapter {
		HotViewHolder hotViewHolder;

		@Override
		public int getCount() {
			return  microBlogDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return microBlogDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return microBlogDetails.get(position).msg_id;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = LayoutInflater.from(ExplShowListActivity.this).inflate(R.layout.square_detail_item_hot_explain, null);
			}
			// A new holder is built and re-injected on every call, recycled view or not, because
			// the holder is never stored in the row view's tag.
			hotViewHolder = new HotViewHolder(convertView);
			final MicroBlogDetail microBlogDetail = microBlogDetails.get(position);
			String photo = GsonHelper.getAsString(microBlogDetail.user_info.photo, "130x130");
			PicassoEx.with(ExplShowListActivity.this).load(photo).into(hotViewHolder.mUserPhoto);
			hotViewHolder.mUserPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 进入用户页面
					Intent intent = new Intent(ExplShowListActivity.this, UserProfileActivity.class);
					intent.putExtra("user_id", microBlogDetail.user_info.getId());
					startActivity(intent);
				}
			});
			hotViewHolder.mUserName.setText(microBlogDetail.user_info.getName());
			hotViewHolder.mShowName.setText(microBlogDetail.content);
			hotViewHolder.mPraiseCount.setText("" + microBlogDetail.praise);
			hotViewHolder.mViewCount.setText("" + microBlogDetail.view_num);
			hotViewHolder.mCommentCount.setText("" + microBlogDetail.comment_num);
			hotViewHolder.mSquareDetailTime.setText(microBlogDetail.intv);
			setNum(hotViewHolder.mNum, position);
			if(microBlogDetail.attachment.expl != null) {
				ExplanationShowAttach.ContentInfo contentInfoTex = null;
				ExplanationShowAttach.ContentInfo contentInfoImage = null;
				ExplanationShowAttach.ContentInfo contentInfoAudio = null;
				// Scans the explanation's content parts: the first text part and the first audio
				// part are kept, while every pic part overwrites the previous one, so for parts
				// [pic A, text B, text C, pic D] text B is shown and D is the image kept.
				for (ExplanationShowAttach.ContentInfo contentInfo : microBlogDetail.attachment.expl.content) {
					if (contentInfo.type.equals("text")) {
						if(contentInfoTex == null){
							contentInfoTex = contentInfo;
						}
					} else if (contentInfo.type.equals("pic")) {
						contentInfoImage = contentInfo;
					} else if (contentInfo.type.equals("audio")) {
						if(contentInfoAudio == null){
							contentInfoAudio = contentInfo;
						}
					}
				}
				if (contentInfoTex != null) {
					hotViewHolder.mSquareDetailContent.setVisibility(View.VISIBLE);
					hotViewHolder.mSquareDetailContent.setText(contentInfoTex.value.content);
				} else {
					hotViewHolder.mSquareDetailContent.setVisibility(View.GONE);
				}
				if (contentInfoImage == null) {
					hotViewHolder.mTeach.setVisibility(View.GONE);
				} else {
					// With a picture icon shown, the title is capped at the screen width minus
					// 110dp; e.g. if 110dp converts to 330 px on a 1080 px-wide screen, the limit
					// is 750 px.
					int maxWidth = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(ExplShowListActivity.this, 110);
					hotViewHolder.mShowName.setMaxWidth( maxWidth );
					hotViewHolder.mTeach.setVisibility(View.VISIBLE);
				}
				if(contentInfoAudio == null) {
					hotViewHolder.mSquareDetailAudio.setVisibility(View.GONE);
				} else {
					setAudioItem(hotViewHolder.mSquareDetailAudio, contentInfoAudio, position);
				}
				// The whole row opens the explanation detail with the post id, its section id and
				// referer "list".
				hotViewHolder.view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ExplShowListActivity.this, ExplainContentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putLong("msg_id", microBlogDetail.msg_id);
						bundle.putLong("section_id", microBlogDetail.attachment.expl.section_id);
						bundle.putString("referer", "list");
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			} else {
				// All three parts are hidden and the row click is removed, because a recycled view
				// may still show them from a row bound earlier.
				hotViewHolder.mSquareDetailContent.setVisibility(View.GONE);
				hotViewHolder.mTeach.setVisibility(View.GONE);
				hotViewHolder.mSquareDetailAudio.setVisibility(View.GONE);
				hotViewHolder.view.setOnClickListener(null);
			}
			return convertView;
		}

		class HotViewHolder {
			@InjectView(R.id.num)
			TextView mNum;
			@InjectView(R.id.user_name)
			TextView mUserName;
			@InjectView(R.id.square_detail_time)
			TextView mSquareDetailTime;
			@InjectView(R.id.show_name)
			TextView mShowName;
			@InjectView(R.id.teach)
			ImageView mTeach;
			@InjectView(R.id.show_name_and_icon)
			LinearLayout mShowNameAndIcon;
			@InjectView(R.id.square_detail_audio)
			AudioItem mSquareDetailAudio;
			@InjectView(R.id.square_detail_content)
			TextView mSquareDetailContent;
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
			RelativeLayout mContent;
			@InjectView(R.id.user_photo)
			CircleImageView mUserPhoto;

			View view;
			HotViewHolder(View view){
				ButterKnife.inject(this, view);
				this.view = view;
			}
		}
	}

	/****
	 * 设置音频的数据
	 *
	 * @param audioItem       音频资源
	 * @param contentInfoAudio 音频资源的bean类
	 */
	private void setAudioItem(final AudioItem audioItem, ExplanationShowAttach.ContentInfo contentInfoAudio,final int position) {
		// A recycled view carries the position it was last bound to in its tag. The click handler
		// treats playState STOP as stopped and PLAY as playing.
		if (playAudioItem != null) {
			// While something is playing, a recycled item last bound to another position, e.g. tag
			// 3 now rebound at position 12, is reset to the stopped display so it does not show
			// another row's state.
			if (audioItem.getTag() != null &&  position != (Integer) audioItem.getTag() && playAudioItem.playState != AudioItem.STOP) {
				audioItem.stopState();
			}
			// When the row that is playing is bound again, playAudioItem is handed this view and
			// startStatePlayAudio is called on it.
			if (playAudioItem.playState != AudioItem.STOP && position == playPosition) {
				playAudioItem.setStatePlayAudioItem(audioItem);
				playAudioItem.startStatePlayAudio();
			}
		}
		audioItem.setVisibility(View.VISIBLE);
		audioItem.setAudioTime(contentInfoAudio.value.time_length);
		audioItem.setMediaPath(contentInfoAudio.value.file);
		audioItem.setAudioPlayer(audioPlayer);
		// Records the position so the check above can detect a later rebind of this view to a
		// different row.
		audioItem.setTag(position);
		audioItem.setAudioClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The previous item is reset first; then a stopped item starts and becomes the
				// current one, while a playing item is stopped through the recorded item.
				if (playAudioItem != null) {
					playAudioItem.stopState();//停止之前播放
				}
				if (audioItem.playState == AudioItem.STOP) {
					audioItem.startPlay();
					playAudioItem = audioItem;
					playPosition = position;
				} else if(audioItem.playState == AudioItem.PLAY) {
					if(playAudioItem != null) {
						playAudioItem.stopPlay();
					}else{
						audioItem.stopPlay();
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (audioPlayer != null) {
			// Stops the shared player when the screen is left; playAudioItem and playPosition are
			// not reset here.
			audioPlayer.stop();
		}
	}
}
