/*
 * Resolves the background and logo skin images shown by the ipad, iphone, android and eben
 * clients, and packs them into zip archives for download. Image references for each organisation
 * are kept in an imgcfg.properties file under the base folder's m1/<client> directory, as values
 * of the form "fileId#date". doZipFile reads that file and getDownloadPath picks an
 * organisation-specific or a system archive. createImgZip then copies each image into a staging
 * folder under IMGDATE_PATH, zips the folder and deletes it. An image comes from FileManager when
 * a property names one, otherwise from the static image tree found by getImgpath. checkInside runs
 * before each path built from the client type is used.
 */
package com.rentedex.apps.m1.skin.utils;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("resource")
public class ChangeImgHelper {
    private static final Log log = LogFactory.getLog(ChangeImgHelper.class);
    /**
     * The two image extensions tried on disk; getSysImgPath checks the .png file before the .jpg
     * file.
     */
    private static final String IMGTYPE_JPG	=	".jpg";
    private static final String IMGTYPE_PNG	=	".png";
    /**
     * Web-relative root of the static skin images; getSysImgPath prefixes it with the application
     * folder to test whether a file exists.
     */
    public static final String IMGS_PATH					=	"/apps_res/m1/images/m1Manage/";
    /**
     * Staging and zip output root, relative to the application folder; each client type gets its
     * own subfolder here.
     */
    public static final String IMGDATE_PATH					=	"/apps_res/m1/images/m1Manage/tempzip/";
    /**
     * Subfolders under IMGS_PATH, one per image kind; getOwnPaht selects them by the numeric des
     * code.
     */
    private static final String pad_logo					=	"padlogo/";
    private static final String eben_logo					=	"padlogo/eben/";
    private static final String iphone_logo					=	"phonelogo/iphone/";
    private static final String android_logo				=	"phonelogo/android/";
    private static final String ipad_vertical				=	"ipad/vertical/";
    private static final String iphone_loginpage			=	"iphone/loginpage/";
    private static final String iphone_loginpaget			=	"iphone/loginpaget/";
    private static final String android_loginpaget			=	"android/loginpaget/";
    private static final String iphone5_loginpage			=	"iphone/loginpage5/";
    private static final String eben_loginpage				=	"eben/loginpage/";
    private static final String android_loginpage			=	"android/loginpage/";
    
    /**
     * Size of the read buffer compressFile uses when copying a file into a zip entry.
     */
    private static final int BUFFERSIZE = 8192;
    public static final String mbImgroot = "/apps_res/m1/images/m1Manage/";
    /**
     * Pattern used by both format overloads and by the date comparison in getPropertiesByKey(key,
     * path).
     */
    public static final String M_dateFormat_longdate = "yyyy-MM-dd HH:mm:ss";//长日期格式
    
    
    /**
     * Suffix that marks a system-wide image or property in place of an account id, e.g.
     * "iphone_logo_new" or file name "bgnew.png".
     */
    public static final String snew = "new";//系统默认图片名称
    
