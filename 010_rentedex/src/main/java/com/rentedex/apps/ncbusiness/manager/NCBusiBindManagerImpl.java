/*
 * Manages template-to-NC bindings. Create, delete and list operations go through NCMultiBDDao,
 * while the bill-template listing and the lookup by template number query DBAgent directly. For
 * views and lists, each stored binding is enriched with display names from the template,
 * organization and form managers, and with the NCMultiManager provider name. All collaborators are
 * injected through setters and never null-checked, so they must be set before any method that uses
 * them runs. Validation problems in createBusiBind are reported as returned code strings, not as
 * exceptions.
 */
package com.rentedex.apps.ncbusiness.manager;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ncbusiness.dao.NCMultiBDDao;
import com.rentedex.apps.ncbusiness.vo.NCBusiTempBindVO;
import com.rentedex.apps.ncbusiness.vo.TemplateFormVoForNC;
import com.rentedex.apps.ncbusinessplatform.po.NCBusinessTemplateBind;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.enums.TemplateEnum;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeanUtils;

public class NCBusiBindManagerImpl  implements NCBusiBindManager{
    private static final Log logger = LogFactory.getLog(NCBusiBindManagerImpl.class);
	/**
	 * Data access for the binding records, used by every method except getBillTempList and
	 * getNCBindingBytempleteNumber.
	 */
	protected NCMultiBDDao ncMultiBDDao;
	private TemplateManager templateManager;
	private OrgManager orgManager;
	private FormApi4Cap3 formApi4Cap3;

	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public void setNcMultiBDDao(NCMultiBDDao ncMultiBDDao) {
		this.ncMultiBDDao = ncMultiBDDao;
	}

	@Override
	public Map viewBusiBind(String id)throws BusinessException{
		Map map = new HashMap();
		if (StringUtils.isNotBlank(id)) {
			List<NCBusinessTemplateBind> list = (ncMultiBDDao.findAllNCBusiBind(Long.valueOf(id)));
			if (CollectionUtils.isEmpty(list)) {
				return map;
			}
			// Only the first row is used if the lookup returns several.
			NCBusinessTemplateBind ncbd = list.get(0);
			// The bean's properties are copied in first, so the puts below add keys or override
			// the copied extAttr1 value.
			ParamUtil.beanToMap(ncbd, map, true);
			if(StringUtils.isBlank(ncbd.getExtAttr1())){
				//默认单据状态是保存
				map.put("extAttr1", "1");
			}
			// Each name lookup is skipped when its id is null.
			if(ncbd.getTemplete_id() != null){
				CtpTemplate ctptemp = templateManager.getCtpTemplate(ncbd.getTemplete_id());
				if(ctptemp != null && ctptemp.getSubject() != null){
					map.put("templete_name", ctptemp.getSubject()); }
			}
			if(ncbd.getOrgAccountId() != null){
				V3xOrgAccount orgm = orgManager.getAccountById(ncbd.getOrgAccountId());
				if(orgm != null && orgm.getName() != null){
					map.put("corp_name", orgm.getName());}
			}
			if(ncbd.getForm_id() != null){
				FormBean formbo = formApi4Cap3.getForm(ncbd.getForm_id());
				if(formbo != null && formbo.getFormName()!= null){
					map.put("billtemp_name", formbo.getFormName());}
			}
		}
		return map;
	}

