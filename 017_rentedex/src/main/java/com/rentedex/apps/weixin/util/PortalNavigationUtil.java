/*
 * Builds the ordered catalogue of navigation entries a portal can offer, in two variants, and
 * turns a menu layout into JSON. getAllPortalNavigation gives each entry a full page path under
 * the servlet context path, and getFeiShuAllPortalNavigation gives the same entries short page
 * keys instead. Each list starts with fixed entries, then adds entries guarded by installed
 * plugins, then three keyword entries, all built through createVo. transNavigationJsonStr takes
 * menus already grouped as pos1 to pos3 and, through transPerPos, emits one top-level button per
 * non-empty position in the button/sub_button shape of the WeChat custom-menu API.
 */
package com.rentedex.apps.weixin.util;

import com.rentedex.apps.weixin.vo.PortalNavigationSettingVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取企业微信portal所有导航栏
 *
 */
public class PortalNavigationUtil {
    /**
     * Returns a new list on each call. Ids are fixed per entry, but sort is the entry's index in
     * this list, so a missing plugin moves every later entry up by one. For example, without
     * taskmanage, entry 14 gets sort 9 instead of 10.
     */
    public static List<PortalNavigationSettingVO> getAllPortalNavigation() {
        List<PortalNavigationSettingVO> voList = new ArrayList<PortalNavigationSettingVO>();
        // 一级导航
        voList.add(createVo(0L, "微协同", "", false, voList.size(), ""));


        // The context path is read on each call and prefixed to the page path, so these urls
        // follow the path the application is deployed under.
        voList.add(createVo(1L, "待办工作", SystemEnvironment.getContextPath() + "/m3/apps/m3/todo/layout/todo-list.html", false, voList.size(), ""));
        voList.add(createVo(2L, "信息门户", SystemEnvironment.getContextPath() + "/m3/apps/v5/portal/html/portalIndex.html", false, voList.size(), ""));
        voList.add(createVo(3L, "全部应用", SystemEnvironment.getContextPath() + "/H5/wechat/html/allApps.html", false, voList.size(), ""));
        voList.add(createVo(4L, "个人中心", SystemEnvironment.getContextPath() + "/H5/wechat/html/userCenter.html", false, voList.size(), ""));
        // A non-blank last argument only sets the entry's show flag (see createVo). The entry is
        // still added, so entries 11 and 12 stay in the list with show false when the
        // collaboration plugin is absent.
        voList.add(createVo(11L, "发起协同", SystemEnvironment.getContextPath() + "/m3/apps/v5/collaboration/html/newCollaboration.html", false, voList.size(), "collaboration"));
        voList.add(createVo(12L, "发起表单", SystemEnvironment.getContextPath() + "/m3/apps/v5/collaboration/html/templateIndex.html", false, voList.size(), "collaboration"));

        //全部应用PC
        voList.add(createVo(1003L, "全部应用PC", "pc", false, voList.size(), ""));
        // The {weixinIp} and {corpId} placeholders are kept literally in this url. Its html path
        // is fixed as "/rentedex", not taken from the context path.
        voList.add(createVo(2003L, "全部应用PC", "{weixinIp}/menuController/redirectUrl?clientType=pc&from=weixin&corpId={corpId}&html=/rentedex/H5/wechat/html/allApps.html", false, voList.size(), ""));
        // Here the plugin check decides whether the entry is added at all. createVo then checks
        // its last argument again to set the show flag.
        if (AppContext.hasPlugin("taskmanage")) {
            voList.add(createVo(13L, "新建任务", SystemEnvironment.getContextPath() + "/m3/apps/v5/taskmanage/html/taskEditor.html", false, voList.size(), "taskmanage"));
        }
        if (AppContext.hasPlugin("meeting")) {
            voList.add(createVo(14L, "新建会议", SystemEnvironment.getContextPath() + "/m3/apps/v5/meeting/html/meetingCreate.html", false, voList.size(), "meeting"));
        }
        // Added without a guard, so entry 21 is always listed; its show flag follows the
        // collaboration plugin.
        voList.add(createVo(21L, "协同", SystemEnvironment.getContextPath() + "/m3/apps/v5/collaboration/html/colAffairs.html", false, voList.size(), "collaboration"));
        if (AppContext.hasPlugin("meeting")) {
            voList.add(createVo(101L, "会议", SystemEnvironment.getContextPath() + "/m3/apps/v5/meeting/html/meeting_list_pending.html", false, voList.size(), "meeting"));
        }
        if (AppContext.hasPlugin("edoc")) {
            voList.add(createVo(102L, "公文", SystemEnvironment.getContextPath() + "/m3/apps/v5/edoc/html/edocList.html", false, voList.size(), "edoc"));
        }
        if (AppContext.hasPlugin("bulletin")) {
            voList.add(createVo(103L, "公告", SystemEnvironment.getContextPath() + "/m3/apps/v5/bulletin/html/bulIndex.html", false, voList.size(), "bulletin"));
        }
        if (AppContext.hasPlugin("news")) {
            voList.add(createVo(104L, "新闻", SystemEnvironment.getContextPath() + "/m3/apps/v5/news/html/newsIndex.html", false, voList.size(), "news"));
        }
        if (AppContext.hasPlugin("bbs")) {
            voList.add(createVo(105L, "讨论", SystemEnvironment.getContextPath() + "/m3/apps/v5/bbs/html/bbsIndex.html", false, voList.size(), "bbs"));
        }
        if (AppContext.hasPlugin("inquiry")) {
            voList.add(createVo(106L, "调查", SystemEnvironment.getContextPath() + "/m3/apps/v5/inquiry/html/inquiryIndex.html", false, voList.size(), "inquiry"));
        }
        if (AppContext.hasPlugin("show")) {
            voList.add(createVo(107L, "享空间", SystemEnvironment.getContextPath() + "/m3/apps/v5/show/html/showIndex.html", false, voList.size(), "show"));
        }
        if (AppContext.hasPlugin("attendance")) {
            voList.add(createVo(108L, "签到", SystemEnvironment.getContextPath() + "/m3/apps/v5/attendance/html/attendanceIndex.html", false, voList.size(), "attendance"));
        }
        if (AppContext.hasPlugin("doc")) {
            voList.add(createVo(109L, "我的收藏", SystemEnvironment.getContextPath() + "/m3/apps/v5/mycollection/html/mycollectionIndex.html", false, voList.size(), "doc"));
        }
        // Guarded by salary but flagged with hr, so with salary installed and hr absent, entry 110
        // is listed with show false.
        if (AppContext.hasPlugin("salary")) {
            voList.add(createVo(110L, "工资条", SystemEnvironment.getContextPath() + "/m3/apps/v5/hr/html/hrSalary.html", false, voList.size(), "hr"));
        }
        // Entry 111 repeats the doc check of entry 109, so both appear or neither does.
        if (AppContext.hasPlugin("doc")) {
            voList.add(createVo(111L, "文档中心", SystemEnvironment.getContextPath() + "/m3/apps/v5/doc/html/docIndex.html", false, voList.size(), "doc"));
        }
        // Listed if any of four plugins is installed, but show follows calendar alone. With only
        // project installed, entry 112 is present with show false.
        if (AppContext.hasPlugin("project") || AppContext.hasPlugin("taskmanage") || AppContext.hasPlugin("plan") || AppContext.hasPlugin("calendar")) {
            voList.add(createVo(112L, "时间安排", SystemEnvironment.getContextPath() + "/m3/apps/v5/calendar/html/timeArrange.html", false, voList.size(), "calendar"));
        }
        if (AppContext.hasPlugin("taskmanage")) {
            voList.add(createVo(113L, "工作任务", SystemEnvironment.getContextPath() + "/m3/apps/v5/taskmanage/html/task_index.html", false, voList.size(), "taskmanage"));
        }
        if (AppContext.hasPlugin("form")) {
            // A blank plugin argument makes show true, so once form or vreport is installed these
            // entries are always shown.
            voList.add(createVo(114L, "查询统计", SystemEnvironment.getContextPath() + "/m3/apps/v5/formqueryreport/html/index.html", false, voList.size(), ""));
        }
        if (AppContext.hasPlugin("vreport")) {
            voList.add(createVo(115L, "报表中心", SystemEnvironment.getContextPath() + "/m3/apps/v5/vreport/html/index.html", false, voList.size(), ""));
        }
        if (AppContext.hasPlugin("behavioranalysis")) {
            voList.add(createVo(116L, "行为绩效", SystemEnvironment.getContextPath() + "/m3/apps/v5/footprint/html/footPrintIndex.html", false, voList.size(), "behavioranalysis"));
        }
        if (AppContext.hasPlugin("addressbook")) {
            voList.add(createVo(117L, "通讯录", SystemEnvironment.getContextPath() + "/m3/apps/m3/search/layout/address-index.html", false, voList.size(), "addressbook"));
        }
        if (AppContext.hasPlugin("index")) {
            voList.add(createVo(118L, "全文检索", SystemEnvironment.getContextPath() + "/m3/apps/v5/fullsearch/layout/all-search.html", false, voList.size(), "index"));
        }
        // Unguarded, so entry 119 is always listed but shown only when the leaderagenda plugin is
        // installed.
        voList.add(createVo(119L, "领导行程", SystemEnvironment.getContextPath() + "/m3/apps/v5/leaderagenda/html/leaderagendaIndex.html", false, voList.size(), "leaderagenda"));
        // These three carry a keyword in place of a url. They are the only entries built with true
        // as the fourth argument, and their blank plugin keeps them shown.
        voList.add(createVo(201L, "消息设置", "MSG", true, voList.size(), ""));
        voList.add(createVo(202L, "扫码登录", "V2003_QRCODE", true, voList.size(), ""));
        voList.add(createVo(203L, "操作说明", "OPERATE", true, voList.size(), ""));
        return voList;
    }

