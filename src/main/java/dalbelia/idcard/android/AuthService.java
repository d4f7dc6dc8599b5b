/*
 * Runs a bound Android service that keeps OCR data files on external storage in step with the
 * bundled assets and checks the app's license. onCreate first reads the device identifiers. It
 * then compares the bundled ocr/version.txt with the copy under authDir, and on a mismatch it
 * recopies the base files and merges split assets into single files. Clients bind to get the
 * ServiceBinder and call authorize, which chooses the license text and then one of several check
 * paths. The identifier fields that onCreate fills are inputs to authorize, and the binder itself
 * is created in onCreate.
 */
package dalbelia.idcard.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.kernal.lisence.Common;
import com.kernal.lisence.DateAuthFileOperate;
import com.kernal.lisence.MachineCode;
import com.kernal.lisence.ModeAuthFileOperate;
import com.kernal.lisence.ModeAuthFileResult;
import com.kernal.lisence.ProcedureAuthOperate;
import com.kernal.lisence.VersionAuthFileOperate;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AuthRequest;

public class AuthService extends Service {
    /**
     * Chooses which merge set onCreate writes: copyIdclsFiles when true, copyIdCardFiles
     * otherwise. It is read only during onCreate, so it must be set before the service is created.
     */
    public static boolean useIdclsLayout;
    /**
     * Folder that receives the copied data files, version.txt and the external authmode.lsc;
     * rootDir is its parent and is created if missing before copying.
     */
    public String authDir;
    public String rootDir;
    public Common commonUtil;
    /**
     * Parsed from whichever license text authorize finally picks; all later checks read from it.
     */
    public ModeAuthFileResult localAuthResult;
    /**
     * Parsed from the bundled authmode.lsc and used only to compare fields against the external
     * copy.
     */
    public ModeAuthFileResult assetAuthResult;
    /**
     * Set to true when the license reports isTF("11"). Only the constructor sets it to false, so
     * once true it stays true for later authorize calls.
     */
    public Boolean tfEnabled;
    /**
     * Starts as the telephony device id text and is replaced by simSerial when the license
     * requires a SIM. Because it is built with "" + value, a null id becomes the text "null".
     */
    public String deviceId;
    public String androidId;
    public String simSerial;
    /**
     * Machine code derived from the three identifiers; only the procedure check receives it.
     */
    public String versionPath;
    /**
     * Result of the last authorize call. The code treats 0 as a pass, since expiry warnings are
     * turned into 0.
     */
    public int resultCode;
    public ServiceBinder binder;

    /**
     * Paths are computed from Common.getSDPath here, so they exist before onCreate runs.
     */
    public AuthService() {
        commonUtil = new Common();
        authDir = commonUtil.getSDPath() + "/AndroidWT/IDCard/";
        rootDir = commonUtil.getSDPath() + "/AndroidWT";
        tfEnabled = false;
        localAuthResult = new ModeAuthFileResult();
        assetAuthResult = new ModeAuthFileResult();
    }