	@Override
	public FlipInfo showBusiBindList(FlipInfo fi, Map params) throws BusinessException {
		List<NCBusiTempBindVO> rellist = new ArrayList<NCBusiTempBindVO>();
		List<NCBusinessTemplateBind> listset = getNCBindingList(fi,null);
		// fi.setData runs only for a non-empty page, so an empty page leaves whatever data fi
		// already carried.
		if (!listset.isEmpty()) {
			for (int i = 0; i < listset.size(); i++) {
				NCBusinessTemplateBind p = listset.get(i);
				NCBusiTempBindVO ncBusiTempVO = new NCBusiTempBindVO();
				ncBusiTempVO.setId(p.getId());
				ncBusiTempVO.setDescription(p.getDescription());
				ncBusiTempVO.setMemberId(p.getMemberId());
				ncBusiTempVO.setNcMultiJcId(p.getNcMultiJcId());
				ncBusiTempVO.setOrgAccountId(p.getOrgAccountId());
				ncBusiTempVO.setEnable(p.getEnable());
				ncBusiTempVO.setCreateDate(p.getCreateDate());
				ncBusiTempVO.setFormId(p.getForm_id());
				ncBusiTempVO.setModifyDate(p.getModifyDate());
				ncBusiTempVO.setTempleteId(p.getTemplete_id());
				ncBusiTempVO.setSortId(p.getSortId());

				String save = ResourceUtil.getString("ncbusinessplatform.business.label.save");
				String check = ResourceUtil.getString("ncbusinessplatform.business.label.check");
				// Example: an extAttr1 of "2" shows the check label, while "1", null or any other
				// value shows the save label.
				String extAttr1 = "2".equals(p.getExtAttr1()) ? check : save;
				ncBusiTempVO.setExtAttr1(extAttr1);

				if(p.getTemplete_id() != null){
					CtpTemplate ctptemp = templateManager.getCtpTemplate(p.getTemplete_id());
					if(ctptemp != null && ctptemp.getSubject() != null){
						ncBusiTempVO.setTemplete_name(ctptemp.getSubject()); }
				}
				if(p.getOrgAccountId() != null){
					V3xOrgAccount orgm = orgManager.getAccountById(p.getOrgAccountId());
					if(orgm != null && orgm.getName() != null){
						ncBusiTempVO.setCorp_name(orgm.getName());}
				}
				if(p.getForm_id() != null){
					FormBean formbo = formApi4Cap3.getForm(p.getForm_id());
					if(formbo != null && formbo.getFormName()!= null){
						ncBusiTempVO.setBilltemp_name(formbo.getFormName());}
				}
				// Unlike the other lookups, a missing or nameless provider does not leave the name
				// unset. A fixed resource message is shown in its place.
				if(p.getNcMultiJcId() != null){
				    NCMultiManager.Provider provider = NCMultiManager.getNewInstance().getProvider(p.getNcMultiJcId());
					if(provider != null && provider.getName()!= null){
						ncBusiTempVO.setNcMultiJcName(provider.getName());
					}else {
						ncBusiTempVO.setNcMultiJcName(ResourceUtil.getString("ntp.business.message.bind.1"));
					}
				}
				rellist.add(ncBusiTempVO);
			}
			fi.setData(rellist);
		}
		return fi;
	}

	/**
	 * 模板与NC单据类型绑定  添加页面
	 * @return
	 */
	@Override
	public HashMap addBusiBind() throws BusinessException{
		// Scoped to the current account. For example, a stored maximum of 7 makes the page open
		// with sortId 8.
		Integer maxBusiBNum = ncMultiBDDao.getMaxBusiBId(AppContext.currentAccountId());
		HashMap m = new HashMap();
		m.put("sortId", maxBusiBNum + 1);
		return m;
	}

