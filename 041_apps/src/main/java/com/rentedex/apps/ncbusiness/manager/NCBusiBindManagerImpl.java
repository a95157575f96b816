/*
 * Maintains the records that bind a workflow template to an NC integration parameter set. The read
 * paths fetch bindings through ncMultiBDDao and add display names from templateManager,
 * orgManager, formCacheManager and NCMultiManager. createBusiBind validates the required fields
 * and rejects a template already used by another binding before adding or updating.
 * getBillTempList and getNCBindingBytempleteNumber query templates directly through DBAgent. Saves
 * report back as a string: either the binding id or a short error code.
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
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.service.FormCacheManager;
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

/**
 * <p>Description: NC业务集成接口实现</p>
 */
public class NCBusiBindManagerImpl implements NCBusiBindManager {

    private static final Log logger = LogFactory.getLog(NCBusiBindManagerImpl.class);

    /**
     * NC业务集成DAO
     */
    protected NCMultiBDDao ncMultiBDDao;

    private TemplateManager templateManager;
    private OrgManager orgManager;
    private FormCacheManager formCacheManager;

    /**
     * 设置TemplateManager
     * @param templateManager TemplateManager类
     */
    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    /**
     * 设置OrgManager
     * @param orgManager OrgManager类
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * 设置FormCacheManager
     * @param formCacheManager FormCacheManager
     */
    public void setFormCacheManager(FormCacheManager formCacheManager) {
        this.formCacheManager = formCacheManager;
    }


    /**
     * 设置NCMultiBDDao类
     * @param ncMultiBDDao
     */
    public void setNcMultiBDDao(NCMultiBDDao ncMultiBDDao) {
        this.ncMultiBDDao = ncMultiBDDao;
    }

    /**
     * 查看参数
     * @param id 参数ID
     * @return 参数列表
     * @throws BusinessException
     */
    public Map viewBusiBind(String id)throws BusinessException{
        // A blank id returns an empty map. Otherwise the id must parse as a long and the DAO must
        // return at least one binding, of which only the first is used.
        Map map=new HashMap();
        if(StringUtils.isNotBlank(id)){
            List<NCBusinessTemplateBind>  list = this.ncMultiBDDao.findAllNCBusiBind(Long.valueOf(id));
            NCBusinessTemplateBind ncbd = list.get(0);
            // Copies the binding's properties into the map first, so the display names added below
            // sit beside the raw ids.
            ParamUtil.beanToMap(ncbd,map,true);
            // A blank state is shown as the save state, which matches showBusiBindList, since it
            // labels every value other than "2" as save.
            if (StringUtils.isBlank(ncbd.getExtAttr1())){
                map.put("extAttr1","1");//1保存  2审核
            }
            // Each name lookup is optional: a key is added only when the id is set and the
            // looked-up object and its name are non-null. Callers must therefore allow
            // templete_name, corp_name and billtemp_name to be absent.
            if(ncbd.getTemplete_id()!= null ){
                CtpTemplate ctptemp = templateManager.getCtpTemplate(ncbd.getTemplete_id());
                if(ctptemp !=null&&ctptemp.getSubject()!=null){
                    map.put("templete_name" ,ctptemp.getSubject());
                }
            }
            if(ncbd.getOrgAccountId()!= null){
                V3xOrgAccount orgm = orgManager.getAccountById(ncbd.getOrgAccountId());
                if(orgm !=null && orgm.getName()!= null){
                    map.put("corp_name",orgm.getName());
                }
            }
            if (ncbd.getForm_id()!= null){
                FormBean formbo  =  formCacheManager.getForm(ncbd.getForm_id());
                if(formbo !=null && formbo.getFormName()!= null){
                    map.put("billtemp_name",formbo.getFormName());
                }
            }
        }
        return map;
    }

