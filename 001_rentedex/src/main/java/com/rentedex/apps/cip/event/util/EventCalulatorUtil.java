/*
 * Turns raw event values into the strings sent with an event and decides whether trigger
 * conditions hold. calValue chooses a ParamValueCal method by reflection from the parameter key
 * and data type. That method looks up organization, attachment, file or news data through managers
 * taken lazily from AppContext and cached in static fields. scriptCalulator builds a script from
 * condition VOs and evaluates it with ScriptEvaluator; it yields true when conditions are absent
 * or empty, or when evaluation fails.
 */
package com.rentedex.apps.cip.event.util;

import com.rentedex.apps.cip.event.vo.EventParamVO;
import com.rentedex.apps.cip.event.vo.EventTriggerConditionVO;
import com.rentedex.apps.news.api.NewsApi;
import com.rentedex.apps.news.bo.NewsTypeBO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.AttachmentManager;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.script.ScriptEvaluator;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;

public class EventCalulatorUtil {
	private static final Log LOGGER = CtpLogFactory.getLog(EventCalulatorUtil.class);

	/**
	 * These references start null and are filled on first use by the private getters at the end of
	 * the class, so code must read them through those getters.
	 */
	private static OrgManager orgManager = null;
	private static AttachmentManager attachmentManager = null;
	private static FileManager fileManager = null;
	/**
	 * 计算v3x事件发送的参数
	 * @param param
	 * @param object
	 * @return
	 * @throws Exception
	 */
	public static Object calValue(EventParamVO param, Object object) throws Exception{
		// A null value yields an empty string before any key checks.
		if(null == object){
			return "";
		}
		// When key and properties are equal the value is passed on unconverted. Dates are the
		// exception and still go to the method named by the key.
		if(param.getKey().equals(param.getProperties())&&!"date".equals(param.getDataType())){
			return object;
		}
		String getKey = param.getKey();
		// Keys containing LoginName reach loginName only when the value is a Long id; any other
		// value is returned in its string form.
		if(param.getKey().contains("LoginName")){
			if(! (object instanceof Long)){
				return String.valueOf(object);
			}
			getKey = "loginName";
		}
		// This check runs after the LoginName rule, so a key containing both substrings ends at
		// orgDepartmentName.
		if(param.getKey().contains("OrgDepartmentName")){
			getKey = "orgDepartmentName";
		}
		ParamValueCal cls = new ParamValueCal();
		// The method is chosen by exact name and parameter type. Key "createDate" with data type
		// "date" finds createDate(Date), and key "orgAccountName" with type "string" and
		// properties "id" finds orgAccountName(Long). If no method matches, NoSuchMethodException
		// is thrown, and a value of the wrong runtime type makes invoke throw.
		Method m = cls.getClass().getDeclaredMethod(getKey, dataTypeTrans(param.getDataType(),param.getProperties()));
		return String.valueOf(m.invoke(cls, object));
	}
	
	/**
	 * Each method name is a parameter key that calValue reaches by reflection, and its parameter
	 * type must match what dataTypeTrans returns; renaming or retyping a method breaks those keys
	 * at run time.
	 */
	static class ParamValueCal{
		String memberName(Long id) throws BusinessException{
			V3xOrgMember member = getOrgManager().getMemberById(id);
			if(member!=null){
				return member.getName();
			}
			return "";
		}
		String newsTextPictureId(String imgUrl) throws BusinessException{
			if( Strings.isNotBlank(imgUrl)) {
				// The input is image URLs separated by semicolons. The file id is the text between
				// "&fileId=" and "&createDate=", so "a&fileId=12&createDate=x" gives 12, and the
				// result is the JSON array [12]. An absent or non-numeric id becomes 0.
				String[] textImgs = imgUrl.split(";");
				List<Long> listFileIds = new ArrayList<Long>();
				for (int i = 0; i < textImgs.length; i++) {
					String fileId = StringUtils.substringBetween(textImgs[i], "&fileId=", "&createDate=");
					listFileIds.add(NumberUtils.toLong(fileId));
				}
				return JSONUtil.toJSONString(listFileIds);
			}
			return "";
		}
		
		
		String newsTextPictureName(String imgUrl) throws BusinessException{
			if(Strings.isNotBlank(imgUrl)) {
				String[] textImgs = imgUrl.split(";");
				List<String> listFileIds = new ArrayList<String>();
				for (int i = 0; i < textImgs.length; i++) {
					String fileId = StringUtils.substringBetween(textImgs[i], "&fileId=", "&createDate=");
					// The creation date lies between "&createDate=" and "&type=image" and is
					// needed with the id to locate the stored file. A segment whose date fails to
					// parse is logged and skipped, and a null file is skipped too, so the name
					// list can be shorter than the URL list.
					String creatDate = StringUtils.substringBetween(textImgs[i], "&createDate=", "&type=image");
					File file;
					try {
						file = getFileManager().getFile(NumberUtils.toLong(fileId), DateUtil.parse(creatDate));
						if( null != file){
						listFileIds.add(file.getName());
					}
					} catch (ParseException e) {
						LOGGER.error(e.getMessage(), e);
					}
				}
				return JSONUtil.toJSONString(listFileIds);
			}
			return "";
		}
		
