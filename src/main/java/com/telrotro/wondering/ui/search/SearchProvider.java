/*
 * Runs keyword searches for clips or sections, and fetches recommended sections, one page at a
 * time through the search and section APIs. It passes each result to the single registered
 * listener on the Android main thread. Each response replaces the matching list with just that
 * page and updates its counters. The listener then gets the provider's own list in the completion
 * callback. searchSections and getSectionRecommended share the sections list and its counters, so
 * whichever responds last decides what both report. The listener must be set before any request.
 */
package com.telrotro.wondering.ui.search;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.commom.SearchMovieClip;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.section.MovieClipWrapper;
import com.telrotro.wondering.dto.section.SectionWrapper;
import com.telrotro.wondering.server.api3.SearchApi;
import com.telrotro.wondering.server.api3.SectionApi;
import com.telrotro.wondering.util.SubscriberBase;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class SearchProvider{
  /**
   * Every callback and the empty-keyword path call getEventListener() without a null check, so a
   * request made before setEventListener throws a NullPointerException.
   */
  private EventListener eventListener;
  /**
   * Holds only the latest page. This same instance goes to OnSearchSectionComplete and is cleared
   * by the next response, so a listener that keeps the data must copy it.
   */
  private List<Section> sections = new ArrayList<Section>();
  /**
   * clips_size and sections_size count what has been fetched up to the latest page of a search:
   * its cursor plus its length. For example, pages of 20 and then 13 clips give clips_size 33, and
   * a search again from cursor 0 starts over (getSectionRecommended only adds each page's length
   * to sections_size). clips_count and section_count hold the total reported by the server in the
   * latest response.
   */
  private int clips_count,section_count,clips_size,sections_size;
  /**
   * Same rule as sections: only the latest clip page, cleared on the next response.
   */
  private List<SearchMovieClip> movieClips = new ArrayList<SearchMovieClip>();

  /**
   * Because of observeOn(mainThread), all three callbacks run on the main thread. Only one of
   * complete or error fires for a given request.
   */
  public interface EventListener {
    void OnSearchMovieClipComplete(List<SearchMovieClip> movieClips, int clips_count, int clips_size);

    void OnSearchSectionComplete(List<Section> sections, int section_count, int section_size);

    void OnSearchError(MEException.MEUserFriendlyException e);
  }

  public EventListener getEventListener() {
    return eventListener;
  }

  public void setEventListener(EventListener eventListener) {
    this.eventListener = eventListener;
  }
  public int getClipsCount() {
    return clips_count;
  }
  public int getSectionCount() {
    return section_count;
  }
  public int getClipsSize() {
    return clips_size;
  }
  public int getSectionsSize() {
    return sections_size;
  }
  /**
   * count is the page size and cursor the offset of the first item. An empty keyword is reported
   * to the listener at once with no request; a null keyword throws NullPointerException from
   * equals.
   */
  public void searchMoviceClip(String keyword,int count,int cursor){
    if (keyword.equals("") ) {
      getEventListener().OnSearchError(new MEException.MEUserFriendlyException(MEApplication.get().getResourceString(R.string.search_key_is_empty)));
    } else {
      // Results are moved to the main thread so listeners can touch views directly.
      SearchApi.searchMovieClip(keyword,count,cursor)
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SubscriberBase<MovieClipWrapper>() {
            @Override
            public void doOnCompleted() {
              getEventListener().OnSearchMovieClipComplete(movieClips,clips_count,clips_size);
            }

            @Override
            public void doOnError(Throwable e) {
              e.printStackTrace();
              // The real cause is only printed; the listener always gets the same generic "search
              // failed" message.
              getEventListener().OnSearchError(new MEException.MEUserFriendlyException(MEApplication.get().getResourceString(R.string.search_failed)));
            }

            @Override
            public void doOnNext(MovieClipWrapper item) {
              // The list is cleared before the null check. A null item therefore leaves the list
              // empty while the counts keep their values from the previous response.
              movieClips.clear();
              if (item != null){
                movieClips.addAll(item.list);
                clips_count = item.count;
                // For example, cursor 20 with 13 clips returned gives clips_size 33.
                clips_size = cursor + movieClips.size();
              }
            }
          });
    }
  }
  public void searchSections(String keyword,int count,int cursor){
    if (keyword.equals("") ) {
      getEventListener().OnSearchError(new MEException.MEUserFriendlyException(MEApplication.get().getResourceString(R.string.search_key_is_empty)));
    } else {
      SearchApi.searchSection(keyword,count,cursor)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<SectionWrapper>() {
                  @Override
                  public void doOnCompleted() {
                    super.doOnCompleted();
                    getEventListener().OnSearchSectionComplete(sections,section_count,sections_size);
                  }

                  @Override
                  public void doOnError(Throwable e) {
                    super.doOnError(e);
                    getEventListener().OnSearchError(new MEException.MEUserFriendlyException(MEApplication.get().getResourceString(R.string.search_failed)));
                  }

                  @Override
                  public void doOnNext(SectionWrapper item) {
                    super.doOnNext(item);
                    sections.clear();
                    if (item != null){
                      sections.addAll(item.list);
                      section_count = item.count;
                      sections_size = cursor + sections.size();
                    }
                  }
                });
    }
  }
  /**
   * No keyword is involved. It writes the same sections list and section_count that searchSections
   * uses.
   */
  public void getSectionRecommended(int count,int cursor){
    SectionApi.getRecommandSection(count,cursor)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new SubscriberBase<SectionWrapper>() {
                @Override
                public void doOnCompleted() {
                  super.doOnCompleted();
                  getEventListener().OnSearchSectionComplete(sections,section_count,sections_size);
                }

                @Override
                public void doOnError(Throwable e) {
                  super.doOnError(e);
                  getEventListener().OnSearchError(new MEException.MEUserFriendlyException(MEApplication.get().getResourceString(R.string.search_failed)));
                }

                @Override
                public void doOnNext(SectionWrapper item) {
                  super.doOnNext(item);
                  sections.clear();
                  if (item != null){
                    sections.addAll(item.list);
                    section_count = item.count;
                    // Pages of 20 and 20 give 40 whatever cursor was passed.
                    sections_size += sections.size();
                  }
                }
              });
  }
}
