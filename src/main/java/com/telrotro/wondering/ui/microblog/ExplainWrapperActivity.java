/*
 * Shows the explanations for one section's dialog lines as swipeable pages, opening on the line
 * whose id came in the launching intent. Each onResume fetches the section detail through
 * CourseApi, delivers it on the main thread, stores its dialog_list and builds a new pager
 * adapter. The adapter makes one ExplainsFragment per dialog line and caches it by dialog id.
 * Swiping stops audio in the page being left and records the new page's dialog id in mDialogId, so
 * the next refresh reopens on that page. The request is cancelled in onDestroy.
 */
package com.telrotro.wondering.ui.microblog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.section.DialogItem;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.server.api3.CourseApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.expl.ExplainEditActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.SubscriberBase;

import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ExplainWrapperActivity extends ActionBarBaseActivity{
    @InjectView(R.id.back_button_wrapper)
    LinearLayout mBackBtnWrapper;
    @InjectView(R.id.explainViewPager)
    ViewPager mExplainViewPager;
    @InjectView(R.id.btnExplain)
    Button mBtnExplain;

    /**
     * These extras are read in onCreate; a missing key yields 0, so initExplainsPage then matches
     * only a dialog whose id is 0.
     */
    public static final String SECTION_ID = "section_id";
    public static final String DIALOG_ID = "dialog_id";
    public static final String SENTENTCE_CURSOR = "sentence_cursor";

    private long mSectionId;
    private long mDialogId;
    private int mSentenceCursor = 0;
    /**
     * The adapter's getCount and getItem read this list directly, so it must be set before
     * initExplainsPage builds the adapter.
     */
    private List<DialogItem> dialogs;
    private ExplainsAdapter adapter;
    private Subscription mSubscription;

    /**
     * The page whose audio is stopped when the user swipes away; set in onPageSelected and at the
     * end of initExplainsPage.
     */
    ExplainsFragment currentExplainsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.explain_wrapper);

        ButterKnife.inject(this);
        getSupportActionBar().hide();
        // getExtras returns null when the intent carries no extras, so the activity has to be
        // started with a bundle.
        Bundle bundle = getIntent().getExtras();
        mSectionId = bundle.getLong(SECTION_ID);
        mDialogId = bundle.getLong(DIALOG_ID);
        mSentenceCursor = bundle.getInt(SENTENTCE_CURSOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate makes a return from ExplainEditActivity reload the
        // list, and each load replaces the adapter.
        asyncInitData();
    }

    @OnClick(R.id.back_button_wrapper)
    public void back() {
        finish();
    }

    @OnClick(R.id.btnExplain)
    public void addExplain(View v){
        // The bundle is empty, so ExplainEditActivity gets no section or dialog id from this
        // screen.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.setClass(this, ExplainEditActivity.class);
        startActivity(intent);
    }

    private void asyncInitData() {
        showLoadingDialog();
        // Results are observed on the main thread because doOnNext goes on to set up the
        // ViewPager.
        mSubscription = CourseApi.getSectionDetail(mSectionId,false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<SectionDetail>() {
                    @Override
                    public void doOnCompleted() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void doOnNext(SectionDetail obj) {
                        // A null detail or list returns early and leaves any earlier pages
                        // showing.
                        if (obj == null || obj.dialog_list == null){
                            return;
                        }
                        dialogs = obj.dialog_list;
                        initExplainsPage();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        hideLoadingDialog();
                        onError(e);
                    }
                });
    }

    public void onError(Throwable e) {
        ExceptionUtil.handleException(this,e);
    }

    private void initExplainsPage() {
        adapter = new ExplainsAdapter(getSupportFragmentManager());
        mExplainViewPager.setAdapter(adapter);

        mExplainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if(currentExplainsFragment != null){
                    currentExplainsFragment.stopAudio();
                }
                // getItem returns the instance cached when the pager created this page, so
                // stopAudio later reaches the fragment on screen.
                currentExplainsFragment = (ExplainsFragment)adapter.getItem(position);

                // Keeping the selected dialog id makes the next onResume reload reopen on this
                // page.
                mDialogId = currentExplainsFragment.getDialogId();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Finds the index of the dialog matching mDialogId and selects it; for ids [7, 9, 12] and
        // mDialogId 9 page 1 is shown. With no match the pager keeps its current page.
        int mItemCursor = 0;
        for(DialogItem d : dialogs){
            if(d.dialog_id == mDialogId){
                mExplainViewPager.setCurrentItem(mItemCursor);
                break;
            }
            mItemCursor++;
        }
        // Guards an empty dialog list, where getItem would fail; otherwise the shown page's
        // fragment is fetched from, or added to, the cache so the first swipe can stop its audio.
        if (adapter.getCount() > 0) {
            currentExplainsFragment = (ExplainsFragment) adapter.getItem(mExplainViewPager.getCurrentItem());
        }
    }

    /**
     * Caches fragments by dialog id: getItem reuses a cached one and destroyItem evicts it, so the
     * map holds the pages created and not yet destroyed.
     */
    public class ExplainsAdapter extends FragmentStatePagerAdapter {

        /**
         * Dialog lines sharing an id would get one shared fragment.
         */
        HashMap<Long,Fragment> fragmentHashMap = new HashMap<>();

        public ExplainsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return dialogs.size();
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            DialogItem item = dialogs.get(position);

            if(fragmentHashMap.containsKey(item.dialog_id)){
                fragment = fragmentHashMap.get(item.dialog_id);
            }
            else{
                // The content_fl text becomes the fragment's item_en argument, shown in its
                // English view, and content_cn its Chinese one.
                fragment = ExplainsFragment.newInstance(mSectionId,item.dialog_id,item.content_cn,item.content_fl);

                fragmentHashMap.put(item.dialog_id, fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the dialog up by position in the current list, so this relies on the list not
            // having shrunk since the page was created.
            DialogItem item = dialogs.get(position);
            fragmentHashMap.remove(item.dialog_id);

            super.destroyItem(container, position, object);
        }
    }

    /**
     * super is not called, so neither the fragment manager's nor the pager's state is written to
     * outState, and a recreated activity starts again from the intent extras.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending section request so its callbacks do not reach the views of a destroyed
        // activity.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