	/**
	 * 创建业务绑定
	 * @param post
	 * @return
	 */
	@Override
	public String createBusiBind(Map post)throws BusinessException{
		// The user is read up front; it is only needed to default memberId on insert.
		User user = AppContext.getCurrentUser();
		NCBusinessTemplateBind newBB = new NCBusinessTemplateBind();
		// All bindings are loaded before the posted values are copied. They serve as the reference
		// set for the duplicate-template check.
		List<NCBusinessTemplateBind> listset = getNCBindingList(null);
		ParamUtil.mapToBean(post, newBB, false);
		String msg = null;
		// Checks run in a fixed order (NC entry, template, state), and the first failure returns
		// its code with nothing saved.
		if(newBB.getNcMultiJcId() == null || "".equals(newBB.getNcMultiJcId())){
			msg = "nciderror";
			return msg;
		}else if(newBB.getTemplete_id() == null || "".equals(newBB.getTemplete_id())){
			msg = "tempnameerror";
			return msg;
		}else if(newBB.getExtAttr1() == null || "".equals(newBB.getExtAttr1().toString())) {
			msg = "busistaterror";
			return msg;
		}else{
			// A missing id means insert. setIdIfNew gives the bean an id, and memberId falls back
			// to the current user when the post did not supply one.
			if (newBB.getId() == null) {
				newBB.setIdIfNew();
				newBB.setCreateDate(new Date());
				if (newBB.getMemberId() == null) {
					newBB.setMemberId(user.getId());
				}
				newBB.setModifyDate(new Date());
				// On insert, any existing binding with the same template id blocks the save with
				// "tempiderror", so each template is bound at most once.
				for (NCBusinessTemplateBind ncbusitemp : listset) {
					if(newBB.getTemplete_id() != null){
						if(newBB.getTemplete_id().equals(ncbusitemp.getTemplete_id())){
							msg = "tempiderror";  //重复
							return msg;
						}
					}
				}
				ncMultiBDDao.addBusiBind(newBB);
			} else {
				newBB.setModifyDate(new Date());
				// On update, the record with the same id is skipped, so saving a binding without
				// changing its template does not collide with itself.
				for (NCBusinessTemplateBind ncbusitemp : listset) {
					if(newBB.getTemplete_id() != null){
						if(!(newBB.getId()).equals(ncbusitemp.getId())){
							if(newBB.getTemplete_id().equals(ncbusitemp.getTemplete_id())){
								msg = "tempiderror"; //重复
								return msg;
							}
						}
					}
				}
				// The stored row is reloaded so that its original createDate and memberId survive
				// the update whatever the post contained.
				List<NCBusinessTemplateBind> bindList = ncMultiBDDao.findAllNCBusiBind(newBB.getId());
				if (null != bindList) {
					NCBusinessTemplateBind bind = bindList.get(0);
					try {
						newBB.setModifyDate(new Date());
						newBB.setCreateDate(bind.getCreateDate());
						newBB.setMemberId(bind.getMemberId());
						// Spring's copyProperties(source, target) copies the posted values onto
						// the loaded entity, and that entity is what gets updated.
						BeanUtils.copyProperties(newBB, bind);
					}catch(Exception e) {
						logger.error(e.getMessage(), e);
					}
					ncMultiBDDao.updateBusiBind(bind);
				}
			}
		}
		// On insert this is the id assigned by setIdIfNew; on update it is the posted id.
		return newBB.getId().toString();
	}

	/**
	 * 模板与NC单据类型绑定  删除
	 * @param post
	 * @return
	 */
	@Override
	public void deleteBusiBind(List<Map<String,Object>> post)throws BusinessException{
		List<NCBusinessTemplateBind> bblist = new ArrayList<NCBusinessTemplateBind>();
		bblist = (List<NCBusinessTemplateBind>)ParamUtil.mapsToBeans(post, NCBusinessTemplateBind.class, false);
		ncMultiBDDao.deleteBusiBind(bblist);
	}

	@Override
	public List getNCBindingList(String post)throws BusinessException{
		List<NCBusinessTemplateBind> list = ncMultiBDDao.findAllNCBusiBind(null);
		//根据sortId排序
		Collections.sort(list);
		return list;
	}

	/**
	 * Paged variant. Sorting happens after the page is fetched, so it orders rows only within that
	 * page.
	 */
	public List getNCBindingList(FlipInfo fi, String post)throws BusinessException{
		List<NCBusinessTemplateBind> list = ncMultiBDDao.findNCBusiBindPage(fi, null);
		//根据sortId排序
		Collections.sort(list);
		return list;
	}
	
	@Override
	public List getNCBindingByID(String id)throws BusinessException{
		return null;
	}

