/*
 * Copies the bundled U8.properties resource over the copy in the run directory, reads it back as
 * UTF-8, and turns its semicolon-separated parallel lists into MapDocument entries keyed by U8
 * bill type in a static concurrent map. The lookup methods then answer questions by bill type, or
 * by scanning every entry for a case-insensitive A8 form code match. The singleton is created once
 * under the class lock. Once any load has seen a non-blank debug property, every getInstance call
 * re-runs init, which re-reads the file and overwrites entries that have the same bill type.
 */
package com.rentedex.apps.u8business.manager;

import com.rentedex.apps.u8business.constants.U8BusinessConstants;
import com.rentedex.ctp.common.SystemEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.DefaultPropertiesPersister;
import org.springframework.util.PropertiesPersister;

public class U8BusinessFactory {
	
	public enum ModelTypeEnum{
		u8business,u8finance,u8ehr,u8supplychain
	}
	
	private static Log logger = LogFactory.getLog(U8BusinessFactory.class);
	
	/**
	 * Assigned only after init returns, so if init throws the field stays null and the next
	 * getInstance call tries again.
	 */
	private static U8BusinessFactory u8BusinessManagerImpl = null;
	
	/**
	 * Static, so every instance shares it. The key is the bill type with any "::unit" suffix
	 * removed. Lookups read it without taking a lock.
	 */
	private static Map<String, MapDocument> mapDocument = new ConcurrentHashMap<String, MapDocument>();;
	
	/**
	 * Set to true by processProperties when the debug value is non-blank; no code in this class
	 * sets it back to false.
	 */
	private static boolean is_debug = false;
	
	private U8BusinessFactory(){}

	public static U8BusinessFactory getInstance() throws Exception
	{
		// Creation and the null check run under the class lock. The debug reload below runs
		// outside that lock and relies on init being synchronized on the instance.
		synchronized(U8BusinessFactory.class){
			if(u8BusinessManagerImpl == null){
				U8BusinessFactory instance = new U8BusinessFactory();
				instance.init();
				u8BusinessManagerImpl = instance;
			}
		}
		// In debug mode the file is copied and parsed again on every call, so edits to the bundled
		// resource take effect without a restart.
		if(is_debug){
			u8BusinessManagerImpl.init();
		}
		return u8BusinessManagerImpl;
	}	
	
	/**
	 * Each call replaces the run-directory file with the packaged resource and then parses it from
	 * disk through loadFile.
	 */
	private synchronized void init() throws Exception
	{
			// 将项目中的配置文件复制到运行目录后再加载
			InputStream in = null;
			in = U8BusinessFactory.class.getResourceAsStream("/com/rentedex/apps/u8business/resourcePAK/U8.properties");
			String destFile = U8BusinessConstants.U8BUSINESS_CONTROL_RUN+"U8"+".properties";
			File deFile=new File(destFile);
			if(!deFile.exists()){
				deFile.createNewFile();		
			}
			FileOutputStream fo = null;
			try{
				// Opened without append, so the old contents are truncated and fully replaced.
				fo = new FileOutputStream(deFile);
				byte[] b = new byte[1024];
				int c = 0;
				while((c = in.read(b)) != -1){
					fo.write(b, 0, c);
				}
			}finally{
				// The nested finally closes the input stream even if closing the output stream
				// throws.
				try{
					if(fo != null) fo.close();
				}finally{
					if(in != null) in.close();
				}
			}
			Properties p = loadFile("U8");			
			processProperties(p, null);
	}
	
