// Stand-in for the date-and-time picker's listener: told the chosen Date, or that the choice was cancelled. Not the real library.
package com.github.jjobes.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {

    public abstract void onDateTimeSet(Date date);

    public void onDateTimeCancel() {
    }
}
