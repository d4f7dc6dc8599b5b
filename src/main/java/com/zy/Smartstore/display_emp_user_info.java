/*
 * Shows a searchable grid of users whose check boxes add or remove entries in the selection kept
 * by jdServiceRecordItem. onCreate restores the session, wires the search box and buttons, then
 * fills the grid through filterUsers, which copies matching records from tmpUserITEMS into
 * tmpSearchUserITEMS. UserAdapter reads tmpSearchUserITEMS directly, so every change to that list
 * must be followed by notifyDataSetChanged. Closing by back or through the close view returns
 * result code 1043 with an empty intent.
 */
package com.zy.Smartstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zy.record.jdServiceRecordItem;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import unnamed.LoadingOverlay;
import unnamed.ServiceUtils;

public class display_emp_user_info extends Activity {
	public  EditText searchInput;
	public  Button clearButton, restoreButton;
	public TextView closeView;
    public SharedPreferences prefs;
    public final String prefsName = "settings";
	
	public UserAdapter adapter;  
	public GridView userGrid;
	
    
	@Override
	public void onBackPressed() {
      Intent i=new Intent();
      setResult(1043, i);
      finish();
  	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_display_emp_jd_info);

    	prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		ServiceUtils.restoreSession(prefs);
		LoadingOverlay.overlay = ServiceUtils.addProgressBar(this, null);
		LoadingOverlay.overlay.setVisibility(View.VISIBLE);

		closeView= (TextView) findViewById(R.id.close);
		
		userGrid = (GridView)this.findViewById(R.id.userGridview);

		clearButton = (Button) findViewById(R.id.clear);
	    restoreButton = (Button) findViewById(R.id.restore);
		searchInput = (EditText) findViewById(R.id.searchinfo);


		// Any touch event on the close view, not only a completed tap, sets result 1043 and
		// finishes; returning false leaves the event unconsumed.
		closeView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

		        Intent i=new Intent();
		        setResult(1043, i);
		        finish();

				return false;
			}
			
		});
		
		TextWatcher tw = new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only for two or more characters: "z" hides it, "zs" shows
				// it. The filter still runs at every length, on the trimmed text.
				if (searchInput.getText().toString().length() > 1) {
					searchInput.setCursorVisible(true);
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
				filterUsers(searchInput.getText().toString().trim());
			}
		};
		searchInput.addTextChangedListener(tw);

		clearButton.setOnClickListener(clickListener);
		restoreButton.setOnClickListener(clickListener);
		
		adapter = new UserAdapter();
	    userGrid.setAdapter(adapter);

		// filterUsers dereferences adapter, so this call must follow its creation; an empty search
		// copies every user into the search list.
		filterUsers("");
		LoadingOverlay.overlay.setVisibility(View.GONE);


	}
	
	  /**
	   * Both buttons empty the search box, which fires the text watcher and resets the grid to all
	   * users.
	   */
	  public OnClickListener clickListener = new OnClickListener() {
		  public void onClick(View v) {
		   switch (v.getId()) {
		    case R.id.clear:
		    case R.id.restore:
		     	searchInput.setText("");
		    	break;
		   }
		  }
	  };

	  /**
	   * Positions index tmpSearchUserITEMS; getItem returns the position itself, not the record.
	   */
	  public class UserAdapter extends BaseAdapter{  
		  @Override  
		  public int getCount() {  
		   return jdServiceRecordItem.tmpSearchUserITEMS.size();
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
		   
		   View view = LayoutInflater.from(display_emp_user_info.this).inflate(R.layout.display_emp_jd_info_adapter, null);  
		   final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb);
		   TextView tv = (TextView) view.findViewById(R.id.empname);

		   checkBox.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The record and the box's new checked state go to addUserItems; the grid itself
				// keeps no selection state.
				jdServiceRecordItem.addUserItems(jdServiceRecordItem.tmpSearchUserITEMS.get(position), checkBox.isChecked());		
			}
			   
		   });
		   
		   // A row starts checked when isExistUserITEMS reports either the record's empno or its
		   // empname.
		   if (jdServiceRecordItem.isExistUserITEMS(jdServiceRecordItem.tmpSearchUserITEMS.get(position).getEmpno()))
		   {
			   checkBox.setChecked(true);
		   }

		   if (jdServiceRecordItem.isExistUserITEMS(jdServiceRecordItem.tmpSearchUserITEMS.get(position).getEmpname()))
		   {
			   checkBox.setChecked(true);
		   }
		   

		   tv.setText(jdServiceRecordItem.tmpSearchUserITEMS.get(position).getEmpname());

		   return view;
		  }    
	  }

	  // Lowercase pinyin initials of the non-ASCII characters, other characters kept, non-word characters removed
	  public static String toPinyinAbbreviation(String data)
		 {
		         StringBuffer strbuf = new StringBuffer();
		         char[] chars = data.toCharArray();  
		         
		         HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		         defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		         defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		         
		         for (int i = 0; i < chars.length; i++)
		         {
		                 // Characters above 128 keep only the first letter of their first pinyin
		                 // reading, and those with no reading are dropped. "张三" yields "zs", and
		                 // "Li 张" yields "Liz" once \W removes the space.
		                 if (chars[i] > 128)
		                 {
		                 try 
		                 {
		                        String[] allpinyin = PinyinHelper.toHanyuPinyinStringArray(chars[i], defaultFormat);
		                        if ( allpinyin != null)
		                        {
		                               strbuf.append(allpinyin[0].charAt(0));
		                        }
		                 } 
		                 catch (BadHanyuPinyinOutputFormatCombination e) {}
		             }
		             else
		             {
		                 strbuf.append(chars[i]);
		             }
		      }
		      return strbuf.toString().replaceAll("\\W", "").trim();
		 }
	  
	/**
	 * A user matches if its empname, its empno or the abbreviation of its empname contains the
	 * search as a case-sensitive substring, so "zs" finds "张三". Any exception ends the scan,
	 * keeping the matches found so far.
	 */
	public final void filterUsers(String search) {
	    jdServiceRecordItem.tmpSearchUserITEMS.clear();
	    // The grid is told the list is empty before it is refilled.
	    adapter.notifyDataSetChanged();
	    try {
	      for (int i = 0; i < jdServiceRecordItem.tmpUserITEMS.size(); i++) {
	        if (search.length() == 0) {
	          jdServiceRecordItem.tmpSearchUserITEMS.add(jdServiceRecordItem.tmpUserITEMS.get(i));
	        }
	        else
	        {
	          if(      jdServiceRecordItem.tmpUserITEMS.get(i).getEmpname().contains(search)
	        	 ||  jdServiceRecordItem.tmpUserITEMS.get(i).getEmpno().contains(search) 
	        	 ||  toPinyinAbbreviation(jdServiceRecordItem.tmpUserITEMS.get(i).getEmpname()).contains(search)
	        		)
	          {
	          	jdServiceRecordItem.tmpSearchUserITEMS.add(jdServiceRecordItem.tmpUserITEMS.get(i));
	          }
	        }
	      }
	    }
	    catch (Exception e){
	    }
	    adapter.notifyDataSetChanged();
	  }

}