    /**
     * 查看参数列表分页展示
     * @param fi
     * @param params
     * @return 参数列表
     * @throws BusinessException
     */
    public FlipInfo showBusiBindList(FlipInfo fi, Map params) throws BusinessException{

        List<NCBusiTempBindVO> rellist = new ArrayList<NCBusiTempBindVO>();
        // Paging happens in the DAO through fi, and the returned page is then sorted by the
        // binding type's natural order.
        List<NCBusinessTemplateBind> listset = getNCBindingList(fi, null);

        // When the page is empty, fi is returned without calling setData, so its data stays
        // whatever the caller put there.
        if(!listset.isEmpty()) {
            for(int i=0;i<listset.size();i++){
                NCBusinessTemplateBind p = (NCBusinessTemplateBind) listset.get(i);
                NCBusiTempBindVO ncBusiTempVO = new NCBusiTempBindVO();
                ncBusiTempVO.setId(p.getId());//参数ID
                ncBusiTempVO.setDescription(p.getDescription());
                ncBusiTempVO.setMemberId(p.getMemberId());
                ncBusiTempVO.setNcMultiJcId(p.getNcMultiJcId());//NC,A8供应商参数ID
                ncBusiTempVO.setOrgAccountId(p.getOrgAccountId());
                ncBusiTempVO.setEnable(p.getEnable());
                ncBusiTempVO.setCreateDate(p.getCreateDate());
                ncBusiTempVO.setFormId(p.getForm_id());//表单ID
                ncBusiTempVO.setModifyDate(p.getModifyDate());
                ncBusiTempVO.setTempleteId(p.getTemplete_id());//模板ID
                ncBusiTempVO.setSortId(p.getSortId());

                String save = ResourceUtil.getString("ncbusinessplatform.business.label.save");
                String check = ResourceUtil.getString("ncbusinessplatform.business.label.check");
                // Only the exact string "2" maps to the check label; null, blank, "1" or any other
                // value shows the save label.
                ncBusiTempVO.setExtAttr1("2".equals(p.getExtAttr1())?check:save);
                // 根据模板ID查询流程名称填入NCBusiTempBindVO
                if(p.getTemplete_id()!= null ){
                    CtpTemplate ctptemp = templateManager.getCtpTemplate(p.getTemplete_id());
                    if(ctptemp !=null&&ctptemp.getSubject()!=null){
                        ncBusiTempVO.setTemplete_name(ctptemp.getSubject());
                    }
                }
                //根据单位ID查询单位名称，封装到对象
                if(p.getOrgAccountId()!= null){
                    V3xOrgAccount orgm = orgManager.getAccountById(p.getOrgAccountId());
                    if(orgm !=null && orgm.getName()!= null){
                        ncBusiTempVO.setCorp_name(orgm.getName());
                    }
                }
                //根据表单的ID查询表单名称，封装最后的参数
                if (p.getForm_id()!= null){
                    FormBean formbo  =  formCacheManager.getForm(p.getForm_id());
                    if(formbo !=null && formbo.getFormName()!= null){
                        ncBusiTempVO.setBilltemp_name(formbo.getFormName());
                    }
                }
                //根据接口的ID查询接口名称，封装最后的参数
                if(p.getNcMultiJcId()!=null){
                    NCMultiManager.Provider provider = NCMultiManager.getNewInstance().getProvider(p.getNcMultiJcId());
                    if(provider != null && provider.getName()!=null){
                        ncBusiTempVO.setNcMultiJcName(provider.getName());
                    } else {
                        ncBusiTempVO.setNcMultiJcName("该条NC集成参数设置数据已被停用");
                    }
                }
                rellist.add(ncBusiTempVO);
            }
            fi.setData(rellist);
            return fi;
        }
        else
        {
            return fi;
        }
    }

    /**
     * 新建参数
     * @return 成功标识
     * @throws com.rentedex.ctp.common.exceptions.BusinessException
     */
    public HashMap addBusiBind() throws BusinessException{
        // The next sort number is one past the current account's highest, e.g. a highest of 5
        // gives sortId 6.
        Integer maxBusiBNum= ncMultiBDDao.getMaxBusiBId(AppContext.currentAccountId());
        HashMap m =new HashMap();
        m.put("sortId", maxBusiBNum+1);
        return m;
    }

