/*
 * Stores workflow-analysis permission grants as rows that tie an organization entity (an enum
 * ordinal plus an id) to a shared authId, a scope and a comma list of template ids, and works out
 * which templates a member may view. Saving a user grant first checks that no chosen entity is
 * already in another active grant of the same account. It then inserts rows, or diffs the old rows
 * against the new entity list, mirrors added and removed entities into the WfanalysisAuth role
 * through rptOrgPrivAuthManager, and writes an app log entry. Reads combine the member's USER
 * grant, judged against the templates its creator can see, with templates from
 * wfAnalysisAuthProcess. The class holds no state besides the collaborators injected through its
 * setters.
 */
package com.rentedex.apps.wfanalysis.manager;

import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisAuthBO;
import com.rentedex.apps.wfanalysis.dao.WfAnalysisAuthDao;
import com.rentedex.apps.wfanalysis.enums.WfAnalysisAuthScope;
import com.rentedex.apps.wfanalysis.enums.WfAnalysisAuthState;
import com.rentedex.apps.wfanalysis.enums.WfAnalysisAuthType;
import com.rentedex.apps.wfanalysis.handler.WfAnalysisAuthProcess;
import com.rentedex.apps.wfanalysis.po.WfAnalysisAuth;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.apps.wfanalysis.vo.WfAnalysisAuthVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.common.template.enums.TemplateStateEnums;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.apache.commons.logging.Log;

/**
 * Every public method reaches at least one injected collaborator, so all setters must have run
 * before any method is called.
 */
public class WfAnalysisAuthManagerImpl implements WfAnalysisAuthManager {

    private static final Log LOG = CtpLogFactory.getLog(WfAnalysisAuthManagerImpl.class);

    /**
     * Queries take (field, operator, value) triples that are combined as conditions; the batch
     * save, update and delete calls each take a list of rows.
     */
    private WfAnalysisAuthDao wfAnalysisAuthDao;

    private TemplateManager templateManager;

    /**
     * Supplies system-level grants: the templates a user gets without a USER row, the module types
     * used to list an administrator's templates, system member ids and a permission test.
     */
    private WfAnalysisAuthProcess wfAnalysisAuthProcess;

    /**
     * Receives "TYPE|id" strings to add to or remove from the WfanalysisAuth role, so role
     * membership follows the grant rows written here.
     */
    private RptOrgPrivAuthManager rptOrgPrivAuthManager;

    private AppLogManager appLogManager;

    public void setWfAnalysisAuthDao(WfAnalysisAuthDao wfAnalysisAuthDao) {
        this.wfAnalysisAuthDao = wfAnalysisAuthDao;
    }

    public void setTemplateManager(TemplateManager templateManager) {
        this.templateManager = templateManager;
    }

    public void setWfAnalysisAuthProcess(WfAnalysisAuthProcess wfAnalysisAuthProcess) {
        this.wfAnalysisAuthProcess = wfAnalysisAuthProcess;
    }

    public void setRptOrgPrivAuthManager(RptOrgPrivAuthManager rptOrgPrivAuthManager) {
        this.rptOrgPrivAuthManager = rptOrgPrivAuthManager;
    }

    public void setAppLogManager(AppLogManager appLogManager) {
        this.appLogManager = appLogManager;
    }


    /**
     * Only USER grants can be loaded by authId; any other type is logged and returns null. A found
     * VO is filled with display names and template details by handerWfUserAuthVo before it is
     * returned.
     */
    @Override
    public WfAnalysisAuthVO getWfAnalysisAuthVO(Long authId, WfAnalysisAuthType type,User user) throws BusinessException {
        WfAnalysisAuthVO wfAuthVO = null;
        if (WfAnalysisAuthType.USER.equals(type)) {
            wfAuthVO = this.wfAnalysisAuthDao.getWfAnalysisUserAuthVO(authId, user);
        } else {
            LOG.error("【流程绩效授权】除了用户授权外，均不支持使用ID方式查询");
        }

        if (wfAuthVO != null) {
            this.handerWfUserAuthVo(user,wfAuthVO);
        }

        return wfAuthVO;
    }


