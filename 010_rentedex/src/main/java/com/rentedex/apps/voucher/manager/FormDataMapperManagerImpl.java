/*
 * Manages records that bind one form definition to a mapping configuration stored in the
 * voucher_formdatamapper table. The listing methods build parameterized SQL from an optional
 * condition/value pair in the param map, run it through JDBCAgent, and place converted rows back
 * into the caller's FlipInfo. Saving either creates or updates a FormDataMapper. Form details are
 * resolved through formManager, so setFormManager must be called before any method that reads
 * forms.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.po.FormDataMapper;
import com.rentedex.apps.voucher.vo.FormBeanVO;
import com.rentedex.apps.voucher.vo.FormDataMapperVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormFieldBean;
import com.rentedex.ctp.form.bean.FormTableBean;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import www.rentedex.com.utils.UUIDUtil;

/**
 * 表单数据映射
 */
public class FormDataMapperManagerImpl implements FormDataMapperManager{
    private static Log log = LogFactory.getLog(FormDataMapperManagerImpl.class);
    /**
     * Injected through setFormManager and null until then; used to resolve form definitions by id
     * and to flag deleted or disabled forms.
     */
    private FormManager formManager;

    /**
     * 模糊查询表单数据映射 
     * 可查询：表单名称,表单归属人 ,表单归属单位 ,更新日期 
     */
    @Override
    public FlipInfo showFormDataMappers(FlipInfo fi, Map<String, Object> param)
            throws BusinessException {
        // When "condition" matches one of the four filters, "value" must be present, because it is
        // read with toString.
        StringBuilder builder = new StringBuilder();
        List<Object> params = new ArrayList<Object>();
        builder.append("SELECT mapper.id,mapper.form_Id formId,def.name formName,m.name formOwner,unit.name formUnit,mapper.UPDATE_TIME updateTime ");
        builder.append(" FROM voucher_formdatamapper mapper ");
        // LEFT JOINs keep mapping rows whose form was deleted or is not in state 2, so such
        // mappings still appear with a null form name.
        builder.append("LEFT JOIN form_definition def ON mapper.FORM_ID=def.id AND  def.state=2 ");
        builder.append("LEFT JOIN form_owner ow ON def.id=ow.form_id ");
        builder.append("LEFT JOIN org_member m ");
        builder.append(" ON  m.id=ow.owner_id ");
        builder.append("LEFT JOIN org_unit unit ON unit.id=m.ORG_ACCOUNT_ID");
        builder.append(" where 1=1 ");
        if (MapUtils.isNotEmpty(param)) {
            if ("formName".equals(param.get("condition"))){
                String v = param.get("value").toString();
                builder.append(" and (def.name like ?");
                if (ResourceUtil.getString("voucher.plugin.cfg.deptmapper.disableDept").contains(v)) {
                    builder.append(" OR def.USE_FLAG=0");
                }
                if (ResourceUtil.getString("voucher.plugin.cfg.deptmapper.deleteDept").contains(v)) {
                    builder.append(" OR NOT EXISTS(SELECT * FROM form_definition WHERE id=mapper.FORM_ID)");
                }
                builder.append(")");

                // The value is escaped for SQL wildcards and wrapped in %, so "Sales" becomes the
                // pattern "%Sales%" for a substring match.
                params.add(new StringBuilder("%").append(SQLWildcardUtil.escape(v)).append("%").toString());
            }
            // An empty value skips the owner filter entirely, unlike the formName branch.
            if ("formOwner".equals(param.get("condition")) && !"".equals(param.get("value").toString())) {
                builder.append(" and m.name like ?");
                params.add(new StringBuilder("%").append(SQLWildcardUtil.escape(param.get("value").toString())).append("%").toString());
            }
            if ("formUnit".equals(param.get("condition")) && !"".equals(param.get("value").toString())) {
                builder.append(" and unit.name like ?");
                params.add(new StringBuilder("%").append(SQLWildcardUtil.escape(param.get("value").toString())).append("%").toString());
            }
            if("updateTime".equals(param.get("condition"))) {
                // The value here is a list read at indexes 0 and 1 as [from, to], so it needs at
                // least two elements. Each non-blank end adds one bound; a blank end leaves that
                // side open.
                List<String> dates = (List<String>)param.get("value");
                if(Strings.isNotBlank(dates.get(0))) {
                    builder.append(" and mapper.UPDATE_TIME >= ?");
                    params.add(Datetimes.getTodayFirstTime(dates.get(0)));
                }
                if(Strings.isNotBlank(dates.get(1))) {
                    builder.append(" and mapper.UPDATE_TIME <= ?");
                    params.add(Datetimes.getTodayLastTime(dates.get(1)));
                }
            }
        }
        builder.append(" ORDER BY unit.name,def.name,mapper.UPDATE_TIME ASC");
        List<FormDataMapperVO> voList = new ArrayList<FormDataMapperVO>();
        // The agent is closed in finally, so the connection is released even when the query
        // throws.
        JDBCAgent jdbcAgent = new JDBCAgent(true);
        try {
            // findByPaging fills fi with the current page of raw row maps; their keys are read
            // back in lowercase below, such as "formid".
            jdbcAgent.findByPaging(builder.toString(), params, fi);
            List<Map<String,Object>> dataList = fi.getData();
            if (CollectionUtils.isNotEmpty(dataList)) {
                FormBean f;
                for (Map<String,Object> m : dataList){
                    // Each row triggers one getForm call. A null result blanks the owner and unit
                    // and shows the deleted label; a disabled form gets the disabled label
                    // appended to its name.
                    f =  formManager.getForm(Long.parseLong(m.get("formid").toString()));
                    if (f == null){
                        m.put("formname",ResourceUtil.getString("voucher.plugin.cfg.deptmapper.deleteDept"));
                        m.put("formowner","");
                        m.put("formunit","");
                    }else{
                        if (f.getUseFlag() == 0) {
                            m.put("formname", new StringBuilder(String.valueOf(f.getFormName())).append(ResourceUtil.getString("voucher.plugin.cfg.deptmapper.disableDept")).toString());
                        }
                    }
                }
                voList = ParamUtil.mapsToBeans(dataList, FormDataMapperVO.class, false);
            }
        } catch (SQLException e) {
            // Only SQLException is wrapped as a BusinessException; the original is logged with its
            // stack trace.
            log.error(new StringBuilder("查询数据库异常：").append(e.getMessage()).toString(), e);
            throw new BusinessException("查询数据库异常");
        } finally{
            jdbcAgent.close();
        }
        fi.setData(voList);
        return fi;
    }

