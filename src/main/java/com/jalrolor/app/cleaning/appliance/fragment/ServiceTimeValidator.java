/*
 * Booking rules for the modify-order screen: dates from today onward, whole hours from 8 through
 * 19 that on today lie more than two hours ahead, and minutes on the hour. Checks on the selected
 * value read the fragment's shared calendar. When the boolean flag is true, a rejected value also
 * shows a tip message.
 */
package com.jalrolor.app.cleaning.appliance.fragment;

import com.jalrolor.app.bjwarrantycard.MyApplication;
import com.jalrolor.app.bjwarrantycard.R;
import com.jalrolor.app.bx.model.BookingTimeRule;

import java.util.Calendar;

class ServiceTimeValidator extends BookingTimeRule {
    final ApplianceCleaningModifyOrderFragment fragment;

    ServiceTimeValidator(ApplianceCleaningModifyOrderFragment f) {
        fragment = f;
    }

    /**
     * Compares year, then month, then day against now, so today counts as not past. Example: now
     * is month 5, day 10. Month 4, day 20 gives dm -1 and false, while month 5, day 10 gives true.
     */
    private boolean isDateNotPast(int y, int m, int d) {
        Calendar now = Calendar.getInstance();
        int dy = y - now.get(Calendar.YEAR);
        int dm = m - now.get(Calendar.MONTH);
        int dd = d - now.get(Calendar.DAY_OF_MONTH);
        return dy > 0 || (dy == 0 && dm > 0) || (dy == 0 && dm == 0 && dd >= 0);
    }

    @Override
    public boolean isDateAvailable(int year, int monthOfYear, int dayOfMonth, boolean paramBoolean) {
        boolean ok = isDateNotPast(year, monthOfYear, dayOfMonth);
        if (!ok && paramBoolean) {
            MyApplication.getInstance().showMessage(R.string.select_date_out_of_service_tips_for_phone);
        }
        return ok;
    }

    @Override
    public boolean isHourAvailable(int hours, boolean paramBoolean) {
        boolean ok = true;
        Calendar now = Calendar.getInstance();
        // The day offset comes from the fragment's selected date, not from any argument, so the
        // calendar must already hold the picked day before hours are checked.
        int dy = fragment.calendar.get(Calendar.YEAR) - now.get(Calendar.YEAR);
        int dm = fragment.calendar.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        int dd = fragment.calendar.get(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH);

        // 在服务时间范围内 8:00 - 20:00
        boolean validHours = hours >= 8 && hours <= 19;
        if (validHours && dy == 0 && dm == 0 && dd == 0) {
            // 判断是否距离当前时间2个小时
            int dif = hours - now.get(Calendar.HOUR_OF_DAY);
            if (dif <= 2) {
                ok = false;
            }
        } else {
            // On other days only the 8 to 19 range matters. On today, an hour outside that range
            // also lands here and is refused.
            ok = validHours;
        }

        if (!ok && paramBoolean) {
            MyApplication.getInstance().showMessage(R.string.select_time_out_of_service_tips_for_phone);
        }
        return ok;
    }

    @Override
    public boolean isSelectedDateAvailable(boolean paramBoolean) {
        Calendar now = Calendar.getInstance();
        boolean ok = isDateNotPast(fragment.calendar.get(Calendar.YEAR), fragment.calendar.get(Calendar.MONTH), fragment.calendar.get(Calendar.DAY_OF_MONTH));
        if (!ok && paramBoolean) {
            MyApplication.getInstance().showMessage(R.string.select_date_out_of_service_tips_for_phone);
        }
        return ok;
    }

    @Override
    public boolean isMinuteAvailable(int value, boolean paramBoolean) {
        // Calendar.AM is 0, so only a minute value of 0 passes.
        boolean valid = value == Calendar.AM;
        if (!valid && paramBoolean) {
            MyApplication.getInstance().showMessage(R.string.select_clock_tips);
        }
        return valid;
    }

    @Override
    public boolean isSelectedHourAvailable(boolean paramBoolean) {
        // The selected hour is never rejected by this check.
        return true;
    }

    @Override
    public boolean isSelectedMinuteAvailable(boolean paramBoolean) {
        // The selected time is accepted only when its minute field is exactly 0, for example 14:00
        // but not 14:30.
        boolean valid = fragment.calendar.get(Calendar.MINUTE) == 0;
        if (!valid && paramBoolean) {
            MyApplication.getInstance().showMessage(R.string.select_clock_tips);
        }
        return valid;
    }
}
