/*
 * Lets the user pick a car plate number from a list of active plates or type one in, and returns
 * it to the calling activity with result code 1034. onCreate pre-fills eight one-character boxes
 * from the "regno" extra and starts RegnoFetchThread, whose reply reaches handleResponse on the
 * main thread through resultHandler. handleResponse fills the static OrderRecordItem.tmpRegNoITEMS
 * list, and filterRecords copies the matching entries into tmpSearchRegNoITEMS, which
 * CarRecordAdapter draws. Touching a box builds a PlateKeyboardHelper that drives the on-screen
 * KeyboardView, and every text change re-filters the list by the joined box text. The confirm
 * touch returns the selected row if there is one, otherwise the checked typed plate; a back press
 * asks before leaving.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.adapter.JSONHelper;
import com.zy.record.OrderRecordItem;
import com.zy.record.RegnoRecord;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityBootstrap;
import unnamed.ApiClient;
import unnamed.Action;
import unnamed.AppIndexing;
import unnamed.DebugLog;
import unnamed.DialogHelper;
import unnamed.DisplayScaler;
import unnamed.IndexAction;
import unnamed.IndexClient;
import unnamed.MaskTransformationMethod;
import unnamed.ServiceUtils;

/**
 * Touch handling runs through touchListener, not onClick. The activity keeps the selected row, the
 * edit flag and the last composed plate between touches.
 */
public class queryUserCar extends Activity implements View.OnClickListener {
    /**
     * plateBox1 to plateBox8 each hold one part of the plate, with box 1 taking the province key.
     * regnoInput is a separate field, used when the plate starts with "无牌".
     */
    public EditText     plateBox1, plateBox2, plateBox3, plateBox4, plateBox5, plateBox6, plateBox7, plateBox8, regnoInput;
    public LinearLayout inputBoxesLayout, carIdLayout;
    public Button       clearButton;
    public TextView     confirmView;
    public ListView     dataList;
    public SharedPreferences              preferences;
    public KeyboardView                   keyboardView;
    public PlateKeyboardHelper            keyboardHelper;
    /**
     * Shared by every box and regnoInput: a touch within 3000 ms of the last accepted touch does
     * not rebuild the keyboard helper.
     */
    public long lastTouchTime = 0;
    public final String prefsName = "settings";
    public long pendingTime = 0;
    /**
     * Indexes OrderRecordItem.tmpSearchRegNoITEMS, the filtered list, not the full list; -1 means
     * no row is chosen.
     */
    public Integer selectedPosition = -1;                                      // 选择的条目位置
    /**
     * Read from the "bEditRegno" extra. On confirm it turns into resultPosition 1 when true and -1
     * when false.
     */
    public Boolean editMode = false;
    public String regno;                                  // 已存在车辆编号
    public List<String> stringList = new ArrayList<String>();
    public String textA = "";
    public String textB = "";
    /**
     * Static, so filterRecords reaches it through the class. onCreate assigns it before the fetch
     * thread starts, so the response handler finds an adapter.
     */
    public static CarRecordAdapter adapter = null;
    /**
     * Holds the plate composed by the last confirm attempt; the back-press dialog returns this
     * value, not the current box text.
     */
    public String carregno = "";
    /**
     * Connected in onStart and disconnected in onStop.
     */
    public IndexClient appIndexClient;

    @Override
    public Resources getResources() {
        // Every resource lookup in this activity passes through DisplayScaler.scale with 1280,
        // including the row colors and the list selector drawable.
        return DisplayScaler.scale(super.getResources(), 1280);
    }

