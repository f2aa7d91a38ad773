/*
 * Copies the view with id audios from the source into the activity's mAudios field, and reset sets
 * that field back to null.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class AudioPickerActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.AudioPickerActivity target, Object source) {
    View view;
    // findRequiredView throws when the view is absent, and the quoted field name goes into that
    // error.
    view = finder.findRequiredView(source, R.id.audios, "field 'mAudios'");
    target.mAudios = (ListView) view;
  }

  public static void reset(com.telrotro.wondering.widget.AudioPickerActivity target) {
    target.mAudios = null;
  }
}
