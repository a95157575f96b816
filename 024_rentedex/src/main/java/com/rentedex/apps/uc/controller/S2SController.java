/*
 * Serves the UC synchronization screens and a few endpoints for the mobile messaging client,
 * mostly by delegating to S2SManager and writing plain text or JSON straight to the response. A
 * manual full sync runs inside ajaxSyn, which records its progress in the shared S2SUtil holder.
 * stopSyn and getStatus, called on separate requests, change and read that same holder while a run
 * is under way, so a stop takes effect at the next step boundary and a poller sees status codes
 * such as 1, 5, 10, 15 and 100. uploadFiles, readMessageFlag and checkUrl skip the login check and
 * handle their own input.
 */
package com.rentedex.apps.uc.controller;

import com.rentedex.apps.uc.manager.S2SManager;
import com.rentedex.apps.uc.util.S2SUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.encrypt.CoderFactory;
import com.rentedex.ctp.common.filemanager.Constants;
import com.rentedex.ctp.common.filemanager.manager.FileManager;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.common.po.filemanager.V3XFile;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.principal.PrincipalManager;
import com.rentedex.ctp.util.Base64;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONObject;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

public class S2SController extends BaseController{
	private static final Log log = LogFactory.getLog(S2SController.class);
	private S2SManager s2sManager;
	/**
	 * Shared sync state (flags, counters, status and connection result): handlers write to it and
	 * read it back on other requests, so its values carry over between calls rather than being
	 * reset per request.
	 */
	private S2SUtil s2sUtil;
	private PartitionManager partitionManager;
    private OrgManager orgManager;

	private FileManager fileManager;
	private UserMessageManager userMessageManager;

	public UserMessageManager getUserMessageManager() {
		return userMessageManager;
	}

	public void setUserMessageManager(UserMessageManager userMessageManager) {
		this.userMessageManager = userMessageManager;
	}

