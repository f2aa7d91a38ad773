/*
 * Manages a preview-and-share panel kept in a ViewStub, which is inflated only on the first call
 * to show. That first show injects the panel's views and wires the post, bottom, checkbox, invite
 * and watch controls to forward to the registered ViewEventListener. mState switches between
 * STATE_PREVIEW, set by show, and STATE_WAIT_FOR_SHARE, set by showShareMfsPanel, and each of
 * these methods toggles which panels are visible. The bottom button passes the current state to
 * the listener. show has to run before showShareMfsPanel or initShareAction, because the view
 * fields stay null until inflation.
 */
package com.telrotro.wondering.ui.course;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.share.CommonShareParamsEx;
import com.telrotro.wondering.util.ShareContentRouter;
import com.telrotro.wondering.util.ToastUtils;

public class DubPreviewViewStubManager {

    /**
     * 该视图中各控件的事件回调
     */
    public interface ViewEventListener {
        /**
         * @param v      允许他人合作配音的勾选框
         * @param isOpen true,代表勾选框处于选中状态
         */
        void onAllowDubbingChanged(CompoundButton v, boolean isOpen);

        /**
         * 具体行为应该根据当前的状态，所以你应该先根据state进行判断
         */
        void onBottomTextClick(View v, @State int state);

        void onInviteTeacherButtonClick();

        void onPostMFSButtonClick(View v);

        void onWatchWork();
    }

    @InjectView(R.id.agree_others_co_chb)
    CheckBox mAgreeOthersCoChb;

    @InjectView(R.id.agree_others_co_panel)
    LinearLayout mAgreeOthersCoPanel;

    @InjectView(R.id.btn_post_mfshow)
    Button mPostMfshow;

    /** 底部的bottombutton,根据不同的状态展示不同的样式 */
    @InjectView(R.id.return_to_modify)
    public Button mBottomText;

    @InjectView(R.id.mfs_msg_content)
    public EditText mMfsMsgContent;

    @InjectView(R.id.more_btn_wrapper)
    LinearLayout mMoreBtnWrapper;

    @InjectView(R.id.invite_teacher)
    Button mInviteTeacher;

    @InjectView(R.id.watch_work)
    Button mWatchWork;

    @InjectView(R.id.success_view_panel)
    LinearLayout mSuccessPanel;

    @InjectView(R.id.share_mo_friend)
    TextView mShareMoFriend;

    @InjectView(R.id.share_friend_circle)
    TextView mShareFriendCircle;

    @InjectView(R.id.share_qq)
    TextView mShareQQ;

    @InjectView(R.id.share_weibo)
    TextView mShareWeibo;

    @InjectView(R.id.share_weixin_fav)
    TextView mShareWeixinFav;

    @InjectView(R.id.share_weixin_friend)
    TextView mShareWeixinFriend;

    @InjectView(R.id.dub_post_wrapper)
    LinearLayout mDubPostWrapper;

    /**
     * Null until the first show inflates the stub; it also marks whether the views and listeners
     * are already set up.
     */
    private View    mViewRoot;
    private ViewStub mViewStub;
    private ViewEventListener mViewEventListener;
    @DubPreviewViewStubManager.State
    private       int         mState = STATE_PREVIEW;
    private       int         scoreTotal;

    private Activity activity;


    public static final int STATE_PREVIEW = 0; //预览状态，默认状态
    public static final int STATE_WAIT_FOR_SHARE = 1; // 等待分享的状态.

    @interface State {
    }

    /**
     * A null stub is rejected at once; the activity is used only by the share handlers.
     */
    public DubPreviewViewStubManager(ViewStub viewStub, Activity activity) {
        if (viewStub == null)
            throw new IllegalArgumentException();
        this.mViewStub = viewStub;
        this.activity = activity;
    }

