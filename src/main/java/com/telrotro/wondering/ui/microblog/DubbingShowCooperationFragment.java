/*
 * Shows a paged list of dub cooperations for the post held by the host DubbingShowActivity. Layout
 * init binds the list, reads the post and disables pull gestures. Data bind attaches the adapter
 * and starts the first fetch when both a post and a network are present. Each fetch asks
 * MicroBlogApi for count items from cursor and appends them to microBlogDetails on the main
 * thread; on completion it redraws and advances cursor. FETCH_LOCKER keeps at most one fetch in
 * flight.
 */
package com.telrotro.wondering.ui.microblog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.microblog.MicroBlogList;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AudioShowCard;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class DubbingShowCooperationFragment extends BaseFragment {

    @InjectView(R.id.cooperation_list)
    PullToRefreshListViewExtend mCooperationList;

    DubbingShowActivity dubbingShowActivity;

    private MicroBlogDetail microBlogDetail;

    /**
     * Created at construction, before microBlogDetails exists; it reads that list only when the
     * view asks, which happens after setAdapter in data bind.
     */
    DubbingShowCooperationListAdapter dubbingShowCooperationListAdapter = new DubbingShowCooperationListAdapter();

    List<MicroBlogDetail> microBlogDetails;
    /**
     * Page size: each request asks for 10 items, and cursor grows by 10 per completed request.
     */
    private int count = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.dubbing_show_cooperation_list);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
        // Requires DubbingShowActivity as host; any other activity throws ClassCastException.
        dubbingShowActivity = (DubbingShowActivity) getActivity();
        microBlogDetail = dubbingShowActivity.getMicroBlogDetail();
        microBlogDetails = new ArrayList<>();
        // With pull modes disabled, more items load only through the last-item-visible listener
        // set in data bind.
        mCooperationList.setMode(PullToRefreshBase.Mode.DISABLED);

    }

    @Override
    protected void onFragmentDataBind() {
        if (microBlogDetail != null && NetworkUtil.isNetConnecting()) {
            mCooperationList.setAdapter(dubbingShowCooperationListAdapter);
            mCooperationList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    fetchDubbingShowCooperationData();
                }
            });
            fetchDubbingShowCooperationData();
        }

        // Separate from the branch above: with no network only the toast appears, while a null
        // post with a network leaves the list empty and shows no message.
        if (!NetworkUtil.isNetConnecting()) {
            ToastUtils.show(getString(R.string.network_unreachable), Toast.LENGTH_SHORT);
        }
    }

    private int cursor = 0;

    private boolean FETCH_LOCKER = false;

    private void fetchDubbingShowCooperationData() {
        if (!FETCH_LOCKER) {
            FETCH_LOCKER = true;
            // Results are observed on the main thread, so onNext changes the adapter's list, and
            // onCompleted notifies the adapter, on the UI thread.
            MicroBlogApi.getDubCooperations(count, cursor, microBlogDetail.msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MicroBlogList>() {
                @Override
                public void onCompleted() {
                    dubbingShowCooperationListAdapter.notifyDataSetChanged();
                    // Advances by count whatever the page held: 0 becomes 10 after the first page,
                    // then 20 after the second.
                    cursor += count;
                    FETCH_LOCKER = false;
                }

                @Override
                public void onError(Throwable e) {
                    // Only the lock is released; cursor stays put, so the next last-item event
                    // requests the same offset again.
                    FETCH_LOCKER = false;
                }

                @Override
                public void onNext(MicroBlogList microBlogList) {
                    microBlogDetails.addAll(microBlogList.list);
                }
            });
        }

    }

    class DubbingShowCooperationListAdapter extends BaseAdapter {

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
            return microBlogDetails.get(position).msg_id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A card is built only when no view is recycled; recycled views are cast to
                // AudioShowCard without a check, since this adapter creates no other row type.
                convertView = new AudioShowCard(getActivity(), 2);
            }

            ((AudioShowCard) convertView).setData(microBlogDetails.get(position));
            ((AudioShowCard) convertView).menu.setVisibility(View.GONE);
            ((AudioShowCard) convertView).seporateLine.setVisibility(View.GONE);
            ((AudioShowCard) convertView).famous.setVisibility(View.GONE);

            // The listener captures position, so a tap opens a new DubbingShowActivity for that
            // row's msg_id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DubbingShowActivity.class);
                    intent.putExtra("msg_id", microBlogDetails.get(position).msg_id);
                    startActivity(intent);
                }
            });
            return convertView;
        }


    }
}
