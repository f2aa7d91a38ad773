/*
 * Shows a ranked, paged list of hot posts for the section of the dub attached to the host
 * activity's post. It follows the same flow as the cooperation list: init binds the list and
 * disables pull gestures, and data bind attaches the adapter and fetches when a post and a network
 * exist. Each fetch pulls count items from cursor under FETCH_LOCKER. Rows differ from that list:
 * each card shows its 1-based rank, shows its time and hides its content.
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

public class DubbingShowHotFragment extends BaseFragment {
    @InjectView(R.id.section_hot_list)
    PullToRefreshListViewExtend mSectionHotList;
    DubbingShowActivity dubbingShowActivity;
    private MicroBlogDetail microBlogDetail;
    /**
     * Built at construction, but it reads microBlogDetails only once attached in data bind, after
     * init has created the list.
     */
    DubbingShowHotListAdapter dubbingShowHotListAdapter = new DubbingShowHotListAdapter();

    List<MicroBlogDetail> microBlogDetails;
    private int count = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.dubbing_show_hot_list);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this, getFragmentViewRoot());
        dubbingShowActivity = (DubbingShowActivity) getActivity();
        // Kept as the source of the section id; fetches dereference attachment.dub.section_id, so
        // they need a post with a dub attachment.
        microBlogDetail = dubbingShowActivity.getMicroBlogDetail();

        microBlogDetails = new ArrayList<>();

        mSectionHotList.setMode(PullToRefreshBase.Mode.DISABLED);
    }


    @Override
    protected void onFragmentDataBind() {
        // Fetching starts only with a post and a network; the later check shows a toast for the
        // no-network case alone.
        if (microBlogDetail != null && NetworkUtil.isNetConnecting()) {
            mSectionHotList.setAdapter(dubbingShowHotListAdapter);
            mSectionHotList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    fetchDubbingShowHotData();
                }
            });
            fetchDubbingShowHotData();
        }

        if (!NetworkUtil.isNetConnecting()) {
            ToastUtils.show(getString(R.string.network_unreachable), Toast.LENGTH_SHORT);
        }
    }


    private int cursor = 0;

    private boolean FETCH_LOCKER = false;

    private void fetchDubbingShowHotData() {
        if (!FETCH_LOCKER) {
            FETCH_LOCKER = true;
            // Requests count items starting at cursor for this section; results arrive on the main
            // thread.
            MicroBlogApi.getSectionHots(count, cursor, microBlogDetail.attachment.dub.section_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<MicroBlogList>() {
                @Override
                public void onCompleted() {
                    dubbingShowHotListAdapter.notifyDataSetChanged();
                    // Example: two completed pages move cursor from 0 to 10 to 20, even if a page
                    // returned fewer than 10.
                    cursor += count;
                    FETCH_LOCKER = false;
                }

                @Override
                public void onError(Throwable e) {
                    // The cursor is left unchanged, so a later scroll to the last row retries the
                    // same page.
                    FETCH_LOCKER = false;
                }

                @Override
                public void onNext(MicroBlogList microBlogList) {
                    // Appends each page in arrival order; the list only grows here.
                    microBlogDetails.addAll(microBlogList.list);
                }
            });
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
            return microBlogDetails.get(position).msg_id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Unlike the cooperation adapter, this one replaces a recycled view of another type,
            // so the casts below cannot fail.
            if (convertView == null || !(convertView instanceof AudioShowCard)) {
                convertView = new AudioShowCard(getActivity(), 0);
            }

            ((AudioShowCard) convertView).setOnCardOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), DubbingShowActivity.class);
                    intent.putExtra("msg_id", microBlogDetails.get(position).msg_id);
                    startActivity(intent);
                }
            });
            ((AudioShowCard) convertView).setData(microBlogDetails.get(position));
            ((AudioShowCard) convertView).setHotNum(position + 1);
            ((AudioShowCard) convertView).time.setVisibility(View.VISIBLE);
            ((AudioShowCard) convertView).content.setVisibility(View.GONE);
            return convertView;
        }


    }

}
