/*
 * Shows a date-picker dialog that starts at a date given as a "year年month月day日" string, or today
 * when none is given, and writes the chosen day as "MM-dd" into an EditText. parseDate splits the
 * initial string with the static cutAt to set up the picker; onDateChanged recomputes dateText
 * from the picker after each change, and the dialog's positive button copies it into the target
 * field.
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
 * Registers itself as the picker's date listener in initPicker, so dateText follows every change.
 */
public class MonthDayPickerHelper implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

	public DatePicker datePicker;
	public AlertDialog dialog;
	public Activity activity;
	/**
	 * Latest picked day as "MM-dd"; the year is not kept.
	 */
	public String dateText;
	/**
	 * Replaced by today's date in the same "年月日" form when null or empty.
	 */
	public String initialDate;

	/**
	 * 日期选择控件使用方法
	 * 
	 * @param activity
	 * @param initialDate
	 */
	public MonthDayPickerHelper(Activity activity, String initialDate) {
		this.activity = activity;
		this.initialDate = initialDate;
	}

	/**
	 * 弹出日期选择框方法
	 * 
	 * @param editText
	 *            :为需要赋值为结果的EditText
	 * @return 显示的对话框
	 */
	public AlertDialog showDialog(final EditText editText) {
		LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_date, null);

		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		// The picker is set up before the dialog is built so onDateChanged below reads the initial
		// date.
		initPicker(datePicker);
		dialog = new AlertDialog.Builder(activity).setTitle("时间:").setView(dateTimeLayout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						editText.setText(dateText);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
		// Fills dateText right away, so pressing the positive button without changing the date
		// still writes the initial day; the arguments are ignored because onDateChanged reads the
		// picker directly.
		onDateChanged(null, 0, 0, 0);
		return dialog;
	}

	/**
	 * 截取字符串
	 * 
	 * @param str
	 *            源字符串
	 * @param match
	 *            用来分割的匹配字符
	 * @param index
	 *            "index":第一个匹配，其他:最后一个匹配
	 * @param front
	 *            "front":匹配字符前面，其他:后面
	 * @return 返回的字符串
	 */
	public static String cutAt(String str, String match, String index, String front) {
		// Finds the first match for "index", otherwise the last; returns the text before it for
		// "front", otherwise after it, and "" when there is no match. Example: cutAt("a-b-c", "-",
		// "last", "back") gives "c". The after-part skips exactly one character, so it fits
		// single-character separators.
		int pos;
		if (index.equalsIgnoreCase("index")) {
			pos = str.indexOf(match);
		} else {
			pos = str.lastIndexOf(match);
		}

		if (front.equalsIgnoreCase("front")) {
			if (pos != -1) {
				return (str.substring(0, pos));
			}
		} else {
			if (pos != -1) {
				return (str.substring(pos + 1, str.length()));
			}
		}

		return "";
	}

	/**
	 * 将传进来的字符串时间 转换为Calendar
	 * 
	 * @param date
	 * @return
	 */
	public final Calendar parseDate(String date) {

		// Starts from the current time, so hour and minute stay as they are; only year, month and
		// day are set.
		Calendar calendar = Calendar.getInstance();

		// 截取日期
		String day = cutAt(date, "日", "index", "front");
		// Text after 日 is split off, but only the date part is parsed.
		String timepart = cutAt(date, "日", "index", "back");
		// 截取年
		String year = cutAt(day, "年", "index", "front");
		String month = cutAt(day, "年", "index", "back");
		// 截取月
		String month_1 = cutAt(month, "月", "index", "front");
		String day_1 = cutAt(month, "月", "index", "back");
		// Calendar months are zero-based, e.g. "12年3月4日" sets year 12, month 2, day 4; a
		// non-numeric part throws NumberFormatException.
		calendar.set(Integer.valueOf(year.trim()), Integer.valueOf(month_1.trim()) - 1, Integer.valueOf(day_1.trim()));

		return calendar;
	}

	/**
	 * 初始化日期选择控件
	 * 
	 * @param dp
	 *            ：DatePicker
	 */
	public void initPicker(DatePicker dp) {
		Calendar calendar = Calendar.getInstance();

		// The generated string is saved back, so it has the form parseDate expects.
		if (initialDate == null || "".equals(initialDate)) {
			initialDate = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月"
					+ calendar.get(Calendar.DAY_OF_MONTH) + "日";
		} else {
			calendar = parseDate(initialDate);
		}

		// Passing this registers the helper as the picker's date-change listener.
		dp.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), this);

	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

		// Reads the picker rather than the parameters, so manual calls with dummy arguments work;
		// e.g. March 4 gives "03-04".
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		dateText = sdf.format(calendar.getTime());

	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// A time change only recomputes the date text, since no time is kept.
		onDateChanged(null, 0, 0, 0);

	}

}