    /**
     * 飞书导航栏
     */
    public static List<PortalNavigationSettingVO> getFeiShuAllPortalNavigation() {
        // Uses the same ids, names, guards and plugin flags as getAllPortalNavigation, but each
        // url is a short key. There is no entry 2003, so from entry 13 on, the sort values are one
        // lower than in the other list.
        List<PortalNavigationSettingVO> voList = new ArrayList<PortalNavigationSettingVO>();
        // 一级导航
        voList.add(createVo(0L, "微协同", "", false, voList.size(), ""));


        // Unlike the other list, these values are bare keys with no context path prefix.
        voList.add(createVo(1L, "待办工作", "todo", false, voList.size(), ""));
        voList.add(createVo(2L, "信息门户", "portalIndex", false, voList.size(), ""));
        voList.add(createVo(3L, "全部应用", "allApps", false, voList.size(), ""));
        voList.add(createVo(4L, "个人中心", "userCenter", false, voList.size(), ""));
        voList.add(createVo(11L, "发起协同", "newCollaboration", false, voList.size(), "collaboration"));
        voList.add(createVo(12L, "发起表单", "templateIndex", false, voList.size(), "collaboration"));

        //全部应用PC
        voList.add(createVo(1003L, "全部应用PC", "pc", false, voList.size(), ""));


        if (AppContext.hasPlugin("taskmanage")) {
            voList.add(createVo(13L, "新建任务", "taskmanage", false, voList.size(), "taskmanage"));
        }
        if (AppContext.hasPlugin("meeting")) {
            voList.add(createVo(14L, "新建会议", "newmeeting", false, voList.size(), "meeting"));
        }
        voList.add(createVo(21L, "协同", "xt", false, voList.size(), "collaboration"));
        if (AppContext.hasPlugin("meeting")) {
            voList.add(createVo(101L, "会议", "meeting", false, voList.size(), "meeting"));
        }
        if (AppContext.hasPlugin("edoc")) {
            voList.add(createVo(102L, "公文", "edoc", false, voList.size(), "edoc"));
        }
        if (AppContext.hasPlugin("bulletin")) {
            voList.add(createVo(103L, "公告", "bulletin", false, voList.size(), "bulletin"));
        }
        if (AppContext.hasPlugin("news")) {
            voList.add(createVo(104L, "新闻", "news", false, voList.size(), "news"));
        }
        if (AppContext.hasPlugin("bbs")) {
            voList.add(createVo(105L, "讨论", "bbs", false, voList.size(), "bbs"));
        }
        if (AppContext.hasPlugin("inquiry")) {
            voList.add(createVo(106L, "调查", "inquiry", false, voList.size(), "inquiry"));
        }
        if (AppContext.hasPlugin("show")) {
            voList.add(createVo(107L, "享空间", "show", false, voList.size(), "show"));
        }
        if (AppContext.hasPlugin("attendance")) {
            voList.add(createVo(108L, "签到", "attendance", false, voList.size(), "attendance"));
        }
        if (AppContext.hasPlugin("doc")) {
            voList.add(createVo(109L, "我的收藏", "doc", false, voList.size(), "doc"));
        }
        if (AppContext.hasPlugin("salary")) {
            voList.add(createVo(110L, "工资条", "salary", false, voList.size(), "hr"));
        }
        if (AppContext.hasPlugin("doc")) {
            voList.add(createVo(111L, "文档中心", "doccenter", false, voList.size(), "doc"));
        }
        if (AppContext.hasPlugin("project") || AppContext.hasPlugin("taskmanage") || AppContext.hasPlugin("plan") || AppContext.hasPlugin("calendar")) {
            voList.add(createVo(112L, "时间安排", "project", false, voList.size(), "calendar"));
        }
        if (AppContext.hasPlugin("taskmanage")) {
            voList.add(createVo(113L, "工作任务", "taskindex", false, voList.size(), "taskmanage"));
        }
        if (AppContext.hasPlugin("form")) {
            voList.add(createVo(114L, "查询统计", "form", false, voList.size(), ""));
        }
        if (AppContext.hasPlugin("vreport")) {
            voList.add(createVo(115L, "报表中心", "vreport", false, voList.size(), ""));
        }
        if (AppContext.hasPlugin("behavioranalysis")) {
            voList.add(createVo(116L, "行为绩效", "behavioranalysis", false, voList.size(), "behavioranalysis"));
        }
        if (AppContext.hasPlugin("addressbook")) {
            voList.add(createVo(117L, "通讯录", "addressbook", false, voList.size(), "addressbook"));
        }
        if (AppContext.hasPlugin("index")) {
            voList.add(createVo(118L, "全文检索", "index", false, voList.size(), "index"));
        }
        voList.add(createVo(119L, "领导行程", "leaderagendaIndex", false, voList.size(), "leaderagenda"));


        voList.add(createVo(201L, "消息设置", "MSG", true, voList.size(), ""));
        voList.add(createVo(202L, "扫码登录", "V2003_QRCODE", true, voList.size(), ""));
        voList.add(createVo(203L, "操作说明", "OPERATE", true, voList.size(), ""));
        return voList;
    }

