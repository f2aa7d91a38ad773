/*
 * Debug screen for switching the API host: onCreate fills a spinner with fixed host URLs,
 * preselects the one equal to AppConfig's current host, and writes any different choice back
 * through AppConfig.setApiHost with a debug toast; tapping the return view finishes the screen.
 */
package com.telrotro.wondering.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.util.ToastUtils;

public class DebugOptionActivity extends ActionBarBaseActivity implements View.OnClickListener {

    @InjectView(R.id.setting_return_view)
    FrameLayout mSettingReturnView;
    @InjectView(R.id.host_select)
    Spinner mHostSelect;
    @InjectView(R.id.host_text)
    EditText hostText;

    @OnClick({R.id.setting_return_view})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_return_view:
                finish();
                break;
            default:

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_option);
        // Must follow setContentView, since the views are looked up in the layout it inflates.
        ButterKnife.inject(this);
        String[] mItems = new String[]{"http://www.host-a.example/", "http://www.host-a.example:8010/", "http://www.host-a.example:8085/", "http://www.host-a.example:8086/", "http://www.host-b.example/", "http://www.host-c.example:12780/", "http://www.host-c.example:12680/","http://www.host-c.example:12688/","http://www.host-c.example:12689/","http://www.host-d.example/", "http://www.host-c.example/", "http://www.host-e.example/", "http://www.host-f.example/", "http://www.host-a.example/",};
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.textview_layout, mItems);
        mHostSelect.setAdapter(arrayAdapter);
        // This clears the spinner view's selected state; it does not change which item is chosen.
        mHostSelect.setSelected(false);
        // There is no break, so the last match wins: the host-a root URL sits at index 0 and index
        // 13, so a current host equal to it selects index 13.
        for (int i = 0; i < mItems.length; i++) {
            if (mItems[i].equals(AppConfig.getApiHost())) mHostSelect.setSelection(i);
        }
        mHostSelect.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its initial selection; comparing with the current host
                // keeps that from rewriting the setting or showing a toast.
                if (!arrayAdapter.getItem(position).equals(AppConfig.getApiHost())) {
                    AppConfig.setApiHost(arrayAdapter.getItem(position));
                    ToastUtils.showWhenDebug("Change Host To :\n" + arrayAdapter.getItem(position), Toast.LENGTH_SHORT);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }
}
