// Stand-in for the host platform's service of documents' bodies: a body is a row of table CtpContentAll.
package com.rentedex.ctp.common.content.mainbody;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.util.DBAgent;

public class MainbodyManager {

    public void saveOrUpdateContentAll(CtpContentAll content) throws BusinessException {
        DBAgent.saveOrUpdate(content);
    }

    /** The bodies of the data (contentDataId, such as a form's record) in the module, by sort. */
    @SuppressWarnings("unchecked")
    public java.util.List<CtpContentAll> getContentListByContentDataIdAndModuleType(int moduleType, Long contentDataId) {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("moduleType", moduleType);
        params.put("contentDataId", contentDataId);
        return DBAgent.find("from CtpContentAll where moduleType = :moduleType and contentDataId = :contentDataId order by sort", params);
    }

    /** The bodies of the module's item, by sort. */
    @SuppressWarnings("unchecked")
    public java.util.List<CtpContentAll> getContentListByModuleIdAndModuleType(com.rentedex.ctp.common.ModuleType moduleType, Long moduleId) {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("moduleType", moduleType.getKey());
        params.put("moduleId", moduleId);
        return DBAgent.find("from CtpContentAll where moduleType = :moduleType and moduleId = :moduleId order by sort", params);
    }

    /** The bodies of the item of this id, whatever its module, by sort. */
    @SuppressWarnings("unchecked")
    public java.util.List<CtpContentAll> getContentListByModuleId(Long moduleId) {
        java.util.Map<String, Object> params = new java.util.HashMap<String, Object>();
        params.put("moduleId", moduleId);
        return DBAgent.find("from CtpContentAll where moduleId = :moduleId order by sort", params);
    }

    /** The bodies of the module's item as the form right rightId sees them: the form engine that would cut a form's
     *  body to the right's view is not here, so every body is given. */
    public java.util.List<CtpContentAll> getContentList(com.rentedex.ctp.common.ModuleType moduleType, Long moduleId, String rightId) {
        return getContentListByModuleIdAndModuleType(moduleType, moduleId);
    }

    /** The item's bodies converted to another format (office documents to a fixed layout): the host's converter is not
     *  here (OfficeTransManager allows no conversion), so there are none. */
    public java.util.List<CtpContentAll> getContentOfTransByModuleId(Long moduleId) {
        return new java.util.ArrayList<CtpContentAll>();
    }

    /** The first body of the item that is not a form, null if there is none. */
    public CtpContentAll getContentNotFormByModuleId(Long moduleId) {
        for (CtpContentAll content : getContentListByModuleId(moduleId)) {
            if (content.getContentType() == null || content.getContentType() != MainbodyType.FORM.getKey()) {
                return content;
            }
        }
        return null;
    }

    /** The bodies of the module's item for a page, with the page's view state (1 new, 2 view, 3 edit...) and form right. */
    public java.util.List<CtpContentAllBean> transContentViewResponse(com.rentedex.ctp.common.ModuleType moduleType, Long moduleId,
            Integer viewState, String rightId, int indexOf, long contentId) {
        java.util.List<CtpContentAllBean> beans = new java.util.ArrayList<CtpContentAllBean>();
        for (CtpContentAll content : getContentList(moduleType, moduleId, rightId)) {
            if (contentId == -1L || Long.valueOf(contentId).equals(content.getId())) {
                CtpContentAllBean bean = new CtpContentAllBean(content);
                bean.setViewState(viewState);
                bean.setRightId(rightId);
                if (content.getContent() == null && content.getContentType() != null && content.getContentType() == MainbodyType.FORM.getKey()) {
                    bean.setContentHtml(formHtml(content.getContentTemplateId()));
                }
                beans.add(bean);
            }
        }
        return beans;
    }

    /** A form body's page: the form engine's designed views are not here, so the form's fields, each by the name it is
     *  shown by, with an input of its field name; "" for a form that is not known. */
    private static String formHtml(Long formId) {
        com.rentedex.ctp.form.bean.FormBean form = formId == null ? null
                : ((com.rentedex.ctp.form.api.FormApi4Cap3) com.rentedex.ctp.common.AppContext.getBean("formApi4Cap3")).getForm(formId);
        StringBuilder html = new StringBuilder();
        if (form != null) {
            html.append("<table>");
            for (com.rentedex.ctp.form.bean.FormFieldBean field : form.getAllFieldBeans()) {
                html.append("<tr><td>").append(field.getDisplay()).append("</td><td><input name=\"").append(field.getName()).append("\"/></td></tr>");
            }
            html.append("</table>");
        }
        return html.toString();
    }

    /** Deletes the bodies of the module's item. */
    public void deleteContentAllByModuleId(com.rentedex.ctp.common.ModuleType moduleType, Long moduleId) throws BusinessException {
        for (CtpContentAll content : getContentListByModuleIdAndModuleType(moduleType, moduleId)) {
            DBAgent.delete(content);
        }
    }

    /**
     * Saves the body of the page (a new record where the bean has no id yet, which it then gets): the module's template
     * where the bean's extras name one ("moduleTemplateId"), the HTML type and first place where it names none.
     */
    public void transContentSaveOrUpdate(CtpContentAllBean bean) throws BusinessException {
        bean.setIdIfNew();
        if (bean.getExtraMap().get("moduleTemplateId") instanceof Long) {
            bean.setModuleTemplateId((Long) bean.getExtraMap().get("moduleTemplateId"));
        }
        if (bean.getContentType() == null) {
            bean.setContentType(MainbodyType.HTML.getKey());
        }
        if (bean.getSort() == null) {
            bean.setSort(0);
        }
        if (bean.getCreateDate() == null) {
            bean.setCreateId(com.rentedex.ctp.common.AppContext.currentUserId());
            bean.setCreateDate(new java.util.Date());
        }
        bean.setModifyId(com.rentedex.ctp.common.AppContext.currentUserId());
        bean.setModifyDate(new java.util.Date());
        CtpContentAll content = new CtpContentAll();
        org.springframework.beans.BeanUtils.copyProperties(bean, content);
        DBAgent.update(content);
    }

    public void deleteById(Long id) throws BusinessException {
        CtpContentAll content = DBAgent.get(CtpContentAll.class, id);
        if (content != null) {
            DBAgent.delete(content);
        }
    }
}
