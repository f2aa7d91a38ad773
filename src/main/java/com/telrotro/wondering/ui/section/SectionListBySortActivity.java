/*
 * Hosts a title bar and a SectionBySortFragment that lists the sections of one film or collection.
 * The intent supplies the source either as JSON under FILM or COLLECTION, parsed on each resume,
 * or as an id under FILMID or COLLECTIONID, fetched from the server. Either path sets the title
 * and hands the object to the fragment. The type extra is passed on to the fragment as its type
 * argument. Server fetches are cancelled in onPause and started again on the next resume.
 */
package com.telrotro.wondering.ui.section;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.commom.Collection;
import com.telrotro.wondering.dto.commom.Film;
import com.telrotro.wondering.server.api3.CollectionApi;
import com.telrotro.wondering.server.api3.FilmApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.widget.TitleView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SectionListBySortActivity  extends ActionBarBaseActivity implements TitleView.EventListener{

    /**
     * Intent extra keys: FILM and COLLECTION carry JSON, while FILMID and COLLECTIONID carry int
     * ids, with -1 meaning absent.
     */
    public static final String FILM = "film";
    public static final String FILMID = "film_id";
    public static final String COLLECTION = "collection";
    public static final String COLLECTIONID = "collection_id";

    @InjectView(R.id.title_placeholder)
    FrameLayout mTitlePlaceholder;
    private Film film;
    private Collection collection;
    private String json;
    private TitleView titleView;

    private SectionBySortFragment fragment;
    private int film_id;
    private int collection_id;
    private Subscription filmSubscription;
    private Subscription collectionSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_list);
        ButterKnife.inject(this);
        // The built-in action bar is hidden, and TitleView takes its place inside the placeholder.
        getSupportActionBar().hide();
        titleView = new TitleView(this);


        RelativeLayout.LayoutParams layout =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.getViewRoot().setLayoutParams(layout);
        titleView.setEventListener(this);
        mTitlePlaceholder.addView(titleView.getViewRoot());

        // After recreation the fragment manager already holds the fragment, so it is reused
        // instead of adding a second one.
        if (savedInstanceState != null) {
            fragment = (SectionBySortFragment) getSupportFragmentManager().findFragmentById(R.id.course_content);
            if (fragment != null) return;
        }
        fragment = new SectionBySortFragment();
        Bundle bundle =new Bundle();
        if(getIntent()!=null) {
            // Defaults to 0 when the extra is missing; a value of 2 makes the fragment open tapped
            // sections.
            bundle.putInt("type", getIntent().getIntExtra("type",0)) ;
        }
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.course_content,fragment).commitAllowingStateLoss();

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the same intent is parsed and fetched again each time the
        // activity comes back to the front.
        super.onResume();
        Intent intent = getIntent();
        json = intent.getStringExtra(FILM);
        if(!TextUtils.isEmpty(json)){
            film = Api.apiGson().fromJson(json, Film.class);
            refreshFilmFragment();

        }
        json = intent.getStringExtra(COLLECTION);
        if(!TextUtils.isEmpty(json)){
            collection = Api.apiGson().fromJson(json, Collection.class);
            refreshCollectionFragment();
        }

        // -1 is the default when FILMID is absent, and it skips the fetch.
        film_id = intent.getIntExtra(FILMID,-1);
        //首先刷新一次
        if(film_id!=-1)fetchFilmAndRefresh();

        collection_id = intent.getIntExtra(COLLECTIONID, -1);
        //首先刷新一次
        if(collection_id!=-1){
            fetchCollectionAndRefresh();
        }

    }

    @Override
    protected void onPause() {
        // Cancelling here keeps a pending fetch from refreshing the fragment while the activity is
        // paused.
        if(filmSubscription!=null) filmSubscription.unsubscribe();
        if(collectionSubscription!=null) collectionSubscription.unsubscribe();
        super.onPause();
    }

    private void refreshCollectionFragment()  {
        if(collection!=null){
            titleView.setTitleName(collection.name);
            fragment.setCollection(collection);
            fragment.refresh();
        }
    }

    private void refreshFilmFragment() {
        if(fragment!=null){
            titleView.setTitleName(film.name);
            fragment.setFilm(film);
            fragment.refresh();
        }
    }

    /**
     * The fetched collection is stored in doOnNext and applied only in doOnCompleted. Errors go to
     * SubscriberBase and leave the current collection in place.
     */
    private void fetchCollectionAndRefresh() {

        collectionSubscription = CollectionApi.getCollectionById(collection_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<Collection>(){
                    @Override public void doOnCompleted() {
                        super.doOnCompleted();
                        refreshCollectionFragment();
                    }
                    @Override public void doOnError(Throwable e) {
                        super.doOnError(e);

                    }

                    @Override public void doOnNext(Collection item) {
                        super.doOnNext(item);
                        collection = item;

                    }
                });

    }

    /**
     * Works like the collection fetch, but for a film by id.
     */
    private void fetchFilmAndRefresh() {

        filmSubscription = FilmApi.getFilmById(film_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<Film>(){
                    @Override public void doOnCompleted() {
                        super.doOnCompleted();
                        refreshFilmFragment();
                    }
                    @Override public void doOnError(Throwable e) {
                        super.doOnError(e);

                    }

                    @Override public void doOnNext(Film item) {
                        super.doOnNext(item);
                        film = item;

                    }
                });

    }

    @Override
    public void OnBackHistory() {
        finish();
    }

    @Override
    public void onEditClick(boolean isEdit) {

    }
}
