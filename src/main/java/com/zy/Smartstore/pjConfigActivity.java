/*
 * Shows a fixed list of item titles, each row with a checkbox and a count field with minus and
 * plus buttons, and reports which rows are checked. buildItemList turns the static title array
 * into row maps. ItemAdapter keeps one Boolean per row in checkedStates, and each row's checkbox
 * listener updates that Boolean by position. The confirm button scans checkedStates to fill
 * selectedItemIds with the checked row indexes and shows them in a dialog, while cancel just
 * finishes the activity. The counts in each row live only in their EditText and are not read by
 * the confirm handler.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class pjConfigActivity extends Activity {

    public Button confirmButton;
    public Button cancelButton;
    /**
     * Row maps with the single key "title"; getView reads each row's title from here by position,
     * so the list must stay the same length as the adapter's count.
     */
    public List<Map<String, Object>> items;
    public ListView itemListView;
    public ItemAdapter adapter = null;

    /**
     * Indexes of the checked rows, rebuilt from scratch on every confirm click.
     */
    public List<Integer> selectedItemIds = new ArrayList<Integer>();
    /**
     * Static, so it is shared by every instance; its length fixes how many rows the list shows.
     */
    public static String[] itemTitles = new String[]{"抹布", "洗车液", "手套"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content, or Android
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pj_config_activity);
        initViews();
    }

    /**
     * Row i holds itemTitles[i] under "title", in array order.
     */
    public final List<Map<String, Object>> buildItemList(){
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        for (int i = 0; i< itemTitles.length; i++){
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", itemTitles[i]);
            list.add(map);
        }
        return list;
    }

    public void initViews(){

        // items must be set before the adapter is built, because the adapter sizes its checked
        // states from it and getView reads titles from this field.
        items = buildItemList();
        adapter = new ItemAdapter(items);
        itemListView = findViewById(R.id.serviceItemListview);
        itemListView.setAdapter(adapter);

        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing first keeps indexes from an earlier confirm out of the result. For
                // example, with rows 0 and 2 checked the list becomes [0, 2] and the dialog reads
                // "ItemID=0.ItemID=2.".
                selectedItemIds.clear();
                for(int i=0; i<adapter.checkedStates.size(); i++){
                    if(adapter.checkedStates.get(i) == true){
                        selectedItemIds.add(i);
                    }
                }

                AlertDialog.Builder builder = null;
                // With nothing checked, only a notice that no record is selected is shown.
                if(selectedItemIds.size() == 0){
                    builder =  new AlertDialog.Builder(pjConfigActivity.this).setMessage("没有选中任何记录.");
                }else {
                    StringBuilder stringBuilder = new StringBuilder();
                    for(int i=0; i<selectedItemIds.size(); i++){
                        stringBuilder.append("ItemID=" +selectedItemIds.get(i) +".");
                    }

                    builder = new AlertDialog.Builder(pjConfigActivity.this).setMessage(stringBuilder.toString());
                }

                builder.show();
            }
        });

        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pjConfigActivity.this.finish();
            }
        });
    }

    /**
     * The row count is fixed when the adapter is built, so later changes to the data list are not
     * reflected.
     */
    public class ItemAdapter extends BaseAdapter {
        public int count = 0;
        public List<Boolean> checkedStates;
        //所有的复选框选中状态的值集合

        public ItemAdapter(List<Map<String, Object>> data) {
            // For the three titles this gives count 3 and checkedStates [false, false, false].
            this.count = data.size();
            //初始化状态值，所有的复选框都没有被选中
            checkedStates = new ArrayList<Boolean>();
            for (int i = 0; i < count; i++) {
                checkedStates.add(false);
            }
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position itself as the item, not the row map, after logging it.
            Log.i("arg0", "[" + arg0 + "]");
            return arg0;
        }

        @Override
        public long getItemId(int position) {
            Log.i("position", "[" + position + "]");
            return position;
        }

        /**
         * Integer.valueOf throws for empty text, for decimals such as "2.5" and for numbers
         * outside the int range; each of these is read as 0. Negative text such as "-3" parses
         * normally.
         */
        private int parseCount(String text) {
            try {
                return Integer.valueOf(text);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, so the listeners below belong to this view
            // and this position only.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pj_config_activity_adapter, null);

            // Even rows get colour tb1 and odd rows tb2, giving alternating stripes.
            if (position % 2 == 0) {
                view.setBackgroundColor(getResources().getColor(R.color.tb1));
            } else {
                view.setBackgroundColor(getResources().getColor(R.color.tb2));
            }


            final EditText pjCountEdit = view.findViewById(R.id.pjCount);

            TextView textView = (TextView) view.findViewById(R.id.textview);
            textView.setText((String) items.get(position).get("title"));
            textView.setTextColor(Color.BLACK);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbox);
            /**
             * 设置此复选框的id,这样可以知道选择了哪一个复选框
             * 使用checkBox的id，position也可以
             */
            checkBox.setId(position);
            /**
             * 设置CheckBox的状态
             */
            checkBox.setChecked(checkedStates.get(position));

            /**
             * 为每一个CheckBox设置监听器
             */
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    // The listener captures the final position and stores the box's new state in
                    // the list that confirm reads. getView restores each box from this list, so a
                    // tick survives when the row is redrawn.
                    checkedStates.set(position, cb.isChecked());
                }
            });

            Button pickBtn = view.findViewById(R.id.pickBtn);
            pickBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Decrement never goes below 0: 0 or below is written back as 0.
                    // An empty field or one that is not a whole number is read as 0.
                    int defaultValue = parseCount(pjCountEdit.getText().toString());
                    if( defaultValue <= 0){
                        pjCountEdit.setText(Integer.toString(0));
                    }else{
                        // For example "3" becomes "2" and "1" becomes "0".
                        pjCountEdit.setText(Integer.toString(--defaultValue));
                    }
                }
            });

            Button addBtn = view.findViewById(R.id.addBtn);
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int defaultValue = parseCount(pjCountEdit.getText().toString());
                    // Negative text such as "-4" is reset to 0 rather than stepped to -3.
                    // Otherwise the value goes up by one, so "5" becomes "6", and empty or
                    // non-numeric text becomes "1" because parseCount reads it as 0.
                    if( defaultValue < 0){
                        pjCountEdit.setText(Integer.toString(0));
                    }else{
                        pjCountEdit.setText(Integer.toString(++defaultValue));
                    }
                }
            });

            return view;
        }

    }

}
