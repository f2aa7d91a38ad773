/*
 * Shows the listening-mode layout, with repeat-count plus and minus buttons, a count field and two
 * cycle buttons, and binds those views to fields.
 */
package com.telrotro.wondering.ui.setting;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.ActionBarBaseActivity;

public class ChangePhotoActivity extends ActionBarBaseActivity {
    @InjectView(R.id.setting_listening_mode_plus_repeat_count)
    ImageButton plus_repeat_count;
    @InjectView(R.id.setting_listening_mode_minus_repeat_count)
    ImageButton minus_repeat_count;
    @InjectView(R.id.setting_listening_mode_repeat_count)
    EditText repeat_count;
    @InjectView(R.id.setting_listening_mode_big_cycle)
    Button big_cycle;
    @InjectView(R.id.setting_listening_mode_single_cycle)
    Button single_cycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to run before inject, since injection looks the views up in the
        // layout just set.
        setContentView(R.layout.setting_listening_mode);
        ButterKnife.inject(this);
    }
}