		String newsPictureName(Long id) throws BusinessException{
			// Only the first reference row is used: column 1 holds the name, and newsPictureId
			// reads column 0 from the same lookup.
			List<Object[]> fileList = getAttachmentManager().getByReference(id, 5, null);
			if(CollectionUtils.isNotEmpty(fileList)){
				Object[] fileObject = fileList.get(0);
				if(fileObject != null){
					return String.valueOf(fileObject[1]);
				}
			}
			return "";
		}


		
		String newsPictureId(Long id) throws BusinessException {
			List<Object[]> fileList = getAttachmentManager().getByReference(id, 5, null); 
			if(CollectionUtils.isNotEmpty(fileList)){
				Object[] fileObject = fileList.get(0);
				if(fileObject != null){
					return String.valueOf(fileObject[0]);
				}
			}
			return "";
		}
		String attachId(Long id) throws BusinessException{
			// Every reference row is kept, with column 0 converted to a long (0 when not numeric)
			// and emitted as a JSON array; attachName does the same with column 1.
			List<Object[]> allFileUrlByReference = getAttachmentManager().getByReference(id, 0, null);
			List<Long> fileIds = new ArrayList<Long>();
			for (Object[] obj : allFileUrlByReference) {
				fileIds.add(NumberUtils.toLong(String.valueOf(obj[0])));
			}
			return JSONUtil.toJSONString(fileIds);
		}
		
		String attachName(Long id) throws BusinessException{
			List<Object[]> allFileUrlByReference = getAttachmentManager().getByReference(id, 0, null);
			List<String> fileNames = new ArrayList<String>();
			for (Object[] obj : allFileUrlByReference) {
				fileNames.add(String.valueOf(obj[1]));
			}
			return JSONUtil.toJSONString(fileNames);
		}
		
		
		String orgDepartmentName(Long id) throws BusinessException{
			V3xOrgDepartment department = getOrgManager().getDepartmentById(id);
			if(null != department){
				return department.getName();
			}
			return "";
		}
		String orgMemberName(Long id) throws BusinessException{
			// The names of the team's entries are joined with commas and the trailing comma is
			// cut, giving for example "A,B". orgMemberCode and orgMemberId build codes and ids the
			// same way, and an empty or null team gives "".
			List<? extends V3xOrgEntity> list = getOrgManager().getTeamMember(id);
			StringBuilder sb = new StringBuilder();
			if(CollectionUtils.isNotEmpty(list)){
				V3xOrgEntity orgEntity = null;
				for(int i=0;i<list.size(); i++){
					orgEntity = list.get(i);
					sb.append(orgEntity.getName()).append(",");
				}
				return sb.substring(0,sb.toString().length()-1).toString();				
			}
			return "";
		}
		String orgMemberCode(Long id) throws BusinessException{
			List<? extends V3xOrgEntity> list = getOrgManager().getTeamMember(id);
			StringBuilder sb = new StringBuilder();
			if(CollectionUtils.isNotEmpty(list)){
				V3xOrgEntity orgEntity = null;
				for(int i=0;i<list.size(); i++){
					orgEntity = list.get(i);
					sb.append(orgEntity.getCode()).append(",");
				}
				return sb.substring(0,sb.toString().length()-1).toString();				
			}
			return "";
		}
		