    /**
     * 保存表单数据映射
     */
    @Override
    public void saveFormDataMapper(Map<String, Object> map) throws BusinessException {
        // The "id" key must be present. A blank id creates a new mapper with a fresh UUID-based id
        // and a creation time; any other value loads the existing row. In both cases the update
        // time, the form id and the configuration built from the whole map are then set.
        FormDataMapper mapper = null; 
        if(Strings.isBlank(map.get("id").toString())) {
            mapper = new FormDataMapper();
            mapper.setId(UUIDUtil.getUUIDLong());
            mapper.setCreateTime(new Date());
        }else {
            mapper = (FormDataMapper) DBAgent.get(FormDataMapper.class, Long.parseLong(map.get("id").toString()));
        }
        mapper.setUpdateTime(new Date());
        mapper.setFormId(Long.parseLong(map.get("formId").toString()));
        mapper.setConfigXmlWithMap(map);
        DBAgent.saveOrUpdate(mapper);
        
    }

    /**
     * 删除表单映射信息
     */
    @Override
    public void deleteFormDataMappers(List<Map<String, Object>> param) throws BusinessException {
        // Each map becomes a FormDataMapper bean, and the whole list is passed to
        // DBAgent.deleteAll in one call.
        List<FormDataMapper> list = ParamUtil.mapsToBeans(param, FormDataMapper.class, false);
        DBAgent.deleteAll(list);
    }

	@Override
	public FormDataMapper getMapperById(Long id) {
		return (FormDataMapper) DBAgent.get(FormDataMapper.class, id);
	}

    @Override
    public FlipInfo showFormList(FlipInfo fi, Map<String, Object> param) throws BusinessException {
        StringBuilder builder = new StringBuilder();
        // Inner joins require a matching owner, unit and member row. Only forms in state 2 that
        // are not deleted and are enabled qualify, and NOT EXISTS drops forms that already have a
        // mapping.
        builder.append("SELECT def.id formId,def.name formName,m.name formOwner,u.name formUnit FROM form_definition def,form_owner o,org_unit u,org_member m ");
        builder.append(" WHERE def.id=o.form_id AND u.id=o.org_account_id AND m.id=o.owner_id AND def.state=2 AND def.delete_flag=0 AND def.use_flag=1 ");
        builder.append(" AND NOT EXISTS (SELECT * FROM voucher_formdatamapper WHERE form_id = def.id)");
        List<Object> params = new ArrayList<Object>();
        if (MapUtils.isNotEmpty(param)) {
            if ("formName".equals(param.get("condition"))){
                builder.append(" and def.name like ?");
                params.add(new StringBuilder("%").append(SQLWildcardUtil.escape(param.get("value").toString())).append("%").toString());
            }
            // No empty-value check here, so an empty value yields "%%", which matches every
            // non-null owner name.
            if ("formOwner".equals(param.get("condition"))) {
            	builder.append(" and m.name like ?");
                params.add(new StringBuilder("%").append(SQLWildcardUtil.escape(param.get("value").toString())).append("%").toString());
            }
            if ("formUnit".equals(param.get("condition"))) {
                builder.append(" and u.name like ?");
                params.add(new StringBuilder("%").append(SQLWildcardUtil.escape(param.get("value").toString())).append("%").toString());
            }
        }
        builder.append(" ORDER BY u.name,m.name ASC");
        List<FormBeanVO> voList = new ArrayList<FormBeanVO>();
        JDBCAgent jdbcAgent = new JDBCAgent(true);
        try {
            jdbcAgent.execute(builder.toString(), params);
            List<Map<String, Object>> dataList = jdbcAgent.resultSetToList();
            if (CollectionUtils.isNotEmpty(dataList)) {
                voList = ParamUtil.mapsToBeans(dataList, FormBeanVO.class, false);
            }
        } catch (SQLException e) {
        	log.error(new StringBuilder("查询数据库异常：").append(e.getMessage()).toString(), e);
            throw new BusinessException("查询数据库异常");
        } finally{
            jdbcAgent.close();
        }
        DBAgent.memoryPaging(voList, fi);
        return fi;
    }

