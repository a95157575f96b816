/*
 * Builds the HTML block for a project's message board inside a portal section. It reads up to ten
 * messages for the project given by `ownerId` and the phase given by `sprint`, keeps only
 * top-level messages, and attaches each one's replies and avatar URLs. It renders each group with
 * `GuestbookUtils`, then adds buttons to post a message and to open the full list. A random flag
 * string generated per render links the container div, the reply div, the hidden inputs and the
 * inline script calls. Both managers must be injected through their setters before `projection`
 * runs.
 */
package com.rentedex.ctp.portal.section;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.portal.section.bridge.GenericIframeSection;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.HtmlTemplete;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.guestbook.GuestbookUtils;
import com.rentedex.v3x.guestbook.domain.LeaveWord;
import com.rentedex.v3x.guestbook.domain.LeaveWordVo;
import com.rentedex.v3x.guestbook.manager.GuestbookManager;
import com.rentedex.v3x.project.manager.ProjectManager;
import com.rentedex.v3x.project.webmodel.ProjectCompose;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ProjectMessageBoardSection extends GenericIframeSection {

    private static final Log log = LogFactory.getLog(ProjectMessageBoardSection.class);
    
    /**
     * `projection` dereferences both managers without a null check, so they must be set first.
     */
    private GuestbookManager guestbookManager;
    private ProjectManager projectManager;
    
    public ProjectManager getProjectManager() {
        return projectManager;
    }

    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    public GuestbookManager getGuestbookManager() {
        return guestbookManager;
    }

    public void setGuestbookManager(GuestbookManager guestbookManager) {
        this.guestbookManager = guestbookManager;
    }

    @Override
    public String getId() {
        return "projectMessageBoard";
    }

    /**
     * The preferences are ignored, so the name is always the same label that `getBaseName`
     * returns.
     */
    @Override
    public String getName(Map<String, String> perference) {
        return ResourceUtil.getString("message.project.label");
    }
    
    public String getBaseName() {
        return ResourceUtil.getString("message.project.label");
    }

    @Override
    public boolean isAllowUsed() {
        return true;
    }

    @Override
    public boolean isAllowUsed(String spaceType) {
        return this.isAllowUsed();
    }

    @Override
    public BaseSectionTemplete projection(Map<String, String> preference) {
        // No default is given here, so a missing `ownerId` reaches both manager calls as is.
        Long projectId = ParamUtil.getLong(preference, "ownerId");
        Long currentPhaseId = null;
        // This lookup only supplies the current phase for a hidden input. On `BusinessException`,
        // `currentPhaseId` stays null and the page receives 1 instead.
        try{
	        ProjectCompose projectCompose = projectManager.getProjectComposeByID(projectId, true);
	        currentPhaseId = projectCompose.getProjectSummary().getPhaseId();
        }catch(BusinessException e) {
        	log.error("项目Id为" + projectId + "获取projectCompose异常",e);
        }
        int pageSize = 10;
        // A missing `sprint` defaults to 1. The same value filters the messages, fills
        // `hiddenArguments2` and goes into the "more" URL.
        Long phaseId = ParamUtil.getLong(preference, "sprint", 1L);
        List<LeaveWord> leaveWordList = new ArrayList<LeaveWord>();
        //读取项目留言
        try {
            // If the fetch fails, the list stays empty, and the block renders only its empty
            // containers and the two buttons.
            leaveWordList = guestbookManager.getLeaveWords4Project(projectId, pageSize,phaseId);
        } catch (Exception e) {
            log.error("", e);
        }
        HtmlTemplete ht = new HtmlTemplete();
        StringBuffer html = new StringBuffer();
        //拼项目留言html
        String falgStr = String.valueOf(UUIDLong.longUUID());
        //项目留言回复div位置
        html.append("<div class=\"messageReplyDiv\"><input id=\"messageReplyDivHidden"+falgStr+"\" name='messageReplyDivHidden' type=\"hidden\" value=\""+projectId+"\"/><div class=\"replyDivHidden\" id=\"replyDiv"+falgStr+"\"></div>");
        // The flag is a fresh long UUID on each render, so two instances of this section on one
        // page get distinct ids. `initDiv` and `showProjectLeaveWord` receive it to target this
        // instance.
        html.append("<div id='" + falgStr + "' class='leaveMessageContainer default'>");
        if (leaveWordList != null && !leaveWordList.isEmpty()) {
            // The first pass stamps every fetched entry, replies included, with the flag, its
            // zero-based position in the fetched list and its author's avatar URL.
            for (int i = 0; i < leaveWordList.size(); i++) {
                LeaveWord leaveWord = leaveWordList.get(i);
                if(leaveWord!=null){
                    leaveWord.setIdflag(falgStr);
                    leaveWord.setIndexShow(i);
                    leaveWord.setUrlImage(Functions.getAvatarImageUrl(leaveWord.getCreatorId()));
                }
            }
            List<LeaveWordVo>  leaveWordListVo = new ArrayList<LeaveWordVo>();
            for (LeaveWord leaveWordTemp : leaveWordList) {
                if(leaveWordTemp!=null){
                    LeaveWordVo leaveWordVo = new LeaveWordVo();
                    // Entries with a `replyId` are replies. They are left out here because they
                    // appear under their parent through `getReplyLeaveWord`. For example, fetched
                    // [A, B replying to A] yields one group, A.
                    if(leaveWordTemp.getReplyId()!=null){
                        continue;
                    }
                    leaveWordVo.setLeaveWord(leaveWordTemp);
                    List<LeaveWord> leaveWordReplyList = null;
                    // If the reply lookup fails, the list stays null, `hasNodes` becomes false and
                    // the message shows without replies.
                    try {
                        leaveWordReplyList = guestbookManager.getReplyLeaveWord(leaveWordTemp.getId());
                    } catch (Exception e) {
                        log.error("", e);
                    }
                    if(CollectionUtils.isNotEmpty(leaveWordReplyList)){
                        leaveWordVo.setHasNodes(true);
                        // Every non-null reply gets its author's avatar URL. The whole reply list
                        // becomes the group's sub-list.
                        for(LeaveWord li : leaveWordReplyList){
                            if(li!=null){
                                li.setUrlImage(Functions.getAvatarImageUrl(li.getCreatorId()));
                            }
                            leaveWordVo.setSubLeaveWord(leaveWordReplyList);
                        }
                    }else{
                        leaveWordVo.setHasNodes(false);
                    }
                    leaveWordListVo.add(leaveWordVo);
                }
            }
            // Groups are rendered in the order the manager returned the messages.
            for(LeaveWordVo l : leaveWordListVo){
                html.append(GuestbookUtils.leaveWord2HTML(l));
            }
        }
        // These close `leaveMessageContainer` first, then the outer `messageReplyDiv`.
        html.append("</div>");
        html.append("</div>");
        //将阶段id存放在页面上
        html.append("<input id=\"hiddenArguments1\" name=\"hiddenArguments1\" type=\"hidden\" value=\""+(currentPhaseId == null?1:currentPhaseId)+"\"/>");
        html.append("<input id=\"hiddenArguments2\" name=\"hiddenArguments2\" type=\"hidden\" value=\""+(phaseId == null?1:phaseId)+"\"/>");
        html.append("<input id=messageReplyDivHidden\""+falgStr+"\" name=\"messageReplyDivHidden\" type=\"hidden\" value=\""+projectId+"\"/>");
        html.append("<script type='text/javascript'>initDiv('" + falgStr + "')</script>");
        ht.setHtml(html.toString());
        ht.setModel(HtmlTemplete.ModelType.block);
        String pl = ResourceUtil.getString("project.info.sendLeaveWord");
        ht.addBottomButton(pl, "javascript:showProjectLeaveWord('"+falgStr+"','"+projectId+"')", null, "sectionNewIco");
        // This reads the context path from the raw request held by `AppContext`, so it needs a
        // request bound to the current thread.
        String ctx = AppContext.getRawRequest().getContextPath();
        StringBuilder url =  new StringBuilder();
        url.append(ctx);
        url.append("/guestbook.do?method=moreLeaveWordNew&project=true&departmentId=").append(projectId);
        url.append("&phaseId=").append(phaseId);
        // In `MessageFormat`, a doubled single quote is a literal quote, so the link becomes
        // `messageRedirectProjectSpace('/ctx/guestbook.do?...&phaseId=1')` with the URL quoted.
        ht.addBottomButton(ResourceUtil.getString("common.more.label"), MessageFormat.format("javascript:messageRedirectProjectSpace(''{0}'')",url.toString()));
        return ht;
    }
}
