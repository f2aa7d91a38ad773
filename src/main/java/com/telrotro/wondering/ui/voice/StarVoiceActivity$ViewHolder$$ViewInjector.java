/*
 * Binds a view holder to its widgets and later releases them. inject fetches 59 views by id
 * through a ButterKnife Finder from a source that must already contain this layout, casts each to
 * its field type and stores it on the holder. The views fall into a header group with a user photo
 * and a DonutProgress, eight star slots of six views each, four share images, a tips image and a
 * ScrollViewExtend. reset nulls exactly the same 59 fields. The holder's fields are written
 * directly, so they must be visible from this package.
 */
package com.telrotro.wondering.ui.voice;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.midetia.widget.ScrollViewExtend;
import com.telrotro.wondering.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Stateless: both methods act only on the ViewHolder passed in, and inject simply overwrites
 * whatever the fields held before.
 */
public class StarVoiceActivity$ViewHolder$$ViewInjector {
    /**
     * Lookups run strictly in the written order, each followed by its assignment. If a required id
     * is absent, ButterKnife throws and the holder is left half bound: fields before the failure
     * hold the new views, and later ones keep their previous values. A view of the wrong class
     * under a correct id fails at the cast with ClassCastException instead.
     */
    public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.voice.StarVoiceActivity.ViewHolder target, Object source) {
        View view;
        // The panel is taken as a LinearLayout, so a LinearLayout subclass under action_panel also
        // passes the cast.
        view = finder.findRequiredView(source, R.id.action_panel, "field 'mActionPanel'");
        target.mActionPanel = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.pic_result_bottom_big_planet, "field 'mPicPlanet'");
        target.mPicPlanet = (ImageView) view;
        view = finder.findRequiredView(source, R.id.start_result, "field 'mStarResult'");
        target.mStarResult = (RelativeLayout) view;
        // DonutProgress and CircleImageView come from external widget libraries. The layout must
        // declare those classes, or subclasses of them, under these ids, or the casts throw.
        view = finder.findRequiredView(source, R.id.donut_progress, "field 'mDonutProgress'");
        target.mDonutProgress = (DonutProgress) view;
        view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
        target.mUserPhoto = (CircleImageView) view;
        // Slot 1 of eight. Every slot binds the same six views: a split image, a name text, a
        // circular photo, a donut progress, a percent text and a progress bar. The slot number
        // appears in both the id and the field name. Keep those suffixes in step when editing,
        // because nothing checks that slot 3's id lands in slot 3's field.
        view = finder.findRequiredView(source, R.id.star_photo_split1, "field 'mStarPhotoSplit1'");
        target.mStarPhotoSplit1 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.star_photo1_name, "field 'mStarPhoto1Name'");
        target.mStarPhoto1Name = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo1, "field 'mStarPhoto1'");
        target.mStarPhoto1 = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.donut_progress1, "field 'mDonutProgress1'");
        target.mDonutProgress1 = (DonutProgress) view;
        view = finder.findRequiredView(source, R.id.percent_text1, "field 'mPercentText1'");
        target.mPercentText1 = (TextView) view;
        view = finder.findRequiredView(source, R.id.progress_bar1, "field 'mProgressBar1'");
        target.mProgressBar1 = (ProgressBar) view;
        // From slot 2 on, the percent text is looked up before the name. The order only matters
        // for which fields are already set if a lookup throws.
        view = finder.findRequiredView(source, R.id.star_photo_split2, "field 'mStarPhotoSplit2'");
        target.mStarPhotoSplit2 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.percent_text2, "field 'mPercentText2'");
        target.mPercentText2 = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo2_name, "field 'mStarPhoto2Name'");
        target.mStarPhoto2Name = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo2, "field 'mStarPhoto2'");
        target.mStarPhoto2 = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.donut_progress2, "field 'mDonutProgress2'");
        target.mDonutProgress2 = (DonutProgress) view;
        view = finder.findRequiredView(source, R.id.progress_bar2, "field 'mProgressBar2'");
        target.mProgressBar2 = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.star_photo_split3, "field 'mStarPhotoSplit3'");
        target.mStarPhotoSplit3 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.percent_text3, "field 'mPercentText3'");
        target.mPercentText3 = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo3_name, "field 'mStarPhoto3Name'");
        target.mStarPhoto3Name = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo3, "field 'mStarPhoto3'");
        target.mStarPhoto3 = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.donut_progress3, "field 'mDonutProgress3'");
        target.mDonutProgress3 = (DonutProgress) view;
        view = finder.findRequiredView(source, R.id.progress_bar3, "field 'mProgressBar3'");
        target.mProgressBar3 = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.star_photo_split4, "field 'mStarPhotoSplit4'");
        target.mStarPhotoSplit4 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.percent_text4, "field 'mPercentText4'");
        target.mPercentText4 = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo4_name, "field 'mStarPhoto4Name'");
        target.mStarPhoto4Name = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo4, "field 'mStarPhoto4'");
        target.mStarPhoto4 = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.donut_progress4, "field 'mDonutProgress4'");
        target.mDonutProgress4 = (DonutProgress) view;
        view = finder.findRequiredView(source, R.id.progress_bar4, "field 'mProgressBar4'");
        target.mProgressBar4 = (ProgressBar) view;
        // Slot 5 follows the pattern of slots 2 to 4. Adding a ninth slot needs a new id in the
        // layout, new fields on the holder, a block here and matching lines in reset.
        view = finder.findRequiredView(source, R.id.star_photo_split5, "field 'mStarPhotoSplit5'");
        target.mStarPhotoSplit5 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.percent_text5, "field 'mPercentText5'");
        target.mPercentText5 = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo5_name, "field 'mStarPhoto5Name'");
        target.mStarPhoto5Name = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo5, "field 'mStarPhoto5'");
        target.mStarPhoto5 = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.donut_progress5, "field 'mDonutProgress5'");
        target.mDonutProgress5 = (DonutProgress) view;
        view = finder.findRequiredView(source, R.id.progress_bar5, "field 'mProgressBar5'");
        target.mProgressBar5 = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.star_photo_split6, "field 'mStarPhotoSplit6'");
        target.mStarPhotoSplit6 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.percent_text6, "field 'mPercentText6'");
        target.mPercentText6 = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo6_name, "field 'mStarPhoto6Name'");
        target.mStarPhoto6Name = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo6, "field 'mStarPhoto6'");
        target.mStarPhoto6 = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.donut_progress6, "field 'mDonutProgress6'");
        target.mDonutProgress6 = (DonutProgress) view;
        view = finder.findRequiredView(source, R.id.progress_bar6, "field 'mProgressBar6'");
        target.mProgressBar6 = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.star_photo_split7, "field 'mStarPhotoSplit7'");
        target.mStarPhotoSplit7 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.percent_text7, "field 'mPercentText7'");
        target.mPercentText7 = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo7_name, "field 'mStarPhoto7Name'");
        target.mStarPhoto7Name = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo7, "field 'mStarPhoto7'");
        target.mStarPhoto7 = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.donut_progress7, "field 'mDonutProgress7'");
        target.mDonutProgress7 = (DonutProgress) view;
        view = finder.findRequiredView(source, R.id.progress_bar7, "field 'mProgressBar7'");
        target.mProgressBar7 = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.star_photo_split8, "field 'mStarPhotoSplit8'");
        target.mStarPhotoSplit8 = (ImageView) view;
        view = finder.findRequiredView(source, R.id.percent_text8, "field 'mPercentText8'");
        target.mPercentText8 = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo8_name, "field 'mStarPhoto8Name'");
        target.mStarPhoto8Name = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_photo8, "field 'mStarPhoto8'");
        target.mStarPhoto8 = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.donut_progress8, "field 'mDonutProgress8'");
        target.mDonutProgress8 = (DonutProgress) view;
        // progress_bar8 closes the last slot; all 48 slot fields are set once the call gets past
        // here.
        view = finder.findRequiredView(source, R.id.progress_bar8, "field 'mProgressBar8'");
        target.mProgressBar8 = (ProgressBar) view;
        // The four share views are plain ImageViews. inject only stores the references and
        // registers no listeners on them.
        view = finder.findRequiredView(source, R.id.share_btn_time_line, "field 'mShareBtnTimeLine'");
        target.mShareBtnTimeLine = (ImageView) view;
        view = finder.findRequiredView(source, R.id.share_btn_wechat, "field 'mShareBtnWechat'");
        target.mShareBtnWechat = (ImageView) view;
        view = finder.findRequiredView(source, R.id.share_btn_weibo, "field 'mShareBtnWeibo'");
        target.mShareBtnWeibo = (ImageView) view;
        view = finder.findRequiredView(source, R.id.share_btn_qq, "field 'mShareBtnQq'");
        target.mShareBtnQq = (ImageView) view;
        view = finder.findRequiredView(source, R.id.listen_tips, "field 'mListenTips'");
        target.mListenTips = (ImageView) view;
        // scroll_root is fetched last and cast to ScrollViewExtend, so it stays unset whenever any
        // earlier lookup throws.
        view = finder.findRequiredView(source, R.id.scroll_root, "field 'mScrollRoot'");
        target.mScrollRoot = (ScrollViewExtend) view;
    }

    /**
     * Clears every field inject sets, so the holder stops referencing the views; it neither
     * detaches nor changes them. Any field read returns null until inject runs again. Calling
     * reset twice does no harm, since it only assigns null.
     */
    public static void reset(com.telrotro.wondering.ui.voice.StarVoiceActivity.ViewHolder target) {
        target.mActionPanel = null;
        target.mPicPlanet = null;
        target.mStarResult = null;
        target.mDonutProgress = null;
        target.mUserPhoto = null;
        // Each slot's six fields are cleared together, matching its six lookups in inject.
        target.mStarPhotoSplit1 = null;
        target.mStarPhoto1Name = null;
        target.mStarPhoto1 = null;
        target.mDonutProgress1 = null;
        target.mPercentText1 = null;
        target.mProgressBar1 = null;
        target.mStarPhotoSplit2 = null;
        target.mPercentText2 = null;
        target.mStarPhoto2Name = null;
        target.mStarPhoto2 = null;
        target.mDonutProgress2 = null;
        target.mProgressBar2 = null;
        target.mStarPhotoSplit3 = null;
        target.mPercentText3 = null;
        target.mStarPhoto3Name = null;
        target.mStarPhoto3 = null;
        target.mDonutProgress3 = null;
        target.mProgressBar3 = null;
        target.mStarPhotoSplit4 = null;
        target.mPercentText4 = null;
        target.mStarPhoto4Name = null;
        target.mStarPhoto4 = null;
        target.mDonutProgress4 = null;
        target.mProgressBar4 = null;
        target.mStarPhotoSplit5 = null;
        target.mPercentText5 = null;
        target.mStarPhoto5Name = null;
        target.mStarPhoto5 = null;
        target.mDonutProgress5 = null;
        target.mProgressBar5 = null;
        target.mStarPhotoSplit6 = null;
        target.mPercentText6 = null;
        target.mStarPhoto6Name = null;
        target.mStarPhoto6 = null;
        target.mDonutProgress6 = null;
        target.mProgressBar6 = null;
        target.mStarPhotoSplit7 = null;
        target.mPercentText7 = null;
        target.mStarPhoto7Name = null;
        target.mStarPhoto7 = null;
        target.mDonutProgress7 = null;
        target.mProgressBar7 = null;
        target.mStarPhotoSplit8 = null;
        target.mPercentText8 = null;
        target.mStarPhoto8Name = null;
        target.mStarPhoto8 = null;
        target.mDonutProgress8 = null;
        target.mProgressBar8 = null;
        // The share images, tips image and scroll root are cleared last, mirroring the tail of
        // inject.
        target.mShareBtnTimeLine = null;
        target.mShareBtnWechat = null;
        target.mShareBtnWeibo = null;
        target.mShareBtnQq = null;
        target.mListenTips = null;
        target.mScrollRoot = null;
    }
}