    /**
     * With no stored rows for authId, this inserts one row per entity; otherwise it diffs stored
     * rows against the submitted entities. Each row repeats the grant's scope, templateIds and
     * full orgentDisplayId, so any single row describes the whole grant. The returned map is the
     * result of checkWfUserAuthExist, holding flag and, on a conflict, msg.
     */
    @Override
    public Map<String, Object> saveWfUserAuth(Map<String, Object> params,User user) throws BusinessException {

        Map<String, Object> retMap = checkWfUserAuthExist(params,user);
        // checkWfUserAuthExist puts "flag" in each of its branches, so the unboxing always has a
        // value. A false flag means a conflict or no parsable entities, and nothing is written.
        if(!(Boolean)retMap.get("flag")){
            return retMap;
        }

        //查询已经存在的数据
        Long authId = ParamUtil.getLong(params, "authId");
        // When no authId is sent, the list stays null, and CollectionUtils.isEmpty treats null as
        // empty, so the request takes the insert path.
        List<WfAnalysisAuth> sameAuthIdList = null;
        if(authId != null) {
            sameAuthIdList = this.wfAnalysisAuthDao.findBy(Triple.of("authId", "=", authId), false);
        }

        //没有已存在的数据则新增
        boolean isNew  = CollectionUtils.isEmpty(sameAuthIdList);
        if(isNew){

            //获取机构类型和ID  部门|1234567,部门|789456
            String orgentDisplayId = ParamUtil.getString(params, "orgentDisplayId");
            // orgentDisplayId holds "TYPE|id" entries separated by commas. It cannot be empty
            // here, because checkWfUserAuthExist returns flag false when it yields no pairs. For
            // example, "Department|1234567,Department|789456" produces two rows with the same
            // authId.
            String [] orgentIds =  orgentDisplayId.split(",");
            if(ArrayUtils.isNotEmpty(orgentIds)){
                List<WfAnalysisAuth> wfAuthList =  new ArrayList<>();
                for (String str : orgentIds) {
                    Map.Entry<String,String> entry = this.splitOrgentId(str);
                    // valueOf throws IllegalArgumentException for an unknown type name. The row
                    // stores the enum ordinal, so the order of ORGENT_TYPE constants defines how
                    // stored orgentType values are read back.
                    OrgConstants.ORGENT_TYPE orgentType = OrgConstants.ORGENT_TYPE.valueOf(entry.getKey());
                    Long orgentId = Long.parseLong(entry.getValue());

                    WfAnalysisAuth auth = new WfAnalysisAuth();
                    auth.setIdIfNew();

                    auth.setAuthId(ParamUtil.getLong(params, "authId"));
                    auth.setScope(ParamUtil.getInt(params,"scope"));
                    auth.setOrgentId(orgentId);
                    auth.setOrgentType(orgentType.ordinal());
                    auth.setTemplateIds(ParamUtil.getString(params, "templateIds"));
                    auth.setCreateTime(new Date());
                    auth.setCreateUser(user.getId());
                    auth.setOrgAccountId(user.getLoginAccount());
                    auth.setState(WfAnalysisAuthState.START.getKey());
                    auth.setOrgentDisplayId(orgentDisplayId);
                    auth.setAuthId(ParamUtil.getLong(params, "authId"));
                    auth.setAuthType(WfAnalysisAuthType.USER.getKey());
                    wfAuthList.add(auth);
                }
                // All new rows are written in one batch call before the role and log steps run.
                this.wfAnalysisAuthDao.saveAuthPatchAll(wfAuthList);

                //处理角色关联的实体
                List<String> createOrgEntity =  new ArrayList<>();
                List<String> deleteOrgEntity =  new ArrayList<>();
                // The raw "TYPE|id" strings from the request go straight to the role manager, with
                // an empty delete list.
                for(String orgentId : orgentIds){
                    createOrgEntity.add(orgentId);
                }
                this.rptOrgPrivAuthManager.createOrDeletePrivAuth(createOrgEntity,deleteOrgEntity, OrgConstants.Role_NAME.WfanalysisAuth,user);

                //添加安全日志
                String operatorName = user.getName();
                String orgentNames = Functions.showOrgEntities(orgentDisplayId, ",");
                Integer scope =  ParamUtil.getInt(params,"scope");
                String templateNames = null;
                // ALL scope logs the localized "all" text. Other scopes log the template subjects
                // that getTemplateNames resolves from the submitted ids.
                if(scope  == WfAnalysisAuthScope.ALL.getKey()){//所有模板
                    templateNames = ResourceUtil.getString(WfAnalysisAuthScope.ALL.getText());
                }else{
                    templateNames = this.getTemplateNames(ParamUtil.getString(params, "templateIds"));
                }
                // Log parameters are, in order, the operator name, the entity names and the
                // template names.
                appLogManager.insertLog(user, WfAnalysisConstants.WfaAppLogEnum.addUserAuth.getKey(),new String[]{operatorName ,orgentNames,templateNames});
            }
        }else{
                //取旧值 用于拼写安全日志
                WfAnalysisAuth oldAuth = sameAuthIdList.get(0);
                String orgentNames = Functions.showOrgEntities(oldAuth.getOrgentDisplayId(), ",");
                Integer scope = oldAuth.getScope();
                String templateNames = null;
                if(scope  == WfAnalysisAuthScope.ALL.getKey()){//所有流程
                    templateNames = ResourceUtil.getString(WfAnalysisAuthScope.ALL.getText());
                }else{
                    templateNames = this.getTemplateNames(oldAuth.getTemplateIds());
                }

                //之前对应的组织机构授权数据集合：部门， 1234
                Map<Pair<Integer,Long>, WfAnalysisAuth> oldWfAuthMap =  new HashMap<>();
                for(WfAnalysisAuth entity : sameAuthIdList){
                    oldWfAuthMap.put(Pair.of(entity.getOrgentType(),entity.getOrgentId()), entity);
                }

                //更新后对应的组织机构授权数据集合：部门， 456
                List<Pair<Integer,Long>> newWfAuthList =  new ArrayList<>();
                String orgentDisplayId = ParamUtil.getString(params, "orgentDisplayId");
                String [] orgentIds =  orgentDisplayId.split(",");
                if(ArrayUtils.isNotEmpty(orgentIds)) {

                    // The display id is rebuilt from the parsed parts. Text after a second "|" is
                    // dropped, so "Department|12|x" becomes "Department|12". substring removes the
                    // trailing comma.
                    StringBuilder sb = new StringBuilder();
                    for (String str : orgentIds) {
                        Map.Entry<String,String> entry = this.splitOrgentId(str);
                        OrgConstants.ORGENT_TYPE  orgentType  = OrgConstants.ORGENT_TYPE.valueOf(entry.getKey());
                        Long orgentId = Long.parseLong(entry.getValue());
                        newWfAuthList.add(Pair.of(orgentType.ordinal(),orgentId));

                        sb.append(entry.getKey()).append("|").append(entry.getValue()).append(",");
                    }
                    orgentDisplayId = sb.substring(0,sb.length() - 1);
                }

                List<WfAnalysisAuth> addWfAuthList = new ArrayList<>();
                List<WfAnalysisAuth> updateWfAuthList = new ArrayList<>();
                List<WfAnalysisAuth> delWfAuthList = new ArrayList<>();

                // Entities not stored before become new rows. Entities stored before keep their
                // row and id, and only their grant-wide fields are overwritten.
                for(Pair<Integer,Long> p : newWfAuthList){
                    if(!oldWfAuthMap.containsKey(p)){//新增

                        WfAnalysisAuth auth = new WfAnalysisAuth();
                        auth.setIdIfNew();
                        auth.setAuthId(ParamUtil.getLong(params, "authId"));
                        auth.setScope(ParamUtil.getInt(params,"scope"));
                        auth.setOrgentId(p.getRight());
                        auth.setOrgentType(p.getLeft());
                        auth.setTemplateIds(ParamUtil.getString(params, "templateIds"));
                        auth.setCreateTime(new Date());
                        auth.setCreateUser(user.getId());
                        auth.setOrgAccountId(user.getLoginAccount());
                        auth.setState(WfAnalysisAuthState.START.getKey());
                        auth.setOrgentDisplayId(orgentDisplayId);
                        auth.setAuthId(ParamUtil.getLong(params, "authId"));
                        auth.setAuthType(WfAnalysisAuthType.USER.getKey());
                        auth.setUpdateTime(new Date());
                        auth.setUpdateUser(user.getId());
                        addWfAuthList.add(auth);

                    }else{//更新

                        WfAnalysisAuth auth = oldWfAuthMap.get(p);
                        //auth需更新的属性
                        auth.setScope(ParamUtil.getInt(params,"scope"));
                        auth.setTemplateIds(ParamUtil.getString(params, "templateIds"));
                        auth.setOrgentDisplayId(orgentDisplayId);
                        auth.setUpdateTime(new Date());
                        auth.setUpdateUser(user.getId());
                        // Clearing the last-viewed templates and visit time means
                        // getWfAnalysisAuthBO will not offer a recent selection that was made
                        // under the previous template set.
                        auth.setLatestTempleteIds("");//重新设置最近查看记录
                        auth.setLatestVisitTime(null);//重新设置最近查看时间
                        updateWfAuthList.add(auth);

                    }
                }

                //部门  1234  原有配置在新集合中不存在 需删除
                for (Map.Entry<Pair<Integer,Long>, WfAnalysisAuth> entry : oldWfAuthMap.entrySet()){
                    if(!newWfAuthList.contains(entry.getKey())){
                        delWfAuthList.add(entry.getValue());
                    }
                }


                // Adds, updates and deletes run as three separate batch calls, in that order.
                this.wfAnalysisAuthDao.saveAuthPatchAll(addWfAuthList);
                this.wfAnalysisAuthDao.updateAuthPatchAll(updateWfAuthList);
                this.wfAnalysisAuthDao.deleteAuthPatchAll(delWfAuthList);


                //处理角色关联的实体【新增或者删除】
                List<String> createOrgEntity =  new ArrayList<>();
                List<String> deleteOrgEntity =  new ArrayList<>();
                // The stored ordinal is turned back into the enum name, so the role manager gets
                // the same "TYPE|id" format as on insert; an ordinal for Department with id 456
                // becomes "Department|456". Entities kept in the grant are sent in neither list.
                for(WfAnalysisAuth auth :  addWfAuthList){
                    createOrgEntity.add(OrgConstants.ORGENT_TYPE.values()[auth.getOrgentType()].name() + "|" + auth.getOrgentId());
                }
                for (WfAnalysisAuth auth :  delWfAuthList){
                    deleteOrgEntity.add(OrgConstants.ORGENT_TYPE.values()[auth.getOrgentType()].name() + "|" + auth.getOrgentId());
                }
                this.rptOrgPrivAuthManager.createOrDeletePrivAuth(createOrgEntity,deleteOrgEntity, OrgConstants.Role_NAME.WfanalysisAuth,user);


                String operatorName = user.getName();
                String orgentNamesNew = Functions.showOrgEntities(orgentDisplayId, ",");
                Integer scopeNew =  ParamUtil.getInt(params,"scope");
                String templateNamesNew = null;
                if(scopeNew  == WfAnalysisAuthScope.ALL.getKey()){//所有模板
                    templateNamesNew = ResourceUtil.getString(WfAnalysisAuthScope.ALL.getText());
                }else{
                    // On modification, the new template names come from the request's
                    // templateNames parameter rather than being looked up from the ids as on
                    // insert.
                    templateNamesNew = ParamUtil.getString(params, "templateNames");
                }

                // Log parameters are the operator, the new entity names, the new template names,
                // then the old entity names and the old template names captured before the update.
                appLogManager.insertLog(user, WfAnalysisConstants.WfaAppLogEnum.modUserAuth.getKey(),new String[]{operatorName ,orgentNamesNew,templateNamesNew,orgentNames,templateNames});

        }

        return retMap;
    }