		String orgMemberId(Long id) throws BusinessException{
			List<? extends V3xOrgEntity> list = getOrgManager().getTeamMember(id);
			StringBuilder sb = new StringBuilder();
			if(CollectionUtils.isNotEmpty(list)){
				V3xOrgEntity orgEntity = null;
				for(int i=0;i<list.size(); i++){
					orgEntity = list.get(i);
					sb.append(orgEntity.getId()).append(",");
				}
				return sb.substring(0,sb.toString().length()-1).toString();				
			}
			return "";
		}
		
		String orgAccountCode(Long id) throws BusinessException{
			V3xOrgAccount account = getOrgManager().getAccountById(id);
			if(null != account){
				return account.getCode();
			}
			return "";
		}
		
		String orgAccountName(Long id) throws BusinessException{
			V3xOrgAccount account = getOrgManager().getAccountById(id);
			if(null != account){
				return account.getName();
			}
			return "";
		}
		String orgPostCode(Long id) throws BusinessException{
			V3xOrgPost post = getOrgManager().getPostById(id);
			if(null != post){
				return post.getCode();
			}
			return "";
		}
		
		String orgPostName(Long id) throws BusinessException{
			V3xOrgPost post = getOrgManager().getPostById(id);
			if(null != post){
				return post.getName();
			}
			return "";
		}
		
		String loginName(Long id) throws BusinessException{
			V3xOrgMember member = getOrgManager().getMemberById(id);
			if(null != member){
				return member.getLoginName();
			}
			return "";
		}
		/**
		 * Formats as "yyyy-MM-dd HH:mm:ss"; updateDate and publishDate delegate here, so all three
		 * keys share one format.
		 */
		String createDate(Date date){
			return DateUtil.format(date, "yyyy-MM-dd HH:mm:ss");
		}
		String updateDate(Date date){
			return createDate(date);
		}
		String publishDate(Date date){
			return createDate(date);
		}
		
		String depManagers(Long id) throws BusinessException{
			// Members holding the department manager role become a JSON array of {id, code, name}
			// objects in that key order. If there are no managers, the result is "" rather than
			// "[]".
			List<V3xOrgMember> roleMembers = getOrgManager().getMembersByDepartmentRole(id, OrgConstants.Role_NAME.DepManager.name());
			List<Map<String, String>> memberList = new ArrayList<Map<String, String>>();
			if (CollectionUtils.isNotEmpty(roleMembers)) {
				Map<String, String> member = null;
				for (V3xOrgMember v3xOrgMember : roleMembers) {
					 member = new LinkedHashMap<String,String>();
					 member.put("id", String.valueOf(v3xOrgMember.getId()));
					 member.put("code",v3xOrgMember.getCode());
					 member.put("name" ,v3xOrgMember.getName());
					 memberList.add(member);
				}
				return JSONUtil.toJSONString(memberList);
			}
			return "";
		}
		
		String teamMembers(Long teamid) throws BusinessException{
			List<? extends V3xOrgEntity> teamMembers = getOrgManager().getTeamMember(teamid);
			List<Map<String, String>> memberList = new ArrayList<Map<String, String>>();
			if (CollectionUtils.isNotEmpty(teamMembers)) {
				Map<String, String> outMember = null;
				for (V3xOrgEntity entity : teamMembers) {
					outMember = new LinkedHashMap<String,String>();
					// Each team entry must be a V3xOrgMember, or the cast throws. The department
					// and account fields reuse the lookups above, so a missing one appears as "".
					V3xOrgMember member = (V3xOrgMember)entity;
					outMember.put("id", String.valueOf(member.getId()));
					outMember.put("code", member.getCode());
					outMember.put("name" , member.getName());
					outMember.put("orgDepartmentId", String.valueOf(member.getOrgDepartmentId()));
					outMember.put("orgDepartmentName", orgDepartmentName(member.getOrgDepartmentId()));
					outMember.put("orgAccountCode", orgAccountCode(member.getOrgAccountId()));
					outMember.put("orgAccountName", orgAccountName(member.getOrgAccountId()) );
					memberList.add(outMember);
				}
				return JSONUtil.toJSONString(memberList);
			}
			return "";
		}
		/**
		 *ftp功能未开启，返回空串
		 */
		String referFtpFile(Long id) {
			return "";
		}
		
