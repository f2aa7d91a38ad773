/*
 * Binds the card's root layout, title text and image view from source into AlbumCard's fields, and
 * reset sets all three back to null.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class AlbumCard$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final AlbumCard target, Object source) {
        View view;
        // Each lookup fails with the quoted field name if the id is missing, and each cast
        // requires that view type in the layout.
        view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.rootView = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.albumName, "field 'albumName'");
        target.albumName = (TextView) view;
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = (SimpleDraweeView) view;
    }

    public static void reset(AlbumCard target) {
        target.rootView = null;
        target.albumName = null;
        target.image = null;
    }
}
