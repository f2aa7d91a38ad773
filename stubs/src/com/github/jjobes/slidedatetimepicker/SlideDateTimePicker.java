// Stand-in for the SlideDateTimePicker library by jjobes (com.github.jjobes.slidedatetimepicker.SlideDateTimePicker),
// in this app's modified form (Builder.setIsShowDateTab). Only the members the app calls. A dialog
// with the platform's date picker, plus its time picker unless setIsShowDateTab(true) asks for the
// date only; OK reports the date set, Cancel (or back) reports a cancel. There is no tab strip, so
// the indicator colour has nothing to colour.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimePicker {
    private static final String TAG = "tagSlideDateTimeDialogFragment";

    private final FragmentManager mFragmentManager;
    private final SlideDateTimeListener mListener;
    private final Date mInitialDate;
    private final boolean mIsShowDateTab;

    private SlideDateTimePicker(Builder builder) {
        mFragmentManager = builder.fragmentManager;
        mListener = builder.listener;
        // The default date is taken when build() runs, whereas the library fills in the current
        // date only when show() is called, so a picker built early and shown later opens at its
        // build time.
        mInitialDate = builder.initialDate == null ? new Date() : builder.initialDate;
        mIsShowDateTab = builder.isShowDateTab;
    }

    /**
     * A missing listener is not checked: the library throws a NullPointerException from show()
     * when none was set, while here OK and Cancel then report to no one.
     */
    public void show() {
        PickerDialogFragment.sListener = mListener;
        PickerDialogFragment fragment = new PickerDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putLong(PickerDialogFragment.ARG_INITIAL_DATE, mInitialDate.getTime());
        arguments.putBoolean(PickerDialogFragment.ARG_DATE_ONLY, mIsShowDateTab);
        fragment.setArguments(arguments);
        fragment.show(mFragmentManager, TAG);
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        private Date initialDate;
        private boolean isShowDateTab;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setIsShowDateTab(boolean isShowDateTab) {
            this.isShowDateTab = isShowDateTab;
            return this;
        }

        public Builder setIndicatorColor(int indicatorColor) {
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    /**
     * The listener is static, as in the library, so a dialog rebuilt after a rotation still
     * reports to it; the rest travels in the arguments.
     */
    public static class PickerDialogFragment extends DialogFragment {
        static final String ARG_INITIAL_DATE = "initialDate";
        static final String ARG_DATE_ONLY = "dateOnly";
        static SlideDateTimeListener sListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(getArguments().getLong(ARG_INITIAL_DATE));
            LinearLayout content = new LinearLayout(getActivity());
            content.setOrientation(LinearLayout.VERTICAL);
            final DatePicker datePicker = new DatePicker(getActivity());
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
            content.addView(datePicker);
            final TimePicker timePicker = new TimePicker(getActivity());
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            if (!getArguments().getBoolean(ARG_DATE_ONLY)) {
                content.addView(timePicker);
            }
            return new AlertDialog.Builder(getActivity())
                    .setView(content)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Calendar result = Calendar.getInstance();
                            result.clear();
                            result.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                            if (sListener != null) {
                                sListener.onDateTimeSet(result.getTime());
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (sListener != null) {
                                sListener.onDateTimeCancel();
                            }
                        }
                    })
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            if (sListener != null) {
                sListener.onDateTimeCancel();
            }
        }
    }
}