    /**
     * The caller passes the current list size as sort, giving consecutive positions from 0. show
     * is true when plugin is blank or installed and false otherwise, so plugin controls visibility
     * only, never whether the entry is in the list.
     */
    private static PortalNavigationSettingVO createVo(Long id, String name, String url, boolean isHeresy, int sort, String plugin) {
        PortalNavigationSettingVO vo = new PortalNavigationSettingVO();
        vo.setId(id);
        vo.setName(name);
        vo.setUrl(url);
        vo.setHeresy(isHeresy);
        vo.setSort(sort);
        if (Strings.isBlank(plugin) || AppContext.hasPlugin(plugin)) {
            vo.setShow(true);
        } else {
            vo.setShow(false);
        }
        return vo;
    }

    /**
     * 将pos分离出的不同层级对层级进行转化
     * 生成json
     */
    public static String transNavigationJsonStr(Map<String, List<Map<String, String>>> menuByPos) {
        // Buttons keep the fixed order pos1, pos2, pos3, and an empty position is skipped rather
        // than leaving a gap. For example, an empty pos2 gives a two-element button array built
        // from pos1 and pos3.
        List<Map<String, Object>> buttonList = new ArrayList<Map<String, Object>>();
        // All three keys must be present, because transPerPos calls size() on the list it
        // receives.
        List<Map<String, String>> pos1 = menuByPos.get("pos1");
        List<Map<String, String>> pos2 = menuByPos.get("pos2");
        List<Map<String, String>> pos3 = menuByPos.get("pos3");
        Map<String, Object> pos1Trans = transPerPos(pos1);
        Map<String, Object> pos2Trans = transPerPos(pos2);
        Map<String, Object> pos3Trans = transPerPos(pos3);
        if (pos1Trans != null) {
            buttonList.add(pos1Trans);
        }
        if (pos2Trans != null) {
            buttonList.add(pos2Trans);
        }
        if (pos3Trans != null) {
            buttonList.add(pos3Trans);
        }
        // The output has one top-level key, for example
        // {"button":[{"type":"view","name":"...","url":"..."}]} for one position holding one menu.
        Map<String, List> result = new HashMap<String, List>();
        result.put("button", buttonList);
        return JSONUtil.toJSONString(result);
    }