    public class ServiceBinder extends Binder {
        /**
         * Returns 0 on a pass, or another code from the chosen check. In most paths that end in 0,
         * the device-type result isAllow is returned in its place.
         */
        public int authorize(AuthRequest request) {
            String projectCode = request.projectCode;
            String authPath = request.authPath;
            String app_code = request.app_code;
            String project_code = request.project_code;
            String wt_version = request.wt_version;
            String version_code = request.version_code;
            String app_version = request.app_version;

            // Starts at -1, so a project check that is skipped because a name is null returns -1.
            resultCode = -1;
            ModeAuthFileOperate modeAuthFileOperate = new ModeAuthFileOperate();

            // Null when the folder or the external authmode.lsc is missing or cannot be read.
            String strVersion = readAuthModeFile();
            if (!HolderRecogService.keepSdFiles) {
                if (strVersion != null) {
                    localAuthResult = modeAuthFileOperate.ReadAuthFile(strVersion);
                    assetAuthResult = modeAuthFileOperate
                            .ReadAuthFile(readAsset(getAssets(), "authmode.lsc"));
                    // When the bundled license has project mode, the external copy is kept only if
                    // the first entries of version, closing date, app name, company name and
                    // package name all match, along with devcode. Any difference deletes the
                    // external file and falls back to the bundled text.
                    if (assetAuthResult.isCheckPRJMode("11")) {
                        if (!localAuthResult.prjmode_version[0]
                                .equals(assetAuthResult.prjmode_version[0])
                                || !localAuthResult.prjmode_closingdate[0]
                                .equals(assetAuthResult.prjmode_closingdate[0])
                                || !localAuthResult.prjmode_app_name[0]
                                .equals(assetAuthResult.prjmode_app_name[0])
                                || !localAuthResult.prjmode_company_name[0]
                                .equals(assetAuthResult.prjmode_company_name[0])
                                || !localAuthResult.prjmode_packagename[0]
                                .equals(assetAuthResult.prjmode_packagename[0])
                                || !localAuthResult.devcode
                                .equals(assetAuthResult.devcode)) {
                            File file = new File(authDir + "authmode.lsc");
                            if (file.exists()) {
                                file.delete();
                                strVersion = null;
                            }
                        }
                    } else {
                        // Without project mode in the bundled license, the bundled text replaces
                        // the external one outright.
                        strVersion = readAsset(getAssets(), "authmode.lsc");
                    }
                }
            }

            // Falls back to the bundled file. If that cannot be read either, strVersion stays
            // null, and the null guards below skip the TF and SIM checks.
            if (strVersion == null) {
                strVersion = readAsset(getAssets(), "authmode.lsc");
            }

            localAuthResult = modeAuthFileOperate.ReadAuthFile(strVersion);
            if (strVersion != null && localAuthResult.isTF("11")) {
                tfEnabled = true;
            }
            if (strVersion != null && localAuthResult.isSIM("11")) {
                // "" + null yields "null" in onCreate, so these three tests together cover a
                // missing SIM serial. That case returns -10501 before any other check runs.
                if (simSerial == null || simSerial.equals("") || simSerial.equals("null")) {
                    resultCode = -10501;
                    return resultCode;
                } else {
                    // From here on, the SIM serial is the device id passed to every check.
                    deviceId = simSerial;
                }
            }


            //read machine code
            MachineCode machineCode = new MachineCode();
            versionPath = machineCode.MachineNO("1.0", deviceId, androidId, simSerial);

            // Stays 0 unless the license enables the device-type check, so by default it never
            // overrides a pass.
            int isAllow = 0;
            if (localAuthResult.isCheckDevType("11")) {
                //check device type and dev code
                isAllow = localAuthResult.isAllowDevTypeAndDevCode("11",
                        app_code);
            }
            // Precedence is a version file first, then a date file, then the project or procedure
            // check when both request fields are null or empty.
            if (wt_version != null && !wt_version.equals("")) {
                // The value "assets" is a keyword that maps to wtversion.lsc in the IDCard folder
                // of external storage.
                if (wt_version.equals("assets")) {
                    wt_version = Environment.getExternalStorageDirectory()
                            .toString()
                            + "/AndroidWT/IDCard/wtversion.lsc";
                }
                VersionAuthFileOperate versionAuthFileOperate = new VersionAuthFileOperate();
                // This result is returned as is, without merging isAllow.
                resultCode = versionAuthFileOperate
                        .getVersionAuthFile(wt_version, app_code, "11",
                                version_code, deviceId);
            } else if (authPath != null && !authPath.equals("")) {

                // "assets" maps to wtdate.lsc, one of the files copyBaseFiles writes, under
                // external storage.
                if (authPath.equals("assets")) {
                    authPath = Environment.getExternalStorageDirectory()
                            .toString() + "/AndroidWT/IDCard/wtdate.lsc";
                }
                Boolean dateAuth;
                DateAuthFileOperate dateAuthFileOperate;
                // The file's format decides the reader: getDateAuth, which takes the "11" mode, or
                // getOldDateAuth, which does not.
                dateAuth = DateAuthFileOperate.judgeDateAuthFileBoolean(authPath);
                dateAuthFileOperate = new DateAuthFileOperate();

                if (dateAuth) {
                    resultCode = dateAuthFileOperate.getDateAuth(authPath,
                            app_code, "11", deviceId);
                    // This code shows a toast with the file's end date and is then downgraded to
                    // 0, so recognition keeps working after the warning.
                    if (resultCode == -10090) {
                        Toast.makeText(
                                AuthService.this.getApplicationContext(),
                                "您的授权已于" + dateAuthFileOperate.getEndDateString() + "到期，请更新授权，否则识别功能将停止使用！",
                                Toast.LENGTH_LONG).show();
                        resultCode = 0;
                    }

                } else {
                    resultCode = dateAuthFileOperate.getOldDateAuth(authPath,
                            app_code, deviceId);
                    if (resultCode == -10090) {
                        Toast.makeText(
                                AuthService.this.getApplicationContext(),
                                "您的授权已于" + dateAuthFileOperate.getEndDateString() + "到期，请更新授权，否则识别功能将停止使用！",
                                Toast.LENGTH_LONG).show();
                        resultCode = 0;
                    }

                }
                // A date pass hands back isAllow. For example, a date result of 0 with a failed
                // device-type check returns the device-type code instead.
                if (resultCode == 0) {
                    resultCode = isAllow;
                }

            } else {
                // With tfEnabled set, the project and procedure checks are skipped and the result
                // falls straight to isAllow.
                if (!tfEnabled) {
                    if (localAuthResult.isCheckPRJMode("11")) {
                        //检查项目
                        String package_name = getPackageName();
                        String app_name;
                        String company_name;

                        int resId = getResources().getIdentifier("app_name",
                                "string", getPackageName());

                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = getPackageManager().getPackageInfo(
                                    getApplication().getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        // The app name compared is the label shown by the package manager.
                        app_name = packageInfo.applicationInfo.loadLabel(
                                getPackageManager()).toString();


                        // The license also needs a company_name string resource. If it is missing,
                        // the lookup throws NotFoundException, company_name becomes null with a
                        // toast, and the project check is skipped, leaving -1.
                        try {
                            resId = getResources().getIdentifier("company_name",
                                    "string", getPackageName());
                            company_name = getResources().getString(resId);
                        } catch (Resources.NotFoundException e) {
                            company_name = null;
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "在strings文件中未找到company_name字段", Toast.LENGTH_LONG).show();
                        }
                        if (app_name != null && company_name != null) {
                            resultCode = localAuthResult.isCheckPRJOK("11", app_code, package_name, app_name, company_name);
                        }
                        // Unlike the date branch, this expiry code is downgraded to 0 only when
                        // the device-type check passed.
                        if (resultCode == -10090 && isAllow == 0) {
                            Toast.makeText(
                                    AuthService.this.getApplicationContext(),
                                    "您的授权已于" + localAuthResult.getExpiratioTime() + "到期，请更新授权，否则识别功能将停止使用！",
                                    Toast.LENGTH_SHORT).show();
                            resultCode = 0;
                        }
                    } else {
                        // No license mode matched, so the procedure check receives every
                        // identifier, the machine code and the request's project and version
                        // fields.
                        Log.e("AuthService", "未匹配到任何授权方式");
                        ProcedureAuthOperate procedureAuthOperate = new ProcedureAuthOperate(
                                AuthService.this);
                        resultCode = procedureAuthOperate.getDalbeliaAuth("11",
                                projectCode, project_code, versionPath, deviceId,
                                androidId, simSerial, app_version);
                    }
                } else {
                    resultCode = 0;
                }
                if (resultCode == 0) {
                    resultCode = isAllow;
                }
            }
            return resultCode;
        }

    }