    /**
     * 保存或更新参数
     * @param post 参数列表
     * @return 成功标识
     * @throws BusinessException
     */
    public String createBusiBind(Map post) throws  BusinessException {
        User user =  AppContext.getCurrentUser();
        NCBusinessTemplateBind newBB = new NCBusinessTemplateBind();
        // All bindings are loaded before the posted map is applied, and they serve only the
        // duplicate-template checks below.
        List<NCBusinessTemplateBind> listset =getNCBindingList(null);
        ParamUtil.mapToBean(post, newBB, false);
        String msg = null;
        // Required fields are checked in this order, and the first missing one decides the
        // returned code: nciderror, then tempnameerror, then busistaterror.
        if(newBB.getNcMultiJcId()!= null && !"".equals(newBB.getNcMultiJcId())){

        }else{
            msg ="nciderror";
            return  msg;
        }
        if(newBB.getTemplete_id()!= null && !"".equals(newBB.getTemplete_id())){

        }else{
            msg ="tempnameerror";
            return msg;
        }
        if(newBB.getExtAttr1() !=null &&!"".equals(newBB.getExtAttr1().toString())){

        }else{
            msg ="busistaterror";
            return msg;
        }
        // A null id means a new binding. It gets a generated id, creation and modification dates,
        // and the current user as member before the duplicate check.
        if(newBB.getId() == null){
            newBB.setIdIfNew();
            newBB.setCreateDate(new Date());
            newBB.setMemberId(user.getId());
            newBB.setModifyDate(new Date());
            //校验不能重复选择一个流程
            for (NCBusinessTemplateBind ncbusitemp:listset){
                // Any existing binding on the same template blocks the insert and returns
                // tempiderror instead of an id.
                if (newBB.getTemplete_id() !=null && newBB.getTemplete_id().equals(ncbusitemp.getTemplete_id())){
                    msg="tempiderror";
                    return msg;
                }
            }
            this.ncMultiBDDao.addBusiBind(newBB);
            // Success returns the id as a string, so callers tell success from the error codes by
            // value.
            return newBB.getId().toString();
        }else{
            newBB.setModifyDate(new Date());
            //校验不能重复选择一个流程
            for (NCBusinessTemplateBind ncbusitemp:listset){
                // On update the binding's own row is skipped by id. For example, binding 10 may
                // keep template 7, while binding 11 asking for template 7 gets tempiderror because
                // binding 10 holds it.
                if (newBB.getTemplete_id() !=null && !newBB.getId().equals(ncbusitemp.getId()) && newBB.getTemplete_id().equals(ncbusitemp.getTemplete_id())){
                    msg="tempiderror";
                    return msg;
                }
            }
            this.ncMultiBDDao.updateBusiBind(newBB);
            return newBB.getId().toString();
        }
    }

    /**
     * 删除参数
     * @param post 参数列表
     * @return 成功标识
     * @throws BusinessException
     */
    public String deleteBusiBind(List<Map<String, Object>> post) throws BusinessException{
        List<NCBusinessTemplateBind> bblist = new ArrayList();
        // Each posted map becomes a binding bean, and the DAO's message string is returned
        // unchanged.
        bblist = ParamUtil.mapsToBeans(post, NCBusinessTemplateBind.class, false);

        String mes = ncMultiBDDao.deleteBusiBind(bblist);
        return mes;
    }

    /**
     * 获取参数列表
     * @param post
     * @return 参数列表
     * @throws com.rentedex.ctp.common.exceptions.BusinessException
     */
    public List getNCBindingList(String post) throws BusinessException{
        // Loads every binding with no filter and sorts the list in place by the binding type's
        // natural order.
        List<NCBusinessTemplateBind> list = ncMultiBDDao.findAllNCBusiBind(null);
        Collections.sort(list);
        return list;
    }

    /**
     * 获取参数列表 数据库分页
     * @param fi
     * @param post
     * @return
     * @throws com.rentedex.ctp.common.exceptions.BusinessException
     */
    public List getNCBindingList(FlipInfo fi, String post) throws BusinessException{
        List<NCBusinessTemplateBind> list = ncMultiBDDao.findNCBusiBindPage(fi ,null);
        Collections.sort(list);
        return list;
    }

    /**
     * 根据ID获取参数列表
     * @param ID
     * @return
     * @throws BusinessException
     */
    public List getNCBindingByID(String ID)throws BusinessException{

        return null;
    }

    /**
     * 根据流程ID获取参数
     * @param tempId 流程ID
     * @return 参数
     * @throws BusinessException
     */
    public NCBusinessTemplateBind getNCBindingByTempID(long tempId) throws BusinessException{

        NCBusinessTemplateBind ncBusinessTemplateBind = this.ncMultiBDDao.getNCBindingByTempID(tempId);
        return ncBusinessTemplateBind;
    }

