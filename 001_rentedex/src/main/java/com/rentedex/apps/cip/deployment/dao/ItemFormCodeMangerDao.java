/*
 * Runs three read-only lookups on the template tables, each keyed by a template number. They check
 * for an enabled NC business template binding, read the first matching system template's id,
 * subject, number, form name and workflow, and list the form resources whose name contains
 * "Operation" with the workflow and form name. Each method opens its own JDBCAgent, binds the
 * number as the only parameter and reads rows as column maps. It closes the agent in finally, so
 * no connection state is shared between calls.
 */
package com.rentedex.apps.cip.deployment.dao;

import com.rentedex.ctp.util.JDBCAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ItemFormCodeMangerDao {
    private static final Log LOG = LogFactory.getLog(ItemFormCodeMangerDao.class);

    /**
     * 	判断该自定义模板是否绑定NC业务模板
     */
    public boolean isBindBusinessTemp(String formCode){

        // Matches only templates with IS_DELETE=0 and bindings with IS_ENABLE=1; one row is enough
        // for true.
        String sql = "SELECT nc.ID from NCBUSINESS_TEMPLATE_BIND nc ,CTP_TEMPLATE temp WHERE nc.TEMPLETE_ID=temp.id and temp.TEMPLETE_NUMBER=? and temp.IS_DELETE=0 and nc.IS_ENABLE=1";

        JDBCAgent jdbcAgent = null;
        try {
            List<String> params = new ArrayList<String>();
            params.add(formCode);
            jdbcAgent = new JDBCAgent(true);
            jdbcAgent.execute(sql, params);
            List<Map<String, Object>> list = jdbcAgent.resultSetToList();

            if (list == null || list.size() <= 0)
                return false;
            else
                return true;
        }
        catch (Exception e) {
            LOG.error("数据库读取异常：" + e.getMessage(), e);
            // Unlike the other two lookups, a failure here is rethrown as a RuntimeException
            // instead of becoming an empty answer.
            throw new RuntimeException("数据库读取异常：" + e.getMessage(), e);
        }
        finally {
            if(jdbcAgent!=null)
                jdbcAgent.close();
        }
    }
    /**
     * 由标识code读取模板信息
     */
    public Object[] getTemplateVOByCode(String code){
        // Limited to undeleted system templates in STATE '0'; the join through ctp_content_all
        // ties the template body to its form definition.
        String sql = "SELECT t.id,t.SUBJECT,t.TEMPLETE_NUMBER,f.NAME,t.WORKFLOW_ID,w.WORKFLOW FROM ctp_template t,form_definition f,WF_PROCESS_TEMPLETE w,ctp_content_all a WHERE t.BODY=a.ID AND a.CONTENT_TEMPLATE_ID=f.ID AND t.WORKFLOW_ID=w.id AND t.IS_DELETE='0' AND t.IS_SYSTEM='1' AND t.STATE='0' AND t.TEMPLETE_NUMBER IS NOT NULL AND t.TEMPLETE_NUMBER=?";

        JDBCAgent jdbcAgent = null;

        try {
            List<String> params = new ArrayList<String>();
            params.add(code);
            jdbcAgent = new JDBCAgent(true);
            jdbcAgent.execute(sql, params);
            List<Map<String, Object>> list = jdbcAgent.resultSetToList();

            if (list == null || list.size() <= 0)
                return null;
            // Only the first row is used when several templates share the number. A query failure
            // also yields null, so callers cannot tell it apart from no match.
            Map<String, Object> map = list.get(0);
            Object[] objs = new Object[6];
            objs[0] = map.get("id");
            objs[1] = map.get("subject");
            objs[2] = map.get("TEMPLETE_NUMBER");
            objs[3] = map.get("NAME");
            objs[4] = map.get("WORKFLOW_ID");
            objs[5] = map.get("WORKFLOW");
            return objs;
        }
        catch (Exception e) {
            LOG.info("数据库读取异常：" + e.getMessage(), e);
            return null;
        }
        finally {
            if(jdbcAgent!=null)
                jdbcAgent.close();
        }
    }

    /**
     * 获取表单开发高级
     */
    public List<String[]> getFormDevelopmentHighByCode(String code){
        String sql = "SELECT  r.CONTENT,w.WORKFLOW ,f.NAME FROM ctp_template t, form_definition f, form_resource r, ctp_content_all a, WF_PROCESS_TEMPLETE w WHERE t.BODY = a.ID AND a.CONTENT_TEMPLATE_ID = f.ID AND f.id = r.FORM_ID AND t.IS_DELETE = '0' AND t.IS_SYSTEM = '1' AND t.STATE = '0' AND t.TEMPLETE_NUMBER IS NOT NULL AND r.RESOURCE_NAME like '%Operation%' AND t.WORKFLOW_ID=w.id AND t.TEMPLETE_NUMBER=?";
        Map<String,Object> map = null;
        List<String[]> list  =null;
        JDBCAgent jdbcAgent = null;
        try {
            List<String> params = new ArrayList<String>();
            // The list is created before the query runs, so the method never returns null. No rows
            // give an empty list, and a failure returns whatever was collected so far.
            list = new ArrayList<String[]>();
            params.add(code);
            jdbcAgent = new JDBCAgent(true);
            jdbcAgent.execute(sql, params);
            List<Map<String, Object>> resultList = jdbcAgent.resultSetToList();

            if (resultList != null && resultList.size() > 0) {
                String[] s;
                for(int i=0;i<resultList.size();i++) {
                    map = resultList.get(i);
                    s = new String[3];
                    // Each entry is {operation XML, workflow XML, form name}; ItemFormCodeManger
                    // reads the workflow and form name from the first entry only.
                    s[0] = (String)map.get("content");
                    s[1] = (String)map.get("workflow");
                    s[2] = (String)map.get("name");
                    list.add(s);
                }
            }
            return list;
        }
        catch (Exception e) {
            LOG.info("数据库读取异常：" + e.getMessage(), e);
            return list;
        }
        finally {
            if(jdbcAgent!=null)
                jdbcAgent.close();
        }
    }

}
