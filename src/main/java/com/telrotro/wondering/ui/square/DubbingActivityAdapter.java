/*
 * Fills a list with one header row followed by one SectionCard row per section. The header holds
 * up to four AlbumCards in a two-column grid, plus an ad banner that is filled asynchronously from
 * SquareApi. The first row position belongs to the header, so section rows are offset by one into
 * sectionList. ObserverActivity reaches the adapter only through getHost and checks it for null,
 * so a reply can arrive after the adapter is gone without touching it. Header buttons open other
 * activities through HeadViewHolder.toDetail.
 */
package com.telrotro.wondering.ui.square;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.activity.Activity;
import com.telrotro.wondering.dto.commom.Collection;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.server.api3.SquareApi;
import com.telrotro.wondering.ui.course.CollectionActivity;
import com.telrotro.wondering.ui.course.FilmActivity;
import com.telrotro.wondering.ui.myfavorite.SectionFavoritesActivity;
import com.telrotro.wondering.ui.section.UploadListActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AdvertismentScrollBanner;
import com.telrotro.wondering.widget.AlbumCard;
import com.telrotro.wondering.widget.SectionCard;
import com.squareup.picasso.PicassoEx;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class DubbingActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the header row; ITEM is the type for every section row.
     */
    public static int HEAD = 0;

    private Context mContext;
    public static final int AUDIO_SHOW = 3;
    public static final int EXPLAIN_SHOW = 4;
    public static int ITEM = 1;
    private LayoutInflater mInflater;

    /**
     * Created on the first non-empty ad reply and then reused, so later replies only update the
     * existing banner.
     */
    public AdvertismentScrollBanner adBanner;

    List<Section> sectionList;
    List<Collection> collectionList;

    public DubbingActivityAdapter(List<Collection> collectionList, List<Section> sectionList, Context context) {
        this.mContext = context;
        this.sectionList = sectionList;
        this.collectionList = collectionList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Stable ids are simply positions, as getItemId returns them.
        this.setHasStableIds(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        // Any view type other than HEAD gets a SectionCard, so only the two types from
        // getItemViewType are expected.
        if (i == HEAD) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.dubbing_head, viewGroup, false);
            holder = new HeadViewHolder(v, mContext);
        } else {
            View v = new SectionCard(mContext);
            // A tap on the card itself shows a "click" toast. The card's own event listener is set
            // separately in onBindViewHolder.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.show("click", Toast.LENGTH_LONG);
                }
            });
            holder = new ItemViewHolder((SectionCard) v);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a section row.
        return (position == 0) ? HEAD : ITEM;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private void getAd(LinearLayout ad_banner_place) {
        // Results are delivered on the main thread because doOnNext creates and updates banner
        // views.
        SquareApi.getActivity("square")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverActivity(this, ad_banner_place));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (i == 0) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;

            // A header holder can be bound again, so old album cards are removed first; otherwise
            // each bind would append another set.
            headViewHolder.grid.removeAllViews();
            if (collectionList != null) {
                headViewHolder.grid.setColumnCount(2);
                headViewHolder.grid.setOrientation(GridLayout.HORIZONTAL);

                // at most four album cards in a two-column grid
                int index = 0;
                for (Collection collection : collectionList) {
                    AlbumCard albumCard = new AlbumCard(mContext);
                    headViewHolder.grid.addView(albumCard);
                    GridLayout.LayoutParams lp = (GridLayout.LayoutParams) albumCard.getLayoutParams();
                    // Even indexes are the left column and get a right gap. Index 0 gets right and
                    // bottom margins, 1 only bottom, 2 only right, and 3 none, so gaps fall only
                    // between the cards.
                    if (index % 2 == 0) {
                        lp.rightMargin = DisplayAdapter.dip2px(mContext, 8.0F);
                        albumCard.setLayoutParams(lp);
                    }
                    // Indexes 0 and 1 form the first row, so only they get a bottom gap.
                    if (index < 2) {
                        lp.bottomMargin = DisplayAdapter.dip2px(mContext, 8.0F);
                        albumCard.setLayoutParams(lp);
                    }
                    albumCard.setData(collection);
                    albumCard.setEventListener(new AlbumCard.EventListener() {
                        @Override
                        public void onClickCallBack() {
                            AppEvent.onEvent("collections_dudshow_paly_page");
                        }
                    });

                    index++;
                    // Stops after the fourth card, even when collectionList is longer.
                    if (index == 4)
                        break;
                }
            }

            // Each bind of the header starts a new ad request.
            getAd(headViewHolder.ad_banner_place);

        } else {
            // Row positions start at 1 after the header, so position 1 shows sectionList.get(0).
            final Section section = sectionList.get(i - 1);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.itemView.setData(section);
            // The last row's position equals sectionList.size(); for example, with 5 sections that
            // is position 5.
            if (i ==  sectionList.size()) {
                itemViewHolder.itemView.bottom_line.setVisibility(View.VISIBLE);
            }
            itemViewHolder.itemView.setEventListener(new SectionCard.EventListener() {
                @Override
                public void onClickCallBack() {
                    AppEvent.onEvent("sections_dudshow_paly_page");
                }
            });
        }
    }

    private void displayImage(ImageView imageView, int holderId, String imgUrl) {
        PicassoEx.with(mContext)
                .load(imgUrl)
                .placeholder(holderId)
                .error(holderId)
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so a null list still yields one row and 5 sections yield
        // 6.
        return sectionList == null ? 1 : sectionList.size()+1;
    }

    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.ad_banner_place)
        LinearLayout ad_banner_place;

        @InjectView(R.id.grid)
        GridLayout grid;

        private Context context;

        /**
         * The context is kept so toDetail can start activities from it.
         */
        public HeadViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            ButterKnife.inject(this, itemView);
        }

        @OnClick({R.id.upload,R.id.all_resource, R.id.album_recommended_more, R.id.resource_collect})
        public void toDetail(View view) {
            Intent intent = null;
            // Each case logs its own analytics event and then picks the activity that the button
            // opens.
            switch (view.getId()) {
                case R.id.upload:
                    AppEvent.onEvent("upload_dudshow_paly_page");
                    intent = new Intent(context, UploadListActivity.class);
                    break;
                case R.id.all_resource:
                    AppEvent.onEvent("all_materials_dudshow_paly_page");
                    intent = new Intent(context, FilmActivity.class);
                    break;
                case R.id.resource_collect:
                    AppEvent.onEvent("my_collections_dudshow_paly_page");
                    intent = new Intent(context, SectionFavoritesActivity.class);
                    break;
                case R.id.album_recommended_more:
                    AppEvent.onEvent("more_collections_dudshow_paly_page");
                    intent = new Intent(context, CollectionActivity.class);
                    break;
            }
            context.startActivity(intent);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        SectionCard itemView;

        public ItemViewHolder(SectionCard v) {
            super(v);
            itemView = v;
        }
    }

    /**
     * Carries the banner placeholder from the bind that started the request, since the reply
     * arrives later.
     */
    static class ObserverActivity extends SubscriberWithWeakHost<List<Activity>,
            DubbingActivityAdapter> {
        LinearLayout ad_banner_place;

        public ObserverActivity(DubbingActivityAdapter host, LinearLayout ad_banner_place) {
            super(host);
            this.ad_banner_place = ad_banner_place;
        }

        @Override
        public void doOnCompleted() {

        }

        @Override
        public void doOnError(Throwable e) {
            // Errors are reported through the host's context, so nothing is done once the host is
            // gone.
            if (getHost() == null || getHost() == null) {
                return;
            }
            ExceptionUtil.handleException(getHost().mContext, e);
        }

        @Override
        public void doOnNext(List<Activity> activity) {
            if (getHost() == null) {
                return;
            }
            // A null or empty reply leaves the header as it is; the banner is built inside the
            // placeholder only when there is something to show.
            if (activity != null && activity.size() > 0) {
                if (getHost().adBanner == null) {
                    getHost().adBanner = new AdvertismentScrollBanner(getHost().mContext, ad_banner_place, 718, 169);
                }
                getHost().adBanner.updateBanner(activity);
            }
        }
    }
}
