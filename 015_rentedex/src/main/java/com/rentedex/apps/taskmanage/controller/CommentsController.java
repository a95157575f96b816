/*
 * Serves the comment pages of a module item: it lists comments as a two-level thread, adds a
 * top-level comment and adds a reply to one. index loads every comment for a moduleId/moduleType
 * pair and splits them into top-level comments and replies grouped under their parent's id. It
 * sorts both groups and turns each comment into a flat string map through getComDetail for the
 * view. The two add methods first check that the task still exists, then build a Comment with
 * createComment, insert it and render the saved copy through getComDetail. The managers are
 * injected through setters and must be set before any request.
 */
package com.rentedex.apps.taskmanage.controller;

import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.content.comment.CommentManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.filemanager.Attachment;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.designer.WorkFlowBaseController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis2.jaxws.description.AttachmentType;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

/**
 * V5-Project 评论controller
 * Project_Comments_Controller
 * */
public class CommentsController extends WorkFlowBaseController {
    private final static Log log = LogFactory.getLog(CommentsController.class);

    /**
     * Loads all comments of a module and inserts new ones.
     */
    private CommentManager ctpCommentManager;
    /**
     * Used only by getComDetail, and only when a comment carries non-blank relate info.
     */
    private AttachmentManager attachmentManager;
    /**
     * Looked up in getComDetail to find whether the comment's creator is still a valid member.
     */
    private OrgManager orgManager;

    /**
     * Used by both add methods to refuse a comment when its task no longer exists.
     */
    private TaskInfoManager taskInfoManager;

