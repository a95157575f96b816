/*
 * Serves the magazine pages of the info module. Each action reads request parameters, hands the
 * work (create, save, send, audit, publish, scheduled publish) to an injected manager, and returns
 * a view with model objects. It returns null when it has written its own response or refuses the
 * request. The audit and publish summary actions share one path: resolve the magazine id from an
 * affair if it is missing, load the magazine, run access checks that end in an alert-and-close
 * script or a bare null, call ContentUtil.contentView, and then read the ContentViewRet under the
 * request attribute "contentContext". Every collaborator is set through a setter and has no
 * default.
 */
package com.rentedex.apps.info.controller;

import com.rentedex.apps.info.constants.InfoConstant;
import com.rentedex.apps.info.dao.InfoMagazinePublishDao;
import com.rentedex.apps.info.enums.InfoEnums;
import com.rentedex.apps.info.enums.InfoMainEnum;
import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoMagazineManager;
import com.rentedex.apps.info.manager.InfoScoreManager;
import com.rentedex.apps.info.manager.MagazineListManager;
import com.rentedex.apps.info.manager.MagazinePublishManager;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.util.InfoDateTimeUtils;
import com.rentedex.apps.info.vo.InfoMagazineVO;
import com.rentedex.apps.info.vo.InfoPublishScoreRecordVO;
import com.rentedex.apps.info.vo.MagazinePublishDisplayVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.ContentUtil;
import com.rentedex.ctp.common.content.ContentViewRet;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.content.mainbody.MainbodyManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.content.CtpContentAll;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.privilege.manager.PrivilegeCheck;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.common.security.SecurityCheck;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * 信息管理应用相关Controller
 */

public class MagazineController extends BaseController {
    /**
     * These collaborators are assigned only through the public setters at the end of the class, so
     * each must be injected before an action that uses it is called.
     */
    private InfoMagazineManager     infoMagazineManager;
    private MagazineListManager     magazineListManager;
    private InfoMagazinePublishDao  infoMagazinePublishDao;
    private OrgManager              orgManager;
    private PrivilegeCheck          privilegeCheck;
    private AffairManager           affairManager;
    private CommentManager          ctpCommentManager;
    private MagazinePublishManager  magazinePublishManager;
    private InfoScoreManager        infoScoreManager;
    /**
     * Used only by publicMagazineToSaveRange, to tell whether a magazine has any stored body
     * content.
     */
    private MainbodyManager ctpMainbodyManager;

    public void setCtpMainbodyManager(MainbodyManager ctpMainbodyManager) {
        this.ctpMainbodyManager = ctpMainbodyManager;
    }

