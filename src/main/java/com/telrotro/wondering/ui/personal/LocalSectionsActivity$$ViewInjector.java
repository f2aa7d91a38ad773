/*
 * Binds LocalSectionsActivity's recycler view, back wrapper, edit button and edit label through
 * ButterKnife's finder. Taps on the back wrapper go to onClick with the tapped view. reset nulls
 * all four fields.
 */
package com.telrotro.wondering.ui.personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class LocalSectionsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final LocalSectionsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.personal_local_recyclerview, "field 'personal_local_recyclerview'");
    target.personal_local_recyclerview = (RecyclerView) view;
    // The back wrapper is both stored in a field and given the click listener, so one lookup
    // serves both bindings named in the description.
    view = finder.findRequiredView(source, R.id.personal_local_back, "field 'personal_local_back' and method 'onClick'");
    target.personal_local_back = (RelativeLayout) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        // p0 is the tapped view, which onClick switches on before it finishes the activity.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.editbtn, "field 'editbtn'");
    target.editbtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = (TextView) view;
  }

  public static void reset(LocalSectionsActivity target) {
    target.personal_local_recyclerview = null;
    target.personal_local_back = null;
    target.editbtn = null;
    target.edit = null;
  }
}