    @Override
    public IBinder onBind(Intent intent) {

        // Returns the binder built in onCreate, so every client shares one ServiceBinder and the
        // fields it updates.
        return binder;
    }

    @Override
    public void onCreate() {


        super.onCreate();


        binder = new ServiceBinder();

        // Reads the identifiers once per service creation. Each is turned into a string with "" +,
        // so a null value becomes "null".
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceid = telephonyManager.getDeviceId();
        System.out.println("deviceID:" + telephonyManager.getDeviceId());
        deviceId = "" + deviceid;
        androidId = ""
                + Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        simSerial = "" + telephonyManager.getSimSerialNumber();


        try {
            // 获取assets资源管理器
            AssetManager assetManager = getAssets();
            // 通过管理器打开文件并读取
            InputStream isTemp = assetManager.open("ocr/version.txt");
            // Reads as many bytes as available() reports in a single read, then decodes them with
            // the platform charset.
            int size = isTemp.available();
            byte[] buffer = new byte[size];
            isTemp.read(buffer);
            isTemp.close();
            // version.txt的文本内容
            String version = new String(buffer);
            String versiontxt = "";

            // With no external storage path, the copy step is skipped entirely.
            String sdPath = commonUtil.getSDPath();
            if (sdPath != null && !sdPath.equals("")) {
                String filename = authDir + "version.txt";
                File file = new File(filename);
                if (file.exists()) {
                    FileReader fr = new FileReader(filename);
                    BufferedReader br = new BufferedReader(fr);
                    String line;
                    try {
                        // The lines are joined without separators before being compared with the
                        // asset text.
                        while ((line = br.readLine()) != null) {
                            versiontxt += line;
                        }
                    } finally {
                        closeQuietly(br);
                        closeQuietly(fr);
                    }

                }

                // A missing version.txt leaves versiontxt empty, which forces a copy. version.txt
                // is among the base files, so the next start finds a match unless the copy fails.
                if (!version.equals(versiontxt)) {
                    if (!HolderRecogService.keepSdFiles) {
                        File makeDir = new File(rootDir);
                        if (!makeDir.exists()) {
                            makeDir.mkdirs();
                        }

                        copyBaseFiles();

                        // The base files are written first, then one merged set chosen by
                        // useIdclsLayout.
                        if (useIdclsLayout) {
                            copyIdclsFiles();
                        } else {
                            copyIdCardFiles();
                        }


                        System.out.println("Copy assets files. versionName:" + version + " versiontxt:" + versiontxt);

                    }
                }
            }
        } catch (Exception e) {
            // Any failure deletes version.txt, so the next onCreate sees a mismatch and retries
            // the whole copy.
            e.printStackTrace();
            if (!HolderRecogService.keepSdFiles) {
                new File(authDir + "version.txt").delete();
            }
        }
    }

