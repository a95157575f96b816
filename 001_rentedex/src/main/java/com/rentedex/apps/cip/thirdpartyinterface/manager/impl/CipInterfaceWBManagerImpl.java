/*
 * Writes values coming back from an external interface into a form record, either at once on a
 * background thread or later from a shared cache. transFormBackFill is the entry point: for a real
 * affair and one of three business events it parks the CipFormBackFill in the cache, and for
 * anything else it starts an InterfaceWriterBackThread. That thread, or a caller that reads the
 * cache, calls transInterfaceWriterBack. That method loads the form definition and master data as
 * either CAP4 or CAP3, then writes each fill entry into the field whose display name matches its
 * key. The cache is created in initialize, so that must run before the caching path is used.
 */
package com.rentedex.apps.cip.thirdpartyinterface.manager.impl;

import com.rentedex.apps.cip.business.bean.CipFormBackFill;
import com.rentedex.apps.cip.enums.EventTypeEnum;
import com.rentedex.apps.cip.enums.NodeEventTypeEnum;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipInterfaceWBManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormDataMasterBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.ctp.cap.api.manager.CAPFormManager;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.util.Strings;

import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

public class CipInterfaceWBManagerImpl extends AbstractSystemInitializer implements CipInterfaceWBManager{
	private static Log log = CtpLogFactory.getLog(CipInterfaceWBManagerImpl.class);

	private AffairManager affairManager;
    private CAPFormManager capFormManager;
    private FormApi4Cap3 formApi4Cap3;
    private FormApi4Cap4 formApi4Cap4;
    private CacheAccessable factory;
    private CacheMap<Long, CipFormBackFill> cipFormBackFillCache;
    
