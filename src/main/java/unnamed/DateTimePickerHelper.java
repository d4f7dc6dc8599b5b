/*
 * Date-and-time picker: show builds the parent's date layout, appends a 24-hour time picker, seeds
 * both from initialDate and refreshes dateText whenever either changes, so the set button writes
 * the chosen date and time to the field.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.zy.Smartstore.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * MonthDayPickerHelper with a time picker under the date, for an initial value like
 * "yyyy年MM月dd日 HH:mm". Writes "yyyy-MM-dd HH:mm:ss", the form the order's time fields show.
 */
public class DateTimePickerHelper extends MonthDayPickerHelper {

	public TimePicker timePicker;

	public DateTimePickerHelper(Activity activity, String initialDate) {
		super(activity, initialDate);
	}

	public AlertDialog show(final EditText editText) {
		LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_date, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		// Created before onDateChanged can run, because the override reads timePicker and
		// initPicker attaches this as the date listener.
		timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		dateTimeLayout.addView(timePicker);
		initPicker(datePicker);
		// For an initialDate ending in "日 09:30", the text after the first 日 trims to "09:30",
		// giving hour 9 and minute 30; with no colon the time picker keeps its own starting time.
		String time = cutAt(initialDate, "日", "index", "back").trim();
		if (time.contains(":")) {
			timePicker.setHour(Integer.valueOf(cutAt(time, ":", "index", "front").trim()));
			timePicker.setMinute(Integer.valueOf(cutAt(time, ":", "index", "back").trim()));
		}
		timePicker.setOnTimeChangedListener(this);
		dialog = new AlertDialog.Builder(activity).setTitle("时间:").setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						editText.setText(dateText);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
		// Runs after both pickers are set, so dateText holds the starting date and time even if
		// set is pressed untouched.
		onDateChanged(null, 0, 0, 0);
		return dialog;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// Seconds are fixed at zero; getMonth is zero-based, as Calendar.set expects.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getHour(), timePicker.getMinute(), 0);
		dateText = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
	}
}
