/*
 * Lists the signed-in user's private-message conversations in a pull-to-refresh list, one row per
 * conversation built from its latest message, loaded page by page through PrimsgApi. fetchPrimsgs
 * is the single loader. Resume, a new-message event and pull-down each restart from the first
 * page, while reaching the last visible item advances cursor by DIALOG_COUNT and appends the next
 * page. cursor, mIsLoading and mHasMore are shared between the list listeners and the fetch
 * callbacks, which are observed on the main thread. Tapping a row opens that conversation, and a
 * long press offers to clear it through clearPrimsg.
 */
package com.telrotro.wondering.ui.primsg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.primsg.DialogList;
import com.telrotro.wondering.dto.primsg.LatestPrimsg;
import com.telrotro.wondering.dto.primsg.LatestPrimsgWrapper;
import com.telrotro.wondering.dto.primsg.PriMsgUserInfo;
import com.telrotro.wondering.event.NewPrimsgEvent;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api2;
import com.telrotro.wondering.server.api3.PrimsgApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.PushMsgReceiver;
import com.telrotro.wondering.util.SubscriberBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class PriMsgsDialogFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Page size sent with each request and the step by which cursor moves. The cursor is an
     * offset, so successive pages start at 0, 20, 40.
     */
    private static final int DIALOG_COUNT = 20;

    /**
     * These three fields are filled by ButterKnife.inject in onFragmentLayoutInit and stay null
     * before that.
     */
    @InjectView(R.id.primsgList)
    PullToRefreshListViewExtend mPrimsgList;
    @InjectView(R.id.imageView)
    View mImageView;

    @InjectView(R.id.btnWritePriMsg)
    Button mBtnWritePriMsg;

    private PrimsgDialogsAdapter adapter;
    /**
     * Backing list read directly by the adapter. It is emptied by every non-append fetch and
     * filled in onNext.
     */
    private List<LatestPrimsgWrapper> mPrimsgDialogs;

    private int cursor = 0;
    private boolean mIsLoading;
    /**
     * Turns false only when a page comes back with no items. With 25 conversations, offset 0
     * returns 20 and offset 20 returns 5, both leaving it true, and only offset 40, returning 0,
     * ends paging.
     */
    private boolean mHasMore = true;
    /**
     * Latest fetch, kept so a new fetch can cancel it before starting and only one request feeds
     * the list at a time.
     */
    private Subscription mFetchSubscription;

    @Override
    protected void onFragmentLayoutInit() {
        // Views must be bound before initView uses them, and the list must exist before the
        // adapter that reads it is attached.
        ButterKnife.inject(this, getFragmentViewRoot());
        mPrimsgDialogs = new ArrayList<>();
        initView();
        // From here the bus delivers NewPrimsgEvent to onEventMainThread; onDestroyView
        // unregisters to match.
        PushMsgReceiver.getNewPrimsgEventBus().register(this);
    }

    @Override
    protected void onFragmentDataBind() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.primsgs);
        return getFragmentViewRoot();
    }

    public void onEventMainThread(NewPrimsgEvent event) {
        // Any incoming message reloads the list from the first page with the loading dialog shown.
        fetchPrimsgs(true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume, including a return from the details screen, reloads from offset 0 so the
        // rows follow the server's state.
        fetchPrimsgs(true, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PushMsgReceiver.getNewPrimsgEventBus().unregister(this);
    }

    private void initView() {
        mBtnWritePriMsg.setOnClickListener(this);
        // Only pulling from the top refreshes; paging is driven by the last-item listener instead,
        // which is why onPullUpToRefresh does nothing.
        mPrimsgList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPrimsgList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Without this guard, scrolling at the bottom during a request would advance
                // cursor again and skip a page.
                if (mIsLoading || !mHasMore) {
                    return;
                }
                // The cursor moves before the request. On failure onError subtracts it back, so 20
                // becomes 40 and then returns to 20, and the next attempt retries the same offset.
                cursor += DIALOG_COUNT;
                fetchPrimsgs(false, true);
            }
        });

        mPrimsgList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                cursor = 0;
                mPrimsgList.setRefreshing(true);
                // No loading dialog here, since the pull indicator already shows progress; the
                // fetch callbacks end it with onRefreshComplete.
                fetchPrimsgs(false, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

            }
        });

        adapter = new PrimsgDialogsAdapter();
        mPrimsgList.setAdapter(adapter);
    }

    private void fetchPrimsgs(boolean mIsShowLoading, final boolean mIsAppend) {
        // A non-append fetch empties the list and notifies at once so the adapter never counts
        // rows the list no longer holds, then resets paging to offset 0.
        if (!mIsAppend) {
            mPrimsgDialogs.clear();
            adapter.notifyDataSetChanged();
            cursor = 0;
            mHasMore = true;
        }
        // The cancelled fetch's callbacks will not run, so its loading dialog is hidden here
        // instead of in onCompleted.
        if (mFetchSubscription != null) {
            mFetchSubscription.unsubscribe();
            hideLoadingDialog();
        }
        if (mIsShowLoading) {
            showLoadingDialog();
        }
        mIsLoading = true;
        // Requests DIALOG_COUNT conversations starting at cursor for the signed-in user. Results
        // are observed on the main thread because the callbacks touch views and the shared list.
        mFetchSubscription = PrimsgApi.getDialogList(Personalization.get().getUserAuthInfo().getId(),
                DIALOG_COUNT,
                cursor).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DialogList>() {
                    @Override
                    public void onCompleted() {
                        mIsLoading = false;
                        mPrimsgList.onRefreshComplete();
                        // One notify covers every item onNext added.
                        adapter.notifyDataSetChanged();
                        hideLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mIsLoading = false;
                        if (mIsAppend) {
                            cursor -= DIALOG_COUNT;
                        }
                        mPrimsgList.onRefreshComplete();
                        hideLoadingDialog();
                    }

                    @Override
                    public void onNext(DialogList dialogList) {
                        // Items are added without notifying; onCompleted refreshes the list once.
                        // A null or empty list leaves mHasMore false.
                        mHasMore = false;
                        if (dialogList.list != null) {
                            for (LatestPrimsgWrapper last : dialogList.list) {
                                mHasMore = true;
                                mPrimsgDialogs.add(last);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The write button opens the user selector, passing "primsg" under "referer".
        if (v.getId() == R.id.btnWritePriMsg) {
            Intent intent = new Intent(getActivity(), PriMsgUserSelectorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("referer", "primsg");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Asks the server to clear the conversation with mTalkerId and masks the list wrapper while
     * the request runs. The completion and error paths check getActivity because the fragment may
     * be detached by the time they arrive.
     */
    private void clearPrimsg(int mTalkerId, LatestPrimsgWrapper wrapper) {
        showLoadingMaskOn(getActivity().findViewById(R.id.primsgDialogListWrapper));
        Api2.Primsg().clear(Personalization.get().getUserAuthInfo().getId(),
                mTalkerId).subscribe(new SubscriberBase<HashMap>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
                if (getActivity() != null) {
                    hideLoadingMaskOn(getActivity().findViewById(R.id.primsgDialogListWrapper));
                }
            }

            @Override
            public void doOnError(Throwable e) {
                e.printStackTrace();
                super.doOnError(e);
                if (getActivity() != null) {
                    hideLoadingMaskOn(getActivity().findViewById(R.id.primsgDialogListWrapper));
                }
            }

            @Override
            public void doOnNext(HashMap item) {
                // Removes the wrapper captured when the row was bound, not a position. If a reload
                // has since replaced the list and no equal element remains, remove changes
                // nothing.
                mPrimsgDialogs.remove(wrapper);
                adapter.notifyDataSetChanged();
                super.doOnNext(item);
            }
        });
    }


    /**
     * Adapter over mPrimsgDialogs; item ids are simply positions.
     */
    public class PrimsgDialogsAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call, so it only describes the row currently being bound.
         */
        private MyViewHolder holder;


        @Override
        public int getCount() {
            return mPrimsgDialogs.size();
        }

        @Override
        public Object getItem(int position) {
            return mPrimsgDialogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated and its holder stored as the tag; a recycled row reuses the
            // holder from its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            final LatestPrimsgWrapper mPrimsgDialogWrapper = mPrimsgDialogs.get(position);
            LatestPrimsg mLastPrimsg = mPrimsgDialogWrapper.getLatest_primsg();

            PriMsgUserInfo sender = mLastPrimsg.sender;
            PriMsgUserInfo receiver = mLastPrimsg.receiver;
            int mOwnerId = mLastPrimsg.owner_id;
            int mSenderId = sender.id;
            int mReceiverId = receiver.id;
            String mShowName = "";
            String mShowThumbnails = "";
            // The row shows the other participant. If the owner sent the latest message the
            // receiver is shown, and if the owner received it the sender is shown. When the owner
            // is neither, name and thumbnail stay empty. The photo map is read at key "80x80".
            if (mOwnerId == mSenderId) {
                mShowName = receiver.name;
                mShowThumbnails = receiver.photo == null ? "" : receiver.photo.get("80x80");
            } else if (mOwnerId == mReceiverId) {
                mShowName = sender.name;
                mShowThumbnails = sender.photo == null ? "" : sender.photo.get("80x80");
            }
            int unread = mLastPrimsg.unread;
            // Any nonzero unread value shows the dot; only 0 hides it.
            if (unread == 0) {
                holder.mImgUnread.setVisibility(View.GONE);
            } else {
                holder.mImgUnread.setVisibility(View.VISIBLE);
            }
            holder.mUserName.setText(mShowName);
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(mShowThumbnails))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setAutoPlayAnimations(true)
                    .build();
            holder.tumbnails.setController(controller);
            // Text messages show their content; image and audio messages show fixed labels
            // instead.
            if (mLastPrimsg.type == PrimsgInputer.PRIMSG_TYPE_PLAIN_TXT) {
                holder.mPrimsgContent.setText(mLastPrimsg.data.content);
            } else if (mLastPrimsg.type == PrimsgInputer.PRIMSG_TYPE_IMAGE) {
                holder.mPrimsgContent.setText(getResources().getString(R.string.primsg_image));
            } else if (mLastPrimsg.type == PrimsgInputer.PRIMSG_TYPE_AUDIO) {
                holder.mPrimsgContent.setText(getResources().getString(R.string.primsg_voice));
            }
            holder.timestamp.setText(mLastPrimsg.dialog_time);
            // Final copies so the listeners below can capture this row's values.
            final String mShowDialogUserName = mShowName;
            final String mShowDialogUserThumbnails = mShowThumbnails;
            // Talker is whichever participant is not the owner. With owner 5, sender 5 and
            // receiver 9 it is 9; with owner 9 it falls to sender 5.
            final int mTalkerId = mOwnerId == mSenderId ? mReceiverId : mSenderId;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the unread mark locally so the dot disappears before the details
                    // screen opens; the reload on resume brings back the server's value.
                    mPrimsgDialogs.get(position).getLatest_primsg().unread = 0;
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent(getActivity(), PriMsgsDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("recipient_name", mShowDialogUserName);
                    bundle.putString("recipient_thumbnails", mShowDialogUserThumbnails);
                    bundle.putInt("recipient_id", mTalkerId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press offers an operations dialog in which only the first entry acts,
                    // clearing this conversation. Returning true consumes the press so the tap
                    // listener does not also fire.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getResources().getString(R.string.primsg_operation))
                            .setItems(R.array.primsg_audio_func, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        clearPrimsg(mTalkerId, mPrimsgDialogWrapper);
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.primsg_operation_cancel), null)
                            .show();
                    return true;
                }
            });
            return convertView;
        }

        /**
         * Holds one row's views, filled by ButterKnife.inject in the constructor.
         */
        class MyViewHolder {
            @InjectView(R.id.imageViewUserThumbnails)
            SimpleDraweeView tumbnails;
            @InjectView(R.id.imageViewUnread)
            ImageView mImgUnread;
            @InjectView(R.id.textViewUserName)
            TextView mUserName;
            @InjectView(R.id.textViewPrimsgContent)
            TextView mPrimsgContent;
            @InjectView(R.id.textViewTimestamp)
            TextView timestamp;

            MyViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }
}