	public void setFileManager(FileManager fileManager) {
		this.fileManager = fileManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setPartitionManager(PartitionManager partitionManager) {
		this.partitionManager = partitionManager;
	}
	public S2SManager getS2sManager() {
		return s2sManager;
	}
	public void setS2sManager(S2SManager s2sManager) {
		this.s2sManager = s2sManager;
	}
	public S2SUtil getS2sUtil() {
		return s2sUtil;
	}
	public void setS2sUtil(S2SUtil s2sUtil) {
		this.s2sUtil = s2sUtil;
	}
	public ModelAndView synchronous(HttpServletRequest request, HttpServletResponse response) throws Exception{
       // Turns the sync switch into 1 or 0 for the page model, so the view can tell whether a sync
       // is switched on.
       int s2sOpen = 0;
       if (s2sUtil.getSynSwitch()) {
    	   s2sOpen = 1;
	   }
      
       return new ModelAndView("apps/uc/syn/index").addObject("s2sOpen",s2sOpen);
	}
	
	/**
	 * 同步数据日志
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ModelAndView synchronousS2SLog(HttpServletRequest request, HttpServletResponse response) throws Exception{
		s2sManager.synchronousS2SLog();
		return null;

	}
	
	/**
	 *用户登入&登出同步
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ModelAndView synchronousUserLogin(HttpServletRequest request, HttpServletResponse response) throws Exception{	
		// Missing parameters become "", so the manager is never called with null.
		String memberId = request.getParameter("memberId")==null?"":request.getParameter("memberId");
		String connectType = request.getParameter("connectType")==null?"":request.getParameter("connectType");
		Map<String,String> map=new ConcurrentHashMap<String,String>();
		// Login and logout are synced only while the switch is off; with it on, nothing is sent
		// and the client receives the empty map, written as {}.
		if(!s2sUtil.getSynSwitch()){	
			map=s2sManager.synchronousUserLogin(memberId,connectType);
		}
		JSONObject json=new JSONObject(map);
		response.setContentType("html/txt");
		response.setCharacterEncoding("utf-8");
		response.setHeader("Pragma","no-cache"); 
	    response.setHeader("Cache-Control","no-cache, must-revalidate"); 
	    response.setHeader("Pragma","no-cache"); 
		response.getWriter().write(json.toString());
    	response.getWriter().flush();
		response.getWriter().close();		
		return null;

	}
	
	/**
	 * 同步功能
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void ajaxSyn(HttpServletRequest request, HttpServletResponse response) throws Exception{
		try {
			// Clears the stop flag first so a stop left over from an earlier run cannot abort this
			// one, then zeroes the counters so getStatus does not report the previous run's
			// numbers.
			s2sUtil.setStopSyn("0");
			s2sUtil.setLogSwitch("1");
			s2sUtil.setSynSwitch("1");
			log.info("开始进行手动同步!");
			log.info("尝试连接UC服务器");
			s2sUtil.setSynAllCount(0);
			s2sUtil.setSynAllError(0);
			s2sUtil.setSynError(0);
			s2sUtil.setSynCount(0);
			s2sUtil.setStatus("0");
			s2sUtil.setConn("1");
			String conn = s2sManager.getS2STime();
			if (conn == null) {
				// One call above plus two here makes three attempts in total, and setting j to 3
				// ends the loop on success. Example: null, null, then a time string stops after
				// the third call with conn "1"; three nulls mark the connection "-1" and switch
				// syncing off, leaving status at "0".
				for (int j = 1; j < 3; j++) {
					conn = s2sManager.getS2STime();
					if (conn != null) {
						j = 3;
						log.info("连接成功!");
						s2sUtil.setConn("1");
					}
				}
				if (conn == null) {
					log.info("尝试3次连接后依然失败.");
					s2sUtil.setConn("-1");
					s2sUtil.setSynSwitch("0");
				}
			}
			// Status values 1, 5, 10 and 15 mark the step about to run, and are what the poller
			// sees in between.
			if (s2sUtil.getConn()) {
				s2sManager.cleanSynTime();
				log.info("UC服务器连接成功");
				s2sUtil.setConn("1");
				s2sUtil.setStatus("1");
				log.info("清空本地同步日志表!");
				s2sManager.cleanSynLog();
				s2sUtil.setStatus("5");
				boolean isClean = false;
				// Each clean step runs only if no stop has been requested and the previous clean
				// returned true, so a stop before the first clean leaves isClean false and skips
				// both later steps.
				if(!s2sUtil.isStopSyn()){
					log.info("清空UC中心同步数据库!");
					isClean = s2sManager.synchronousClean();
				}
				//清空UC中心群组数据
				s2sUtil.setStatus("10");
				if(!s2sUtil.isStopSyn()&&isClean){
					log.info("清空UC中心群组同步数据库!");
					isClean = s2sManager.synchronousGroupClean();
				}
				s2sUtil.setStatus("15");
				if(!s2sUtil.isStopSyn()&&isClean){
					log.info("开始进行A8数据同步!");
					int serverPort = request.getServerPort();
					s2sManager.synchronous(String.valueOf(serverPort));
				}
				String time = Datetimes.formatDatetime(new Date());
				// The new sync time is stored only when no stop was requested; it does not depend
				// on isClean.
				if (!s2sUtil.isStopSyn()) {
					log.info("更新同步时间为:" + time);
					s2sManager.setS2STime(time);
					s2sManager.setSynTime();
				}
				// Status 100 is set on every run that connected, stopped or not, and init runs
				// after it.
				s2sUtil.setStatus("100");
				s2sManager.init();
			}
			s2sUtil.setLogSwitch("0");
			s2sUtil.setSynSwitch("0");
		} catch (Exception e) {
			log.error("S2S手动同步失败", e);
			s2sUtil.setConn("-1");
			s2sUtil.setSynSwitch("0");
			s2sUtil.setLogSwitch("0");
			s2sUtil.setStatus("100");
		}
	}
	
	/**
	 * 停止同步方法
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void stopSyn(HttpServletRequest request, HttpServletResponse response) throws Exception{
		response.setContentType("html/txt");
		response.setCharacterEncoding("utf-8");
		response.setHeader("Pragma","no-cache"); 
	    response.setHeader("Cache-Control","no-cache, must-revalidate"); 
	    response.setHeader("Pragma","no-cache"); 
	    // Only raises the flag and drops the switch, so a step already inside S2SManager is not
	    // interrupted and ajaxSyn sees the flag at its next check. The reply is "1" when the flag
	    // reads back as set.
	    s2sUtil.setStopSyn("1");
	    s2sUtil.setSynSwitch("0");
	    boolean stop = s2sUtil.isStopSyn();
		response.getWriter().write(stop?"1":"0");
		response.getWriter().flush();
		response.getWriter().close();
	}
	
	/**
	 * 手动同步状态查询
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public void getStatus(HttpServletRequest request, HttpServletResponse response) throws Exception{
		response.setContentType("html/txt");
		response.setCharacterEncoding("utf-8");
		response.setHeader("Pragma","no-cache"); 
	    response.setHeader("Cache-Control","no-cache, must-revalidate"); 
	    response.setHeader("Pragma","no-cache"); 	
	    Map<String,String> map =s2sUtil.getStatus();
	    JSONObject json=new JSONObject(map);
	    response.getWriter().write(json.toString());
		response.getWriter().flush();
		response.getWriter().close();
	}
	
	/**
	 * 用户在融云中文件上传A8
	 * 
	 * */
	@NeedlessCheckLogin
	public ModelAndView uploadFiles(HttpServletRequest request, HttpServletResponse response) throws Exception {
		PrintWriter out = response.getWriter();
		// The request must be multipart; any other request type fails this cast with a
		// ClassCastException.
		MultipartHttpServletRequest multipartRequest = (MultipartHttpServletRequest) request;
		String ticket=request.getParameter("ticket");
		new Base64();
		// The ticket decodes to a login name and a password separated by a comma. A decoded value
		// with no comma makes split[1] throw inside the try, which is logged, leaves username
		// empty and leads to "login error".
		String decodeTicket=Base64.decode2String(ticket);
		String username="";
		String[] split = decodeTicket.split(",");
		PrincipalManager principalManager=(PrincipalManager) AppContext.getBean("principalManager");
		try {
			boolean authenticate = principalManager.authenticate(split[0], split[1]);
			if(authenticate){
				username=split[0];
			}
		} catch (Exception e) {
			log.error("检测用户身份信息报错",e);
		}
		if(Strings.isNotBlank(username)){
			V3xOrgMember member = orgManager.getMemberByLoginName(username);
	        // Failures are reported as two lines, the error marker and then a code: 1 for a size
	        // limit, 2 for an upload exception or a write failure, 3 when no file names are
	        // present.
	        String error = "uploadError:";//错误标示
	        String uploadok = "uploadOk:";//上传成功的标示
	        String maxUploadSizeExceeded = multipartRequest.getParameter("MaxUploadSizeExceeded");
	        if(maxUploadSizeExceeded != null){
	    		out.println(error);
	    		out.println("1");
	            return null;
	        }
	        
	        String ex = multipartRequest.getParameter("unknownException");
	        if(ex != null){
	        	out.println(error);
	        	out.println("2");
	        	return null;
	        }
	        Date createDate = new Date();
	        String destDirectory = partitionManager.getFolder(createDate, true);
			File destFile = null;
			StringWriter sb = new StringWriter();
			Iterator<String> fileNames = multipartRequest.getFileNames();
			if(fileNames == null){
				out.println(error);
	        	out.println("3");
				return null;
			}
			while(fileNames.hasNext()){
				Object name = fileNames.next();
				V3XFile file = null;
				if(name!=null&&!"".equals(name)){
		            MultipartFile fileItem = multipartRequest.getFile(String.valueOf(name));
		            if(fileItem == null){
		            	//跳过没有对应文件的项
		            	continue;
	                }
		            //未配置上限时为-1，表示不限制大小
		            long maxFileSize = -1;
		            // The limit is re-read for each file; when it is set, it must parse as a long,
		            // or the NumberFormatException escapes this handler. Example: a limit of
		            // 1048576 and a 2000000-byte file return error code 1.
		            String fileUpload_maxSize = SystemProperties.getInstance().getProperty("fileUpload.maxSize");
		            if(Strings.isNotBlank(fileUpload_maxSize)){
		                maxFileSize = Long.parseLong(fileUpload_maxSize);
		            }
		            // Files earlier in the same request have already been stored and saved when a
		            // later one fails, yet the reply carries only the error.
		            if(maxFileSize >= 0 && fileItem.getSize() > maxFileSize){
		            	out.println(error);
		            	out.println("1");
		            	return null;
		            }
		            
		            //生成文件
		            long fileId = UUIDLong.longUUID();
					
					//转存文件
					BufferedOutputStream bos = null;
					try{
						destFile = new File(destDirectory + File.separator + String.valueOf(fileId));
						String encryptVersion = CoderFactory.getInstance().getEncryptVersion();
						// With no encryption version, or "no", the upload is moved as is;
						// otherwise its stream is encoded by CoderFactory into the destination
						// file.
						if(encryptVersion == null || "no".equals(encryptVersion)) {
							fileItem.transferTo(destFile);
						} else {
							bos = new BufferedOutputStream(new FileOutputStream(destFile));
							CoderFactory.getInstance().upload(fileItem.getInputStream(),bos, encryptVersion);
							bos.close();
						}
					} catch (Exception e) {
						log.error("上传文件写入失败", e);
						out.println(error);
						out.println("2");
						return null;
					} finally {
						if(bos != null) {
							bos.close();
						}
					}
					
						file = new V3XFile(fileId);
						file.setIdIfNew();
						file.setCreateDate(createDate);
						file.setFilename(fileItem.getOriginalFilename());
						file.setSize(fileItem.getSize());
						file.setMimeType(fileItem.getContentType());
						file.setCreateMember(member.getId());
						file.setAccountId(member.getOrgAccountId());
						file.setType(Constants.ATTACHMENT_TYPE.FILE.ordinal());
						fileManager.save(file);
					// Each id is followed by a bar, so ids 11 and 22 give "11|22|" with a trailing
					// separator.
					sb.append(fileId+"|");
				}
			}
	        // Success is also two lines: the ok marker, then the id list, which is empty if every
	        // entry was skipped.
	        out.println(uploadok);
	        out.println(sb.toString());
		}else{
			out.println("login error"); 
		}


		return null;
	}
	
	/** 用户在融云中更新消息状态
	 * @return {@link ModelAndView}
	 *  */
	@NeedlessCheckLogin
	public ModelAndView readMessageFlag(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String returnValue = "OK";
		try{
			// Blank entries are dropped, so "5,,7" yields [5, 7]. A non-numeric entry throws
			// before any update, so the reply is "ERROR" and no flag changes.
			String messageIds = request.getParameter("messageIds");
			List<Long> messageIdL = new ArrayList<Long>();
			if(Strings.isNotBlank(messageIds)){
				String[] messageIdArray = messageIds.split(",");
				for(String messageId:messageIdArray){
					if(Strings.isNotBlank(messageId)){
						messageIdL.add(Long.valueOf(messageId));
					}
				}
			}
			// An empty list skips the manager call, and the reply is still "OK".
			if(!messageIdL.isEmpty()){
				this.userMessageManager.updateMessageFlagByZhixin(messageIdL);
			}
		}catch(Exception e){
			returnValue = "ERROR";
			log.error("致信更新消息状态出现异常",e);
		}
		PrintWriter out = response.getWriter();
		out.print(returnValue);
		return null;
	}



	/** 用户在融云中用来给APP检测协同访问地址是否正确
	 * @return {@link ModelAndView}
	 *  */
	@NeedlessCheckLogin
	public ModelAndView checkUrl(HttpServletRequest request, HttpServletResponse response) throws Exception{

		// Reads nothing and always answers "OK", so reaching it at all is the check.
		PrintWriter out = response.getWriter();
		out.print("OK");

		return null;
	}
}
