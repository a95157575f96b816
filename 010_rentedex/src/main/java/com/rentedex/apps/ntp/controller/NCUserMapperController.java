/*
 * Serves the pages that bind organization members to external login names for each NC provider,
 * and the pages where the current user manages their own bindings. listUserMapper and
 * editUserMapper load members through OrgManager, add department, level, post and account names,
 * and join each member's mapped external login names into one comma-separated string.
 * updateUserMapper saves bindings through NCUserMapperManager and writes an alert script that
 * reloads the list frame. It then stores an "oper" request attribute and hands the same request to
 * editUserMapper, which reads that attribute. Paging relies on the first-result, page-size and
 * row-count values held by the static Pagination helper.
 */
package com.rentedex.apps.ntp.controller;

import com.rentedex.apps.nc.constants.NCBindingType;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ncbusiness.manager.NCBusinessFactory;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.apps.ntp.vo.WebOrgMember;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OrgManagerDirect;
import com.rentedex.ctp.organization.webmodel.WebV3xOrgMember;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.dao.paginate.Pagination;
import com.rentedex.v3x.common.web.login.CurrentUser;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.ModelAndView;

public class NCUserMapperController extends BaseController {

    private NCUserMapperManager ncUserMapperManager;
    
    public NCUserMapperManager getNcUserMapperManager() {
        return ncUserMapperManager;
    }
    
