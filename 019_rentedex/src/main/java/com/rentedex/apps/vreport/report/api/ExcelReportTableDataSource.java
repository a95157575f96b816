/*
 * Lets the report engine use Excel report definitions as data tables. findTableList lists one
 * user's definitions in the current login account, each as a master table keyed by "id".
 * findFieldList turns a definition's Excel info into typed fields and appends the system fields id
 * and create_date. getTablePenetrate and getTablePenetrateInfo describe drill-through by that "id"
 * field: a URL for PC logins, raw ids otherwise. Table, field and existence lookups give empty
 * results or false when the excelreport plugin is absent.
 */
package com.rentedex.apps.vreport.report.api;

import com.google.common.collect.Lists;
import com.rentedex.apps.excelreport.dao.ExcelReportDao;
import com.rentedex.apps.excelreport.manager.ExcelReportManager;
import com.rentedex.apps.excelreport.po.RptExcelDefinition;
import com.rentedex.apps.excelreport.utils.ExcelHelper;
import com.rentedex.apps.excelreport.vo.FieldVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.report.engine.api.ReportConstants;
import com.rentedex.ctp.report.engine.api.bean.FieldBean;
import com.rentedex.ctp.report.engine.api.bean.TableBean;
import com.rentedex.ctp.report.engine.api.bean.TablePenetrate;
import com.rentedex.ctp.report.engine.api.bo.PenetrateInfo;
import com.rentedex.ctp.report.engine.api.interfaces.AbstractTableDataSource;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class ExcelReportTableDataSource extends AbstractTableDataSource {

    private ExcelReportManager excelReportManager;

    public void setExcelReportManager(ExcelReportManager excelReportManager) {
        this.excelReportManager = excelReportManager;
    }

    @Override
    public String getCategory() {
        return ApplicationCategoryEnum.excelreport.name();
    }

    @Override
    public List<TableBean> findTableList(String appCategory,String appCategoryId) throws BusinessException {
        
        if(AppContext.hasPlugin("excelreport")) {
	        // No total count is asked for.
	        FlipInfo fi = new FlipInfo(-1, -1);
	        fi.setNeedTotal(false);
	        Map<String, Object> params = new HashMap<String, Object>();
	        // appCategoryId is the user id and must parse as a long, or parseLong throws
	        // NumberFormatException, null included.
	        params.put("userId", Long.parseLong(appCategoryId));
	        // Only definitions in the current user's login account are listed.
	        params.put("orgAccountId", AppContext.getCurrentUser().getLoginAccount());
	        // The DAO is fetched from the application context by bean name rather than set through
	        // a setter.
	        List<RptExcelDefinition> definitions =  ((ExcelReportDao)AppContext.getBean("excelReportDao")).findExcels(fi, params);
	        if(CollectionUtils.isNotEmpty(definitions)) {
	        	List<TableBean> beans = new ArrayList<TableBean>();
	        	for(RptExcelDefinition definition : definitions) {
				    TableBean tableBean = new TableBean();
				    tableBean.setCategory(ApplicationCategoryEnum.excelreport.name());
				    tableBean.setCategoryId(appCategoryId);
				    // The definition id becomes the entity id that findFieldList, hasDataSource
				    // and the drill-through methods read back.
				    tableBean.setEntityId(definition.getId());
				    tableBean.setTableName(definition.getTableName());
				    tableBean.setEntityName(definition.getTitle());
				    tableBean.setDisplayName(definition.getTitle());
				    // The id field "id" matches the system field that findFieldList appends and
				    // the drill-through field name.
				    tableBean.setIdField("id");
				    tableBean.setMaster(true);
				    beans.add(tableBean);
				}
				return beans;
	        }
        }
        // The result is empty when the plugin is absent, or when the user has no definitions.
        return Collections.emptyList();
    }

    @Override
    public List<FieldBean> findFieldList(TableBean table) throws BusinessException {
        if(AppContext.hasPlugin("excelreport")) {
	        RptExcelDefinition definition = excelReportManager.get(table.getEntityId());
	        if(definition != null) {
	        	List<FieldVO> infos = ExcelHelper.toFields(definition.getExcelInfo());
	        	// The list is sized for the definition's columns, and two system fields are
	        	// appended after them.
	        	List<FieldBean> fieldBeans =  new ArrayList<FieldBean>(infos.size());
				for(FieldVO finfo : infos) {
				    FieldBean bean = new FieldBean();
				    bean.setName(finfo.colName());
				    bean.setDisplay(finfo.getName());
				    // Each column type sets the stored type, the component and the format; any
				    // other type keeps only its name and display.
				    switch (finfo.getFieldType()) {
					case date:
						bean.setDbType(ReportConstants.FieldType.TIMESTAMP.name());
						bean.setFieldComType(ReportConstants.FieldComType.DATE.getComName());
						bean.setFormatType("yyyy-mm-dd");
						break;
					case datetime:
						bean.setDbType(ReportConstants.FieldType.DATETIME.name());
						bean.setFieldComType(ReportConstants.FieldComType.DATETIME.getComName());
						bean.setFormatType("yyyy-mm-dd-hh-mm");
						break;
					case number:
						bean.setDbType(ReportConstants.FieldType.DECIMAL.name());
						bean.setFieldComType(ReportConstants.FieldComType.TEXT.getComName());
						// Numbers get a length of 30 and no decimal digits.
						bean.setLength("30");
						bean.setDigitNum("0");
						bean.setFormatType("");
						break;
					case text:
						bean.setDbType(ReportConstants.FieldType.VARCHAR.name());
						bean.setFieldComType(ReportConstants.FieldComType.TEXT.getComName());
						// Text gets a length of 4000.
						bean.setLength("4000");
						bean.setFormatType("");
						break;
					default:
						break;
					}
				   fieldBeans.add(bean);
				}
				FieldBean idBean = new FieldBean();
		        idBean.setName("id");
		        // The display label is "id_" followed by the localized system-field suffix;
		        // create_date is built the same way, with the suffix after the localized
		        // create-time label.
		        idBean.setDisplay("id_"+ResourceUtil.getString("reportengine.design.system.field"));
		        idBean.setDbType(ReportConstants.FieldType.LONG.name());
		        idBean.setFieldComType(ReportConstants.FieldComType.TEXT.getComName());
		        idBean.setSystemField(true);
		        fieldBeans.add(idBean);
		        
		        FieldBean createDateBean = new FieldBean();
		        createDateBean.setName("create_date");
		        createDateBean.setDisplay(ResourceUtil.getString("reportengine.page.label.common.createTime")+"_"+ResourceUtil.getString("reportengine.design.system.field"));
		        createDateBean.setDbType(ReportConstants.FieldType.DATETIME.name());
		        createDateBean.setFieldComType(ReportConstants.FieldComType.DATETIME.getComName());
		        createDateBean.setSystemField(true);
		        fieldBeans.add(createDateBean);
		        
		        return fieldBeans;
	        }                             
        }
        // The result is empty when the plugin is absent or no definition has this entity id.
        return Collections.emptyList();
    }

    @Override
	public List<String> findPenetrateFieldNames( TablePenetrate tablePenet ){
		// Drill-through always goes by the "id" field, whatever the table.
		return Lists.newArrayList( "id" ) ;
	}

    @Override
    public TablePenetrate getTablePenetrate(TableBean table) throws BusinessException {
        Long entityId = table.getEntityId();
        TablePenetrate tp = new TablePenetrate();
        tp.setCategory(table.getCategory());
        tp.setCategoryId(table.getCategoryId());
        tp.setEntityId(entityId);
        tp.setEntityName(table.getDisplayName());
        
        // No views are offered, and dataFieldName "id" names the value passed as dataId on
        // drill-through.
        List<TablePenetrate.ViewBean> views = Lists.newArrayList();
        tp.setViewList(views);
        tp.setPropValue("dataFieldName", "id");
        return tp;
    }

    @Override
    public List<PenetrateInfo> getTablePenetrateInfo(TablePenetrate tablePenetrate, String dataId) throws BusinessException {
        List<PenetrateInfo> ret = new ArrayList<PenetrateInfo>();
        PenetrateInfo info = new PenetrateInfo();
		// A PC login gets a ready URL; other logins get the ids as separate entries.
		if (isLoginAgentFromPc()) {
			String baseUrl = String.format("%s/excelreport.do?method=viewDetail&excelId=%d&moduleId={moduleId}",
										SystemEnvironment.getContextPath(),
										tablePenetrate.getEntityId());
			// For excelId 7 and dataId "42", the URL ends with excelId=7&moduleId=42; a blank
			// dataId leaves the {moduleId} placeholder in place.
			if(StringUtils.isNotBlank(dataId)){
				baseUrl = baseUrl.replaceAll("\\{moduleId\\}", dataId);
			}
			info.put("baseUrl", baseUrl);
		} else {
			info.put("moduleId",dataId);
			info.put("excelId",String.valueOf(tablePenetrate.getEntityId()));
		}
		// Both branches add the form name and category, so the list always holds exactly one
		// entry.
		info.put("formName",tablePenetrate.getEntityName());
        info.put("category",tablePenetrate.getCategory());
        ret.add(info);
        return ret;
    }

    @Override
    public String getDataSourceEntityName(String entityId) {
        // entityId must parse as a long; an unknown definition gives a null name.
        RptExcelDefinition definition = excelReportManager.get(Long.valueOf(entityId));
        if(null != definition) return definition.getTitle();
        return null;
    }

    @Override
    public Boolean hasDataSource(TableBean table) {
        // The result is false when the plugin is absent or the definition is not found.
        boolean ret = false;
        if(AppContext.hasPlugin("excelreport")) {
            ret = null != excelReportManager.get(table.getEntityId());
        }
        return ret;
    }

}
