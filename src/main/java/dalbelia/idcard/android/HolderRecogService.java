/*
 * Sets up the ID-card recognition engine when the service is created, and exposes an IDCardAPI
 * holder through a local binder. onCreate starts TimeService once per process and reads the
 * license text, local file first and bundled asset second. When the asset version.txt differs from
 * the one in AndroidWT/IDCard, it recopies the recognition files, merging split assets before
 * copying single ones. It then tries a chain of license checks: TF mode, SIM requirement, project
 * mode, device-bound init files, the original license file, a database row, and a last-resort
 * license reader. When the resulting flag is true, it calls InitIDCard and records the result in
 * initResult and status.
 */
package dalbelia.idcard.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.kernal.lisence.CDKey;
import com.kernal.lisence.Common;
import com.kernal.lisence.DeviceFP;
import com.kernal.lisence.MachineCode;
import com.kernal.lisence.ModeAuthFileOperate;
import com.kernal.lisence.ModeAuthFileResult;
import com.kernal.lisence.ProcedureAuthOperate;
import com.kernal.lisence.SqliteHelperUtils;
import com.kernal.lisence.WintoneLSCOperateTools;
import com.kernal.lisence.WintoneLSCXMLInformation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kernal.idcard.android.IDCardAPI;

public class HolderRecogService extends Service {
	/**
	 * Row 1 of the old_lsc table holds an encrypted comma-separated license record, used when the
	 * original license file is absent.
	 */
	public static String oldLscQuery = "select * from old_lsc where _id=1";
	
	/**
	 * Starts at -1 and is reset to -10003 in onCreate. It is -10501 when SIM mode finds no SIM
	 * serial. Otherwise it holds whatever InitIDCard or InitIDCardTF returns.
	 */
	public int initResult = -1;
	/**
	 * Stays -10015 unless an init call completes, which sets it to 0.
	 */
	public int status = -10015;
	
	// 识别文件所在目录
	public String wtDir;
	public String idCardDir;

	// 用来对AndroidWT、idCardDir下的文件进行复制
	public boolean hasEnglishLong = false;

	/**
	 * These static fields are shared across service instances. modeFlag is passed unchanged to
	 * both init calls.
	 */
	public static int modeFlag;
	public static boolean keepSdFiles;
	public Boolean isInitialized = false;
	/**
	 * Because this is static, TimeService is started only by the first onCreate in the process,
	 * even if the service is created again.
	 */
	public static Intent timeServiceIntent;
	public ModeAuthFileResult authResult=new ModeAuthFileResult();
	public String machineCode;
	public Common common=new Common();
	
	public HolderRecogService(){
		super();
		
		// idCardDir ends with a slash and wtDir does not. Callers append names accordingly.
		idCardDir=common.getSDPath()+ "/AndroidWT/IDCard/";
		wtDir = common.getSDPath() + "/AndroidWT";
	}
	
	/**
	 * Each binder makes its own IDCardAPI. It is separate from the instances onCreate creates for
	 * initialization.
	 */
	public class LocalBinder extends Binder {
		
		// 声明IDCardAPI对象
		public IDCardAPI idCardApi;

		public LocalBinder() {
			this.idCardApi = new IDCardAPI();
		}
	}
	
	
	public LocalBinder binder;
	
	@Override
	public IBinder onBind(Intent intent) {
		// This is null if bind somehow precedes onCreate, because binder is only assigned there.
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		initResult = -10003;
		binder = new LocalBinder();
		
		if (timeServiceIntent == null) {
			timeServiceIntent = new Intent(this, TimeService.class);
			startService(timeServiceIntent);
		}
		
		String string = readLocalAuthFile();
		//若本地文件不存在，则读取assets路径下的文件
		if(string == null){
			// The asset is read from the asset root, unlike the receiver's reader, which looks
			// under "ocr/".
			string = readAssetFile(getAssets(),"authmode.lsc");
		}
		
		ModeAuthFileOperate authFileOperate=new ModeAuthFileOperate();
		
		// 读取认证文件
		authResult = authFileOperate.ReadAuthFile(string);
		
		// 获取机器码 
		TelephonyManager m1 = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);  
		// Concatenating with "" turns a null result into the text "null", which is why later
		// checks compare against "null" as well as empty.
		String deviceId = ""+ m1.getDeviceId();
		
