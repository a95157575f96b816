/*
 * Backs the score-rule screens: a list page built from enum items, an edit form, a JSON save
 * endpoint and a help page. The edit form either loads an existing score VO by id or prepares a
 * new one with defaults, then adds publish-range and enum data for the page. The save endpoint
 * reads JSON params and loads the stored entity when an id is given. It rebuilds the entity from
 * the params, saves it through infoScoreManager and writes an app log entry whose action depends
 * on whether it was an update. It answers with plain text rather than a view.
 */
package com.rentedex.apps.info.controller;

import com.rentedex.apps.element.util.ElementQueryConditionUtil;
import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoScoreManager;
import com.rentedex.apps.info.manager.MagazinePublishManager;
import com.rentedex.apps.info.po.InfoScore;
import com.rentedex.apps.info.vo.InfoScoreVO;
import com.rentedex.apps.info.vo.MagazinePublishDisplayVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumItem;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class InfoScoreController extends BaseController {

	private InfoScoreManager infoScoreManager;

    private OrgManager orgManager;
    private MagazinePublishManager magazinePublishManager;

    
    private AppLogManager appLogManager;

    public void setAppLogManager(AppLogManager appLogManager){this.appLogManager=appLogManager;}

    public ModelAndView list(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        User user = AppContext.getCurrentUser();
        // Without the F18_infoDatabase resource the handler returns null and no view is rendered.
        if(!InfoRoleHelper.checkByInfoResourceCode(user, "F18_infoDatabase")) return null;

        ModelAndView mav = new ModelAndView("apps/info/database/score/list");
        FlipInfo fi = new FlipInfo();
        EnumManager metadataManager=(EnumManager) AppContext.getBean("enumManagerNew");
        // Each enum item under InfoScore.enumId becomes one VO. The VO holds the item id as a
        // string and its show value resolved through ResourceUtil, in the order the enum manager
        // returns the items.
        List<CtpEnumItem> metaItem= metadataManager.getEmumItemByEmumId(InfoScore.enumId);
        StringBuffer names=new StringBuffer();
        List<InfoScoreVO>vos=new ArrayList<>();

        for (int x=0;x<metaItem.size();x++){
            InfoScoreVO vo=new InfoScoreVO();
            CtpEnumItem metaDataItem=metaItem.get(x);
            String name= ResourceUtil.getString(metaDataItem.getShowvalue());
            vo.setEnumId(String.valueOf(metaDataItem.getId()));
            vo.setEnumName(name);
            vos.add(vo);
        }
        // The search condition map is read from the request and echoed to the page as paramMap.
        Map<String, String> paramMap = ElementQueryConditionUtil.getWebQueryCondition(fi, request);
        mav.addObject("vos", vos);
        mav.addObject("paramMap", paramMap);
        return mav;
    }

    public ModelAndView edit(HttpServletRequest request, HttpServletResponse response)
            throws BusinessException {
        // The form is gated by F18_infoReport, not the F18_infoDatabase code used by the list
        // page.
        boolean hasAuth = AppContext.hasResourceCode("F18_infoReport");
        if(!hasAuth) return null;

        ModelAndView mav = new ModelAndView("apps/info/database/score/editScore");
        Long current = AppContext.getCurrentUser().getId();

        InfoScoreVO score = null;
        String openForm = request.getParameter("openForm");
        String beanId = request.getParameter("id");
        // For view or edit, the id parameter must be numeric, or Long.valueOf throws
        // NumberFormatException. Any other openForm value, including none, builds a fresh VO
        // stamped with the current user, account and time.
        if ("view".equals(openForm)|| "edit".equals(openForm)) {
            score = infoScoreManager.getInfoScoreVOById(Long.valueOf(beanId));
        }else {
            score = new InfoScoreVO();
            score.setCreateTime(new Timestamp(new Date().getTime()));
            score.setCreateUserId(current);
            score.setCreateUserName(AppContext.currentUserName());

            score.setDomainId(AppContext.currentAccountId());
            // New scores start with state, type and isSys all set to 1.
            score.setState(1);
            score.setType(1);
            score.setIsSys(1);

        }
        // Called after the branch so it receives whichever VO was chosen, loaded or new, before
        // that VO is added to the model.
        magazinePublishManager.getMagazinePublishDisplayVO(MagazinePublishDisplayVO.MAGAZINE_PUBLISH_OPENTYPE_FROMSCORE,score);
        String enumString = InfoScoreVO.covertEnumToString();

        mav.addObject("bindPublishRange",infoScoreManager.getBindPublishRangeByCurrentAccount());
        mav.addObject("enumString",enumString);
        mav.addObject("score",score);
        mav.addObject("openForm",openForm);
        return mav;

    }

    public ModelAndView editScore(HttpServletRequest request, HttpServletResponse response) throws
            BusinessException, IOException, Exception {

        Map<String, Object> params = ParamUtil.getJsonParams();
        InfoScore score = null;
        boolean flag=false;
        // A non-blank id marks an update: the stored entity is loaded and flag is set, which later
        // selects the modify log action instead of the new one.
        if (Strings.isNotBlank((String) params.get("id"))) {
            score = infoScoreManager.getInfoScoreById(Long.parseLong((String) params.get("id")));
            flag=true;
        }
        // getInfoScore receives the loaded entity or null. If it returns null, saving and logging
        // are skipped, but the response is still "true".
        score = InfoScoreVO.getInfoScore(params,score);

        if (score != null) {
            // Type 0 clears the enum item link before saving.
            if (score.getType() == 0) {
                score.setEnumitemId(null);
            }
            try {

                infoScoreManager.saveScore(score,params);
            }catch (RuntimeException ex){

                // A RuntimeException from saving is answered by writing its message as the HTML
                // response body and returning early, so no log entry is written and "true" is not
                // sent.
                response.setContentType("text/html; charset=UTF-8");
                PrintWriter pw = response.getWriter();
                pw.write(ex.getMessage());
                pw.flush();
                return null;
            }

        }
        if(score != null && flag){
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Score_Modify,
                    new String[]{AppContext.getCurrentUser().getName(), score.getName()});
        }else if(score != null){
            appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_Score_New,
                    new String[]{AppContext.getCurrentUser().getName(), score.getName()});

        }
        // Success is signalled by the plain text true. Returning null leaves the response as
        // written here.
        PrintWriter pw = response.getWriter();
        pw.write("true");
        pw.flush();
        return null;
    }
    //问号说明
    public ModelAndView listDesc(HttpServletRequest request, HttpServletResponse response) throws Exception{
        // The size request parameter is passed to the page unchanged, and is null when absent.
        ModelAndView mv =new ModelAndView("apps/info/database/score/score_desc");
        mv.addObject("size",request.getParameter("size"));
        return mv;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }
    public void setMagazinePublishManager(MagazinePublishManager magazinePublishManager) {
        this.magazinePublishManager = magazinePublishManager;
    }
    public void setInfoScoreManager(InfoScoreManager infoScoreManager) {
        this.infoScoreManager = infoScoreManager;
    }
}
