/*
 * Shows a share panel over a dimmed backdrop and sends the stored share parameters to the chosen
 * target through ShareContentRouter. toggleFragment stores the host activity, the parameters and
 * the OnShareListener, adds the fragment to the back stack, and fades a full-screen
 * half-transparent view into the caller's root layout over 500 ms. The cancel and target handlers
 * are installed only when that fade ends. Each handler ends with removeFragment, which pops the
 * panel and fades the backdrop out over 300 ms, guarded by is_show and bg_locker. onDestroyView
 * clears the backdrop when the panel leaves another way.
 */
package com.telrotro.wondering.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.sns.FriendInviteActivity;
import com.telrotro.wondering.util.ShareContentRouter;
import com.sharekit.smartkit.core.SinaWeibo;

public class ShareFragment extends BaseFragment {

	public static final int SHARE_CONTENT_TYPE_DUB = 1;
	public static final int SHARE_CONTENT_TYPE_EXPL = 2;
	public static final int SHARE_CONTENT_TYPE_SECTION = 3;
	public static final int SHARE_CONTENT_TYPE_NO_CARD = 4;

	/**
	 * Blocks re-entry into removeFragment from removal until the 300 ms fade-out ends.
	 */
	public boolean bg_locker = false;
	/**
	 * True from toggleFragment until the backdrop is removed; removeFragment acts only while it is
	 * set.
	 */
	public boolean is_show = false;

	Activity activity;

	@InjectView(R.id.share_wechat_wrapper) LinearLayout mShareWechatWrapper;
	@InjectView(R.id.share_timeline_wrapper) LinearLayout mShareTimelineWrapper;
	@InjectView(R.id.share_qq_wrapper) LinearLayout mShareQqWrapper;
	@InjectView(R.id.share_weibo_wrapper) LinearLayout mShareWeiboWrapper;
	@InjectView(R.id.share_favourite_wrapper) LinearLayout mShareFavouriteWrapper;
	@InjectView(R.id.cancel_button) Button mCancelButton;
	@InjectView(R.id.cancel_button_wrapper) LinearLayout mCancelButtonWrapper;
	@InjectView(R.id.invite_friend_wrapper) LinearLayout mInviteFriendWrapper;

	LinearLayout llPageBg;

	/**
	 * Supplied by toggleFragment and read by every target handler; the invite handler passes its
	 * user_id and msg_id on to the invite screen.
	 */
	CommonShareParamsEx commonShareParams;

    ShareContentRouter.OnShareListener onShareListener;