	@Override
	public NCBusinessTemplateBind getNCBindingByTempID(long tempid)throws BusinessException{
		return ncMultiBDDao.getNCBindingByTempID(tempid);
	}

	@Override
	public FlipInfo getBillTempList(FlipInfo fi, Map params) throws BusinessException {
		Map<String, Object> param = new HashMap<String, Object>();
		String sql = null;
		sql = " select t.id, t.templeteNumber, t.subject, x.id, x.name,t.orgAccountId,u.name,t.colSubject" +
				" from CtpTemplate t,CtpContentAll a,FormDefinition x ,OrgUnit u where " +
				"t.body=a.id AND x.id=a.contentTemplateId and u.id=t.orgAccountId  " +
				"and t.state =:state and t.delete=:delete and t.system=:system";
		param.put("state", TemplateEnum.State.normal.ordinal());
		param.put("delete", Boolean.FALSE);
		param.put("system", Boolean.TRUE);

		// The condition key selects one filter with a contains match. Example: condition
		// "templateCode" with value "AB" appends "t.templeteNumber like :value" bound to "%AB%".
		if(params.size() != 0){
			if ("templateName".equals(params.get("condition"))) {
				sql += " and t.subject like :value";
				param.put("value", "%" + params.get("value").toString() + "%");
			}
			if ("templateCode".equals(params.get("condition"))) {
				sql += " and t.templeteNumber like :value";
				param.put("value", "%" + params.get("value").toString() + "%");
			}
		}
		List<Object[]> list = (List<Object[]>) DBAgent.find(sql, param, fi);
		List<TemplateFormVoForNC> rellist = new ArrayList<TemplateFormVoForNC>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				TemplateFormVoForNC templateVO = new TemplateFormVoForNC();
				Object[] arr = list.get(i);
				// The indexes follow the select list: 0 template id, 1 number, 2 subject, 3 form
				// id, 4 form name, 5 account id, 6 org unit name, 7 colSubject. A null number
				// becomes "".
				templateVO.setTemplateId(String.valueOf(arr[0]));
				templateVO.setTemplateCode(arr[1] != null ? String.valueOf(arr[1]) : "");
				templateVO.setTemplateName(String.valueOf(arr[2]));
				templateVO.setFormId(String.valueOf(arr[3]));
		        templateVO.setFormName(String.valueOf(arr[4]));
		        templateVO.setAccountId(String.valueOf(arr[5]));
				templateVO.setAccountName(String.valueOf(arr[6]));
				// The title is set only when colSubject is non-empty and not the literal text
				// "null".
				if(arr[7] != null && !"".equals(arr[7].toString()) && !"null".equals(arr[7].toString())){
					templateVO.setTemplateTitle(String.valueOf(arr[7]));
				}
		        rellist.add(templateVO);
			}
		}
		// Unlike showBusiBindList, the data is always replaced here, with an empty list when
		// nothing matched.
		fi.setData(rellist);
		return fi;
	}

	@Override
	public NCBusinessTemplateBind getNCBindingBytempleteNumber(String number) throws BusinessException{
		Map<String, String> m = new HashMap<String, String>();
		m.put("param", number);
		String hql = "from CtpTemplate as c where c.templeteNumber=:param and c.delete = false";
		List<CtpTemplate>  list = DBAgent.find(hql,m);
		if(list.isEmpty()){
			throw new BusinessException("不存在模板编号为"+number+"+的模板");
		}
		CtpTemplate ctpTemplate = list.get(0);
		String hql1 = "from NCBusinessTemplateBind tb where tb.templete_id=:templete_id and tb.enable=:enable";
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("templete_id", ctpTemplate.getId());
		params.put("enable", true);
		List<NCBusinessTemplateBind> enabledBinds = DBAgent.find(hql1,params);
		if(CollectionUtils.isNotEmpty(enabledBinds)){
			return enabledBinds.get(0);
		}
		return null;
	}
}