    public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
		this.formApi4Cap4 = formApi4Cap4;
	}
    
    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }
    
	@Override
	public void initialize() {
		super.initialize();
		// The cache is built here rather than at construction, so getCipFormBackFillCache returns
		// null until the system initializer has run.
		factory = CacheFactory.getInstance("CipInterfaceWBManagerImpl");
		cipFormBackFillCache = factory.createMap("cipFormBackFillCache");
	}
	
	@Override
	public CacheMap<Long, CipFormBackFill> getCipFormBackFillCache() {
		return cipFormBackFillCache;
	}
	
	/**
	 * 用事项的表单信息补全cipFormBackFill后进行表单回写
	 * 
	 * @param ctpAffair
	 * @param cipFormBackFill
	 * @throws BusinessException
	 */
	@Override
	public void transInterfaceWriterBack(CtpAffair ctpAffair,CipFormBackFill cipFormBackFill) throws BusinessException {
		
		// Overwrites any form app id, record id and subject already set on the fill object with
		// the affair's own values before delegating.
		cipFormBackFill.setFormAppId(ctpAffair.getFormAppId());
		cipFormBackFill.setFormRecordId(ctpAffair.getFormRecordid());
		cipFormBackFill.setSummarySubject(ctpAffair.getSubject());
		
		transInterfaceWriterBack(cipFormBackFill);
	}
	
	/**
	 * 将回填数据按字段显示名逐项写入对应的CAP4或CAP3表单
	 * 
	 * @param cipFormBackFill
	 * @throws BusinessException
	 */
	@Override
	public void transInterfaceWriterBack(CipFormBackFill cipFormBackFill) throws BusinessException {
		
		if(cipFormBackFill==null){
			return ;
		}
		
		Map<String, Object> fillDataMap = cipFormBackFill.getFillData();
		
		if(MapUtils.isEmpty(fillDataMap)){
			return ;
		}
		
		FormBean cap4FormBean = null;
		com.rentedex.ctp.form.bean.FormBean cap3FormBean = null;
		FormDataMasterBean cap4FormDataMasterBean = null;
		com.rentedex.ctp.form.bean.FormDataMasterBean formDataMasterBean = null;
		
		try {
			// A failure while loading the form or its data is wrapped and thrown, aborting the
			// whole write-back. A failure on a single field below is only logged.
			if(capFormManager.isCAP4Form(cipFormBackFill.getFormAppId())){
				cap4FormBean = formApi4Cap4.getForm(cipFormBackFill.getFormAppId());
				// The master data held in the current session is preferred, and the record is
				// loaded by id only when the session has none.
				cap4FormDataMasterBean = formApi4Cap4.getSessioMasterDataBean(cipFormBackFill.getFormRecordId());
				if(cap4FormDataMasterBean==null){
				    cap4FormDataMasterBean = formApi4Cap4.findDataById(cipFormBackFill.getFormRecordId(),cipFormBackFill.getFormAppId(), null);
				}
			}else{
				cap3FormBean = formApi4Cap3.getForm(cipFormBackFill.getFormAppId());
				formDataMasterBean = formApi4Cap3.findDataById(cipFormBackFill.getFormRecordId(), cipFormBackFill.getFormAppId());
			}
		} catch (Exception e) {
			throw new BusinessException(e.getLocalizedMessage(), e);
		}
		 
		// Each entry runs in its own try block, so a bad value, a rejected number or a failed
		// update skips only that field and the remaining entries are still written.
		for (Map.Entry<String, Object> entry : fillDataMap.entrySet()) {
            try {
                if(cap4FormBean!=null){
                    FormFieldBean formFieldBean = cap4FormBean.getFieldBeanByDisplay(entry.getKey());
                    if(formFieldBean==null){
                        log.info("未找到表单字段："+entry.getKey()+",不回写！");
                        continue;
                    }
                    // The value's string length is checked against the field's declared maximum.
                    // For example, a 12-character value sent to a field with max length 10 is
                    // logged and skipped.
                    if(formFieldBean.getMaxLength()<entry.getValue().toString().length()){
                        log.info("回填值："+entry.getValue()+"超过表单字段："+formFieldBean.getDisplay()+"的最大长度"+formFieldBean.getMaxLength()+",不回填！");
                        continue;
                    }
                    //如果是数字类型但返回的是字符类型则做处理
                    checkDataValid(entry.getValue(),formFieldBean.getFieldType());
                    
                    log.info("CIP表单回写："+cipFormBackFill.getSummarySubject()+" "+entry.getKey()+" "+entry.getValue());
                    formApi4Cap4.updateData(cap4FormDataMasterBean.getId(), formFieldBean.getOwnerTableName(), formFieldBean.getName(), entry.getValue());
                    
                }else if(cap3FormBean!=null){
                    com.rentedex.ctp.form.bean.FormFieldBean formFieldBean = cap3FormBean.getFieldBeanByDisplay(entry.getKey());
                    if(formFieldBean==null){
                        log.info("未找到表单字段："+entry.getKey()+",不回写！");
                        continue;
                    }
                    if(formFieldBean.getMaxLength()<entry.getValue().toString().length()){
                        log.info("回填值："+entry.getValue()+"超过表单字段："+formFieldBean.getDisplay()+"的最大长度"+formFieldBean.getMaxLength()+",不回填！");
                        continue;
                    }
                    //如果是数字类型但返回的是字符类型则做处理
                    checkDataValid(entry.getValue(),formFieldBean.getFieldType());
                    
                    log.info("CIP表单回写："+cipFormBackFill.getSummarySubject()+" "+entry.getKey()+" "+entry.getValue());
                    formApi4Cap3.updateData(formDataMasterBean.getId(), formFieldBean.getOwnerTableName(), formFieldBean.getName(), entry.getValue());
                    
                }else{
                    log.error("未找到指定表单对象："+cipFormBackFill.getFormAppId());
                }
            } catch (Exception e) {
                log.error(e.getLocalizedMessage(), e);
            }
        }
	}
	
	@Override
	public void transFormBackFill(Long affairId, CipFormBackFill cipFormBackFill) throws BusinessException {
		
	    // Unlike transInterfaceWriterBack, this method has no null guard, so cipFormBackFill must
	    // be non-null here.
	    String businessEventType = cipFormBackFill.getBusinessEventType();
	    
	    log.info("表单回写：affairId="+affairId+",cipFormBackFill="+cipFormBackFill);
		//是否启用缓存机制
		if(affairId!=null && affairId!=-1 && Strings.isNotBlank(businessEventType) 
		        && (NodeEventTypeEnum.BeforeFinishWorkitem.getValue().equals(businessEventType)
		                || EventTypeEnum.BeforeProcessFinished.getValue().equals(businessEventType)
		                || EventTypeEnum.SendAfter.getValue().equals(businessEventType))){
		    
		    // Work is cached only when affairId is neither null nor -1 and the event is one of the
		    // three checked above.
		    CacheMap<Long, CipFormBackFill> cacheMap = getCipFormBackFillCache();
			
			//流程结束前事件按summaryId缓存，其他事件按affairId缓存
			if(businessEventType.equals(EventTypeEnum.BeforeProcessFinished.getValue())){
				// The affair's object id is used as the key here, so all affairs of one summary
				// share a single cache slot for the process-finished event.
				Long summaryId = affairManager.get(affairId).getObjectId();
				//如果缓存中已存在该summaryId,则删除该cipFormBackFill对象
				if (cacheMap.contains(summaryId)) {
					cacheMap.remove(summaryId);
				}
				cacheMap.put(summaryId, cipFormBackFill);
			}else{
				//如果缓存中已存在该affairId,则删除该cipFormBackFill对象
				if (cacheMap.contains(affairId)) {
					cacheMap.remove(affairId);
				}
				cacheMap.put(affairId, cipFormBackFill);
			}
			
			
		}else{
			//使用线程对cipFormBackFill进行处理
			InterfaceWriterBackThread interfaceWriterBackThread = new InterfaceWriterBackThread(cipFormBackFill);
			// The caller does not wait for the write-back, and any exception from it only reaches
			// the log in run().
			interfaceWriterBackThread.start();
		}
	}
	
	/**
	 * The class is non-static so run() can call the enclosing manager's transInterfaceWriterBack
	 * and use its injected APIs.
	 */
	public class InterfaceWriterBackThread extends Thread{
		//存储CipFormBackFill对象
		private CipFormBackFill cipFormBackFill;
		
		private ColSummary colSummary;
		
		public InterfaceWriterBackThread(CipFormBackFill cipFormBackFill){
			this.cipFormBackFill = cipFormBackFill;
		}
		
		@Override
		public void run() {

			try {	
				//进入回写方法
				transInterfaceWriterBack(cipFormBackFill);
			} catch (Exception e) {
				log.error("回写异常："+e.getLocalizedMessage(), e);
			}
		}
	}
	
	/**
	 * Only DECIMAL fields are checked; other field types pass through. For example, "12.5" passes
	 * NumberUtils.isNumber, while "12a" throws, and the loop then catches the exception and skips
	 * that field.
	 */
	private void checkDataValid(Object nodeValue,String fieldType) throws BusinessException {
        if("DECIMAL".equals(fieldType) && !NumberUtils.isNumber(nodeValue.toString())){
            throw new BusinessException("返回值"+nodeValue.toString()+"不是数字类型，请检查!");
        }
    }

    public void setCapFormManager(CAPFormManager capFormManager) {
        this.capFormManager = capFormManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }
}