    /**
     * item赋值
     * */
    public Map<String, String> getComDetail(Comment com, boolean first) {
        // Returns an empty map for a null comment; otherwise every value is a String, including
        // booleans and numbers. The first flag only decides whether an avatar URL is filled in.
        Map<String, String> result = new HashMap<String, String>();
        if (com != null) {
            //评论的人员头像
            String personPicUrl = "";
            // Only top-level comments (first = true) get an avatar; replies keep an empty string.
            if (first) {
                personPicUrl = Functions.getAvatarImageUrl(com.getCreateId());
            }
            String personNameAll = "";
            String personName = "";
            boolean userEnable = true;//控制人员是否能够跳转
            String handStyle = "hand";//控制手型
            String personCursor = "pointer";
            String textColor = "gray";
            //评论的人员名称
            personNameAll = Functions.showOrgEntities(String.valueOf(com.getCreateId()), "Member", ",");
            // Names of 15 or more characters are cut to the first 14 plus "...": a 20-character
            // name becomes 17 characters, and a name of exactly 15 is also cut. A null name stays
            // null in both keys.
            if (personNameAll != null && personNameAll.length() >= 15) {
                personName = personNameAll.substring(0, 14) + "...";
            } else {
                personName = personNameAll;
            }
            // Only a member that is found and not valid turns off linking and greys the name. A
            // null member or a BusinessException from the lookup keeps the clickable defaults; the
            // exception is logged, not rethrown.
            try {
                V3xOrgMember member = orgManager.getMemberById(com.getCreateId());
                if (member != null && !member.isValid()) {
                    userEnable = false;
                    handStyle = "";
                    personCursor = "auto";
                    textColor = "#757575";
                }
            } catch (BusinessException e) {
                log.error("人员Id在存在，memberId = " + com.getCreateId(), e);
            }
            //评论的内容
            String content = com.getContent();
            // Escaping runs before newlines become <br/>, so the inserted tags are not escaped
            // themselves. A null content comes back from replaceHtml as "", so the replaceAll
            // below cannot fail on null.
            content = replaceHtml(content);
            content = content.replaceAll("\r?\n", "<br/>");

            //评论的创建时间
            String createTime = DateUtil.format(com.getCreateDate(), "yyyy-MM-dd HH:mm");

            result.put("userEnable", String.valueOf(userEnable));
            result.put("handStyle", handStyle);
            result.put("personCursor", personCursor);
            result.put("textColor", textColor);

            result.put("personPicUrl", personPicUrl);
            result.put("personName", personName);
            result.put("personNameAll", personNameAll);
            result.put("content", content);
            result.put("createTime", createTime);

            result.put("id", String.valueOf(com.getId()));
            result.put("moduleId", String.valueOf(com.getModuleId()));
            result.put("moduleType", String.valueOf(com.getModuleType()));
            // The key is spelled "presonId" as it stands, and the map exposes it under that name.
            result.put("presonId", String.valueOf(com.getCreateId()));
            boolean hasRelateInfo = false;
            // True only when relate info is non-null and, after trimming, neither empty nor "[]".
            if (com.getRelateInfo() != null && !"".equals(com.getRelateInfo().trim()) && !"[]".equals(com.getRelateInfo().trim())) {//有代办或者附件
                hasRelateInfo = true;
            }
            result.put("hasRelateInfo", String.valueOf(hasRelateInfo));
            String realInfo = com.getRelateInfo();
            // Rebuilds the relate-info JSON: each element becomes an Attachment bean, the
            // attachment manager sets its office-transform flag, and the list is serialized again.
            // If parsing or conversion throws, the error is logged and the original string is
            // kept.
            if (Strings.isNotBlank(realInfo) && !"[]".equals(realInfo)) {
                try {
                    List list = (List) JSONUtil.parseJSONString(realInfo, List.class);
                    List<Attachment> l = ParamUtil.mapsToBeans(list, Attachment.class, false);
                    l = this.attachmentManager.setOfficeTransformEnable(l);
                    realInfo = JSONUtil.toJSONString(l);
                } catch (Exception e) {
                    log.error(e);
                }
            }
            // The JSON text is escaped too, so its quotes reach the map as &quot;. Null relate
            // info becomes "".
            realInfo = replaceHtml(realInfo);
            result.put("relateInfo", realInfo);

            String praiseMemberIds = com.getPraiseMemberIds();
            Integer priseNumber = 0;
            // The like count is the number of comma-separated ids: "11,22,33" gives 3. Java's
            // split drops trailing empty parts, so "11,22," gives 2, while ",11" gives 2 because
            // of the leading empty part.
            if (!Strings.isBlank(praiseMemberIds)) {
                String[] arrayPM = praiseMemberIds.split(",");
                priseNumber = arrayPM.length;
            }
            String prise = "";//赞的数值
            String priseStyle = "no_like_16";//赞的样式
            String priseTipe = ResourceUtil.getString("taskmanage.reply.prise");//赞的提示
            // With no likes the count is left as "", not "0".
            if (priseNumber != null && priseNumber > 0) {
                prise = String.valueOf(priseNumber);
            }
            // When this flag is set, the liked icon and the "unlike" tip replace the defaults; the
            // count is unaffected.
            if (com.getPraiseToComment()) {
                priseStyle = "like_16";
                priseTipe = ResourceUtil.getString("taskmanage.reply.noprise");
            }


            // Attachment and relation counts come from the comment's attach list, not from the
            // relate-info JSON above.
            List<Map> attList = com.getAttachList();
            int attNum = getAttNum(attList);
            int relNum = getRelNum(attList);
            result.put("attNum", String.valueOf(attNum));
            result.put("relNum", String.valueOf(relNum));
            result.put("prise", prise);
            result.put("priseStyle", priseStyle);
            result.put("priseTipe", priseTipe);
        }

        return result;
    }