    /**
     * 取所有流程
     * @param fi
     * @param params
     * @return 流程列表
     * @throws BusinessException
     */
    public FlipInfo getBillTempList(FlipInfo fi, Map params) throws BusinessException{
        Map<String, Object> param = new HashMap<String, Object>();
        String sql = null;
        {
            // Lists normal, undeleted system templates whose content points to a form definition,
            // joined to the owning unit for its name. The column order here fixes the array
            // indexes read below.
            sql = " select t.id, t.templeteNumber, t.subject, x.id, x.name,t.orgAccountId,u.name,t.colSubject from CtpTemplate t,CtpContentAll a,FormDefinition x ,OrgUnit u" +
                    " where t.body=a.id AND x.id=a.contentTemplateId and u.id=t.orgAccountId " +
                    " and t.state =:state and t.delete=:delete and t.system=:system";
            param.put("state", TemplateEnum.State.normal.ordinal());
            param.put("delete", Boolean.FALSE);
            param.put("system", Boolean.TRUE);
        }

        // A non-empty params map must carry a condition key. templateName filters on subject and
        // templateCode on template number, each as a contains match; e.g. templateCode with value
        // AB adds t.templeteNumber like %AB%. Any other condition adds no filter.
        if (params.size() != 0){
            if (params.get("condition").equals("templateName")){
                sql += " and t.subject like :keyword";
                param.put("keyword", "%" + params.get("value").toString() + "%");
            }
            if (params.get("condition").equals("templateCode")){
                sql += " and t.templeteNumber like :keyword";
                param.put("keyword", "%" + params.get("value").toString() + "%");
            }
        }

       List<Object[]> list = DBAgent.find(sql, param, fi);

        List<TemplateFormVoForNC> rellist = new ArrayList<TemplateFormVoForNC>();
        if(list != null && list.size() > 0){
            for(int i =0; i < list.size(); i++){
                TemplateFormVoForNC templateVO = new TemplateFormVoForNC();
                Object[] arr = list.get(i);
                // Columns map by position: 0 template id, 1 number, 2 subject, 3 form id, 4 form
                // name, 5 account id, 6 account name, 7 collaboration subject. Only column 1 turns
                // null into an empty string; the others would read "null".
                templateVO.setTemplateId(String.valueOf(arr[0]));
                templateVO.setTemplateCode(arr[1] != null ? String.valueOf(arr[1]) : "");
                templateVO.setTemplateName(String.valueOf(arr[2]));
                templateVO.setFormId(String.valueOf(arr[3]));
                templateVO.setFormName(String.valueOf(arr[4]));
                templateVO.setAccountId(String.valueOf(arr[5]));
                templateVO.setAccountName(String.valueOf(arr[6]));
                //判断模板标题是否为空
                if(arr[7]!=null && !"".equals(arr[7].toString()) && !"null".equals(arr[7].toString())){
                    templateVO.setTemplateTitle(String.valueOf(arr[7]));
                }
                rellist.add(templateVO);
            }
        }
        // Unlike showBusiBindList, data is always set here, to an empty list when no row matches.
        fi.setData(rellist);
        return fi;
    }

    /**
     * 根据模板编号获取模板参数
     * @param number 模板编号
     * @throws BusinessException
     */
    @Override
    public NCBusinessTemplateBind getNCBindingBytempleteNumber(String number) throws BusinessException {

        Map m = new HashMap();
        m.put("param", number);
        //根据模板编号查询模板
        String hql = "from CtpTemplate as c where c.templeteNumber=:param and c.delete = false";
        // Only undeleted templates count. With none for the number a BusinessException is raised,
        // and with several the first one returned is used.
        List<CtpTemplate> list = DBAgent.find(hql, m);
        if (list.isEmpty()) {
            throw new BusinessException("不存在模板编号为" + number + "+的模板");
        }

        //查询模板是否绑定到NC集成参数
        CtpTemplate ctpTemplate = list.get(0);
        String hql1 = "from NCBusinessTemplateBind tb where tb.templete_id=:templete_id and tb.enable=:enable";
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("templete_id",ctpTemplate.getId());
        params.put("enable", true);
        // Only enabled bindings for that template are considered. The first one is returned, or
        // null when the template is not bound.
        List<NCBusinessTemplateBind> list1 = DBAgent.find(hql1,params);
        if(CollectionUtils.isNotEmpty(list1)) {
            return list1.get(0);
        } else {
            return null;
        }
    }

}