	/**
	 * Index i of each list describes one bill type. For example, u8billtype "A::P1;B" with
	 * oatempletname "F1;F2" gives entry A (unit P1, form F1) and entry B (unit "", form F2). Once
	 * u8billtype is non-blank, all nine keys must be present: a missing key makes getProperty
	 * return null, and the split then throws NullPointerException.
	 */
	private Properties  processProperties(Properties p, List<String> checkCode) {
		String debug = p.getProperty("debug");
		if(StringUtils.isNotBlank(debug)){
			is_debug = true;
		}
		String u8_document 		= 	p.getProperty("u8billtype");
		if(StringUtils.isBlank(u8_document)) return null;
		// A limit of -1 keeps trailing empty items, so "A;" yields two bill types, the second of
		// them empty.
		String[] u8Documents 	= 	u8_document.split(";",-1);
		String[] a8Forms 		= 	p.getProperty("oatempletname").split(";",-1);
		String[] u8billtypeName		= 	p.getProperty("u8billtypeName").split(";",-1);
		String[] webServiceNum		= 	p.getProperty("webServiceNum").split(";",-1);
		String[] deeFlowName_toA8 =   p.getProperty("flowname_toA8").split(";",-1);
		String[] deeFlowName_toU8 	= 	p.getProperty("flowname_toU8").split(";",-1);
		String[] deeFlowName_toA8toU8	= 	p.getProperty("flowname_toA8toU8").split(";",-1);
		String[] deeFlowType 	= 	p.getProperty("flowtype").split(";",-1);
		String[] u8subId 	= 	p.getProperty("u8SubId").split(";",-1);
		// Returns before putting anything, so on a count mismatch the entries already in the map
		// from earlier loads stay unchanged.
		if(a8Forms.length != u8Documents.length){
			return null;
		}
	    for(int i=0; i<u8Documents.length; i++){
	    	String pk_unit ="";    	
	    	// Only the first two parts are used, so "A::P1::X" stores bill type A with unit P1.
	    	if(u8Documents[i].indexOf("::")> -1){
	    		String[] splitNcDocuments = u8Documents[i].split("::"); 
	    		u8Documents[i] = splitNcDocuments[0];
	    		pk_unit=  splitNcDocuments[1];
	    	}
	    	String a8form = a8Forms[i];
	    	String deeFlow_toA8 = "";
	    	if(deeFlowName_toA8.length==0){
	    		continue;
	    	}
	    	deeFlow_toA8 = deeFlowName_toA8[0];
	    	// A list shorter than the bill-type list skips only the bill types past its end; it
	    	// logs a warning and keeps the earlier ones.
	    	if(i >= deeFlowName_toA8.length){
	    		logger.warn("DEE Flow toA8 个数不匹配,则不加载此流程类型:OA templeteCode:" + a8Forms[i] + " U8 billType:"+ u8Documents[i]);
	    		continue;
	    	}else{
	    		deeFlow_toA8 = deeFlowName_toA8[i];
	    	}
	    	String deeFlow_toU8 = "";
	    	if(deeFlowName_toU8.length==0){
	    		continue;
	    	}
	    	deeFlow_toU8 = deeFlowName_toU8[0];
	    	if(i >= deeFlowName_toU8.length){
	    		logger.warn("DEE Flow toU8 个数不匹配,则不加载此流程类型:OA templeteCode:" + a8Forms[i] + " U8 billType:"+ u8Documents[i]);
	    		continue;
	    	}else{
	    		deeFlow_toU8 = deeFlowName_toU8[i];
	    	}
	    	
	    	String deeFlow_toA8toU8 = "";
	    	if(deeFlowName_toA8.length==0){
	    		continue;
	    	}
	    	deeFlow_toA8toU8 = deeFlowName_toA8toU8[0];
	    	if(i >= deeFlowName_toA8toU8.length){
	    		logger.warn("DEE Flow toA8 toU8 个数不匹配,则不加载此流程类型:OA templeteCode:" + a8Forms[i] + " U8 billType:"+ u8Documents[i]);
	    		continue;
	    	}else{
	    		deeFlow_toA8toU8 = deeFlowName_toA8toU8[i];
	    	}
	    	String deeFlowtype = "";
	    	if(deeFlowType.length==0){
	    		continue;
	    	}
	    	deeFlowtype = deeFlowType[0];
	    	if(i >= deeFlowType.length){
	    		logger.warn("DEE Flow Type 个数不匹配,则不加载此流程类型:OA templeteCode:" + a8Forms[i] + " U8 billType:"+ u8Documents[i]);
	    		continue;
	    	}else{
	    		deeFlowtype = deeFlowType[i];
	    	}
	    	
	    	if(i >= webServiceNum.length || i >= u8subId.length || i >= u8billtypeName.length){
	    		logger.warn("webServiceNum/u8SubId/u8billtypeName 个数不匹配,则不加载此流程类型:OA templeteCode:" + a8Forms[i] + " U8 billType:"+ u8Documents[i]);
	    		continue;
	    	}
	    	// A repeated bill type replaces the earlier entry, so the last occurrence in the lists
	    	// wins.
	    	mapDocument.put(u8Documents[i], new MapDocument(u8Documents[i], a8form, deeFlow_toA8, deeFlow_toU8,deeFlow_toA8toU8,deeFlowtype,pk_unit,webServiceNum[i],u8subId[i]));
	    	logger.info("U8Business插件信息:"+i+"---U8单据名称："+u8billtypeName[i]+"---U8单据编号："+u8Documents[i]+"---A8表单模板编号："+a8form+"---集成类型："+deeFlowtype+"---webService编号："+webServiceNum[i]);
	    }
	    return p;
	}
	