    /**
     * 新建信息管理
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @SuppressWarnings("deprecation")
    public ModelAndView newMganzine(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // 判断是否有期刊创建的操作权限
        User currentUser = AppContext.getCurrentUser();
        // A user without the F18_magazineCreate resource code gets null, which means no view and
        // no message.
        if (!InfoRoleHelper.checkByInfoResourceCode(currentUser,
                "F18_magazineCreate")) {
            return null;
        }
        ModelAndView mv = new ModelAndView(
                "apps/info/magazine/magazine_create");
        // A missing id leaves the VO without an id. A non-numeric id makes parseLong throw
        // NumberFormatException.
        Long id = Strings.isBlank(request.getParameter("id")) ? null : Long
                .valueOf(Long.parseLong(request.getParameter("id")));
        InfoMagazineVO magazineVO = new InfoMagazineVO();
        if (id != null) {
            magazineVO.setId(id);
        }
        magazineVO.setBodyType(request.getParameter("bodyType"));
        // The manager's returned VO replaces the local one, so the model and the publish detail
        // read below come from the manager's result, not from the object built above.
        magazineVO = infoMagazineManager.transNewInfoMagazine(magazineVO);
        mv.addObject("infoMagazineVO", magazineVO);
        mv.addObject("currentAccount", AppContext.currentAccountName());
        mv.addObject("currentDept", orgManager.getDepartmentById(
                currentUser.getDepartmentId()).getName());
        mv.addObject("currentUserName", currentUser.getName());

        // Only the date part is shown, as a four-digit year, two-digit month and two-digit day
        // joined by hyphens.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        mv.addObject("currentTime", sd.format(new Date()));

        // "action" goes into the request context rather than the model, so it is read through
        // AppContext during this request and not by the view as a model entry.
        AppContext.putRequestContext("action", request.getParameter("action"));

        InfoMagazinePublishDetail publishDetail = magazineVO
                .getInfoMagazinePublishDetail();

        magazinePublishManager
                .getMagazinePublishDisplayVO(
                        MagazinePublishDisplayVO.MAGAZINE_PUBLISH_OPENTYPE_FROMNEW,
                        publishDetail);
        return mv;

    }

    /**
     * 所有期刊
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView listMagazineManager(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // listType defaults to "listMagazineManager". It selects the page through getRightUrlName,
        // prefixed with "/apps/", and it is also added to the query map and the model, so the list
        // query and the page see the same value.
        String listType = Strings.isBlank(request.getParameter("listType")) ? "listMagazineManager"
                : request.getParameter("listType");

        String rightUrl = InfoMainEnum.InfoV5ListTypeEnum.getRightUrlName(listType);
        ModelAndView modelAndView = new ModelAndView("/apps/" + rightUrl);

        FlipInfo fi = new FlipInfo();
        // The FlipInfo carries any search condition into getMagazineManagerList. The list result
        // goes out as a request attribute, not a model entry.
        Map<String, String> param = getWebQueryCondition(fi, request);
        param.put("listType", listType);

        request.setAttribute("ffmagazineManagerList",
                magazineListManager.getMagazineManagerList(fi, param));

        modelAndView.addObject("listType", listType);
        return modelAndView;
    }

    /**
     * 发送期刊
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView send(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(
                "apps/info/magazine/magazine_create");

        // transSend takes no arguments from this action, and the method returns null, so the
        // client gets no view from it.
        infoMagazineManager.transSend();

        return null;
    }

    /**
     * 保存草稿
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView saveDraft(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(
                "apps/info/magazine/magazine_create");
        // Returns null like send, so saving a draft renders no view.
        infoMagazineManager.transSave(false);
        return null;
    }

    /**
     * 选择审核人
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView magazineAuditerView(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ModelAndView mv = new ModelAndView("apps/info/magazine/magazine_auditer_view");
        String magazineId = request.getParameter("magazineId");
        // The account defaults to the current one. When a magazineId is given and the magazine
        // exists, the magazine's own account is used instead, so the candidates are members with
        // F18_magazineAudit in the account that owns the magazine. A non-numeric magazineId
        // throws.
        long accountId = AppContext.currentAccountId();
        if (Strings.isNotBlank(magazineId)) {
            InfoMagazine magazine = infoMagazineManager.getById(Long.parseLong(magazineId));
            if (magazine != null) {
                accountId = magazine.getAccountId();
            }
        }
        List<V3xOrgMember> memberList = privilegeCheck.getMembersByResource("F18_magazineAudit",accountId);
        mv.addObject("auditers", memberList);
        return mv;
    }

    /**
     * Returns only the iframe page; it reads no parameters.
     */
    public ModelAndView showIframe(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(
                "apps/info/magazine/info_content_iframe");
        return mav;
    }

    /**
     * 审核期刊
     * 
     * @return
     * @throws Exception
     */
    public ModelAndView doAudit(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        try {
            // Any exception from transAudit becomes an alert-and-close script showing the
            // exception message. The method returns null whether or not the audit succeeded.
            infoMagazineManager.transAudit();
        } catch (Exception e) {
            webAlertAndClose(response, e.getMessage());
        }
        return null;
    }

