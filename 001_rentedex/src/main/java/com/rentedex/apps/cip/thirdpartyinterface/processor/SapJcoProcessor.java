/*
 * Calls an SAP function module through JCo with connection settings given at construction. It
 * fills the import parameters and tables from a map and reads selected export values back into a
 * result map. Each call registers a new destination provider and opens a stateful JCo context. It
 * then runs the function and BAPI_TRANSACTION_COMMIT in that context, ends the context and
 * unregisters the provider whether or not the call succeeded. The type of each input value picks
 * the parameter kind, and each CipParamField's data type picks how its output is read.
 */
package com.rentedex.apps.cip.thirdpartyinterface.processor;

import com.sap.conn.jco.JCoContext;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.conn.jco.ext.Environment;
import com.rentedex.apps.cip.thirdpartyinterface.bean.JcoNodeField;
import com.rentedex.apps.cip.thirdpartyinterface.util.ParamDataType;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipParamField;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * SAP JCO方式调用
 * */

public class SapJcoProcessor {
	private static Log log = CtpLogFactory.getLog(SapJcoProcessor.class);
	
	private String host;
	private String sysnr;
	private String client;
	private String usr;
	private String pwd;
	/**
	 * The constructor always overwrites this default with its lang argument.
	 */
	private String lang = "ZH";
	
	public SapJcoProcessor(String host, String sysnr, String client, String usr, String pwd, String lang) {
		this.host = host;
		this.sysnr = sysnr;
		this.client = client;
		this.usr = usr;
		this.pwd = pwd;
		this.lang = lang;
	}
	
