/*
 * Draws a header for either a film or a collection, with the kind fixed by the type passed to the
 * constructor. The constructor inflates the matching layout and wraps it in a holder whose fields
 * ButterKnife fills. Each setData overload acts only when type matches it, fills the holder and
 * attaches a show-more listener. That listener flips the shared isCollapsed flag. The collection
 * path then asks setCollectionIntro to re-measure the intro after the next layout pass and cut it
 * to three lines while collapsed.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.commom.Collection;
import com.telrotro.wondering.dto.commom.Film;
import com.telrotro.wondering.parser.GsonHelper;

public class SectionHeadView extends RelativeLayout {

	/**
	 * Starts true, so the first click on show-more expands the text. One flag serves whichever
	 * listener this view's type installs.
	 */
	private boolean isCollapsed=true;

	public static final int FILMTYPE=0;

	public static final int COLLECTIONTYPE=1;

	private int type;

	private ViewHolder viewHolder;

	private View rootView;

	private Context mContext;

	public SectionHeadView(Context context, int type) {

		this(context, null, type);

	}

	/**
	 * If type is neither FILMTYPE nor COLLECTIONTYPE, nothing is inflated and viewHolder stays
	 * null. Both setData overloads then do nothing. The layout is attached to this view itself.
	 */
	public SectionHeadView(Context context, AttributeSet attrs, int type) {
		super(context, attrs);
		this.type = type;
		this.mContext=context;

		if (type == FILMTYPE) {

			 rootView = LayoutInflater.from(context).inflate(R.layout.section_head_film, this, true);
			viewHolder = new FilmViewHolder(rootView);
		}

		if (type == COLLECTIONTYPE) {

			rootView = LayoutInflater.from(context).inflate(R.layout.section_head_collection, this, true);
			viewHolder = new CollectionViewHolder(rootView);

		}

	}


	/**
	 * Ignored unless the view was built with FILMTYPE, since only then is viewHolder a
	 * FilmViewHolder.
	 */
	public void setData(@NonNull Film film) {

		if (type == FILMTYPE) {

			int margin = mContext.getResources().getDimensionPixelSize(R.dimen.course_default_margin);
			// With a 1080 px screen and a 30 px margin, width is (1080 - 30) / 3 = 350. The image
			// gets 320 px wide and 320 / 210 * 304 = 463 px high.
			int width = (DisplayAdapter.getWidthPixels() - margin) / 3;
			// keep the 210x304 aspect ratio of the thumbnail
			int height = (int) (((float) (width - margin) / 210.0) * 304.0);
			String imgUrl = GsonHelper.getAsString(film.thumbnail, "210x304");
			final FilmViewHolder holder = (FilmViewHolder) viewHolder;
			holder.mCourseImage.getLayoutParams().width = width - margin;
			holder.mCourseImage.getLayoutParams().height = height;
			holder.mCourseImage.setImageURI(Uri.parse(imgUrl));

			Film.Intro intro = film.intro;

			// With no intro, the text fields stay empty and show-more gets no listener.
			if (intro != null) {

				holder.mType.setText(Html.fromHtml(String.format(mContext.getString(R.string.movie_type), intro.type)));
				holder.mActor.setText(Html.fromHtml(String.format(mContext.getString(R.string.actor),intro.actor)));
				holder.mDirector.setText(Html.fromHtml(String.format(mContext.getString(R.string.director),intro.director)));
				holder.mScoreDouban.setText(Html.fromHtml(String.format(mContext.getString(R.string.score_douban),intro.douban_score)));
				holder.mScoreImdb.setText(Html.fromHtml(String.format(mContext.getString(R.string.score_imdb),intro.imdb_score)));

				// Switches the actor line between a single line and full wrapping. requestLayout
				// is called so the changed height is measured again.
				holder.mShowMore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if(isCollapsed){
							holder.mActor.setSingleLine(false);
							holder.mActor.requestLayout();
							holder.mActor.invalidate();
							holder.mShowMore.setText(mContext.getString(R.string.pack_up));
							isCollapsed=false;
						}else{
							holder.mActor.setSingleLine(true);
							holder.mActor.requestLayout();
							holder.mActor.invalidate();
							holder.mShowMore.setText(mContext.getString(R.string.show_more));
							isCollapsed=true;
						}

					}
				});

			}


		}

	}


	/**
	 * Ignored unless the view was built with COLLECTIONTYPE. The first call passes Initial as
	 * true, so a short intro hides the show-more text.
	 */
	public void setData(@NonNull final Collection collection) {

		if (type == COLLECTIONTYPE) {

			final CollectionViewHolder holder = (CollectionViewHolder) viewHolder;
			String imgUrl = GsonHelper.getAsString(collection.thumbnail, "150x150");
			holder.mImage.setImageURI(Uri.parse(imgUrl));
			setCollectionIntro(collection, holder,true);

			holder.mShowMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Acts only when setCollectionIntro found more than three lines; otherwise the
					// click is ignored.
					if (holder.mShowMoreText.getVisibility() == VISIBLE) {

						if(isCollapsed){

							holder.mDesText.requestLayout();
							holder.mDesText.invalidate();
							isCollapsed=false;
							holder.mShowMoreText.setText(mContext.getString(R.string.pack_up));

						}else{

							holder.mDesText.requestLayout();
							holder.mDesText.invalidate();
							isCollapsed=true;
							holder.mShowMoreText.setText(mContext.getString(R.string.show_more));


						}

						// Resets the full intro and measures again. With isCollapsed true it is
						// cut back to three lines, and with Initial false show-more stays visible.
						setCollectionIntro(collection,holder,false);
					}
				}
			});

		}

	}

	/**
	 *
	 * @param collection  原始文本
	 * @param holder 视图类，包含了展开与隐藏控件
	 * @param Initial  用于区分控件初始化与点击事件之后重新赋值的情况，因为这两种情况，文本都要显示截取后的，但是控件的显示还是略有不同的，所以变量Initial用于区分两者对于控件的显示
	 */
	private void setCollectionIntro(@NonNull Collection collection, final CollectionViewHolder holder,final boolean Initial) {

		// The full intro is set first so the line count is measured on the whole text, not on an
		// earlier cut-down copy.
		holder.mDesText.setText(collection.intro);

		ViewTreeObserver vto = holder.mDesText.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				ViewTreeObserver obs = holder.mDesText.getViewTreeObserver();
				// Removed at once so each call measures only once. The setText below would
				// otherwise trigger another layout and run this again.
				obs.removeGlobalOnLayoutListener(this);
				int lineCount = holder.mDesText.getLineCount();

				if(lineCount>3){

					holder.mShowMoreText.setVisibility(VISIBLE);
					//如果此时是收起状态，只显示截取后的前三行
					if(isCollapsed){

						// getLineEnd(2) is the offset just past the third line. If it is 120, the
						// first 117 characters are kept and "..." is appended, giving 120
						// characters again.
						int lineEndIndex = holder.mDesText.getLayout().getLineEnd(2);
						String text = holder.mDesText.getText().subSequence(0, lineEndIndex - 3) + "...";
						holder.mDesText.setText(text);
					}

				}else{
					//如果是在控件初始化的时候，就是第一次进入，是收起状态，但是行数又不足三行，就需要隐藏控件
					if(Initial) {

						holder.mShowMoreText.setVisibility(View.GONE);

					}

				}

			}
		});



	}

	/**
	 * The shared base lets the constructor keep either holder in one field. ButterKnife.inject
	 * fills the annotated fields of the concrete subclass from the inflated view.
	 */
	static class ViewHolder {

		public ViewHolder(View view) {

			ButterKnife.inject(this, view);

		}

	}


	static class FilmViewHolder extends ViewHolder {


		@InjectView(R.id.image)
		SimpleDraweeView mCourseImage;

		@InjectView(R.id.type)
		TextView mType;

		@InjectView(R.id.director)
		TextView mDirector;

		@InjectView(R.id.actor)
		TextView mActor;

		@InjectView(R.id.score_douban)
		TextView mScoreDouban;

		@InjectView(R.id.score_imdb)
		TextView mScoreImdb;

		@InjectView(R.id.des_panel)
		LinearLayout mDesPanel;

		@InjectView(R.id.show_more)
		TextView mShowMore;

		public FilmViewHolder(View view) {

			super(view);

		}

	}


	/**
	 * mShowMore is the clickable container, and mShowMoreText is the label whose visibility
	 * setCollectionIntro controls.
	 */
	static class CollectionViewHolder extends ViewHolder {

		@InjectView(R.id.image)
		SimpleDraweeView mImage;

		@InjectView(R.id.des_text)
		TextView mDesText;

		@InjectView(R.id.des_panel)
		LinearLayout mDesPanel;

		@InjectView(R.id.show_more)
		LinearLayout mShowMore;

		@InjectView(R.id.show_more_text)
		TextView mShowMoreText;

		public CollectionViewHolder(View view) {

			super(view);

		}

	}

}
