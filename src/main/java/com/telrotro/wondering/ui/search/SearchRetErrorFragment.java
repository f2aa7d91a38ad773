/*
 * Shows a "no results" screen for a section search. When a keyword was passed, it offers a button
 * that sends the keyword as a section recommendation. The keyword and error come from the fragment
 * arguments in onFragmentDataBind. A click sends the recommendation, and on completion the button
 * is swapped for a thanks message.
 */
package com.telrotro.wondering.ui.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.server.api3.SearchApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.util.SubscriberBase;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;

public class SearchRetErrorFragment extends BaseFragment {
  private String error;
  private String keyword;
  @InjectView(R.id.errThumbnails)
  ImageView err_thumbnails;
  @InjectView(R.id.btnRecommendWrapper)
  LinearLayout recommend_wrapper;
  @InjectView(R.id.showThanksWrapper)
  LinearLayout show_thanks_wrapper;
  @OnClick({R.id.btnSendRecommend, R.id.btnRecommendWrapper})
  public void sendRecommend(View v) {
    // A null or empty keyword sends nothing; the button is hidden in that case anyway.
    if (keyword != null && !keyword.equals("")) {
      SearchApi.sectionRecommend(keyword)
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new OnRecommendResult());
    }
  }
  @Override
  protected void onFragmentLayoutInit() {
    ButterKnife.inject(this, getFragmentViewRoot());
  }

  @Override
  protected void onFragmentDataBind() {
    // getArguments() must be non-null, so the fragment has to be created with an arguments bundle.
    error = getArguments().getString("error");
    keyword = getArguments().getString("keyword");
    // Both wrappers start hidden. Only the recommend button is shown back, and only when there is
    // a keyword; the thanks view appears only after a successful send.
    recommend_wrapper.setVisibility(View.GONE);
    show_thanks_wrapper.setVisibility(View.GONE);
    err_thumbnails.setImageResource(R.drawable.pic_search_noresult_section);
    if (!TextUtils.isEmpty(keyword)){
      recommend_wrapper.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    setContentView(R.layout.search_ret_err);
    return getFragmentViewRoot();
  }

  private class OnRecommendResult extends SubscriberBase<HashMap> {
    @Override
    public void doOnCompleted() {
      // After a successful send the button is hidden so the same keyword is not sent again from
      // this screen.
      recommend_wrapper.setVisibility(View.GONE);
      show_thanks_wrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public void doOnError(Throwable e) {
      e.printStackTrace();
    }

    @Override
    public void doOnNext(HashMap result) {
      Object data = result.get("data");
    }
  }
}
