/*
 * Binds Holder's image field to the view with id image inside source, failing with the quoted
 * description if it is absent; reset sets the field back to null.
 */
package com.telrotro.wondering.ui.square;

import android.view.View;

import butterknife.ButterKnife;

import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.telrotro.wondering.R;

public class SubjectActivityAdapter$Holder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, SubjectActivityAdapter.Holder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = (PorterShapeImageView) view;
    }

    public static void reset(SubjectActivityAdapter.Holder target) {
        target.image = null;
    }
}
