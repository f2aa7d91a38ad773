/*
 * Shows a share panel over a dimmed full-screen overlay, listing server-configured actions
 * followed by six fixed third-party targets. toggleFragment requests the share config and fills
 * shareList in doOnNext. On completion it stores the caller's manager, root view, params and
 * listener, adds this fragment to the back stack and fades in llPageBg. The grid adapter reads
 * shareList and routes each tap by item type: a router share call, a web page, or an API request
 * whose message appears in a dialog. The actions call removeFragment, which pops the back stack
 * and fades out the overlay. is_show and bg_locker keep showing and hiding from overlapping, and
 * onDestroyView drops the overlay when the panel goes some other way.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.server.api3.SystemApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.WebViewActivity;
import com.telrotro.wondering.util.ShareContentRouter;
import com.telrotro.wondering.util.SubscriberBase;
import com.sharekit.smartkit.core.SinaWeibo;
import com.squareup.picasso.PicassoEx;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class NewShareFragment extends BaseFragment {
    public static final int SHARE_CONTENT_TYPE_DUB = 1;
    public static final int SHARE_CONTENT_TYPE_EXPL = 2;
    public static final int SHARE_CONTENT_TYPE_SECTION = 3;
    public static final int SHARE_CONTENT_TYPE_NO_CARD = 4;
    /**
     * Titles of the fixed entries. The grid click handler compares displayName against these same
     * constants to pick the share call, so each title is also its entry's dispatch key.
     */
    public static final String SHARE_TYPE_WECHAT_TITLE = "微信好友";
    public static final String SHARE_TYPE_TIMELINE_TITLE = "朋友圈";
    public static final String SHARE_TYPE_WEIBO_TITLE = "新浪微博";
    public static final String SHARE_TYPE_QQ_TITLE = "QQ";
    public static final String SHARE_TYPE_QQZONE_TITLE = "QQ空间";
    public static final String SHARE_TYPE_WECHATFAV_TITLE = "微信收藏";
    @InjectView(R.id.gridView)
    GridView gridView;
    @InjectView(R.id.cancel_button)
    Button cancelButton;
    @InjectView(R.id.cancel_button_wrapper)
    LinearLayout cancelButtonWrapper;
    /**
     * Dim overlay, created anew on each show and added to the caller's root view rather than to
     * this fragment's layout. It is null until the first config request completes.
     */
    LinearLayout llPageBg;
    /**
     * True from removal until the hide fade ends. removeFragment ignores calls until the fade ends.
     */
    public boolean bg_locker = false;
    /**
     * Set when toggleFragment starts loading and cleared when the hide fade ends, the config request
     * fails or the panel goes without removeFragment. While it is true, toggleFragment does not show
     * the panel again.
     */
    public boolean is_show = false;
    /**
     * These five fields are copied from toggleFragment's arguments only when the config request
     * completes. The no-argument removeFragment and the grid click handlers read them from here.
     */
    FragmentManager fragmentManager;
    FrameLayout rootView;  //根布局界面
    CommonShareParamsEx commonShareParams;
    ShareContentRouter.OnShareListener onShareListener;
    SinaWeibo sinaWeibo;
    /**
     * Backing list for the grid adapter: server items first, then the fixed entries from addList.
     * It is rebuilt on each config response.
     */
    List<ShareItem> shareList = new ArrayList<>();
    /**
     * Holds the six fixed entries. add3RDShareIcon clears and recreates them on every
     * toggleFragment call, including calls that are otherwise ignored because the panel is already
     * showing.
     */
    List<ShareItem> addList = new ArrayList<>();
    Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.common_share_panel_parent);
        // Binding runs here on the base class's view and again in onFragmentLayoutInit. A second
        // binding just reassigns the three view fields.
        ButterKnife.inject(this, super.onCreateView(inflater, container, savedInstanceState));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
    }

    private void add3RDShareIcon() {
        // Clearing first stops repeated toggles from piling up duplicate entries. The add order
        // below is the order the fixed cells appear after the server items.
        addList.clear();
        ShareItem share_QQ = new ShareItem();
        share_QQ.type = ShareItem.ICON_TYPE_SHARE_3RD;
        share_QQ.displayName = SHARE_TYPE_QQ_TITLE;
        share_QQ.iconResourceID = R.drawable.share_qq;
        addList.add(share_QQ);
        ShareItem share_QZone = new ShareItem();
        share_QZone.type = ShareItem.ICON_TYPE_SHARE_3RD;
        share_QZone.displayName = SHARE_TYPE_QQZONE_TITLE;
        share_QZone.iconResourceID = R.drawable.share_qqzone;
        addList.add(share_QZone);
        ShareItem share_Timeline = new ShareItem();
        share_Timeline.type = ShareItem.ICON_TYPE_SHARE_3RD;
        share_Timeline.displayName = SHARE_TYPE_TIMELINE_TITLE;
        share_Timeline.iconResourceID = R.drawable.share_friend;
        addList.add(share_Timeline);
        ShareItem share_Wechat = new ShareItem();
        share_Wechat.type = ShareItem.ICON_TYPE_SHARE_3RD;
        share_Wechat.displayName = SHARE_TYPE_WECHAT_TITLE;
        share_Wechat.iconResourceID = R.drawable.share_wechat;
        addList.add(share_Wechat);
        ShareItem share_SinaWeibo = new ShareItem();
        share_SinaWeibo.type = ShareItem.ICON_TYPE_SHARE_3RD;
        share_SinaWeibo.displayName = SHARE_TYPE_WEIBO_TITLE;
        share_SinaWeibo.iconResourceID = R.drawable.share_weibo;
        addList.add(share_SinaWeibo);
        ShareItem share_WechatFav = new ShareItem();
        share_WechatFav.type = ShareItem.ICON_TYPE_SHARE_3RD;
        share_WechatFav.displayName = SHARE_TYPE_WECHATFAV_TITLE;
        share_WechatFav.iconResourceID = R.drawable.share_collection;
        addList.add(share_WechatFav);
    }

    @Override
    protected void onFragmentDataBind() {
        // The adapter reads shareList live. toggleFragment fills the list in doOnNext, which runs
        // before doOnCompleted adds this fragment, so the list is complete when the panel is
        // attached.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return shareList.size();
            }

            @Override
            public Object getItem(int i) {
                return shareList.get(i);
            }

            @Override
            public long getItemId(int i) {
                // Every row reports id 0, so row identity comes only from the position captured by
                // each click listener.
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup viewGroup) {
                // Inflated rows are reused. For the three known item types, the text, image and
                // click listener are rewritten below on each bind.
                if (convertView == null) {
                    convertView =
                            LayoutInflater.from(getActivity()).inflate(R.layout.common_share_panel_item, null);
                }
                TextView shareTitle = (TextView) convertView.findViewById(R.id.share_title);
                ImageView shareImage = (ImageView) convertView.findViewById(R.id.share_image);
                // Fixed entries use a local drawable. Server entries load their icon URL with
                // PicassoEx.
                if (shareList.get(position).type == ShareItem.ICON_TYPE_SHARE_3RD) {
                    shareTitle.setText(shareList.get(position).displayName);
                    shareImage.setImageResource(shareList.get(position).iconResourceID);
                    // Each bind creates a new listener holding this row's position, replacing the
                    // listener the reused view carried.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The item type is checked before this point, so a server item with
                            // the same text as a title constant never reaches these comparisons.
                            // Each match calls its router method and then removeFragment. A name
                            // that matches none does nothing and leaves the panel open.
                            if (shareList.get(position).displayName.equals(SHARE_TYPE_QQ_TITLE)) {
                                ShareContentRouter.shareQQ(commonShareParams, getActivity(), onShareListener);
                                removeFragment(fragmentManager, rootView);
                            } else if (shareList.get(position).displayName.equals(SHARE_TYPE_QQZONE_TITLE)) {
                                ShareContentRouter.shareQQZone(commonShareParams, getActivity(), onShareListener);
                                removeFragment(fragmentManager, rootView);
                            } else if (shareList.get(position).displayName.equals(SHARE_TYPE_WECHAT_TITLE)) {
                                ShareContentRouter.shareWeixinFriend(commonShareParams, getActivity(),
                                        onShareListener);
                                removeFragment(fragmentManager, rootView);
                            } else if (shareList.get(position).displayName.equals(SHARE_TYPE_TIMELINE_TITLE)) {
                                ShareContentRouter.shareWeixinCircle(commonShareParams, getActivity(),
                                        onShareListener);
                                removeFragment(fragmentManager, rootView);
                            } else if (shareList.get(position).displayName.equals(SHARE_TYPE_WEIBO_TITLE)) {
                                ShareContentRouter.shareWeibo(commonShareParams, getActivity(), onShareListener);
                                removeFragment(fragmentManager, rootView);
                            } else if (shareList.get(position).displayName.equals(SHARE_TYPE_WECHATFAV_TITLE)) {
                                ShareContentRouter.shareWeixinFav(commonShareParams, getActivity(),
                                        onShareListener);
                                removeFragment(fragmentManager, rootView);
                            }
                        }
                    });
                } else if (shareList.get(position).type == ShareItem.ICON_TYPE_TO_WEB) {
                    shareTitle.setText(shareList.get(position).displayName);
                    // iconUrl is the 60x60 thumbnail address built in doOnNext.
                    PicassoEx.with(getActivity()).load(shareList.get(position).iconUrl).into(shareImage);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the item's actionUrl in WebViewActivity, with the message id
                            // under ADD_MSG. startActivity runs before removeFragment, while the
                            // fragment is still attached, as Fragment.startActivity requires.
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtra("url", shareList.get(position).actionUrl);
                            intent.putExtra("ADD_MSG", commonShareParams.msg_id);
                            startActivity(intent);
                            removeFragment(fragmentManager, rootView);
                        }
                    });
                } else if (shareList.get(position).type == ShareItem.ICON_TYPE_GET_API) {
                    shareTitle.setText(shareList.get(position).displayName);
                    PicassoEx.with(getActivity()).load(shareList.get(position).iconUrl).into(shareImage);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The panel stays open while this request runs. Each response item
                            // first opens a dialog with the server's message and two buttons that
                            // do nothing. The panel then closes on completion, or on error with no
                            // dialog.
                            SystemApi.getCustomerConfig(shareList.get(position).actionUrl,
                                    commonShareParams.msg_id)
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .subscribe(new SubscriberBase<SystemApi.Status>() {
                                         @Override
                                         public void doOnCompleted() {
                                             super.doOnCompleted();
                                             removeFragment(fragmentManager, rootView);
                                         }

                                         @Override
                                         public void doOnError(Throwable e) {
                                             super.doOnError(e);
                                             removeFragment(fragmentManager, rootView);
                                         }

                                         @Override
                                         public void doOnNext(SystemApi.Status item) {
                                             super.doOnNext(item);
                                             VerifyDialog.getInstance(getActivity(), true)
                                                         .setOkAndNoName("好的", "好的")
                                                         .setTileAndDes("提示", item.getErrMsg())
                                                         .setListener(new VerifyDialog.DoAction() {
                                                             @Override
                                                             public void doOk() {
                                                             }

                                                             @Override
                                                             public void doNo() {
                                                             }
                                                         });
                                         }
                                     });
                        }
                    });
                }
                return convertView;
            }
        });
    }

    public void toggleFragment(final FragmentManager fragmentManager, final Activity activity,
            final FrameLayout rootView, int containId, final CommonShareParamsEx _commonShareParams,
            ShareContentRouter.OnShareListener _onShareListener) {
        // Runs on every call, even when the panel is already shown and the rest of the method is
        // skipped.
        add3RDShareIcon();
        // is_show is set before the request, so a second call during loading is ignored. doOnError
        // clears it so a later call can try again.
        if (!is_show) {
            is_show = true;
            SystemApi.getShareConfig().observeOn(AndroidSchedulers.mainThread())
                     .subscribe(new SubscriberBase<List<SystemApi.ShareConfigItem>>() {
                         @Override
                         public void doOnCompleted() {
                             super.doOnCompleted();
                             // Caller arguments are stored only here, on success. Until then these
                             // fields keep their earlier values, which are null on first use.
                             NewShareFragment.this.activity = activity;
                             commonShareParams = _commonShareParams;
                             onShareListener = _onShareListener;
                             NewShareFragment.this.fragmentManager = fragmentManager;
                             NewShareFragment.this.rootView = rootView;
                             // Adds this fragment to containId under the tag ShareFragment and
                             // records the transaction on the back stack, so removeFragment's
                             // popBackStack reverses it. commitAllowingStateLoss lets the commit
                             // go through after the activity has saved its state, but then it is
                             // not restored.
                             FragmentTransaction fx = fragmentManager.beginTransaction();
                             fx.setCustomAnimations(R.anim.fragmentv_slide_bottom_enter, 0, 0,
                                     R.anim.fragmentv_slide_top_exit);
                             fx.add(containId, NewShareFragment.this, "ShareFragment");
                             fx.addToBackStack(null);
                             fx.commitAllowingStateLoss();

                             // A new overlay is built for each show. Its background comes from the
                             // half_transparent color resource, and it is added to the caller's
                             // rootView.
                             llPageBg = new LinearLayout(activity);
                             llPageBg.setLayoutParams(
                                     new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                             LinearLayout.LayoutParams.MATCH_PARENT));
                             llPageBg.setBackgroundColor(
                                     activity.getResources().getColor(R.color.half_transparent));
                             llPageBg.setAlpha((float) 1.0);
                             rootView.addView(llPageBg);

                             // Fades the overlay in over 500 ms, and fillAfter holds full alpha
                             // afterwards. Setting the listener after startAnimation still takes
                             // effect, because the animation begins on the next drawing pass.
                             AnimationSet animationSet = new AnimationSet(true);
                             AlphaAnimation alphaAnimation =
                                     new AlphaAnimation((float) 0.00, (float) 1.00);
                             alphaAnimation.setDuration(500);
                             alphaAnimation.setFillAfter(true);
                             animationSet.addAnimation(alphaAnimation);
                             llPageBg.startAnimation(animationSet);

                             animationSet.setAnimationListener(new Animation.AnimationListener() {
                                 @Override
                                 public void onAnimationStart(Animation animation) {
                                     // A tap on the overlay closes the panel from the start of the
                                     // fade-in.
                                     llPageBg.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             removeFragment(fragmentManager, rootView);
                                         }
                                     });
                                 }

                                 @Override
                                 public void onAnimationEnd(Animation animation) {
                                     // The cancel button is wired only when the fade-in ends, so
                                     // during the first 500 ms only an overlay tap closes the
                                     // panel.
                                     cancelButton.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             removeFragment(fragmentManager, rootView);
                                         }
                                     });
                                     initShareAction(fragmentManager, rootView);
                                 }

                                 @Override
                                 public void onAnimationRepeat(Animation animation) {

                                 }
                             });
                         }

                         @Override
                         public void doOnError(Throwable e) {
                             super.doOnError(e);
                             is_show = false;
                         }

                         @Override
                         public void doOnNext(List<SystemApi.ShareConfigItem> item) {
                             super.doOnNext(item);
                             // Each response replaces the server entries rather than adding to
                             // them.
                             shareList.clear();
                             for (SystemApi.ShareConfigItem shareConfigItem : item) {
                                 ShareItem shareItem = new ShareItem();
                                 shareItem.displayName = shareConfigItem.text;
                                 // Only the actions webview and web_api set a type here. Any other
                                 // action leaves type as ShareItem creates it.
                                 if (shareConfigItem.target.getAction().equals("webview")) {
                                     shareItem.type = ShareItem.ICON_TYPE_TO_WEB;
                                 } else if (shareConfigItem.target.getAction().equals("web_api")) {
                                     shareItem.type = ShareItem.ICON_TYPE_GET_API;
                                 }
                                 // Asks for the 60x60 size of the configured image. actionUrl is
                                 // the target's url entry as a string, for both action kinds.
                                 shareItem.iconUrl = DisplayAdapter.getThumbnailBySize(
                                         shareConfigItem.image, "60x60");
                                 shareItem.actionUrl = shareConfigItem.target.data.get("url").getAsString();
                                 shareList.add(shareItem);
                             }
                             // Fixed entries follow the server items. For example, three config
                             // items give a nine-cell grid with the fixed six in cells 4 to 9.
                             shareList.addAll(addList);
                         }
                     });
        }
    }

    private void initShareAction(final FragmentManager fragmentManager, final FrameLayout rootView) {
    }

    /**
     * Returns the current overlay, or null before the first successful show. After a hide it still
     * returns the removed view until the next show replaces it.
     */
    public LinearLayout getLlPageBg() {
        return llPageBg;
    }

    //隐藏分享面板
    public void removeFragment(final FragmentManager fragmentManager, final FrameLayout rootView) {
        if (!bg_locker && is_show) {
            // Pops the most recent back-stack entry, which is the one toggleFragment recorded if
            // nothing else was pushed since.
            fragmentManager.popBackStack();
            // The pop runs onDestroyView before the fade starts; once the panel is added, this
            // leaves its overlay to the fade.
            bg_locker = isAdded();
            AnimationSet animationSet = new AnimationSet(true);
            // Fades the overlay out over 300 ms. fillAfter holds zero alpha until the view is
            // removed at the end.
            AlphaAnimation alphaAnimation = new AlphaAnimation((float) 1.00, (float) 0.00);
            alphaAnimation.setDuration(300);
            alphaAnimation.setFillAfter(true);
            animationSet.addAnimation(alphaAnimation);
            llPageBg.startAnimation(animationSet);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Also set here, so the lock holds even when isAdded() returned false above.
                    bg_locker = true;
                    // Replaces the close listener with one that does nothing. Taps during the fade
                    // are then consumed by the overlay and reach neither the views below nor
                    // another close.
                    llPageBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //　禁止事件传递 不进行任何操作
                        }
                    });
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removes the overlay from the rootView argument. Every caller in this class
                    // passes the same root that toggleFragment stored. Both flags then reset, so
                    // the next toggleFragment can show the panel again.
                    rootView.removeView(llPageBg);
                    is_show = false;
                    bg_locker = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    //隐藏分享面板，使用保存的 fragmentManager 和 rootView
    public void removeFragment() {
        // Same steps as the two-argument form, but using the fields stored when toggleFragment's
        // config request completed. It therefore relies on a show having completed.
        if (!bg_locker && is_show) {
            fragmentManager.popBackStack();
            bg_locker = isAdded();
            // Fade length, fill and lock handling match the two-argument form.
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation((float) 1.00, (float) 0.00);
            alphaAnimation.setDuration(300);
            alphaAnimation.setFillAfter(true);
            animationSet.addAnimation(alphaAnimation);
            llPageBg.startAnimation(animationSet);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bg_locker = true;
                    llPageBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //　禁止事件传递 不进行任何操作
                        }
                    });
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Uses the stored rootView, the same view the overlay was added to.
                    rootView.removeView(llPageBg);
                    is_show = false;
                    bg_locker = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers the panel leaving without removeFragment, such as a back press popping the entry.
        // Then is_show is true and bg_locker false, so the overlay is dropped at once with no
        // fade. When removeFragment caused the pop and set bg_locker, this is skipped and the
        // fade's end does the cleanup.
        if (is_show && !bg_locker) {
            rootView.removeView(llPageBg);
            is_show = false;
        }
    }
}