    /**
     * 获取换肤图片
     * @param accontID
     * @param from
     * @param des
     * @param isdefault
     * @return
     */
    public static String getImgpath(String accontID, String from, int des,boolean isdefault){
    	// Lookup order is the account image, then the system "new" image, then the plain base
    	// name. For example, accontID "123", from "bg" and des 2 try .../iphone/loginpage/bg123,
    	// then bgnew, then bg, each as .png and then .jpg.
    	String imgsrc = "";
    	// Codes 1, 3, 4 and 10 map to the logo subfolders in getOwnPaht, so the caller's from is
    	// replaced and the base name is always "logo".
    	if(des==1||des==3||des==4||des==10){
			from="logo";
		}
    	String path = SystemEnvironment.getApplicationFolder();
    	String ownPath = getOwnPaht(des);
    	if(Strings.isNotBlank(accontID)){
    		imgsrc = getSysImgPath(path, ownPath, from, accontID,"");
    		// With isdefault the first lookup is returned as is, even when it is empty, so no
    		// fallback is tried.
    		if(isdefault){
    			return imgsrc;
    		}
    		if(Strings.isBlank(imgsrc)){
    			imgsrc = getSysImgPath(path, ownPath, from, "",snew);
    			if(Strings.isBlank(imgsrc)){
    				imgsrc = getSysImgPath(path, ownPath, from, "","");
    			}
    		}
    	}else{
    		imgsrc = getSysImgPath(path, ownPath, from, "",snew);
    		if(isdefault){
    			return imgsrc;
    		}
    		if(Strings.isBlank(imgsrc)){
    			imgsrc = getSysImgPath(path, ownPath, from, "","");
    		}
    	}
		return imgsrc;
	}
    public static String getSysImgPath(String path,String ownPath,String from,String addontId,String sysnew){
		// Path is IMGS_PATH + ownPath + from + id + suffix. Only from and addontId are trimmed,
		// and both must be non-null.
		StringBuffer src = new StringBuffer();
		src.append(ChangeImgHelper.IMGS_PATH).append(ownPath).append(from.trim()).append(addontId.trim()).append(sysnew);
		File f = new File(path+src.toString()+IMGTYPE_PNG);
		if(f != null && f.exists()){
			// The returned value omits the application folder, so callers such as createImgZip
			// prepend it again to get a disk path.
			return src.toString()+IMGTYPE_PNG;
		}
		f = new File(path+src.toString()+IMGTYPE_JPG);
		if(f != null && f.exists()){
			return src.toString()+IMGTYPE_JPG;
		}		
		// An empty string means neither the .png nor the .jpg file exists.
		return "";
	}
    public static String getOwnPaht(int des){
    	// Codes not listed (e.g. negative ones) leave "", so the image is looked up directly under
    	// IMGS_PATH.
    	String ownPath = "";
    	switch(des){
		case 1:
			ownPath= pad_logo;
			break;
		case 3:
			ownPath= iphone_logo;
			break;
		case 4:
			ownPath= android_logo;
			break;
		case 0:
			ownPath= ipad_vertical;
			break;
		case 2:
			ownPath= iphone_loginpage;
			break;
		case 8:
			ownPath= iphone_loginpaget;
			break;
		case 9:
			ownPath= android_loginpaget;
			break;
		case 7:
			ownPath= iphone5_loginpage;
			break;
		case 6:
			ownPath= eben_loginpage;
			break;
		case 5:
			ownPath= android_loginpage;
			break;
		case 10:
			ownPath= eben_logo;
			break;		
		}
    	return ownPath;
    }
    /**
     * @param srcFilepath
     * @param destFilepath 
     */
	public static void reNameFile(String srcFilepath,String destFilepath){
		// Moves a file by copying it and then deleting the source, after removing any existing
		// destination. A missing source, or one that is a directory, does nothing; errors are only
		// logged.
		try {
			File srcFile = new File(srcFilepath);
			if(srcFile.exists()&&srcFile.isFile()){
		       File destFile = new File(destFilepath);
		       if(destFile.exists()){
		    	destFile.delete();
		       }
		       FileUtils.copyFile(srcFile, destFile);
		       srcFile.delete();
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}		
	}
	/**
	 * 复制文件
	 * @param srcFilepath
	 * @param destFilepath 
	 */
	public static void copyFile(String srcFilepath,String destFilepath){
		try {
			File srcFile = new File(srcFilepath);
			if(srcFile.exists()&&srcFile.isFile()){
		       // ".png" is always appended to the destination whatever the source format, which is
		       // how createImgZip produces bg.png, bg5.png and logo.png.
		       File destFile = new File(destFilepath+ChangeImgHelper.IMGTYPE_PNG);
		       // Missing parent directories are created first; if that fails the copy is skipped
		       // and only an info line is logged.
		       if(destFile.getParentFile().exists()||destFile.getParentFile().mkdirs()){
		    	   if(destFile.exists()){
		    		   destFile.delete();
		    	   }
		    	   FileUtils.copyFile(srcFile, destFile);		    	   
		       }else{		    	   
		    	   log.info("\u521b\u5efa\u76ee\u5f55\u6587\u4ef6\u6240\u5728\u7684\u76ee\u5f55\u5931\u8d25\uff01");
		       }
			}
		} catch (Exception e) {
			log.error(e.getMessage());
		}		
	}
	
	/**
	 * 获取文件的存放绝对路劲
	 * @param fileId
	 * @param d
	 * @return
	 * @throws NumberFormatException
	 * @throws BusinessException 
	 */
	public static String getFilepath(String fileId,Date d,FileManager fileManager) throws NumberFormatException, BusinessException{
		// fileId must be a decimal long, or NumberFormatException reaches the caller; the date is
		// passed on to FileManager together with the id.
		return fileManager.getFile(Long.valueOf(fileId), d).getAbsolutePath();		
	}
	public static String getFilePath(int type,boolean isSys,String accontId){
		// Builds the same property keys that getKey builds. For example, type 3 with isSys false
		// and accontId "55" gives "iphone_logo_55", and with isSys true gives "iphone_logo_new".
		// Codes 8 and 9 and unknown codes give "".
		String path = "";
		switch(type){
		case 1:
			path = "ipad_logo_"+(isSys?snew:accontId);
			break;
		case 3:
			path = "iphone_logo_"+(isSys?snew:accontId);
			break;
		case 4:
			path = "android_logo_"+(isSys?snew:accontId);
			break;
		case 0:
			path = "ipad_vertical_"+(isSys?snew:accontId);
			break;
		case 2:
			path = "iphone_loginpage_"+(isSys?snew:accontId);
			break;
		case 7:
			path = "iphone5_loginpage_"+(isSys?snew:accontId);
			break;
		case 6:
			path = "eben_loginpage_"+(isSys?snew:accontId);
			break;
		case 5:
			path = "android_loginpage_"+(isSys?snew:accontId);
			break;
		case 10:
			path = "eben_logo_"+(isSys?snew:accontId);
			break;
		default:
			break;
		}
		return path;
	}

	/**
	 * 获取android欢迎词
	 */
	public static String getPropertiesByKey(String key,String path,boolean isSys) {
		FileInputStream inStream = null;
		Properties properties = new Properties();
		File file = null;
		String value = "";
		try {
			file= new File(path);
			// A missing file is created empty and "" is returned at once; the file's parent
			// directory is not created here.
			if(!file.exists())
			{
				file.createNewFile();
				return value;								
			}
			inStream= new FileInputStream(file);
			properties.load(inStream);
			value = properties.getProperty(key);
			// Fallback for a blank key: a system caller gets "android" directly, other callers get
			// "androidnew" and then "android". The result can be null when none of these keys
			// exists.
			if(isSys&&Strings.isBlank(value)){
				value = properties.getProperty("android");
			}else if(Strings.isBlank(value)){
				value = properties.getProperty("androidnew");	
				if(Strings.isBlank(value)){
					value = properties.getProperty("android");
				}										
			}				
		}catch (FileNotFoundException e) {
			log.error("android\u6b22\u8fce\u8bcd\u6587\u4ef6\u4e0d\u5b58\u5728\uff01", e);
		}catch(IOException e)
		{
			log.error("\u83b7\u53d6android\u6b22\u8fce\u8bcd\u6587\u4ef6\u5f02\u5e38\uff01", e);
		}finally{
			try {
				if(inStream!=null)inStream.close();				
			} catch (IOException e) {
				log.error("\u83b7\u53d6android\u6b22\u8fce\u8bcd\u6587\u4ef6\u65f6\u5173\u95ed\u6d41\u5f02\u5e38\uff01", e);
			}
		}
		return value;
	}
	
	/**
	 * 获取iphone/pad配置（欢迎页/登录页）
	 * @param key
	 * @param path
	 * @return
	 */
	public static String[] getPropertiesByKey(String key,String path) {
		// Slot 0 holds the chosen date string; slot 1 is "true" only when the caller's own date is
		// older than the system "datenew" date, which then replaces it.
		String[] value = new String[2];
		value[1] = "false";
		Properties properties = getcfg(path);
		value[0] = properties.getProperty(key);
		// With no key of its own, the caller gets "datenew" and then "date", and slot 1 stays
		// "false". Slot 0 can end up null.
		if(Strings.isBlank(value[0])){
			value[0] = properties.getProperty("datenew");	
			if(Strings.isBlank(value[0])){
				value[0] = properties.getProperty("date");
			}										
		}else{
			String datestr = properties.getProperty("datenew");
			if(Strings.isNotBlank(datestr)){
				// Both strings go through parseDate, so a shorter date-only value is padded to the
				// full pattern before the two dates are compared.
				Date d1 = parseDate(value[0], M_dateFormat_longdate);
				Date d2 = parseDate(datestr, M_dateFormat_longdate);
				if(d1.before(d2)){
					value[0] = datestr;
					value[1] = "true";
				}
			}
		}
		return value;
	}
	/**
	 * 读取配置文件，文件不存在时创建空文件
	 * @param path
	 * @return
	 */
	private static Properties getcfg(String path){
		FileInputStream inStream = null;
		Properties properties = new Properties();
		File file = null;
		try {
			file= new File(path);
			// A missing file is created, along with its directories, and an empty Properties is
			// returned, so callers can treat an absent config as having no keys.
			if(!file.exists())
			{
				createFile(path,File.separator);
				return properties;								
			}
			inStream= new FileInputStream(file);
			properties.load(inStream);

		}catch (FileNotFoundException e) {
			log.error("\u6587\u4ef6\u4e0d\u5b58\u5728\uff01", e);
		}catch(IOException e)
		{
			log.error("\u83b7\u53d6\u6587\u4ef6\u5f02\u5e38\uff01", e);
		}finally{
			try {
				if(inStream!=null)inStream.close();
			} catch (IOException e) {
				log.error("\u83b7\u53d6\u6587\u4ef6\u65f6\u5173\u95ed\u6d41\u5f02\u5e38\uff01", e);
			}
		}
		return properties;
	}

	/**
	 * 设置值
	 * @param key
	 * @param value 
	 */
	public static void setProperties(String key,String value,String path)
	{
		String sep=File.separator;
		FileOutputStream outStream=null;
		FileInputStream in=null;
		File file=null;
		try
		{
			// Read-modify-write: createFile makes sure the file exists, all current entries are
			// loaded, the one key is set and the whole file is written back.
			file= createFile(path,sep);
			in=new FileInputStream(path);
			Properties properties=new Properties();
			properties.load(in);
			// The input stream is closed before the same file is opened for writing.
			in.close();
			properties.setProperty(key, value);
			outStream=new FileOutputStream(file);
			properties.store(outStream, null);
			outStream.flush();
		}catch (FileNotFoundException e) {
			log.error(e.getLocalizedMessage(),e);
		}catch(IOException e)
		{
			log.error(e.getLocalizedMessage(),e);
		}finally{
			try {
				if(outStream!=null)outStream.close();
			} catch (IOException e) {
				log.error(e.getLocalizedMessage(),e);
			}
		}
	}

	private static File createFile(String path, String sep) {
		File file=null;
		File directory=null;
		try{
			file= new File(path);
			// The parent directory is the text before the last separator. A path with no separator
			// makes substring throw, which is caught and logged.
			if(!file.exists())
			{
				int last = path.lastIndexOf(sep);
				String fileurl=path.substring(0, last);
				directory=new File(fileurl);
				log.info("directory========================"+fileurl);
				directory.mkdirs();	
			}
			log.info("directory========================"+path);
			file= new File(path);			
			// createNewFile does nothing when the file already exists. The File is returned even
			// if creation failed.
			file.createNewFile();
		}catch(Exception err)
		{
			log.error(err.getLocalizedMessage(),err);
		}
		return file;
	}
	
	public static boolean writeStringToFile(String fileName,String content) {
		File file = new File(fileName);
		try {
		
			// An existing file is deleted and written again from scratch. OutputStreamWriter
			// without a charset encodes with the platform default.
			if (file.isFile()) {
				file.delete();
				file = new File(fileName);
			}
			
			OutputStreamWriter os = new OutputStreamWriter( new FileOutputStream(file));
			
			os.write(content);
			
			os.close();
			return true;
		}catch (Exception e) {
			log.error(e.getLocalizedMessage(),e);
		}
		return false;

	}
	/**
	 * 对制定目录下的文件进行压缩
	 * @param srcPathName
	 * @param zipFile
	 */
	@SuppressWarnings("unused")
	public static void compressFiles(String srcPathName,String zipFile) {
		// 根据目录创建一个目录实体
		File file = new File(srcPathName);
		// 如果目录不存在
		if (!file.exists()) {
			// A missing source is only logged; an empty zip file is still opened and written.
			log.info(srcPathName + "\u4e0d\u5b58\u5728\uff01");
		}
		FileOutputStream fileOutputStream = null;
		CheckedOutputStream cos = null;
		ZipOutputStream out = null;
		try {
			// 创建用于输出到磁盘的压缩文件输出流
			fileOutputStream = new FileOutputStream(zipFile);
            
			// 为指定的文件输出流创建一个校验和并设置校验类为CRC32
			cos = new CheckedOutputStream(fileOutputStream, new CRC32());
			// The CRC32 wrapper keeps a running checksum of the compressed bytes; closing out
			// finishes the zip and closes the wrapped streams.
			out = new ZipOutputStream(cos);
			// An empty base makes every entry start with the source folder's own name, e.g.
			// staging folder "sys" holding bg.png gives entry "sys/bg.png".
			String basedir = "";
			// 执行压缩操作
			compress(file, out, basedir);
			out.close();
		} catch (Exception e) {
			log.error(e);
		}
	}
   
	/**
	 * 压缩操作
	 * @param file
	 * @param out
	 * @param basedir
	 */
	private static void compress(File file,ZipOutputStream out,String basedir){/*当前枝节点为目录时*/  
        // Recursion step: directories add their name to the entry prefix, and files become
        // entries.
        if(file.isDirectory()){  
        	compressDirectory(file, out, basedir);  
        }else{  
        	compressFile(file, out, basedir);  
        }  
    }  
       
    /**压缩一个目录 
     * 
     * @param dir 
     * @param out 
     * @param basedir 
     */  
    private static void compressDirectory(File dir,ZipOutputStream out,String basedir){  
        if(!dir.exists()){  
            return;  
        }  
        // Each child gets the prefix basedir + directory name + "/", so nested folders keep their
        // relative layout inside the zip.
        File[] files = dir.listFiles();  
        for(int i = 0; i < files.length; i++){  
        /*递归*/  
        	compress(files[i], out, basedir + dir.getName() + "/");  
        }  
    }  
    /**压缩一个文件 
     * 
     * @param file 
     * @param out 
     * @param basedir 
     */  
    private static void compressFile(File file ,ZipOutputStream out,String basedir){  
        if(!file.exists()){  
            return;  
        }  
        try{  
            // Each file gets one entry; its bytes are streamed in BUFFERSIZE chunks, and read
            // errors are logged per file so the remaining files are still added.
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));  
            ZipEntry entry = new ZipEntry(basedir + file.getName());  
            out.putNextEntry(entry);  
            int count;  
            byte data[] = new byte[BUFFERSIZE];  
            while((count = bis.read(data, 0, BUFFERSIZE)) != -1){  
           	 out.write(data, 0, count);     
            }  
            bis.close();  
        }catch(Exception err){  
        	log.error(err);
        }  
    }
    
    public static void deleteDirectory(String path)
	{
		File f=new File(path);
		if(!f.exists())
			return;		
		// A first delete succeeds for plain files and empty directories. Otherwise the children
		// are deleted, subdirectories recursively, and the directory is deleted last.
		if(!f.delete())
		{
			File[] fs = f.listFiles();
			for (int i = 0; i < fs.length; i++) 
			{  		
				if (fs[i].isDirectory())
				{  
					if(!fs[i].delete())
					{
						deleteDirectory(fs[i].getAbsolutePath());
					}
				}  		
				else 
				{  
					fs[i].delete();  
				}  
			}
			f.delete();
		}    
	}
    /**
	 * 获取设置文件的日期
	 * @param orgId
	 * @param userID
	 * @param from
	 * @param sep
	 * @return
	 */
	public static String[] getClientFileDate(long orgId,long userID, String from,String sep) 
	{
		// Any client type containing "android" maps to the single "android" folder.
		from=(from.indexOf("android")>=0 ?"android":from);
		String[] date = null;
		String path=SystemEnvironment.getBaseFolder()+sep+"m1";
		// The client folder is checked to lie inside base/m1 before it is created.
		checkInside(path, path+sep+from);
		File file=new File(path+sep+from);
		if(!file.exists())
		{
			file.mkdirs();
		}
		String datepath=path+sep+from+sep+"date.properties";
		// Dates are stored per organisation under the key "date" + orgId in date.properties; see
		// the two-argument getPropertiesByKey for the returned pair.
		date=getPropertiesByKey("date"+orgId, datepath);
		return date;
	}
	
	/**
	 * 生成压缩文件并返回文件地址
	 * @param orgId
	 * @param from
	 * @param sep
	 * @return 
	 * @throws BusinessException  
	 */
	public static String doZipFile(long orgId,String from,String sep,FileManager fileManager) throws BusinessException 
	{		
		// Same client-type folding as getClientFileDate, so both methods use the same folder.
		from=(from.indexOf("android")>=0 ?"android":from);
		String path=SystemEnvironment.getBaseFolder()+sep+"m1";
		checkInside(path, path+sep+from);
		String datepath=path+sep+from+sep+"imgcfg.properties";
		Properties properties = getcfg(datepath);
		// The configuration is loaded once here and passed to getDownloadPath; a missing
		// imgcfg.properties is created empty.
		return getDownloadPath(orgId, from, sep, properties,fileManager);
	}
    
    private static void checkInside(String base, String target) {
		try {
			// Both paths are made canonical, so ".." segments and symbolic links are resolved
			// before they are compared.
			String basePath = new File(base).getCanonicalPath();
			String targetPath = new File(target).getCanonicalPath();
			// The base is compared with a trailing separator so that a sibling such as "m1x" does
			// not pass as lying under "m1"; the base itself is accepted.
			if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
				throw new IllegalArgumentException("invalid client type path: " + target);
			}
		} catch (IOException e) {
			// A path that cannot be made canonical is rejected the same way as one outside the
			// base.
			throw new IllegalArgumentException(e);
		}
	}

    private static String getDownloadPath(long orgId,String from, String sep, Properties properties,FileManager fileManager) throws BusinessException {
		StringBuilder sb = new StringBuilder();
		// The result is web-relative: IMGDATE_PATH + client + separator + zip name.
		sb.append(ChangeImgHelper.IMGDATE_PATH).append(from).append(sep);
		boolean issys = true;
		if("ipad".equalsIgnoreCase(from)){
			// The organisation gets its own archive only if at least one of its keys for that
			// client is non-blank. Keys blanked by cleanDataByKey therefore count as absent, and
			// an unknown client always gets the system archive.
			if(Strings.isNotBlank(properties.getProperty("ipad_vertical_"+orgId))||Strings.isNotBlank(properties.getProperty("ipad_logo_"+orgId))){
				issys=false;
			}
		}else if("iphone".equalsIgnoreCase(from)){
			if(Strings.isNotBlank(properties.getProperty("iphone_loginpage_"+orgId))||Strings.isNotBlank(properties.getProperty("iphone5_loginpage_"+orgId))||Strings.isNotBlank(properties.getProperty("iphone_logo_"+orgId))){
				issys=false;
			}
		}else if("android".equalsIgnoreCase(from)){
			if(Strings.isNotBlank(properties.getProperty("android_loginpage_"+orgId))||Strings.isNotBlank(properties.getProperty("android_logo_"+orgId))){
				issys=false;
			}
		}else if("eben".equalsIgnoreCase(from)){
			if(Strings.isNotBlank(properties.getProperty("eben_loginpage_"+orgId))||Strings.isNotBlank(properties.getProperty("eben_logo_"+orgId))){
				issys=false;
			}
		}
		if(!issys){
			// For example, orgId 42 and client "iphone" with iphone_logo_42 set rebuild the
			// archive for "42" and return .../tempzip/iphone/42.zip. Otherwise sys.zip is rebuilt
			// and returned.
			createImgZip(orgId+"",from, false,fileManager);
			sb.append(orgId).append(".zip");
		}else{
			createImgZip("",from,false,fileManager);
			sb.append("sys").append(".zip");
		}
		return sb.toString();
	}
	/**
	 * 
	 * @param date
	 * @return
	 */
	public static String format(long date) {
		String result = "";
		try {

			// Zero or negative millisecond values give "". A new formatter is built for each call,
			// so no formatter is shared between threads.
			if (date > 0) {
				DateFormat df = new SimpleDateFormat(M_dateFormat_longdate);
				result = df.format(date);
			}

		} catch (Exception e) {

		}
		return result;
	}
	
	/**
	 * 转换时间
	 * 
	 * @param date
	 *            要转换的时间对象
	 * @return 转换后的时间字符串
	 */

	public static String format(Date date) {
		String result = "";
		try {

			// A null date gives "".
			if (date != null) {
				DateFormat df = new SimpleDateFormat(M_dateFormat_longdate);
				result = df.format(date);
			}

		} catch (Exception e) {

		}
		return result;
	}
	/**
	 * 根据指定日期格式解析日期串
	 * 
	 * @param dateStr
	 *            要解析的日期串
	 * @param format
	 *            解析的匹配格式
	 * @return 返回解析后的日期对象
	 */
	public static Date parseDate(String dateStr, String format) {
		Date date = null;
		try {
			DateFormat df = new SimpleDateFormat(format);
			// Strings shorter than the pattern are padded to its length. Positions beyond the
			// input take the pattern's '-', ':' or ' ', and '0' for any other pattern letter. For
			// example, a 10-character date-only string gets " 00:00:00" appended for "yyyy-MM-dd
			// HH:mm:ss".
			if(!"".equals(dateStr)&&dateStr.length()<format.length()){
				char[] dateStrCharArray = dateStr.toCharArray();
				char[] formatCharArray = format.toCharArray();
				int formatStrlen = formatCharArray.length;
				int dateStrLen = dateStrCharArray.length;
				char[] resultArray = new char[formatStrlen];
				for(int i=0;i<formatStrlen;i++){
					if(i<dateStrLen){
						resultArray[i]=dateStrCharArray[i];
					}else if(formatCharArray[i]=='-'){
						resultArray[i]='-';
					}else if(formatCharArray[i]==':'){
						resultArray[i]=':';
					}else if(formatCharArray[i]==' '){
						resultArray[i]=' ';
					}else{
						resultArray[i]='0';
					}
				}
				dateStr = new String(resultArray);
			}
			// A parse failure, or a null input, is logged and leaves the result null.
			date = df.parse(dateStr);
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(),e);
		}
		return date;
	}
	public static String getNewImgPath(String companyID, String from, int des) throws BusinessException {
		String sep=File.separator;
		// The client folder is checked to stay inside base/m1 before its config path is built.
		checkInside(SystemEnvironment.getBaseFolder()+sep+"m1", SystemEnvironment.getBaseFolder()+sep+"m1"+sep+from);
		String filepath=SystemEnvironment.getBaseFolder()+sep+"m1"+sep+from+sep+"imgcfg.properties";
    	FileInputStream inStream = null;
    	String sb = "";
		Properties properties = new Properties();
		File file = null;
		String value = "";
		String key = "";
		try {
			file= new File(filepath);
			if(!file.exists())
			{
				// No config file means no uploaded image, so "" is returned and the file is not
				// created.
				return "";
			}
			inStream= new FileInputStream(file);
			properties.load(inStream);
			// The company key is tried first and the system "new" key second. The value's part
			// before '#' is the file id used in the download URL.
			key =getKey(companyID, from, des);
			value = properties.getProperty(key);
			if(Strings.isNotBlank(value)){
				sb = convertPath(value.split("#")[0],value.split("#")[1]);
			}else{
				key =getKey("", from, des);
				value = properties.getProperty(key);
				if(Strings.isNotBlank(value)){
					sb = convertPath(value.split("#")[0],value.split("#")[1]);
				}				
			}
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(),e);
		}finally{
			try {
				if(inStream!=null)inStream.close();
			} catch (IOException e) {
				log.error(e.getLocalizedMessage(),e);
			}
		}
		return sb.toString();
	}

	public static String cleanDataByKey(String companyID, String from)  throws BusinessException{			
		String sep=File.separator;
		// Same containment check as getNewImgPath before the config path is built.
		checkInside(SystemEnvironment.getBaseFolder()+sep+"m1", SystemEnvironment.getBaseFolder()+sep+"m1"+sep+from);
		String filepath=SystemEnvironment.getBaseFolder()+sep+"m1"+sep+from+sep+"imgcfg.properties";
    	String sb = "";
		FileOutputStream outStream = null;
		FileInputStream inStream = null;
		File file = null;
		Properties properties = new Properties();
		String key = "";
		try {
			file= new File(filepath);
			if(!file.exists())
			{
				return "";
			}
			inStream= new FileInputStream(file);
			properties.load(inStream);
			// The input is closed before the same file is reopened for writing.
			inStream.close();
			// Keys are set to "" rather than removed. The isNotBlank checks elsewhere then treat
			// the company as having no image, so the system one is used. An unknown client
			// rewrites the file unchanged.
			if("ipad".equalsIgnoreCase(from)){
			key = getKey(companyID, from, 0);
			properties.setProperty(key, "");
			key = getKey(companyID, from, 1);
			properties.setProperty(key, "");				
			}else if("iphone".equalsIgnoreCase(from)){
				key = getKey(companyID, from, 2);
				properties.setProperty(key, "");
				key = getKey(companyID, from, 3);
				properties.setProperty(key, "");
				key = getKey(companyID, from, 7);
				properties.setProperty(key, "");							
			}else if("android".equalsIgnoreCase(from)){
				key = getKey(companyID, from, 5);
				properties.setProperty(key, "");
				key = getKey(companyID, from, 4);
				properties.setProperty(key, "");				
			}else if("eben".equalsIgnoreCase(from)){
				key = getKey(companyID, from, 6);
				properties.setProperty(key, "");
				key = getKey(companyID, from, 10);
				properties.setProperty(key, "");					
			}
			outStream=new FileOutputStream(file);
			properties.store(outStream, null);
			outStream.flush();				
		} catch (Exception e) {
			log.error(e.getLocalizedMessage(),e);
		}finally{
			try {
				if(outStream!=null)outStream.close();
			} catch (IOException e) {
				log.error(e.getLocalizedMessage(),e);
			}
		}
		// The result is always "" whether or not keys were cleared.
		return sb.toString();
	}
	private static String getKey(String companyID, String from, int des) {
		// A blank company id selects the system key. For example, blank, "ipad" and des 1 give
		// "ipad_logo_new".
		String sub = Strings.isBlank(companyID)?snew:companyID;
		String key="";
		if("ipad".equalsIgnoreCase(from)){
			key=(des==0?"ipad_vertical_"+sub:"ipad_logo_"+sub);
		}else if("eben".equalsIgnoreCase(from)){
			key=(des==6?"eben_loginpage_"+sub:"eben_logo_"+sub);
		}else if("iphone".equalsIgnoreCase(from)){
			if(des==2){
				key="iphone_loginpage_"+sub;
			}else if(des==3){
				key="iphone_logo_"+sub;
			}else{
				key="iphone5_loginpage_"+sub;
			}
		}else if("android".equalsIgnoreCase(from)){
			key=(des==5?"android_loginpage_"+sub:"android_logo_"+sub);
		}	
		return key;
	}

	private static String convertPath(String id,String date){		
		StringBuilder sb = new StringBuilder();
		// Builds the image download URL from the stored file id; the date argument does not appear
		// in it.
		sb.append("/fileUpload.do?method=showRTE&fileId="+id+"&type=image");
		return sb.toString();
	}
	  
	/**
	 * 复制文件到临时目录下并压缩
	 * @param companyID
	 * @param from
	 * @param isdef 
	 * @throws BusinessException 
	 */
	public static void createImgZip(String companyID,String from,boolean isdef,FileManager fileManager) throws BusinessException 
	{
		String bgpath="";//背景地址
		String logopath="";//logo地址
		String iphone5bg="";//iphone5背景地址
		String value="";
		String tmppath="";//清空日期文件路径
		int des1 = -1;//背景
		int des2 = -1;//logo
		Date d = null;
		String sep=File.separator;
		// The config lives under the base folder, while staging and zip output live under the
		// application folder.
		String filebase=SystemEnvironment.getBaseFolder()+sep+"m1"+sep+from+sep;//获取配置文件路径
		String filepath=filebase+"imgcfg.properties";//键值服路径
		String path=SystemEnvironment.getApplicationFolder();
		String userfilepath=SystemEnvironment.getApplicationFolder()+sep+ChangeImgHelper.IMGDATE_PATH;
		// Both the config folder and the staging folder for this client are checked before any
		// file access.
		checkInside(SystemEnvironment.getBaseFolder()+sep+"m1", filebase);
		checkInside(userfilepath, userfilepath+from);
    	FileInputStream inStream = null;
		Properties properties = new Properties();
		File file = null;
		try {
			file= new File(filepath);
			if(!file.exists())
			{
				// A missing config is created and the method returns without building a zip.
				file.createNewFile();
				return;
			}
			inStream= new FileInputStream(file);
			properties.load(inStream);
		} catch (Exception e) {
		}finally{
			try {
				if(inStream!=null)inStream.close();
			} catch (IOException e) {
				log.error(e.getLocalizedMessage(),e);
			}
		}
		String sub = "";
		String ph="";
		// The staging folder is "sys" for the system package or the company id, with "default"
		// appended when isdef is set (e.g. "42default").
		if(Strings.isBlank(companyID)){
			ph = "sys";
		}else{
			ph = companyID;
		}
		// The property suffix is the company id or "new"; each image key is tried with it and then
		// with "new".
		sub = Strings.isBlank(companyID)?ChangeImgHelper.snew:companyID;
		if(isdef){
			ph+="default";
		}
		if("iphone".equalsIgnoreCase(from)){
			des1=2;
			des2=3;
			value = properties.getProperty("iphone_loginpage_"+sub);
			if(Strings.isBlank(value)){
				value = properties.getProperty("iphone_loginpage_"+ChangeImgHelper.snew);
			}
			if(Strings.isNotBlank(value)){
				// A property value is "fileId#date"; the date is parsed and passed with the id to
				// FileManager to find the stored file.
				d=Datetimes.parseDate(value.split("#")[1]);
				bgpath = getFilepath(value.split("#")[0], d, fileManager);
			}else{
				// With no stored image, the static image is used; a blank companyID makes
				// getImgpath take its system branch.
				bgpath = path+getImgpath(companyID+"", from, des1,false);
			}
			// copyFile adds ".png", so each client stages bg.png and logo.png, and iphone also
			// stages bg5.png.
			copyFile(bgpath, userfilepath+from+sep+ph+sep+"bg");
			value = properties.getProperty("iphone5_loginpage_"+sub);
			if(Strings.isBlank(value)){
				value = properties.getProperty("iphone5_loginpage_"+ChangeImgHelper.snew);
			}
			if(Strings.isNotBlank(value)){
				d=Datetimes.parseDate(value.split("#")[1]);
				iphone5bg = getFilepath(value.split("#")[0], d, fileManager);
			}else{
				iphone5bg = path+getImgpath(companyID+"", from, 7,false);
			}
			copyFile(iphone5bg, userfilepath+from+sep+ph+sep+"bg5");			
			value = properties.getProperty("iphone_logo_"+sub);
			if(Strings.isBlank(value)){
				value = properties.getProperty("iphone_logo_"+ChangeImgHelper.snew);
			}
			if(Strings.isNotBlank(value)){
				d=Datetimes.parseDate(value.split("#")[1]);
				logopath = getFilepath(value.split("#")[0], d, fileManager);
			}else{
				logopath = path+getImgpath(companyID+"", from, des2,false);
			}
			copyFile(logopath, userfilepath+from+sep+ph+sep+"logo");
		}else if("android".equalsIgnoreCase(from)){
			// The android branch stages only a background (des 5) and a logo (des 4).
			des1=5;
			des2=4;
			value = properties.getProperty("android_loginpage_"+sub);
			if(Strings.isBlank(value)){
				value = properties.getProperty("android_loginpage_"+ChangeImgHelper.snew);
			}
			if(Strings.isNotBlank(value)){
				d=Datetimes.parseDate(value.split("#")[1]);
				bgpath = getFilepath(value.split("#")[0], d, fileManager);
			}else{
				bgpath = path+getImgpath(companyID+"", from, des1,false);
			}
			copyFile(bgpath, userfilepath+from+sep+ph+sep+"bg");			
			value = properties.getProperty("android_logo_"+sub);
			if(Strings.isBlank(value)){
				value = properties.getProperty("android_logo_"+ChangeImgHelper.snew);
			}
			if(Strings.isNotBlank(value)){
				d=Datetimes.parseDate(value.split("#")[1]);
				logopath = getFilepath(value.split("#")[0], d, fileManager);
			}else{
				logopath = path+getImgpath(companyID+"", from, des2,false);
			}
			copyFile(logopath, userfilepath+from+sep+ph+sep+"logo");
		}else if("ipad".equalsIgnoreCase(from)){
			// The ipad branch uses the vertical background (des 0) and the pad logo (des 1).
			des1=0;
			des2=1;
			value = properties.getProperty("ipad_vertical_"+sub);
			if(Strings.isBlank(value)){
				value = properties.getProperty("ipad_vertical_"+ChangeImgHelper.snew);
			}
			if(Strings.isNotBlank(value)){
				d=Datetimes.parseDate(value.split("#")[1]);
				bgpath = getFilepath(value.split("#")[0], d, fileManager);
			}else{
				bgpath = path+getImgpath(companyID+"", from, des1,false);
			}
			copyFile(bgpath, userfilepath+from+sep+ph+sep+"bg");			
			value = properties.getProperty("ipad_logo_"+sub);
			if(Strings.isBlank(value)){
				value = properties.getProperty("ipad_logo_"+ChangeImgHelper.snew);
			}
			if(Strings.isNotBlank(value)){
				d=Datetimes.parseDate(value.split("#")[1]);
				logopath = getFilepath(value.split("#")[0], d, fileManager);
			}else{
				logopath = path+getImgpath(companyID+"", from, des2,false);
			}
			copyFile(logopath, userfilepath+from+sep+ph+sep+"logo");
		}else if("eben".equalsIgnoreCase(from)){
			// The eben branch uses its login page (des 6) and its logo (des 10).
			des1=6;
			des2=10;
			value = properties.getProperty("eben_loginpage_"+sub);
			if(Strings.isBlank(value)){
				value = properties.getProperty("eben_loginpage_"+ChangeImgHelper.snew);
			}
			if(Strings.isNotBlank(value)){
				d=Datetimes.parseDate(value.split("#")[1]);
				bgpath = getFilepath(value.split("#")[0], d, fileManager);
			}else{
				bgpath = path+getImgpath(companyID+"", from, des1,false);
			}
			copyFile(bgpath, userfilepath+from+sep+ph+sep+"bg");			
			value = properties.getProperty("eben_logo_"+sub);
			if(Strings.isBlank(value)){
				value = properties.getProperty("eben_logo_"+ChangeImgHelper.snew);
			}
			if(Strings.isNotBlank(value)){
				d=Datetimes.parseDate(value.split("#")[1]);
				logopath = getFilepath(value.split("#")[0], d, fileManager);
			}else{
				logopath = path+getImgpath(companyID+"", from, des2,false);
			}
			copyFile(logopath, userfilepath+from+sep+ph+sep+"logo");
		}
		String up=userfilepath+from+sep;
		// Building the system package also removes every "<id>default.zip" in the client folder
		// other than sysdefault.zip, and blanks its "date<id>" entry. For example, "42default.zip"
		// clears "date42" in date.properties.
		if(Strings.isBlank(companyID)){
			String up1=filebase+"date.properties";
			String[] files = new File(up).list();
			for (String str : files) {
				if(str.indexOf("default")>0&&str.indexOf("sysdefault")!=0){
					setProperties("date"+str.substring(0,str.indexOf("default.zip")),"",up1);
					tmppath=up+str;
					file= new File(tmppath);
					if(file.exists()){
						file.delete();
					}					
				}
			}
		}
		// A default package replaces the plain archive of the same owner, so sys.zip or <id>.zip
		// is deleted.
		if(isdef){
			file= new File(up+(Strings.isBlank(companyID)?"sys":companyID)+".zip");
			file.delete();
		}
		// The staging folder is zipped next to itself, e.g. .../tempzip/iphone/42.zip, and then
		// removed.
		String zipurl=up+ph+".zip";
		compressFiles(up+ph, zipurl);
		deleteDirectory(up+ph);
	}
	
	public static String getClientType(int type) {
		// Maps 1 to ipad, 2 to iphone, 3 to android and 4 to eben, and any other number to "".
		// These numbers are not the des image codes used elsewhere in this class.
		String ctype="";
		if(type ==2) {
			ctype="iphone";
		}else if(type ==1) {
			ctype="ipad";
		}else if(type ==3) {
			ctype="android";
		}else if(type ==4) {
			ctype="eben";
		}			
		return ctype;
	}
	/**
	 * 当前时间加1分钟
	 * @return
	 */
	public static String addMinute(){
		// The result is formatted with M_dateFormat_longdate.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());		
		c.add(Calendar.MINUTE,1);
		Date date = c.getTime();
		return format(date);
	}
	/**
	 * 转存文件
	 * @param fileId
	 * @param date
	 * @throws BusinessException
	 */
	public static void saveFile(Long fileId,Date date,FileManager fileManager) throws BusinessException{
		// Nothing is recorded when FileManager has no file for this id and date.
		File file = fileManager.getFile(fileId, date);
		if(file!=null&&file.exists()){
			V3XFile vf = new V3XFile();
			vf.setId(fileId);
			vf.setCategory(1);
			vf.setCreateDate(new Date());
			// The current account id is used both as the owning account and as the creating
			// member.
			vf.setAccountId(AppContext.currentAccountId());
			vf.setCreateMember(AppContext.currentAccountId());					
			vf.setSize(file.length());
			vf.setType(0);
			vf.setFilename(file.getName());
			// The MIME type is always recorded as image/png, and the update date is the date the
			// file was looked up with, not the current time.
			vf.setMimeType("image/png");
			vf.setUpdateDate(date);
			fileManager.save(vf);
		}
	}
}
