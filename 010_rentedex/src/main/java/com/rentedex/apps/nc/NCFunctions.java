/*
 * Renders organisation records as HTML option elements that form an indented tree inside a JSP
 * page. Records whose parent id is null or not in accountString become roots. All others are
 * grouped by parent id into a map. Each root is then printed depth first with its descendants, one
 * indent step deeper per level, and the option whose key equals selectNode is marked selected.
 * Output goes straight to the page's JspWriter, so the methods return no markup.
 */
package com.rentedex.apps.nc;

import com.rentedex.apps.ntp.base.ERPOrgCorp;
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

public class NCFunctions {
  private static final Log log = LogFactory.getLog(NCFunctions.class);

  /**
   * Always returns null, and the options are written to the page as a side effect. A null or empty
   * list, or a null accountString, prints nothing; an IOException from the writer is logged and
   * swallowed.
   */
  public static String accountNcTree(List<ERPOrgCorp> accountList, String currentNode, List<String> accountString, String selectNode, int level,
      PageContext pageContext) {
    if (accountList != null && !accountList.isEmpty()) {
      if (accountString == null) {
        return null;
      }
      try {
        accountNcTree(accountList, accountString, selectNode, level, pageContext);
      } catch (IOException e) {
        log.error("", e);
      }
      return null;
    }
    return null;
  }

  public static void accountNcTree(List<ERPOrgCorp> accountList, List<String> accountString, String selectNode, int level, PageContext pageContext)
      throws IOException {
    List<ERPOrgCorp> _ncOrgCorpList = null;
    Map<String, List<ERPOrgCorp>> childsMap = new HashMap<String, List<ERPOrgCorp>>();
    List<ERPOrgCorp> rootNcOrgcorpList = new ArrayList<ERPOrgCorp>();
    for (ERPOrgCorp ncOrgCorp : accountList) {
      String parentId = ncOrgCorp.getFathercorp();
      // A record whose parent is missing from accountString is promoted to a root, so it still
      // appears. Children are later looked up by getPkCorp, so accountString must hold those same
      // keys for nesting to happen.
      if (parentId == null || !accountString.contains(parentId)) {
        rootNcOrgcorpList.add(ncOrgCorp);
      } else {
        if (childsMap.containsKey(parentId)) {
          _ncOrgCorpList = childsMap.get(parentId);
          _ncOrgCorpList.add(ncOrgCorp);
        } else {
          _ncOrgCorpList = new ArrayList<ERPOrgCorp>();
          _ncOrgCorpList.add(ncOrgCorp);
          childsMap.put(parentId, _ncOrgCorpList);
        }
      }
    }
    // Roots print in list order, and each root's children print in the order they were met in
    // accountList.
    for (ERPOrgCorp rootNcOrgcorp : rootNcOrgcorpList) {
      printOutHtml(rootNcOrgcorp, childsMap, selectNode, level, pageContext);
    }
  }

  public static void printOutHtml(ERPOrgCorp account, Map<String, List<ERPOrgCorp>> childsMap, String selectNode, int level, PageContext pageContext)
      throws IOException {
    if (childsMap == null || account == null)
      return;
    JspWriter out = pageContext.getOut();
    StringBuilder treeHTML = new StringBuilder();
    // selectNode must be non-null, since equals is called on it.
    String selectStr = (selectNode.equals(account.getPkCorp())) ? "selected" : "";
    treeHTML.append("<option value='" + account.getPkCorp() + "' " + selectStr + " title='" + Strings.toHTML(account.getUnitcode() + " " + account.getUnitname()) + "'>");
    // Level 0 gets no prefix. Level 2, for example, gets four &nbsp; and then the branch glyph.
    if (level != 0) {
      for (int i = 0; i < level; i++) {
        treeHTML.append("&nbsp;&nbsp;");
      }
      treeHTML.append("\u251c");
    }
    treeHTML.append(Strings.toHTML(account.getUnitcode() + " " + account.getUnitname()) + "</option>\n");
    out.println(treeHTML.toString());
    // Children are found by this record's own key, and each recursive call passes level + 1 to
    // deepen the indent.
    List<ERPOrgCorp> _ncOrgCorpList = childsMap.get(account.getPkCorp());
    if (_ncOrgCorpList != null) {
      for (ERPOrgCorp ncOrgCorp : _ncOrgCorpList) {
        printOutHtml(ncOrgCorp, childsMap, selectNode, level + 1, pageContext);
      }
    }
  }
}