		String androidId = "" + Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID); 
		String subscriberId = ""+ m1.getSimSerialNumber();
		
		try {
			// The bundled version text is compared with the copy on external storage to decide
			// whether the recognition files must be recopied.
			InputStream inputStream = getAssets().open("version.txt");
			int size = inputStream.available();
			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();
			String verStr=new String(buffer);

			String std_verName = "";
			String sdpath = common.getSDPath();

			// Copying is skipped entirely when no external storage path is reported.
			if (sdpath != null && !sdpath.equals("")) {
				String versionPath = idCardDir + "version.txt";
				File vFile = new File(versionPath);
				if (vFile.exists()) {
					FileReader vReader = new FileReader(versionPath);
					BufferedReader vBReader = new BufferedReader(vReader);
					try {
						String line = vBReader.readLine();
						// Lines are joined without separators before being compared with the asset
						// text.
						while (line != null) {
							std_verName += line;
							line = vBReader.readLine();
						}
					} finally {
						vBReader.close();
						vReader.close();
					}
				}

				// 版本不一致时重新复制识别文件
				if (!verStr.equals(std_verName)) {

					// 判断文件夹是否存在
					File file = new File(wtDir);
					if (!file.exists()) {
						file.mkdirs();
					}

					// The scan sets hasEnglishLong before the merge step, because both merge
					// methods skip building IDCARDANDROID.xml when it is true.
					for (String name : getAssets().list("")) {
						if (name.equals("English.txt")) {
							hasEnglishLong = true;
						}
					}

					// AuthService.useIdclsLayout picks the merge set: the idcls layout also builds
					// idcls.lib and the abroad XML.
					if (AuthService.useIdclsLayout) {
						copyIdcardLibs();
					} else {
						copyBigFiles();
					}

					// version.txt is among the copied assets, so after a successful copy the next
					// start finds matching versions and skips this block.
					copyAssetsToSd();

					System.out.println("Copy assets files. " + "versionName:"
							+ verStr + " versiontxt:" + std_verName);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		
		// TF mode needs only readable license text and a passing TF check. No device binding is
		// done.
		if(null != string && authResult.isTF("11")){
			
			isInitialized = true;
			
			// 初始化获取证件实例
			IDCardAPI idCardApi = new IDCardAPI();
	    	DeviceFP deviceFP=new DeviceFP();
			// The engine is initialized with product code "1002", the shared modeFlag and the
			// IDCard folder. Whatever it returns becomes initResult.
			initResult = idCardApi.InitIDCardTF("1002", modeFlag, idCardDir,deviceFP);
			System.out.println("ReturnInitIDCard："+initResult);
			
			status = 0;
			
		}else{
			
			Common common = new Common();
			// 数据库授权分支中比对设备号所用的空字段
			String[] emptyFields = {"", "", "", ""};
			
			DeviceFP deviceFP = new DeviceFP();
			Boolean bRet = false;
			boolean simCard = false;
			TelephonyManager tm = (TelephonyManager) this
			.getSystemService(Context.TELEPHONY_SERVICE);
			try {
			if (string != null) {
				if (authResult.isSIM("11")) {
					// In SIM mode, a missing SIM serial ends onCreate with -10501. The serial
					// otherwise stands in for the device id used in the machine code.
					if (subscriberId == null || subscriberId.equals("") || subscriberId.equals("null")) {
					initResult = -10501;
						return;

					} else {
						deviceId = subscriberId;
						simCard = true;
					}

				}
			}
			MachineCode mcObject = new MachineCode();
			// The machine code is built from the device id, or the SIM serial in SIM mode, plus
			// ANDROID_ID and the SIM serial. The later activation-code checks compare against it.
			machineCode = mcObject.MachineNO("1.0", deviceId, androidId,
			subscriberId);

			// Project mode for "11" is accepted directly, with the placeholder device id.
			if (string != null && authResult.isCheckPRJMode("11")) {
				bRet = true;
				deviceFP.deviceid = "DeviceIdIsNull";
			}
			else{

				String TEST_CARD= Environment
				.getExternalStorageDirectory()
				+ "/AndroidWT/wtversioninit.lsc";
				File testFile = new File(TEST_CARD);
				// The version init file is tried first. Its decrypted first line must equal the
				// telephony device id, and a null device id is accepted outright.
				if (testFile.exists()) {
				if (tm.getDeviceId() != null) {
					if (tm.getDeviceId()
					.equals(
					readDecryptedLine(TEST_CARD))) {
						deviceFP.deviceid = readDecryptedLine(TEST_CARD);
						bRet = true;
					}else{
						bRet = false;
					}
					} else {
					bRet = true;
				}
				} else {
				String TEST_CARDDATE= Environment
				.getExternalStorageDirectory()
				+ "/AndroidWT/wtdateinit.lsc";
				String TEST_CARDDATE2= Environment
				.getExternalStorageDirectory()
				+ "/dalbelia/idcarddateinit.lsc";
				File testfile2=new File(TEST_CARDDATE);
				File testfile3=new File(TEST_CARDDATE2);
				if(testfile2.exists()||testfile3.exists()){
				if (tm.getDeviceId() != null) {
				// When both date init files exist, the one under the dalbelia folder is the one
				// checked.
				if(testfile3.exists()){


					if (tm.getDeviceId()
					.equals(
					readDecryptedLine(TEST_CARDDATE2))) {
						deviceFP.deviceid = readDecryptedLine(TEST_CARDDATE2);
						bRet = true;
					}else{
						bRet = false;
					}
				}else{
					if (tm.getDeviceId()
					.equals(
					readDecryptedLine(TEST_CARDDATE))) {

						deviceFP.deviceid = readDecryptedLine(TEST_CARDDATE);
						bRet = true;
					}else{
						bRet = false;
					}
				}

				} else {
					bRet = true;
				}
				} else {
				// The original license file for project type "11" is tried next. If it is absent,
				// a database row is used, then a license read keyed by device id.
				ProcedureAuthOperate procedureOperate = new ProcedureAuthOperate(
						this);

				String certImgAuthDir = procedureOperate
						.getOriginalAuthFilePathByProjectType("11");

				String newName = common.getSDPath()
						+ "/AndroidWT/wt.lsc";

				File certImgFile = new File(certImgAuthDir);

				File newFile = new File(newName);

				/*
				 * 检查wintone文件夹中有没有未加密的 CDKEY文件 和 不稳定的过度文件
				 */

				CDKey cdKey = new CDKey();

				if (certImgFile.exists() || newFile.exists()
						|| !newFile.exists()) {
					if (certImgFile.exists()) {
						String[] authContent = procedureOperate
								.readOriginalAuthFileContent(certImgAuthDir);
						// Field 2 is checked together with the machine code and field 1. Field 3
						// must then equal deviceId when deviceFP has no usable id yet.
						bRet = cdKey
								.checkjhm(
										authContent[2],
										machineCode,
										authContent[1]);

						if (deviceFP.deviceid == null
								|| deviceFP.deviceid.equals(" ")
								|| deviceFP.deviceid.equals("null")) {
							if (deviceId
									.equals(authContent[3])) {
								deviceFP.deviceid = authContent[3];
							} else {
								bRet = false;
							}
						}
						// If the first field set fails, the check is repeated with fields 8 and 7
						// and device field 9.
						if (bRet == false) {
							if(authContent.length>=8){
							String sim1 = authContent[8];
							
							if(sim1!=null&&authContent[7]!=null){
								bRet = cdKey.checkjhm(sim1,machineCode,authContent[7]);
							}

							if (deviceFP.deviceid == null
									|| deviceFP.deviceid.equals(" ")
									|| deviceFP.deviceid.equals("null")) {
								if (deviceId.equals(authContent[9])) {
									deviceFP.deviceid = authContent[9];
									System.out.println("str[9]:" + authContent[9]);
								} else
									bRet = false;
							}
							}
						}

					} else {
						SqliteHelperUtils datebase = new SqliteHelperUtils(
								getApplicationContext(), "wt.db", 2);
						String str = datebase.queryData(oldLscQuery, null);
						if (str != null && !str.equals("")) {
							try {
								Common ocommon = new Common();
								// The row is decrypted with the shared key and split on commas.
								// Fields 2 and 1 then feed the same activation-code check.
								String[] lscFields = ocommon.getSrcPassword(
										str, "wtversion5_5").split(",");

								bRet = cdKey.checkjhm(
										lscFields[2],
										machineCode,
										lscFields[1]);

								if (deviceFP.deviceid == null
										|| deviceFP.deviceid.equals(" ")
										|| deviceFP.deviceid
												.equals("null")) {
									if (deviceId.equals(emptyFields[3])) {
										deviceFP.deviceid = emptyFields[3];
									} else {
										bRet = false;
									}
								}

								// 结果为空时抛出异常，不写入授权文件
								bRet.booleanValue();

								String dir = Environment
										.getExternalStorageDirectory()
										.toString();
								File file = new File(dir
										+ "/dalbelia/");
								if (!file.exists()) {
									file.mkdirs();
								}
								FileOutputStream o;

								// The still-encrypted row is written to the original license path,
								// so on the next start the file branch is taken instead of the
								// database.
								o = new FileOutputStream(
										certImgAuthDir);
								o.write(str.getBytes());
								o.close();

							} catch (Exception e) {
								e.printStackTrace();
							} 

						} else {

							TelephonyManager oTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

							String deviceid = "";
							// ANDROID_ID replaces a null or empty telephony device id as the key
							// for the last-resort license read.
							if (null == oTm.getDeviceId() || oTm.getDeviceId().equals("")) {
								deviceid = Settings.Secure
										.getString(
												HolderRecogService.this
														.getContentResolver(),
												Settings.Secure.ANDROID_ID);
							} else {
								deviceid = oTm
										.getDeviceId();
							}
							WintoneLSCXMLInformation lscInformation = WintoneLSCOperateTools
									.ReadAuthFile(deviceid);
							System.out.println("getDeviceId3:");
							if (lscInformation != null) {
								bRet = cdKey
										.checkjhm(
												lscInformation.anoString,
												machineCode,
												lscInformation.snoString);

								if (deviceFP.deviceid == null
										|| deviceFP.deviceid.equals(" ")
										|| deviceFP.deviceid
												.equals("null")) {
									deviceFP.deviceid = lscInformation.deviceIdString;
								}
							}
						}
					}

				}
				}
				}
			}
			} catch (Exception ex) {
			// Any exception anywhere in the chain counts as not licensed, and initialization is
			// skipped.
			bRet = false;
			}

			try {
				if (bRet) {
					if(tm.getDeviceId()==null)
					{
						deviceFP.deviceid = "DeviceIdIsNull";
					}
					// 初始化获取证件实例
					IDCardAPI idCardApi = new IDCardAPI();
					if(simCard)
					{
						// A null telephony id or SIM mode both make the engine receive the
						// "DeviceIdIsNull" placeholder instead of a real id.
						deviceFP.deviceid="DeviceIdIsNull";
					}
					System.out.println("deviceId:" + deviceId);
					System.out.println("deviceFP.deviceId:"+deviceFP.deviceid);
					initResult = idCardApi.InitIDCard("1002", modeFlag, idCardDir,
							tm, deviceFP);
					status = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failing init call leaves status unchanged and marks initResult -10003.
				initResult = -10003;
			}
			
		}
	}
	
	public final String readAssetFile(AssetManager assetManager, String file) {
		String res = null;
		try {
			InputStream authIs;
			authIs = assetManager.open(file);
			int size = authIs.available();
			byte[] buffer = new byte[size];
			authIs.read(buffer);
			authIs.close();
			res = new String(buffer);
		} catch (Exception e) {
		}
		return res;
	}
	
	/**
	 * Returns null if the IDCard folder or authmode.lsc is missing or cannot be read. Otherwise it
	 * returns the whole file as text.
	 */
	public final String readLocalAuthFile() {
		String authContent = null;
		try {
			File authDirectory = new File(idCardDir);
			if (!authDirectory.exists()) {
				return null;
			} else if (new File(idCardDir + "authmode.lsc").exists() ) {
				FileInputStream authFIs = new FileInputStream(idCardDir + "authmode.lsc");
				int size = authFIs.available();
				byte[] buffer = new byte[size];
				authFIs.read(buffer);
				authFIs.close();
				authContent = new String(buffer);
			}
		} catch (Exception e) {
		}
		return authContent;
	}
	
	/**
	 * 将assets中的分段文件依次合并写入IDCard目录下的目标文件
	 */
	public void mergeAssetParts(String[] fileParts, String toFile)
			throws IOException {

		// Deletes any existing target, then appends each asset part in array order through a 1 KB
		// buffer. Part order decides the byte layout of the merged file.
		Common common = new Common();
		String fullToFile = common.getSDPath() + "/AndroidWT/IDCard/" + toFile;
		File tempFile = new File(fullToFile);
		if (tempFile.exists() && tempFile.isFile()) {
			tempFile.delete();
		}
		OutputStream oStream = new FileOutputStream(fullToFile);
		try {
			int bytesRead = 0;
			byte[] buffer = new byte[1024];
			for (int i = 0; i < fileParts.length; i++) {
				InputStream iStream = this.getAssets().open(fileParts[i]);
				try {
					while ((bytesRead = iStream.read(buffer)) != -1) {
						oStream.write(buffer, 0, bytesRead);
					}
					oStream.flush();
				} finally {
					iStream.close();
				}

			}
		} finally {
			oStream.close();
		}
	}
	
	/**
	 * The idcls layout merges four idcls parts, two pntWTPENPDA parts and four abroad XML parts.
	 * The three IDCARDANDROID parts are merged only without English.txt.
	 */
	public void copyIdcardLibs() throws IOException { 
		 
		String[] idcardanddroidA_part={"IDCARDANDROID1.xml","IDCARDANDROID2.xml","IDCARDANDROID3.xml"};
		String[] idclsA_part={"idcls1.lib","idcls2.lib","idcls3.lib","idcls4.lib"};
		String[] idcardanddroid_abroad_part={"IDCARDANDROIDABROAD1.xml","IDCARDANDROIDABROAD2.xml","IDCARDANDROIDABROAD3.xml","IDCARDANDROIDABROAD4.xml"};
		String[] pntWTPENPDA_part={"pntWTPENPDA1.lib","pntWTPENPDA2.lib"};
		mergeAssetParts(idclsA_part,"idcls.lib");
		if(!hasEnglishLong)
		{
			 
			mergeAssetParts(idcardanddroidA_part,"IDCARDANDROID.xml");
		}
			
		mergeAssetParts(pntWTPENPDA_part,"pntWTPENPDA.lib");
		mergeAssetParts(idcardanddroid_abroad_part,"IDCARDANDROIDABROAD.xml");                     ;
	}
	
	
	/**
	 * Copies each single-file asset into AndroidWT/IDCard, replacing existing copies. Assets
	 * missing from the bundle are reported and skipped.
	 */
	public void copyAssetsToSd() throws IOException {
		Common common = new Common();
		
		String paths = common.getSDPath() + "/AndroidWT/IDCard/";
		    
		String[] asserts={"IDCARDANDROID.xml","Special.txt",
			         "OEMtest.txt","ProvName.txt","IDCLASSIFIERANDROID.xml","THOCR_pspt.lib","THOCR_LP.lib",
			         "thocr_Driver_License.lib","IssueAndBirth.txt","THOCR_Num_Char.lib","BrandModel.txt",
			         "version.txt","wtdate.lsc","wtversion.lsc","AdminDiv.txt","AdminDivCode.txt"};
		String[] assert4={"Special.txt",
		         "OEMtest.txt","ProvName.txt","IDCLASSIFIERANDROID.xml","THOCR_pspt.lib","THOCR_LP.lib",
		         "thocr_Driver_License.lib","IssueAndBirth.txt","THOCR_Num_Char.lib","BrandModel.txt",
		         "version.txt","wtdate.lsc","wtversion.lsc","AdminDiv.txt","AdminDivCode.txt"}; 
		int i;
		String[] assertsFileNames = this.getAssets().list("");
		String[] realFileNames = new String[assertsFileNames.length];
		for(i=0;i<assertsFileNames.length;i++)
		{
			if(assertsFileNames[i].equals("English.txt"))
			{
				hasEnglishLong = true;
				break;
			}
		}

		if(hasEnglishLong)
		{
			realFileNames = new String[asserts.length];
			// The 16-name list differs from the 15-name list only by IDCARDANDROID.xml. That file
			// is copied whole when English.txt exists; otherwise it comes from the merged parts.
			for(i=0;i<16;i++)
				realFileNames[i]=asserts[i];
		}
		else
		{
			realFileNames = new String[assert4.length];
			for(i=0;i<15;i++)
				realFileNames[i]=assert4[i];
		}

		for(i=0;i<realFileNames.length;i++)
		{
			InputStream in=null;
			OutputStream out=null;
			String full_filename=String.format("%s%s", paths, realFileNames[i]);
			File file=new File(paths);
			if(!file.exists())
			{
				file.mkdirs();
			}
			File tempFile=new File(full_filename);
			if(tempFile.exists())
				tempFile.delete();
			
			try
			{
				 in = this.getAssets().open(realFileNames[i]);
				 out=new FileOutputStream(full_filename);
				byte[]buffer=new byte[1024];
				int read;
				// Copying stops on a zero or negative read count. The finally block closes any
				// stream left open by an exception.
				while((read=in.read(buffer))>0)
				{
					out.write(buffer, 0, read);
				}
				out.flush();
				out.close();
				out=null;
				in.close();
				in=null ;
			}
			catch(Exception ex )
			{
				// The failure is printed and the loop moves on, so one missing asset does not stop
				// the rest.
				String log="";
				log=String.format("%sis not fount", realFileNames[i]);
				System.out.println(log);
			}
			finally
			{
				try
				{
					if(out!=null) out.close();
					if(in!=null) in.close();
				}
				catch(IOException ex) {}
			}
		}
	}
	
	/**
	 * Same as copyIdcardLibs but without idcls.lib or the abroad XML, and pntWTPENPDA.lib here
	 * comes from three parts.
	 */
	public void copyBigFiles() throws IOException { 

		String LOGTAG = "TAG";

		Log.i(LOGTAG, hasEnglishLong + "copyBigFile-Ho");
		String[] idcardanddroidA_part = { "IDCARDANDROID1.xml",
				"IDCARDANDROID2.xml", "IDCARDANDROID3.xml" };

		String[] pntWTPENPDA_part = { "pntWTPENPDA1.lib", "pntWTPENPDA2.lib",
				"pntWTPENPDA3.lib" };
		if(!hasEnglishLong)
			mergeAssetParts(idcardanddroidA_part, "IDCARDANDROID.xml");
		mergeAssetParts(pntWTPENPDA_part, "pntWTPENPDA.lib");
	}
	
	
	/**
	 * 读取文件首行并解密
	 */
	public String readDecryptedLine(String path){
		// Only the first line is decrypted. A missing file or any error returns the empty string,
		// which the device id comparisons then fail to match.
		String line = "";
		String temp = "";
		File file = new File(path);
		if (file.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				temp = reader.readLine();
				reader.close();

				line = common.getSrcPassword(temp, "wtversion5_5");

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				
			} catch (IOException e) {
				e.printStackTrace();
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
		return line;
	}
}
