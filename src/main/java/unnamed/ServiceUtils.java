/*
 * Static helpers used across screens. They turn server dates in the /Date(ms)/ form and numeric
 * codes into Chinese display text, format durations, and round or default numeric strings. They
 * also mask text and decode, scale or recompress images from files and content URIs. Many methods
 * share static state: ApiClient's session fields, which restoreSession refills from
 * SharedPreferences when the store code or employee id is empty, and which the menu and role
 * checks parse as JSON arrays on every call. The lookup, price, quantity and removal methods edit
 * jdServiceRecordItem's static service, product and parts lists in place. The UI helpers show
 * toasts with a notice icon, date pickers that write into an EditText, and a hidden centered
 * ProgressBar.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zy.Smartstore.R;
import com.zy.record.jdServiceRecordItem;
import com.zy.record.xmRecordItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceUtils {

    /**
     * Regex for a non-negative amount: one or more digits, at most one dot, then up to two digits.
     * "12", "12." and "12.34" match, while ".5", "1.234" and "-1" do not.
     */
    public static String decimalPattern = "^[0-9]+\\.{0,1}[0-9]{0,2}$";

    // dateString 形如 /Date(毫秒数)/，最小日期视为空
    public static String toMonthDay(String dateString) {
        try
        {
            // Unlike the other date helpers, the "null" check here ignores case and surrounding
            // spaces, so " NULL " also yields an empty string.
            if (dateString.trim().equalsIgnoreCase("null") || dateString.trim().length() == 0) {
                return "";
            }
            // Strips the "/Date" prefix (five characters) and the brackets. For example,
            // "/Date(1500000000000)/" becomes "(1500000000000)/" and then "1500000000000". Any
            // other text left inside the brackets makes Long.valueOf throw, and the catch below
            // turns that into "".
            String timestamp = dateString.substring(5).replace("(", "").replace(")/", "");

            // The fixed sentinel value that the comment above calls the minimum date is shown as
            // blank, not formatted.
            if(timestamp.trim().equals("-62135596800000"))
            {
                return "";
            }
            else
            {
                Long timeLong = Long.valueOf(timestamp);
                Date date = new Date(timeLong.longValue());
                final String pattern = "MM月dd日";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                // The formatter uses the device's default time zone and locale, so the same
                // millisecond value can show a different day on devices set to other zones.
                return trimOrEmpty(simpleDateFormat.format(date));
            }
        }
        catch (Exception e)
        {
            // A null argument, a string shorter than five characters or a non-numeric timestamp
            // all land here and give an empty string.
            return "";
        }
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, and shows only the two largest
     * units. Example: 90061000 ms is 1 day, 1 h, 1 min and 1 s, so it gives "1天1小时". The minute
     * and second parts are dropped once there is a whole day. Zero, or any negative difference,
     * makes every part zero or negative, so the result is "".
     */
    public static String formatDuration(long diffMillis) {
        long diffSecond = (diffMillis % (1000 * 60)) / 1000;
        long diffMinute = (diffMillis % (1000 * 60 * 60)) / (1000 * 60);
        long diffHour = (diffMillis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long diffDay = diffMillis / (1000 * 60 * 60 * 24);

        if (diffDay > 0) {
            return diffDay + "天" + diffHour + "小时";
        }
        else {
            if (diffHour > 0) {
                return diffHour + "小时" + diffMinute + "分";
            }
            else {
                if (diffMinute > 0)
                    return diffMinute + "分" + diffSecond + "秒";
                else
                    if (diffSecond >0)
                        return diffSecond+"秒";
                    else
                        return "";
            }
        }
    }

    /**
     * Same unit breakdown as formatDuration, but the input is a count of seconds as text. Example:
     * "3725" gives 1 h, 2 min and 5 s, shown as "1小时2分". Non-numeric text throws
     * NumberFormatException, since nothing catches it here.
     */
    public static String formatSeconds(String duration) {
        Long timeLong = Long.valueOf(duration);

        long diffSecond = timeLong % 60;
        long diffMinute = (timeLong % 3600) / 60;
        long diffHour = (timeLong % 86400) / 3600;
        long diffDay = timeLong / 86400;

        if (diffDay > 0) {
            return diffDay + "天" + diffHour + "小时";
        }
        else {
            if (diffHour > 0) {
                return diffHour + "小时" + diffMinute + "分";
            }
            else {
                if (diffMinute > 0)
                    return diffMinute + "分" + diffSecond + "秒";
                else
                if (diffSecond >0)
                    return diffSecond+"秒";
                else
                    return "";
            }
        }
    }

    public static String formatDateChinese(String dateString) {
        try
        {
            if (dateString.trim().equals("null") || dateString.trim().length() == 0) {
                return "";
            }
            // Same /Date(ms)/ unwrapping as toMonthDay; the result includes the year, as in
            // "yyyy年MM月dd日".
            String timestamp = dateString.substring(5).replace("(", "").replace(")/", "");
            if(timestamp.trim().equals("-62135596800000"))
            {
                return "";
            }
            else
            {
                Long timeLong = Long.valueOf(timestamp);
                Date date = new Date(timeLong.longValue());
                final String pattern = "yyyy年MM月dd日";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                return simpleDateFormat.format(date);
            }
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public static String formatDateTime(String dateString) {
        try
        {
            // Besides "null" and blank, the literal "today" is also treated as no date. These
            // checks do not trim or ignore case, unlike toMonthDay.
            if (dateString.equals("null") || dateString.trim().length() == 0 || dateString.equals("today")) {
                return "";
            }
            String timestamp = dateString.substring(5).replace("(", "").replace(")/", "");
            if(timestamp.trim().equals("-62135596800000"))
            {
                return "";
            }
            else
            {
                Long timeLong = Long.valueOf(timestamp);
                Date date = new Date(timeLong.longValue());
                final String pattern = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                return simpleDateFormat.format(date);
            }
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Gives month, day, hour and minute with two spaces between the date and time parts. There is
     * no try block here, so a null or malformed string throws to the caller instead of giving "".
     */
    public static String formatShortDateTime(String dateString, Boolean onlyDate) {

        if (dateString.equals("null") || dateString.trim().length() == 0) {
            return "";
        }
        String timestamp = dateString.substring(5).replace("(", "").replace(")/", "");
        if(timestamp.trim().equals("-62135596800000"))
        {
            return "";
        }
        else
        {
            Long timeLong = Long.valueOf(timestamp);
            Date date = new Date(timeLong.longValue());
            final String pattern = "MM-dd  HH:mm";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
            return simpleDateFormat.format(date);
        }
    }

    /**
     * Opens the URI twice: the first pass reads only the image size, and the second decodes pixels
     * with the chosen sample size. The stream is closed in between because a content stream cannot
     * be rewound. The decoded bitmap is then passed through compressBitmap.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri fileUri) throws IOException {
        ContentResolver cr = context.getContentResolver();
        InputStream bitmapInputStream = cr.openInputStream(fileUri);
        BitmapFactory.Options imgOpts = new BitmapFactory.Options();

        imgOpts.inJustDecodeBounds = true;
        imgOpts.inDither = true;
        imgOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeStream(bitmapInputStream, null, imgOpts);
        bitmapInputStream.close();

        int actualHeight = imgOpts.outHeight;
        int actualWidth = imgOpts.outWidth;

        // BitmapFactory reports -1 for the size when the stream is not a decodable image, so null
        // is returned before any full decode.
        if (actualHeight == -1 || actualWidth == -1)
        {
            return null;
        }

        int maxWidth = 520;
        int maxHeight = 960;
        int sampleSize = 1;

        // Only the longer side is checked: landscape against 520 px, portrait against 960 px. The
        // ratio is truncated to an int. For example, a 2000×1000 image gives 2000/520 = 3.84, so
        // sampleSize is 3. A square image matches neither branch and keeps sampleSize 1.
        if (actualWidth > actualHeight && (float)actualWidth > maxWidth) {
            sampleSize = (int) ((float)actualWidth / maxWidth);
        } else if (actualWidth < actualHeight && (float)actualHeight > maxHeight) {
            sampleSize = (int) ((float)actualHeight / maxHeight);
        }

        // Guards against a ratio that truncates to 0; the branches above only run when the side
        // exceeds the limit, so this keeps at least 1.
        if (sampleSize <= 0) {
            sampleSize = 1;
        }

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inSampleSize = sampleSize;
        newOpts.inDither = true;
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

        bitmapInputStream = cr.openInputStream(fileUri);
        Bitmap bitmap = BitmapFactory.decodeStream(bitmapInputStream, null, newOpts);
        bitmapInputStream.close();

        return compressBitmap(bitmap);
    }

    /**
     * Joins the real names in xmRecordItem.userITEMS with commas and skips repeats. The repeat
     * test is a substring check on the text joined so far. So an empty name is always skipped, and
     * a name contained in an earlier one (e.g. "王" after "王五") is skipped too.
     */
    public static String joinUserNames() {
        String returnVal = "";
        Boolean commaFlag = false;
        for (int i = 0; i < xmRecordItem.userITEMS.size(); i++) {
            if (returnVal.contains(trimOrEmpty(xmRecordItem.userITEMS.get(i).getRealname())) == false) {
                if (commaFlag) {
                    returnVal = returnVal + ",";
                }
                returnVal = returnVal + trimOrEmpty(xmRecordItem.userITEMS.get(i).getRealname());
                commaFlag = true;
            }
        }
        return  returnVal;
    }

    /**
     * Today at 23:59:59.999 in the device's default time zone, as epoch milliseconds; pairs with
     * startOfDayMillis to bound the current day.
     */
    public static Long endOfDayMillis() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime().getTime();
    }

    /**
     * Decodes the whole file at full size. It returns null if the file cannot be opened (the stack
     * trace is printed) or if the bytes are not an image.
     */
    public static Bitmap decodeFile(String imagePath) {
        Bitmap bitmap = null;

        try (FileInputStream fis = new FileInputStream(imagePath)) {
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Codes 0 and 1, and any code not listed, all show "未指派". A null Integer throws on unboxing.
     */
    public static String describeAssignStatus(Integer data) {

        String stringData = "未指派";
        switch (data.intValue()) {
            case 0:
            case 1:
                stringData = "未指派";
                break;
            case 2:
                stringData = "未施工";
                break;
            case 3:
                stringData = "施工中";
                break;
            case 4:
                stringData = "已完工";
                break;
            default:
                break;
        }
        return stringData;
    }

    //将工单状态码转为显示文字
    public static String describeRepairStatus(String data) {

        String stringData = "未指派";

        // An empty code is the only input handled before parsing. Any other non-numeric text
        // throws NumberFormatException from Integer.valueOf, and codes outside 2–5 keep the
        // default text.
        if (data.equals(""))
        {
            return stringData;
        }

        Integer stateId = Integer.valueOf(data);
        switch (stateId.intValue()) {
            case 2:
                stringData = "施工中";
                break;
            case 3:
                stringData = "待质检";
                break;
            case 4:
                stringData = "已质检";
                break;
            case 5:
                stringData = "已结算";
                break;
            default:
                break;
        }
        return stringData;
    }

    /**
     * Midnight at the start of today in the default time zone, as epoch milliseconds.
     */
    public static Long startOfDayMillis() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime().getTime();
    }

    /**
     * Maps the codes "1"–"5" to amount bands in units of 万. Any other value, including a padded
     * code like " 1", gives "".
     */
    public static String describeAmountRange(String data) {

        if (data.equals("1"))
        {
            return "10 万以下";
        }
        else if (data.equals("2"))
        {
            return "10 - 20 万";
        }
        else if (data.equals("3"))
        {
            return " 20 - 30 万";
        }
        else if (data.equals("4"))
        {
            return " 30 - 50 万";
        }
        else if (data.equals("5"))
        {
            return " 50 万以上";
        }
        else
        {
            return "";
        }
    }

    /**
     * Returns true on the first character in the range U+4E00–U+9FA5. The pattern is compiled
     * again on each call.
     */
    public static boolean containsChinese(String str) {

        String regEx = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);

        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMobileNumber(String mobileNumber) {

        // Needs exactly 11 digits: a leading 1, then a digit from 3 to 9, then eight more digits.
        // The alternation is the same as [3-9]. matches() tests the whole string, so spaces or a
        // "+86" prefix fail.
        Pattern pattern = Pattern.compile("^1(3[0-9]|4[0-9]|5[0-9]|6[0-9]|7[0-9]|8[0-9]|9[0-9])\\d{8}$");
        Matcher matcher = pattern.matcher(mobileNumber);
        boolean result = matcher.matches();
        return result;
    }

    /**
     * Reads the shared ApiClient.serviceTypeId at call time, so the result follows whatever the
     * session currently holds.
     */
    public static Boolean isEnabledFlag() {
        if (ApiClient.serviceTypeId.equals("1"))
            return true;
        else
            return false;
    }

    /**
     * Keeps the first character and always adds two asterisks, whatever the length: "abc" gives
     * "a**" and "a" gives "a**".
     */
    public static String maskFirstChar(String inputString) {
        if (inputString.equals("null")) {
            return "";
        }
        if (inputString.length() == 0) {
            return "";
        }
        else {
            return inputString.substring(0, 1) + "**";
        }
    }

    /**
     * Code "0" is a separate case ("综合"), not a default; unknown codes give "".
     */
    public static String describeFaultType(String data) {

        if (data.equals("1"))
        {
            return "机修";
        }
        else if (data.equals("2"))
        {
            return "钣喷";
        }
        else if (data.equals("3"))
        {
            return "轮胎";
        }
        else if (data.equals("0"))
        {
            return "综合";
        }
        else
        {
            return "";
        }
    }

    public static Integer normalizeInteger(Integer value) {
        // Gives 0 for null and for 0 itself; every other Integer is returned unchanged.
        if (value == null || value.equals("null") || value.intValue() == 0) {
            return 0;
        }
        else
        {
            return value;
        }
    }

    /**
     * Turns null, the text "null" or an empty string into "0". Whitespace-only input is not empty,
     * so it is returned as is.
     */
    public static String defaultZero(String value) {
        if (value == null || value.equals("null") || value.length() == 0) {
            return "0";
        }
        else
        {
            return value;
        }
    }

    /**
     * Codes "1"–"8" map to payment methods; "null" and every other value give "".
     */
    public static String describePaymentType(String data) {

        if (data.equals("null"))
        {
            return "";
        }
        else if (data.equals("1"))
        {
            return "会员卡";
        }
        else if (data.equals("2"))
        {
            return "现金";
        }
        else if (data.equals("3"))
        {
            return "免费";
        }
        else if (data.equals("4"))
        {
            return "月结";
        }
        else if (data.equals("5"))
        {
            return "银行卡";
        }
        else if (data.equals("6"))
        {
            return "优惠券";
        }
        else if (data.equals("7"))
        {
            return "项目洗车";
        }
        else if (data.equals("8"))
        {
            return "内部洗车";
        }
        else
        {
            return "";
        }
    }

    public static Double roundToTwoDecimals(Double data) {
        // Zero short-circuits to 0.0 before any rounding.
        if (data.equals("null") || data == 0) {
            return 0.0;
        }
        else
        {
            // new BigDecimal(double) keeps the exact binary value, so ties that are not exact in
            // binary round down. For example, 2.675 is stored as 2.67499…, so it becomes 2.67, not
            // 2.68.
            BigDecimal bg = new BigDecimal(data.doubleValue());
            Double returnNumber = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return returnNumber;
        }
    }

    /**
     * Parses text and rounds it half-up to two decimals. null, "null" or empty text gives 0.0, and
     * any other non-numeric text throws NumberFormatException. As with roundToTwoDecimals, "1.005"
     * becomes 1.0 because its binary value lies just below the tie.
     */
    public static Double parseRoundedDouble(String data) {

        Double returnVal = 0.0;

        if (data == null || data.equals("null") || data.length() == 0) {
            return returnVal;
        }
        else
        {
            Double d = Double.valueOf(data.trim());
            BigDecimal bg = new BigDecimal(d.doubleValue());
            returnVal = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return returnVal;
    }

    public static String trimOrEmpty(String data) {

        // The "null" test runs before trimming, so " null " falls through and comes back as
        // "null". Whitespace-only input trims to "".
        if (data == null || data.equals("null") || data.length() == 0) {
            return "";
        }
        else
        {
            return data.trim();
        }
    }

    /**
     * Unlike trimOrEmpty, this trims before testing, so " null " and "   " both become "0". A null
     * argument throws.
     */
    public static String trimOrZero(String inputString, Boolean processDate) {
        if (inputString.trim().equals("null") || inputString.trim().length() == 0) {
            return "0";
        }
        else
        {
            return inputString.trim();
        }
    }

    public static void showNoticeToastRes(Activity activity, int toastTextRes) {
        // Casts the toast's default view to LinearLayout and inserts the notice icon at index 0,
        // so the icon comes before the text. All three toast helpers rely on that default layout.
        Toast mToast = Toast.makeText(activity, toastTextRes, Toast.LENGTH_SHORT);
        LinearLayout toastView = (LinearLayout) mToast.getView();
        ImageView imageCodeProject = new ImageView(activity);
        imageCodeProject.setImageResource(R.drawable.notice);

        toastView.addView(imageCodeProject, 0);
        mToast.show();
    }

    /**
     * Both arguments use the /Date(ms)/ form. The difference end − start goes through
     * formatDuration, so an end before the start gives "".
     */
    public static String durationBetween(String start, String end) {
        if (start.equals("null") || end.equals("null")) {
            return "";
        }

        // No sentinel or format check here. A string that does not parse as a long after
        // unwrapping throws NumberFormatException to the caller.
        String startTimestamp = start.substring(5).replace("(", "").replace(")/", "");
        Long startTimeLong = Long.valueOf(startTimestamp);

        String endTimestamp = end.substring(5).replace("(", "").replace(")/", "");
        Long endTimeLong = Long.valueOf(endTimestamp);

        return formatDuration(endTimeLong - startTimeLong);
    }

    public static void showNoticeToast(Activity activity, String toastText) {
        Toast mToast = Toast.makeText(activity, toastText, Toast.LENGTH_SHORT);
        LinearLayout toastView = (LinearLayout) mToast.getView();
        ImageView imageCodeProject = new ImageView(activity);
        imageCodeProject.setImageResource(R.drawable.notice);

        toastView.addView(imageCodeProject, 0);
        mToast.show();
    }

    /**
     * Builds a JSON-style literal: empty or "null" text becomes the bare word null, and anything
     * else is wrapped in double quotes as is, e.g. abc becomes "abc".
     */
    public static String quoteOrNull(String data) {

        if (data.length() == 0 || data.trim().equals("null"))
        {
            return "null";
        }
        else
        {
            return "\"" + data + "\"";
        }
    }

    public static void showLongNoticeToast(Activity activity, String toastText) {
        Toast mToast = Toast.makeText(activity, toastText, Toast.LENGTH_LONG);
        LinearLayout toastView = (LinearLayout) mToast.getView();
        ImageView imageCodeProject = new ImageView(activity);
        imageCodeProject.setImageResource(R.drawable.notice);

        toastView.addView(imageCodeProject, 0);
        mToast.show();
    }

    /**
     * Strings of six characters or fewer are returned unmasked.
     */
    public static String maskMiddle(String originalText) {
        if (originalText.equals("null") || originalText.length() == 0) {
            return "";
        }
        else
        {
            switch(originalText.length())
            {
                case 1 :
                case 2 :
                case 3 :
                case 4 :
                case 5 :
                case 6 : return originalText;
                // For seven characters, it keeps the first three and the last two: "ABCDEFG"
                // becomes "ABC**FG".
                case 7 : originalText = originalText.substring(0, 3) + "**" + originalText.substring(5, originalText.length());
                return originalText;
                // For eight or more, it keeps the first three and the last four around four
                // asterisks. "ABCDEFGHIJK" becomes "ABC****HIJK". An eight-character input grows
                // to eleven characters, because only one character is hidden but four asterisks
                // are added.
                default : originalText = originalText.substring(0, 3) + "****" + originalText.substring(originalText.length() - 4, originalText.length());
                return originalText;
            }
        }
    }

    public static boolean isSpecialCode(String inputString) {

        // The input is trimmed and compared exactly against the listed codes, plus a prefix test
        // for "400651". A null input trims to "" and gives false.
        return trimOrEmpty(inputString).equals("2") || trimOrEmpty(inputString).equals("3901")|| trimOrEmpty(inputString).equals("3902")|| trimOrEmpty(inputString).equals("3903") || trimOrEmpty(inputString).equals("3904") || trimOrEmpty(inputString).startsWith("400651");
    }

    public static void showDatePicker(Activity activity, final EditText dateEditText) {
        Calendar calendar = Calendar.getInstance();
        // The callback is null because both buttons are replaced below; the picker starts on
        // today's date.
        final DatePickerDialog dialog = new DatePickerDialog(
                activity,
                null,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                                        int which) {
                    }
                });
        // DatePicker months count from zero, hence the +1. The year is dropped and neither part is
        // zero-padded, so the field shows text such as "3月5日".
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "设置",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                                        int which) {
                        DatePicker datePicker = dialog.getDatePicker();
                        int monthV = datePicker.getMonth() + 1;
                        int dayV = datePicker.getDayOfMonth();
                        dateEditText.setText(monthV + "月"
                                + dayV + "日");
                    }
                });
        dialog.show();
    }

    /**
     * "AppBalance" is always reported as present without reading the stored list. Otherwise the
     * ApiClient.getAppMenus() string must be a JSON array of strings, and a parse failure gives
     * false.
     */
    public static Boolean hasMenuItem(String menuItem) {
        Boolean flag = false;

        if (menuItem.equals("AppBalance"))
        {
            return true;
        }

        try
        {
            // The menu list is parsed again on every call. Entries are compared exactly, with no
            // trimming.
            JSONArray jArray = new JSONArray(ApiClient.getAppMenus());
            for(int i=0;i<jArray.length();i++){
                if(jArray.getString(i).equals(menuItem)){
                    flag = true;
                    break;
                }
            }
        } catch (JSONException e) {
            DebugLog.log("Def menu info Format Err.");
            flag = false;
        }
        return flag;
    }

    public static void showDateTimePicker(Activity activity, final EditText dateEditText) {
        Calendar calendar = Calendar.getInstance();
        // Same dialog as showDatePicker, but the chosen date is written with the year and a fixed
        // time.
        final DatePickerDialog dialog = new DatePickerDialog(
                activity,
                null,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                                        int which) {
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "设置",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,
                                        int which) {
                        DatePicker datePicker = dialog.getDatePicker();
                        int year = datePicker.getYear();
                        int monthV = datePicker.getMonth() + 1;
                        int dayV = datePicker.getDayOfMonth();
                        // Produces year-month-day with unpadded month and day, plus a fixed
                        // 17:30:00. This has the shape parseDateTimeMillis reads.
                        dateEditText.setText(year
                                + "-"
                                + monthV
                                + "-"
                                + dayV
                                +" 17:30:00");
                    }
                });
        dialog.show();
    }

    public static boolean isAllowedItemType(String typeId) {
        try
        {
            // The listed codes are compared as exact, untrimmed strings. Anything else is trimmed
            // and parsed, then tested against the ranges 22–34 and 3601–3625 and the codes 3501
            // and 3502. For example, " 1801" misses the list, parses to 1801, fits no range and
            // gives false.
            if (typeId.equals("1801")||typeId.equals("1806")||typeId.equals("1802")||typeId.equals("1803")||typeId.equals("1804")||typeId.equals("1805")||typeId.equals("1817")||typeId.equals("1819")||typeId.equals("4")||typeId.equals("5")) {
                return true;
            }
            else {
                Integer intTypeId = Integer.valueOf(trimOrEmpty(typeId));
                if ((intTypeId >= 22 && intTypeId <= 34) || (intTypeId >= 3601 && intTypeId <= 3625) || intTypeId == 3501 || intTypeId == 3502) {
                    return true;
                }
                else {
                    return false;
                }
            }
        }
        catch (Exception e)
        {
            // Null, empty or non-numeric codes end here as false, because Integer.valueOf throws
            // on them.
            return false;
        }
    }

    /**
     * Preferences are reloaded only when the store code or the employee id is empty, so a
     * populated session is never overwritten. The govOrgId fallback is the current storeCode. If
     * a setter throws, the values set before it stay in place and the error is only logged.
     */
    public static void restoreSession(SharedPreferences sharedPreferences) {

        try
        {
            if (ApiClient.storeCode.length() == 0 || ApiClient.getEmployeeId().length() == 0) {
                ApiClient.setStoreCode(sharedPreferences.getString("StoreID", ""));
                ApiClient.setAppMenus(sharedPreferences.getString("Appmenus", ""));
                ApiClient.setSignKey(sharedPreferences.getString("Message", ""));
                ApiClient.setEmployeeId(sharedPreferences.getString("UserID", ""));
                ApiClient.setRoles(sharedPreferences.getString("Roles", ""));
                ApiClient.setRealName(sharedPreferences.getString("Realname", ""));
                ApiClient.setEmpNo(sharedPreferences.getString("Empno", ""));
                ApiClient.setStoreName(sharedPreferences.getString("Storename", ""));
                ApiClient.setAreaCode(sharedPreferences.getString("AreaID", ""));
                // The scale is stored as a float and defaults to 1.0 when the key is absent; every
                // other value here is a string or boolean.
                ApiClient.setScale(sharedPreferences.getFloat("Metric_destiny", 1.0f));
                ApiClient.setGovOrgId(sharedPreferences.getString("Govorgid", ApiClient.storeCode));
                ApiClient.setCarRegnoPrefix(sharedPreferences.getString("Prefix", ""));
                ApiClient.setUsePackage(sharedPreferences.getBoolean("usepackage", false));
                ApiClient.setStockInterface(sharedPreferences.getString("stockinterface", "0"));
                ApiClient.setIsWktPercentage(sharedPreferences.getString("iswktpercentage", "0"));
                ApiClient.setIsUploadPic(sharedPreferences.getString("isuploadpic", "0"));
                ApiClient.setIsNoSg(sharedPreferences.getString("isnosg", "0"));
                ApiClient.setDoServiceAdd(sharedPreferences.getString("doserviceadd", "0"));
            }
        } catch (Exception e) {
            ErrorLogger.log("NTS", Log.getStackTraceString(e));
        }
    }

    /**
     * Gives false only for "0", "null", empty or whitespace-only text, after trimming. Any other
     * text, even "false", gives true. booleanToFlag writes the matching "1"/"0" form.
     */
    public static Boolean isTrueFlag(String value) {

        if (trimOrZero(value,true).equals("0"))
            return false;
        else
            return true;
    }

    /**
     * Reads the size first, then decodes once with a sample size. For example, a 4000×3000 file
     * with a 800×600 request gives ratios 5 and 5, so it samples at 5.
     */
    public static Bitmap decodeSampledFile(String imagePath, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        int inSampleSize = 1;

        if (reqWidth > 0 && reqHeight > 0) {
            final int heightRatio = actualHeight / reqHeight;
            final int widthRatio = actualWidth / reqWidth;
            // The smaller ratio is taken so the tighter dimension still meets the request. If the
            // image is smaller than the request, the ratio is 0, which BitmapFactory treats as 1.
            // A request with zero or negative sizes skips this and decodes at full size.
            inSampleSize = Math.min(widthRatio, heightRatio);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile((imagePath), options);

        return bitmap;
    }

    /**
     * Only role "1" needs hasPrivilegedRole; any other value is allowed.
     */
    public static boolean isPermitted(String role) {

        if (role.trim().equals("1")) {
            if (hasPrivilegedRole()) {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    public static String escapeForScript(String unescapedString)
    {
        if (unescapedString == null || unescapedString.equals("null") || unescapedString.length() == 0) {
            return "";
        }
        else
        {
            // Backslashes are escaped first so the backslashes added by the later replacements are
            // not doubled. Trimming comes last, after line breaks have become the two-character
            // text \n or \r, so those survive and only real edge whitespace is removed. Example:
            // He said "hi" becomes He said \"hi\".
            return unescapedString.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r").trim();
        }
    }

    public static Boolean hasRole(String aRole) {

        Boolean flag = false;

        try
        {
            // Despite the name, this looks the value up in the app menu list from
            // ApiClient.getAppMenus(), not in the roles list. There is no AppBalance shortcut
            // here, unlike hasMenuItem.
            JSONArray jArray = new JSONArray(ApiClient.getAppMenus());
            for(int i=0;i<jArray.length();i++){

                if(jArray.getString(i).equals(aRole)){
                    flag = true;
                    break;
                }
            }

        } catch (JSONException e) {
            DebugLog.log("Def role info Format Err1.");
            flag = false;
        }
        return flag;
    }

    public static Bitmap halveBitmap(Bitmap orginal){

        Bitmap result=null;
        Matrix matrix=new Matrix();
        // Scales both sides by one half with bilinear filtering. A new bitmap is returned and the
        // input bitmap is left as it was.
        matrix.postScale(.5f, .5f);
        result=Bitmap.createBitmap(orginal, 0, 0,orginal.getWidth(),
                orginal.getHeight(), matrix, true);
        return result;
    }

    public static boolean hasServiceId(String serviceId) {
        for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
            // Both ids are trimmed before the exact comparison, and the search stops at the first
            // match. A null serviceId throws.
            if (trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals(serviceId.trim())) {
                return true;
            }
        }
        return false;
    }

    public static void setServicePrice(String serviceId, String servicePrice) {
        // Unlike hasServiceId, the loop does not stop at the first match, so every entry with the
        // same service id gets the new price.
        for (int i = 0; i < jdServiceRecordItem.serviceITEMS.size(); i++) {
            if (trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals(serviceId.trim())) {
                jdServiceRecordItem.serviceITEMS.get(i).setSaleprice(servicePrice);
            }
        }
    }

    public static Boolean hasWorkRole() {
        Boolean flag = false;
        try
        {
            JSONArray jArray = new JSONArray(ApiClient.getAppMenus());
            for(int i=0;i<jArray.length();i++){
                // True as soon as any one of the four work menus is present. A malformed menu
                // string gives false.
                if(jArray.getString(i).equals("AppAssign") || jArray.getString(i).equals("AppRepair")
                        || jArray.getString(i).equals("AppRepairCheck") || jArray.getString(i).equals("AppBalance")){
                    flag = true;
                    break;
                }
            }

        } catch (JSONException e) {
            DebugLog.log("Def role info Format Err3.");
            flag = false;
        }
        return flag;
    }

    /**
     * Roles come from ApiClient.getRoles(), which restoreSession fills from the "Roles"
     * preference. Any numeric id of 3 or less counts. A non-numeric entry throws
     * NumberFormatException, which this catch does not handle.
     */
    public static Boolean hasPrivilegedRole() {
        Boolean privilegedFlag = false;

        try
        {
            JSONArray jArray = new JSONArray(ApiClient.getRoles());
            for(int i=0;i<jArray.length();i++){
                Integer roleValueId = Integer.valueOf(jArray.getString(i));
                if(roleValueId <= 3){
                    privilegedFlag = true;
                    break;
                }
            }
        } catch (JSONException e) {
            privilegedFlag = false;
        }
        return privilegedFlag;
    }

    /**
     * Wider than hasPrivilegedRole: ids 3 or less, plus 5, 6 and 11, count. A non-numeric entry
     * throws NumberFormatException past the JSONException catch.
     */
    public static Boolean hasExtendedPrivilege() {
        Boolean privilegedFlag = false;

        try
        {
            JSONArray jArray = new JSONArray(ApiClient.getRoles());
            for(int i=0;i<jArray.length();i++){
                Integer roleValueId = Integer.valueOf(jArray.getString(i));
                if(roleValueId <= 3 || roleValueId == 11 || roleValueId == 5 || roleValueId == 6){
                    privilegedFlag = true;
                    break;
                }
            }
        } catch (JSONException e) {
            privilegedFlag = false;
        }
        return privilegedFlag;
    }

    public static String booleanToFlag(boolean anIputFlag) {
        if (anIputFlag)
            return "1";
        else
            return "0";
    }

    /**
     * Returns the raw epoch milliseconds from a /Date(ms)/ string, without formatting. "null",
     * blank, "today" and the minimum-date sentinel all give 0, while other non-numeric content
     * throws.
     */
    public static Long parseDateMillis(String dateString) {

        Long millis = 0L;

        if (dateString.equals("null") || dateString.trim().length() == 0 || dateString.equals("today")) {
            return millis;
        }

        String timestamp = dateString.substring(5).replace("(", "").replace(")/", "");

        if (timestamp.trim().equals("-62135596800000")) {
            return millis;
        }

        millis = Long.valueOf(timestamp);

        return millis;
    }

    public static Long parseDateTimeMillis(String timeString, Boolean callIn) {

        Long result = 0L;

        if (!timeString.equals("null") && timeString.trim().length() != 0 && !timeString.equals("today")) {
            // Parses in the device's default time zone with the full-date-and-time pattern. Blank,
            // "null", "today" and unparseable text give 0.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date dateSubmit = sdf.parse(timeString);
                result = dateSubmit.getTime();
            } catch (ParseException e1) {
                result = 0L;
            }
        }
        return result;
    }

    public static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // First encodes at full JPEG quality to measure the size.
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        int minQuality = 10;
        int maxSize = 300;
        int quality = 100;

        // The size is compared in whole kilobytes, so anything under 301 KB passes. Each pass
        // encodes at the current quality and then lowers it by 10. The first pass repeats quality
        // 100, and the last pass uses 10, after which quality reaches 0 and the loop stops
        // whatever the size.
        while (baos.toByteArray().length / 1024 > maxSize && quality > 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= minQuality;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decodes the final JPEG bytes back into a bitmap. Its dimensions match the input, but the
        // pixels now carry the compression loss.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    public static ProgressBar addProgressBar(
            Activity c, Drawable mWaitIndicator) {

        // The bar is attached to the activity's root content frame, centered and sized to its
        // content, so it overlays the current layout.
        FrameLayout ll = (FrameLayout) c.findViewById(android.R.id.content);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        ProgressBar pb = new ProgressBar(c);
        // Created hidden; callers must make it visible themselves. The default indeterminate
        // drawable is kept when null is passed.
        pb.setVisibility(View.GONE);
        pb.setLayoutParams(lp);
        if (mWaitIndicator != null) {
            pb.setIndeterminateDrawable(mWaitIndicator);
        }

        ll.addView(pb);
        return pb;
    }

    public static void removeServiceItem(String typeID, String serviceID) {
        try
        {
            if (jdServiceRecordItem.serviceITEMS.size() > 0) {
                // Walks backwards so that removing index i does not shift entries not yet visited.
                // Every entry matching both ids is removed. The arguments are compared untrimmed
                // against trimmed stored values. Any exception is swallowed, leaving the removals
                // already made in place.
                for (int i = jdServiceRecordItem.serviceITEMS.size() - 1; i >= 0; i--) {
                    if (trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServicetypeid()).equals(typeID)
                        && trimOrEmpty(jdServiceRecordItem.serviceITEMS.get(i).getServiceid()).equals(serviceID)) {
                        jdServiceRecordItem.serviceITEMS.remove(i);
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    public static void removeProductAndParts(String typeID, String serviceID) {
        try
        {
            // The product list is cleared first, then the parts list, with the same backward walk.
            // Both run in one try block, so an exception during the product pass skips the parts
            // pass entirely.
            if (jdServiceRecordItem.productITEMS .size() > 0) {
                for (int i = jdServiceRecordItem.productITEMS .size() - 1; i >= 0; i--) {
                    if (trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getServicetypeid()).equals(typeID)
                            && trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getServiceid()).equals(serviceID)) {
                        jdServiceRecordItem.productITEMS.remove(i);
                    }
                }
            }

            if (jdServiceRecordItem.partsITEMS .size() > 0) {
                for (int i = jdServiceRecordItem.partsITEMS .size() - 1; i >= 0; i--) {
                    if (trimOrEmpty(jdServiceRecordItem.partsITEMS.get(i).getServicetypeid()).equals(typeID)
                            && trimOrEmpty(jdServiceRecordItem.partsITEMS.get(i).getServiceid()).equals(serviceID)) {
                        jdServiceRecordItem.partsITEMS.remove(i);
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    public static void disableEditing(EditText target) {

        // Turning off both focus modes keeps the field from taking focus or showing the keyboard.
        target.setFocusable(false);
        target.setFocusableInTouchMode(false);
    }

    /**
     * Maps vehicle class codes 1–6 to size labels; any other code gives "".
     */
    public static String describeVehicleType(int data) {
        switch (data) {
            case 1:
                return "轿车";
            case 2:
                return "小SUV";
            case 3:
                return "大SUV/小商务/豪华轿车";
            case 4:
                return "大皮卡/大商务";
            case 5:
                return "超豪华车";
            case 6:
                return "房车";
            default:
                return "";
        }
    }

    public static Integer getRoleCode() {

        Integer returnId = 1;

        try
        {
            // The first of the four work menus found in the array's own order decides the code:
            // AppAssign gives 0, AppRepair 1, AppRepairCheck 2 and AppBalance 3. For example,
            // ["AppBalance","AppAssign"] gives 3. No match, or a malformed menu string, leaves the
            // default 1.
            JSONArray jArray = new JSONArray(ApiClient.getAppMenus());
            for(int i=0;i<jArray.length();i++){
                if(jArray.getString(i).equals("AppAssign")){
                    returnId = 0;
                    break;
                }
                else if(jArray.getString(i).equals("AppRepair")){
                    returnId = 1;
                    break;
                }
                else if(jArray.getString(i).equals("AppRepairCheck")){
                    returnId = 2;
                    break;
                }
                else if(jArray.getString(i).equals("AppBalance")){
                    returnId = 3;
                    break;
                }
            }

        } catch (JSONException e) {
            DebugLog.log("Def role info Format Err2.");
            returnId = 1;
        }
        return returnId;
    }

    /**
     * Gives display names for the same four menu keys that getRoleCode and hasWorkRole check; any
     * other key gives "".
     */
    public static String describeRole(String data) {
        if (data.equals("AppAssign")) {
            return "指派";
        }
        else if (data.equals("AppRepair")) {
            return "施工";
        }
        else if (data.equals("AppRepairCheck")) {
            return "总检";
        }
        else if (data.equals("AppBalance")) {
            return "完工";
        }
        else return "";
    }

    public static void setProductQuantity(String productId, Double quantity) {
        // Matches on the trimmed product id and updates every matching entry. The list is edited
        // in place, so all readers of productITEMS see the change.
        for (int i = 0; i < jdServiceRecordItem.productITEMS.size(); i++) {
            if (trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getProductid()).equals(productId.trim())) {
                jdServiceRecordItem.productITEMS.get(i).setQuantity(quantity);
            }
        }
    }

    public static void setProductPrice(String productId, String productPrice) {
        for (int i = 0; i < jdServiceRecordItem.productITEMS.size(); i++) {
            // Same matching as setProductQuantity. The price is stored as the text given, without
            // parsing or rounding.
            if (trimOrEmpty(jdServiceRecordItem.productITEMS.get(i).getProductid()).equals(productId.trim())) {
                jdServiceRecordItem.productITEMS.get(i).setSaleprice(productPrice);
            }
        }
    }
}