    /**
     * Close errors are ignored so that cleanup in finally blocks cannot replace the original
     * exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Builds three merged files from six template parts, three abroad template parts and two
     * character-library parts. An IOException from mergeAssets propagates to onCreate's catch.
     */
    public void copyIdCardFiles() throws IOException {
        // 模板库
        String[] templateNames = {"IDCARDANDROID1.xml",
                "IDCARDANDROID2.xml", "IDCARDANDROID3.xml",
                "IDCARDANDROID4.xml", "IDCARDANDROID5.xml",
                "IDCARDANDROID6.xml"};
        String tmplName = "IDCARDANDROID.xml";

        // 港澳台模板库
        String[] tmplAbroadNames = {"IDCARDANDROIDABROAD1.xml",
                "IDCARDANDROIDABROAD2.xml", "IDCARDANDROIDABROAD3.xml"};
        String tmplAbroadName = "IDCARDANDROIDABROAD.xml";

        // 字符库
        String[] recogABCNames = {"pntWTPENPDA1.lib", "pntWTPENPDA2.lib"};
        String recogABCName = "pntWTPENPDA.lib";

        mergeAssets(templateNames, tmplName);

        mergeAssets(tmplAbroadNames, tmplAbroadName);

        mergeAssets(recogABCNames, recogABCName);
    }

