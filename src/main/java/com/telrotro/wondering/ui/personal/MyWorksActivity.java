/*
 * Shows the signed-in user's published works in a full-size list view and titles the screen with
 * the user's message count. onCreate reads the choose-list extra, inflates and binds the layout,
 * and builds the works view. It then adds that view to the wrapper and starts the profile fetch.
 * The works view reports loading back through the listener callbacks: a loading dialog opens when
 * a load starts and closes on error or completion. A placeholder page is shown when nothing has
 * loaded.
 */
package com.telrotro.wondering.ui.personal;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.microblog.MicroBlogWrapper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.microblog.WorksView;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.Page404;

import rx.Observer;

public class MyWorksActivity extends ActionBarBaseActivity implements WorksView.EventListener {

	@InjectView(R.id.my_works_wrapper)
	LinearLayout mMyWorksWrapper;
	@InjectView(R.id.back_btn_wrapper)
	RelativeLayout mBackButtonWrapper;
	@InjectView(R.id.page_404)
	LinearLayout mPage404;
	@InjectView(R.id.title)
	TextView mTitle;

	private WorksView mListView;

	private UserInfo mUserInfo;

	public static final String CHOOSE_LIST = "choose_list";
	/**
	 * Holds the raw intent extra, which may be null when the extra is absent.
	 */
	private String isChooseList = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isChooseList = getIntent().getStringExtra(CHOOSE_LIST);
		setContentView(R.layout.my_works);
		// Injection must follow setContentView, because the views are looked up in the content
		// layout just set.
		ButterKnife.inject(this);
		getSupportActionBar().hide();

		// Choose-list mode is on only when the extra is exactly the string "yes"; a null or any
		// other value turns it off.
		mListView = new WorksView(this, Personalization.get().getUserAuthInfo().getId(), this, isChooseList != null && isChooseList.equals("yes"));
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layout.gravity = Gravity.CENTER;
		mListView.getViewRoot().setLayoutParams(layout);
		mListView.init(false, true, true);
		mMyWorksWrapper.addView(mListView.getViewRoot());

		fetchUserProfile();
	}

	/**
	 * Does nothing when the user is not authorized. The profile emitted through onNext is kept,
	 * and the title is updated only when the stream completes. For example, a message count of 3
	 * gives the work_title string followed by "(3)". A count of zero or below keeps the layout's
	 * title.
	 */
	private void fetchUserProfile() {
		if (Personalization.get().isAuthorized()) {
			Personalization.get().getUserInfo()
					.subscribe(new Observer<UserInfo>() {
						@Override
						public void onCompleted() {
							if (mUserInfo != null) {
								int count = mUserInfo.getMsg_count();
								if (count > 0) {
									mTitle.setText(getString(R.string.work_title) + "(" + count + ")");
								}
							}
						}

						@Override
						public void onError(Throwable e) {
							// On error onCompleted is not called, so the title keeps its layout
							// text.
							ExceptionUtil.handleException(MyWorksActivity.this, e);
						}

						@Override
						public void onNext(UserInfo userInfo) {
							mUserInfo = userInfo;
						}
					});
		}
	}

	@OnClick(R.id.back_btn_wrapper)
	public void back() {
		finish();
	}

	@Override
	public void OnLoadWorksStart() {
		showLoadingDialog();
	}

	@Override
	public void OnLoadWorksError(MEException.MEUserFriendlyException error) {
		hideLoadingDialog();
		error.printStackTrace();
		ToastUtils.show(error.getErrorInfo(), Toast.LENGTH_SHORT);
	}

	@Override
	public void OnLoadWorksComplete(MicroBlogWrapper microBlogWrapper) {
		hideLoadingDialog();
		// Checks the list view's loaded total rather than this page's size, so the placeholder
		// appears only when no items have loaded at all. Any earlier placeholder content is
		// removed before the new one is added.
		if (mListView.getLoadedItemCount() == 0) {
			View view404 = Page404.getView(this, Page404.PAGE_404_NOPUBLISH, mPage404);
			mPage404.setVisibility(View.VISIBLE);
			mPage404.removeAllViews();
			mPage404.addView(view404);
		}
	}
}
