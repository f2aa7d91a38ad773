/*
 * Feeds a RecyclerView with search results of one kind, chosen by the type field: audio posts,
 * explain posts, users or sections. The owner fills the list returned by getmList and then
 * notifies the adapter. onCreateViewHolder builds the card widget for the current type.
 * onBindViewHolder casts the row object, fills the card, gives the first row a small top margin
 * and attaches a click listener that reports a named event through AppEvent. The same four
 * constants also choose which search SearchHomeProvider runs.
 */
package com.telrotro.wondering.ui.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.search.User;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.widget.AudioShowCard;
import com.telrotro.wondering.widget.SearchUserView;
import com.telrotro.wondering.widget.SectionCard;
import com.telrotro.wondering.widget.StoryShowCard;

import java.util.ArrayList;
import java.util.List;

public class SearchHomeAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type codes shared with SearchHomeProvider.search; the adapter applies one of them to every
     * row instead of using a per-row view type.
     */
    public static final int TYPEAUDIO = 0;
    public static final int TYPEEXPLAIN = 1;
    public static final int TYPEUSER = 2;
    public static final int TYPESECTION = 3;
    private Context mContext;
    /**
     * Row data of mixed element classes. The caller reaches this same instance through getmList
     * and edits it, and nothing here reassigns it.
     */
    private List<Object> mList=new ArrayList<>();
    /**
     * Card kind used for all rows. It is set by the constructor or setType and read on every
     * create and bind.
     */
    private int type=0;
    /**
     * Holder for audio rows that keeps the card typed, so bind can reach its child views without
     * casting again.
     */
    static class AudioViewHolder extends RecyclerView.ViewHolder {
        AudioShowCard mAudioCard;

        AudioViewHolder(AudioShowCard view) {
            super(view);
            mAudioCard = view;
        }


    }

    static class ExplainViewHolder extends RecyclerView.ViewHolder {
        StoryShowCard mStoryShowCard;

        ExplainViewHolder(StoryShowCard view) {
            super(view);
            mStoryShowCard = view;
        }


    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        SearchUserView mUserView;

        UserViewHolder(SearchUserView view) {
            super(view);
            mUserView = view;
        }


    }
    static class SectionViewHolder extends RecyclerView.ViewHolder {
        SectionCard mSectionCard;

        SectionViewHolder(SectionCard view) {
            super(view);
            mSectionCard = view;
        }


    }

    SearchHomeAdapter(Context context, int type) {
        this.mContext=context;
        this.type=type;
    }
    /**
     * Takes effect on the next onCreateViewHolder and onBindViewHolder call; nothing here
     * refreshes the list.
     */
    public void setType(int type){
        this.type=type;
    }

    /**
     * Returns the live list, not a copy. The caller edits it and must call notifyDataSetChanged
     * for the RecyclerView to show the change.
     */
    public List<Object> getmList(){
        return mList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The kind comes from the type field and viewType is ignored. Each case builds its card in
        // code with mContext instead of inflating a layout, and the numbers given to AudioShowCard
        // and StoryShowCard are passed to those widgets as they stand.
        RecyclerView.ViewHolder viewHolder = null;
        switch (type) {
            case TYPEAUDIO:
                AudioShowCard audioCard = new AudioShowCard(mContext, 2);
                viewHolder = new AudioViewHolder(audioCard);
                break;
            case TYPEEXPLAIN:
                StoryShowCard storyShowCard = new StoryShowCard(mContext, 3);
                viewHolder = new ExplainViewHolder(storyShowCard);
                break;
            case TYPEUSER:
                SearchUserView userView = new SearchUserView(mContext);
                viewHolder = new UserViewHolder(userView);
                break;
            case TYPESECTION:
                SectionCard sectionCard=new SectionCard(mContext);
                viewHolder = new SectionViewHolder(sectionCard);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // Each case casts the holder to the class its onCreateViewHolder case produced. It then
       // checks the row object's class before using it, so a row of another class leaves the
       // card's content as the recycled holder last had it.
       final  Object object=mList.get(position);
           switch (type){
                case TYPEAUDIO:
                    AudioViewHolder audioViewHolder = (AudioViewHolder)holder;
                    if(object!=null&&object instanceof MicroBlogDetail){
                        MicroBlogDetail microBlogDetail=(MicroBlogDetail)object;
                        // Card data is filled only when the post carries a dub attachment. Without
                        // one, the card keeps what it last showed, but its visibility, layout and
                        // listener are still reset below.
                        if(microBlogDetail.attachment!=null&&microBlogDetail.attachment.dub!=null) {

                            audioViewHolder.mAudioCard.setData(microBlogDetail);

                        }
                        // Menu, separator and the famous marker are hidden on every audio row
                        // bound here.
                        audioViewHolder.mAudioCard.menu.setVisibility(View.GONE);
                        audioViewHolder.mAudioCard.seporateLine.setVisibility(View.GONE);
                        audioViewHolder.mAudioCard.famous.setVisibility(View.GONE);
                        // Only the first row gets a top margin of half of collection_margin; for
                        // example, 16 px gives 8 px. Other rows get fresh params with no margins,
                        // so a recycled first-row card loses its margin.
                        if(position==0){
                            int margin = mContext.getResources().getDimensionPixelSize(R.dimen.collection_margin);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, margin / 2, 0, 0);
                            audioViewHolder.mAudioCard.setLayoutParams(lp);
                        } else {
                            audioViewHolder.mAudioCard.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                        // A new listener is set on each bind, replacing the one from the holder's
                        // previous row.
                        audioViewHolder.mAudioCard.setEventListener(new AudioShowCard.EventListener(){
                            @Override
                            public void onClickCallBack() {
                                AppEvent.onEvent("dudshow_details_search");
                            }
                        });
                    }
                    break;
                case TYPEEXPLAIN:
                    ExplainViewHolder explainViewHolder = (ExplainViewHolder)holder;
                    // The story card's number view is hidden on every explain bind, even when the
                    // row is not a post.
                    explainViewHolder.mStoryShowCard.number.setVisibility(View.GONE);
                    if(object!=null&&object instanceof MicroBlogDetail){
                        MicroBlogDetail microBlogDetail=(MicroBlogDetail)object;
                        if(microBlogDetail.attachment!=null&&microBlogDetail.attachment.expl!=null) {
                            explainViewHolder.mStoryShowCard.setData(microBlogDetail);
                        }
                        if(position==0){
                            int margin = mContext.getResources().getDimensionPixelSize(R.dimen.collection_margin);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, margin / 2, 0, 0);
                            explainViewHolder.mStoryShowCard.setLayoutParams(lp);
                        } else {
                            explainViewHolder.mStoryShowCard.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                        explainViewHolder.mStoryShowCard.setEventListener(new StoryShowCard.EventListener(){
                            @Override
                            public void onClickCallBack() {
                                AppEvent.onEvent("explainshow_details_search");
                            }

                        });
                    }
                    break;
                case TYPEUSER:

                    UserViewHolder userViewHolder = (UserViewHolder)holder;
                    if(object!=null&&object instanceof User) {
                        userViewHolder.mUserView.setData((User)object);
                        // User and section rows use RelativeLayout params for the first row. Later
                        // rows keep their existing params and only have topMargin zeroed, which
                        // undoes the first-row margin when the view is recycled.
                        if(position==0){
                            int margin = mContext.getResources().getDimensionPixelSize(R.dimen.collection_margin);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, margin / 2, 0, 0);
                            userViewHolder.mUserView.setLayoutParams(lp);
                        } else if (userViewHolder.mUserView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) userViewHolder.mUserView.getLayoutParams()).topMargin = 0;
                        }
                    }
                    // Unlike the other cases, this listener is attached even when the row is not a
                    // User.
                    userViewHolder.mUserView.setEventListener(new SearchUserView.EventListener(){
                        @Override
                        public void onClickCallBack() {

                            // Rebinds every row after a click on the user view, so whatever the
                            // click changed is redrawn across the list.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void addFocusCallBack() {
                            AppEvent.onEvent("follow_uesrs_search");
                        }

                        @Override
                        public void onClickCardCallBack() {
                            AppEvent.onEvent("userpage_search");
                        }

                    });
                    break;
                case TYPESECTION:
                    SectionViewHolder sectionViewHolder = (SectionViewHolder)holder;
                    if(object!=null&&object instanceof Section){
                        sectionViewHolder.mSectionCard.setData((Section)object);
                        if(position==0){
                            int margin = mContext.getResources().getDimensionPixelSize(R.dimen.collection_margin);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, margin / 2, 0, 0);
                            sectionViewHolder.mSectionCard.setLayoutParams(lp);
                        } else if (sectionViewHolder.mSectionCard.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) sectionViewHolder.mSectionCard.getLayoutParams()).topMargin = 0;
                        }
                        sectionViewHolder.mSectionCard.setEventListener(new SectionCard.EventListener(){

                            @Override
                            public void onClickCallBack() {
                                AppEvent.onEvent("sections_details_search");
                            }

                        });
                    }
                    break;

            }

    }

    @Override
    public int getItemCount() {
        // mList starts non-null; the check returns 0 instead of throwing if it is ever null.
        return mList!=null?mList.size():0;
    }



}