    /**
     * 统一转化逻辑：单个菜单直接生成按钮，多个菜单时第一个作为父按钮，其余作为子按钮
     */
    private static Map<String, Object> transPerPos(List<Map<String, String>> pos) {
        // Each menu map is read through the keys menuName, menuUrl and menuId; a missing key puts
        // a null value into the button.
        Map<String, Object> map = new HashMap<String, Object>();
        // An empty position yields null, which transNavigationJsonStr leaves out of the button
        // array.
        if (pos.size() == 0) {
            return null;
        } else {
            for (Map<String, String> menu : pos) {
                String type = "view";
                String name = menu.get("menuName");
                String url = menu.get("menuUrl");
                String id = menu.get("menuId");
                // A menu whose id is exactly choice_202 becomes a scancode_waitmsg button; every
                // other menu becomes a view button.
                if ("choice_202".equals(id)) {
                    type = "scancode_waitmsg";
                }
                // A position holding one menu becomes a plain button with type, name and url.
                if (pos.size() == 1) {
                    map.put("type", type);
                    map.put("name", name);
                    map.put("url", url);

                } else {
                    // With several menus, the first is only a parent: its name becomes the button
                    // name, and its url and type are dropped. Each later menu becomes a sub_button
                    // entry in list order, so menus A, B, C give {name:A, sub_button:[B, C]}.
                    int i = pos.indexOf(menu);
                    if (i == 0) {
                        map.put("name", name);
                        map.put("sub_button", new ArrayList<Map<String, String>>());
                    } else {
                        // The sub_button list was created when index 0 was handled, which the loop
                        // always does first, so it exists here.
                        List<Map<String, String>> buttonList = (List<Map<String, String>>) map.get("sub_button");
                        Map<String, String> tempMap = new HashMap<String, String>();
                        tempMap.put("type", type);
                        tempMap.put("name", name);
                        tempMap.put("url", url);
                        buttonList.add(tempMap);
                    }
                }
            }
        }
        return map;
    }
}
