/*
 * Shows a list of audio entries read from a cursor that AudioDirectoryLoader delivers. onCreate
 * inflates the layout, injects the list view, starts loader 0 and attaches an adapter. When the
 * loader delivers a cursor, onLoadFinished rebuilds the shared directories list from the cursor
 * rows. The inner adapter reads that same list directly, so each notifyDataSetChanged call redraws
 * the rows from its current contents. Each row shows only the entry's display name.
 */
package com.telrotro.wondering.widget;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.util.AudioDirectoryLoader;

import java.util.ArrayList;
import java.util.List;

public class AudioPickerActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>{
    @InjectView(R.id.audios)
    ListView mAudios;
    /**
     * Shared state: onLoadFinished writes it, and every adapter method reads it, so the list must
     * not change without notifying the adapter.
     */
    private List<AudioDirectory> directories = new ArrayList<>();
    private AudioDirAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_picker);
        ButterKnife.inject(this);
        // Both the id and the args are ignored by onCreateLoader, which always builds an
        // AudioDirectoryLoader bound to this activity.
        getSupportLoaderManager().initLoader(0, null, this);
        adapter = new AudioDirAdapter();
        mAudios.setAdapter(adapter);
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AudioDirectoryLoader(this);
    }

    /**
     * Rebuilds the list from scratch each time a cursor arrives; a null cursor leaves the
     * previously shown rows untouched.
     */
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            // Clearing and notifying at once keeps the list view from asking for positions past
            // the new, smaller size.
            directories.clear();
            adapter.notifyDataSetChanged();
            // Rewinds to before the first row so the loop visits every row, even if this cursor
            // was read before.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the loader's projection
                // lacks the column.
                int audioId = data.getInt(data.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String name = data.getString(data.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                AudioDirectory audioDirectory = new AudioDirectory();
                if(!directories.contains(audioDirectory)){
                    audioDirectory.audioId = audioId;
                    audioDirectory.name = name;
                    audioDirectory.coverPath = path;
                    // MediaStore's DATE_ADDED is a count of seconds since the epoch, read here as
                    // a long.
                    audioDirectory.date = data.getLong(data.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                    directories.add(audioDirectory);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Holds one cursor row: the MediaStore id, the display name, the file path kept in coverPath,
     * and the date added.
     */
    public class AudioDirectory {
        public int audioId;
        public String coverPath;
        public String name;
        public long date;
    }

    /**
     * Has no data of its own; count, items, ids and text all come from the outer directories list.
     */
    public class AudioDirAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return directories.size();
        }

        @Override
        public Object getItem(int position) {
            return directories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The MediaStore row id doubles as the adapter item id.
            return directories.get(position).audioId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Uses the platform's one-TextView row layout, which the cast below relies on;
                // recycled rows are reused and only their text is replaced.
                convertView = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            ((TextView) convertView).setText(directories.get(position).name);
            return convertView;
        }
    }
}
