/*
 * Screen for two listening playback settings, the repeat count and the cycle mode, both kept in
 * PlaySettings rather than in the activity. onCreate loads the layout, binds the widgets through
 * ButterKnife, makes the activity the click listener for the two step buttons and the two cycle
 * buttons, and fills the count field from storage. onClick then writes each change straight to
 * PlaySettings, so nothing needs saving when the screen closes.
 */
package com.telrotro.wondering.ui.setting;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.course.PlaySettings;

public class ListeningModeSettingActivity extends ActionBarBaseActivity implements View.OnClickListener {
    // play setting
    @InjectView(R.id.setting_listening_mode_repeat_count)
    EditText repeat_count;
    @InjectView(R.id.setting_listening_mode_minus_repeat_count)
    ImageButton minus_repeat_count;
    @InjectView(R.id.setting_listening_mode_plus_repeat_count)
    ImageButton plus_repeat_count;
    @InjectView(R.id.setting_listening_mode_big_cycle)
    Button big_cycle;
    @InjectView(R.id.setting_listening_mode_single_cycle)
    Button single_cycle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_listening_mode);
        // This must follow setContentView, because the ids are looked up in the layout just set,
        // and the listener calls below need the bound fields.
        ButterKnife.inject(this);

        minus_repeat_count.setOnClickListener(this);
        plus_repeat_count.setOnClickListener(this);
        big_cycle.setOnClickListener(this);
        single_cycle.setOnClickListener(this);

        // The field starts from the stored count. After that, each click changes the stored
        // value by one step and the text shows the stored value.
        repeat_count.setText("" + PlaySettings.getRepeatCount());
        updateCycleState();

    }


    private void updateCycleState() {
        if (PlaySettings.getCycleMode() == PlaySettings.CycleMode.Single) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        // Minus and plus keep the stored count between 1 and 10. At 1 a minus click does nothing,
        // and at 10 a plus click does nothing. From 3, a plus click stores and shows 4.
        switch (v.getId()) {
            case R.id.setting_listening_mode_minus_repeat_count:
                if (PlaySettings.getRepeatCount() > 1) {
                    // The field text is rebuilt from the stored count.
                    int repeatCount = PlaySettings.getRepeatCount();
                    repeat_count.setText("" + (repeatCount - 1));
                    PlaySettings.setRepeatCount(repeatCount - 1);
                }
                break;
            case R.id.setting_listening_mode_plus_repeat_count:
                if (PlaySettings.getRepeatCount() < 10) {
                    int repeatCount = PlaySettings.getRepeatCount();
                    repeat_count.setText("" + (repeatCount + 1));
                    PlaySettings.setRepeatCount(repeatCount + 1);
                }
                break;
            // Each cycle button writes its mode only when the other mode is stored, so a click on
            // the mode already chosen changes nothing in storage.
            case R.id.setting_listening_mode_single_cycle:
                if (PlaySettings.getCycleMode() == PlaySettings.CycleMode.Big) {
                    PlaySettings.setCycleMode(PlaySettings.CycleMode.Single);
                }
                updateCycleState();
                break;
            case R.id.setting_listening_mode_big_cycle:
                if (PlaySettings.getCycleMode() == PlaySettings.CycleMode.Single) {
                    PlaySettings.setCycleMode(PlaySettings.CycleMode.Big);
                }
                updateCycleState();
                break;
        }
    }
}