    /**
     * Returns "" for null or empty input. Otherwise each id is parsed (a non-numeric id throws
     * NumberFormatException) and the subjects are joined by commas in the order getSystemTemplates
     * returns them, with ids that have no template left out. For example, "11,22" with both found
     * gives "A,B" after the leading comma is cut.
     */
    private String getTemplateNames(String templateIds) throws BusinessException {
        if(StringUtils.isEmpty(templateIds)){
            return "";
        }
        String[] ids = templateIds.split(",");
        List<Long> idList = new ArrayList<>(ids.length);
        for(String s : ids){
            idList.add(Long.parseLong(s));
        }
        List<CtpTemplate> templateList = templateManager.getSystemTemplates(idList);
        StringBuilder names = new StringBuilder();
        for(CtpTemplate template : templateList){
            names.append(",").append(template.getSubject());
        }

        return (names.length()==0) ? "" : names.substring(1);
    }

    /**
     * Checked against the PerformanceAdmin role. Listing system grants is delegated in full to
     * wfAnalysisAuthProcess for the current user.
     */
    @Override
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.PerformanceAdmin })
    /**
     * 查询系统管理员授权的流程
     */
    public FlipInfo findWfSystemAuths(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
        return this.wfAnalysisAuthProcess.findSystemAuths(flipInfo, params,AppContext.getCurrentUser());
    }

    @Override
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.PerformanceAdmin })
    /**
     * 查询用户管理员授权的流程
     */
    public FlipInfo findWfUserAuths(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // The DAO returns a page whose VOs are enriched in place by handerWfUserAuthVo. The method
        // returns fi itself, not the DAO's return value.
        User user = AppContext.getCurrentUser();
        List<WfAnalysisAuthVO> data = this.wfAnalysisAuthDao.findWfAnalysisUserAuthVOs(params, fi,user).getData();
        if (CollectionUtils.isNotEmpty(data)) {
            for (WfAnalysisAuthVO vo : data) {
                this.handerWfUserAuthVo(user,vo);
            }
        }
        return fi;
    }

    /**
     * Each authId string is parsed with Long.parseLong. Only active USER rows are removed, and the
     * returned map is empty on every path.
     */
    @Override
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.PerformanceAdmin })
    public Map<String, Object> deleteWfUserAuths(List<String> authIdList) throws BusinessException {
        Map<String, Object> retMap = new HashMap<>();
        //查询对应的数据
        List<Long> authIds = new ArrayList<>();
        for(String s : authIdList){
            authIds.add(Long.parseLong(s));
        }
        List<Triple<String, String, ? extends Object>> triples = new ArrayList<>();
        triples.add(Triple.of("authId", "in", authIds));
        triples.add(Triple.of("authType", "=", WfAnalysisAuthType.USER.getKey()));
        triples.add(Triple.of("state", "=", WfAnalysisAuthState.START.getKey()));
        // One authId may cover several rows, one per entity, so the query can return more rows
        // than ids were passed.
        List<WfAnalysisAuth> list = this.wfAnalysisAuthDao.findBy(triples,false);
        if(CollectionUtils.isNotEmpty(list)){
            this.wfAnalysisAuthDao.deleteAuthPatchAll(list);

            //处理角色关联的实体
            List<String> deleteOrgEntity =  new ArrayList<>();
            for (WfAnalysisAuth auth :  list){
                deleteOrgEntity.add(OrgConstants.ORGENT_TYPE.values()[auth.getOrgentType()].name() + "|" + auth.getOrgentId());
            }
            // This call only removes entities from the role; the create list is empty.
            this.rptOrgPrivAuthManager.createOrDeletePrivAuth(new ArrayList(0),deleteOrgEntity, OrgConstants.Role_NAME.WfanalysisAuth,AppContext.getCurrentUser());

            //安全日志 使用批量删除的第一条记录
            User currentUser = AppContext.getCurrentUser();
            String operatorName = currentUser.getName();
            // When several grants are deleted at once, the log entry describes only the first row
            // found.
            WfAnalysisAuth wfAuth  = list.get(0);
            String orgentNames = Functions.showOrgEntities(wfAuth.getOrgentDisplayId(), ",");
            Integer scope = wfAuth.getScope();
            String templateNames = null;
            if(scope.intValue() == WfAnalysisAuthScope.ALL.getKey()){//所有流程
                templateNames = ResourceUtil.getString(WfAnalysisAuthScope.ALL.getText());
            }else{
                templateNames = this.getTemplateNames(wfAuth.getTemplateIds());
            }
            appLogManager.insertLog(currentUser, WfAnalysisConstants.WfaAppLogEnum.delUserAuth.getKey(),new String[]{operatorName , orgentNames,templateNames});
        }
        return retMap;
    }


    /**
     * Sets the entity display names and, according to scope, the template fields of the VO. Under
     * ALL, templateNames gets the enum's text key directly, without the ResourceUtil lookup that
     * the log paths apply.
     */
    private void handerWfUserAuthVo(User user, WfAnalysisAuthVO wfAuthVO) throws BusinessException {
        //设置在页面展示机构名称
        wfAuthVO.setOrgentDisplayName(Functions.showOrgEntities(wfAuthVO.getOrgentDisplayId(), ","));

        WfAnalysisAuthScope scope = WfAnalysisAuthScope.keyOf(wfAuthVO.getScope());
        switch (scope) {
            case ALL:
                //所有流程
                wfAuthVO.setTemplateNames(scope.getText());
                break;
            case ASSIGN:
                //指定流程
                String templateIds = wfAuthVO.getTemplateIds();
                // Under ASSIGN, the stored ids are checked against the templates that the given
                // user can see as performance administrator. Ids outside that set count as
                // unauthorized.
                if (StringUtils.isNotEmpty(templateIds)) {

                    //根据授权者可以查看的所有流程  进行过滤得到可以真实查看的流程
                    Collection<CtpTemplate> templateList = WfAnalysisUtils.performanceAdminCtpTemplates(templateManager,
                            user.getId(), user.getLoginAccount(),this.wfAnalysisAuthProcess.getModuleTypes());
                    List<Long> hasAuthTemplateId = new ArrayList<>();
                    for(CtpTemplate t:templateList){
                        hasAuthTemplateId.add(t.getId());
                    }

                    String[] templateIdStrs = templateIds.split(",");
                    List<Long> templateIdLongs = new ArrayList<>(templateIdStrs.length);
                    List<Long> unAuthtempleteIds = new ArrayList<>();
                    for (String str : templateIdStrs ) {
                        Long templateId = Long.parseLong(str);
                        if(!hasAuthTemplateId.contains(templateId)){//授权者无权查看的流程
                            //无效数据
                            unAuthtempleteIds.add(templateId);
                        }

                        templateIdLongs.add(Long.parseLong(str));
                    }
                    // Stored ids for which getSystemTemplates returns no template disappear from
                    // templateIds and templateNames. If no template is found at all, the VO keeps
                    // its stored templateIds and its names stay unset.
                    List<CtpTemplate> templates = this.templateManager.getSystemTemplates(templateIdLongs);
                    if (CollectionUtils.isNotEmpty(templates)) {
                        StringBuilder ids = new StringBuilder();
                        StringBuilder names = new StringBuilder();
                        StringBuilder invalidNames = new StringBuilder();
                        //有效的流程的id与模板
                        StringBuilder validIds = new StringBuilder();
                        StringBuilder validNames = new StringBuilder();
                        for (CtpTemplate t : templates) {
                            // A template is valid only if it is not deleted, not in the
                            // invalidation state and visible to the user. Example: stored "1,2,3",
                            // the user sees 1 and 2, and template 2 is deleted; then
                            // validTemplateIds is "1", invalidTemplates lists the subjects of 2
                            // and 3, and templateIds stays "1,2,3".
                            if(!t.isDelete() && TemplateStateEnums.invalidation.getKey() != t.getState() && !unAuthtempleteIds.contains(t.getId()) ){
                                validIds.append(",").append(t.getId());
                                validNames.append(",").append(t.getSubject());
                            }else{
                                invalidNames.append(",").append(t.getSubject());
                            }
                            ids.append(",").append(t.getId());
                            names.append(",").append(WfAnalysisUtils.formatTemplateSubject(t,user));
                        }
                        wfAuthVO.setTemplateIds((ids.length() > 0) ? ids.substring(1) : ids.toString());
                        wfAuthVO.setTemplateNames((names.length() > 0) ? names.substring(1) : names.toString());
                        wfAuthVO.setValidTemplateIds((validIds.length() > 0) ? validIds.substring(1) : validIds.toString());
                        wfAuthVO.setValidTemplateNames((validNames.length() > 0) ? validNames.substring(1) : validNames.toString());
                        wfAuthVO.setTemplateNames((names.length() > 0) ? names.substring(1) : names.toString());
                        wfAuthVO.setInvalidTemplates((invalidNames.length() > 0) ? invalidNames.substring(1) : invalidNames.toString());
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds the view for the given user as a Member entity. A USER grant on this member takes
     * priority; otherwise a SYSTEM row supplies only the recent-view data; with neither, a random
     * authId is set. Templates from wfAnalysisAuthProcess are then merged in. Grants made to a
     * department or another entity type are not matched by findWfAuthByUserAndType.
     */
    @Override
    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.PerformanceAdmin })
    public WfAnalysisAuthBO getWfAnalysisAuthBO(User user) throws BusinessException {
        WfAnalysisAuthBO wfAuthBO = new WfAnalysisAuthBO(user.getId(),
                OrgConstants.ORGENT_TYPE.Member.ordinal(),
                Functions.showMemberName(user.getId()));
        //存放所有可查看的模板
        Map<Long, CtpTemplate> allctpTemplateMap = new HashMap<>();
        //上次查看的模板id 用于展示
        String lastVistTemplateIds = null;

        //优先处理用户的授权 有则以用户授权为准 没有则处理系统授权
        WfAnalysisAuth wfAuth = this.findWfAuthByUserAndType(user, WfAnalysisAuthType.USER);
        // A USER grant is evaluated against the templates its creator can see in the creator's
        // account, not the templates the viewer can see as an administrator.
        if (wfAuth != null) {
            wfAuthBO.setAuthId( wfAuth.getAuthId());
            wfAuthBO.setLatestVisitTime(wfAuth.getLatestVisitTime());
            lastVistTemplateIds = wfAuth.getLatestTempleteIds();
            //allTemplates 以授权者 创建人员来取
            Collection<CtpTemplate> allTemplates = WfAnalysisUtils.
                    performanceAdminCtpTemplates(templateManager, wfAuth.getCreateUser(),
                            wfAuth.getOrgAccountId(),this.wfAnalysisAuthProcess.getModuleTypes());
            if(wfAuth.getScope() == WfAnalysisAuthScope.ALL.getKey()){
                for(CtpTemplate t : allTemplates){
                    allctpTemplateMap.put(t.getId(), t);
                }
            }else if(wfAuth.getScope() == WfAnalysisAuthScope.ASSIGN.getKey()){
                // ASSIGN keeps the intersection of the stored ids with the creator's visible
                // templates, matched as strings. A null templateIds becomes "", which matches no
                // template.
                String templateIds = StringUtils.defaultString(wfAuth.getTemplateIds(), "");
                String [] strings = templateIds.split(",");
                if(ArrayUtils.isNotEmpty(strings)){
                    for(CtpTemplate t : allTemplates){
                        if(ArrayUtils.contains(strings, String.valueOf(t.getId()))){
                            allctpTemplateMap.put(t.getId(), t);
                        }
                    }
                }
            }
        }else{
            //处理系统授权
            wfAuth = this.findWfAuthByUserAndType(user, WfAnalysisAuthType.SYSTEM);
            if(wfAuth != null){
                lastVistTemplateIds = wfAuth.getLatestTempleteIds();
                wfAuthBO.setLatestVisitTime(wfAuth.getLatestVisitTime());
            }else{
                //均没有授权的情况  设置一个authId
                wfAuthBO.setAuthId(UUIDLong.longUUID());
            }
        }

        //系统授权
        Collection<CtpTemplate> systemTemplates = this.wfAnalysisAuthProcess.process(user);
        // The map is keyed by template id, so a template granted both by the user grant and by the
        // system grant appears once.
        if(CollectionUtils.isNotEmpty(systemTemplates)){
            for(CtpTemplate t : systemTemplates){
                allctpTemplateMap.put(t.getId(),t);
            }
        }

        //处理用户可查看的模板
        if (MapUtils.isNotEmpty(allctpTemplateMap)) {
            StringBuilder templateIds = new StringBuilder();
            StringBuilder templateNames = new StringBuilder();
            for (CtpTemplate t : allctpTemplateMap.values()) {
                templateIds.append(t.getId()).append(",");
                templateNames.append(WfAnalysisUtils.formatTemplateSubject(t,user)).append(",");
            }
            wfAuthBO.setTemplateIds(templateIds.substring(0, templateIds.length() - 1));
            wfAuthBO.setTemplateNames(templateNames.substring(0, templateNames.length() - 1));

            //添加用户可查看的所有流程
            wfAuthBO.setAllTemplates(allctpTemplateMap.values());

            //处理用户最近一次查看的流程
            if (StringUtils.isNotEmpty(lastVistTemplateIds)) {
                // Only last-visited ids that are still visible are kept. For example, a last visit
                // of "5,9" with only 5 visible gives latest ids "5"; a non-numeric entry throws
                // NumberFormatException.
                String[] strings = lastVistTemplateIds.split(",");
                if (ArrayUtils.isNotEmpty(strings)) {
                    StringBuilder lastTemplateIds = new StringBuilder();
                    StringBuilder lastTemplateNames = new StringBuilder();
                    List<CtpTemplate> lastTemplates = new ArrayList<>();
                    for (String s : strings) {
                        Long id = Long.parseLong(s);
                        if (allctpTemplateMap.containsKey(id)) {
                            CtpTemplate template = allctpTemplateMap.get(id);
                            lastTemplateIds.append(template.getId()).append(",");
                            lastTemplateNames.append(WfAnalysisUtils.formatTemplateSubject(template,user)).append(",");
                            lastTemplates.add(template);
                        }
                    }
                    if (StringUtils.isNotEmpty(lastTemplateIds)) {
                        wfAuthBO.setLatestTempleteIds(lastTemplateIds.substring(0, lastTemplateIds.length() - 1));
                        wfAuthBO.setLatestTemplateNames(lastTemplateNames.substring(0, lastTemplateNames.length() - 1));
                        wfAuthBO.setLatestTemplates(lastTemplates);
                    }
                }
            }
        }

        return wfAuthBO;
    }


    /**
     * Parses the submitted entities, then for each one looks for an active USER row in the
     * caller's login account that has the same entity under a different authId. Conflicts set flag
     * false and a localized msg naming the entities. No parsable entity also sets flag false, but
     * without msg.
     */
    private Map<String, Object> checkWfUserAuthExist(Map<String, Object> params, User user) throws BusinessException {
        //获取机构类型和ID  部门|1234567,部门|789456  OrgConstants.ORGENT_TYPE
        String orgentDisplayId = ParamUtil.getString(params, "orgentDisplayId");
        Long authId = ParamUtil.getLong(params,"authId");
        Map<String,Object> ret = new HashMap<>();
        //解析机构的格式，并加入list
        List<Pair<Integer,Long>> list = this.getOrgentPairs(orgentDisplayId);
        if (CollectionUtils.isNotEmpty(list)) {
            List<Triple<String, String, ? extends Object>> triples = new ArrayList<>();
            StringBuilder existed = new StringBuilder();
            for (Pair<Integer,Long> p : list) {
                // The same list is reused for each pair, so it must be cleared; otherwise the
                // conditions of earlier entities would pile up and the query would match nothing.
                triples.clear();
                triples.add(Triple.of("orgentType", "=", p.getLeft()));
                triples.add(Triple.of("orgentId", "=", p.getRight()));
                triples.add(Triple.of("authType", "=", WfAnalysisAuthType.USER.getKey()));
                triples.add(Triple.of("state", "=", WfAnalysisAuthState.START.getKey()));
                triples.add(Triple.of("authId", "!=", authId));
                triples.add(Triple.of("orgAccountId", "=", user.getLoginAccount()));
                //已被其他授权使用的机构
                if (CollectionUtils.isNotEmpty(this.wfAnalysisAuthDao.findBy(triples, false))) {
                    // Conflicting entities are written back as "TYPE|id" from the ordinal so that
                    // showOrgEntities can turn them into names.
                    existed.append(OrgConstants.ORGENT_TYPE.values()[p.getLeft()]).append("|")
                            .append((Object) p.getRight()).append(",");
                }
            }
            if (existed.length() > 0) {
                ret.put("flag", false);
                ret.put("msg", ResourceUtil.getString("wfanalysis.auth.user.new.error",
                        Functions.showOrgEntities(existed.substring(0, existed.length() - 1), ",")));
            } else {
                ret.put("flag", true);
            }
        } else {
            ret.put("flag", false);
        }
        return ret;
    }

    private List<Pair<Integer,Long>> getOrgentPairs(String orgentDisplayId) {
        List<Pair<Integer,Long>> list = new ArrayList<>();
        // Null or empty input returns an empty list, which checkWfUserAuthExist treats as a
        // rejection.
        if (StringUtils.isNotEmpty(orgentDisplayId)) {
            String[] orgentIds = orgentDisplayId.split(",");
            if (ArrayUtils.isNotEmpty(orgentIds)) {
                for (String str : orgentIds) {
                    Map.Entry<String,String> entry = this.splitOrgentId(str);
                    list.add(Pair.of(OrgConstants.ORGENT_TYPE.valueOf(entry.getKey()).ordinal(),
                            Long.parseLong(entry.getValue())));
                }
            }
        }
        return list;
    }

    //拆分 类型|ID 格式的机构标识
    private Map.Entry<String,String> splitOrgentId(String orgentId) {
        // The pipe is escaped because String.split takes a regex, and a bare "|" would split
        // between every character. An entry without a pipe throws ArrayIndexOutOfBoundsException,
        // and parts after the second one are ignored. commons-lang3 Pair implements Map.Entry,
        // which allows this return type.
        String[] split = orgentId.split("\\|");
        return Pair.of(split[0], split[1]);
    }

    /**
     * Matches only Member-type rows whose entity id is the user's id, in the START state, within
     * the user's login account. Returns the first row found, or null when there is none.
     */
    private WfAnalysisAuth findWfAuthByUserAndType(User user, WfAnalysisAuthType wfAuthType) throws BusinessException {
        List<Triple<String, String, ? extends Object>> triples = new ArrayList<>();
        triples.add(Triple.of("orgentType", "=", OrgConstants.ORGENT_TYPE.Member.ordinal()));
        triples.add(Triple.of("orgentId", "=", user.getId()));
        triples.add(Triple.of("authType", "=", wfAuthType.getKey()));
        triples.add(Triple.of("state", "=", WfAnalysisAuthState.START.getKey()));
        triples.add(Triple.of("orgAccountId", "=", user.getLoginAccount()));
        List<WfAnalysisAuth> wfAuths = this.wfAnalysisAuthDao.findBy(triples, false);
        return CollectionUtils.isNotEmpty(wfAuths) ? wfAuths.get(0) : null;
    }

    /**
     * Blank input changes nothing. Otherwise the recent view is written to the USER row, else to
     * the SYSTEM row, else to a new SYSTEM row that holds only the recent-view fields. The next
     * call then finds that row through the SYSTEM lookup instead of creating another.
     */
    @Override
    public void updateLastestWfAuth(User user, String templateIds) throws BusinessException {
        if (StringUtils.isBlank(templateIds)) {
            return;
        }
        //优先更新用户授权的最近查看记录
        WfAnalysisAuth wfAuth = this.findWfAuthByUserAndType(user, WfAnalysisAuthType.USER);
        if (wfAuth != null) {
            wfAuth.setLatestTempleteIds(templateIds);
            wfAuth.setLatestVisitTime(new Date());
            this.wfAnalysisAuthDao.updateAuth(wfAuth);
        } else {
            wfAuth = this.findWfAuthByUserAndType(user, WfAnalysisAuthType.SYSTEM);
            if (wfAuth != null) {
                wfAuth.setLatestTempleteIds(templateIds);
                wfAuth.setLatestVisitTime(new Date());
                this.wfAnalysisAuthDao.updateAuth(wfAuth);
            } else {
                //没有记录则新建一条系统授权记录保存最近查看
                wfAuth = new WfAnalysisAuth();
                wfAuth.setIdIfNew();
                wfAuth.setOrgentId(user.getId());
                wfAuth.setOrgAccountId(user.getLoginAccount());
                wfAuth.setOrgentType(OrgConstants.ORGENT_TYPE.Member.ordinal());
                wfAuth.setState(WfAnalysisAuthState.START.getKey());
                wfAuth.setAuthId(UUIDLong.longUUID());
                wfAuth.setAuthType(WfAnalysisAuthType.SYSTEM.getKey());
                wfAuth.setLatestTempleteIds(templateIds);
                wfAuth.setLatestVisitTime(new Date());
                this.wfAnalysisAuthDao.saveAuth(wfAuth);
            }
        }
    }

    /**
     * Collects the member ids of active USER grants in the account and adds the ids from
     * wfAnalysisAuthProcess. The HashSet removes duplicates, so the returned list has no fixed
     * order.
     */
    @Override
    public List<Long> getAllMemberIdByAccount(Long accountId) throws BusinessException {
        Set<Long> memberIds = new HashSet<>();
        List<Triple<String, String, ? extends Object>> triples = new ArrayList<>();
        triples.add(Triple.of("orgentType", "=", OrgConstants.ORGENT_TYPE.Member.ordinal()));
        triples.add(Triple.of("orgAccountId", "=", accountId));
        triples.add(Triple.of("state", "=", WfAnalysisAuthState.START.getKey()));
        triples.add(Triple.of("authType", "=", WfAnalysisAuthType.USER.getKey()));
        List<WfAnalysisAuth> wfaUserList = this.wfAnalysisAuthDao.findBy(triples, false);
        if (CollectionUtils.isNotEmpty(wfaUserList)) {
            for (WfAnalysisAuth wfAu : wfaUserList) {
                memberIds.add(wfAu.getOrgentId());
            }
        }
        memberIds.addAll(this.wfAnalysisAuthProcess.findMemberIdsByAccountId(accountId));
        return new ArrayList<>(memberIds);
    }

    @Override
    public boolean hasPermission(User user) throws BusinessException {
        // The DB lookup for a USER grant runs only when wfAnalysisAuthProcess denies permission.
        return this.wfAnalysisAuthProcess.hasPermission(user)
                || this.findWfAuthByUserAndType(user, WfAnalysisAuthType.USER) != null;
    }

    /**
     * Requested ids are compared as strings with the visible ids from getWfAnalysisAuthBO, so
     * "007" does not match "7". For example, visible "1,2" and a request for ["2","3"] give
     * noAuthList ["3"] and success false. With no visible templates, every requested id is
     * returned as not authorized.
     */
    @Override
    public Map<String, Object> checkTempsHasAuth(List<String> tempIds) throws BusinessException {
        Map<String, Object> ret = new HashMap<>();
        WfAnalysisAuthBO auth = this.getWfAnalysisAuthBO(AppContext.getCurrentUser());
        String idStr = auth.getTemplateIds();
        boolean success = true;
        if (StringUtils.isEmpty(idStr)) {
            success = false;
            ret.put("noAuthList", tempIds);
        } else {
            String[] authIds = idStr.split(",");
            List<String> noAuthList = new ArrayList<>();
            for (String id : tempIds) {
                if (!ArrayUtils.contains(authIds, id)) {
                    noAuthList.add(id);
                }
            }
            success = noAuthList.size() == 0;
            ret.put("noAuthList", noAuthList);
        }
        ret.put("success", success);
        return ret;
    }

    /**
     * The PerformanceAdmin role counts as full scope. Otherwise only a USER grant with ALL scope
     * on this member does.
     */
    @Override
    public boolean checkAuthScopeAll(User user) throws BusinessException {
        boolean isAll = false;
        if (Functions.isRole(OrgConstants.Role_NAME.PerformanceAdmin.name(), user)) {
            isAll = true;
        } else {
            WfAnalysisAuth wfAuth = this.findWfAuthByUserAndType(user, WfAnalysisAuthType.USER);
            isAll = null != wfAuth && wfAuth.getScope() == WfAnalysisAuthScope.ALL.getKey();
        }
        return isAll;
    }

    /**
     * Returns (true, null) for full scope. Otherwise it returns false with the visible template
     * ids from getWfAnalysisAuthBO, which is an empty list when the BO has no templateIds.
     */
    @Override
    public Pair<Boolean, List<Long>> checkAuthScopeAllAndReturn(User user) throws BusinessException {
        if (Functions.isRole(OrgConstants.Role_NAME.PerformanceAdmin.name(), user)) {
            return Pair.of(true, null);
        }
        WfAnalysisAuth wfAuth = this.findWfAuthByUserAndType(user, WfAnalysisAuthType.USER);
        boolean isAll = null != wfAuth && wfAuth.getScope() == WfAnalysisAuthScope.ALL.getKey();
        if (isAll) {
            return Pair.of(isAll, null);
        }
        WfAnalysisAuthBO bo = this.getWfAnalysisAuthBO(user);
        List<Long> tempIds = new ArrayList<>();
        if (bo.getTemplateIds() != null) {
            tempIds.addAll(CommonTools.parseStr2Ids(bo.getTemplateIds(), ","));
        }
        return Pair.of(false, tempIds);
    }
}
