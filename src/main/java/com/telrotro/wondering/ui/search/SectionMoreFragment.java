/*
 * Shows a paged list of sections, either search results for a keyword or recommendations, backed
 * by a SearchProvider. Pull-to-refresh loads from cursor 0 and replaces the list. Scrolling down
 * loads the next page of 20, using the current item count as the cursor, and appends it. doWhat
 * records which of the two is in flight so OnSearchSectionComplete knows how to apply the shared
 * provider list, and mIsLoadingMore keeps refresh and load-more from overlapping. Tapping an item
 * opens a play dialog for search results or the learning-prepare screen for recommendations.
 */
package com.telrotro.wondering.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.commom.SearchMovieClip;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.section.SectionBySortAdapter;
import com.telrotro.wondering.util.NetworkUtil;

import java.util.List;

public class SectionMoreFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SearchProvider.EventListener, SectionBySortAdapter.EventListener {
  @InjectView(R.id.recycler_view)
  RecyclerView mCourseList;
  @InjectView(R.id.swipeLayout)
  SwipeRefreshLayout mSwipeLayout;
  private LinearLayoutManager mLayoutManager;
  public SectionBySortAdapter mAdapter;
  private SearchProvider searchProvider;
  /**
   * True from the start of a load-more until its result or error arrives, or until loadData finds
   * no network.
   */
  boolean mIsLoadingMore = false;
  /**
   * doWhat selects how the next result is applied. 0 (refreshAction) replaces the list; 1
   * (loadMoreAction) appends to it. These values must match the case labels in
   * OnSearchSectionComplete.
   */
  private int refreshAction = 0, loadMoreAction = 1, doWhat = 0;
  private String keyword;
  private int type = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    setContentView(R.layout.content_fragment_gray);
    ButterKnife.inject(this, getFragmentViewRoot());
    return getFragmentViewRoot();
  }

  public void setKeyword(String keyword, int type) {
    this.keyword = keyword;
    this.type = type;
  }

  @Override
  protected void onFragmentLayoutInit() {
    ButterKnife.inject(this, getFragmentViewRoot());
    mSwipeLayout.setOnRefreshListener(this);
    mSwipeLayout.setColorScheme(
        android.R.color.holo_blue_bright, android.R.color.holo_green_light,
        android.R.color.holo_orange_light, android.R.color.holo_red_light
    );
    mSwipeLayout.setProgressViewEndTarget(false, 200);
    mLayoutManager = new LinearLayoutManager(getActivity());
    mCourseList.setLayoutManager(mLayoutManager);
    mAdapter = new SectionBySortAdapter(getActivity());
    mAdapter.setEventListener(this);
    mCourseList.setAdapter(mAdapter);

    mCourseList.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int lastPosition = mCourseList.getAdapter().getItemCount() - 1;
        int position = mLayoutManager.findLastVisibleItemPosition();
        // For example, with 20 items lastPosition is 19; any last visible position up to 19 gives
        // at most 15 on the right, so the check passes. Loading then depends on a downward scroll
        // (dy > 0) and no load-more already running.
        if (lastPosition > (position - 4) && !mIsLoadingMore && dy > 0) {
          // Stops paging once the adapter holds as many sections as the server's total from the
          // latest response.
          if (mAdapter.getmList().size() < searchProvider.getSectionCount()) {
            mIsLoadingMore = true;
            doWhat = loadMoreAction;
            loadData(mAdapter.getmList().size());
          }
        }
      }
    });
    // Created after the scroll listener is set, but it must exist before any scroll or loadData
    // call, since both use it.
    searchProvider = new SearchProvider();
    searchProvider.setEventListener(this);
  }

  @Override
  protected void onFragmentDataBind() {
    showLoadingDialog();
    if (NetworkUtil.isNetConnecting()) {
      loadData(0);
    } else {
      NoWebConfig.noWebToast();
      hideLoadingDialog();
    }
  }

  /**
   * Requests 20 sections from the given offset; the parameter is the offset. For the recommended
   * type the keyword is ignored.
   */
  public void loadData(int corsur) {
    if (NetworkUtil.isNetConnecting()) {
      if (type == SectionMoreActivity.RECOMMENDED_MORE_TYPE) {
        searchProvider.getSectionRecommended(20, corsur);
      }
      // A search with an empty keyword makes no request, so no completion callback arrives for it.
      if (type == SectionMoreActivity.SEARCH_MORE_TYPE && !TextUtils.isEmpty(keyword)) {
        searchProvider.searchSections(keyword, 20, corsur);
      }
    } else {
      NoWebConfig.noWebToast();
      // Offline, the flags are cleared here because no callback will come to clear them.
      mIsLoadingMore = false;
      mSwipeLayout.setRefreshing(false);
    }
  }

  @Override
  public void onRefresh() {
    // A refresh during load-more is refused, since both share doWhat and the second result would
    // be applied with the wrong action.
    if (mIsLoadingMore) {
      mSwipeLayout.setRefreshing(false);
      return;
    }
    doWhat = refreshAction;
    loadData(0);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void OnSearchMovieClipComplete(List<SearchMovieClip> movieClips, int clips_count, int clips_size) {

  }

  @Override
  public void OnSearchSectionComplete(List<Section> sections, int section_count, int section_size) {
    switch (doWhat) {
      case 0:
        // The adapter copies the provider's list because the provider clears that instance on its
        // next response.
        mAdapter.getmList().clear();
        mAdapter.getmList().addAll(sections);
        mAdapter.notifyDataSetChanged();
        mSwipeLayout.setRefreshing(false);
        doWhat = 0;
        mCourseList.scrollToPosition(0);
        break;

      case 1:
        // containsAll relies on Section.equals. If every incoming section is already present,
        // nothing is appended. Otherwise the whole page is added, including any sections already
        // in the list.
        if (!mAdapter.getmList().containsAll(sections)) {
          mAdapter.getmList().addAll(sections);

        }
        mAdapter.notifyDataSetChanged();
        // Resets to replace so the next result, such as from onFragmentDataBind, defaults to a
        // refresh.
        doWhat = 0;
        mIsLoadingMore = false;
        break;
    }
    hideLoadingDialog();
  }

  @Override
  public void OnSearchError(MEException.MEUserFriendlyException e) {
    mIsLoadingMore = false;
    mSwipeLayout.setRefreshing(false);
    hideLoadingDialog();
  }

  @Override
  public void onItemClick(Section section, int position) {
    if (type == SectionMoreActivity.SEARCH_MORE_TYPE) {
      final FragmentManager fm = getActivity().getSupportFragmentManager();
      // The section travels as JSON. The hosting activity's layout must contain play_place_holder,
      // and replace removes any dialog already shown there.
      PlayDialogFragment dialogFragment = PlayDialogFragment.newInstance("section", Api.apiGson().toJson(section).toString());
      fm.beginTransaction().replace(R.id.play_place_holder, dialogFragment).commitAllowingStateLoss();
    } else {
      Intent intent = new Intent(getActivity(), LearningPrepareActivity.class);
      intent.putExtra("section_id", section.id);

      startActivity(intent);
    }
  }
}