    /**
     * Returns false for every view, so it never consumes a touch and the view's own handling still
     * runs.
     */
    public View.OnTouchListener noopTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
            default:
                break;
            }

            return false;
        }
    };

    /**
     * onStart and onStop each build a fresh action with the same name, URL and status, so the
     * start and end calls describe the same page.
     */
    public IndexAction buildAction() {
        Action viewAction = new Action.ActionBuilder()
        .setName("queryUserCar Page")
        .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
        .build();

        return new IndexAction.Builder("http://schema.org/ViewAction")
        .setObject(viewAction)
        .setActionStatus("http://schema.org/CompletedActionStatus")
        .build();
    }


    @Override
    public void onClick(View v) {
        // No view id has a case here, so a click delivered to this method does nothing.
        switch (v.getId()) {
        default:
            break;
        }
    }

    /**
     * Handles touches on all eight boxes, regnoInput and the confirm view. Every path ends by
     * returning false, so the touched view still gets the event.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
            case R.id.et_car_license_inputbox1: {
                // Setting TYPE_NULL first stops the system input method from opening for the box.
                // The type saved on the next line is therefore already TYPE_NULL.
                plateBox1.setInputType(InputType.TYPE_NULL);
                // Debounce. For example, a touch at 0 ms is accepted, one at 2000 ms skips this
                // block, and one at 3500 ms is accepted again.
                if (System.currentTimeMillis() - lastTouchTime > 3000) {
                    lastTouchTime = System.currentTimeMillis();
                    int inputType = plateBox1.getInputType();
                    // Lets the EditText handle the touch itself, so focus and cursor placement
                    // still happen while no system keyboard appears.
                    plateBox1.onTouchEvent(event);
                    plateBox1.setInputType(inputType);
                    // 使光标移到最后
                    plateBox1.setSelection(plateBox1.getText().length());
                    // Index 0 makes the helper show the province keyboard and write the next key
                    // into box 1.
                    keyboardHelper = new PlateKeyboardHelper(queryUserCar.this, regnoInput, new EditText[] {
                        plateBox1, plateBox2, plateBox3, plateBox4, plateBox5, plateBox6, plateBox7, plateBox8
                    }, 0);
                }

                // For box 1 the keyboard is shown even when the debounce skipped the block above.
                // For boxes 2 to 8 it is shown only inside the accepted block.
                keyboardHelper.showKeyboard();
            }

            break;
            case R.id.et_car_license_inputbox2: {
                plateBox2.setInputType(InputType.TYPE_NULL);
                if (System.currentTimeMillis() - lastTouchTime > 3000) {
                    lastTouchTime = System.currentTimeMillis();
                    int inputType = plateBox2.getInputType();
                    plateBox2.onTouchEvent(event);
                    plateBox2.setInputType(inputType);
                    // 使光标移到最后
                    plateBox2.setSelection(plateBox2.getText().length());
                    // Starts the helper at box 2, so the letter and number keyboard is shown.
                    showKeyboardAt(1);
                }

                break;
            }

            case R.id.et_car_license_inputbox3: {
                plateBox3.setInputType(InputType.TYPE_NULL);
                if (System.currentTimeMillis() - lastTouchTime > 3000) {
                    lastTouchTime = System.currentTimeMillis();
                    int inputType = plateBox3.getInputType();
                    plateBox3.onTouchEvent(event);
                    plateBox3.setInputType(inputType);
                    // 使光标移到最后
                    plateBox3.setSelection(plateBox3.getText().length());
                    showKeyboardAt(2);
                }

                break;
            }

            case R.id.et_car_license_inputbox4: {
                plateBox4.setInputType(InputType.TYPE_NULL);
                if (System.currentTimeMillis() - lastTouchTime > 3000) {
                    lastTouchTime = System.currentTimeMillis();
                    int inputType = plateBox4.getInputType();
                    plateBox4.onTouchEvent(event);
                    plateBox4.setInputType(inputType);
                    // 使光标移到最后
                    plateBox4.setSelection(plateBox4.getText().length());
                    showKeyboardAt(3);
                }

                break;
            }

            case R.id.et_car_license_inputbox5: {
                plateBox5.setInputType(InputType.TYPE_NULL);
                if (System.currentTimeMillis() - lastTouchTime > 3000) {
                    lastTouchTime = System.currentTimeMillis();
                    int inputType = plateBox5.getInputType();
                    plateBox5.onTouchEvent(event);
                    plateBox5.setInputType(inputType);
                    // 使光标移到最后
                    plateBox5.setSelection(plateBox5.getText().length());
                    showKeyboardAt(4);
                }

                break;
            }

            case R.id.et_car_license_inputbox6: {
                plateBox6.setInputType(InputType.TYPE_NULL);
                if (System.currentTimeMillis() - lastTouchTime > 3000) {
                    lastTouchTime = System.currentTimeMillis();
                    int inputType = plateBox6.getInputType();
                    plateBox6.onTouchEvent(event);
                    plateBox6.setInputType(inputType);
                    // 使光标移到最后
                    plateBox6.setSelection(plateBox6.getText().length());
                    showKeyboardAt(5);
                }

                break;
            }

            case R.id.et_car_license_inputbox7: {
                plateBox7.setInputType(InputType.TYPE_NULL);
                if (System.currentTimeMillis() - lastTouchTime > 3000) {
                    lastTouchTime = System.currentTimeMillis();
                    int inputType = plateBox7.getInputType();
                    plateBox7.onTouchEvent(event);
                    plateBox7.setInputType(inputType);
                    // 使光标移到最后
                    plateBox7.setSelection(plateBox7.getText().length());
                    showKeyboardAt(6);
                }

                break;
            }

            case R.id.et_car_license_inputbox8: {
                plateBox8.setInputType(InputType.TYPE_NULL);
                if (System.currentTimeMillis() - lastTouchTime > 3000) {
                    lastTouchTime = System.currentTimeMillis();
                    int inputType = plateBox8.getInputType();
                    plateBox8.onTouchEvent(event);
                    plateBox8.setInputType(inputType);
                    // 使光标移到最后
                    plateBox8.setSelection(plateBox8.getText().length());
                    showKeyboardAt(7);
                }

                break;
            }

            case R.id.et_carregno: {
                if (System.currentTimeMillis() - lastTouchTime > 3000) {
                    lastTouchTime = System.currentTimeMillis();
                    // The helper with no boxes is replaced right away by showKeyboardAt(8). The
                    // net effect is a helper at index 8 over all eight boxes, with the keyboard
                    // view then hidden.
                    keyboardHelper = new PlateKeyboardHelper(queryUserCar.this, regnoInput, new EditText[0], 0);
                    showKeyboardAt(8);
                    keyboardHelper.hideKeyboard();
                }

                break;
            }

            // Builds the result in one of three ways: the selected list row, an unplated entry in
            // regnoInput, or the joined boxes. Each failed check shows a toast and keeps the
            // activity open.
            case R.id.confirm: {
                Intent   intent = new Intent();
                Bundle   bundle = new Bundle();

                // 选择
                if (selectedPosition != -1) {
                    // A selected row wins over anything typed. The index is valid because
                    // filterRecords resets it to -1 whenever it rebuilds the list.
                    bundle.putString("carregno", OrderRecordItem.tmpSearchRegNoITEMS.get(selectedPosition).getCarregno().toString());

                    if (editMode) {
                        bundle.putInt("resultPosition", 1);
                    } else {
                        bundle.putInt("resultPosition", -1);
                    }

                    intent.putExtras(bundle);
                    // The caller gets result code 1034 with "carregno" and "resultPosition" in the
                    // extras.
                    queryUserCar.this.setResult(1034, intent);
                } else {

                    // 输入
                    if (regnoInput.getText().toString().trim().startsWith("无牌")) {
                        carregno = regnoInput.getText().toString();

                        // Only a total length of 8 is accepted. For example, "无牌" plus six more
                        // characters gives 2 + 6 = 8.
                        if (carregno.length() == 8) {
                            if (editMode) {
                                bundle.putInt("resultPosition", 1);
                            } else {
                                bundle.putInt("resultPosition", -1);
                            }

                            bundle.putString("carregno", carregno.toUpperCase());
                            intent.putExtras(bundle);
                            queryUserCar.this.setResult(1034, intent);
                        } else {
                            ServiceUtils.showNoticeToastRes(queryUserCar.this, R.string.carregno_format_error);

                            return false;
                        }

                    } else {
                        // Joins the trimmed text of all eight boxes. Box 8 may be empty, giving a
                        // seven-character plate.
                        carregno = plateBox1.getText().toString().trim() + plateBox2.getText().toString().trim() + plateBox3.getText().toString().trim() + plateBox4.getText().toString().trim() + plateBox5.getText().toString().trim() + plateBox6.getText().toString().trim() + plateBox7.getText().toString().trim() + plateBox8.getText().toString().trim();

                        String str1 = plateBox1.getText().toString();
                        String str2 = plateBox2.getText().toString();
                        String str3 = plateBox3.getText().toString();
                        String str4 = plateBox4.getText().toString();
                        String str5 = plateBox5.getText().toString();
                        String str6 = plateBox6.getText().toString();
                        String str7 = plateBox7.getText().toString();

                        // Boxes 1 to 7 must each be non-empty; box 8 is not checked here.
                        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2) || TextUtils.isEmpty(str3) || TextUtils.isEmpty(str4) || TextUtils.isEmpty(str5) || TextUtils.isEmpty(str6) || TextUtils.isEmpty(str7)) {
                            ServiceUtils.showNoticeToastRes(queryUserCar.this, R.string.carregno_format_error);

                            return false;
                        } else {
                            // Prefix message shown only when the joined length is rejected below.
                            String s = "请输入完整车牌号,"+getString(R.string.carregno_format_error);

                            carregno = carregno.toUpperCase();

                            // After upper-casing, only lengths 7, 8 or 13 pass. For example, seven
                            // one-character boxes give 7, and eight give 8.
                            if ((carregno.length() == 7) || (carregno.length() == 8) || (carregno.length() == 13)) {
                                bundle.putString("carregno", carregno);
                                bundle.putInt("resultPosition", editMode ? 1:-1);
                                intent.putExtras(bundle);
                                queryUserCar.this.setResult(1034, intent);
                            } else {
                                ServiceUtils.showNoticeToast(queryUserCar.this, s);

                                return false;
                            }
                        }
                    }
                }

                // Reached only after one of the setResult calls above, because every failing check
                // returns first.
                finish();
            }

            break;
            default:
                break;
            }

            return false;
        }
    };

    @Override
    public void onBackPressed() {
        // "否" only closes the dialog. "是" finishes the activity with a result.
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(queryUserCar.this);
        builder.setMessage("是否放弃选择或编辑车牌号信息?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                    dialog.dismiss();
                                }
                            });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
              @Override
                  public void onClick(DialogInterface dialog, int i) {
                  Intent intent = new Intent();
                  Bundle bundle = new Bundle();

                  // The back-press result always carries resultPosition 1, whatever editMode is.
                  bundle.putInt("resultPosition", 1);
                  // Returns "" if any of boxes 1 to 7 is empty. Otherwise it returns the carregno
                  // field from the last confirm attempt, which is "" if confirm never ran.
                  bundle.putString("carregno", (TextUtils.isEmpty(plateBox1.getText().toString()) || TextUtils.isEmpty(plateBox2.getText().toString()) || TextUtils.isEmpty(plateBox3.getText().toString()) || TextUtils.isEmpty(plateBox4.getText().toString()) || TextUtils.isEmpty(plateBox5.getText().toString()) || TextUtils.isEmpty(plateBox6.getText().toString()) || TextUtils.isEmpty(plateBox7.getText().toString()))? "":carregno);
                  intent.putExtras(bundle);
                  queryUserCar.this.setResult(1034, intent);
                  // finish is called before dismiss, so the dialog is closed while the activity is
                  // finishing.
                  queryUserCar.this.finish();
                  dialog.dismiss();
              }
            });
        builder.create().show();
    }

    /**
     * Drives the shared KeyboardView over the plate boxes. boxIndex is the box the next key writes
     * to: 0 uses the province keyboard and 1 to 7 use the letter keyboard. Each constructor call
     * sets its own listener on the view, so only the newest helper gets key events.
     */
    public static class PlateKeyboardHelper {
        public KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {

            @Override
            public void swipeUp() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void onRelease(int primaryCode) {

            }

            @Override
            public void onPress(int primaryCode) {

            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // Joins boxes 1 to 7 (array positions 0 to 6, without box 8) and broadcasts them
                // as extra "LICENSE" with action "com.zy.Smartstore". It then returns without
                // touching any box.
                if (primaryCode == 66) {
                    Intent intent = new Intent();
                    String plateLicense = "";

                    for (int i = 0; i < 7; i++) {
                        plateLicense += plateBoxes[i].getText().toString();
                    }

                    intent.putExtra("LICENSE", plateLicense);
                    intent.setAction("com.zy.Smartstore");
                    context.sendBroadcast(intent);

                    return;
                }

                // Fills regnoBox with provinces[35], which is "无牌", hides the box row, shows
                // regnoBox and hides the keyboard.
                if (primaryCode == 39) {
                    int index = 35;

                    regnoBox.setText(provinces[index]);
                    boxesLayout.setVisibility(View.INVISIBLE);
                    regnoBox.setVisibility(View.VISIBLE);
                    hideKeyboard();

                    if (initialIndex == 0) {
                        regnoBox.setText(provinces[index]);
                        regnoBox.requestFocus();
                    }

                    hideKeyboardIfLetters();
                    // The key code is rewritten to 35 and falls through to the logic below. With
                    // boxIndex 0, the province branch then also writes "无牌" into box 1 and moves
                    // to box 2.
                    primaryCode = 35;
                }

                // 删除键
                if (primaryCode == Keyboard.KEYCODE_DELETE) {
                    // With boxIndex 1 to 7, clears the box at boxIndex, steps back one and focuses
                    // that box. For example, boxIndex 3 clears plateBoxes[3] and focuses
                    // plateBoxes[2].
                    if ((boxIndex >= 1) && (boxIndex <= 7)) {
                        plateBoxes[boxIndex--].setText("");
                        plateBoxes[boxIndex].requestFocus();
                    }

                    // At index 0 the province keyboard comes back. A delete at index 0 clears
                    // nothing.
                    if (boxIndex == 0) {
                        boxIndex = 0;
                        keyboardView.setKeyboard(provinceKeyboard);
                    }
                } else if (boxIndex == 0) {
                    // Province key codes index provinces directly, so the province keyboard's
                    // codes must lie within 0 to 35. The index then moves to box 2 and the letter
                    // keyboard is set.
                    plateBoxes[boxIndex].setText(provinces[primaryCode]);
                    boxIndex = 1;
                    keyboardView.setKeyboard(letterKeyboard);
                    plateBoxes[boxIndex].setFocusable(true);
                    plateBoxes[boxIndex].setFocusableInTouchMode(true);
                } else {
                    // Box 2 accepts only a single A to Z letter. Digits and "警", "学" or "挂" are
                    // ignored there, and the index stays put.
                    if (boxIndex == 1) {
                        String str = letters[primaryCode];

                        if (!str.matches("[A-Z]{1}")) {
                            return;
                        }
                    }

                    // Letter key codes index letters directly, so they must lie within 0 to 38.
                    plateBoxes[boxIndex].setText(letters[primaryCode]);
                    plateBoxes[boxIndex].setSelection(letters[primaryCode].length());
                    plateBoxes[boxIndex].requestFocus();
                    boxIndex++;

                    // The index stops at 7, so further keys overwrite box 8. For example, with box
                    // 8 already filled, the next key replaces it.
                    if (boxIndex > 7) {
                        boxIndex = 7;
                    }
                }
            }
        };
        public boolean flag = false;
        /**
         * Set from clickIndex. Changed by keys: +1 per written box, -1 per delete.
         */
        public int boxIndex = 0;
        /**
         * The index the helper was built for; only the "无牌" key reads it.
         */
        public int initialIndex = 0;
        public Context context;

        public EditText        regnoBox;
        public EditText[]      plateBoxes;
        public LinearLayout    boxesLayout;
        public Keyboard        provinceKeyboard;
        public Keyboard        letterKeyboard;
        public KeyboardView    keyboardView;
        public String[]        provinces;
        public String[]        letters;

        /**
         * context must be an Activity, because the keyboard view and layouts are looked up through
         * it. The result argument is replaced by the activity's R.id.et_carregno view a few lines
         * below.
         */
        public PlateKeyboardHelper(Context context, EditText result, EditText[] boxes, int clickIndex) {
            boxIndex       = clickIndex;
            initialIndex   = clickIndex;
            regnoBox       = result;
            this.context   = context;
            plateBoxes     = boxes;
            provinceKeyboard = new Keyboard(context, R.xml.province_abbreviation);
            letterKeyboard = new Keyboard(context, R.xml.number_or_letters);
            keyboardView = (KeyboardView) ((Activity) context).findViewById(R.id.keyboard_view);
            regnoBox = (EditText) ((Activity) context).findViewById(R.id.et_carregno);
            boxesLayout = (LinearLayout) ((Activity) context).findViewById(R.id.ll_license_input_boxes_content);
            // clickIndex 0 starts on the province keyboard; any other index starts on letters and
            // digits.
            Keyboard keyboard = ((clickIndex == 0) ? provinceKeyboard : letterKeyboard);
            keyboardView.setKeyboard(keyboard);
            keyboardView.setEnabled(true);
            keyboardView.setPreviewEnabled(true);
            keyboardView.setOnKeyboardActionListener(keyActionListener);
            // Positions are the province keyboard's key codes. Index 35 is "无牌", used by the "无牌"
            // key handling.
            provinces = new String[] {
                "京", "津", "冀", "鲁", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙",
                "皖", "闽", "赣", "豫", "鄂", "湘", "粤", "桂", "渝", "川", "贵", "云",
                "藏", "陕", "甘", "青", "琼", "新", "港", "澳", "台", "宁", "W", "无牌"
            };

            // Positions are the letter keyboard's key codes: 0 to 9 are digits, then letters, then
            // three special characters at 36 to 38.
            letters = new String[] {
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "Q", "W", "E", "R", "T", "Y", "U", "I",
                "O", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X", "C", "V", "B", "N", "M", "警",
                "学", "挂"
            };
        }

        public void hideKeyboard() {
            int visibility = keyboardView.getVisibility();

            if (visibility == View.VISIBLE) {
                // INVISIBLE rather than GONE, so the keyboard keeps its layout space.
                keyboardView.setVisibility(View.INVISIBLE);
            }

            return;
        }

        public void hideKeyboardIfLetters() {
            if (keyboardView.equals(letterKeyboard)) {
                keyboardView.setVisibility(View.INVISIBLE);
            }
        }

        public void showKeyboard() {
            int visibility = keyboardView.getVisibility();

            // Shows the view from either hidden state; a visible view is left as it is.
            if ((visibility == View.GONE) || (visibility == View.INVISIBLE)) {
                keyboardView.setVisibility(View.VISIBLE);
            }

            return;
        }
    }

    /**
     * Reads the static filtered list directly, so it reflects whatever filterRecords last put
     * there once notifyDataSetChanged is called.
     */
    public class CarRecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return OrderRecordItem.tmpSearchRegNoITEMS.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the record; callers look up
            // tmpSearchRegNoITEMS.get(position) themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CarRecordHolder holder = null;

            // A new row inflates the layout once and stores its TextViews in a holder tag.
            // Recycled rows reuse the tag.
            if (convertView == null) {
                holder = new CarRecordHolder();
                convertView = LayoutInflater.from(queryUserCar.this).inflate(R.layout.query_user_car_activity_adapter, null);
                holder.noView = ((TextView) convertView.findViewById(R.id.no));
                holder.customerNameView = ((TextView) convertView.findViewById(R.id.customername));
                holder.regnoView = ((TextView) convertView.findViewById(R.id.regno));
                convertView.setTag(holder);
            } else {
                holder = (CarRecordHolder) convertView.getTag();
            }

            // Rows alternate colors: even positions use tb1 and odd use tb2. Row 0 gets tb1 and
            // row 1 gets tb2.
            convertView.setBackgroundColor(((int) (position % 2)) == 0 ? getResources().getColor(R.color.tb1):getResources().getColor(R.color.tb2));
            // Numbers rows from 1; position 0 shows "1".
            holder.noView.setText(String.valueOf(position + 1));
            holder.regnoView.setText(OrderRecordItem.tmpSearchRegNoITEMS.get(position).getCarregno());
            // The customer name goes through ServiceUtils.trimOrEmpty before display.
            holder.customerNameView.setText(ServiceUtils.trimOrEmpty(OrderRecordItem.tmpSearchRegNoITEMS.get(position).getCustomername()));

            return convertView;
        }
    }

    public static class CarRecordHolder {
        public TextView customerNameView, regnoView, noView;
    }

    /**
     *   包名      ：com.zy.Smartstore
     *   文件名    ：queryUserCar
     *   简述      ：选择当前车辆编号
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any setup it does comes before the views exist.
        ActivityBootstrap.init(queryUserCar.this);
        setContentView(R.layout.query_user_car_activity);
        // The "settings" preferences are opened in private mode and handed to
        // ServiceUtils.restoreSession before any request starts.
        preferences = getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
        ServiceUtils.restoreSession(preferences);
        carIdLayout      = (LinearLayout) findViewById(R.id.car_id);
        plateBox1        = (EditText) findViewById(R.id.et_car_license_inputbox1);
        plateBox2        = (EditText) findViewById(R.id.et_car_license_inputbox2);
        plateBox3        = (EditText) findViewById(R.id.et_car_license_inputbox3);
        plateBox4        = (EditText) findViewById(R.id.et_car_license_inputbox4);
        plateBox5        = (EditText) findViewById(R.id.et_car_license_inputbox5);
        plateBox6        = (EditText) findViewById(R.id.et_car_license_inputbox6);
        plateBox7        = (EditText) findViewById(R.id.et_car_license_inputbox7);
        plateBox8        = (EditText) findViewById(R.id.et_car_license_inputbox8);
        regnoInput       = (EditText) findViewById(R.id.et_carregno);
        confirmView      = (TextView) findViewById(R.id.confirm);
        clearButton      = (Button) findViewById(R.id.romve);
        dataList         = (ListView) findViewById(R.id.datalist);
        keyboardView     = (KeyboardView) findViewById(R.id.keyboard_view);

        LinearLayout mylayout = (LinearLayout) findViewById(R.id.ll_license_input_boxes_content);

        // Alpha 0 makes the car_id background fully transparent; the layout must have a background
        // drawable.
        carIdLayout.getBackground().setAlpha(0);
        confirmView.setOnTouchListener(touchListener);
        plateBox1.setOnTouchListener(touchListener);
        plateBox2.setOnTouchListener(touchListener);
        plateBox3.setOnTouchListener(touchListener);
        plateBox4.setOnTouchListener(touchListener);
        plateBox5.setOnTouchListener(touchListener);
        plateBox6.setOnTouchListener(touchListener);
        plateBox7.setOnTouchListener(touchListener);
        plateBox8.setOnTouchListener(touchListener);
        regnoInput.setOnTouchListener(touchListener);
        // Empties boxes 2 to 8 but keeps box 1, the province.
        clearButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                    public void onClick(View v) {
                                    plateBox2.setText("");
                                    plateBox3.setText("");
                                    plateBox4.setText("");
                                    plateBox5.setText("");
                                    plateBox6.setText("");
                                    plateBox7.setText("");
                                    plateBox8.setText("");
                                }
                            });
        // Box 1 starts with ApiClient.getCarRegnoPrefix() and is overwritten only when the "regno" extra
        // has 7 or 8 characters.
        plateBox1.setText(ApiClient.getCarRegnoPrefix());

        // The regno extra must be present: getStringExtra gives null for a missing key, and the
        // length checks below would then throw.
        Intent intent = getIntent();

        editMode   = intent.getBooleanExtra("bEditRegno", false);
        regno      = intent.getStringExtra("regno");

        // For 7- and 8-character values, boxes 1 to 8 each get one character in order. A value of
        // any other length leaves the boxes as they were.
        if (regno.length() == 7) {
            plateBox1.setText(regno.substring(0, 1));
        }

        if (regno.length() == 7) {
            plateBox2.setText(regno.substring(1, 2));
        }

        if (regno.length() == 7) {
            plateBox3.setText(regno.substring(2, 3));
        }

        if (regno.length() == 7) {
            plateBox4.setText(regno.substring(3, 4));
        }

        if (regno.length() == 7) {
            plateBox5.setText(regno.substring(4, 5));
        }

        if (regno.length() == 7) {
            plateBox6.setText(regno.substring(5, 6));
        }

        if (regno.length() == 7) {
            plateBox7.setText(regno.substring(6, 7));
        }

        if (regno.length() == 8) {
            plateBox1.setText(regno.substring(0, 1));
        }

        if (regno.length() == 8) {
            plateBox2.setText(regno.substring(1, 2));
        }

        if (regno.length() == 8) {
            plateBox3.setText(regno.substring(2, 3));
        }

        if (regno.length() == 8) {
            plateBox4.setText(regno.substring(3, 4));
        }

        if (regno.length() == 8) {
            plateBox5.setText(regno.substring(4, 5));
        }

        if (regno.length() == 8) {
            plateBox6.setText(regno.substring(5, 6));
        }

        if (regno.length() == 8) {
            plateBox7.setText(regno.substring(6, 7));
        }

        if (regno.length() == 8) {
            plateBox8.setText(regno.substring(7, 8));
        }

        // The same view as dataList, looked up a second time.
        ListView myListView       = (ListView) findViewById(R.id.datalist);

        myListView.setVisibility(View.VISIBLE);

        Drawable myDrawable = getResources().getDrawable(R.drawable.listview_selector);

        // The adapter exists before the fetch thread starts, so filterRecords has one when the
        // reply arrives.
        adapter = new CarRecordAdapter();
        dataList.setAdapter(adapter);
        dataList.setSelector(myDrawable);
        dataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                                @Override
                                                                    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                                                                    // Only records the row. The confirm touch reads it,
                                                                    // and the next filter resets it to -1.
                                                                    selectedPosition = position;
                                                                }
                                                            });

        // 获取已存在车辆编号
        new RegnoFetchThread("/GetActiveCarRegNo.html", "", 1062).start();
        inputBoxesLayout    = (LinearLayout) findViewById(R.id.ll_car_license_inputbox_content);
        // Built here and connected in onStart, which runs after onCreate.
        appIndexClient = new IndexClient.Builder(this).addApi(AppIndexing.API).build();

        // Registered after the pre-fill above, so filling the boxes from the extra does not
        // trigger a filter.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When all eight boxes are empty, nothing is re-filtered and the list keeps its
                // last contents.
                if ((plateBox1.getText().toString().length() > 0) || (plateBox2.getText().toString().length() > 0) || (plateBox3.getText().toString().length() > 0) || (plateBox4.getText().toString().length() > 0) || (plateBox5.getText().toString().length() > 0) || (plateBox6.getText().toString().length() > 0) || (plateBox7.getText().toString().length() > 0) || (plateBox8.getText().toString().length() > 0)) {
                    plateBox1.setCursorVisible(true);
                    plateBox2.setCursorVisible(true);
                    plateBox3.setCursorVisible(true);
                    plateBox4.setCursorVisible(true);
                    plateBox5.setCursorVisible(true);
                    plateBox6.setCursorVisible(true);
                    plateBox7.setCursorVisible(true);
                    plateBox8.setCursorVisible(true);
                    // Filters by the upper-cased boxes joined with the trimmed regnoInput text.
                    // For example, boxes "粤" and "B" with an empty regnoInput give "粤B", which
                    // matches "粤B12345".
                    filterRecords(plateBox1.getText().toString().trim().toUpperCase() + plateBox2.getText().toString().trim().toUpperCase() + plateBox3.getText().toString().trim().toUpperCase() + plateBox4.getText().toString().trim().toUpperCase() + plateBox5.getText().toString().trim().toUpperCase() + plateBox6.getText().toString().trim().toUpperCase() + plateBox7.getText().toString().trim().toUpperCase() + plateBox8.getText().toString().trim().toUpperCase() + regnoInput.getText().toString().trim());
                }
            }

            @Override
                public void afterTextChanged(Editable s) {
            }
        };

        plateBox1.addTextChangedListener(textWatcher);
        plateBox2.addTextChangedListener(textWatcher);
        plateBox3.addTextChangedListener(textWatcher);
        plateBox4.addTextChangedListener(textWatcher);
        plateBox5.addTextChangedListener(textWatcher);
        plateBox6.addTextChangedListener(textWatcher);
        plateBox7.addTextChangedListener(textWatcher);
        plateBox8.addTextChangedListener(textWatcher);
        regnoInput.addTextChangedListener(textWatcher);
        // Only changes how regnoInput text is displayed; getText still returns the stored
        // characters.
        regnoInput.setTransformationMethod(new MaskTransformationMethod());
    }

    public final void showKeyboardAt(int index) {
        // Replaces any earlier helper. The new one re-registers its listener on the shared
        // keyboard view and starts writing at box index+1.
        keyboardHelper = new PlateKeyboardHelper(this, regnoInput, new EditText[] {
            plateBox1, plateBox2, plateBox3, plateBox4, plateBox5, plateBox6, plateBox7, plateBox8
        }, index);

        keyboardHelper.showKeyboard();
        return ;
    }

    @Override
    public void onStart() {
        super.onStart();
        appIndexClient.connect();
        // Paired with the end call in onStop on the same client.
        AppIndexing.INDEX_API.start(appIndexClient, buildAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // The end call is made while the client is still connected; disconnect follows.
        AppIndexing.INDEX_API.end(appIndexClient, buildAction());
        appIndexClient.disconnect();
    }




    // 处理请求返回的数据
    public final void handleResponse(String response, Integer requestCode) {
        // Only request code 1062 is handled; an empty reply for any code shows the error text
        // DebugLog gives for that code.
        String message = "";

        if (response.length() == 0) {
            ServiceUtils.showNoticeToast(queryUserCar.this, DebugLog.getErrorMessage(requestCode));

            return ;
        }

        if (requestCode == 1062) {
            DebugLog.log("获取车辆信息 response=[" + response + "]");

            try {
                JSONObject json;

                json = new JSONObject(response);

                // The reply must be a JSON object with "IsError", "Message" when in error, and a
                // "Data" array. A missing key throws JSONException and ends in the catch below.
                boolean bIsError = json.getBoolean("IsError");

                if (bIsError) {
                    message = "获取车辆信息异常." + json.getString("Message");
                } else {
                    RegnoRecord regnoItem;
                    JSONArray arr    = json.getJSONArray("Data");

                    // Cleared before refilling, so a repeated fetch replaces the list instead of
                    // adding to it.
                    OrderRecordItem.tmpRegNoITEMS.clear();

                    for (int j = 0; j < arr.length(); j++) {
                        if (arr.length() > 0) {
                            // Each array element is mapped onto a RegnoRecord by
                            // JSONHelper.parseObject.
                            regnoItem = JSONHelper.parseObject((JSONObject) arr.opt(j), RegnoRecord.class);
                            OrderRecordItem.tmpRegNoITEMS.add(regnoItem);
                        }
                    }

                    // 显示搜索记录
                    if (OrderRecordItem.tmpRegNoITEMS.size() > 0) {
                        // An empty filter copies the full list, so every fetched plate is shown
                        // and no toast appears.
                        filterRecords("");

                        return ;
                    } else {
                        message = "没有新进场车辆信息.";
                    }
                }

                ServiceUtils.showNoticeToast(queryUserCar.this, message);
            } catch (JSONException e) {
                // Covers malformed JSON and missing keys alike with the generic error text for the
                // request code.
                ServiceUtils.showNoticeToast(queryUserCar.this, DebugLog.getErrorMessage(requestCode));
            }
        }
    }

    // 在后台线程请求数据，结果交给 resultHandler
    public class RegnoFetchThread extends Thread {
        /**
         * Path relative to ApiClient's endpoint, such as "/GetActiveCarRegNo.html".
         */
        public String targetURL;
        public String queryString;
        public Integer requestCode;

        public RegnoFetchThread(String targetURL, String queryString, Integer requestCode) {
            this.queryString = queryString;
            this.targetURL   = targetURL;
            this.requestCode = requestCode;
        }

        @Override
        public void run() {
            // The message comes from resultHandler, so it is delivered on the main thread where
            // the views can be touched.
            Message msg    = resultHandler.obtainMessage();

            msg.what = this.requestCode;

            try {
                // If the URL is malformed, obj stays null and the message is still sent.
                msg.obj = ApiClient.sendRequest(this.targetURL, this.queryString, "", this.requestCode);
            } catch (MalformedURLException e) {}

            resultHandler.sendMessage(msg);
            super.run();
        }
    }

    /**
     * Created during activity construction on the main thread, so it uses the main looper.
     */
    public Handler resultHandler = new Handler() {
        @Override
            public void handleMessage(Message msg) {
            // A null obj becomes the text "null", which is non-empty and then fails JSON parsing,
            // giving the error toast.
            handleResponse(String.valueOf(msg.obj).trim(), msg.what);
            super.handleMessage(msg);
        }
    };

    // 按车牌号过滤车辆记录
    public final Boolean filterRecords(String regno) {
        // The selection is reset along with the list, so an old index never points into the
        // rebuilt list.
        OrderRecordItem.tmpSearchRegNoITEMS.clear();
        selectedPosition = -1;

        // An empty or all-space filter copies every record in order.
        if (regno.trim().length() == 0) {
            for (int i = 0; i < OrderRecordItem.tmpRegNoITEMS.size(); i++) {
                OrderRecordItem.tmpSearchRegNoITEMS.add(OrderRecordItem.tmpRegNoITEMS.get(i));
            }
        } else {
            for (int i = 0; i < OrderRecordItem.tmpRegNoITEMS.size(); i++) {
                // Substring match, case-sensitive: "B12" matches "粤B12345" but "b12" does not.
                if (OrderRecordItem.tmpRegNoITEMS.get(i).getCarregno().indexOf(regno.trim()) != -1) {
                    OrderRecordItem.tmpSearchRegNoITEMS.add(OrderRecordItem.tmpRegNoITEMS.get(i));
                }
            }
        }

        // Redraws the list through the static adapter after the filtered list changes.
        adapter.notifyDataSetChanged();
        // Returns true on every path.
        return true;
    }
}
