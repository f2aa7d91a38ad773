/*
 * Binds the three views of a film list row onto the FilmAdapter.ViewHolder fields and clears them
 * again. inject finds each view by id through the finder and casts it to the field's type, and
 * reset sets those same fields back to null.
 */
package com.telrotro.wondering.ui.course;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class FilmAdapter$ViewHolder$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final FilmAdapter.ViewHolder target, Object source)
    {
        View view;
        // The description string names the target field, so a layout without this id gives an
        // error that says which field could not be bound.
        view = finder.findRequiredView(source, R.id.image, "field 'mCourseImage'");
        target.mCourseImage = (SimpleDraweeView) view;

        view = finder.findRequiredView(source, R.id.name, "field 'mCourseName'");
        target.mCourseName = (TextView) view;

        view = finder.findRequiredView(source, R.id.rootView, "field 'mRootView'");
        target.mRootView = (LinearLayout) view;

    }

    public static void reset(FilmAdapter.ViewHolder target)
    {
        target.mCourseImage = null;
        target.mCourseName = null;
        target.mRootView = null;
    }
}
