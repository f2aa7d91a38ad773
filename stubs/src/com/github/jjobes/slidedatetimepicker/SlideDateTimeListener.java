// Stand-in for the SlideDateTimePicker library by jjobes (com.github.jjobes.slidedatetimepicker.SlideDateTimeListener):
// the result callback the app implements.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
