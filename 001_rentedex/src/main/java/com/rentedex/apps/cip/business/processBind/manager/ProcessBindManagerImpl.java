/*
 * Turns a JSON list of node bindings from the request into display rows on a FlipInfo page.
 * showNodeBindList parses the "node_bind" parameter into AllNodeBindVO beans. For each bean it
 * resolves labels through the injected CIPWorkFlowManager and RegisterDao, replaces raw codes with
 * display text, and turns the bean back into a map. Both collaborators are set through setters,
 * and they must be set before showNodeBindList runs.
 */
package com.rentedex.apps.cip.business.processBind.manager;

import com.rentedex.apps.cip.business.module.CIPWorkFlowManager;
import com.rentedex.apps.cip.business.processBind.po.AllNodeBindVO;
import com.rentedex.apps.cip.dao.RegisterDao;
import com.rentedex.apps.cip.enums.CipYesNoEnum;
import com.rentedex.apps.cip.enums.EventHandlerEnum;
import com.rentedex.apps.cip.enums.NodeEventTypeEnum;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessBindManagerImpl implements ProcessBindManager {

    protected RegisterDao registerDao;
    protected CIPWorkFlowManager cipWorkFlowManager;

    public void setRegisterDao(RegisterDao registerDao) {
        this.registerDao = registerDao;
    }

    public void setCipWorkFlowManager(CIPWorkFlowManager cipWorkFlowManager) {
        this.cipWorkFlowManager = cipWorkFlowManager;
    }

    @Override
    @AjaxAccess
    public FlipInfo showNodeBindList(FlipInfo fi, Map<String, String> params) throws Exception {
        List<HashMap<String, Object>> rellist = new ArrayList<HashMap<String, Object>>();
        // Without a "node_bind" key, or with an empty value, fi is returned untouched and its data
        // is not replaced.
        if (params.containsKey("node_bind")) {
            String json = params.get("node_bind").toString();
            if (json.length() > 0) {
                List<Map<String, Object>> jlist = (List) JSONUtil.parseJSONString(json);
                List<AllNodeBindVO> list = ParamUtil.mapsToBeans(jlist, AllNodeBindVO.class, false);
                if (list != null && list.size() > 0) {
                    // The label map is fetched once per call and reused for every bean, not
                    // fetched per row.
                    Map<String, String> extIdLabelMap = cipWorkFlowManager.getExtendedClass();
                    for (AllNodeBindVO vo : list) {
                        // This check must run before the type is turned into text further down,
                        // because it compares against the raw code "0".
                        if ("0".equals(vo.getWorkflowEventType()) && extIdLabelMap != null) {
                            if (extIdLabelMap.containsKey(vo.getEventCase())) {
                                vo.setEventName(extIdLabelMap.get(vo.getEventCase()));
                            }
                        }
                        // The match key is built from the raw codes before they are overwritten
                        // with display text. For example, event "a", type "0" and case "x" give
                        // "a0x", and a null part shows up as the text "null".
                        String equalStr = vo.getProcessEvent() + vo.getWorkflowEventType() + vo.getEventCase();
                        String registerId = vo.getCipBusiness();
                        if (Strings.isNotBlank(registerId)) {
                            // On input, cipBusiness holds a numeric register id, and it is
                            // replaced by the register's app name. A non-numeric id makes
                            // Long.valueOf throw, and the exception leaves the method.
                            RegisterPO reg = registerDao.findRegister(Long.valueOf(registerId));
                            vo.setCipBusiness(reg.getAppName());
                        }
                        vo.setProcessEvent(NodeEventTypeEnum.getText(vo.getProcessEvent()));
                        // Integer.parseInt throws on a non-numeric or null type, so each bean must
                        // carry a numeric type code.
                        vo.setWorkflowEventType(EventHandlerEnum.getText(Integer.parseInt(vo.getWorkflowEventType())));
                        vo.setEqualStr(equalStr);
                        // A missing doOnce defaults to 1 before it is turned into its yes/no text.
                        if (vo.getDoOnce() == null) vo.setDoOnce(1);
                        vo.setDoOnceStr(CipYesNoEnum.getText(vo.getDoOnce()));
                        HashMap m = new HashMap();
                        ParamUtil.beanToMap(vo, m, true);
                        rellist.add(m);
                    }
                }
                // A valid but empty JSON list still sets the data, as an empty list.
                fi.setData(rellist);
            }
        }
        return fi;
    }

}
