/*
 * Shows the followed users of the id stored in the auth info as a searchable list indexed by
 * letter, lets the user tick up to invite_max_count of them, and posts the chosen user ids as an
 * invite for the message named in the intent. onCreate reads the intent extras and calls
 * initViews, which wires the controls and starts getFollowList. getFollowList pages through the
 * follow list 50 users at a time; once a page comes back empty, it posts a message to the handler,
 * which turns the collected users into sorted SortModel rows and builds the list adapter. Row
 * clicks and avatar clicks both edit selectMap and the models' selected flags, then call
 * changeSelect to refresh the confirm button and rebuild the avatar strip.
 */
package com.telrotro.wondering.ui.sns;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.user.UserInfoWrapper;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.parser.CharacterParser;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api2;
import com.telrotro.wondering.server.api3.UserApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.SortAdapter;
import com.telrotro.wondering.ui.SortModel;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.SideBar;
import com.squareup.picasso.PicassoEx;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 好友列表
 */
public class FriendInviteActivity extends ActionBarBaseActivity {
    /**
     * Intent extra key for the invite type, read with a default of 0; a 0 logs no event, but it is
     * still sent to the server as the type.
     */
    public static final String FRIEND_INVITE_TYPE = "invite_type";

    /**
     * Intent extra key for the text shown in the title view; if the extra is absent, the title is
     * left empty.
     */
    public static final String PAGE_TITLE = "page_title";

    /**
     * 邀请好友配音
     */
    public static final int FRIEND_INVITE_DUB = 1;

    /**
     * 评论@好友配音
     */
    public static final int FRIEND_INVITE_COMMENT = 2;

    /**
     * Upper bound on selectMap's size; once it is reached, the row click refuses to tick another
     * user and shows a toast instead.
     */
    public int invite_max_count = 10;

    private Button mButton;

    private EditText mClearEditText;       //搜索框
    private ListView sortListView;

    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    /**
     * All rows after loading; null until the handler has run, which filterData checks. The
     * filtered list holds these same SortModel objects, so a model's selected flag is the same
     * whichever list it is read from.
     */
    public List<SortModel> SourceDateList;  //相关用户的list
    private SortAdapter adapter;    //listview的adapter
    private SideBar sideBar;
    private TextView dialog;

    /**
     * Sender and message ids from the intent; 0 means the extra was absent, and the confirm button
     * then posts nothing.
     */
    private int user_id;
    private int msg_id;

    private int mFriendInviteType;

    private GridView mGridView;

    /**
     * Users gathered across every page; the handler turns them into rows and then empties this
     * list.
     */
    List<UserInfo> allFollowedUsersList = new ArrayList<UserInfo>();

    /**
     * Users from the current page only; after each page completes, getFollowList checks whether
     * this is empty to decide whether to request another page.
     */
    List<UserInfo> followedUsersList = new ArrayList<UserInfo>();

    /**
     * Maps each ticked user id to the checkbox ticked for it. The reference is weak so the map
     * does not keep list rows alive, and it may read back as null, which the avatar click allows
     * for. The map's size drives the button label, the grid width and the max-count check, and its
     * keys are the ids that get sent.
     */
    public HashMap<Long, WeakReference<CheckBox>> selectMap = new HashMap<Long, WeakReference<CheckBox>>();

