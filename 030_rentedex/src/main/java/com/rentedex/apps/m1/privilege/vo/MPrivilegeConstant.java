/*
 * Gathers the integer codes that name privilege menus and their sub-entries as public constants.
 * The numbering is layered: top-level menus use 0 to 24, their sub-entries 100 to 124, the
 * per-document-type listing entries 1000 to 1014, and three separate entries sit at 301 to 303.
 * The listing block runs in runs of five for the send, receive and sign document types, in the
 * order wait-send, sent, pending, done, temporarily-held pending. For example, receive pending is
 * 1005 + 2 = 1007.
 */
package com.rentedex.apps.m1.privilege.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * The receive and sign blocks reuse the same Javadoc labels as the send block, so the constant
 * name, not its comment, tells which document type a code belongs to. The constants are
 * compile-time int values, so Java copies them into the classes that use them, and changing a
 * number means recompiling those users. Two naming styles exist side by side, ci-prefixed and
 * C_i-prefixed, and both are in use here.
 */
public class MPrivilegeConstant extends MBaseVO {

    //******************菜单********************
    /**
     * 常用信息
     */
    public final static int ciMPrivilegeMenuCommon = 0;
    /**
     * 协同
     */
    public final static int C_iMPrivilegeMenu_Col = 1;
    /**
     * 公文
     */
    public final static int C_iMPrivilegeMenu_Edoc = 2;
    /**
     * 业务
     */
    public final static int C_iMPrivilegeMenu_Biz = 3;
    /**
     * 档案
     */
    public final static int C_iMPrivilegeMenu_Archive = 4;
    /**
     * 即时通讯
     */
    public final static int C_iMPrivilegeMenu_IM = 5;
    /**
     * 短信
     */
    public final static int C_iMPrivilegeMenu_Message = 6;
    /**
     * 通讯簿
     */
    public final static int C_iMPrivilegeMenu_AddressBook = 7;
    /**
     * 统计图表
     */
    public final static int C_iMPrivilegeMenu_StatisticalFigure = 8;
    /**
     * 新闻
     */
    public final static int C_iMPrivilegeMenu_News = 9;
    /**
     *  公告
     */
    public final static int C_iMPrivilegeMenu_Bulletin = 10;
    /***
     *   会议
     */
    public final static int C_iMPrivilegeMenu_Meeting = 11;
    /**
     *   日程
     */
    public final static int C_iMPrivilegeMenu_Calendar = 12;
    /**
     *   计划
     */
    public final static int C_iMPrivilegeMenu_Plan = 13;
    /**
     * 系统设置
     */
    public final static int C_iMPrivilegeMenu_SetUp = 14;
    /**
     * 职位系统设置
     */
    public final static int C_iMPrivilegeMenu_Position = 15;
    /**
     * 离线文档
     */
    public final static int C_iMPrivilegeMenu_OfflineDoc = 16;
    /**
     * A8报表
     */
    public final static int C_iMPrivilegeMenu_RentedexReport = 17;
    /**
     * 事件

     */
    public final static int ciMPrivilegeMenuEvent = 18;
    /**
     * 表单样式

     */
    public final static int ciMPrivilegeMenuFormTemplate = 19;
    /**
     * 天气

     */
    public final static int ciMPrivilegeMenuWeather = 20;
    /**
     * MBO

     */
    public final static int ciMPrivilegeMenuMBO = 21;
    /**
     * allPending

     */
    public final static int ciMPrivilegeMenuAllPending = 22;
    /**
     * 任务

     */
    public final static int ciMPrivilegeMenuTask = 23;

    /**
     * 新建任务

     */
    public final static int ciMPrivilegeMenuCreateTask = 24;
    /**
     * 协同-待发
     */
    public final static int C_iMPrivilegeMenu_ColWaitSend = 100;
    /**
     * 协同-已发
     */
    public final static int C_iMPrivilegeMenu_ColSend = 101;
    /***
     * 协同-待办
     */
    public final static int C_iMPrivilegeMenu_ColPending = 102;

