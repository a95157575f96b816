/*
 * Writes organization records to a JSP page as HTML option elements forming an indented tree.
 * accountVoucherTree checks its inputs and calls accountNcTree, which groups records under their
 * parent id and collects the top-level ones. printOutHtml then walks depth-first from each
 * top-level record, printing one option per record and recursing into its children one level
 * deeper. Every path of accountVoucherTree returns null, so its output reaches the page only
 * through the writer.
 */
package com.rentedex.apps.voucher;

import com.rentedex.apps.voucher.vo.ERPOrgCorp;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VoucherFunctions {
	private static final Log log = LogFactory.getLog(VoucherFunctions.class);
    public static String accountVoucherTree(List<ERPOrgCorp> accountList, String currentNode, List<String> accountString, String selectNode, int level, 
            PageContext pageContext){
        // Null or empty lists print nothing; currentNode is not used.
        if (accountList != null && !accountList.isEmpty()) {
            if (accountString == null) {
                return null;
            }
            try{
                accountNcTree(accountList,accountString,selectNode,level,pageContext);
            }catch(IOException e){
            	// A write failure is logged and swallowed, so the caller still gets null and the
            	// page may hold a partial list.
            	log.error("", e);
            }
            return null;
        } else {
            return null;
        }
    }        
    public static void accountNcTree(List<ERPOrgCorp> accountList, List<String> accountString, String selectNode, int level, PageContext pageContext) throws IOException {
        List<ERPOrgCorp> _ncOrgCorpList = null;
        Map<String,List<ERPOrgCorp>> childsMap = new HashMap<String,List<ERPOrgCorp>>();
        List<ERPOrgCorp> rootNcOrgcorpList = new ArrayList<ERPOrgCorp>();
        for (ERPOrgCorp ncOrgCorp : accountList) {
            String parentId = ncOrgCorp.getFathercorp();
            // A record counts as a child only when its parent id appears in accountString;
            // otherwise it is printed as a top-level entry even if its parent is in the list.
            if (parentId != null && accountString.contains(parentId)) {
                // Children are appended in the order they occur in accountList, which sets their
                // print order under each parent.
                if (childsMap.containsKey(parentId)) {
                    _ncOrgCorpList = childsMap.get(parentId);
                    _ncOrgCorpList.add(ncOrgCorp);
                } else {
                    _ncOrgCorpList = new ArrayList<ERPOrgCorp>();
                    _ncOrgCorpList.add(ncOrgCorp);
                    childsMap.put(parentId, _ncOrgCorpList);
                }
            } else {
                rootNcOrgcorpList.add(ncOrgCorp);
            }
        }        
        
        for (ERPOrgCorp rootNcOrgcorp : rootNcOrgcorpList) {
            printOutHtml(rootNcOrgcorp,childsMap,selectNode,level,pageContext);
        }
    }    
    public static void printOutHtml(ERPOrgCorp account, Map<String,List<ERPOrgCorp>> childsMap, String selectNode, int level,  PageContext pageContext) throws IOException{
        if(childsMap == null || account == null ){
            return ;
        }
        
        JspWriter out = pageContext.getOut();
        StringBuilder treeHTML = new StringBuilder();   
        // selectNode must not be null, since equals is called on it; a match marks that option
        // selected.
        String selectStr = selectNode.equals(account.getPkCorp())? "selected":"";
        treeHTML.append("<option value='"+account.getPkCorp()+"' "+selectStr+" title='"+Strings.toHTML(account.getUnitcode() + " " +account.getUnitname())+"'>");
        // Indent is two &nbsp; per level, then a branch glyph. For example, level 2 gives four
        // &nbsp; then the glyph; level 0 gets neither.
        if(level != 0){
            for(int i=0;i<level;i++) {
                treeHTML.append("&nbsp;&nbsp;");
            }
            treeHTML.append("\u251C");
        }
                 
        treeHTML.append(Strings.toHTML(account.getUnitcode() + " " +account.getUnitname())+"</option>\n");
        out.println(treeHTML.toString());
        // Children were keyed by their fathercorp, so this lookup by the record's own pkCorp finds
        // its direct children.
        List<ERPOrgCorp> _ncOrgCorpList = childsMap.get(account.getPkCorp());
        if (_ncOrgCorpList != null) {
            for (ERPOrgCorp ncOrgCorp : _ncOrgCorpList) {
                printOutHtml(ncOrgCorp, childsMap, selectNode, level + 1, pageContext);
            }
        } 
    }        	
}
