/*
 * Shows stored search history in a ListView with an added header and a footer clear button, and
 * colours each occurrence of the current search key inside every entry. onFragmentLayoutInit
 * builds the list, adapter, header and footer, then onFragmentDataBind reads the mode from the
 * SearchActivity and loads entries with an empty key. getSearchHistory clears the list, remembers
 * the key and requests the first 20 entries, which OnFetchSearchHistory appends. Row deletes and
 * the clear dialog remove entries locally before asking the server to delete them, and a tap on an
 * entry passes its text to the EventListener.
 */
package com.telrotro.wondering.ui.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.SearchHistory;
import com.telrotro.wondering.dto.SearchHistoryWrapper;
import com.telrotro.wondering.server.Api2;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.util.SubscriberBase;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchHistorysFragment extends BaseFragment {
    private EventListener mEventListener;
    //搜索历史Api列表Adapter
    private SearchHistoryAdapter adapter;
    //自定义列表Header
    private LinearLayout mHeaderLayout;
    //自定义Footer
    private LinearLayout mFooterLayout;

    //历史数据数组
    private List<SearchHistory> mHistoryList;
    @InjectView(R.id.lvSearchHistory)
    ListView mListView;
    /**
     * Text coloured in each row; getSearchHistory(String) sets it before fetching, so the
     * colouring matches the query that loaded the rows.
     */
    private String mSearchKey = "";

    /**
     * History kind sent with every Api2 call; it stays 0 until onFragmentDataBind maps the
     * activity's mode to SearchHistory.TYPEHOME or TYPESECTION.
     */
    private int type = 0;

    public interface EventListener {
        /**
         * 点击历史记录
         * @param name 显示的名称
         */
        void OnHistoryItemClick(String name);
    }

    @Override
    protected void onFragmentLayoutInit() {
        ButterKnife.inject(this,getFragmentViewRoot());

        mHistoryList = new ArrayList<>();
        adapter = new SearchHistoryAdapter();

        // Inflating with a null parent means the header's and footer's root layout params are not
        // applied, and both are added before setAdapter, which older ListView versions require.
        mFooterLayout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.search_history_footer, null);
        mHeaderLayout = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.search_history_header, null);
        mListView.addFooterView(mFooterLayout);
        mListView.addHeaderView(mHeaderLayout);
        mListView.setAdapter(adapter);

        Button btn_clear_his = (Button)mFooterLayout.findViewById(R.id.btnClearHistory);
        btn_clear_his.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildClearNoticeDialog().show();
            }
        });


    }

    @Override
    protected void onFragmentDataBind() {
        // Casts the host to SearchActivity, so this fragment only works inside that activity; any
        // mode other than TYPEHOME is stored as TYPESECTION.
        type = ((SearchActivity)getActivity()).getType();
        if(type == SearchActivity.TYPEHOME) {
            type = SearchHistory.TYPEHOME;
        } else {
            type = SearchHistory.TYPESECTION;
        }
        getSearchHistory("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView(R.layout.search_history);
        return getFragmentViewRoot();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void appendSearchHistory(String name) {
        // Empty or null names are ignored; on completion the adapter is only redrawn and
        // mHistoryList is not changed, so the new entry does not show until the list is fetched
        // again, and errors are ignored.
        if(!TextUtils.isEmpty(name)) {
            Api2.Search()
                .appendSearchHistory(name, type)
                .subscribe(new SubscriberBase<Boolean>() {
                    @Override
                    public void doOnCompleted() {
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                    }
                });
        }
    }


    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener listener) {
        this.mEventListener = listener;
    }

    public class SearchHistoryAdapter extends BaseAdapter {


        /**
         * Keeps the row's two child views in the row's tag so recycled rows skip the id lookups.
         */
        class MyViewHolder {
            @InjectView(R.id.tvSearchHistoryName)
            TextView tv_search_his_name;

            @InjectView(R.id.btnDelSearchResult)
            ImageButton btn_del_search_ret;

            MyViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }

        @Override
        public int getCount() {
            return mHistoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHistoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mHistoryList.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // A new row is inflated only when ListView passes no recycled view; otherwise the
            // holder stored in its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.search_his_body_item, null);
                holder = new MyViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder)convertView.getTag();
            }
            final SearchHistory item = mHistoryList.get(position);
            //设置匹配后的字段颜色
            SpannableString str = new SpannableString(item.history_context);
            // Pattern.quote makes the key match literally, so characters such as . or * are not
            // regex syntax; every match gets its own colour span, e.g. key ab in cabab colours
            // ranges 1-3 and 3-5.
            Pattern pattern = Pattern.compile(Pattern.quote(mSearchKey));
            Matcher matcher = pattern.matcher(str);
            while (matcher.find()) {
                str.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.search_type_title_txt_color_selected)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


            holder.tv_search_his_name.setText(str);
            // The entry leaves the list and the screen at once, then the server delete is sent by
            // its text and type; a failure is ignored and the entry is not put back.
            holder.btn_del_search_ret.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHistoryList.remove(item);
                    adapter.notifyDataSetChanged();
                    Api2.Search()
                            .delSearchHistoryBy(item.history_context, type)
                            .subscribe(new SubscriberBase<Boolean>() {
                                @Override
                                public void doOnCompleted() {
                                }

                                @Override
                                public void doOnError(Throwable e) {
                                }
                            });

                }
            });
            // The listener is used without a null check, so setEventListener must be called before
            // any row can be tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getEventListener().OnHistoryItemClick(item.history_context);
                }
            });
            return convertView;
        }

    }




    /**
     * Clearing comes first so fetched rows replace the old ones, and the key is stored before the
     * fetch because getSearchHistory(int, int) reads mSearchKey.
     */
    public void getSearchHistory(String key){
        //清理数据
        mHistoryList.clear();
        adapter.notifyDataSetChanged();
        mSearchKey = key;
        // Always asks for the first page: cursor 0, up to 20 entries.
        getSearchHistory(0,20);
    }

    /**历史数据拿取数据
     *
     * @param cursor 独一无二Id
     * @param count   数量
     */
    private void getSearchHistory(int cursor,int count){
        // The API takes count before cursor, the reverse of this method's parameter order.
        Api2.Search()
                .getSearchHistory(mSearchKey, count, cursor, type)
                .subscribe(new OnFetchSearchHistory());
    }


    /**
     * Appends each delivered page to mHistoryList and redraws; a null wrapper or list is skipped,
     * and errors leave the list as it is.
     */
    private class OnFetchSearchHistory extends SubscriberBase<SearchHistoryWrapper> {

        @Override
        public void doOnCompleted() {
        }

        @Override
        public void doOnNext(SearchHistoryWrapper wrapper) {
            if (wrapper != null && wrapper.list != null) {
                mHistoryList.addAll(wrapper.list);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void doOnError(Throwable e) {
        }
    }

    /**
     * Only the positive button clears, first locally and then on the server for the current type
     * with errors ignored, while the negative button does nothing beyond the dialog's own
     * dismissal.
     */
    private AlertDialog buildClearNoticeDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        return builder.setTitle(getResources().getString(R.string.search_is_clear_his))
                .setPositiveButton(getResources().getString(R.string.search_clear_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                mHistoryList.clear();
                                adapter.notifyDataSetChanged();
                                Api2.Search()
                                        .clearSearchHistory(type)
                                        .subscribe(new SubscriberBase<Boolean>() {
                                            @Override
                                            public void doOnCompleted() {
                                            }

                                            @Override
                                            public void doOnError(Throwable e) {
                                            }
                                        });

                            }
                        }).setNegativeButton(getResources().getString(R.string.search_cancel_clear)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
    }
}