    public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
        this.ncUserMapperManager = ncUserMapperManager;
    }
    
    /**
     * Read once when the controller is built. It controls whether updateUserMapper saves the
     * second "business" binding, and it is passed to the edit and binding views.
     */
    private boolean ncbusinessEnable = NCBusinessFactory.getInstance().isPluginEnabed();

    private OrgManagerDirect orgManagerDirect;
    
    private OrgManager orgManager;

    public OrgManagerDirect getOrgManagerDirect() {
        return orgManagerDirect;
    }
    
    
    public void setOrgManagerDirect(OrgManagerDirect orgManagerDirect) {
        this.orgManagerDirect = orgManagerDirect;
    }

    
    
    public OrgManager getOrgManager() {
        return orgManager;
    }

    
    
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * Returns the page view with no model data.
     */
    public ModelAndView userMapper(HttpServletRequest request, HttpServletResponse response) throws Exception {

        ModelAndView mav = new ModelAndView("plugin/nc/userMapper");
        
        return mav;
    }
    
    
    /**
     * Builds one page of member rows for the provider given by "ncid". Each row carries the
     * member's organization names and the external login names bound under that ncid.
     */
    public ModelAndView listUserMapper(HttpServletRequest request, HttpServletResponse response) throws Exception {

        ModelAndView mav = new ModelAndView("plugin/nc/listUserMapper");
        
        String condition = request.getParameter("condition");
        String textfield = request.getParameter("textfield");
        
        List<NCMultiManager.Provider> providerList = NCMultiManager.getInstance().getProviderList();
        // With no providers configured, the view is returned with no model entries at all, not
        // even ncid.
        if(CollectionUtils.isEmpty(providerList)) {
            return mav;
        }
        
        
        String ncid = request.getParameter("ncid");
        
        // A missing ncid defaults to the first provider. Id "0001" maps to "NC", and any other id
        // is prefixed, e.g. "0002" becomes "NC_0002".
        if(Strings.isBlank(ncid)) {
            
            NCMultiManager.Provider p = providerList.get(0);
            ncid = "0001".equals(p.getId()) ?  "NC" : "NC_" + p.getId();
        }
        
        List<V3xOrgMember> templist = null;
        List<V3xOrgMember> memberlist = new ArrayList<V3xOrgMember>();
        // Any non-null condition, even an empty one, runs a search with condition and textfield.
        // Otherwise every member under VIRTUAL_ACCOUNT_ID is loaded.
        if(condition!=null){
            templist = orgManager.getAllMembersByAccountId(null, null, null, null, condition ,textfield,null);
        }else{
            templist = orgManager.getAllMembers(V3xOrgEntity.VIRTUAL_ACCOUNT_ID);
        }
        // Admins and disabled members are dropped before paging, so the row count passed to
        // Pagination counts only the members that can be shown.
        for(V3xOrgMember member :templist){
            if(member.getIsAdmin() || !member.getEnabled()){
                continue;
            }
            memberlist.add(member);
        }
        List<WebOrgMember> resultlist = new ArrayList<WebOrgMember>();
        WebOrgMember webMember;
        long deptId = -1;
        long levelId =-1;
        long postId = -1;

        // From here on only the current page is processed, so the name lookups and mapper queries
        // below run once per shown row.
        memberlist = pagenate(memberlist);
        for( V3xOrgMember member : memberlist){
            
            if(member.getIsAdmin()){
                continue;
            }
            
            if(!member.getEnabled()){
                continue;
            }
            
            webMember = new WebOrgMember();
            webMember.setV3xOrgMember(member);
            
            // A null department, level or post id becomes -1 before the lookup. When a lookup
            // returns null, that name is left unset.
            deptId = member.getOrgDepartmentId() == null ? -1 : member.getOrgDepartmentId();
            levelId = null == member.getOrgLevelId() ? -1 : member.getOrgLevelId();
            postId = null == member.getOrgPostId() ? -1 : member.getOrgPostId();
            
            webMember.setV3xOrgMember(member);
            
            V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
            if(dept!=null){
                webMember.setDepartmentName(dept.getName());
    
            }
    
            V3xOrgLevel level = orgManager.getLevelById(levelId);
            if(null!=level)
                    webMember.setLevelName(level.getName());
    
                V3xOrgPost post = orgManager.getPostById(postId);
            if(null!=post)
            webMember.setPostName(post.getName());
            
            // In the group edition, each row also gets its account name.
            if((Boolean) SysFlag.sys_isGroupVer.getFlag()){
                mav.addObject("sys_isGroupVer", true);                
                V3xOrgAccount account = this.orgManager.getAccountById(member.getOrgAccountId());
                if(null!=account){
                    webMember.setAccountName(account.getName());
                }
            }
            
            StringBuilder stateNamesBuilder = new StringBuilder();
            // Fetches the mappings stored under this ncid. The loop and the trim below join their
            // external login names.
            List<CtpOrgUserMapper> userMappers = ncUserMapperManager.getExLoginNamesByMemberId(member.getId(), ncid);
            for(CtpOrgUserMapper map : userMappers) {
                stateNamesBuilder.append(map.getExLoginName() + ",");
            }
            
            String stateNames = stateNamesBuilder.toString();
            // Removes the trailing comma, e.g. "a,b," becomes "a,b". With no mappings the string
            // stays empty.
            if(!StringUtils.isBlank(stateNames)) {
                stateNames = stateNames.substring(0, stateNames.length() - 1);
            }
            webMember.setStateName(stateNames);
            
            resultlist.add(webMember);
        }
        // The flag is read again after the loop, so the view gets it even when the page has no
        // rows.
        boolean sysIsGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();

        mav.addObject("providerList", providerList);
        mav.addObject("ncid", ncid);
        mav.addObject("sys_isGroupVer", sysIsGroupVer);
        mav.addObject("userMapperList", resultlist);
        mav.addObject("condition", condition);
        mav.addObject("textfield", textfield);
        
        return mav;
    }
    
    /**
     * Loads one member for editing by the numeric "id" parameter. A missing or non-numeric id
     * makes Long.parseLong throw. It shows two sets of bindings: those under ncid, and those under
     * the business binding type for the same provider.
     */
    public ModelAndView editUserMapper(HttpServletRequest request, HttpServletResponse response) throws Exception  {

        ModelAndView mav = new ModelAndView("plugin/nc/editUserMapper");
        
        Long id = Long.parseLong(request.getParameter("id"));
        V3xOrgMember member = orgManager.getMemberById(id);
        
        String ncid = request.getParameter("ncid");        
              
        
        long deptId = member.getOrgDepartmentId() == null ? -1 : member.getOrgDepartmentId();
        long levelId = null == member.getOrgLevelId() ? -1 : member.getOrgLevelId();
        long postId = null == member.getOrgPostId() ? -1 : member.getOrgPostId();
        WebV3xOrgMember webMember = new WebV3xOrgMember();
        webMember.setV3xOrgMember(member);
        Map<String ,Object> memeberProperties= member.getProperties();
        // officeNum comes from the member's property map and is cast to String.
        webMember.setOfficeNum((String) memeberProperties.get("officeNum"));

        V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
        if(dept!=null){
            webMember.setDepartmentName(dept.getName());

        }

        V3xOrgLevel level = orgManager.getLevelById(levelId);
        if(null!=level)
                webMember.setLevelName(level.getName());

            V3xOrgPost post = orgManager.getPostById(postId);
        if(null!=post)
        webMember.setPostName(post.getName());
        
        if((Boolean) SysFlag.sys_isGroupVer.getFlag()){
            mav.addObject("sys_isGroupVer", true);                
            V3xOrgAccount account = this.orgManager.getAccountById(member.getOrgAccountId());
            if(null!=account){
                webMember.setAccountName(account.getName());
            }
        }

        List<CtpOrgUserMapper> userMappers = ncUserMapperManager.getExLoginNamesByMemberId(member.getId(), ncid);
        
        StringBuilder stateNameBuilder = new StringBuilder();
        for(CtpOrgUserMapper map : userMappers) {
            stateNameBuilder.append(map.getExLoginName() + ",");
        }
        
        String stateNames = stateNameBuilder.toString();
        if(!StringUtils.isBlank(stateNames)) {
            stateNames = stateNames.substring(0, stateNames.length() - 1);
        }
        webMember.setStateName(stateNames);
        mav.addObject("member", webMember);        
        mav.addObject("ncid", ncid);
        
        // Derives the business binding type for this provider. For ncid "NC_0002", replace("NC",
        // "") yields "_0002", which is appended to the base type. For plain "NC" the base type is
        // used unchanged.
        String bindType = NCBindingType.getNCBusinessType();
        if(ncid.indexOf("NC_") != -1) {
            bindType  += ncid.replace("NC", "");
        }
        
        // The same member is queried again, this time under the business binding type.
        userMappers = ncUserMapperManager.getExLoginNamesByMemberId(member.getId(), bindType);
        
        StringBuilder ncBusinessStateNamesBuilder = new StringBuilder();
        for(CtpOrgUserMapper map : userMappers) {
            ncBusinessStateNamesBuilder.append(map.getExLoginName() + ",");
        }
        
        String ncBusinessStateNames = ncBusinessStateNamesBuilder.toString();
        if(!StringUtils.isBlank(ncBusinessStateNames)) {
            ncBusinessStateNames = ncBusinessStateNames.substring(0, ncBusinessStateNames.length() - 1);
        }
        
        mav.addObject("ncBusinessStateNames", ncBusinessStateNames);        
        mav.addObject("member", webMember);        
        // The final "oper" value is decided by the request-attribute check below.
        mav.addObject("oper", request.getParameter("oper"));
        mav.addObject("ncbusinessEnable",ncbusinessEnable);
        // a request attribute "oper" (set by updateUserMapper) takes precedence over the parameter
        if(StringUtils.isEmpty((String) request.getAttribute("oper"))){
            mav.addObject("oper", request.getParameter("oper"));
        }else{
            mav.addObject("oper", request.getAttribute("oper"));
        }
       return mav; 
    }
    
    /**
     * Saves the bindings for the member named by the "valideLogin" parameter. A null codes
     * parameter leaves that binding untouched. An empty one is reported as a deletion. The method
     * writes a script to the response and also returns editUserMapper's view, with "oper" set
     * through a request attribute.
     */
    public ModelAndView updateUserMapper(HttpServletRequest request, HttpServletResponse response) throws Exception{
        
        String ncReturnString =  "";
        String ncBusinessReturnString =  "";
        String loginName = request.getParameter("valideLogin");
        String ncUserCodes = request.getParameter("ncUserCodes");
        String ncBusinessUserCodes = request.getParameter("ncBusinessUserCodes");
		String ncid = request.getParameter("ncid");
		// A BusinessException whose message contains this localized text is shown in the alert.
		// Any other BusinessException is rethrown before anything is written.
		String exception =ResourceUtil.getString("ntp.user.mapper.exception");
		Boolean  exceptionFlag =false;
		String exceptionString = "";
        // The User passed to the manager is built from the member looked up by login name, not
        // from the logged-in user.
        User user = new User();        
        V3xOrgMember member = orgManager.getMemberByLoginName(loginName);
        user.setId(member.getId());
        user.setLoginName(loginName);  
        
        try	{
        
        if(ncUserCodes != null) {        
        	// Comma-separated codes are split into separate bindings. An empty string gives a
        	// one-element array holding "", which the alert below reports as a deletion.
        	String[] splitCodes = ncUserCodes.split(",");
            ncReturnString = ncUserMapperManager.usersBindingMapper(splitCodes, user, ncid, false);
        }
      
        // This uses the same provider-suffix rule as editUserMapper, so the binding is saved under
        // the type that the edit page reads back.
        if(ncbusinessEnable && ncBusinessUserCodes != null) {
            String bindType = NCBindingType.getNCBusinessType();
            if(ncid.indexOf("NC_") != -1) {
                bindType  += ncid.replace("NC", "");
            }

            // The business codes are passed whole as a single element and are not split on commas.
            ncBusinessReturnString = ncUserMapperManager.usersBindingMapper(new String[] {ncBusinessUserCodes}, user, bindType, true);
        }
		}catch(BusinessException e)		{
		    
			 // The message is kept as alert text, so no binding result strings are shown for this
			 // request.
			 if(e.getMessage().indexOf(exception)!=-1)			{
				 exceptionFlag = true;
				 exceptionString  = e.getMessage();
			 } else {
				 throw e;
			 }
		}
        // The script alerts the outcome and then reloads the parent's listFrame, so the list shows
        // the new bindings.
        response.setContentType("text/html; charset=utf-8");
        PrintWriter out = response.getWriter();
        out.println("<script>");
        
        StringBuilder buffer = new StringBuilder();
        buffer.append("alert(\"");
        
        // Without an error, the alert has one section per binding kind that was submitted. Each
        // section shows the manager's result text, or the delete-success text when the codes were
        // empty.
        if(!exceptionFlag)		{
        
	        if(ncUserCodes != null) {
	            if(StringUtils.isEmpty(ncUserCodes)) {
	                buffer.append(ResourceUtil.getString("ntp.user.mapper.statusBinding") + "\\n"
	                        + ResourceUtil.getString("ntp.user.mapper.delSuccess") + "\\n");
	            } else {
	                buffer.append(ResourceUtil.getString("ntp.user.mapper.statusBinding") + "\\n"
	                        + ncReturnString + "\\n");
	            }
	        }
	        
	        if(ncbusinessEnable) {
	            if(ncBusinessUserCodes != null) {
	                if(StringUtils.isEmpty(ncBusinessUserCodes)) {
	                    buffer.append(ResourceUtil.getString("ntp.user.mapper.shareBinding") + "\\n"
	                            + ResourceUtil.getString("ntp.user.mapper.delSuccess") + "\\n");
	                } else {
	                    buffer.append(ResourceUtil.getString("ntp.user.mapper.shareBinding") + "\\n"
	                            + ncBusinessReturnString);
	                }
	            }
	        }
        }
		else
		{
			 buffer.append(exceptionString);
		}
        // Closes the alert string opened above. Messages are appended between the quotes as they
        // are, with line breaks written as \n escapes.
        buffer.append("\");");
        out.println(buffer.toString());
        out.println("parent.listFrame.location.href = parent.listFrame.location.href;");
        out.println("</script>");
        out.flush();
       
     
       
		// "oper" becomes "update" when either result contains the localized ignore text, and
		// "edit" otherwise. A caught exception always forces "update". editUserMapper gives this
		// attribute precedence over the request parameter.
		String ignore =  ResourceUtil.getString("ntp.user.mapper.ignore");
		if(ncReturnString.indexOf(ignore)>-1  || ncBusinessReturnString.indexOf(ignore)>-1){
		    request.setAttribute("oper", "update");
		}else{
		    request.setAttribute("oper", "edit");
		}

		
		if(exceptionFlag){
			request.setAttribute("oper", "update");
		}
		

        return editUserMapper(request,response);
    }
    
    /**
     * Prepares the binding page with the binding type map, the business flag and the provider
     * list.
     */
    public ModelAndView viewBindingMapper(HttpServletRequest request, HttpServletResponse response) throws Exception {

        ModelAndView mav = new ModelAndView("plugin/nc/userBinding");
        List<NCMultiManager.Provider> providerList = NCMultiManager.getInstance().getProviderList();
        NCBindingType bindingTypeMap = new NCBindingType();
        mav.addObject("bindingType", bindingTypeMap.getTypeMap());
        mav.addObject("ncbusinessEnable",ncbusinessEnable);
        mav.addObject("providerList", providerList);
        return mav;
    }
    
    /**
     * Reads the login name, password and binding type parameters, writes an alert script built
     * from record, and then redirects the parent frame back to viewBindingMapper.
     */
    public ModelAndView userBindingMapper(HttpServletRequest request, HttpServletResponse response) throws Exception {
        
        User user = CurrentUser.get();        
        String ncUserLoginName = request.getParameter("ncUserLoginName");
        String userPassword = request.getParameter("userPassword");
        String bindingType = request.getParameter("bindingType");
        String record = "";
        response.setContentType("text/html; charset=utf-8");
        PrintWriter out = response.getWriter();
        out.println("<script>");
        out.println("alert(\"" + record + "\");");
        out.println("</script>");
        out.flush();
        
        return super.redirectModelAndView("/ncUserMapper.do?method=viewBindingMapper", "parent");
    }
    
    /**
     * Deletes the current user's "NC" bindings listed in the exLoginName parameters. When none are
     * sent, nothing is deleted, but the success alert and redirect still happen.
     */
    public ModelAndView deleteBindingMapper(HttpServletRequest request, HttpServletResponse response) throws Exception {
        
        User user = CurrentUser.get();
        String[] ncUserLoginNames = request.getParameterValues("exLoginName");
        
        if(ncUserLoginNames != null) {
            ncUserMapperManager.deleteUserBindingMapper(user, ncUserLoginNames, "NC");
        }
        
        response.setContentType("text/html; charset=utf-8");
        PrintWriter out = response.getWriter();
        out.println("<script>");
        out.println("alert(\"" + ResourceUtil.getString("ntp.user.mapper.delSuccess") + "\");");
        out.println("</script>");
        out.flush();
        
        return super.redirectModelAndView("/ncUserMapper.do?method=viewBindingMapper", "parent");
    }
    
    /**
     * Same flow as deleteBindingMapper, but it reads NCBusinessExLoginName values and deletes
     * under the "NCBusiness" type.
     */
    public ModelAndView deleteNCBusinessBindingMapper(HttpServletRequest request, HttpServletResponse response) throws Exception {
        
        User user = CurrentUser.get();
        String[] ncUserLoginNames = request.getParameterValues("NCBusinessExLoginName");
        
        if(ncUserLoginNames != null) {
            ncUserMapperManager.deleteUserBindingMapper(user, ncUserLoginNames, "NCBusiness");
        }
        
        response.setContentType("text/html; charset=utf-8");
        PrintWriter out = response.getWriter();
        out.println("<script>");
        out.println("alert(\"" + ResourceUtil.getString("ntp.user.mapper.delSuccess") + "\");");
        out.println("</script>");
        out.flush();
        
        return super.redirectModelAndView("/ncUserMapper.do?method=viewBindingMapper", "parent");
    }

	
    /**
     * Returns the slice of the list for the page held in Pagination and records the full list size
     * as the row count. A null or empty list returns a new empty list and leaves the row count
     * unset. The result is a subList view backed by the input list.
     */
    private <T> List<T> pagenate(final List<T> list) {
        if (null == list || list.size() == 0) {
            return new ArrayList<T>();
        }

        Integer first = Pagination
                .getFirstResult();
        Integer pageSize = Pagination
                .getMaxResults();
        Pagination.setRowCount(list.size());
        List<T> subList = null;
        // the last page ends at the end of the list
        if (first + pageSize > list.size()) {
            subList = list.subList(Math.min(first, list.size()), list.size());
        }
        else {
            subList = list.subList(first, first + pageSize);
        }

        return subList;
    }
}