		/**
		 * Returns "" when the type is missing or the lookup fails.
		 */
		String typeName(Long typeId){
		    try {
		        NewsApi newsApi = (NewsApi) AppContext.getBean("newsApi");
		        NewsTypeBO newsType = newsApi.getNewsType(typeId);
		        if (newsType == null) {
		            return "";
		        }
		        return newsType.getTypeName();
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
                return "";
            }
		}
		
		
	}
	
	
	/**
	 * 脚本计算
	 * 通过执行脚本的方式来判断是否满足事件触发条件
	 * @param conditionJson 条件配置
	 * @param paramMap  数据匹配
	 * @return 条件是否满足
	 */
	public static boolean scriptCalulator(String conditionJson,
			Map<String, Object> paramMap) {
		// A blank condition string means there are no conditions, so the event triggers.
		if(StringUtils.isNotBlank(conditionJson)){
			List<Map<String, Object>> conditionOri = (List<Map<String, Object>>)JSONUtil.parseJSONString(conditionJson);
			List<EventTriggerConditionVO> tempEvent = ParamUtil.mapsToBeans(conditionOri, EventTriggerConditionVO.class, false);
			Map<String ,Object> context = new LinkedHashMap<String, Object>();
			StringBuilder scriptString = new StringBuilder();
			for (EventTriggerConditionVO conditionvo : tempEvent) {
				// A condition with no trigger value, or whose key is absent from paramMap, is
				// skipped and adds nothing to the script.
				if(StringUtils.isBlank( conditionvo.getTriggerValue())){
					continue;
				}
				Object object = paramMap.get(conditionvo.getKey());
				if(object == null){
					continue;
				}
				// Dates are parsed with "yyyy-MM-dd HH:mm:ss" and replaced by epoch milliseconds
				// in both the context and the caller's paramMap, so toString below sees the
				// number. A value that fails to parse is logged and kept as given.
				if("date".equals(conditionvo.getDataType())){
					try {
						Date dt =  DateUtil.parse(String.valueOf(object),"yyyy-MM-dd HH:mm:ss");
						if(null != dt){
							object = dt.getTime();
							paramMap.put(conditionvo.getKey(), object);
						}
					} catch (ParseException e) {
						LOGGER.error(e.getMessage(), e);
					}
				}
				context.put(conditionvo.getKey(), object);
				// Each condition appends its own fragment built from paramMap; how fragments
				// combine depends on EventTriggerConditionVO.toString.
				scriptString.append(conditionvo.toString(paramMap));
			}
			try {
				LOGGER.info("v5条件计算公式："+ scriptString.toString());
				// If every condition was skipped, the script is empty and the result is true.
				if(Strings.isBlank(scriptString.toString())){
					return true;
				}
				Object booleanValue = ScriptEvaluator.getInstance().eval(scriptString.toString(), context);
				// A result whose text is not "true", ignoring case, counts as false. A null result
				// throws inside the try and, like any evaluation error, is logged and returns
				// true.
				return Boolean.valueOf(booleanValue.toString());
			} catch (Exception e) {
				LOGGER.info("条件计算错误："+e.getMessage(), e);
				return true;
			}
		}
		return true;
	}
	
	/**
	 * The manager is fetched from AppContext on the first call and reused afterwards; the other
	 * two getters follow the same pattern.
	 */
	private static OrgManager getOrgManager(){
		if(null == orgManager){
			orgManager = (OrgManager) AppContext.getBean("orgManager");
		}
		return orgManager;
	}
	private static FileManager getFileManager(){
		if(null == fileManager){
			fileManager = (FileManager) AppContext.getBean("fileManager");
		}
		return fileManager;
	}
	private static AttachmentManager getAttachmentManager(){
		if(null == attachmentManager){
			attachmentManager = (AttachmentManager) AppContext.getBean("attachmentManager");
		}
		return attachmentManager;
	}
	
	/**
	 * Chooses the reflected parameter type: "date" gives Date, and "string" gives String unless
	 * properties is "id". Every other case, including a null type, gives Long, so type "string"
	 * with properties "id" gives Long.
	 */
	private static Class<?> dataTypeTrans(String type,String properties) {
		if ("date".equals(type)) {
			return Date.class;
		}
		if ("string".equals(type)&&! "id".equals(properties)) {
			return String.class;
		}
		return Long.class;
	}

	

}
