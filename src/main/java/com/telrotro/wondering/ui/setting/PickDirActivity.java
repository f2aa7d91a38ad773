package com.telrotro.wondering.ui.setting;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.widget.TitleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the storage volume the app keeps its folder on (AppConfig.getCurrentRoot()): the primary
 * external storage and any other mounted volume, each with its free space. The current one is
 * checked; a tap stores the chosen root under KEY_STORAGE_ROOT and closes the screen.
 */
public class PickDirActivity extends ActionBarBaseActivity implements TitleView.EventListener {

    /**
     * GlobalSettings key of the chosen storage root, a volume's absolute path.
     */
    public static final String KEY_STORAGE_ROOT = AppConfig.KEY_STORAGE_ROOT;

    private final List<String> mRoots = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_dir);
        getSupportActionBar().hide();

        TitleView titleView = new TitleView(this);
        titleView.setTitleName(getString(R.string.pick_dir_title));
        titleView.showEditBtn(false);
        titleView.setEventListener(this);
        ((FrameLayout) findViewById(R.id.title_placeholder)).addView(titleView.getViewRoot());

        mRoots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        // The app's own folder on each volume is <volume root>/Android/data/<package>/files.
        for (File dir : ContextCompat.getExternalFilesDirs(this, null)) {
            if (dir == null) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int end = path.indexOf("/Android/data/");
            String root = end > 0 ? path.substring(0, end) : path;
            if (!mRoots.contains(root)) {
                mRoots.add(root);
            }
        }

        List<String> labels = new ArrayList<String>();
        for (String root : mRoots) {
            labels.add(root + "\n" + getString(R.string.pick_dir_free_space,
                    Formatter.formatFileSize(this, new File(root).getUsableSpace())));
        }
        ListView listView = (ListView) findViewById(R.id.pick_dir_list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, labels));
        int current = mRoots.indexOf(AppConfig.getCurrentRoot());
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GlobalSettings.get().setStringSetting(KEY_STORAGE_ROOT, mRoots.get(position));
                finish();
            }
        });
    }

    @Override
    public void OnBackHistory() {
        finish();
    }

    @Override
    public void onEditClick(boolean isEdit) {
    }
}