	/**
	 * The form code is returned only for flow type flowname_toA8 or flowname_toA8toU8. deeFlowType
	 * comes from a split result, so it is never null here.
	 */
	public String getA8FormCode(String u8Document)
	{
		MapDocument document = mapDocument.get(u8Document);
		if(document == null) return null;
		
		if(document.getDeeFlowType().equals("flowname_toA8") || document.getDeeFlowType().equals("flowname_toA8toU8"))
			return document.getA8FormCode();
		
		return null;
	}
	
	public String getA8DEENameByU8Document(String u8Document)
	{
		MapDocument document = mapDocument.get(u8Document);
		if(document == null) return null;
		
		if(document.getDeeFlowType().equals("flowname_toA8") || document.getDeeFlowType().equals("flowname_toA8toU8"))
			return document.getDeeFlowName_toA8();
		
		return null;
	}	
	
	
	/**
	 * The first entry whose form code matches, ignoring case, is used. When several bill types
	 * share a form code, which one is returned depends on the map's unspecified iteration order.
	 */
	public String getWebServiceNumByA8FormCode(String a8FormCode)
	{
		for(MapDocument document : mapDocument.values()){
			if(document.getA8FormCode().equalsIgnoreCase(a8FormCode)){
				return document.getWebServiceNum();
			}
		}
		return null;
	}
	
	public String getU8SubIdByA8FormCode(String a8FormCode)
	{
		for(MapDocument document : mapDocument.values()){
			if(document.getA8FormCode().equalsIgnoreCase(a8FormCode)){
				return document.getU8subId();
			}
		}
		return null;
	}
	
	public String getU8DocumentByA8FormCode(String a8FormCode)
	{
		for(MapDocument document : mapDocument.values()){
			if(document.getA8FormCode().equalsIgnoreCase(a8FormCode)){
				return document.getU8BillType();
			}
		}
		return null;
	}
	
	/**
	 * Entries of type flowname_toA8 are passed over, and so is a matching entry of any other
	 * unlisted type, so the search continues to the next entry. The name returned is the toU8 or
	 * toA8toU8 flow name, chosen by the matched entry's type.
	 */
	public String getA8DEENameByA8FormCode(String a8FormCode)
	{
		for(MapDocument document : mapDocument.values()){
			if(document.getDeeFlowType().equals("flowname_toA8")){
				continue;
			}			
			if(document.getA8FormCode().equalsIgnoreCase(a8FormCode)){
					if(document.getDeeFlowType().equals("flowname_toU8")){
						return document.getDeeFlowName_toU8();
					}else if(document.getDeeFlowType().equals("flowname_toA8toU8")){
						return document.getDeeFlowName_toA8toU8();
					}
			}
		}
		return null;
	}
	
	public String getFlowTypeByA8FormCode(String a8FormCode)
	{
		for(MapDocument document : mapDocument.values()){
			if(document.getA8FormCode().equalsIgnoreCase(a8FormCode)){
				return document.getDeeFlowType();
			}
		}
		return null;
	}
		
	/**
	 * Returns an empty string for entries whose bill type had no "::unit" part.
	 */
	public String getU8PkunitByA8FormCode(String a8FormCode)
	{
		for(MapDocument document : mapDocument.values()){
			if(document.getA8FormCode().equalsIgnoreCase(a8FormCode)){
				return document.getPk_unit();
			}
		}
		return null;
	}
		
	
	
	
	
	/**
	 * U8单据编号和OA模板编号的对应关系
	 */
	class MapDocument
	{
		String a8FormCode;
		String u8BillType;
		String deeFlowName_toA8;
		String deeFlowName_toU8;
		String deeFlowName_toA8toU8;	
		String deeFlowType;
		String pk_unit;
		String webServiceNum;
		String u8subId;
		


		public String getU8subId() {
			return u8subId;
		}

		public void setU8subId(String u8subId) {
			this.u8subId = u8subId;
		}

		public String getWebServiceNum() {
			return webServiceNum;
		}

		public void setWebServiceNum(String webServiceNum) {
			this.webServiceNum = webServiceNum;
		}

		public String getA8FormCode() {
			return a8FormCode;
		}

		public void setA8FormCode(String a8FormCode) {
			this.a8FormCode = a8FormCode;
		}

		public String getU8BillType() {
			return u8BillType;
		}

		public void setU8BillType(String u8BillType) {
			this.u8BillType = u8BillType;
		}

		public String getDeeFlowName_toA8() {
			return deeFlowName_toA8;
		}