    /**
     * Returns the inner content page with no model data.
     */
    public ModelAndView contentIframe(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("apps/info/magazine/info_content");
        return mav;
    }

    /***
     * 信息管理首页总数等栏目
     */
    public ModelAndView showContent(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(
                "apps/info/magazine/info_content_list");
        // listType is fixed to "listInfoDone" for this page, whatever the request says.
        mav.addObject("listType", "listInfoDone");
        return mav;
    }

    /***
     * 发布范围
     */
    public ModelAndView publishRange(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Returns the publish range page with no model data.
        ModelAndView mav = new ModelAndView(
                "apps/info/magazine/magazine_publish_range");
        return mav;
    }

    /**
     * 审核汇总页面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView summary(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(
                "apps/info/magazine/summary/audit_summary");
        // A missing affairId or magazineId becomes -1, which later checks use as "not given". For
        // example, a request with only magazineId=5 keeps affairId at -1 and skips the whole
        // affair block.
        Long affairId = Strings.isBlank(request.getParameter("affairId")) ? -1 : Long
                .parseLong(request.getParameter("affairId"));
        Long magazineId = Strings.isBlank(request.getParameter("magazineId")) ? -1 : Long
                .parseLong(request.getParameter("magazineId"));
        // openFrom defaults to "Done". Below, "manager" and "viewPage" get their own checks. With
        // affairId -1, any other value goes through the affair ownership check.
        String openFrom = Strings.isBlank(request.getParameter("openFrom")) ? "Done" : request
                .getParameter("openFrom");
        User user = AppContext.getCurrentUser();

        InfoMagazine magazine = null;
        if (affairId != -1) {
            CtpAffair affair = affairManager.get(affairId);
            // A missing or deleted affair shows the revoked alert. A stepped-back affair shows its
            // own alert. Both are checked before the magazine is loaded.
            if (affair == null || affair.isDelete()) {
                webAlertAndClose(response, ResourceUtil
                        .getString("infosend.magazine.alert.revoked")); // 已撤销
                return null;
            }
            if (affair.getState() == StateEnum.col_stepBack.key()) {
                webAlertAndClose(response, ResourceUtil
                        .getString("infosend.magazine.alert.stepback")); // 已回退
                return null;
            }
            // The affair's object id is used only when the request gave no magazineId, so an
            // explicit magazineId wins.
            if (magazineId == -1) {
                magazineId = affair.getObjectId();
            }
            // Any state other than pending forces openFrom to "Done", so a handled affair cannot
            // be opened as a pending one. This also makes viewState 2 below.
            if (affair.getState() != StateEnum.col_pending.key()) {// 不是待办的，请求不带到页面
                openFrom = "Done";
            }
            // 细粒度验证
            if (!SecurityCheck.isLicit(AppContext.getRawRequest(), AppContext
                    .getRawResponse(), ApplicationCategoryEnum.info, user, magazineId, affair, null))
                return null;
        }

        // magazine is still null here because nothing above assigns it, so the lookup runs on
        // every path that reaches this point.
        if (magazine == null) {
            magazine = infoMagazineManager.getById(magazineId);
        }
        if (magazine == null) {
            webAlertAndClose(response, "该期刊已删除!");
            return null;
        }
        // 细粒度验证
        if ("manager".equals(openFrom)) {// 期刊单个查看限制
            // In "manager" mode only the magazine's creator may view it. Anyone else gets null
            // with no message.
            if (!user.getId().equals(magazine.getCreateUserId())) {// 不是撰稿人不能查看
                return null;
            }
        } else if ("viewPage".equals(openFrom)) {
            boolean hasRight = false;
            // A cancelled magazine is refused in "viewPage" mode before any rights lookup is made.
            if (InfoConstant.INFO_MAGAZINE_CANCEL == magazine.getState()) {// 期刊已取消发布
                webAlertAndClose(response, ResourceUtil
                        .getString("infosend.magazine.alert.cancelPublish")); // 该期刊已取消发布！

                return null;
            }
            // The first element "true" grants viewing. When an old magazine is opened as a modal
            // dialog, the second element is split on "|" and its part at index 1 is shown as the
            // account name.
            String[] rigthCheck = magazinePublishManager.hasViewRightToPublishData(magazineId, user,true);
            if ("true".equals(rigthCheck[0])) {
                hasRight = true;
            }
            if (!hasRight)
                return null;

            String _isModalDialog = request.getParameter("_isModalDialog");
            if ("true".equals(_isModalDialog)) {
                if (magazine.getIsOld()) {
                    String accountName = rigthCheck[1].split("\\|")[1];
                    webAlertAndClose(response, ResourceUtil
                            .getString("infosend.magazine.alert.viewOldMagazine",accountName));
                    
                    return null;
                }
            }
        } else if (affairId == -1) {
            String lenPotent = request.getParameter("lenPotent");
            String docResId = request.getParameter("docResId");
            // Unless both lenPotent and docResId are present, the user must hold at least one info
            // affair on this magazine. An empty result returns null with no message.
            if (Strings.isBlank(lenPotent) || Strings.isBlank(docResId)) {
                // 当前用户没有该期刊的事项时不能查看
                List<CtpAffair> affairs = affairManager.getAffairsByObjectIdAndUserId(
                        ApplicationCategoryEnum.info, magazineId, AppContext.currentUserId());
                if (Strings.isEmpty(affairs)) {
                    return null;
                }
            }
        }

        InfoMagazineVO magazineVO = new InfoMagazineVO();
        magazineVO.setInfoMagazine(magazine);
        String createUserName = "";
        if (magazine.getCreateUserId() != null) {
            V3xOrgMember member = orgManager
                    .getMemberById(magazine.getCreateUserId());
            if (member != null) {
                magazineVO.setCreateUserName(member.getName());
                createUserName = member.getName();
            }
        }
        // With creator name N and formatted time T, the combined field is "N(T)". If the creator
        // is unknown, the name stays empty and the field is "(T)".
        java.sql.Timestamp mCreateTime = magazine.getCreateTime();
        String strCreateTime = InfoDateTimeUtils
                .formatDatetimeWithoutSecond(mCreateTime);
        magazineVO.setCreateUserNameAndTime(createUserName
                + "("
                + strCreateTime
                + ")");
        // One pass does two things. It finds the comment whose affairId equals the current
        // affairId; if several match, the last one wins. It also replaces the agree, haveRead and
        // rollback attitude keys with the magazine labels auditAndPublish, auditNotPublish and
        // backToEditor. The comments are changed in place, and the same list is put in the request
        // context later.
        List<Comment> commentList = ctpCommentManager.getCommentList(
                ModuleType.info, magazine.getId());// 显示意见的内容
        Long commentId = null;
        if (Strings.isNotEmpty(commentList)) {
            for (Comment comment : commentList) {
                if (comment.getAffairId() != null && comment.getAffairId().longValue() == affairId.longValue()) {
                    commentId = comment.getId();
                }
                if ("collaboration.dealAttitude.agree".equals(comment.getExtAtt1())) {
                    comment.setExtAtt1("infosend.magazine.label.auditAndPublish");
                } else if ("collaboration.dealAttitude.haveRead".equals(comment.getExtAtt1())) {
                    comment.setExtAtt1("infosend.magazine.label.auditNotPublish");
                } else if ("collaboration.dealAttitude.rollback".equals(comment.getExtAtt1())) {
                    comment.setExtAtt1("infosend.magazine.label.backToEditor");
                }
            }
        }
        // A fresh id is generated only when no comment belongs to this affair, so the page always
        // has an id to save its opinion under.
        if (commentId == null) {
            commentId = UUIDLong.longUUID(); // 当前事项没有意见时生成新的意见Id
        }
        magazineVO.setAffairId(affairId);// 审核时设置
        // Each comma-separated entry is split on "|" and its second part is parsed as a member id.
        // For example, "x|11,y|12" gives members 11 and 12. Unknown members are skipped, and names
        // are joined with "、" before the trailing separator is cut off, so two found names A and B
        // give "A、B". If none are found, the names stay empty.
        String auditMemberIds = magazine.getAuditMemberIds();
        if (Strings.isNotBlank(auditMemberIds)) {
            String auditMemberNames = "";
            String[] memberIds = auditMemberIds.split(",");
            for (int i = 0; i < memberIds.length; i++) {
                Long memberId = Long.parseLong(memberIds[i].split("[|]")[1]);
                V3xOrgMember auditMember = orgManager.getMemberById(memberId);
                if (auditMember == null) {
                    continue;
                }
                String memberName = auditMember.getName();
                auditMemberNames += memberName + "、";
            }
            if(Strings.isNotBlank(auditMemberNames)){
                auditMemberNames = auditMemberNames.substring(0, auditMemberNames.length()-1);
            }
            magazineVO.setAuditMemberNames(auditMemberNames);
        }

        mav.addObject("magazineVO", magazineVO);
        mav.addObject("commentId", commentId);
        mav.addObject("openFrom", openFrom);

        // viewState is 1 only when lenPotent is blank and openFrom is not Done, viewPage or
        // manager. For example, a pending affair opened with another openFrom value gets 1; the
        // same request with lenPotent present gets 2.
        int viewState = 1;
        if (Strings.isNotBlank(request.getParameter("lenPotent"))) {
            viewState = 2;
        } else if ("Done".equals(openFrom) || "viewPage".equals(openFrom)
                || "manager".equals(openFrom)) {// 已办/代理的状态或者查看页面
            viewState = 2;
        }

        ContentUtil.contentView(ModuleType.info, magazine.getId(), affairId, viewState, null);

        AppContext.putRequestContext("commentList", commentList);
        mav.addObject("hidePraiseInfo", true);

        // The ContentViewRet is read from the "contentContext" attribute after contentView, and
        // replies are switched off for this page.
        ContentViewRet ret = (ContentViewRet) request.getAttribute("contentContext");
        ret.setCanReply(false);
        AppContext.putRequestContext("isDealPageShow", Boolean.TRUE);
        // isViewPage is set on every path, true only for "viewPage", so the page never has to
        // handle a missing flag.
        if ("viewPage".equals(openFrom)) {
            AppContext.putRequestContext("isViewPage", Boolean.TRUE);
        } else {
            AppContext.putRequestContext("isViewPage", Boolean.FALSE);
        }
        mav.addObject("user", user);
        return mav;
    }

    /**
     * 期刊编号内容的显示
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView summaryContent(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // The magazine id comes only from the affair. With no affair found it is -1, and the
        // deleted alert follows if getById finds nothing for it.
        Long affairId = Strings.isBlank(request.getParameter("affairId")) ? -1 : Long
                .parseLong(request.getParameter("affairId"));
        CtpAffair affair = affairManager.get(affairId);
        Long magazineId = affair == null ? -1 : affair.getObjectId();
        
        InfoMagazine infoMagazine = infoMagazineManager.getById(magazineId);
        if (infoMagazine == null) {
            webAlertAndClose(response, "该期刊已删除!");
            return null;
        }
        // A cancelled magazine is refused only for its creator. Other users still reach the
        // content view.
        if (infoMagazine.getState() == InfoConstant.INFO_MAGAZINE_CANCEL
                && infoMagazine.getCreateUserId().longValue() == AppContext.getCurrentUser().getId().longValue()) {
            webAlertAndClose(response, "该期刊已取消发布!");
            return null;
        }
        // The view state is always 2 here, and the content is shown without a pending-handling
        // mode.
        int viewState = 2;
        // 详细内容与评论的排列显示
        ContentUtil.contentView(ModuleType.info, magazineId, affairId, viewState, null);
        return new ModelAndView("apps/info/magazine/summary/summary_content");
    }

    /**
     * 打开期刊发布窗口
     * 
     * request参数 openFromType 0-信息统计模块中打开到看过不阅评分，1表示阅读按钮后打开
     * 统计模块中,发布范围必须是配置的积分发布人员范围
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView openMagazinePublishDialog(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Without the F18_infoReport resource code the dialog is not opened, and the method
        // returns null.
        boolean hasAuth = AppContext.hasResourceCode("F18_infoReport");
        if (!hasAuth) {
            return null;
        }
        ModelAndView mav = new ModelAndView(
                "apps/info/common/magazine_publish_dialog");
        // Only openFromType "0" adds bindPublishRange from the score settings, so that the dialog
        // can limit the range to it. Any other value, including none, leaves it out.
        if ("0".equals(request.getParameter("openFromType"))) {
            // 获取积分发布范围
            String bindPublishRange = infoScoreManager
                    .getInfoScorePublishRanges();
            mav.addObject("bindPublishRange", bindPublishRange);
        }
        return mav;
    }

    /**
     * 期刊发布详细信息
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView summaryPublish(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(
                "apps/info/magazine/summary/publish_summary");

        // As in summary, an explicit magazineId wins. An affair only fills it in when it is
        // missing and the affair exists.
        Long magazineId = Strings.isBlank(request.getParameter("magazineId")) ? -1 : Long
                .parseLong(request.getParameter("magazineId"));

        Long affairId = Strings.isBlank(request.getParameter("affairId")) ? -1 : Long
                .parseLong(request.getParameter("affairId"));
        if (affairId != -1) {
            CtpAffair affair = affairManager.get(affairId);
            if (affair != null && magazineId == -1) {
                magazineId = affair.getObjectId();
            }
        }

        InfoMagazine infoMagazine = infoMagazineManager.getById(magazineId);
        if (infoMagazine == null) {
            webAlertAndClose(response, "该期刊已删除!");
            return null;
        }
        // Same cancel rule as summaryContent: only the creator is refused a cancelled magazine.
        if (infoMagazine.getState() == InfoConstant.INFO_MAGAZINE_CANCEL
                && infoMagazine.getCreateUserId().longValue() == AppContext.getCurrentUser().getId().longValue()) {
            webAlertAndClose(response, "该期刊已取消发布!");
            return null;
        }

        String lenPotent = request.getParameter("lenPotent");
        String docResId = request.getParameter("docResId");
        // The empty branch means that having both lenPotent and docResId skips the ownership
        // check. Otherwise the user must own an info affair on the magazine.
        if (Strings.isNotBlank(lenPotent) && Strings.isNotBlank(docResId)) {
        } else {
            // 当前用户没有该期刊的事项时不能查看
            List<CtpAffair> affairs = affairManager.getAffairsByObjectIdAndUserId(
                    ApplicationCategoryEnum.info, magazineId, AppContext.currentUserId());
            if (Strings.isEmpty(affairs)) {
                return null;
            }
        }
        // 详细内容与评论的排列显示
        ContentUtil.contentView(ModuleType.info, magazineId, affairId, 2, null);

        ContentViewRet ret = (ContentViewRet) request.getAttribute("contentContext");
        ret.setCanReply(false);

        // The comment list is read from the request context and rewritten in place. Only agree and
        // haveRead are mapped; rollback keeps its key, unlike in summary. The list is then stored
        // back, and a null list passes through unchanged.
        List<Comment> commentList = (List<Comment>) AppContext.getRequestContext("commentList");
        if (Strings.isNotEmpty(commentList)) {
            for (Comment comment : commentList) {
                if ("collaboration.dealAttitude.agree".equals(comment.getExtAtt1())) {
                    comment.setExtAtt1("infosend.magazine.label.auditAndPublish");
                } else if ("collaboration.dealAttitude.haveRead".equals(comment.getExtAtt1())) {
                    comment.setExtAtt1("infosend.magazine.label.auditNotPublish");
                }
            }
        }
        AppContext.putRequestContext("commentList", commentList);
        mav.addObject("hidePraiseInfo", true);

        mav.addObject("magazineId", magazineId);
        mav.addObject("infoMagazine", infoMagazine);
        return mav;
    }

    /**
     * 期刊发布
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView publishMagazine(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // The fields of the JSON domain "publishMagazineDiv" are mapped onto a new
        // MagazinePublishDisplayVO, and its open type decides which save path runs.
        Map params = ParamUtil.getJsonDomain("publishMagazineDiv");
        MagazinePublishDisplayVO publishVO = new MagazinePublishDisplayVO();
        publishVO = (MagazinePublishDisplayVO) ParamUtil.mapToBean(params, publishVO, false);
        // A publish opened from statistics goes to saveInfoStatPublish. Any other open type goes
        // to saveMagazinePublish, which returns the subjects that could not be published.
        if (publishVO.getOpenFromType() == MagazinePublishDisplayVO.MAGAZINE_PUBLISH_OPENTYPE_FROMSTAT) {
            magazinePublishManager.saveInfoStatPublish(publishVO);
        } else {
            String publishedSubjects = magazinePublishManager.saveMagazinePublish(publishVO);
            // The last character of the returned subjects is dropped before the message is
            // written. For example, "S1,S2," would print as "S1,S2". The text goes straight into
            // the response, and the method still returns null.
            if (Strings.isNotBlank(publishedSubjects)) {
                publishedSubjects = publishedSubjects.substring(0,
                        publishedSubjects.length() - 1);
                response.setContentType("text/html;charset=UTF-8");
                PrintWriter out = response.getWriter();
                out.print(publishedSubjects + "已经被发布，不能再发布！");
                out.close();
                out.flush();
            }
        }
        return null;

    }

    /**
     * 手工评分
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView manualGrading(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(
                "apps/info/magazine/magazine_manual_grading");
        // The record is pre-filled with the current time, the current user's id and name, and the
        // manual score type.
        Long current = AppContext.getCurrentUser().getId();
        String scoreType = request.getParameter("scoreType");
        InfoPublishScoreRecordVO scoreRecord = new InfoPublishScoreRecordVO();
        scoreRecord.setScoreTime(new Timestamp((new Date()).getTime()));
        scoreRecord.setScoreUserId(current);
        scoreRecord.setScoreUserName(AppContext.currentUserName());
        // The type is stored as the enum's ordinal, so reordering the constants of
        // InfoPublishScoreTypeEnum changes the number written here.
        scoreRecord.setType(InfoEnums.InfoPublishScoreTypeEnum.manual.ordinal());
        mav.addObject("scoreRecord", scoreRecord);
        // scoreType is passed to the page as raw text, unparsed and unchecked.
        mav.addObject("scoreType", scoreType);
        return mav;
    }

    /**
     * 具体评分内容显示页面
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView showScoreContent(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Returns the score list page with no model data.
        ModelAndView mav = new ModelAndView(
                "apps/info/magazine/score_content_list");
        return mav;
    }

    /**
     * 打开期刊发布iframe，期刊有正文时加载正文并标记需要套红
     * 
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView publicMagazineToSaveRange(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView(
                "apps/info/common/magazine_publish_iframe");
        // A missing id stays null and is handed to getById. affairId is fixed at -1 because this
        // page is not tied to an affair.
        Long id = Strings.isBlank(request.getParameter("id")) ? null : Long.valueOf(Long
                .parseLong(request.getParameter("id")));
        Long affairId = -1L;
        InfoMagazine magazine = infoMagazineManager.getById(id);
        String needToTaohong = null;
        // needToTaohong is the string "false" when the magazine is missing or has no content rows.
        // Otherwise it is "true", and contentView with viewState 1 loads the body into the page.
        if (magazine == null) {
            needToTaohong = "false";
        } else {
            List<CtpContentAll> contentAlls = ctpMainbodyManager.getContentListByModuleIdAndModuleType(ModuleType.info, magazine.getId());
            if (Strings.isEmpty(contentAlls)) {
                needToTaohong = "false";
            } else {
                needToTaohong = "true";
                int viewState = 1;
                ContentUtil.contentView(ModuleType.info, magazine.getId(), affairId, viewState,
                        null);
            }
        }
        mav.addObject("needToTaohong", needToTaohong);
        return mav;
    }

    /**
     * 获取查找条件
     * 
     * @param fi
     * @param request
     * @return
     */
    private Map<String, String> getWebQueryCondition(FlipInfo fi,
            HttpServletRequest request) {
        // An entry is added only when both condition and textfield are present, and only then are
        // the FlipInfo params set. For example, condition=subject and textfield=abc give
        // {subject=abc}. Otherwise the map is returned empty.
        String condition = request.getParameter("condition");
        String textfield = request.getParameter("textfield");
        Map<String, String> query = new HashMap<String, String>();
        if (Strings.isNotBlank(condition) && Strings.isNotBlank(textfield)) {
            query.put(condition, textfield);
            fi.setParams(query);
        }
        return query;
    }