    /**
     * Built while the activity is created, so handleMessage runs on that thread; message 1 means
     * every page of the follow list has arrived.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                followedUsersList.clear();
                // Builds rows from all gathered users, then clears the raw list, which is no
                // longer needed.
                SourceDateList = filledData(allFollowedUsersList);
                allFollowedUsersList.clear();
                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                // A new adapter is made here, and filterData returns early while adapter is null,
                // so filtering only takes effect from this point.
                adapter = new SortAdapter(context, SourceDateList);
                sortListView.setAdapter(adapter);
                mProgressBar.setVisibility(View.GONE);

                // The side bar is wired only now, because looking up a letter's position needs the
                // adapter.
                sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        //该字母首次出现的位置
                        int position = adapter.getPositionForSection(s.charAt(0));
                        // -1 means no row starts with the touched letter, so the list stays where
                        // it is.
                        if (position != -1) {
                            sortListView.setSelection(position);
                        }
                        // Hides the soft keyboard that the search box may have opened.
                        InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        manager.hideSoftInputFromWindow(FriendInviteActivity.this.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
            }
        }

        ;
    };

    private ProgressBar mProgressBar;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_invite);
        getSupportActionBar().hide();

        user_id = getIntent().getIntExtra("user_id", 0);
        msg_id = getIntent().getIntExtra("msg_id", 0);
        mFriendInviteType = getIntent().getIntExtra(FRIEND_INVITE_TYPE, 0);

        context = this;

        String title = getIntent().getStringExtra(PAGE_TITLE);
        final TextView mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(title);

        initViews();
    }


    private void initViews() {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        mButton = (Button) findViewById(R.id.confirm_button);
        mGridView = (GridView) findViewById(R.id.photo_gridView);

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sideBar.setTextView(dialog);

        // Starts disabled with the banned background; changeSelect enables it once selectMap has
        // an entry.
        mButton.setBackgroundResource(R.drawable.btn_invite_friend_bg_ban);
        mButton.setEnabled(false);

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs an analytics event for the invite type; any other type logs nothing, but
                // the send below still happens.
                if (mFriendInviteType == FRIEND_INVITE_DUB) {
                    AppEvent.onEvent("confirm_invitedub_dubshow");
                } else if (mFriendInviteType == FRIEND_INVITE_COMMENT) {
                    AppEvent.onEvent("confirm_invitedub_comment_dubshow");
                }

                // Nothing is sent and no feedback is shown unless some user is ticked and both ids
                // came from the intent.
                if (selectMap.size() > 0 && user_id != 0 && msg_id != 0) {
                    final ProgressDialog progressDialog = new ProgressDialog(
                            context
                    );

                    progressDialog.setMessage(getString(R.string.invite_progress_text));
                    // The user cannot dismiss the dialog, so it stays up until onError or onNext
                    // closes it.
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                    String friendIDs = "";
                    int count = 0;
                    // Joins the keys with commas and leaves none after the last one by comparing a
                    // running count with the size; keys 7, 9 and 12 give "7,9,12", in HashMap
                    // iteration order.
                    Iterator<Map.Entry<Long, WeakReference<CheckBox>>> iter = selectMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        count++;
                        Map.Entry<Long, WeakReference<CheckBox>> entry = iter.next();
                        Long key = entry.getKey();
                        if (count < selectMap.size()) {
                            friendIDs = friendIDs + key + ",";
                        } else {
                            friendIDs = friendIDs + key;
                        }
                    }

                    Api2.Mfs().postFriendInviteData(user_id, msg_id, friendIDs, mFriendInviteType)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onCompleted() {
                            // The activity closes only on completion; after onError it stays open
                            // with the selection kept.
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            progressDialog.dismiss();
                            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            progressDialog.dismiss();
                            // A false result is reported with the network error text, the same
                            // text used when the follow list fails to load.
                            if (aBoolean == true) {
                                Toast.makeText(context, getString(R.string.invite_friend_success),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, getString(R.string.invite_network_error),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

        findViewById(R.id.back_btn_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sortListView.setOnItemClickListener(new OnListViewClickListener());

        // Starts loading at offset 0; the progress bar stays visible until the handler or onError
        // hides it.
        getFollowList(Personalization.get().getUserAuthInfo().getId(), 0);

        //根据输入框输入值的改变来过滤搜索
        mClearEditText = (EditText) findViewById(R.id.filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke; before the rows exist, this returns without effect.
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<UserInfo> userInfoList) {
        // Converts each user into an unselected row carrying its name, id and photo, plus a sort
        // letter: the uppercased first character of the name's pinyin when it is A to Z, otherwise
        // "#".
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < userInfoList.size(); i++) {
            // An empty name becomes one space, changing the UserInfo itself, so the name passed to
            // the parser is never empty.
            if (userInfoList.get(i).getName().equals("")) {
                userInfoList.get(i).setName(" ");
            }
            SortModel sortModel = new SortModel();
            sortModel.setName(userInfoList.get(i).getName());
            sortModel.setUser_id(userInfoList.get(i).getId());
            sortModel.photo = userInfoList.get(i).photo;
            sortModel.setSelected(false);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(userInfoList.get(i).getName());
            // For example, a pinyin of "zhang" gives "Z", while one starting with "9" fails the
            // A-Z test below and becomes "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;
    }

    private void getFollowList(final int userId, final int next) {
        // Requests 50 followed users starting at offset next, passing the user id as both ids;
        // results are delivered on the main thread.
        UserApi.getFriendList(userId, userId, 50, next, "focus")
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<UserInfoWrapper>() {
            @Override
            public void onCompleted() {
                try {
                    // Paging stops only on an empty page, so one extra request is always made. If
                    // the server returns 50, 50 and 20 users for offsets 0, 50 and 100, offset 150
                    // is also asked for, and its empty reply posts message 1.
                    if (followedUsersList.size() != 0) {
                        // Cleared so that only the next page's count decides whether to continue.
                        followedUsersList.clear();
                        getFollowList(userId, next + 50);
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // On failure the spinner is hidden and no list is built.
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.invite_network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(UserInfoWrapper userInfoWrapper) {
                // Each page goes into both lists: one for the continue test and one to keep.
                followedUsersList.addAll(userInfoWrapper.list);
                allFollowedUsersList.addAll(userInfoWrapper.list);
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Typing before the handler has built the rows does nothing.
        if (SourceDateList == null || adapter == null) {
            return;
        }
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // An empty filter shows the full list again; it is the same list object, which the sort
        // below reorders in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // Matches when the name contains the filter, ignoring case, or when the name's
                // pinyin starts with it; the filter "li" matches "Alice" through the first test.
                if (name.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1 || characterParser.getSelling(name).toLowerCase().startsWith(filterStr.toString().toLowerCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    class OnListViewClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The adapter is read from the view, and i indexes whatever list it currently shows,
            // which may be the filtered one.
            SortAdapter adapter = (SortAdapter) adapterView.getAdapter();
            SortModel sortModel = (SortModel) adapter.getItem(i);
            CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.checkBox);
            // Tapping a ticked row always unticks it; tapping an unticked row ticks it only while
            // fewer than invite_max_count users are chosen.
            if (sortModel.isSelected()) {

                mCheckBox.setChecked(false);
                adapter.setSelect(i, false, sortModel.getUser_id());
                // Removes the same key that ticking put in: the adapter's id for row i.
                selectMap.remove(Long.valueOf(adapter.getUserId(i)));

            } else {
                if (selectMap.size() < invite_max_count) {
                    mCheckBox.setChecked(true);
                    adapter.setSelect(i, true, sortModel.getUser_id());
                    selectMap.put(adapter.getUserId(i), new WeakReference<CheckBox>(mCheckBox));
                } else {
                    ToastUtils.show(getString(R.string.invite_max_limit_alert), Toast.LENGTH_SHORT);
                }
            }
            // Runs after every tap, including a refused one, so the label and avatar strip match
            // selectMap.
            changeSelect(SourceDateList);

            InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(FriendInviteActivity.this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void changeSelect(List<SortModel> sortModels) {
        // The label shows the count; 3 selections give the invite text followed by "(3)".
        mButton.setText(getString(R.string.invite_button_text) + "(" + selectMap.size() + ")");

        if (selectMap.size() == 0) {
            mButton.setBackgroundResource(R.drawable.btn_invite_friend_bg_ban);
            mButton.setEnabled(false);
        } else {
            mButton.setBackgroundResource(R.drawable.btn_invite_friend_bg);
            mButton.setEnabled(true);
        }

        // The avatar strip is rebuilt from the selected models in SourceDateList, not from
        // selectMap.
        mGridView.setAdapter(new GridAdapter(SourceDateList));
        // Sizes the grid to one column per selection; 3 selections give a width of 294 pixels and
        // 3 columns of 90 pixels with 6 pixels between them.
        mGridView.setLayoutParams(new LinearLayout.LayoutParams(selectMap.size() * 98, LinearLayout.LayoutParams.WRAP_CONTENT));
        mGridView.setColumnWidth(90);
        mGridView.setHorizontalSpacing(6);
        mGridView.setStretchMode(GridView.NO_STRETCH);
        mGridView.setNumColumns(selectMap.size());
    }

    /**
     * Adapter for the strip of selected users' avatars; it works on its own copy of the selected
     * models.
     */
    class GridAdapter extends BaseAdapter {