		public void setDeeFlowName_toA8(String deeFlowName_toA8) {
			this.deeFlowName_toA8 = deeFlowName_toA8;
		}

		public String getDeeFlowName_toU8() {
			return deeFlowName_toU8;
		}

		public void setDeeFlowName_toU8(String deeFlowName_toU8) {
			this.deeFlowName_toU8 = deeFlowName_toU8;
		}



		public String getDeeFlowName_toA8toU8() {
			return deeFlowName_toA8toU8;
		}

		public void setDeeFlowName_toA8toU8(String deeFlowName_toA8toU8) {
			this.deeFlowName_toA8toU8 = deeFlowName_toA8toU8;
		}

		public String getDeeFlowType() {
			return deeFlowType;
		}

		public void setDeeFlowType(String deeFlowType) {
			this.deeFlowType = deeFlowType;
		}

		public String getPk_unit() {
			return pk_unit;
		}

		public void setPk_unit(String pk_unit) {
			this.pk_unit = pk_unit;
		}

		/**
		 * The bill type comes first and the form code second, which is the reverse of the field
		 * declaration order.
		 */
		MapDocument(String u8BillType, String a8FormCode, String deeFlowName_toA8, String deeFlowName_toU8,String deeFlowName_toA8toU8,String deeFlowType,String pk_unit,String webServiceNum,String u8subId){
			this.u8BillType = u8BillType;
			this.a8FormCode = a8FormCode;
			this.deeFlowName_toA8 = deeFlowName_toA8;
			this.deeFlowName_toU8 = deeFlowName_toU8;
			this.deeFlowName_toA8toU8 = deeFlowName_toA8toU8;

			this.deeFlowType = deeFlowType;
			this.pk_unit = pk_unit;
			this.webServiceNum = webServiceNum;
			this.u8subId = u8subId;
		}
	}
	/**
	 * 运行目录下的配置文件是否存在且不早于产品构建日期
	 * @param fileName
	 * @return
	 */
	private boolean isCheckControl(String fileName){
		File deFile=new File(U8BusinessConstants.U8BUSINESS_CONTROL_RUN+fileName+".properties");
		if(!deFile.exists()){
			return false;
		}
		// The check uses strict after, so a file last modified exactly at the build date still
		// counts as current.
		if(SystemEnvironment.getProductBuildDate().after(new Date(deFile.lastModified()))){
			return false;
		}
		return true;
	}
	/**
	 * 复制文件
	 */
	private void copyFile(String srcPath,String destFile) throws IOException{
			// Overwrites destFile with the bytes of srcPath.
			FileInputStream fis=new FileInputStream(srcPath);
			FileOutputStream fos=new FileOutputStream(destFile);	
			byte[] buf = new byte[1024];
			int c=0;
			while ((c = fis.read(buf)) != -1) {
			        fos.write(buf, 0, c);
			}
			fos.flush();
			fis.close();
			fos.close();
	}
	/**
	 * 加载配置文件
	 * @param fileName
	 * @return
	 */
	private Properties loadFile(String  fileName) {
		// Failures while reading are swallowed and the Properties returned may be empty.
		// processProperties then finds u8billtype blank and loads nothing.
		Properties props = new Properties();
		
		File file=new File(U8BusinessConstants.U8BUSINESS_CONTROL_RUN+fileName+".properties");

    	if(file != null && !file.exists()){

    	}

    	logger.info("加载文件:" + fileName + " " + file);

    	InputStream is = null;
        try {
            PropertiesPersister propertiesPersister = new DefaultPropertiesPersister();

            is = new FileInputStream(file);
            propertiesPersister.load(props, new InputStreamReader(is, "UTF-8"));
        }
        catch (Throwable ex) {
            if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
        }
        finally {
            if (is != null) {
                try {
					is.close();
				} catch (IOException e) {
					
				}
            }
        }
        return props;
	}

	/**
	 * Entries are numbered from 1 in the map's iteration order.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("is_debug: " + is_debug + " ");

		int c = 1;
		for(Map.Entry<String, MapDocument> entry : mapDocument.entrySet()){
			sb.append(c + " " + entry.getKey() + ": ");
			sb.append(entry.getValue().getA8FormCode() + " " );
			sb.append(entry.getValue().getU8BillType() + " " );
			sb.append(entry.getValue().getDeeFlowName_toA8() + " " );
			sb.append(entry.getValue().getDeeFlowName_toU8() + " " );
			sb.append(entry.getValue().getDeeFlowName_toA8toU8() + " " );
			sb.append(entry.getValue().deeFlowType + " " );
			c++;
		}	
		
		return sb.toString();
	}

}