    /**
     * 输出提示信息并关闭当前窗口的脚本
     * 
     * @param response
     * @param msg
     * @throws IOException
     */
    private void webAlertAndClose(HttpServletResponse response, String msg)
            throws IOException {
        // The message goes through escapeJavaScript before it is placed inside the single-quoted
        // alert, so quotes or line breaks in it do not end the string.
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<script>");
        out.println("alert('" + StringEscapeUtils.escapeJavaScript(msg) + "');");
        // If a parent dialog object holds "dialogDealColl", that dialog is closed. Both other
        // branches close the window itself.
        out.println("if(window.parentDialogObj && window.parentDialogObj['dialogDealColl']){");
        out.println(" window.parentDialogObj['dialogDealColl'].close();");
        out.println("}else if(window.dialogArguments){");
        out.println("  window.close();");
        out.println("}else{");
        out.println(" window.close();");
        out.println("}");
        out.println("</script>");
    }

    /**
     * 定时发布
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    public ModelAndView pendingPublish(HttpServletRequest request,
            HttpServletResponse response) throws Exception {
        // Runs scheduled publishing with no request parameters and renders no view.
        infoMagazineManager.pengdingMagazinePublish();
        return null;
    }

    /**
     * Setter injection points for the collaborators declared at the top. Each must be called
     * before any action that reads the matching field.
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setPrivilegeCheck(PrivilegeCheck privilegeCheck) {
        this.privilegeCheck = privilegeCheck;
    }

    public void setMagazineListManager(MagazineListManager magazineListManager) {
        this.magazineListManager = magazineListManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setInfoMagazineManager(
            InfoMagazineManager infoMagazineManager) {
        this.infoMagazineManager = infoMagazineManager;
    }

    public void setCtpCommentManager(CommentManager ctpCommentManager) {
        this.ctpCommentManager = ctpCommentManager;
    }

    public void setMagazinePublishManager(
            MagazinePublishManager magazinePublishManager) {
        this.magazinePublishManager = magazinePublishManager;
    }

    public void setInfoScoreManager(InfoScoreManager infoScoreManager) {
        this.infoScoreManager = infoScoreManager;
    }

    public void setInfoMagazinePublishDao(
            InfoMagazinePublishDao infoMagazinePublishDao) {
        this.infoMagazinePublishDao = infoMagazinePublishDao;
    }

}
