/*
 * Date picker helper. It opens a date dialog set to today and, when showTime is true, a 24-hour
 * time dialog after that. It hands the formatted result to the handler exactly once, and only if
 * the user confirms every dialog.
 */
package com.prirevio.kedai.kedaiguanjiastudent.utils;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期（可带时间）选择框，选好后把 "yyyy-MM-dd" 或 "yyyy-MM-dd HH:mm" 交给 ResultHandler。
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private Context context;
    private boolean showTime;

    public CustomDatePicker(Context context, boolean showTime) {
        this.context = context;
        this.showTime = showTime;
    }

    public void show(final ResultHandler handler) {
        // The calendar is read when show() is called and supplies the initial date and time of
        // both dialogs.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, so 1 is added: a month value of 0 is written as
                // "01". Padding gives four year digits and two each for month and day.
                final String date = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                // Without time the date goes straight to the handler. Otherwise the time dialog
                // opens first.
                if (!showTime) {
                    handler.handle(date);
                    return;
                }
                // Cancelling this second dialog means the handler is never called, even though a
                // date was picked.
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The time is appended after one space, giving "yyyy-MM-dd HH:mm" with
                        // two-digit fields.
                        handler.handle(date + String.format(Locale.CHINA, " %02d:%02d", hourOfDay, minute));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
