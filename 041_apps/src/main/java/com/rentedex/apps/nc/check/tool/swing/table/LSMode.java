/*
 * Reads an encoded authorisation file and turns it into MapDocument entries keyed by bill type.
 * getDocument runs moge, which decodes the file into a Properties of six semicolon-separated
 * lists. processProperties then walks those lists in parallel and puts one MapDocument per index
 * into the shared mapDocument. That map is an instance field and is never cleared, so repeated
 * calls on one instance add to or overwrite earlier entries. Any failure in moge yields null,
 * which processProperties treats as nothing to load, so the returned map can be empty.
 */
package com.rentedex.apps.nc.check.tool.swing.table;

import com.rentedex.apps.nc.check.tool.service.load.MapDocument;
import com.rentedex.ctp.util.LightWeightEncoder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import nc.vo.framework.rsa.Encode;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class LSMode {

	private Map<String, MapDocument> mapDocument = new ConcurrentHashMap<String, MapDocument>();
	
	public Map<String, MapDocument> getDocument(String path) {
		processProperties(moge(path));
		return this.mapDocument;
	}
	
	// 解码授权文件并取出各配置段
	Properties moge(String path) {
		File isExist = new File(path);
		try {
			if(!isExist.exists()) return null;
			String encodeString = FileUtils.readFileToString(isExist, "UTF-8");
			if (StringUtils.isBlank(encodeString)) { return null; }
			Encode en = new Encode();
			String decoded = en.decode(LightWeightEncoder.decodeString(encodeString));
			// Each field is the text between its own key and the next key, so the decoded text
			// must hold the keys in exactly this order; substringBetween gives null when a marker
			// is absent.
			String ncBillType = StringUtils.substringBetween(decoded, "ncbilltype=", "oatempletname=");
			String oaTempletName = StringUtils.substringBetween(decoded, "oatempletname=", "flowname_toA8=");
			String flowNameToA8 = StringUtils.substringBetween(decoded, "flowname_toA8=", "flowname_toNC=");
			String flowNameToNC = StringUtils.substringBetween(decoded, "flowname_toNC=", "flowname_toA8toNC=");
			String flowNameToA8toNC = StringUtils.substringBetween(decoded, "flowname_toA8toNC=", "flowtype=");
			String flowType = StringUtils.substringBetween(decoded, "flowtype=", "dogcode=");
			String dogCode = StringUtils.substringBetween(decoded, "dogcode=", ";");
			
			Map<String,String> map = new HashMap<String,String>();
			map.put("ncbilltype", ncBillType);
			map.put("oatempletname",oaTempletName);
			map.put("flowname_toA8",flowNameToA8);
			map.put("flowname_toNC",flowNameToNC);
			map.put("flowname_toA8toNC",flowNameToA8toNC);
			map.put("flowtype",flowType);
			Properties p = new Properties();
			// Properties is a Hashtable and rejects null values, so a single missing field throws
			// here; the catch then turns that into a null result.
			p.putAll(map);
			return p;
		} catch (Exception e) {
			return null;
		}
	}
	
	private Properties processProperties(Properties pro ) {	
		if(pro == null)return null;
		pro.getProperty("debug");
		//NC单据类型编码
		String nc_document = pro.getProperty("ncbilltype");
		if(StringUtils.isBlank(nc_document))return null;
		// The limit of -1 keeps trailing empty items, so "a;b;" yields three entries and the
		// indexes stay aligned with the other lists.
		String[] ncDocuments = nc_document.split(";", -1);
		//A8表单模板编码
		String[] a8Forms = pro.getProperty("oatempletname").split(";", -1);
		//NC->A8
		String[] deeFlowName_toA8 = pro.getProperty("flowname_toA8").split(";", -1);
		//A8->NC
		String[] deeFlowName_toNC = pro.getProperty("flowname_toNC").split(";", -1);
		//NC->A8->NC
		String[] deeFlowName_toA8toNC = pro.getProperty("flowname_toA8toNC").split(";", -1);
		//流程类型
		String[] deeFlowType = pro.getProperty("flowtype").split(";", -1);
		
		// Only the form list must match the bill-type list in length; a length mismatch loads
		// nothing at all.
		if (a8Forms.length != ncDocuments.length) {
			return null;
		}
		for (int i = 0; i < ncDocuments.length; i ++) {
			String pk_unit = "";
			
			// An item such as "X::Y" is stored as bill type X with unit Y; without "::" the unit
			// stays the empty string.
			if (ncDocuments[i].indexOf("::") > -1) {
				String[] splitNcDocuments = ncDocuments[i].split("::");
				ncDocuments[i] = splitNcDocuments[0];
				pk_unit = splitNcDocuments[1];
			}
			
			String a8form = a8Forms[i];
			
			if (deeFlowName_toA8.length == 0) { continue; }
			String deeFlow_toA8 = deeFlowName_toA8[0];
			// When a flow list is shorter than the bill-type list, the bill type at this index is
			// skipped entirely, not given a default.
			if (i >= deeFlowName_toA8.length) { continue; }
			deeFlow_toA8 = deeFlowName_toA8[i];

			if (deeFlowName_toNC.length == 0) { continue; }
			String deeFlow_toNC = deeFlowName_toNC[0];
			if (i >= deeFlowName_toNC.length) { continue; }
			deeFlow_toNC = deeFlowName_toNC[i];
			
			if (deeFlowName_toA8.length == 0) { continue; }
			String deeFlow_toA8toNC = deeFlowName_toA8toNC[0];
			if (i >= deeFlowName_toA8toNC.length) { continue; }
			deeFlow_toA8toNC = deeFlowName_toA8toNC[i];
			
			if (deeFlowType.length == 0) { continue; }
			String deeFlowtype = deeFlowType[0];
			if (i >= deeFlowType.length) { continue; }
			deeFlowtype = deeFlowType[i];
			
			// The key is the bill type with any unit part removed, so two items with the same bill
			// type keep only the later one.
			mapDocument.put(ncDocuments[i], new MapDocument(ncDocuments[i], a8form, deeFlow_toA8, deeFlow_toNC, deeFlow_toA8toNC, deeFlowtype, pk_unit));
		}
		return pro;
	}

}