	/**
	 * 发送JCO请求
	 * @throws BusinessException 
	 */
	public synchronized Map<String, Object> sendJcoRequest(Map<String, Object> inParamMap, String functionName, List<CipParamField> paramFieldList) throws BusinessException {
		synchronized (SapJcoProcessor.class) {
		// Synchronized on the class because each call registers a destination provider globally.
		// JCo accepts only one registered provider at a time, so calls from separate instances
		// are serialized as well.
		JCoRepository mRepository = null;
        JCoFunction function = null;
		JcoDestinationDataProvider mDest = null;
		JCoDestination dest = null;
		boolean contextBegun = false;
		Map<String, Object> returnMap = new HashMap<String, Object>();
		try {
			// mDest is set only after registration succeeds, so the finally block unregisters only
			// a provider that was actually registered. A failure here is wrapped, then caught and
			// wrapped again by the outer handler.
			try {
				JcoDestinationDataProvider provider = new JcoDestinationDataProvider(host, sysnr, client, usr, pwd, lang);
				Environment.registerDestinationDataProvider(provider);
				mDest = provider;
			} catch (Throwable e) {
				throw new BusinessException("\u521d\u59cb\u5316JCO\u51fa\u73b0\u5f02\u5e38\uff1a"+e.getLocalizedMessage(), e);
			}
			// The empty name resolves because the provider returns the same properties for any
			// name.
			dest = JCoDestinationManager.getDestination("");
			// contextBegun lets the finally block end the context only when it was begun and not
			// already ended after the commit.
			JCoContext.begin(dest);
			contextBegun = true;
            mRepository = dest.getRepository();
            // Dropping the cached template makes getFunction load the current metadata for this
            // function on each call.
            mRepository.removeFunctionTemplateFromCache(functionName);
            function = mRepository.getFunction(functionName);
            
            // inParamMap must not be null; otherwise the resulting exception surfaces as the
            // generic JCo BusinessException. Example: {"S": {"A": 1}, "T": [{"B": 2}, {"B": 3}],
            // "F": "x"} fills structure S, appends two rows to table T and sets scalar F.
            for (Entry<String, Object> entry : inParamMap.entrySet()) {
            	if(entry.getValue() instanceof Map){//结构
            		JCoStructure jCoStructure = function.getImportParameterList().getStructure(entry.getKey());
            		if(jCoStructure==null){
            			throw new BusinessException("JCoStructure:"+entry.getKey()+"\u5728\u63a5\u53e3\u4e2d\u672a\u627e\u5230\uff01");
            		}
            		Map<String, Object> jcoMap = (Map<String, Object>)entry.getValue();
            		for (Entry<String, Object> jcoEntry : jcoMap.entrySet()) {
            			jCoStructure.setValue(jcoEntry.getKey(), jcoEntry.getValue());
					}
				}else if(entry.getValue() instanceof List){//表结构
					JCoTable jCoTable = function.getTableParameterList().getTable(entry.getKey());
					if(jCoTable==null){
						throw new BusinessException("JCoTable:"+entry.getKey()+"\u5728\u63a5\u53e3\u4e2d\u672a\u627e\u5230\uff01");
					}
					List<Map<String, Object>> jcoList = (List<Map<String, Object>>)entry.getValue();
					for(Map<String, Object> map : jcoList){
						// appendRow moves the table cursor to the new row, so the following
						// setValue calls write into that row.
						jCoTable.appendRow();
						for (Entry<String, Object> jcoEntry : map.entrySet()) {
							jCoTable.setValue(jcoEntry.getKey(), jcoEntry.getValue());
						}
					}
				}else{ //普通字段
					function.getImportParameterList().setValue(entry.getKey(), entry.getValue());
				}
			}
            
			function.execute(dest);//执行接口
			// Only the fields listed in paramFieldList are read; with a null or empty list an
			// empty map is returned after the commit.
			if(CollectionUtils.isNotEmpty(paramFieldList)){//处理返回值
				for (CipParamField field : paramFieldList) {
					// The keys of each returned structure or row map are the node fields' names,
					// not the keys of nodeFieldMap.
					Map<String, JcoNodeField> nodeFieldMap = field.findJcoNodeFieldMap();
					if(ParamDataType.JcoStructure.getValue().equals(field.getDataType())){//结构
						 JCoStructure jCoStructure = function.getExportParameterList().getStructure(field.getName());
						 log.debug("JCO\u8fd4\u56de\u6570\u636e\uff1a"+jCoStructure);
						 Map<String, Object> value = new HashMap<String, Object>();
						 for (Entry<String, JcoNodeField> entry : nodeFieldMap.entrySet()) {
							 value.put(entry.getValue().getName(), jCoStructure.getValue(entry.getValue().getName()));
						}
						returnMap.put(field.getName(), value);
					}else if(ParamDataType.JcoTable.getValue().equals(field.getDataType())){//表结构
						JCoTable returnTable = function.getTableParameterList().getTable(field.getName());
						log.debug("JCO\u8fd4\u56de\u6570\u636e\uff1a"+returnTable);
						List<Map<String, Object>> value = new ArrayList<Map<String,Object>>();
						// Reading the current row before the nextRow loop covers the first row,
						// which nextRow would step past. With three rows, this branch adds the
						// first and the loop adds the other two.
						if(returnTable.isFirstRow()){
							Map<String, Object> entryMap = new HashMap<String, Object>();
							for (Entry<String, JcoNodeField> entry : nodeFieldMap.entrySet()) {
								entryMap.put(entry.getValue().getName(), returnTable.getValue(entry.getValue().getName()));
				            }
							value.add(entryMap);
						}
						while (returnTable.nextRow()){
							Map<String, Object> entryMap = new HashMap<String, Object>();
							for (Entry<String, JcoNodeField> entry : nodeFieldMap.entrySet()) {
								entryMap.put(entry.getValue().getName(), returnTable.getValue(entry.getValue().getName()));
				            }
							value.add(entryMap);
				        }
						returnMap.put(field.getName(), value);
					}else{//普通字段
						// Scalar exports are always read as strings, whatever their SAP type.
						String value = function.getExportParameterList().getString(field.getName());
						log.debug("JCO\u8fd4\u56de\u6570\u636e\uff1a"+value);
						returnMap.put(field.getName(), value);
					}
				}
			}
			// The commit runs in the same stateful context so it applies to the work of the
			// function just executed. Clearing contextBegun afterwards stops the finally block
			// from ending the context a second time.
			JCoFunction commitfunction = mRepository.getFunction("BAPI_TRANSACTION_COMMIT");//创建完成后提交
            commitfunction.execute(dest);
			JCoContext.end(dest);
			contextBegun = false;
		} catch (Exception e) {
			log.error("\u8c03\u7528SAP JCO\u63a5\u53e3\u5f02\u5e38:"+e.getMessage(), e);
			throw new BusinessException("\u8c03\u7528SAP JCO\u63a5\u53e3\u5f02\u5e38:"+e.getMessage());
		}finally{ 
			// This ends the context only on failure paths, and errors are logged so they do not
			// replace the exception already in flight.
			if(contextBegun){
				try {
					JCoContext.end(dest);
				} catch (Exception e) {
					log.error("JCoContext end failed: "+e.getMessage(), e);
				}
			}
			// Unregistering frees the single provider slot so the next call can register its own.
			if(mDest!=null){
				Environment.unregisterDestinationDataProvider(mDest);
			}
		}
		return returnMap;
		}
    }
	
}
