/*
 * A three-tab search scope selector (all, course, user) built from an inflated layout. The
 * constructor inflates the layout and has ButterKnife bind the fields and click handlers. A click
 * on a tab's wrapper or label runs `changeState`, which first resets all tabs to their normal
 * look, then highlights one tab and shows its underline. It then reports "all", "course" or "user"
 * to the listener and stores that value as the current range. `setCurSearchRange` takes the same
 * path from code. `changeState` calls the listener without a null check, so `setEventListener`
 * must be called before any click or range change.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;

public class SearchButtonGroup {
	/**
	 * These nine fields are assigned by the generated injector during `ButterKnife.inject` in the
	 * constructor.
	 */
	@InjectView(R.id.searchAllWrapper)
	RelativeLayout search_all_wrapper;
	@InjectView(R.id.searchCourseWrapper)
	RelativeLayout search_course_wrapper;
	@InjectView(R.id.searchUserWrapper)
	RelativeLayout search_user_wrapper;

	@InjectView(R.id.btnSearchAll)
	TextView btn_search_all;
	@InjectView(R.id.btnSearchCourse)
	TextView btn_search_course;
	@InjectView(R.id.btnSearchUser)
	TextView btn_search_user;

	@InjectView(R.id.bottomLineWrapperAll)
	ImageView bottom_line_all;
	@InjectView(R.id.bottomLineWrapperCourse)
	ImageView bottom_line_course;
	@InjectView(R.id.bottomLineWrapperUser)
	ImageView bottom_line_user;

	private Context context;
	private View view_root;

	/**
	 * Receives the newly chosen scope as one of the strings "all", "course" or "user".
	 */
	public interface EventListener {
		void onButtonStateChange(String which);
	}

	/**
	 * Each tab is listed twice, wrapper and label, so a tap on either selects the same tab.
	 */
	@OnClick({R.id.searchAllWrapper
			, R.id.btnSearchAll
			, R.id.searchUserWrapper
			, R.id.btnSearchUser
			, R.id.searchCourseWrapper
			, R.id.btnSearchCourse
	})
	public void changeState(View v) {
		// Every tab is reset before one is highlighted, which keeps exactly one tab selected after
		// each call.
		btn_search_all.setTextColor(context.getResources().getColor(R.color.search_type_title_txt_color_nor));
		btn_search_course.setTextColor(context.getResources().getColor(R.color.search_type_title_txt_color_nor));
		btn_search_user.setTextColor(context.getResources().getColor(R.color.search_type_title_txt_color_nor));

		Drawable btn_normal = context.getResources().getDrawable(R.drawable.btn_searchresult_tabbar_all_normal);
		// `setCompoundDrawables` uses the drawable's bounds as they are, so the bounds are set to
		// the minimum size first or the icon would not show.
		btn_normal.setBounds(0, 0, btn_normal.getMinimumWidth(), btn_normal.getMinimumHeight());
		btn_search_all.setCompoundDrawables(btn_normal, null, null, null);

		btn_normal = context.getResources().getDrawable(R.drawable.btn_searchresult_tabbar_course_normal);
		btn_normal.setBounds(0, 0, btn_normal.getMinimumWidth(), btn_normal.getMinimumHeight());
		btn_search_course.setCompoundDrawables(btn_normal, null, null, null);

		btn_normal = context.getResources().getDrawable(R.drawable.btn_searchresult_tabbar_users_normal);
		btn_normal.setBounds(0, 0, btn_normal.getMinimumWidth(), btn_normal.getMinimumHeight());
		btn_search_user.setCompoundDrawables(btn_normal, null, null, null);

		bottom_line_all.setVisibility(View.GONE);
		bottom_line_course.setVisibility(View.GONE);
		bottom_line_user.setVisibility(View.GONE);

		// Only course and user ids are matched; any other id, including the All wrapper and label,
		// takes the default branch and selects "all".
		switch (v.getId()) {
			case R.id.btnSearchCourse:
			case R.id.searchCourseWrapper:
				btn_search_course.setTextColor(context.getResources().getColor(R.color.search_type_title_txt_color_selected));

				btn_normal = context.getResources().getDrawable(R.drawable.btn_searchresult_tabbar_course_selected);
				btn_normal.setBounds(0, 0, btn_normal.getMinimumWidth(), btn_normal.getMinimumHeight());
				btn_search_course.setCompoundDrawables(btn_normal, null, null, null);
				bottom_line_course.setVisibility(View.VISIBLE);
				// The listener runs before `current_range` is updated, so `getCurSearchRange`
				// called inside the callback still returns the previous range.
				getEventListener().onButtonStateChange("course");
				current_range="course";
				break;
			case R.id.btnSearchUser:
			case R.id.searchUserWrapper:
				btn_search_user.setTextColor(context.getResources().getColor(R.color.search_type_title_txt_color_selected));

				btn_normal = context.getResources().getDrawable(R.drawable.btn_searchresult_tabbar_users_selected);
				btn_normal.setBounds(0, 0, btn_normal.getMinimumWidth(), btn_normal.getMinimumHeight());
				btn_search_user.setCompoundDrawables(btn_normal, null, null, null);
				bottom_line_user.setVisibility(View.VISIBLE);
				getEventListener().onButtonStateChange("user");
				current_range="user";
				break;
			default:
				btn_search_all.setTextColor(context.getResources().getColor(R.color.search_type_title_txt_color_selected));

				btn_normal = context.getResources().getDrawable(R.drawable.btn_searchresult_tabbar_all_selected);
				btn_normal.setBounds(0, 0, btn_normal.getMinimumWidth(), btn_normal.getMinimumHeight());
				btn_search_all.setCompoundDrawables(btn_normal, null, null, null);
				bottom_line_all.setVisibility(View.VISIBLE);
				getEventListener().onButtonStateChange("all");
				current_range="all";
				break;
		}
	}

	/**
	 * Returns the inflated layout root, which has no parent; the caller must add it to a view
	 * hierarchy.
	 */
	public View getViewRoot() {
		return view_root;
	}

	private EventListener eventListener;

	public EventListener getEventListener() {
		return eventListener;
	}

	public void setEventListener(EventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * Sets the range to "all" without calling `changeState`, so until the first click or
	 * `setCurSearchRange` the tabs look as the layout XML defines them.
	 */
	public SearchButtonGroup(Context context) {
		this.context = context;
		this.current_range = "all";
		view_root = LayoutInflater.from(context).inflate(R.layout.search_button_group, null);
		// Must follow the inflate, since binding looks the views up inside `view_root`.
		ButterKnife.inject(this, view_root);
	}

	private String current_range;

	public String getCurSearchRange() {
		return current_range;
	}

	/**
	 * `range` must not be null, because `equals` is called on it. It passes the tab's label view
	 * so the switch in `changeState` matches its id. Example: "foo" is stored, then the default
	 * branch overwrites it with "all" and notifies the listener with "all".
	 */
	public void setCurSearchRange(String range) {
		current_range = range;
		if(range.equals("user"))
			changeState(btn_search_user);
		else if(range.equals("course"))
			changeState(btn_search_course);
		else
			changeState(btn_search_all);
	}
}
