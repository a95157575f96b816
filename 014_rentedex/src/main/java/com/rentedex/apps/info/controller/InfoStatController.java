/*
 * Spring MVC controller for information-reporting statistics. The entry actions check the current
 * user's "F18_infoStat" resource code and return no view when it fails. The list actions fill the
 * shared "apps/info/stat/infoListCategory" page from InfoStatManager with categories, magazine
 * issues or scores. listInfoSearchStat and listInfoExcel both take their data from getStatMap: the
 * first renders it as a page, the second turns each map entry into a spreadsheet row written to
 * the response. Saved statistics are shown only when MagazinePublishManager grants view rights.
 */
package com.rentedex.apps.info.controller;

import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoStatManager;
import com.rentedex.apps.info.manager.MagazinePublishManager;
import com.rentedex.apps.info.po.InfoStat;
import com.rentedex.apps.info.vo.InfoStatVO;
import com.rentedex.apps.info.vo.MagazinePublishDisplayVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class InfoStatController extends BaseController {

    /**
     * Set through the setter by the container; each action assumes it is present.
     */
    private InfoStatManager infoStatManager;
    private FileToExcelManager fileToExcelManager;
    private MagazinePublishManager magazinePublishManager;

    /**
     * 信息分类统计时显示信息分类
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoCategoryView(HttpServletRequest request, HttpServletResponse response) throws Exception {

        //权限判断（信息统计）
        User currentUser = AppContext.getCurrentUser();
        // A null ModelAndView means no page is rendered for a user without the statistics right.
        if (!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_infoStat")) {
            return null;
        }
        ModelAndView mv = new ModelAndView("apps/info/stat/infoListCategory");
        List<InfoStatVO> listCategory = infoStatManager.listCategory();
        mv.addObject("listCategory", listCategory);
        return mv;
    }

    /**
     * 信息期刊统计时显示信息杂志期数
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoMagazineView(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Issue list for the category-picker page; isGroup defaults to the string "false" when the
        // parameter is missing or blank.
        ModelAndView mv = new ModelAndView("apps/info/stat/infoListCategory");
        Map<String, String> params = new HashMap<String, String>();
        String isGroup = request.getParameter("isGroup");
        if (Strings.isNotBlank(isGroup)) {
            params.put("isGroup", isGroup);
        } else {
            params.put("isGroup", "false");
        }
        List<InfoStatVO> listCategory = infoStatManager.listInfoMagazine(params);
        mv.addObject("listCategory", listCategory);
        return mv;
    }

    /**
     * 显示信息积分统计
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoScoreView(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Score list rendered with the same picker template as categories and magazines.
        ModelAndView mv = new ModelAndView("apps/info/stat/infoListCategory");
        List<InfoStatVO> listCategory = infoStatManager.listInfoScore();
        mv.addObject("listCategory", listCategory);
        return mv;
    }

    public void setInfoStatManager(InfoStatManager infoStatManager) {
        this.infoStatManager = infoStatManager;
    }

    /**
     * 信息统计
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoStat(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //权限判断（信息统计）
        User currentUser = AppContext.getCurrentUser();
        // Same "F18_infoStat" check as listInfoCategoryView; the page is not built without it.
        if (!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_infoStat")) {
            return null;
        }
        ModelAndView mav = new ModelAndView("apps/info/stat/info_stat");
        User user = AppContext.getCurrentUser();
        String orgName = user.getLoginAccountName();
        // Product ids 2 and 4 take the group branch; the id is read twice and compared as text.
        Boolean isGroup = ("4".equals(String.valueOf(SystemProperties.getInstance().getIntegerProperty("system.ProductId")))
                || "2".equals(String.valueOf(SystemProperties.getInstance().getIntegerProperty("system.ProductId"))));
        if (isGroup) {
            OrgManagerDirect orgManager = (OrgManagerDirect) AppContext.getBean("orgManagerDirect");
            // Only the first superior account is used, so the list must not be empty here.
            List<V3xOrgAccount> account = orgManager.getSuperiorAccountsByAccountId(user.getAccountId());
            orgName = account.get(0).getName();
            // The group account's display name is shown as "组织" instead of "集团".
            if (orgName.equals("集团")) {
                orgName = "组织";
            }
        }
        mav.addObject("orgName", orgName);
        // listType comes from the client and is passed through Functions.toHTML before it reaches
        // the model.
        String listType = Functions.toHTML(request.getParameter("listType"));
        mav.addObject("listType", listType);
        return mav;
    }

    /**
     * 统计结果view
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoSearchStat(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/info/stat/infoStatResult");
        String listType = request.getParameter("listType");
        // getStatMap is called first, so the "categLength" request attribute can be read as an
        // Integer; it must be non-zero for the modulo below.
        Map<Object, List<Object>> map = infoStatManager.getStatMap(request, mav);
        int mapSize = (Integer) request.getAttribute("categLength");
        int count = 0;
        // count is the number of indexes divisible by mapSize, i.e. ceil(map.size / categLength):
        // 10 entries with categLength 4 gives i = 0, 4, 8, so count 3 and "mapSize" 1 in the
        // model.
        if (map.size() > 0) {
            for (int i = 0; i < map.size(); i++) {
                if (i % mapSize == 0) {
                    count++;
                }
            }
        }
        mav.addObject("results", map);
        mav.addObject("mapSize", (count - 2));
        mav.addObject("listType", listType);
        magazinePublishManager.getMagazinePublishDisplayVO(MagazinePublishDisplayVO.MAGAZINE_PUBLISH_OPENTYPE_FROMSTAT);
        return mav;
    }

    /**
     * 信息管理导出EXCEL
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listInfoExcel(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //权限判断（信息统计）
        User currentUser = AppContext.getCurrentUser();
        if (!InfoRoleHelper.checkByInfoResourceCode(currentUser, "F18_infoStat")) {
            return null;
        }
        ModelAndView mav = new ModelAndView();
        // The empty ModelAndView only satisfies getStatMap's signature; the spreadsheet is
        // streamed and null is returned.
        Map<Object, List<Object>> results = infoStatManager.getStatMap(request, mav);
        StringBuffer bufferContent = new StringBuffer();
        StringBuffer bufferContentName = new StringBuffer();
        // Column keys and header names grow in step: 3 fixed, one per selected id, then the
        // trailing fields.
        bufferContent.append("1,2,3");
        bufferContentName.append("报送数(条),采用数(条),采用率(%)");
        String infoCategory = request.getParameter("infoCategoryIds");
        String infoMagazine = request.getParameter("infoMagazineIds");
        String infoScore = request.getParameter("infoScoreIds");
        if (Strings.isNotBlank(infoCategory)) {
            // Each entry is "id|name"; the id gets a "|category" suffix in the keys and the name
            // gets "(条)" in the headers.
            String[] categorys = infoCategory.split(",");
            for (int ii = 0; ii < categorys.length; ii++) {
                String[] c = categorys[ii].split("[|]");
                bufferContent.append("," + c[0] + "|category");
                bufferContentName.append("," + c[1] + "(条)");
            }
        }
        if (Strings.isNotBlank(infoMagazine)) {
            String[] magazines = infoMagazine.split(",");
            for (int ii = 0; ii < magazines.length; ii++) {
                String[] m = magazines[ii].split("[|]");
                bufferContent.append("," + m[0] + "|magazine");
                bufferContentName.append("," + m[1] + "(条)");
            }
        }
        if (Strings.isNotBlank(infoScore)) {
            String[] scores = infoScore.split(",");
            for (int ii = 0; ii < scores.length; ii++) {
                String[] s = scores[ii].split("[|]");
                bufferContent.append("," + s[0] + "|score");
                bufferContentName.append("," + s[1] + "(条)");
            }
        }
        // Four trailing headers but three trailing keys; the header "信息ID" has no key and is
        // dropped below because loops stop at length - 1.
        bufferContentName.append(",系统积分(分),手动评分(分),总分数(分),信息ID");
        bufferContent.append(",5,4,6");
        String[] statContent = bufferContent.toString().split(",");
        String[] strContentName = bufferContentName.toString().split(",");
        Iterator it = results.keySet().iterator();
        DataRow[] datarow = new DataRow[results.size() + 1];
        DataRecord dataRecord = new DataRecord();
        int i = 0, j = 0;
        // Organization names are matched to map entries by iteration order, so this array needs at
        // least results.size() elements.
        String[] organizations = (String[]) request.getAttribute("organizations");
        while (it.hasNext()) {
            Object key = it.next();
            List<Object> list = results.get(key);
            DataRow row = new DataRow();
            if (i < results.size()) {
                row.addDataCell(organizations[j], 1);
                j++;
            }
            // With one category "12|X" there are 8 header names, so each row gets 7 values after
            // its organization name.
            for (int k = 0; k < strContentName.length - 1; k++) {
                row.addDataCell(String.valueOf(list.get(k)), 1);
            }
            datarow[i++] = row;
        }
        dataRecord.addDataRow(datarow);
        // For that example statContent has 7 keys, so this array has 9 slots; slot 0 is the range
        // label and slots 1–7 hold the headers.
        String[] columnName = new String[statContent.length + 2];
        columnName[0] = ResourceUtil.getString("infosend.label.stat.range");
        for (int ii = 0; ii < (strContentName.length - 1); ii++) {
            columnName[ii + 1] = strContentName[ii];
        }
        dataRecord.setColumnName(columnName);
        String stat_title = "信息报送统计结果";
        dataRecord.setTitle(stat_title);
        dataRecord.setSheetName(stat_title);
        // Writes the workbook directly to the response; the action returns null so no page is
        // rendered after it.
        this.fileToExcelManager.save(response, stat_title, new DataRecord[]{dataRecord});
        return null;
    }

    /**
     * 保存统计内容view
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView showInfoStatView(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // listType defaults to "showInfoStatView" and only "oldStatView" selects the detail
        // template.
        String listType = request.getParameter("listType") == null ? "showInfoStatView" : request.getParameter("listType");
        String id = request.getParameter("statId");
        User user = AppContext.getCurrentUser();
        ModelAndView mav = null;
        InfoStat infoStat = null;
        // statId is required; a missing or non-numeric value makes Long.valueOf throw before any
        // rights check.
        Long idLongValue = Long.valueOf(id);
        boolean hasRight = false;

        try {
            // Right is granted only when the first returned element is the string "true"; a
            // BusinessException is caught and leaves hasRight false.
            String[] rigthCheck = magazinePublishManager.hasViewRightToPublishData(idLongValue, user, true);
            if (("true".equals(rigthCheck[0]))) {
                hasRight = true;
            }
        } catch (BusinessException e) {
        }
        if (hasRight) {
            // Without right infoStat stays null: the old view then gets null as "statName" and the
            // new view gets an empty string.
            infoStat = infoStatManager.getStatObjec(idLongValue);
        }
        if ("oldStatView".equals(listType)) {
            mav = new ModelAndView("apps/info/view/info_check_detail");
            mav.addObject("statName", infoStat);
        } else {
            mav = new ModelAndView("apps/info/view/showInfoStatview");
            String infoStatView = infoStat == null ? "" : infoStat.getStatResurlt();
            mav.addObject("infoStatView", infoStatView);
        }
        return mav;
    }

    public FileToExcelManager getFileToExcelManager() {
        return fileToExcelManager;
    }

    public void setFileToExcelManager(FileToExcelManager fileToExcelManager) {
        this.fileToExcelManager = fileToExcelManager;
    }

    public void setMagazinePublishManager(
            MagazinePublishManager magazinePublishManager) {
        this.magazinePublishManager = magazinePublishManager;
    }
}