    @Override
    public List<Long> getFormBinded() {
		// Returns the formId of every mapping row, one entry per mapping.
		String hql = "select o.formId from FormDataMapper as o";
		return DBAgent.find(hql);
	}

	@Override
	public FlipInfo showFormFieldList(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		// Both "formId" and "isHead" are required keys.
		String formId = param.get("formId").toString();
		String isHead = param.get("isHead").toString();	//是否查询主表字段
		FormBean formBean = formManager.getForm(Long.parseLong(formId));
		//默认显示所有字段
		List<FormFieldBean> fieldList = formBean.getAllFieldBeans();
		//只查询主表字段时，只显示主表字段
		if("true".equals(isHead)) {
			// With isHead "true", the base list used by the display and table-name filters shrinks
			// to master-table fields.
			fieldList = formBean.getMasterTableBean().getFields();
		}
		List<FormFieldBean> dataList = new ArrayList<>();
		//查询数据
		if(param.size()>2) {
			String value = param.get("value").toString();
			//主表和从表
			if("fieldType".equals(param.get("condition"))) {
				// Value "1" gives the master fields. Value "2" gives the fields of every
				// sub-table, but only when isHead is not "true". Any other value leaves the list
				// empty.
				if("1".equals(value)) {
					dataList = formBean.getMasterTableBean().getFields();
				}else if("2".equals(value)&&!"true".equals(isHead)) {
					List<FormTableBean> subList = formBean.getSubTableBean();
					for(FormTableBean bean:subList) {
						dataList.addAll(bean.getFields());
					}
				}
			}
			//字段描述
			if("fieldDisplay".equals(param.get("condition"))) {
				for(FormFieldBean bean:fieldList) {
					// Case-sensitive substring match on the display text; an empty value matches
					// every field.
					if(bean.getDisplay().indexOf(value)!=-1) {
						dataList.add(bean);
					}
				}
			}
			//表名称
			if("tableName".equals(param.get("condition"))) {
				for(FormFieldBean bean:fieldList) {
					if(bean.getOwnerTableName().indexOf(value)!=-1) {
						dataList.add(bean);
					}
				}
			}
		}else {
			dataList = fieldList;
		}
		// The page is cut from the filtered list. Each field then becomes a row whose id is the
		// field name and whose fieldType is "1" for master and "2" otherwise.
		dataList = DBAgent.memoryPaging(dataList, fi);
		List<Map<String, Object>> maps = new ArrayList<>();
		Map<String, Object> map;
		for(FormFieldBean bean:dataList) {
			map = new HashMap<>();
			map.put("fieldDisplay", bean.getDisplay());
			map.put("id", bean.getName());
			map.put("fieldType", bean.isMasterField()?"1":"2");
			map.put("tableName", bean.getOwnerTableName());
			maps.add(map);
		}
		fi.setData(maps);
		return fi;
	}

	@Override
	public FormDataMapper getMapperByFormId(Long formId)
			throws BusinessException {
		FormBean formBean = formManager.getForm(formId);
		// Deleted forms, disabled forms, and forms whose state is not 2, are rejected. This is the
		// same state=2 used in the list queries.
		if(formBean==null||formBean.getUseFlag()==0||formBean.getState()!=2) {
			throw new BusinessException(ResourceUtil.getString("voucher.plugin.form.notexist"));
		}
		String hql = "select o from FormDataMapper as o where o.formId=:formId";
		Map<String, Object> params = new HashMap<>();
		params.put("formId", formId);
		// If several rows share this formId, only the first one found is returned; null means the
		// form has no mapping.
		List<FormDataMapper> list = DBAgent.find(hql, params);
		return list.size()==0? null: list.get(0);
	}

	public void setFormManager(FormManager formManager) {
		this.formManager = formManager;
	}

    @Override
    public boolean isFormDelete(Long id)
            throws BusinessException {
        // Returns true when the mapping's form no longer resolves through formManager; the mapping
        // id must refer to an existing row.
        FormDataMapper mapper = getMapperById(id);
        FormBean formBean = formManager.getForm(mapper.getFormId());
        return formBean==null? true: false;
    }

}
