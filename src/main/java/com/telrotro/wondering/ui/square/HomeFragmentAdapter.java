/*
 * Feeds a RecyclerView on the square home screen: row 0 is a header with an ad banner, a
 * star-voice prompt and shortcuts to four lists, and each later row shows one MicroBlogDetail as
 * an audio or story card. getItemViewType picks the row kind from the item's attachment,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills it, shifting list
 * positions by one for the header. Binding the header records its banner container and views on
 * the adapter, requests ads through ObserverActivity while isOncrate is true, and applies
 * initStarVoice, which reads shared preferences to choose the prompt. The header holder fetches
 * the recommend list itself to decide on a new-notice badge.
 */
package com.telrotro.wondering.ui.square;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.activity.Activity;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.square.RecommendListInfo;
import com.telrotro.wondering.dto.square.Square;
import com.telrotro.wondering.dto.square.SquareRecommendListInfo;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.server.api3.SquareApi;
import com.telrotro.wondering.server.api3.StarApi;
import com.telrotro.wondering.ui.search.SearchActivity;
import com.telrotro.wondering.ui.voice.StarVoiceActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.widget.AdvertismentScrollBanner;
import com.telrotro.wondering.widget.AudioShowCard;
import com.telrotro.wondering.widget.StoryShowCard;
import com.squareup.picasso.PicassoEx;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class HomeFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    public Square square;
    private LayoutInflater mInflater;
    public static final int AUDIO_SHOW = 3;
    public static final int EXPLAIN_SHOW = 4;
    /**
     * Holds the FRIST_IN_APP flag and the FIRST_STAR_RESULT JSON that initStarVoice reads and its
     * click handler rewrites.
     */
    SharedPreferences sharedPreferences = Database.getSharedPreferences();
    public static final String FRIST_IN_APP = "homefragmentAdapter_first_in_app";
    /**
     * Item list without the header: row n shows element n-1. The constructor replaces this initial
     * list with recommendGroupInfo.list.
     */
    public List<MicroBlogDetail> microBlogDetails = new ArrayList<>();
    /**
     * Starts true and turns false once ObserverActivity receives a non-empty ad list; while it
     * stays true, every header bind requests ads again.
     */
    public boolean isOncrate =true;
    public static int HEAD =0;
    public static int DUB_ITEM =1;
    public static int EXPL_ITEM =2;
    private RecyclerView recyclerView;
    /**
     * The header's views from the most recent header bind, readable by callers outside the
     * adapter.
     */
    public LinearLayout voice_;
    public TextView voice_text_;
    public ImageView voice_more_;
    /**
     * recommendGroupInfo must be non-null because its list is read here; the list is kept by
     * reference, so later changes to it change the rows.
     */
    public HomeFragmentAdapter(Square square, RecommendListInfo recommendGroupInfo, Context mContext,RecyclerView list) {
        this.mContext = mContext;
        this.square = square;
        this.microBlogDetails=recommendGroupInfo.list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Ids come from getItemId, which returns the position itself, so an item keeps its id only
        // while its position is unchanged.
        setHasStableIds(true);
        this.recyclerView = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder=null;
        if (viewType==HEAD){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.square_home_head, parent, false);
            viewHolder = new HeadViewHolder(v,mContext);
        }else if (viewType==DUB_ITEM){
            viewHolder = new AudioViewHolder(new AudioShowCard(mContext,2));
        }else if(viewType==EXPL_ITEM){
            viewHolder = new ExplanViewHolder(new StoryShowCard(mContext,3));
        }else{
            // Any other type, such as -1 for an item with neither attachment, gets a holder around
            // a bare View; onBindViewHolder enters neither branch for such items because both
            // attachments are null.
            viewHolder = new RecyclerView.ViewHolder(new View(mContext)) {
            };
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position){
        // Position 0 is always the header. For other positions an explanation attachment wins over
        // a dub, and an item with neither maps to -1, an empty row.
        return position==0 ? HEAD:microBlogDetails.get(position-1).attachment.expl!=null ? EXPL_ITEM:microBlogDetails.get(position-1).attachment.dub!=null?DUB_ITEM:-1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Header row holder. Views are injected before fetchSquareRecommendList runs because the
     * request's callback writes to mNewNoticeRecommend.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder{
       @InjectView(R.id.ad_banner_place) LinearLayout ad_banner_place;
       @InjectView(R.id.banner_place_head) View banner_place;
       @InjectView(R.id.voice) LinearLayout voice;
       @InjectView(R.id.voice_text) TextView voice_text;
       @InjectView(R.id.voice_more) ImageView voice_more;
       @InjectView(R.id.new_notice_recommend) ImageView mNewNoticeRecommend;
       private Context context;
       public HeadViewHolder(View parent,Context context){
           super(parent);
           this.context=context;
           ButterKnife.inject(this, parent);
           fetchSquareRecommendList();
       }

        /**
         * The default intent to SquareDetailActivity is kept only for cooperation_list, which adds
         * the menu extra; audio_list and story_list open ShowActivity with a type extra, and
         * recommend_list opens DirectorRecommandActivity. An id outside the four would open
         * SquareDetailActivity with no extra.
         */
        @OnClick({R.id.cooperation_list,R.id.recommend_list,R.id.audio_list,R.id.story_list})
        public void toDetail(View view){
            Intent intent = new Intent(context,SquareDetailActivity.class);
            switch (view.getId())
            {
                case R.id.audio_list:
                    AppEvent.onEvent("dubs_list_homepage");
                    intent=new Intent(context,ShowActivity.class);
                    intent.putExtra("type",HomeFragment.AUDIO);
                    break;
                case R.id.story_list:
                    AppEvent.onEvent("explainshow_list_homepage");
                    intent=new Intent(context,ShowActivity.class);
                    intent.putExtra("type",HomeFragment.EXPLAIN);
                    break;
                case R.id.cooperation_list:
                    AppEvent.onEvent("codubs_list_homepage");
                    intent.putExtra("menu", SquareDtailAdapter.REQUEST_COOPERATION);
                    break;
                case R.id.recommend_list:
                    AppEvent.onEvent("admin_recommend_list_homepage");
                    // Hides the new-notice badge that fetchSquareRecommendList shows for an unseen
                    // recommendation.
                    mNewNoticeRecommend.setVisibility(View.GONE);
                    intent=new Intent(context,DirectorRecommandActivity.class);
                    break;
            }

            context.startActivity(intent);
        }

        /**
         * Results are delivered on the main thread so onNext may change view visibility; errors
         * are only printed and leave the badge as it was.
         */
        private void fetchSquareRecommendList() {
            SquareApi.getSquareRecommendList(1,0,0,false)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SquareRecommendListInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(SquareRecommendListInfo squareRecommendListInfo) {
                            // Only the first entry's msg_id is compared with the stored
                            // last_recommend_msg_id, which defaults to 0. Example: stored 0 and
                            // first id 57 shows the badge and stores 57, so a later fetch
                            // returning 57 does not show it again; a first id of 0 never shows it.
                            if (squareRecommendListInfo!=null&&squareRecommendListInfo.list!=null&&squareRecommendListInfo.list.size()>0){
                                int mMsgId = squareRecommendListInfo.list.get(0).msg_id;
                                if(GlobalSettings.get().getIntSetting("last_recommend_msg_id",0)!=mMsgId){
                                    mNewNoticeRecommend.setVisibility(View.VISIBLE);
                                    GlobalSettings.get().setIntSetting("last_recommend_msg_id",mMsgId);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Keeps the card typed as AudioShowCard so onBindViewHolder can call setData and reach its
     * menu, seporateLine and famous views.
     */
    public static class AudioViewHolder extends RecyclerView.ViewHolder{
        AudioShowCard itemView;
        public AudioViewHolder(AudioShowCard audioShowCard){
            super(audioShowCard);
            this.itemView =audioShowCard;
        }
    }

    /**
     * Keeps the card typed as StoryShowCard so onBindViewHolder can call its setData and
     * setEventListener.
     */
    public static class ExplanViewHolder extends RecyclerView.ViewHolder{
        StoryShowCard itemView;
        public ExplanViewHolder(StoryShowCard explanShowCard) {
            super(explanShowCard);
            this.itemView=explanShowCard;
        }
    }

    /**
     * adBanner is built on the first non-empty ad list and reused afterwards; ad_banner_place is
     * the container recorded at the latest header bind and read by refreshAd.
     */
    AdvertismentScrollBanner adBanner;
    LinearLayout ad_banner_place;
    private void getAd(LinearLayout ad_banner_place){
        SquareApi.getActivity("home").observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverActivity(this,ad_banner_place));
    }

    /**
     * Handles the home ads on the main thread. Errors go to ExceptionUtil with the adapter's
     * context, returning early when getHost() yields null. A non-empty list builds the banner once
     * in the captured container, updates it, then clears isOncrate so later header binds stop
     * requesting ads; an empty or null list changes nothing.
     */
    static class ObserverActivity extends SubscriberWithWeakHost<List<Activity>, HomeFragmentAdapter> {
        LinearLayout ad_banner_place;
        public ObserverActivity(HomeFragmentAdapter host,LinearLayout ad_banner_place) {
            super(host);
            this.ad_banner_place = ad_banner_place;
        }

        @Override
        public void doOnCompleted() {

        }

        @Override
        public void doOnError(Throwable e) {
            if (getHost() == null || getHost() == null) {
                return;
            }
            ExceptionUtil.handleException(getHost().mContext, e);
        }

        @Override
        public void doOnNext(List<Activity> activitys) {
            if (activitys != null && activitys.size() > 0) {
                if (getHost().adBanner == null) {
                    getHost().adBanner = new AdvertismentScrollBanner(getHost().mContext, ad_banner_place, 718, 169);
                }
                getHost().adBanner.updateBanner(activitys);
                getHost().isOncrate = false;
            }
        }
    }

    /**
     * Re-requests ads without checking isOncrate, but only once a header bind has recorded the
     * banner container.
     */
    public void refreshAd(){
        if(ad_banner_place!=null)
        SquareApi.getActivity("home").observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverActivity(this,ad_banner_place));
    }

    /**
     * Chooses the star-voice row from shared preferences. Until FRIST_IN_APP holds "1", the row
     * shows the first-voice prompt and opens StarVoiceActivity. After that FIRST_STAR_RESULT
     * decides: empty or "-1" hides the row; any other value is parsed as JSON into a StarScoreItem
     * and shown as a result.
     */
    public void initStarVoice(final LinearLayout voice, final TextView voice_text,ImageView voice_more){
        if(!sharedPreferences.getString(FRIST_IN_APP,"").equals("1")){
            String voietext=mContext.getResources().getString(R.string.first_voice_text);
            if(voice_text!=null&&voice!=null) {
                voice_text.setText(voietext);
                voice_text.setTextColor(voice_text.getContext().getResources().getColor(R.color.voice_text));
                voice.setBackgroundColor(voice_text.getContext().getResources().getColor(R.color.voice));
                voice_more.setImageResource(R.drawable.pic_home_starvoice_start_more);
                voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mContext, StarVoiceActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            }
        }else{
            final String FIRST_STAR_RESULT = sharedPreferences.getString("FIRST_STAR_RESULT","");
            if(FIRST_STAR_RESULT.equals("-1")||FIRST_STAR_RESULT.equals("")){
                voice.setVisibility(View.GONE);
            }else{
                try {
                    voice.setVisibility(View.VISIBLE);
                    String voietext = mContext.getResources().getString(R.string.voice_text);
                    final StarApi.StarScoreItem starScoreItem=Api.apiGson().fromJson(FIRST_STAR_RESULT,StarApi.StarScoreItem.class);
                    voice_text.setTextColor(voice_text.getContext().getResources().getColor(R.color.voice_text_));
                    // The voice_text resource is a format string taking the role name and then the
                    // score, and the result is rendered as HTML. An exception from parsing,
                    // formatting or a missing star_info hides the row through the catch below.
                    String htmlTxt = String.format(voietext,starScoreItem.star_info.role_name,starScoreItem.score);
                    voice_text.setText(Html.fromHtml(htmlTxt));
                    voice.setBackgroundResource(R.drawable.selector_show_card);
                    voice_more.setImageResource(R.drawable.btn_home_more);
                    voice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Storing "-1" makes the next initStarVoice call hide the row.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("FIRST_STAR_RESULT","-1");
                            editor.commit();
                            Intent intent = new Intent(mContext, SearchActivity.class);
                            intent.putExtra("type", SearchActivity.TYPESECTION);
                            intent.putExtra("keyword",starScoreItem.star_info.role_name);
                            mContext.startActivity(intent);
                        }
                    });
                }catch (Exception e){
                    voice.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(position==0){
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // Banner height is screen width × 346 / 720 in integer math; a 1080-pixel-wide screen
            // gives 373680 / 720 = 519 pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DisplayAdapter.getWidthPixels() * 346 / 720);
            headViewHolder.banner_place.setLayoutParams(lp);
            // Recorded before getAd so refreshAd can reuse this container later.
            ad_banner_place=headViewHolder.ad_banner_place;
            if(isOncrate)
                getAd(headViewHolder.ad_banner_place);
            initStarVoice(headViewHolder.voice,headViewHolder.voice_text,headViewHolder.voice_more);
            this.voice_=headViewHolder.voice;
            this.voice_text_=headViewHolder.voice_text;
            this.voice_more_=headViewHolder.voice_more;
        }else {
            // Rows after the header map to list index position-1, as in getItemViewType; position
            // 1 binds element 0.
            MicroBlogDetail microBlogDetail = microBlogDetails.get(position-1);
             // These conditions mirror getItemViewType, so each cast matches the holder
             // onCreateViewHolder built for the row.
             if(microBlogDetail.attachment.expl==null&&microBlogDetail.attachment.dub!=null){
                 final AudioViewHolder itemViewHolder = (AudioViewHolder) holder;
                 itemViewHolder.itemView.setData(microBlogDetail);
                 itemViewHolder.itemView.menu.setVisibility(View.GONE);
                 itemViewHolder.itemView.seporateLine.setVisibility(View.GONE);
                 itemViewHolder.itemView.famous.setVisibility(View.GONE);
                 // Each bind sets a fresh listener on the card, and it only records the
                 // dubs_homepage event.
                 itemViewHolder.itemView.setEventListener(new AudioShowCard.EventListener() {
                     @Override
                     public void onClickCallBack() {
                         AppEvent.onEvent("dubs_homepage");
                     }
                 });
             }else if(microBlogDetail.attachment.expl!=null){
                 final ExplanViewHolder itemViewHolder = (ExplanViewHolder) holder;
                 itemViewHolder.itemView.setData(microBlogDetail);
                 itemViewHolder.itemView.setEventListener(new StoryShowCard.EventListener() {
                     @Override
                     public void onClickCallBack() {
                         AppEvent.onEvent("explainshow_homepage");
                     }
                 });

             }
        }
    }

    private void displayImage(ImageView imageView,int holderId,String imgUrl)
    {
        // The same drawable serves as both the loading placeholder and the error image.
        PicassoEx.with(mContext).load(imgUrl).placeholder(holderId).error(holderId).into(imageView);
    }

    @Override
    public int getItemCount() {
        // One row for the header plus one per item; a list of 5 items gives 6 rows, and a null
        // list leaves only the header.
        return microBlogDetails==null?1:microBlogDetails.size()+1;
    }

    /**
     * Appends one StoryShowCard per item to the given layout, each recording explainshow_homepage
     * when clicked; children already in the layout stay in place.
     */
    private void buildStoryShow(List<MicroBlogDetail> microBlogDetails,LinearLayout view){
        for (MicroBlogDetail microBlogDetail:microBlogDetails){
            StoryShowCard storyShowCard = new StoryShowCard(mContext,3);
            storyShowCard.setData(microBlogDetail);
            view.addView(storyShowCard);
            storyShowCard.setEventListener(new StoryShowCard.EventListener() {
                @Override
                public void onClickCallBack() {
                    AppEvent.onEvent("explainshow_homepage");
                }
            });
        }
    }

}