        private List<SortModel> list;

        private CircleImageView imageView;

        /**
         * Keeps only the models whose selected flag is set, in the order of the given list; a
         * later change of selection needs a new adapter, which changeSelect makes.
         */
        public GridAdapter(List<SortModel> list) {

            this.list = new ArrayList<SortModel>();
            for (int i=0; i<list.size(); i++) {
                if (list.get(i).isSelected()) {
                    this.list.add(list.get(i));
                }
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The user id doubles as the item id, which the avatar click uses to find both the map
            // entry and the source row.
            return list.get(i).getUser_id();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Recycled views are reused; the image view and its click listener are bound afresh
            // for each position.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.friends_invite_photo_item, null);
            }
            imageView = (CircleImageView) view.findViewById(R.id.user_photo_small);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping an avatar clears the selection in the source list, unchecks the
                    // row checkbox, removes the map entry, rebinds the rows (a recycled checkbox
                    // shows its own user again) and rebuilds the grid.
                    list.get(position).setSelected(false);
                    WeakReference<CheckBox> checkBoxRef = selectMap.get(getItemId(position));
                    CheckBox checkBox = checkBoxRef == null ? null : checkBoxRef.get();
                    if (checkBox != null) {
                        checkBox.setChecked(false);
                    }
                    for (int i = 0; i < SourceDateList.size(); i++) {
                        if (getItemId(position) == SourceDateList.get(i).getUser_id()) {
                            SourceDateList.get(i).setSelected(false);
                        }
                    }
                    selectMap.remove(Long.valueOf(getItemId(position)));
                    adapter.notifyDataSetChanged();
                    changeSelect(SourceDateList);
                }
            });
            // Loads the image from the string GsonHelper returns for the "50x50" key of the photo
            // data, showing the placeholder while loading and on failure.
            PicassoEx.with(context).load(GsonHelper.getAsString(list.get(position).photo,"50x50"))
                    .placeholder(R.drawable.pic_avatar_placeholder)
                    .error(R.drawable.pic_avatar_placeholder)
                    .into(imageView);
            return view;
        }
    }

    /**
     * Records a selection directly; unlike the row click, it does not check invite_max_count or
     * refresh the button and grid, so a caller needs changeSelect for those.
     */
    public void putInviteData(long user_id, CheckBox checkBox) {
        selectMap.put(user_id, new WeakReference<CheckBox>(checkBox));
    }


    /**
     * Orders rows by sort letter only: "@" before all others, "#" after all others, and letters in
     * alphabetical order. Rows with the same letter compare equal, and since Collections.sort is
     * stable they keep their incoming order.
     */
    public class PinyinComparator implements Comparator<SortModel> {

        public int compare(SortModel o1, SortModel o2) {
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o1.getSortLetters().equals("@")
                    || o2.getSortLetters().equals("#")) {
                // For example, "@" against "A", or "B" against "#", returns -1.
                return -1;
            } else if (o1.getSortLetters().equals("#")
                    || o2.getSortLetters().equals("@")) {
                // For example, "#" against "B" returns 1, which is why "#" rows end up last.
                return 1;
            } else {
                // Both are plain letters at this point; "A" against "C" gives a negative value.
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }

    }
}
