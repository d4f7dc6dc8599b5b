/*
 * Keeps the locally stored, encrypted license file's project-mode start date moving forward when a
 * broadcast arrives. On receipt it loads the license text from the AndroidWT/IDCard folder, or
 * from the bundled "ocr/" asset if there is no local file. It parses that text into authResult. If
 * the project-mode check for "11" passes, it decrypts the XML and sets each non-empty PRJMode
 * StartDate to today or the stored date, whichever is later. It then re-encrypts the XML and
 * overwrites authmode.lsc, so the next read on either path gets the updated dates.
 */
package dalbelia.idcard.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import com.kernal.lisence.Common;
import com.kernal.lisence.ModeAuthFileOperate;
import com.kernal.lisence.ModeAuthFileResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataChangeReceiver extends BroadcastReceiver {
	public Context context;
	public Common common = new Common();
	/**
	 * The read and write folders are the same path ending in a slash. Writes add "/authmode.lsc"
	 * and reads add "authmode.lsc", and both name the same file.
	 */
	public String idCardWriteDir = common.getSDPath() + "/AndroidWT/IDCard/";
	public String idCardReadDir = common.getSDPath() + "/AndroidWT/IDCard/";
	public String wtRootDir = common.getSDPath() + "/AndroidWT/";
	
	/**
	 * onReceive replaces this object before refreshAuthFile runs. refreshAuthFile takes its start
	 * dates from prjmode_startdate here, not from the XML, so it needs ReadAuthFile to have run
	 * first.
	 */
	public ModeAuthFileResult authResult = new ModeAuthFileResult();//用于获取有效日期
	public ModeAuthFileResult backupAuthResult = new ModeAuthFileResult();
	
	public ModeAuthFileOperate authFileOperate = new ModeAuthFileOperate();

	public DataChangeReceiver(Context context){
		super();
		this.context = context;
	}
	
    /**
     * 刷新认证文件中PRJMode的开始日期，并加密写回本地authmode.lsc
     */
    public final void refreshAuthFile(String fileContent, int decryptionKey) {
        ModeAuthFileResult techdogTempResult = new ModeAuthFileResult();
        Common common = new Common();
        try {
            // The same key is used to encrypt the result at the end, so the file written back can
            // be decrypted the same way on the next read.
            String plainContent = common.getDesPassword(fileContent, "wtversion5_5");

            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Entity references stay as nodes and are not expanded into their replacement text
            // while the decrypted XML is parsed.
            docBuilderFactory.setExpandEntityReferences(false);
            DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
            Document document = builder.parse(new ByteArrayInputStream(plainContent.getBytes("UTF-8")));
            // 将xml中信息存到document中

            Element element = document.getDocumentElement();
            // 获得根节点

            //首先获取所有“Product”节点
            NodeList productNodeList = element.getElementsByTagName("Product");

            // The index i is also used in authResult.prjmode_startdate[i]. The i-th Product
            // element is paired with the i-th start date taken from the parsed result.
            for (int i = 0; i < productNodeList.getLength(); i++) {
                // 获取每个节点
                Node productNode = productNodeList.item(i);
                if (productNode.getNodeName().equals("Product")) {

                    // 在该节点下搜索PRJMode节点
                    if (decryptionKey == 11) {
                        NodeList prjModeNodeList = productNode.getChildNodes();
                        for (int j = 0; j < prjModeNodeList.getLength(); j++) {
                            Node prjModeNode = prjModeNodeList.item(j);
                            if (prjModeNode.getNodeName().equals("PRJMode")) {

                                NamedNodeMap namedNodeMap = prjModeNode.getAttributes();
                                Node startDateNode = namedNodeMap.getNamedItem("StartDate");
                                // Product children without a StartDate attribute, or with an empty
                                // one, are left alone.
                                if (startDateNode != null && startDateNode.getNodeValue() != null && !startDateNode.getNodeValue().equals("")) {

                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    String tempDate = authResult.prjmode_startdate[i];
                                    String nowDate = simpleDateFormat.format(new Date());

                                    //定义Calendar
                                    GregorianCalendar nowCalendar = new GregorianCalendar(); //当前日期
                                    GregorianCalendar tempCalendar = new GregorianCalendar();

                                    try {
                                        // Formatting today as yyyy-MM-dd and parsing it back drops
                                        // the time of day, so both calendars sit at midnight and
                                        // only whole days are compared. A parse failure is only
                                        // printed, and that calendar keeps the current instant.
                                        nowCalendar.setTime(simpleDateFormat.parse(nowDate));
                                        tempCalendar.setTime(simpleDateFormat.parse(tempDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    //算出之间相差的毫秒数
                                    long durationTime = nowCalendar.getTimeInMillis() - tempCalendar.getTimeInMillis();
                                    //如果当前时间大于authFile中开始时间或等于，就把开始时间换为当前时间
                                    //如果当前时间小于authFile中开始时间，开始时间不变
                                    if (durationTime >= 0) {
                                        //当前时间不小于文件开始时间
                                        startDateNode.setNodeValue(nowDate);
                                    } else {
                                        // Example: if the stored start day is three days ahead,
                                        // the difference is negative and the stored date is
                                        // written. If the stored day is today or earlier, the
                                        // difference is zero or positive and today's date replaces
                                        // it.
                                        startDateNode.setNodeValue(tempDate);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //将修改完的文档写入字符串
            StringWriter stringWriter = new StringWriter();
            StreamResult result = new StreamResult(stringWriter);
            TransformerFactory transFactory = TransformerFactory.newInstance();
            // A Transformer with no stylesheet copies the edited DOM into the StringWriter as XML
            // text.
            Transformer transf = transFactory.newTransformer();

            DOMSource domSource = new DOMSource(document);
            transf.transform(domSource, result);

            //将刷新后的内容写入文件

            //先判断一下文件夹是否存在
            File file = new File(wtRootDir);
            // The parent AndroidWT folder is created before IDCard, so the later file open has a
            // directory to write into.
            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(idCardWriteDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            // An existing file is deleted and recreated empty, and the stream opened below then
            // writes the full new content.
            file = new File(idCardWriteDir + "/authmode.lsc");
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }

            //加密
            String finalTempString = result.getWriter().toString();
            // Encrypting with the same key used to decrypt keeps the file in the form
            // readLocalAuthFile and ReadAuthFile expect.
            finalTempString = common.getDesPassword(finalTempString, "wtversion5_5");

            //开始写文件
            FileOutputStream outStream = new FileOutputStream(idCardWriteDir + "/authmode.lsc");
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(finalTempString);
            byte[] buffer = stringBuffer.toString().getBytes();
            outStream.write(buffer);
            outStream.close();

        } catch (Exception e) {
            // Any failure, whether decryption, parsing, transforming or I/O, is only printed. The
            // caller gets no signal.
            e.printStackTrace();
        }
    }
	
    /**
     * Reads a whole asset from the "ocr/" asset folder in one read, sized by available(). Returns
     * null if the asset is missing or any error occurs.
     */
    public final String readAssetFile(AssetManager assetManager, String file) {
        String res = null;
        try {
            InputStream authIs;
            authIs = assetManager.open("ocr/" + file);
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
     * Returns null when the folder is missing, when authmode.lsc is absent, or when reading fails.
     * Otherwise it returns the raw file text.
     */
    public final String readLocalAuthFile() {
        String authContent = null;
        try {

            File authDirectory = new File(idCardReadDir);
            if (!authDirectory.exists()) {
                return null;
            } else if (new File(idCardReadDir + "authmode.lsc").exists() ) {
                FileInputStream authFIs = new FileInputStream(idCardReadDir + "authmode.lsc");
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
    
	@Override
	public void onReceive(Context ctx, Intent intent) {
        String string = readLocalAuthFile();
        //若本地文件不存在，则读取assets路径下的文件
        if (string == null) {
            // Assets come from the context given to the constructor, not from the broadcast's ctx.
            string = readAssetFile(context.getAssets(), "authmode.lsc");
        }

        // 读取认证文件
        authResult = authFileOperate.ReadAuthFile(string);
        // A refresh needs license text from one of the two sources, and needs the "11"
        // project-mode check to pass on the freshly parsed result.
        if (string != null) {
            if (authResult.isCheckPRJMode("11")) {
                refreshAuthFile(string, 11);
            }
        }

	}

}