    public void show(long sectionId) {
        // Each call returns to preview state, including after the share panel or hide.
        mState = STATE_PREVIEW;
        if (mViewStub != null) {
            if (mViewRoot == null) {
                // ViewStub.inflate replaces the stub in its parent and works only once, so
                // injection and listener wiring happen only on this path.
                mViewRoot = mViewStub.inflate();
                ButterKnife.inject(this, mViewRoot);
                mPostMfshow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text longer than 50 characters shows a toast and is not posted; exactly
                        // 50 passes.
                        if (mMfsMsgContent != null && mMfsMsgContent.getText().toString().length() > 50) {
                            ToastUtils.show(R.string.msg_content_overflow, Toast.LENGTH_SHORT);
                        } else if (getViewEventListener() != null) {
                            getViewEventListener().onPostMFSButtonClick(v);
                        }
                    }
                });

                mBottomText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getViewEventListener() != null) {
                            // Passes mState as it is when clicked, not as it was when the handler
                            // was wired.
                            getViewEventListener().onBottomTextClick(v, mState);
                        }
                    }
                });
                mAgreeOthersCoChb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (getViewEventListener() != null) {
                            getViewEventListener().onAllowDubbingChanged(buttonView, isChecked);
                        }
                    }
                });
                // These two handlers call the listener without a null check, so a listener has to
                // be set before either button is tapped.
                mInviteTeacher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getViewEventListener().onInviteTeacherButtonClick();
                    }
                });
                mWatchWork.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getViewEventListener().onWatchWork();
                    }
                });

            } else {
                // Later calls re-show the existing root, and the visibility settings below restore
                // the preview layout.
                mViewRoot.setVisibility(View.VISIBLE);
            }
        }
        // Preview layout: post wrapper and consent panel visible, success panel and extra buttons
        // hidden.
        mSuccessPanel.setVisibility(View.GONE);
        mPostMfshow.setVisibility(View.VISIBLE);
        mAgreeOthersCoPanel.setVisibility(View.VISIBLE);
        mMoreBtnWrapper.setVisibility(View.GONE);
        mDubPostWrapper.setVisibility(View.VISIBLE);
        mBottomText.setText(R.string.back_and_modify);
    }

    public void showShareMfsPanel() {
        mState = STATE_WAIT_FOR_SHARE;
        // Share layout: the success panel and extra buttons show, and the post wrapper and consent
        // panel hide. The post button's visibility is left as it is, and clicks on the bottom
        // button now go out with STATE_WAIT_FOR_SHARE.
        mBottomText.setText(R.string.view_my_product);
        mSuccessPanel.setVisibility(View.VISIBLE);
        mAgreeOthersCoPanel.setVisibility(View.GONE);
        mMoreBtnWrapper.setVisibility(View.VISIBLE);
        mDubPostWrapper.setVisibility(View.GONE);
    }

    /** view被隐藏 */
    public void hide() {
        // Before the first show there is no root, so nothing happens.
        if (mViewRoot != null)
            mViewRoot.setVisibility(View.GONE);
    }

    public int getScoreTotal() {
        return scoreTotal;
    }


    public ViewEventListener getViewEventListener() {
        return mViewEventListener;
    }

    public void setViewEventListener(ViewEventListener viewEventListener) {
        mViewEventListener = viewEventListener;
    }

    /**
     * Each call replaces the handlers on the six share views with handlers bound to the given
     * params. Five of them pass the activity to ShareContentRouter, while mShareMoFriend passes
     * the tapped view instead.
     */
    public void initShareAction(final CommonShareParamsEx commonShareParams) {
        if (commonShareParams.type == 1) {

        }
        mShareWeixinFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareWeixinFriend(commonShareParams, activity, null);
            }
        });
        mShareFriendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareWeixinCircle(commonShareParams, activity, null);
            }
        });
        mShareWeixinFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareWeixinFav(commonShareParams, activity, null);
            }
        });
        mShareQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareQQ(commonShareParams, activity, null);
            }
        });
        mShareWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareWeibo(commonShareParams, activity, null);
            }
        });
        mShareMoFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareContentRouter.shareMoFriend(commonShareParams, v);
            }
        });


    }

}