    /**
     * Each base file is deleted and recopied from assets/ocr on its own. A missing asset prints a
     * message and the loop moves on to the next file, so one absent asset does not stop the rest.
     */
    public void copyBaseFiles() {

        Common commonUtil = new Common();
        String ocrDir = commonUtil.getSDPath() + "/AndroidWT/IDCard/";
        String assetDir = "ocr";
        String[] baseNames = {"AdminDivCode.txt", "AdminDiv.txt",
                "Special.txt", "OEMtest.txt", "ProvName.txt",
                "IDCLASSIFIERANDROID.xml", "THOCR_pspt.lib",
                "THOCR_LP.lib", "thocr_Driver_License.lib",
                "IssueAndBirth.txt", "THOCR_Num_Char.lib",
                "BrandModel.txt", "version.txt", "wtdate.lsc", "SidIssueAuthority.txt"};

        // 删除已存在的文件，并从assets重新拷贝
        for (int i = 0; i < baseNames.length; i++) {
            String desPath = ocrDir + baseNames[i];
            File fileDir = new File(ocrDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            File file = new File(desPath);
            if (file.exists()) {
                file.delete();
            }

            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = getAssets().open(assetDir + "/" + baseNames[i]);
                fos = new FileOutputStream(desPath);
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies in 1024-byte chunks and stops when read returns 0 or -1.
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (Exception e) {
                System.out.println(baseNames[i] + "is not found" + "");
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
            }

        }
    }

    /**
     * Differs from copyIdCardFiles by merging only three template parts and by also building
     * idcls.lib from four parts.
     */
    public void copyIdclsFiles() throws IOException {
        // 模板库
        String[] templateNames = {"IDCARDANDROID1.xml",
                "IDCARDANDROID2.xml", "IDCARDANDROID3.xml"};
        // 识别库
        String[] idclsNames = {"idcls1.lib", "idcls2.lib",
                "idcls3.lib", "idcls4.lib"};
        // 港澳台模板库
        String[] tmplAbroadNames = {"IDCARDANDROIDABROAD1.xml",
                "IDCARDANDROIDABROAD2.xml", "IDCARDANDROIDABROAD3.xml"};
        // 字符库
        String[] recogABCNames = {"pntWTPENPDA1.lib", "pntWTPENPDA2.lib"};

        // 合并后的文件名
        String recogABCName = "pntWTPENPDA.lib";
        String tmplAbroadName = "IDCARDANDROIDABROAD.xml";
        String tmplName = "IDCARDANDROID.xml";
        String idclsName = "idcls.lib";

        mergeAssets(idclsNames, idclsName);
        mergeAssets(templateNames, tmplName);
        mergeAssets(recogABCNames, recogABCName);
        mergeAssets(tmplAbroadNames, tmplAbroadName);
    }

    /**
     * Concatenates the asset parts in array order into one file. For example, pntWTPENPDA1.lib
     * followed by pntWTPENPDA2.lib yields pntWTPENPDA.lib. The done flag deletes a partial output
     * whenever any open, read or write fails.
     */
    public void mergeAssets(String[] fileNames, String dstName)
            throws IOException {
        Common commonUtil = new Common();
        String assetDir = "ocr";
        String ocrDir = commonUtil.getSDPath() + "/AndroidWT/IDCard/";
        InputStream is = null;

        String fileDst = ocrDir + dstName;
        File fileDstObj = new File(fileDst);
        if (fileDstObj.exists() && fileDstObj.isFile()) {
            fileDstObj.delete();
        }

        FileOutputStream fos = new FileOutputStream(fileDst);
        byte[] buffer = new byte[1024];
        int nReadBytes;
        boolean done = false;
        try {
            for (int nIdx = 0; nIdx < fileNames.length; ++nIdx) {
                is = getAssets().open(assetDir + "/" + fileNames[nIdx]);
                while ((nReadBytes = is.read(buffer)) != -1)
                    fos.write(buffer, 0, nReadBytes);

                fos.flush();
                is.close();
                is = null;
            }
            fos.close();
            done = true;
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
            if (!done) {
                fileDstObj.delete();
            }
        }
    }

    // 读取assets/ocr目录下指定文件内容，返回读取内容字符串
    public final String readAsset(AssetManager assetManager, String fileName) {

        // Returns null when the asset cannot be opened or read. Otherwise it decodes the bytes
        // available() reports with the platform charset.
        String text = null;
        try {
            // 通过管理器打开文件并读取
            InputStream isTemp = assetManager.open("ocr/" + fileName);
            int size = isTemp.available();
            byte[] buffer = new byte[size];
            isTemp.read(buffer);
            isTemp.close();
            // 文件的文本内容
            text = new String(buffer);

        } catch (Exception e) {
        }
        return text;
    }

    // 读取authmode.lsc文件内容，文件不存在时返回null
    public final String readAuthModeFile() {
        // Returns null when the folder or the file is missing, or when reading throws.
        String mode = null;
        try {
            File dicFile = new File(authDir);
            if (!dicFile.exists()) {
                return null;
            }
            File file = new File(authDir + "authmode.lsc");
            if (file.exists()) {

                FileInputStream is = new FileInputStream(authDir + "authmode.lsc");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                mode = new String(buffer);

            }
        } catch (Exception e) {
        }
        return mode;
    }
}
