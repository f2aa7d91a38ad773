/*
 * Hosts the favorites screen: a custom title bar with an edit button, and a
 * MaterialFavoriteFragment that lists and deletes items. onCreate copies the request URL, title,
 * empty-list image and remove URL from the intent extras into the fragment's arguments. The
 * title's edit button toggles a delete state that shows the select-all and delete panel, and those
 * buttons forward to the fragment. The adapter reports selection changes back through check, so
 * the button labels and the delete color follow the list.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.widget.Page404;
import com.telrotro.wondering.widget.TitleView;

/**
 * 收藏页面
 */
public class SectionFavoritesActivity extends ActionBarBaseActivity implements TitleView.EventListener, MaterialFavoriteAdapter.EventListener{

    public static final String PAGE_TITLE           = "page_title";


    @InjectView(R.id.title_placeholder)
    FrameLayout mTitlePlaceholder;
    @InjectView(R.id.content_place_holder)
    FrameLayout mContentPlaceHolder;
    @InjectView(R.id.action_select_btn)
    TextView    mActionSelectBtn;
    @InjectView(R.id.action_delete_btn)
    TextView    mActionDeleteBtn;
    @InjectView(R.id.edit_action_panel)
    LinearLayout mEditActionPanel;


    public  static final String REQUEST_URL = "request_url";
    private String mRequestUrl              = "";

    /**
     * NO_DATA_PLACEHOLDER 当没有数据时, 占位符填充图
     */
    public  static final String NO_DATA_PLACEHOLDER = "placeholder";
    private int    mNoDataPlaceHolder               = Page404.PAGE_404_NOSECTION;

    public  static final String REMOVE_URL          = "remove_url";
    private String mRemoveUrl                       = "";

    MaterialFavoriteFragment favoriteFragment;
    TitleView                titleView;


    public  boolean isDeleteState;
    public  boolean isSelectedAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.section_favorite, true);
        ButterKnife.inject(this);

        // The system action bar is hidden in favor of the TitleView that is added to the title
        // placeholder below.
        getSupportActionBar().hide();
        titleView = new TitleView(this);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if (bundle.containsKey(REQUEST_URL))
                mRequestUrl = bundle.getString(REQUEST_URL);
        }

        if (bundle != null && bundle.containsKey(PAGE_TITLE))
            titleView.setTitleName(bundle.getString(PAGE_TITLE));
        else
            titleView.setTitleName(getString(R.string.material_favorite));

        // Without this extra, the default key PAGE_404_NOSECTION is looked up in Page404.page404s,
        // and the result is unboxed as the image resource passed to the fragment.
        if (bundle != null && bundle.containsKey(NO_DATA_PLACEHOLDER)){
            mNoDataPlaceHolder = bundle.getInt(NO_DATA_PLACEHOLDER);
        }else{
            mNoDataPlaceHolder = (Integer) Page404.page404s.get(mNoDataPlaceHolder);
        }

        if(bundle != null){
            if (bundle.containsKey(REMOVE_URL))
                mRemoveUrl = bundle.getString(REMOVE_URL);
        }





        titleView.setEventListener(this);
        titleView.showEditBtn(true);
        mTitlePlaceholder.addView(titleView.getViewRoot());

        // After recreation the fragment manager already holds the fragment, so it is reused rather
        // than adding a second copy. favoriteFragment must be set either way, because the click
        // handlers call it.
        if (savedInstanceState != null) {
            favoriteFragment = (MaterialFavoriteFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.content_place_holder);
            if (favoriteFragment != null) return;
        }
        favoriteFragment = new MaterialFavoriteFragment();
        Bundle mBundleArg = new Bundle();

        mBundleArg.putString(MaterialFavoriteFragment.REQUEST_URL, mRequestUrl);
        mBundleArg.putString(MaterialFavoriteFragment.REMOVE_URL, mRemoveUrl);
        mBundleArg.putInt(MaterialFavoriteFragment.NO_DATA_PLACEHOLDER, mNoDataPlaceHolder);
        favoriteFragment.setArguments(mBundleArg);
        // commitAllowingStateLoss lets the add proceed even if state was already saved, at the
        // cost of the transaction being lost on a later restore.
        getSupportFragmentManager().beginTransaction().add(R.id
                .content_place_holder, favoriteFragment).commitAllowingStateLoss();

    }

    @OnClick({R.id.action_select_btn, R.id.action_delete_btn})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.action_select_btn:

                // Each tap flips the select-all flag, and the label then offers the opposite
                // action.
                isSelectedAll = !isSelectedAll;
                if(isSelectedAll){
                    mActionSelectBtn.setText(getString(R.string.fav_remove_select));

                }else{
                    mActionSelectBtn.setText(getString(R.string.fav_select_all));
                }
                favoriteFragment.selectAll(isSelectedAll);



                break;
            case R.id.action_delete_btn:
                // The fragment deletes the adapter's selected ids and, on success, calls the
                // title's performEditClick.
                favoriteFragment.delete();
                break;
        }
    }
    @Override
    public void OnBackHistory() {
        finish();
    }

    @Override
    public void onEditClick(boolean isEdit) {

        // The isEdit argument is ignored; the activity keeps its own toggled state. The panel
        // appears only if the list has items. Leaving delete state resets select-all on both the
        // button and the adapter.
        isDeleteState = !isDeleteState;

        if(isDeleteState){
            if( favoriteFragment.mAdapter.getmList().size()>0 )
                mEditActionPanel.setVisibility(View.VISIBLE);
        }else{
            mEditActionPanel.setVisibility(View.GONE);
            isSelectedAll = false;
            mActionSelectBtn.setText(getString(R.string.fav_select_all));
            favoriteFragment.selectAll(false);
        }
        favoriteFragment.setEidtMode( isDeleteState);
    }

    @Override
    public void check(boolean isSelectAll, boolean isSelect) {

        // isSelect colors the delete button by whether anything is selected. isSelectAll keeps the
        // select-all label in step when the user ticks every item by hand.
        if(isSelect){
            mActionDeleteBtn.setTextColor(getResources().getColor(R.color.fav_del_select));
        }else{
            mActionDeleteBtn.setTextColor(getResources().getColor(R.color.fav_del_normal));
        }
        isSelectedAll = isSelectAll;
        if(isSelectedAll){
            mActionSelectBtn.setText(getString(R.string.fav_remove_select));

        }else{
            mActionSelectBtn.setText(getString(R.string.fav_select_all));
        }
    }
}
