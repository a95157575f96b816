/*
 * Sends each report-server operation as one form-encoded POST to a single servlet, and the
 * serviceType parameter picks the operation. Each public method gets a client from getClient and
 * adds its payload, usually as a JSON string, then sends it. Any status other than 200 raises a
 * BusinessException, and the client is closed in a finally block. An IOException is logged and
 * rethrown inside a BusinessException. The tree call reads the server's folder listing, prunes
 * non-matching leaves with recursionFilter, and flattens the rest into id/parentId rows with
 * recursionList2Tree.
 */
package com.rentedex.apps.seeyonreport.utils;

import com.rentedex.apps.seeyonreport.enums.ReportServletEnum.ServiceType;
import com.rentedex.apps.seeyonreport.vo.RentedexReportTreeVO;
import com.rentedex.ctp.cluster.ClusterConfigBean;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public final class RentedexReportFrUtil {
	private static final Log LOG = CtpLogFactory.getLog(RentedexReportFrUtil.class);
	
	/**
	 * 检测帆软初始化环境状态，主要检测帆软server服务器运行状态、OA与帆软服务之间的网络状态
	 * @return
	 * @throws BusinessException
	 */
	public static FrStatus getFrStatus() throws BusinessException{
		// Returns a status even when the server answers with an error code, and only an
		// IOException from send becomes an exception; inited stays false unless the status is 200.
		FrStatus frStatus = new FrStatus();
		ReportHttpClientUtil client = getClient(ServiceType.CHECKINITENV.name());
		//检测帆软是否初始化过
		client.addParameter("defaultConnName", "FR_REPORT");//连接到默认数据库
		int httCode = 0;
		String result = "";

		try {
			httCode = client.send();
			if(httCode == 200) {
				//false：未初始化,true：已初始化
				result = client.getResponseBodyAsString("UTF-8");
				// Any body other than true, ignoring case, leaves inited false; an empty body is
				// one such case.
				frStatus.setInited("true".equalsIgnoreCase(result));
			} else {
				//返回状态码为：404-页面不存在，403-禁止访问，500-服务器错误
				LOG.error("检测帆软服务器状态返回："+httCode);
			}
			// Set on both branches, so a caller can tell a 404 apart from a reachable but
			// uninitialized server, which gives 200 with inited false.
			frStatus.setHttpCode(httCode);
			return frStatus;
		} catch (IOException e) {
			LOG.error("检查帆软环境出现异常：", e);
			throw new BusinessException(e);
		} finally {
			// Runs after the return value is built and also on the exception path, so each call
			// releases its client once.
			client.close();
		}
	}

	
	/**
	 * 保存帆软权限数据库连接
	 * 
	 * @param connection
	 * @param username
	 * @param roleName
	 * @throws BusinessException
	 */
	public static void saveConnection(String connection, String username, String roleName) throws BusinessException {
		ReportHttpClientUtil client = getClient(ServiceType.SAVECONNECTION.name());
		Map<String,String> database = new HashMap<String,String>();
		String pwd = "DEFAULT_DB_PASSWORD";
		// When the JDBC user is not a DBA, the OA JDBC credentials replace both the passed
		// username and the literal default password. For a DBA the passed username is sent with
		// that literal.
		if(!RentedexReportJdbcUtil.isDBA()){
			username = RentedexReportJdbcUtil.getOAJdbcUsername();
			pwd = RentedexReportJdbcUtil.getOAJdbcPwd();
		}
			try {
			database.put("driver",RentedexReportJdbcUtil.getOAJdbcDriver());
			database.put("url", RentedexReportJdbcUtil.getOAJdbcURL());
			database.put("username",username);
			database.put("pwd",pwd);
			database.put("connectionName", connection);
			database.put("roleName", roleName);
			// All six values go together as one JSON object in the dataSetName parameter, not as
			// separate form fields.
			String jsonNames = JSONUtil.toJSONString(database);
			client.addParameter("dataSetName", jsonNames);
			int state = client.send();
			if (state != 200) {
				throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
			}
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			throw new BusinessException(e);
		} finally {
			client.close();
		}
	}

	/**
	 * 保存数据集
	 * 基础数据、上下文变量、系统变量、预定义参数
	 * 
	 * @param dataSets
	 * @throws BusinessException
	 */
	public static void saveDataSet(List<DataSet> dataSets)
			throws BusinessException {
		ReportHttpClientUtil client = getClient(ServiceType.SAVE.name());
		try {
			// One request carries the whole list as a JSON array, and a non-200 status raises a
			// single BusinessException for all of it.
			client.addParameter("dataSetName", JSONUtil.toJSONString(dataSets));
			int state = client.send();
			if (state != 200) {
				throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
			}
		} catch (IOException e) {
			LOG.error("", e);
			throw new BusinessException(e);
		} finally {
			client.close();
		}
	}

	/**
	 * 保存权限角色数据集
	 * 
	 * @param tabledata
	 * @param username
	 * @param pwd
	 * @param role
	 * @throws BusinessException
	 */
	public static void saveAuthorityRoleDataSet(String tabledata, String username, String pwd, String role) throws BusinessException {
		ReportHttpClientUtil client = getClient(ServiceType.SAVEAUTHORITYDATASET.name());
		try {
			Map<String,String> param = new HashMap<String,String>();
			param.put("tabledata", tabledata);
			param.put("username", username);
			param.put("pwd", pwd);
			param.put("role", role);
			// The four values travel as one JSON object under authorityRoleData.
			String jsonNames = JSONUtil.toJSONString(param);
			client.addParameter("authorityRoleData", jsonNames);
			int state = client.send();
			if (state != 200) {
				throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
			}
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			throw new BusinessException(e);
		} finally {
			client.close();
		}
	}

	/**
	 * 保存默认超链接路径
	 * 
	 * @param url
	 * @throws BusinessException
	 */
	public static void saveDefaultReportHyperlinkPath(String url) throws BusinessException {
		ReportHttpClientUtil client = getClient(ServiceType.CREATEDEFAULTHY.name());
		try {
			// The URL goes as a plain form value, not wrapped in JSON as most other calls do.
			client.addParameter("defaultHy", url);
			int state = client.send();
			if (200 != state) {
				throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
			}
		} catch (IOException e) {
			LOG.error("", e);
			throw new BusinessException(e);
		} finally {
			client.close();
		}
	}

        /**
         * 保存角色
         * @param roleName
         * @throws BusinessException
         */
        public static void saveRole(String roleName) throws BusinessException {
		ReportHttpClientUtil client = getClient(ServiceType.SAVEROLE.name());
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("roleName", roleName);
			// The role goes as a one-key JSON object under roleData, whereas deleteRole sends the
			// name as a plain parameter.
			String jsonNames = JSONUtil.toJSONString(param);
			client.addParameter("roleData", jsonNames);
			int state = client.send();
			if (state != 200) {
				throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
			}
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			throw new BusinessException(e);
		} finally {
			client.close();
		}
	}

        /**
         * 删除角色
         * @param roleName
         * @throws BusinessException
         */
        public static void deleteRole(String roleName) throws BusinessException {
		ReportHttpClientUtil client = getClient(ServiceType.DELETE_ROLE.name());
		try {
			client.addParameter("roleName", roleName);
			int state = client.send();
			if (state != 200) {
				throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
			}
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			throw new BusinessException(e);
		} finally {
			client.close();
		}
	}

        /**
         * 创建文件夹并授权分配权限
         * @param folderPath
         * @param authPath
         * @param roleName
         * @param connectionName
         * @throws BusinessException
         */
	public static void createFolderAndAuthority(String folderPath, String authPath, String roleName, String connectionName) throws BusinessException {
		ReportHttpClientUtil client = getClient(ServiceType.CREATEFOLDER.name());
		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("folderName", folderPath);
			param.put("roleName", roleName);
			param.put("authPath", authPath);
			param.put("connectionName", connectionName);
			// folderPath is sent under the key folderName, the same parameter name that
			// getCptByWorkspaceDir uses for its folder.
			String jsonNames = JSONUtil.toJSONString(param);
			client.addParameter("folder", jsonNames);
			int state = client.send();
			if (state != 200) {
			    LOG.error(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
				throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
			}
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			throw new BusinessException(e);
		} finally {
			client.close();
		}
	}

        /**
         * 查询工作目录下的所有文件夹和cpt模板文件
         * @param workspaceDir
         * @return
         * @throws BusinessException
         */
        public static List<Map<String, Object>> getCptByWorkspaceDir(String workspaceDir) throws BusinessException {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		ReportHttpClientUtil client = getClient(ServiceType.SELECTCPT.name());
		try {
			// The folder is relative to the current account's folder and is joined with a forward
			// slash, as when the workspace folder was created.
			client.addParameter("folderName", AppContext.currentAccountName() + "/" + workspaceDir);
			int state = client.send();
			if (200 != state) {
			    LOG.error("【查询工作目录下的所有文件夹和cpt模板文件】出错：404-页面不存在，403-禁止访问，500-服务器错误，实际返回状态值为："+state);
				throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
			}
			String cptJSON = client.getResponseBodyAsString("UTF-8");
			// The body is wrapped in brackets so that it parses as a JSON array, which lets a body
			// of one or more comma-joined objects come back as a list of maps.
			List<Map<String, Object>> json = (List<Map<String, Object>>) JSONHelper.jsonObjList("[" + cptJSON + "]");
			// An empty parse leaves result as the fresh empty list, so callers get an empty list
			// rather than null.
			if (!json.isEmpty()) {
				result.addAll(json);
			}
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			throw new BusinessException(e);
		} finally {
			client.close();
		}
		return result;
	}

    /**
     * 手动触发OA->帆软数据同步
     * @throws BusinessException
     */
    public static void manualSync() throws BusinessException {
        ReportHttpClientUtil client = getClient(ServiceType.MANUALSYNC.name());
        try {
            // No payload beyond serviceType; the request itself starts the sync.
            int state = client.send();
            if (state != 200) {
                LOG.error("【手动触发OA->帆软信息同步】出错：404-页面不存在，403-禁止访问，500-服务器错误，实际返回状态值为："+state);
                throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
            }
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            throw new BusinessException(e);
        } finally {
            client.close();
        }
    }

        /**
         * 删除文件夹及授权
         * @param floderList
         * @throws BusinessException
         */
	public static void deleteFolderAndAuthority(List<Map<String, String>> floderList) throws BusinessException {
		// A null or empty list returns at once, without opening a client or sending a request.
		if (CollectionUtils.isEmpty(floderList)) {
			return;
		}
		ReportHttpClientUtil client = getClient(ServiceType.DELETEFOLDER.name());
		try {
			String jsonNames = JSONUtil.toJSONString(floderList);
			client.addParameter("folder", jsonNames);
			int state = client.send();
			if (state != 200) {
			    LOG.error("【删除文件夹及授权】出错：404-页面不存在，403-禁止访问，500-服务器错误，实际返回状态值为："+state);
				throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
			}
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			throw new BusinessException(e);
		} finally {
			client.close();
		}
	}

        /**
         * 批量删除连接
         * @param connectionNames
         * @throws BusinessException
         */
        public static void deleteConnection(List<String> connectionNames) throws BusinessException {
		// As with the folder delete, a null or empty list makes no request.
		if (CollectionUtils.isEmpty(connectionNames)) {
			return;
		}
		ReportHttpClientUtil client = getClient(ServiceType.DELETECONNECTION.name());
		try {
			String jsonNames = JSONUtil.toJSONString(connectionNames);
			client.addParameter("dataSetName", jsonNames);
			int state = client.send();
			if (state != 200) {
			    LOG.error("【批量删除数据连接相关信息】出错：404-页面不存在，403-禁止访问，500-服务器错误，实际返回状态值为："+state);
				throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
			}
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			throw new BusinessException(e);
		} finally {
			client.close();
		}
	}

        /**
         * 删除数据集
         *  基础数据、上下文变量、系统变量、预定义参数
         * @param dataSetNames
         * @throws BusinessException
         */
        public static void deleteDataSet(List<String> dataSetNames) throws BusinessException {
		// A null or empty list makes no request.
		if (CollectionUtils.isEmpty(dataSetNames)) {
			return;
		}
		ReportHttpClientUtil client = getClient(ServiceType.DELETE.name());
		try {
			// Serialized with JSONHelper.list2json, where the other list calls use JSONUtil.
			String jsonNames = JSONHelper.list2json(dataSetNames);
			client.addParameter("dataSetName", jsonNames);
			int state = client.send();
			if (state != 200) {
			    LOG.error("删除数据集出错："+state);
				throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
			}
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			throw new BusinessException(e);
		} finally {
			client.close();
		}
	}

        /**
         * 获取系统所有变量
         * @param cptPathName
         * @return
         * @throws BusinessException
         */
        public static List<String> getSystemConditionSet(String cptPathName) throws BusinessException {
		// A blank or null path returns Collections.emptyList() without contacting the server, and
		// that list cannot be modified.
		if(StringUtils.isBlank(cptPathName)){
			return Collections.emptyList();
		}
		List<String> result = new ArrayList<String>();
		ReportHttpClientUtil client = getClient(ServiceType.SELECT.name());
		try {
			client.addParameter("dataSetName", cptPathName);
			int state = client.send();
			if (state != 200) {
				LOG.error("请求帆软服务器出错：404-页面不存在，403-禁止访问，500-服务器错误，实际返回状态值为："+state);
				throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
			}
			String dataNameJSON = client.getResponseBodyAsString("UTF-8");
			// The parsed value is cast unchecked, so the elements are whatever types the JSON
			// holds.
			result = (List<String>) JSONUtil.parseJSONString(dataNameJSON);
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			throw new BusinessException(e);
		} finally {
			client.close();
		}
		return result;
	}

        /**
         * 获取制定服务器制定服务报表树
         * @param workplaces
         * @param ctpname
         * @return
         * @throws BusinessException
         */
        public static List<RentedexReportTreeVO> getReportletsTree(List<String> workplaces, final String ctpname)
                throws BusinessException {
		List<RentedexReportTreeVO> treeList = new ArrayList<RentedexReportTreeVO>();
		ReportHttpClientUtil client = getClient(ServiceType.SELECTCPT.name());
		try {
			// Asks for the whole account folder, unlike getCptByWorkspaceDir, which asks for one
			// workspace below it.
			client.addParameter("folderName", AppContext.currentAccountName());
			int state = client.send();
			if (state != 200) {
			    LOG.error(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
				throw new BusinessException(ResourceUtil.getString("seeyonreport.validate.http.error") + state);
			}
			String cptJSON = client.getResponseBodyAsString("UTF-8");
			List<Map<String, Object>> json = (List<Map<String, Object>>) JSONHelper.jsonObjList("[" + cptJSON + "]");
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			// Keeps only top-level entries whose text is in workplaces. For example, with
			// workplaces [A] and top-level folders A and B, B and everything under it are dropped.
			for(Map<String, Object> map : json){
			    String workplace = MapUtils.getString(map, "text");
			    if(workplaces.contains(workplace)){
				result.add(map);
			    }
			}
			recursionFilter(result, new Predicate() {
				@Override
				public boolean evaluate(Object actual) {
					// Lowercases the leaf name before testing it, so MonthlySales.CPT becomes
					// monthlysales.cpt and passes the suffix test.
					String fileName = actual.toString().toLowerCase();
					return (fileName.endsWith(".cpt") || fileName.endsWith(".frm"))
						&& (!StringUtils.isNotEmpty(ctpname) || fileName.indexOf(ctpname) > -1);
				}
			});

			//根节点
			RentedexReportTreeVO root = new RentedexReportTreeVO();
			// The root gets id 0 and parentId -1, so under the pId*100 scheme its children get ids
			// 1, 2, 3 and so on.
			root.setId(0L);
			root.setParentId(-1L);
			root.setDirectory(true);
			root.setName(AppContext.currentAccountName());
			treeList.add(root);
			//递归生成树结构
			recursionList2Tree(result, root.getId(), treeList);
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			throw new BusinessException(e);
		} finally {
			client.close();
		}
		return treeList;
	}

	/**
	 * 过滤树的末端节点
	 * 
	 * @param list
	 * @param predicate
	 */
	private static void recursionFilter(List<Map<String, Object>> list, Predicate predicate) {
		if (CollectionUtils.isEmpty(list)) {
			return;
		}
		// Removes through the iterator, since removing from the list directly during the loop
		// would throw ConcurrentModificationException.
		for (Iterator<Map<String, Object>> iterator = list.iterator(); iterator.hasNext();) {
			Map<String, Object> map = iterator.next();
			List<Map<String, Object>> items = (List<Map<String, Object>>) map.get("items");
			// An entry with a non-empty items list is treated as a folder, and only its children
			// are tested. A folder left empty after filtering stays in the list, and
			// recursionList2Tree drops it later.
			if (CollectionUtils.isNotEmpty(items)) {
				recursionFilter(items, predicate);
				continue;
			}
			// A leaf, or an entry whose items list exists but is empty, is judged by its text
			// alone.
			String text = MapUtils.getString(map, "text");
			if (!predicate.evaluate(text)) {
				iterator.remove();
			}
		}
	}

	/**
	 * 递归生成树形结构
	 * 
	 * @param list
	 * @param pId
	 * @param treeList
	 * @return
	 */
	private static boolean recursionList2Tree(List<Map<String, Object>> list, Long pId, List<RentedexReportTreeVO> treeList) {
		// Returns true when at least one node was added at this level or below. A null or empty
		// list adds nothing and returns false.
		if (CollectionUtils.isEmpty(list)) {
			return false;
		}

		boolean flag = false;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = list.get(i);
			String text = MapUtils.getString(map, "text");
			// 不区分目录、文件之间的id
			RentedexReportTreeVO vo = new RentedexReportTreeVO();
			// Each id joins the parent's id to the child's 1-based position. Under the root (0)
			// the third entry gets 3, and under node 3 the second entry gets 302.
			vo.setId(pId * 100 + (i + 1));
			vo.setName(text);
			vo.setParentId(pId);

			// Any map with an items key counts as a folder, even one whose list is empty, and so
			// never becomes a file node.
			if (map.containsKey("items")) {
				List<Map<String, Object>> items = (List<Map<String, Object>>) map.get("items");
				// A folder is added only if its subtree added something, so a folder with no
				// matching file disappears. It is appended after its descendants, so apart from
				// the root, parents follow their children in treeList.
				if (CollectionUtils.isNotEmpty(items) && recursionList2Tree(items, vo.getId(), treeList)) {
					vo.setDirectory(true);
					treeList.add(vo);
					flag = true;
				}
			} else {
				// Only leaves get a path, taken from the entry's dir value.
				vo.setPath(MapUtils.getString(map, "dir"));
				vo.setDirectory(false);
				treeList.add(vo);
				flag = true;
			}
		}

		return flag;
	}

    /**
     * 获取http请求客户端
     * @param serviceType
     * @return
     * @throws BusinessException
     */
    private static ReportHttpClientUtil getClient(String serviceType) throws BusinessException {
		// Reads the request bound to the current thread. Every branch below uses it except the
		// non-cluster one with a configured host.
		HttpServletRequest request = (HttpServletRequest) AppContext.getThreadContext("THREAD_CONTEXT_REQUEST_KEY");
		String url = null;

		ClusterConfigBean cluster = ClusterConfigBean.getInstance();
		if(cluster.isClusterEnabled()){
			// Both properties are trimmed before the blank check, so values made only of spaces
			// count as unset.
			String hostIp = SystemProperties.getInstance().getProperty("seeyonreport.host.ip").trim();
			String hostPort = SystemProperties.getInstance().getProperty("seeyonreport.host.port").trim();
			if(!Strings.isBlank(hostIp) && !Strings.isBlank(hostPort)){	//帆软服务与OA集群不在同一台服务器上
				// In cluster mode a configured host keeps the scheme of the current request, while
				// the non-cluster branch always uses http.
				url = request.getScheme() + "://" + hostIp + ":" + hostPort;
			} else {
				//https时使用当前请求的端口
				if ("https".equals(request.getScheme())) {
					url = request.getScheme() + "://" + cluster.getClusterMainHost() + ":" + request.getServerPort();
				} else {
					url = request.getScheme() + "://" + cluster.getClusterMainHost() + ":" + cluster.getClusterMainHostPort();
				}
			}
		} else {
			String hostIp = SystemProperties.getInstance().getProperty("seeyonreport.host.ip").trim();
			String hostPort = SystemProperties.getInstance().getProperty("seeyonreport.host.port").trim();
			if(!Strings.isBlank(hostIp) && !Strings.isBlank(hostPort)){	//帆软服务与OA不在同一台服务器上
				url = "http://" + hostIp + ":" + hostPort;
			} else {
				url = request.getScheme() + "://127.0.0.1:" + request.getLocalPort();
			}
		}

		// Every service shares this one servlet path, and only the serviceType parameter tells the
		// calls apart.
		url = url + "/seeyonreport/RentedexReportServiceServlet";
		LOG.info("FR请求地址:" + url);
		ReportHttpClientUtil client = new ReportHttpClientUtil();
		client.open(url, "POST");
		// serviceType is added here, before any parameter the calling method adds.
		client.addParameter("serviceType", serviceType);
		client.setRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		return client;
	}

	/**
	 * Result of getFrStatus: httpCode holds the status the check returned, and inited is true only
	 * for a 200 reply whose body is true.
	 */
	public static class FrStatus {
		private int httpCode;
		private boolean inited;
		
		public int getHttpCode() {
			return httpCode;
		}
		public void setHttpCode(int httpCode) {
			this.httpCode = httpCode;
		}
		public boolean isInited() {
			return inited;
		}
		public void setInited(boolean inited) {
			this.inited = inited;
		}
	}

	/**
	 * Carries one dataset for saveDataSet. The fields have no setters and are filled by the build
	 * factories, and its getters expose them for JSON serialization.
	 */
	public static class DataSet {
		String dataName;
		String dataSql;
		String connectionName;
		String paramName;

		/**
		 * The three-argument form leaves paramName null.
		 */
		public static DataSet build(String dataName, String dataSql,
				String connectionName) {
			DataSet ds = new DataSet();
			ds.dataName = dataName;
			ds.dataSql = dataSql;
			ds.connectionName = connectionName;
			return ds;
		}

		public static DataSet build(String dataName, String dataSql,
				String connectionName, String paramName) {
			DataSet ds = new DataSet();
			ds.dataName = dataName;
			ds.dataSql = dataSql;
			ds.connectionName = connectionName;
			ds.paramName = paramName;
			return ds;
		}

		public String getDataName() {
			return dataName;
		}

		public String getDataSql() {
			return dataSql;
		}

		public String getConnectionName() {
			return connectionName;
		}

		public String getParamName() {
			return paramName;
		}
	}
}