    /**
     * 关联信息的附件数量
     */
    public static int getAttNum(List<Map> attRels) {
        // Counts the maps whose "type" value, as text, equals the ordinal of AttachmentType.SWA.
        // Comparing text lets an Integer or a String type match alike. A missing key reads as
        // "null" and never counts. A null or empty list gives 0.
        int result = 0;
        if (attRels != null && !attRels.isEmpty()) {
            String attType = String.valueOf(AttachmentType.SWA.ordinal());
            for (Map map : attRels) {
                String type = String.valueOf(map.get("type"));
                if (attType.equals(type)) {
                    result++;
                }
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * 关联信息的关联数量
     */
    public static int getRelNum(List<Map> attRels) {
        // Same counting as getAttNum, but against the ordinal of AttachmentType.MTOM.
        int result = 0;
        if (attRels != null && !attRels.isEmpty()) {
            String relType = String.valueOf(AttachmentType.MTOM.ordinal());
            for (Map map : attRels) {
                String type = String.valueOf(map.get("type"));
                if (relType.equals(type)) {
                    result++;
                }
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * 标签符号转实体
     * 要将标签变成文本，主要处理html标签中的‘小于’和‘大于'符号，修改方法为
     * ‘<’修改为‘&lt；’
     * ‘>’修改为’&gt；‘
     * ‘”’修改为‘&quot；
     */
    public static String replaceHtml(String string) {
        // Null input gives "". '<' and '>' are replaced only when a '<' is present: "<b>" becomes
        // "&lt;b&gt;", while "a>b" comes back unchanged. Double quotes are always replaced, and
        // '&' is left as is.
        String result = string;
        if (result != null) {
            if (result != null && result.indexOf("<") > -1) {
                result = result.replace("<", "&lt;");
                result = result.replace(">", "&gt;");
            }
            if (result != null && result.indexOf("\"") > -1) {
                result = result.replace("\"", "&quot;");
            }
        } else {
            result = "";
        }
        return result;
    }

    /**
     * Builds the thread view. If moduleId or moduleType is missing, both default to -1, nothing is
     * loaded, and success stays true with no comment lists. Any Throwable is logged and turns
     * success to false.
     */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //跳转的主页面
        ModelAndView mav = new ModelAndView("apps/taskmanage/comments_list");
        boolean success = true;
        try {
            Long moduleId = ReqUtil.getLong(request, "moduleId", -1L);
            int moduleType = ReqUtil.getInt(request, "moduleType", -1);
            String canfeedBack = ReqUtil.getString(request, "canfeedBack", "true");
            mav.addObject("canfeedBack", canfeedBack);
            mav.addObject("moduleType", moduleType);
            log.info("1:" + moduleId);
            log.info("2:" + moduleType);
            if (moduleId != -1L && moduleType != -1) {
                ModuleType mt = ModuleType.getEnumByKey(moduleType);
                List<Comment> allcomments = ctpCommentManager.getCommentAllByModuleId(mt, moduleId);
                if (allcomments != null && !allcomments.isEmpty()) {
                    log.info("3:" + allcomments.size());

                    List<Comment> comments = new ArrayList<Comment>();//一级评论--从数据库中过滤
                    List<Map<String, String>> comDetails = new ArrayList<Map<String, String>>();

                    Map<String, List<Comment>> comcoms = new HashMap<String, List<Comment>>();//二级回复--从数据库中过滤
                    Map<String, List<Map<String, String>>> comcomsDetails = new HashMap<String, List<Map<String, String>>>();

                    // First pass registers every top-level comment (pid null or 0) with an empty
                    // reply list, keyed by its id as text. This lets the second pass attach
                    // replies whatever their order in allcomments.
                    for (Comment com : allcomments) {
                        if (com.getPid() == null || com.getPid() == 0) {//一级评论
                            comments.add(com);
                            List<Comment> replies = new ArrayList<Comment>();
                            comcoms.put(String.valueOf(com.getId()), replies);
                        }
                    }
                    log.info("4，的数量回复：" + comcoms.size());
                    for (Comment com : allcomments) {
                        // A reply whose pid is not a top-level comment in this result finds no
                        // list and is dropped. For example, a reply to another reply does not
                        // appear.
                        if (com.getPid() != null && com.getPid() != 0) {//二级回复
                            List<Comment> replies = comcoms.get(String.valueOf(com.getPid()));
                            if (replies != null) {
                                replies.add(com);
                            }
                        }
                    }
                    //第五步排序处理
                    log.info("5，开始排序");
                    if (!comments.isEmpty()) {
                        // Sorting happens before conversion, so the order of comDetails is the
                        // order InvertedOrder gives.
                        Collections.sort(comments, new InvertedOrder());
                        //comDetails数据赋值
                        for (Comment com : comments) {
                            Map<String, String> comDetail = getComDetail(com, true);
                            //m1 回复和 来自
                            if (StringUtils.isNotBlank(com.getM1Info())) {
                                // Only a fixed localized label is shown for m1Info; the stored
                                // value itself is not copied into the map.
                                comDetail.put("m1Info", ResourceUtil.getString("taskmanage.reply.from.label"));
                            }
                            comDetails.add(comDetail);
                        }
                    }
                    //第六步对回复排序处理
                    log.info("6，震荡回复排序");
                    // comcoms holds one entry per top-level comment. Entries with no replies are
                    // skipped, so comcomsDetails has keys only for comments that have replies.
                    if (!comcoms.isEmpty()) {
                        Set<String> set = comcoms.keySet();
                        for (String key : set) {
                            List<Comment> tempcoms = comcoms.get(key);
                            if (tempcoms != null && !tempcoms.isEmpty()) {
                                Collections.sort(tempcoms, new CorrectOrder());
                                //comcomsDetails 二级回复数据赋值
                                List<Map<String, String>> tempDetails = new ArrayList<Map<String, String>>();
                                for (Comment com : tempcoms) {
                                    Map<String, String> comDetail = getComDetail(com, false);
                                    //m1 回复和 来自
                                    if (StringUtils.isNotBlank(com.getM1Info())) {
                                        comDetail.put("m1Info", ResourceUtil.getString("taskmanage.reply.from.label"));
                                    }
                                    tempDetails.add(comDetail);
                                }
                                comcomsDetails.put(key, tempDetails);
                            }
                        }
                    }
                    // These are set only when the module has at least one comment; otherwise the
                    // view receives no "comments" or "comcoms" attributes.
                    mav.addObject("comments", comDetails);
                    mav.addObject("comcoms", comcomsDetails);
                } else {
                    log.info("3:没有回复！");
                }
            }
        } catch (Throwable e) {
            log.info("1，发生异常");
            log.error(e.getMessage(), e);
            success = false;
        }
        mav.addObject("success", success);
        return mav;
    }

    /**
     * 跳转评论的添加页面
     * 再次发表回复评论
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     * @Title: addNewComment
     */
    public ModelAndView addNewComment(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //跳转的主页面
        ModelAndView mav = new ModelAndView("apps/taskmanage/comments_add");
        // The logged-in user becomes the comment's creator.
        Long memberId = AppContext.currentUserId();

        Long moduleId = ReqUtil.getLong(request, "moduleId", -1L);
        // If the task for moduleId is not found, the response is a script that alerts, closes the
        // parent dialog and tries to refresh two frames. It returns null, so no view is rendered.
        TaskInfoBO taskInfo = taskInfoManager.selectTaskInfoById(moduleId);
        if (null == taskInfo) {
            StringBuilder js = new StringBuilder(100);
            js.append("alert('任务已被删除');window.parent.projectTaskDetailDialog_close();");
            js.append("try{window.top.$('#main')[0].contentWindow.$('#body')[0].contentWindow.refreshPageData();}catch(e){};");
            js.append("try{window.top.$('#main')[0].contentWindow.$('#list_content_iframe')[0].contentWindow.refreshPageData();}catch(e){}");
            super.rendJavaScript(response, js.toString());
            return null;
        }
        int moduleType = ReqUtil.getInt(request, "moduleType", -1);
        // An unknown moduleType key leads to the else branch below (success = false) when mt is
        // null.
        ModuleType mt = ModuleType.getEnumByKey(moduleType);

        Date now = new Date();
        String content = ReqUtil.getString(request, "content", "");
        String path = ReqUtil.getString(request, "path", "pc");
        // With no attachList parameter, the default "[]" parses to an empty list.
        String attachListJson = ReqUtil.getString(request, "attachList", "[]");

        boolean success = true;
        try {
            if (mt != null && moduleId != -1L) {
                // Level 1 with parent 0L makes this a top-level comment, since index treats a pid
                // of 0 as top-level.
                Comment comment = createComment(memberId, now, mt, moduleId, content, path, 1, 0L);
                comment.setPushMessage(true);
                // Malformed attachment JSON throws here; it is caught below and success becomes
                // false, and nothing is inserted.
                List<Map> attachList = (List) JSONUtil.parseJSONString(attachListJson);

                comment.setAttachList(attachList);

                // The returned comment is the one rendered, so the view shows what was saved.
                comment = ctpCommentManager.insertComment(comment);//保存之后再次赋值
                Map<String, String> comDetails = getComDetail(comment, true);
                mav.addObject("comment", comDetails);
            } else {
                success = false;
            }

        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            success = false;
        }
        mav.addObject("success", success);
        return mav;
    }

    /**
     * 跳转评论的添加页面
     * 评论二级回复保存
     *
     * @param request
     * @param response
     * @return
     * @throws Exception
     * @Title: addNewComCom
     */
    public ModelAndView addNewComCom(HttpServletRequest request, HttpServletResponse response) throws Exception {
        //跳转的主页面
        ModelAndView mav = new ModelAndView("apps/taskmanage/comments_addcom");
        // Reply saving follows addNewComment, with the same task-existence check and script
        // response first.
        Long memberId = AppContext.currentUserId();
        Long moduleId = ReqUtil.getLong(request, "moduleId", -1L);
        TaskInfoBO taskInfo = taskInfoManager.selectTaskInfoById(moduleId);
        if (null == taskInfo) {
            StringBuilder js = new StringBuilder(100);
            js.append("alert('任务已被删除');window.parent.projectTaskDetailDialog_close();");
            js.append("try{window.top.$('#main')[0].contentWindow.$('#body')[0].contentWindow.refreshPageData();}catch(e){};");
            js.append("try{window.top.$('#main')[0].contentWindow.$('#list_content_iframe')[0].contentWindow.refreshPageData();}catch(e){}");
            super.rendJavaScript(response, js.toString());
            return null;
        }

        // A missing pid defaults to -1 and turns the request into success = false without saving.
        Long parentId = ReqUtil.getLong(request, "pid", -1L);
        int moduleType = ReqUtil.getInt(request, "moduleType", -1);
        Date now = new Date();
        String content = ReqUtil.getString(request, "content", "");
        String path = ReqUtil.getString(request, "path", "pc");

        // The subject is echoed to the view unchanged, whether or not the save succeeds.
        String subject = ReqUtil.getString(request, "subject", "");
        mav.addObject("subject", subject);
        boolean success = true;
        try {
            // Only -1 is checked here. An unrecognized moduleType gives a null mt, createComment
            // then throws on mt.getKey(), and the catch below sets success to false.
            if (moduleType != -1 && moduleId != -1L && parentId != -1L) {
                ModuleType mt = ModuleType.getEnumByKey(moduleType);
                // A reply is stored at level 1 like a top-level comment; only the pid tells them
                // apart. No attachment list is set for replies.
                Comment comment = createComment(memberId, now, mt, moduleId, content, path, 1, parentId);
                comment.setPushMessage(true);

                comment = ctpCommentManager.insertComment(comment);//保存之后再次赋值
                Map<String, String> comDetails = getComDetail(comment, false);
                mav.addObject("comment", comDetails);
            } else {
                success = false;
            }

        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            success = false;
        }
        mav.addObject("success", success);
        return mav;
    }

    /**
     * 标准化评论
     *
     * @param memberId
     * @param createDate
     * @param mt
     * @param moduleId
     * @param content
     * @param path
     * @param level
     * @param parentId
     * @return Comment
     */
    public static Comment createComment(Long memberId, Date createDate, ModuleType mt, Long moduleId, String content, String path, int level, Long parentId) {
        // Builds an unsaved comment with a freshly generated id. mt must be non-null. Praise ids
        // start as "", which getComDetail counts as zero likes; the comment starts unhidden with
        // no forwards.
        Comment comment = new Comment();
        comment.setId(UUIDLong.longUUID());
        comment.setCreateId(memberId);
        comment.setCreateDate(createDate);
        comment.setModuleType(mt.getKey());
        comment.setModuleId(moduleId);
        comment.setCtype(Comment.CommentType.reply.getKey());
        comment.setContent(content);
        comment.setHidden(false);
        comment.setPath(path);
        comment.setPraiseMemberIds("");
        comment.setClevel(level);
        comment.setPid(parentId);//再次回复赋值
        comment.setForwardCount(0);
        return comment;
    }

    public CommentManager getCtpCommentManager() {
        return ctpCommentManager;
    }

    /**
     * The request methods use these managers without null checks, so each must be injected before
     * use.
     */
    public void setCtpCommentManager(CommentManager ctpCommentManager) {
        this.ctpCommentManager = ctpCommentManager;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public AttachmentManager getAttachmentManager() {
        return attachmentManager;
    }

    public void setAttachmentManager(AttachmentManager attachmentManager) {
        this.attachmentManager = attachmentManager;
    }

    public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
        this.taskInfoManager = taskInfoManager;
    }
}
