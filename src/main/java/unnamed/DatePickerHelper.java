/*
 * Date-only picker whose set button writes the full year, month and day; show and showDatePicker
 * both open the parent's dialog, which calls onDateChanged on each change and once after showing.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * MonthDayPickerHelper writing the whole date in the form it is given, "yyyy年MM月dd日".
 */
public class DatePickerHelper extends MonthDayPickerHelper {

	public DatePickerHelper(Activity activity, String initialDate) {
		super(activity, initialDate);
	}

	public AlertDialog showDatePicker(EditText editText) {
		return showDialog(editText);
	}

	public AlertDialog show(EditText editText) {
		return showDatePicker(editText);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// The callback arguments are ignored, since the parent also calls it with null and zeros;
		// the picker itself is read.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		dateText = new SimpleDateFormat("yyyy年MM月dd日").format(calendar.getTime());
	}
}