	SinaWeibo sinaWeibo;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.common_share_panel);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void onFragmentLayoutInit() {
        // Views are injected here, before the country check reads mShareFavouriteWrapper.
        ButterKnife.inject(this, getFragmentViewRoot());

        // The favourites target is hidden when the application reports country zh-TW and shown for
        // any other value.
        if (MEApplication.get().getCountry().equals("zh-TW")) {
            mShareFavouriteWrapper.setVisibility(View.GONE);
        } else {
            mShareFavouriteWrapper.setVisibility(View.VISIBLE);
        }
	}

	@Override
	protected void onFragmentDataBind() {

	}

	public void toggleFragment(final FragmentManager fragmentManager, final Activity activity, final FrameLayout rootView, int containerID, CommonShareParamsEx friendCommonShareParams, ShareContentRouter.OnShareListener onShareListener) {

		is_show = true;

		this.activity = activity;
		this.commonShareParams = friendCommonShareParams;
		this.onShareListener = onShareListener;

		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Slides in from the bottom on add and out through the top when the back stack is popped;
		// the zero slots mean no animation.
		fragmentTransaction.setCustomAnimations(R.anim.fragmentv_slide_bottom_enter, 0, 0, R.anim.fragmentv_slide_top_exit);
		fragmentTransaction.add(containerID, this, "ShareFragment");
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commitAllowingStateLoss();

		llPageBg = new LinearLayout(activity);
		llPageBg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		llPageBg.setBackgroundColor(activity.getResources().getColor(R.color.half_transparent));
		llPageBg.setAlpha(1);
		// The backdrop goes into the caller's root layout as its last child, outside this
		// fragment's own view.
		rootView.addView(llPageBg);
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(500);
		alphaAnimation.setFillAfter(true);
		animationSet.addAnimation(alphaAnimation);
		llPageBg.startAnimation(animationSet);
		animationSet.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation arg0) {
				// Backdrop clicks dismiss as soon as the fade-in starts, before the panel's
				// buttons have handlers.
				llPageBg.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {

						removeFragment(fragmentManager, rootView);
					}

				});
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				mCancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
                        removeFragment(fragmentManager, rootView);
					}
				});

				// Target handlers are installed only after the 500 ms fade-in, so earlier taps do
				// nothing.
				initShareAction(fragmentManager, rootView);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}
		});
	}

	private void initShareAction(final FragmentManager fragmentManager, final FrameLayout rootView) {
		mShareWechatWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each share target follows the same order: hand commonShareParams and the
				// listener to ShareContentRouter, then dismiss the panel.
				ShareContentRouter.shareWeixinFriend(commonShareParams, getActivity(), onShareListener);
                removeFragment(fragmentManager, rootView);
            }
		});

		mShareTimelineWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareContentRouter.shareWeixinCircle(commonShareParams, getActivity(), onShareListener);
                removeFragment(fragmentManager, rootView);
            }
		});

		mShareFavouriteWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareContentRouter.shareWeixinFav(commonShareParams, getActivity(), onShareListener);
                removeFragment(fragmentManager, rootView);
            }
		});

		mShareQqWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ShareContentRouter.shareQQ(commonShareParams, getActivity(), onShareListener);
                removeFragment(fragmentManager, rootView);
            }
		});

		mShareWeiboWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareContentRouter.shareWeibo(commonShareParams, getActivity(), onShareListener);
                removeFragment(fragmentManager, rootView);
            }
		});

		mInviteFriendWrapper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Unlike the share targets, invite calls onShareStart itself and then opens
                // FriendInviteActivity with the user_id and msg_id of the share parameters.
                onShareListener.onShareStart();

				Intent intent = new Intent(v.getContext(), FriendInviteActivity.class);
				intent.putExtra("user_id", commonShareParams.user_id);
				intent.putExtra("msg_id", commonShareParams.msg_id);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed from the view's context even
				// when that context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				v.getContext().startActivity(intent);
                removeFragment(fragmentManager, rootView);
			}
		});
	}

	public LinearLayout getLlPageBg(){
		return llPageBg;
	}

	public void removeFragment(final FragmentManager fragmentManager, final FrameLayout rootView){
		// Ignores calls during a running fade-out or when the panel is not shown, so overlapping
		// clicks dismiss only once.
		if(!bg_locker && is_show){
			fragmentManager.popBackStack();;
			// Locked at once, because onAnimationStart only arrives on the next frame.
			bg_locker = true;
			AnimationSet animationSetOut = new AnimationSet(true);
			AlphaAnimation alphaAnimationOut = new AlphaAnimation(1, 0);
			alphaAnimationOut.setDuration(300);
			alphaAnimationOut.setFillAfter(true);
			animationSetOut.addAnimation(alphaAnimationOut);
			llPageBg.startAnimation(animationSetOut);
			animationSetOut.setAnimationListener(new Animation.AnimationListener(){

				@Override
				public void onAnimationStart(Animation arg0) {
					bg_locker = true;
					// Swaps in a no-op listener so backdrop taps during the fade do nothing.
					llPageBg.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View arg0) {}
					});
				}

				@Override
				public void onAnimationEnd(Animation arg0) {

					// Removing the backdrop and clearing both flags lets toggleFragment reuse this
					// instance.
					rootView.removeView(llPageBg);

					is_show = false;
					bg_locker = false;
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

			});
		}
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }

	// The back key pops the panel without removeFragment: its backdrop goes with it.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (is_show && !bg_locker) {
			((ViewGroup) llPageBg.getParent()).removeView(llPageBg);
			is_show = false;
		}
	}
}