    /**
     *  协同-已办
     */
    public final static int C_iMPrivilegeMenu_ColDone = 103;
    /**
     *  新建协同
     */
    public final static int C_iMPrivilegeMenu_NewCol = 104;
    /***
     *   公文-发文
     */
    public final static int C_iMPrivilegeMenu_EdocSend = 105;
    /***
     *  公文-收文
     */
    public final static int C_iMPrivilegeMenu_EdocRec = 106;
    /***
     *  公文-签报
     */
    public final static int C_iMPrivilegeMenu_EdocSign = 107;
    /****
     *  业务菜单
     */
    public final static int C_iMPrivilegeMenu_BizMenu = 108;
    /***
     *   档案我的档案
     */
    public final static int C_iMPrivilegeMenu_MyDoc = 109;
    /***
     *   档案-项目档案
     */
    public final static int C_iMPrivilegeMenu_ProjectDoc = 110;
    /**
     *   档案-单位档案
     */
    public final static int C_iMPrivilegeMenu_AccountDoc = 111;
    /**
     *   档案-电子文档
     */
    public final static int C_iMPrivilegeMenu_EdocDoc = 112;
    /****
     *    档案-文档库管理
     */
    public final static int C_iMPrivilegeMenu_DocLibManagement = 113;
    /***
     *    集团公告
     */
    public final static int C_iMPrivilegeMenu_GroupBulletin = 114;
    /***
     *   单位公告
     */
    public final static int C_iMPrivilegeMenu_AccountBulletin = 115;
    /***
     *    部门公告
     */
    public final static int C_iMPrivilegeMenu_DptBulletin = 116;
    /***
     *   集团新闻
     */
    public final static int C_iMPrivilegeMenu_GroupNews = 117;
    /***
     *   单位新闻
     */
    public final static int C_iMPrivilegeMenu_AccountNews = 118;
    /****
     *    会议待办
     */
    public final static int C_iMPrivilegeMenu_MeetingPending = 119;
    /***
     *   会议已办
     */
    public final static int C_iMPrivilegeMenu_MeetingDone = 120;
    /***
     *  我管理的公告
     */
    public final static int C_iMPrivilegeMenu_BulltinSpace = 121;
    /***
     *  我管理的新闻
     */
    public final static int C_iMPrivilegeMenu_NewsSpace = 122;
    /***
     *  新建公告
     */
    public final static int ciMPrivilegeMenuNewBulltin = 123;
    /***
     * 新建新闻
     */
    public final static int ciMPrivilegeMenuNewNews = 124;
    /***
     *   公文-待发
     */
    public final static int C_iMPrivilegeMenu_EdocSendWaitSend = 1000;
    /***
     *   公文-已发
     */
    public final static int C_iMPrivilegeMenu_EdocSendSend = 1001;
    /***
     *  公文-待办
     */
    public final static int C_iMPrivilegeMenu_EdocSendPending = 1002;
    /***
     *  公文-已办
     */
    public final static int C_iMPrivilegeMenu_EdocSendDone = 1003;
    /***
     *  公文-暂存待办
     */
    public final static int C_iMPrivilegeMenu_EdocSendZcdb = 1004;
    /***
     *   公文-待发
     */
    public final static int C_iMPrivilegeMenu_EdocRecWaitSend = 1005;
    /***
     *   公文-已发
     */
    public final static int C_iMPrivilegeMenu_EdocRecSend = 1006;
    /***
     *  公文-待办
     */
    public final static int C_iMPrivilegeMenu_EdocRecPending = 1007;
    /***
     *  公文-已办
     */
    public final static int C_iMPrivilegeMenu_EdocRecDone = 1008;
    /***
     *  公文-暂存待办
     */
    public final static int C_iMPrivilegeMenu_EdocRecZcdb = 1009;
    /***
     *   公文-待发
     */
    public final static int C_iMPrivilegeMenu_EdocSignWaitSend = 1010;
    /***
     *   公文-已发
     */
    public final static int C_iMPrivilegeMenu_EdocSignSend = 1011;
    /***
     *  公文-待办
     */
    public final static int C_iMPrivilegeMenu_EdocSignPending = 1012;
    /***
     *  公文-已办
     */
    public final static int C_iMPrivilegeMenu_EdocSignDone = 1013;
    /***
     *  公文-暂存待办
     */
    public final static int C_iMPrivilegeMenu_EdocSignZcdb = 1014;
    /***
     *  云学堂

     */
    public final static int ciMPrivilegeMenuYunXueTang = 301;
    /**
     * 流程追溯插件
     */
    public final static int ciMPrivilegeMenuDajia = 302;

    /***
     *  NC待办事项
     */
    public final static int ciMPrivilegeMenuNCPending = 303;
}
