/*
 * Lets the user pick one numeric mode from a set of radio buttons and keeps that choice in
 * idcard.cfg, inside an AndroidWT folder on the storage path that Common supplies. onCreate reads
 * the file through readConfig, takes the number before the "==##" separator and checks the
 * matching button. The save button maps the first checked button back to its number, writes
 * "<number>==##END" through saveConfig and reports the outcome in a toast. The file is the only
 * state kept between sessions, because onStop finishes the activity and each opening rebuilds the
 * selection from it.
 */
package dalbelia.idcard.android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.kernal.lisence.Common;
import com.zy.Smartstore.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class IDCardCfg extends Activity  {
	public Button saveButton;
	public Button blueskyButton;
	public Button closeButton;
	
	/**
	 * Each button stands for the number in its name: radio1 to radio16 for 1 to 16, and radio1100,
	 * radio1000, radio1003 and radio1004 for those values. Both onCreate and the save handler rely
	 * on this mapping.
	 */
	public RadioButton radio1;
	public RadioButton radio2;
	public RadioButton radio3;
	public RadioButton radio4;
	public RadioButton radio5;
	public RadioButton radio6;
	public RadioButton radio7;
	public RadioButton radio8;
	public RadioButton radio9;
	public RadioButton radio10;
	public RadioButton radio11;
	public RadioButton radio12;
	public RadioButton radio13;
	public RadioButton radio14;
	public RadioButton radio15;
	public RadioButton radio16;	
	public RadioButton radio1100;
	public RadioButton radio1000;
	public RadioButton radio1003;
	public RadioButton radio1004;	
	
	/**
	 * 解析整数，为空或解析失败时返回 0
	 */
	public int parseIntOrZero(String str) {
		// Null, empty and non-numeric text such as "7a" all end at 0; the parse exception is only
		// printed. Since 0 matches no button, a damaged file leaves nothing selected.
		if (str != null && !str.equals("")) {
			try {
				return Integer.parseInt(str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;

	}

	/**
	 * Replaces the whole file with destStr. It returns false only when no storage path is
	 * available, and lets write errors escape as IOException for the caller to report.
	 */
	public boolean saveConfig(String destStr) throws IOException {
		boolean flag = true;
		Common common = new Common();
		String path = common.getSDPath();
		// An empty path is taken to mean there is no storage, so nothing is written.
		if (path.equals("")) {
			flag = false;
			return flag;
		}
		path += "/AndroidWT";
		StringBuffer sb = new StringBuffer();
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}

		File destFile = new File(path + "/idcard.cfg");
		if (destFile.exists()) {
			// Deleting and recreating the file means the append-mode stream below starts on an
			// empty file, so the old setting is fully replaced rather than extended.
			destFile.delete();

		}

		destFile.createNewFile();

		try (FileOutputStream fos = new FileOutputStream(destFile, true)) {
		int i = 0;
		// The loop body runs exactly once, so destStr is written a single time as UTF-8.
		do {
			sb.append(destStr);
			
			fos.write(sb.toString().getBytes("utf-8"));
			i++;
		} while (i < 1);
		}

		return flag;
	}

	/**
	 * 管理手机屏幕
	 * */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int i = this.getResources().getConfiguration().orientation;
		}

	}

	/** 管理窗口显示 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.idcard_cfg);
		// 初始化多选按钮
		radio1 = (RadioButton) findViewById(R.id.radio1);
		radio2 = (RadioButton) findViewById(R.id.radio2);
		radio3 = (RadioButton) findViewById(R.id.radio3);
		radio4 = (RadioButton) findViewById(R.id.radio4);
		radio5 = (RadioButton) findViewById(R.id.radio5);
		radio6 = (RadioButton) findViewById(R.id.radio6);
		radio7 = (RadioButton) findViewById(R.id.radio7);
		radio8 = (RadioButton) findViewById(R.id.radio8);
		radio9 = (RadioButton) findViewById(R.id.radio9);
		radio10 = (RadioButton) findViewById(R.id.radio10);
		radio11 = (RadioButton) findViewById(R.id.radio11);
		radio12 = (RadioButton) findViewById(R.id.radio12);
		radio13 = (RadioButton) findViewById(R.id.radio13);
		radio14 = (RadioButton) findViewById(R.id.radio14);
		radio15 = (RadioButton) findViewById(R.id.radio15);
		radio16 = (RadioButton) findViewById(R.id.radio16);
		radio1100 = (RadioButton) findViewById(R.id.radio1100);
		radio1000 = (RadioButton) findViewById(R.id.radio1000);
		radio1003 = (RadioButton) findViewById(R.id.radio1003);
		radio1004 = (RadioButton) findViewById(R.id.radio1004);
		// Stays empty if reading fails, which selects no button further down.
		String cfgStr = "";
		try {

			cfgStr = readConfig();

		} catch (Exception e) {

			e.printStackTrace();

		}

		// For a file holding "7==##END", the split gives ["7", "END"].
		String[] cfgArray = cfgStr.split("==##");

		int tempI = 0;

		// A value without the separator, such as "7", splits into one element and is ignored,
		// leaving tempI at 0.
		if (cfgArray != null && cfgArray.length >= 2) 
		{
			tempI = parseIntOrZero(cfgArray[0]);
		}


		if (tempI == 1) {

			radio1.setChecked(true);

		}

		if (tempI == 2) {

			radio2.setChecked(true);

		}

		if (tempI == 3) {

			radio3.setChecked(true);

		}

		if (tempI == 4) {

			radio4.setChecked(true);

		}

		if (tempI == 5) {

			radio5.setChecked(true);

		}

		if (tempI == 6) {

			radio6.setChecked(true);

		}

		if (tempI == 7) {

			radio7.setChecked(true);

		}

		if (tempI == 8) {

			radio8.setChecked(true);

		}

		if (tempI == 9) {

			radio9.setChecked(true);

		}

		if (tempI == 10) {

			radio10.setChecked(true);

		}

		if (tempI == 11) {

			radio11.setChecked(true);

		}

		if (tempI == 12) {

			radio12.setChecked(true);

		}

		if (tempI == 13) {

			radio13.setChecked(true);

		}

		if (tempI == 14) {

			radio14.setChecked(true);

		}

		if (tempI == 15) {

			radio15.setChecked(true);

		}

		if (tempI == 16) {

			radio16.setChecked(true);

		}

		if (tempI == 1100) {

			radio1100.setChecked(true);

		}

		if (tempI == 1000) {

			radio1000.setChecked(true);

		}

		if (tempI == 1003) {

			radio1003.setChecked(true);

		}
		if (tempI == 1004) {

			radio1004.setChecked(true);

		}
		
		

		saveButton = (Button) findViewById(R.id.saveButton);
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String temStr = "";
				// When more than one button is checked, the first match in this order wins. When
				// none is checked, temStr stays empty and "==##END" is saved, which reads back as
				// 0.
				if(radio1.isChecked()){
					temStr = "1";
				}else if(radio2.isChecked()){
					temStr = "2";
				}else if(radio3.isChecked()){
					temStr = "3";
				}else if(radio4.isChecked()){
					temStr = "4";
				}else if(radio5.isChecked()){
					temStr = "5";
				}else if(radio6.isChecked()){
					temStr = "6";
				}else if(radio7.isChecked()){
					temStr = "7";
				}else if(radio8.isChecked()){
					temStr = "8";
				}else if(radio9.isChecked()){
					temStr = "9";
				}else if(radio10.isChecked()){
					temStr = "10";
				}else if(radio11.isChecked()){
					temStr = "11";
				}else if(radio12.isChecked()){
					temStr = "12";
				}else if(radio13.isChecked()){
					temStr = "13";
				}else if(radio14.isChecked()){
					temStr = "14";
				}else if(radio15.isChecked()){
					temStr = "15";
				}else if(radio16.isChecked()){
					temStr = "16";
				}else if(radio1100.isChecked()){
					temStr = "1100";
				}else if(radio1000.isChecked()){
					temStr = "1000";
				}else if(radio1003.isChecked()){
					temStr = "1003";
				}else if(radio1004.isChecked()){
					temStr = "1004";
				}
				
				String targetStr = "";
			
				// This produces the same layout that onCreate splits on, for example
				// "1003==##END".
				targetStr = temStr +"==##";				
				targetStr += "END";
				try {
					boolean result = false;
					result = saveConfig(targetStr);
					Toast tmsg;
					if(result){
						tmsg = Toast.makeText(getApplicationContext(),"设置成功",Toast.LENGTH_SHORT);
						tmsg.show();
					}else{
						tmsg = Toast.makeText(getApplicationContext(),"设置失败",Toast.LENGTH_SHORT);
						tmsg.show();
					}					
				} catch (IOException e) {
					Toast tmsg = Toast.makeText(getApplicationContext(), "设置失败",
							Toast.LENGTH_SHORT);
					tmsg.show();
				}
				
			}
		});
	
		blueskyButton = (Button) findViewById(R.id.blueskyButton);
		blueskyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		closeButton = (Button) findViewById(R.id.closeButton);		
		// 返回
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IDCardCfg.this.finish();
			}
		});

	}

	@Override
	public void onStop() {
		super.onStop();
		// Finishing on stop means the screen never resumes with stale selections; the next opening
		// runs onCreate again and reloads from the file.
		this.finish();
	}

	/**
	 * Returns an empty string when there is no storage path or no file. Lines are joined with no
	 * separator, so "7==##" and "END" on two lines still give "7==##END".
	 */
	public String readConfig() throws IOException {
		String temp = "";
		Common common = new Common();
		String path = common.getSDPath();
		String initStr = "";
		if (path.equals("")) {
		
			return temp;
		} else {
			
			String tempString = null;
			path += "/AndroidWT/idcard.cfg";
			File dest = new File(path);
			if (!dest.exists()) {
				
				return initStr;
			} else {
				FileReader fr = new FileReader(path);
				BufferedReader br = new BufferedReader(fr);
				try {
				while ((tempString = br.readLine()) != null) {
					temp = temp + tempString;
				}
				} finally {
					// The try-finally closes both readers even if a read fails partway.
					br.close();
					fr.close();
				}
			}

		}
		return temp;
	}
}
