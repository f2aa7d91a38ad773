/*
 * Lists the course sections stored under the app's media directory, newest folder first, in a
 * RecyclerView driven by LocalSectionsAdapter. It also keeps video playback and download display
 * in step with the screen. Sections with a saved detail file are read synchronously. Course
 * folders without one are scanned for section subfolders whose details are fetched from the
 * server, saved, moved into their store directory and inserted at the top. The adapter reports the
 * tapped row through setOnClickItem, and scrolling that row away, pausing or a finished download
 * stops video. Downloader events update row icons and progress bars, or rebuild the whole list.
 */
package com.telrotro.wondering.ui.personal;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.midetia.rx.SubscriberWithWeakHost;
import com.midetia.utils.FileUtil;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.provider.downloader.SectionDownloader;
import com.telrotro.wondering.ui.ActionBarBaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class LocalSectionsActivity extends ActionBarBaseActivity implements LocalSectionsAdapter.EventListener {

    @InjectView(R.id.personal_local_recyclerview)
    RecyclerView personal_local_recyclerview;
    @InjectView(R.id.personal_local_back)
    RelativeLayout personal_local_back;

    @InjectView(R.id.editbtn)
    RelativeLayout editbtn;
    @InjectView(R.id.edit)
    TextView edit;


    /**
     * Built in a field initializer with the activity as context. The scroll listener reuses it to
     * read the visible range.
     */
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    /**
     * Shared with the nested observer, which inserts sections that arrive late at index 0.
     */
    List<SectionDetail> sectionDetails = new ArrayList<>();
    /**
     * -1 means no row has been tapped yet. Because -1 is below any visible position, any scroll
     * before a tap calls stopVideo.
     */
    private int mSelectedItemPosition = -1;

    // 本地课程列表
    private LocalSectionsAdapter localSectionsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_local_sections);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        // Asks Arrays.sort to use the legacy merge sort. The newer algorithm can throw
        // IllegalArgumentException when a comparator answers inconsistently, which file timestamps
        // changing during the sort could cause.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        personal_local_recyclerview.setLayoutManager(linearLayoutManager);
        // Empties the application-wide gPreviewedSections collection each time the screen is
        // created.
        MEApplication.get().gPreviewedSections.clear();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Clearing first matters because this also runs after every completed download. Without
        // it, sections would be listed twice.
        sectionDetails.clear();
        loadSectionDetails();
        // A fresh adapter replaces any previous one, built on the list the synchronous load has
        // just filled.
        localSectionsAdapter = new LocalSectionsAdapter(sectionDetails,personal_local_recyclerview,this, editbtn,edit);
        localSectionsAdapter.setEventListener(this);
        personal_local_recyclerview.setAdapter(localSectionsAdapter);

        personal_local_recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int mLastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int mFirstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                //选中的视频项是否可见，不可见则停止正在播放的视频
                if (mSelectedItemPosition < mFirstVisibleItem || mSelectedItemPosition > mLastVisibleItem){
                    localSectionsAdapter.stopVideo();
                }
            }
        });
    }

    @OnClick(R.id.personal_local_back)
    public void onClick(View v) {
        // Both cases fall through to finish(), so any click routed here closes the screen.
        switch (v.getId()){
            case R.id.personal_local_back:
            default:
        }
        finish();
    }

    private File[] getCourseDirs() {
        File dir = new File(AppConfig.getMediaDir());
        // The empty-array default makes a missing media directory yield no sections instead of
        // null.
        File[] files = new File[0];
        if (dir.exists()) {
            files = dir.listFiles();
            if(files.length > 0) {
                try {
                    // 按修改时间倒序排列
                    Arrays.sort(files, new Comparator<File>() {
                        public int compare(File f1, File f2) {
                            long t1 = f1.lastModified();
                            long t2 = f2.lastModified();
                            // Sorts descending by lastModified. If f1 was modified at 200 and f2
                            // at 100, t2 < t1 returns -1, so f1 sorts first.
                            return t2 < t1 ? -1 : (t2 == t1 ? 0 : 1);
                        }
                    });
                }catch(IllegalArgumentException e){
                    e.printStackTrace();
                }
            }
        }
        return files;
    }

    private void loadSectionDetails()
    {
        // Only folders whose name parses as a long course id are used; other folders are logged
        // and skipped.
        for(File cousreDir : getCourseDirs())
        {
            if(cousreDir.isDirectory()) {
                long courseId = 0;
                try {
                    courseId = Long.parseLong(cousreDir.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                // The saved detail is read synchronously. A null result sends the folder to the
                // fallback scan of numeric section subfolders.
                SectionDetail sectionDetail = SectionDetail.syncRestoreFromFile(courseId);

                // 尝试解析章节信息
                if (sectionDetail != null) {
                    sectionDetails.add(sectionDetail);
                } else {
                    fetchOldDownLoadSections(cousreDir);
                }
            }
        }
    }

    private void fetchOldDownLoadSections(File cousreDir)
    {
        // Each non-empty subfolder whose name parses as a long section id is fetched
        // asynchronously. Empty or non-numeric entries are skipped.
        File[] sectionDirs = cousreDir.listFiles();
        if(sectionDirs.length > 0) {
            for (File sectionDirOld : sectionDirs) {
                if(sectionDirOld.isDirectory() && sectionDirOld.listFiles().length > 0) {
                    long sectionId = 0;
                    try {
                       sectionId = Long.parseLong(sectionDirOld.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

                    fetchSectionDetail(sectionId);
                }
            }
        }
    }

    private void fetchSectionDetail(long sectionId) {
        // Results are observed on the main thread because the observer changes the adapter's list
        // and redraws it.
        SectionDetail.getSectionDetail(sectionId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverDynamicSquareContent(this));
    }

    @Override
    public void setOnClickItem(int position){
        mSelectedItemPosition = position;
    }

    /**
     * Receives each fetched section detail and merges it into the host activity's list and its
     * files into the store directory.
     */
    public static class ObserverDynamicSquareContent extends SubscriberWithWeakHost<SectionDetail, LocalSectionsActivity> {

        public ObserverDynamicSquareContent(LocalSectionsActivity host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
        }

        @Override
        public void doOnNext(SectionDetail sectionDetail) {
            if (sectionDetail != null) {
                // 无普通视频时使用带字幕的视频
                if (sectionDetail.video_mp4.file == null || sectionDetail.video_mp4.file.equals("")) {
                    sectionDetail.video_mp4.file = sectionDetail.video_subtitle_mp4.file;
                    sectionDetail.video_mp4.time_length = sectionDetail.video_subtitle_mp4.time_length;
                }
                try {
                    // If a FileNotFoundException is thrown here or in the steps below, the section
                    // is not added to the list.
                    sectionDetail.saveToLocal();

                    File dir = new File(sectionDetail.getStoreDir());

                    String dirStrOld = AppConfig.getMediaDir() + sectionDetail.course_id + File.separator + sectionDetail.id;
                    File dirOld = new File(dirStrOld);

                    // 将旧目录中的文件移到新目录
                    if (dir.exists()) {
                        File[] files=dirOld.listFiles();
                        for(File f:files) {
                            FileUtil.move(f, dir);
                        }
                        FileUtil.delFolder(dirStrOld);
                    }

                    // Inserted at the top and the whole list redrawn, because these entries arrive
                    // after the synchronous load has finished.
                    getHost().sectionDetails.add(0, sectionDetail);
                    getHost().localSectionsAdapter.notifyDataSetChanged();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with releaseWakeLock in onPause.
        DisplayAdapter.aquireWakeLock(this);

        // 恢复之前选中项的播放
        if(MEApplication.get().gSelectedItemPosition > -1 ){
            HashMap<Long,WeakReference<LocalSectionsAdapter.LocalSectionViewHolder>> holderMap = localSectionsAdapter.getSectionWeakViewMap();
            // Declared long so autoboxing yields a Long that matches the map's key type. An int
            // would box to Integer and never match.
            long selectedPosition = MEApplication.get().gSelectedItemPosition;
            if(holderMap!=null && holderMap.get(selectedPosition)!=null ) {
                LocalSectionsAdapter.LocalSectionViewHolder holder = holderMap.get(selectedPosition).get();
                // Clicking the play button in code restarts the row that was selected before the
                // pause.
                holder.mVideoPlayBtn.performClick();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(localSectionsAdapter!=null){
            // The video is stopped before the global video values are reset below.
            localSectionsAdapter.stopVideo();
        }
        DisplayAdapter.releaseWakeLock(this);
        MEApplication.get().resetGlobalVideoVal();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The adapter gets the key first. A true result consumes the key; otherwise the default
        // key handling runs.
        boolean handled = localSectionsAdapter.onBack(keyCode);
        if (!handled) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    public void onEventMainThread(SectionDownloader.StartEvent e) {
        if (e.sender != null) {
            // Looks up the row by the downloader's section id. If that row is not currently laid
            // out, the event is ignored.
            LocalSectionsAdapter.LocalSectionViewHolder holder = (LocalSectionsAdapter.LocalSectionViewHolder) personal_local_recyclerview.findViewHolderForItemId(e.sender.getSectionId());
            if (holder != null) {
                // Starting shows the stop icon and pausing (below) shows the play icon, so the
                // button offers the opposite action.
                holder.downloadstate.setImageResource(R.drawable.btn_stop);
            }
        }
    }

    public void onEventMainThread(SectionDownloader.PauseEvent e) {
        if (e.sender != null) {
            LocalSectionsAdapter.LocalSectionViewHolder holder = (LocalSectionsAdapter.LocalSectionViewHolder) personal_local_recyclerview.findViewHolderForItemId(e.sender.getSectionId());
            if (holder != null) {
                holder.downloadstate.setImageResource(R.drawable.btn_play);
            }
        }
    }

    public void onEventMainThread(SectionDownloader.CompleteEvent e) {
        if (e.sender != null) {
            LocalSectionsAdapter.LocalSectionViewHolder holder = (LocalSectionsAdapter.LocalSectionViewHolder) personal_local_recyclerview.findViewHolderForItemId(e.sender.getSectionId());
            if (holder != null) {
                // Stops listening to this downloader, halts any video and rebuilds the list from
                // disk so the finished section appears as stored.
                e.sender.getEventBus().unregister(this);
                localSectionsAdapter.stopVideo();
                initRecyclerView();
            }
        }
    }

    public void onEventMainThread(SectionDownloader.ProgressUpdateEvent e) {
        if (e.sender != null) {
            LocalSectionsAdapter.LocalSectionViewHolder holder = (LocalSectionsAdapter.LocalSectionViewHolder) personal_local_recyclerview.findViewHolderForItemId(e.sender.getSectionId());
            if (holder != null) {
                // Both values are divided by 1024 twice and scaled by 100 before rounding up. For
                // example, arg[0]=10485760 and arg[1]=5242880 give a max of 1000 and a progress of
                // 500, a half-full bar, with two decimal places kept in integers.
                int progress = (int) Math.ceil((((float) e.arg[1]) / 1024 / 1024) * 100);
                int total = (int) Math.ceil((((float) e.arg[0]) / 1024 / 1024) * 100);
                holder.local_section_progress.setMax(total);
                holder.local_section_progress.setProgress(progress);
            }
        }
    }

}
