/*
 * Runs one of four search API calls chosen by the type code. Each call delivers its callbacks on
 * the Android main thread and forwards completion, errors, and the result items with their count
 * to one listener. All four follow the same shape: the response's list is copied into a static
 * list shared by every provider instance, and that list is what the listener receives.
 */
package com.telrotro.wondering.ui.search;

import com.telrotro.wondering.dto.microblog.MicroBlogWrapper;
import com.telrotro.wondering.dto.search.UserWrapper;
import com.telrotro.wondering.dto.section.SectionWrapper;
import com.telrotro.wondering.server.api3.SearchApi;
import com.telrotro.wondering.util.SubscriberBase;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class SearchHomeProvider {

    /**
     * Held per instance. Each setEventListener replaces the previous one, and results from this
     * instance go to it.
     */
    private EventListener eventListener;

    /**
     * Static, so every instance and every search reuses it. It is cleared on each result, and a
     * listener holding the reference sees it change on the next response.
     */
    private static List<Object> list = new ArrayList<>();

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * type selects the endpoint using the adapter's constants; any other value starts no request,
     * so no callback follows. count is the page size and cursor the offset.
     */
    public void search(String keyword, int count, int cursor, int type) {
        switch (type) {
            case SearchHomeAdapter.TYPEAUDIO:
                searchDub(keyword, count, cursor);
                break;
            case SearchHomeAdapter.TYPEEXPLAIN:
                searchExpl(keyword, count, cursor);
                break;
            case SearchHomeAdapter.TYPEUSER:
                searchUser(keyword, count, cursor);
                break;
            case SearchHomeAdapter.TYPESECTION:
                searchSection(keyword, count, cursor);
                break;

        }
    }

    private void searchDub(String keyword, int count, int cursor) {
        // observeOn moves the callbacks to the main thread so the listener can update views
        // directly, and subscribe starts the request.
        SearchApi.searchDub(keyword, count, cursor).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<MicroBlogWrapper>() {
                    @Override
                    public void doOnCompleted() {
                        if (eventListener != null) {
                            eventListener.doOnCompleted();
                        }
                    }

                    @Override
                    public void doOnError(Throwable throwable) {
                        if (eventListener != null) {
                            eventListener.doOnError(throwable);
                        }
                    }

                    @Override
                    public void doOnNext(MicroBlogWrapper microBlogWrapper) {
                        // Clearing first means the listener gets only this response's items. The
                        // count passed on is the response's own count, which the fragment treats
                        // as the total.
                        list.clear();
                        list.addAll(microBlogWrapper.list);
                        // The static list is filled even when no listener is set; only the
                        // forwarding is skipped.
                        if (eventListener != null) {
                            eventListener.doOnNext(list, microBlogWrapper.count);
                        }
                    }
                });
    }

    private void searchExpl(String keyword, int count, int cursor) {
        SearchApi.searchExpl(keyword, count, cursor).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<MicroBlogWrapper>() {
                    @Override
                    public void doOnCompleted() {
                        if (eventListener != null) {
                            eventListener.doOnCompleted();
                        }
                    }

                    @Override
                    public void doOnError(Throwable throwable) {
                        if (eventListener != null) {
                            eventListener.doOnError(throwable);
                        }
                    }

                    @Override
                    public void doOnNext(MicroBlogWrapper microBlogWrapper) {
                        list.clear();
                        list.addAll(microBlogWrapper.list);
                        if (eventListener != null) {
                            eventListener.doOnNext(list, microBlogWrapper.count);
                        }
                    }
                });
    }

    private void searchUser(String keyword, int count, int cursor) {
        SearchApi.searchUsers(keyword, count, cursor).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<UserWrapper>() {
                    @Override
                    public void doOnCompleted() {
                        if (eventListener != null) {
                            eventListener.doOnCompleted();
                        }
                    }

                    @Override
                    public void doOnError(Throwable throwable) {
                        // The user and section searches also print the stack trace before
                        // forwarding the error.
                        throwable.printStackTrace();
                        if (eventListener != null) {
                            eventListener.doOnError(throwable);
                        }
                    }

                    @Override
                    public void doOnNext(UserWrapper userWrapper) {
                        list.clear();
                        list.addAll(userWrapper.list);
                        if (eventListener != null) {
                            eventListener.doOnNext(list, userWrapper.count);
                        }
                    }
                });

    }
    private void searchSection(String keyword, int count, int cursor) {
        SearchApi.searchSection(keyword, count, cursor).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<SectionWrapper>() {
                    @Override
                    public void doOnCompleted() {
                        if (eventListener != null) {
                            eventListener.doOnCompleted();
                        }
                    }

                    @Override
                    public void doOnError(Throwable throwable) {
                        throwable.printStackTrace();
                        if (eventListener != null) {
                            eventListener.doOnError(throwable);
                        }
                    }

                    @Override
                    public void doOnNext(SectionWrapper sectionWrapper) {
                        // Section results go through the same static list as the other three
                        // kinds.
                        list.clear();
                        list.addAll(sectionWrapper.list);
                        if (eventListener != null) {
                            eventListener.doOnNext(list, sectionWrapper.count);
                        }
                    }
                });

    }
    /**
     * Callbacks arrive on the main thread. doOnNext carries the shared static list, valid only
     * until the next result, along with the response count.
     */
    public interface EventListener {
        void doOnCompleted();

        void doOnError(Throwable throwable);

        void doOnNext(List<Object> list, int count);
    }


}
