/*
 * Lets the user split a performance share of 1.0 among the employees held in the static list
 * xmRecordItem.userITEMS, one editable row per employee, and closes with result code 1100 once the
 * total checks out. On start, rebalanceAll splits 1.0 evenly. The plus and minus buttons on a row
 * change that row by 0.1, pin it through its flag and hand off to rebalanceUnflagged, which
 * spreads what is left over the unpinned rows. Typed values go only through updatePercentage,
 * which stores the row but does not rebalance. Every method reads and writes the shared list
 * directly, and the adapter is refreshed after each rebalance.
 */
package com.zy.Smartstore.inrepair;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zy.Smartstore.R;
import com.zy.record.xmRecordItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

import unnamed.DisplayScaler;
import unnamed.ServiceUtils;

public class EmpDisplay extends Activity {
	private EmpInfoAdapter adapter;
	private TextView saveButton;
	/**
	 * The share still to hand out; every method that uses it first resets it to 1.0, so it carries
	 * no value from one call to the next.
	 */
	private Double remainingPercentage = 0.0;
	private ListView userListView;

	/**
	 * Sums the stored shares of all rows and accepts totals from 0.98 to 1.0 inclusive, which
	 * leaves room for two-decimal rounding; for example three rows of 0.33 total 0.99 and pass,
	 * while 0.5 plus 0.6 totals 1.1 and shows the notice toast.
	 */
	private boolean validatePercentage() {
		Double sum = 0.0;
		for (int i=0;i<xmRecordItem.userITEMS.size(); i++)
			sum += ServiceUtils.parseRoundedDouble(xmRecordItem.userITEMS.get(i).getWktpercentage());
		if (sum > 1.0 || sum < 0.98) {
			ServiceUtils.showNoticeToast(EmpDisplay.this, "员工绩效占比合计不等于1.0,请调整后保存.");
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Rounds the value to two decimals, caps it at 1.0, stores it on the row and sets the row's
	 * flag so later rebalances keep it fixed; input 1.25 stores "1.00". Nothing in this class
	 * clears the flag again. It then calls rebalanceUnflagged to share out what the pinned rows
	 * leave.
	 */
	private void setPercentageAndRebalance(int index, String value) {
		// Locale.US symbols make the decimal separator a dot, so Double.valueOf can parse the
		// formatted text back whatever the device locale is.
		DecimalFormat df = new DecimalFormat("###0.00", new DecimalFormatSymbols(Locale.US));
		remainingPercentage = 1.0;
		Double data = Double.valueOf(df.format(ServiceUtils.parseRoundedDouble(value.toString())));
		if (data > remainingPercentage) {
			data = remainingPercentage;
			xmRecordItem.userITEMS.get(index).setFlag(true);
			xmRecordItem.userITEMS.get(index).setWktpercentage(df.format(data));
		} else {
			xmRecordItem.userITEMS.get(index).setFlag(true);
			xmRecordItem.userITEMS.get(index).setWktpercentage(df.format(data));
			
		}
		rebalanceUnflagged();
	}
	
	/**
	 * Same rounding and 1.0 cap as setPercentageAndRebalance, but it leaves the row's flag and all
	 * other rows untouched; the text watcher calls it on every edit.
	 */
	private void updatePercentage(int index, String value, Boolean flag) {
		DecimalFormat df = new DecimalFormat("###0.00", new DecimalFormatSymbols(Locale.US));
		remainingPercentage = 1.0;
		Double data = Double.valueOf(df.format(ServiceUtils.parseRoundedDouble(value.toString())));
		if (data > remainingPercentage) {
			data = remainingPercentage;
			xmRecordItem.userITEMS.get(index).setWktpercentage(df.format(data));
		} else {
			xmRecordItem.userITEMS.get(index).setWktpercentage(df.format(data));
		}
	}
	
	/**
	 * Total of the rows whose flag is set, that is the shares the user has pinned with the plus or
	 * minus buttons.
	 */
	private Double sumFlaggedPercentage() {
		Double sum = 0.0;
		for (int i=0;i<xmRecordItem.userITEMS.size(); i++) {
			if (xmRecordItem.userITEMS.get(i).getFlag() == true)
				sum += ServiceUtils.parseRoundedDouble(xmRecordItem.userITEMS.get(i).getWktpercentage());
		}
		return sum;
	}
	
	/**
	 * Gives every row an equal share of 1.0 rounded to two decimals and puts the rounding
	 * remainder on the last row, ignoring any flags.
	 */
	private void rebalanceAll() {
		try {
			DecimalFormat df = new DecimalFormat("###0.00", new DecimalFormatSymbols(Locale.US));
			remainingPercentage = 1.0;			// 剩余绩效占比初始值
			// A single row simply gets 1.0; an empty list is left alone.
			if (xmRecordItem.userITEMS.size() == 1) {
				xmRecordItem.userITEMS.get(0).setWktpercentage(remainingPercentage.toString());
			} else if (xmRecordItem.userITEMS.size() >1) {
				Double spaceAllotment = remainingPercentage/xmRecordItem.userITEMS.size();		// 每人的首次平均占比
				try {
					spaceAllotment = Double.valueOf(df.format(spaceAllotment));				// 每人平均占比的保留两位小数处理
					Double sum = 0.0;
					for (int i=0;i<xmRecordItem.userITEMS.size();i++) {
						sum += spaceAllotment;
						if (i == xmRecordItem.userITEMS.size()-1) {
							// With three rows, 1.0/3 rounds to 0.33; rows 0 and 1 get 0.33, and at
							// the last row the running sum is 0.99, so it gets 0.33 + 0.01 = 0.34
							// and the total is 1.0.
							spaceAllotment += (remainingPercentage - sum);
							spaceAllotment = Double.valueOf(df.format(spaceAllotment));
							xmRecordItem.userITEMS.get(i).setWktpercentage(spaceAllotment.toString());
						} else {
							xmRecordItem.userITEMS.get(i).setWktpercentage(spaceAllotment.toString());
						}
					}
				} catch (Exception e) {
					return;
				}
			}
			
		} catch(Exception e) {
			return;
		}
		try {
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * 自动更新页面不调整(已有调整)的余下绩效占比%.
	 */
	private void rebalanceUnflagged() {
		try {
			DecimalFormat df = new DecimalFormat("###0.00", new DecimalFormatSymbols(Locale.US));
			remainingPercentage = 1.0;			// 剩余绩效占比初始值
			// Only the unpinned rows share what the pinned rows leave; a pinned total above 1.0
			// leaves 0.0 for them.
			Double sum = sumFlaggedPercentage();
			
			remainingPercentage -= sum;
			if (remainingPercentage < 0)
				remainingPercentage = 0.0;
			
			int fCnt = countFlagged();
			
			if (xmRecordItem.userITEMS.size() > 0) {
				// When every row is pinned there is nothing to redistribute, and this check also
				// keeps the division below from dividing by zero.
				if (fCnt < xmRecordItem.userITEMS.size()) {
					// With four rows and one pinned at 0.50, the other three get 0.50/3 rounded to
					// 0.17; the last of them sees a running sum of 0.51 and gets 0.17 - 0.01 =
					// 0.16, so the total is again 1.0.
					Double spaceAllotment = remainingPercentage/(xmRecordItem.userITEMS.size()-fCnt);		// 每人的首次平均占比
					try {
						spaceAllotment = Double.valueOf(df.format(spaceAllotment));				// 每人平均占比的保留两位小数处理
						sum = 0.0;
						int done = 0;
						for (int i=0;i<xmRecordItem.userITEMS.size();i++) {
							if (xmRecordItem.userITEMS.get(i).getFlag() == false) {
								sum += spaceAllotment;
								done += 1;
								// The remainder is applied to the last unpinned row.
								if (done == xmRecordItem.userITEMS.size()-fCnt) {
									spaceAllotment += (remainingPercentage - sum);
									spaceAllotment = Double.valueOf(df.format(spaceAllotment));
									xmRecordItem.userITEMS.get(i).setWktpercentage(spaceAllotment.toString());
								} else {
									xmRecordItem.userITEMS.get(i).setWktpercentage(spaceAllotment.toString());
								}
							}
						}
					} catch (Exception e) {
						return;
					}
				}
			}
		} catch (Exception e) {
			return;
		}
		
		try {
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			return;
		}
	}
	
	private int countFlagged() {
		int cnt = 0;
		for (int i=0;i<xmRecordItem.userITEMS.size();i++) {
			if (xmRecordItem.userITEMS.get(i).getFlag() == true)
				cnt += 1;
		}
		
		return cnt;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_emp_display);
        // Runs after setContentView because it looks up views from that layout.
        initViews();
    }
    
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Every resource lookup in this activity, including the row colours in getView, goes
        // through DisplayScaler.scale with 1280.
        Resources ret = DisplayScaler.scale(res, 1280);

        return ret;
    }

	private void initViews() {
		saveButton = (TextView) findViewById(R.id.tvSave);
		userListView = (ListView) findViewById(R.id.userList);
		
		saveButton.setOnClickListener(listener);
		
		adapter = new EmpInfoAdapter();
		userListView.setAdapter(adapter);
		
		// Called after the adapter is attached, because rebalanceAll ends by notifying it; it
		// overwrites any shares already in the list with the even split.
		rebalanceAll();
	}
    
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvSave:
				// 保存员工绩效占比数据
				if (validatePercentage()) {
					Intent data = new Intent();
					// The result carries no extras; the shares stay in the static
					// xmRecordItem.userITEMS list.
					setResult(1100, data);
					finish();
				}
				break;
			}
		}
	};

	/**
	 * 适配器定义
	 */
	public class EmpInfoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return xmRecordItem.userITEMS.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// Inflates a fresh row on every call instead of reusing convertView, so each row view
			// gets exactly one TextWatcher, and its listeners capture this call's position and
			// holder.
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			convertView = inflater.inflate(R.layout.layout_empinfo_display, null);
			ViewHolder holder = new ViewHolder();
			holder.orgname = convertView.findViewById(R.id.orgname);
			holder.empno = convertView.findViewById(R.id.empno);
			holder.empname = convertView.findViewById(R.id.empname);
			holder.workingtime = convertView.findViewById(R.id.workingtime);
			holder.add = convertView.findViewById(R.id.add);
			holder.reduce = convertView.findViewById(R.id.reduce);

			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb1));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.tb2));
			}
			
			// 百分比输入框-文本监听
			holder.workingtime.addTextChangedListener(new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					// Removes the last character when the text is a lone dot or does not match
					// ServiceUtils.decimalPattern; the setText call fires the watcher again, so
					// this repeats until the text matches or is empty.
					if (s != null && (".".equals(holder.workingtime.getText().toString().trim())
							|| !Pattern.matches(ServiceUtils.decimalPattern, holder.workingtime.getText().toString().trim()))) {
						String newStr = holder.workingtime.getText().toString().trim();
						if (holder.workingtime.getText().toString().length() >= 1) {
							holder.workingtime.setText(newStr.substring(0, holder.workingtime.getText().toString().length() - 1));
							holder.workingtime.setSelection(holder.workingtime.getText().toString().length());
						}
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

					String poststr = s.toString();
					// Keeps at most two digits after the dot: for "0.123" the dot is at index 1,
					// three digits follow, and delete(4, 5) leaves "0.12".
					int spce = poststr.indexOf(".");
					if (spce >0) {
						if ((poststr.length()-spce-1) > 2) {
							s.delete(spce+3, spce+4);
						}
					}
					
					// Stores the typed value without pinning or rebalancing, so typing alone can
					// leave the total outside the 0.98 to 1.0 range that saving needs.
					updatePercentage(position, holder.workingtime.getText().toString(), false);
				}
			});
			
			holder.add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Adds 0.1 to the stored share; setText fires the watcher, which stores the
					// new text, and setPercentageAndRebalance then rounds it, caps it at 1.0 and
					// pins it.
					Double value = ServiceUtils.parseRoundedDouble(xmRecordItem.userITEMS.get(position).getWktpercentage());
					value = value + 0.1;		// 默认放大步长10%
					holder.workingtime.setText(String.valueOf(value));
					setPercentageAndRebalance(position, holder.workingtime.getText().toString());
				}
			});
			
			holder.reduce.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Double value = ServiceUtils.parseRoundedDouble(xmRecordItem.userITEMS.get(position).getWktpercentage());
					// A share of 0.1 or less drops to 0.0 instead of going negative.
					if ((value-0.1)<=0.0)
						holder.workingtime.setText("0.0");
					else {
						value -= 0.1;		// 默认缩小步长10%
						holder.workingtime.setText(String.valueOf(value));
					}
					setPercentageAndRebalance(position, holder.workingtime.getText().toString());
				}
			});
			
			holder.empno.setText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(position).getEmpno()));
			holder.empname.setText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(position).getRealname()));
			// Setting this text fires the watcher attached above, which stores the same value back
			// through updatePercentage in two-decimal form.
			holder.workingtime.setText(ServiceUtils.trimOrEmpty(xmRecordItem.userITEMS.get(position).getWktpercentage()));

			return convertView;
		}

		private class ViewHolder {
			private TextView orgname;
			private TextView empno;
			private TextView empname;
			private EditText workingtime;
			private ImageView add;
			private ImageView reduce;
		}

	}
	
    @Override
    public void onBackPressed () {
    	// Back leaves only when validatePercentage passes; otherwise the toast shows and the
    	// screen stays.
    	if (validatePercentage()) {
	    	Intent data = new Intent();
			setResult(1100, data);
			finish();
    	}
    }

}
