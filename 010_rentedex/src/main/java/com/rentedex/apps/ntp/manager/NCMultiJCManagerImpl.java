/*
 * Keeps the list of NC application connections in a properties file under the base folder and
 * serves it to list, view, create and delete requests. Each request first calls readProperties,
 * which replaces providerList with a fresh load from the file, so the file is the source of truth
 * and the list is only a working copy. Create and delete build a new list and hand it to insertP.
 * insertP rewrites the whole file, calls NCMultiManager.getNewInstance and sends a cluster
 * notification carrying the written properties. providerList is shared state, guarded by this
 * object's lock in the synchronized methods.
 */
package com.rentedex.apps.ntp.manager;

import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.cluster.notification.NotificationType;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NCMultiJCManagerImpl implements NCMultiJCManager {
	private static final Log logger = LogFactory.getLog(NCMultiJCManagerImpl.class);
	/**
	 * Must be injected before deleteNCConf runs, since that method uses it to drop the org
	 * mappings of each removed provider.
	 */
	private NCUserMapperManager ncUserMapperManager;
	public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
		this.ncUserMapperManager = ncUserMapperManager;
	}
	/**
	 * Resolved once when the class loads; readProperties and insertP both read and overwrite this
	 * same file.
	 */
	private static final String PROVIDERFILE = SystemEnvironment.getBaseFolder() + "/conf/ncProvider.properties";
	/**
	 * 外部系统集合
	 */
	private List<Provider> providerList;

	public NCMultiJCManagerImpl() {
		// Starts empty and is filled only by readProperties.
		providerList = new ArrayList<Provider>();
	}

	/**
	 * 获取所有的NC应用列表
	 */
	public synchronized List<Provider> getProviderList() {
		// Sorts a copy by the sort field (see compareTo), so callers get ascending order and the
		// shared list is left unordered.
		List<Provider> list = new ArrayList<Provider>(providerList);
		Collections.sort(list);
		return list;
	}

	/**
	 * 获取一个NC应用的连接信息
	 */
	public synchronized Provider getProvider(String id) {
		// Linear scan that returns the live Provider held in providerList, not a copy, or null
		// when no id matches; if ids repeat, the first match wins.
		for (Provider provider : providerList) {
			if (provider.getId().equals(id))
				return provider;
		}

		return null;
	}

	@Override
	public Map viewNCConf(String Id) throws BusinessException {
		// Reloads the file first, so the lookup reflects its current contents rather than an older
		// list.
		readProperties();
		Map map = new HashMap();
		Provider provider = getProvider(Id);
		ParamUtil.beanToMap(provider, map, true);
		return map;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public FlipInfo showNCConfList(FlipInfo fi, Map params) throws BusinessException {
		readProperties();
		List<Provider> listset = getProviderList();
		List rellist = new ArrayList();
		// With no providers the paging call is skipped and fi comes back as it was passed in.
		if (listset != null && listset.size() > 0) {
			Object[] obj = listset.toArray();
			for (int i = 0; i < obj.length; i++) {
				Map m = new HashMap();
				Provider p = (Provider) obj[i];
				ParamUtil.beanToMap(p, m, true);
				// Overwrites the enable entry with the text "true" or "false", whatever form
				// beanToMap produced for it.
				if (p.isEnable()) {
					m.put("enable", "true");
				}else{
					m.put("enable", "false");
				}
				rellist.add(m);
			}
			// Pages the whole converted list in memory into fi, so every provider is converted
			// before paging.
			DBAgent.memoryPaging(rellist, fi);
		}
		return fi;
	}
	/**
	 * NC应用配置实体类
	 * 
	 */
	public class Provider implements Serializable, Comparable<Provider> {
		
		private static final long serialVersionUID = 2503880141259418821L;

		String id;

		String url;
		
		String accountCode;
		
		String name;
		
		String codeflg;
		
		int sort;
		
		String description;
		
		boolean enable;

		public String getCodeflg() {
			return codeflg;
		}

		public void setCodeflg(String codeflg) {
			this.codeflg = codeflg;
		}

		public void setSort(int sort) {
			this.sort = sort;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getSort() {
			return sort;
		}

		/**
		 * Any text that is not a whole number, including null or blank, becomes 1: "5" gives 5 and
		 * "x" gives 1.
		 */
		public void setSort(String sort) {
			int sort1 = 0;
			try {
				sort1 = Integer.parseInt(sort);
			} catch (NumberFormatException e) {
				sort1 = 1;
			}
			this.sort = sort1;
		}

		public boolean isEnable() {
			return enable;
		}

		public void setEnable(String enable) throws Exception {
			boolean enable1 = false;
			try {
				// Boolean.valueOf gives true only for "true" in any letter case, so null, blank or
				// "yes" all give false.
				enable1 = Boolean.valueOf(enable);
			} catch (Exception e) {
				throw new Exception("Set enable nc " + name + " Exception :" + e.getMessage());
			}
			this.enable = enable1;
		}

		public String getAccountCode() {
			return accountCode;
		}

		public void setAccountCode(String accountCode) {
			this.accountCode = accountCode;
		}

		public String getUrl() {
			// A disabled provider may keep a blank or null url, but an enabled one with a blank
			// url throws. Callers that read every url, such as insertP, throw on such an entry.
			if(enable == false){
				return url;
			}
			if (enable && StringUtils.isBlank(url)) {
				throw new NullPointerException("Url is null!");
			}
			return url;
		}

		public void setUrl(String ip, String port) {
			String httpUrl = "http://";
			try {
				int port1 = Integer.parseInt(port);
				httpUrl += ip + ":" + port1;
			} catch (NumberFormatException e) {
				if (enable)
					throw new NumberFormatException("Port Exception:" + e.getMessage());
			}
			this.url = httpUrl;
		}

		public void setUrl(String httpUrl) {
			this.url = httpUrl;
		}

		@Override
		public boolean equals(Object obj) {
			return super.equals(obj);
		}

		@Override
		public int compareTo(Provider o) {
			int result = 0;
			int a1 = this.getSort();
			int a2 = o.getSort();
			// The explicit comparison cannot overflow for any pair of ints; for example, sort 1
			// against sort 3 gives -1.
			result = a1 > a2 ? 1 : ((a1 < a2) ? -1 : 0);
			return result;
		}
	}
	/**
	 * 读取配置文件
	 */
	private synchronized void readProperties() {
		Properties config = new Properties();
		File file = new File(PROVIDERFILE);
		// The list is replaced before any reading. A missing file or a missing providerlen leaves
		// it empty; a failure leaves only the entries parsed before it.
		providerList = new ArrayList<Provider>();
		try {
			// When the file does not exist, writes a placeholder with providerlen 0 and returns,
			// leaving the list empty.
			if (!file.exists()) {
				config.setProperty("providerlen", "0");
				config.setProperty("provider[0].id", "");
				config.setProperty("provider[0].port", "");
				config.setProperty("provider[0].ip", "");
				config.setProperty("provider[0].accountCode", "");
				config.setProperty("provider[0].name", "");
				config.setProperty("provider[0].codeflg", "");
				config.setProperty("provider[0].sort", "");
				config.setProperty("provider[0].enable", "");
				OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(PROVIDERFILE), "UTF-8");
				try {
					config.store(writer, "");
				} finally {
					writer.close();
				}
				return;
			}
			InputStreamReader reader = new InputStreamReader(new FileInputStream(PROVIDERFILE), "UTF-8");
			try {
				config.load(reader);
			} finally {
				reader.close();
			}
			// Without providerlen no entries are read and the list stays empty.
			if (config.getProperty("providerlen") == null)
				return;
			// A non-numeric providerlen throws here and is caught below, leaving the list empty.
			// Entries are read by index from 0 to len-1, so any keys beyond len are ignored.
			int len = Integer.parseInt(config.getProperty("providerlen"));
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					Provider provider = new Provider();
					// enable is set first because getUrl depends on it. The debug log below reads
					// the url field directly, so one entry cannot stop the load.
					provider.setEnable(config.getProperty("provider[" + i + "]" + ".enable"));
					provider.setId(config.getProperty("provider[" + i + "]" + ".id"));
					provider.setName(config.getProperty("provider[" + i + "]" + ".name"));
					provider.setCodeflg(config.getProperty("provider[" + i + "]" + ".codeflg"));
					// The url key is stored exactly as given; setUrl(ip, port) is not used when
					// loading.
					provider.setUrl(config.getProperty("provider[" + i + "]" + ".url"));
					provider.setSort(config.getProperty("provider[" + i + "]" + ".sort"));
					provider.setAccountCode(config.getProperty("provider[" + i + "]" + ".accountCode"));
					provider.setDescription(config.getProperty("provider[" + i + "]" + ".description"));
					if (logger.isDebugEnabled()) {
						logger.debug("多NC应用配置启用:"+provider.getId()+" "+provider.getName()+" "+provider.url);
					}
					providerList.add(provider);
				}
			}
		} catch (Exception e) {
			logger.error("读取多NC应用异常 ：",e);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Map addNCConf() throws BusinessException {
		// Always returns sort 0, since the maximum is fixed at -1 and one is added.
		Integer maxSortNum = -1;
        Map m = new HashMap();
        m.put("sort",maxSortNum + 1);
		return m;
	}
	@SuppressWarnings({ "rawtypes", "unlikely-arg-type" })
	@Override
	public synchronized String createNCConf(Map post) throws BusinessException {
		String msg = null;
		// Rejects a reserved id and a reserved name before touching the file. When both match, the
		// name check runs second, so "ehrnameerror" is returned.
		if("0001".equals(post.get("id"))){
			msg = "ehrerror";
		}
		if("eHR".equals(post.get("name"))){
			msg = "ehrnameerror";
		}
		if(null != msg){
			return msg;
		}
		
		readProperties();
		List<Provider> listset = getProviderList();
		List<Provider> rellist = new ArrayList<Provider>();
		// With no stored providers, the posted entry is written as the only one, without any clash
		// checks.
		if (listset != null && listset.size() > 0) {
			Object[] obj = listset.toArray();
			Provider newp = new Provider();
			boolean isnew = false;
			// Maps id to provider so edit mode can tell whether the posted id already exists.
			Map<String,Provider> pmap = new HashMap<String,Provider>();
			for (int i = 0; i < obj.length; i++) {
				Provider p = (Provider) obj[i];
				pmap.put(p.getId(), p);
			}
			for (int i = 0; i < obj.length; i++) {
				Provider p = (Provider) obj[i];
				// A non-empty posted codeflg means an edit: the provider with the posted id is
				// swapped for a new one built from the post, and every other provider is checked
				// for clashes. If the posted id matches no stored provider, all entries are kept
				// and nothing is added.
				if (post.get("codeflg") != null && !"".equals(post.get("codeflg").toString())) {
					if(pmap!=null && pmap.containsKey(post.get("id").toString()) && post.get("id").toString().equals(p.getId())){
						ParamUtil.mapToBean(post, newp, true);
						newp.setCodeflg("1");
						rellist.add(newp);
					}else{
						// Clash order in edit mode is url with account code, then url alone, then
						// sort, then name. The first clash returns its code before anything is
						// written.
						if((post.get("url").toString()+" "+post.get("accountCode").toString()).equals(p.getUrl()+" "+p.getAccountCode())) {
							msg = "urlaccerror";
						}else if(post.get("url").toString().equals(p.getUrl())) {
							msg = "urltwoerror";
						}else if(post.get("sort").toString().equals(Integer.toString(p.getSort()))) {
							msg = "sorterror";
						}else if(post.get("name").toString().equals(p.getName())) {
							msg = "nameerror";
						}
						if(null != msg) {
							return msg;
						}
						rellist.add(p);
					}
				} else {
					// Create mode: a stored provider with the same id, url, url and account code,
					// sort or name aborts with that code. Otherwise each existing entry is kept
					// with its codeflg set to "1".
					if (post.get("id").equals(p.getId())) {
						msg = "iderror";
					} else if(post.get("url").toString().equals(p.getUrl())) {
						msg = "urltwoerror";
					}else if((post.get("url").toString()+" "+post.get("accountCode").toString()).equals(p.getUrl()+" "+p.getAccountCode())) {
						msg = "urlaccerror";
					}else if(post.get("sort").toString().equals(Integer.toString(p.getSort()))) {
						msg = "sorterror";
					}else if(post.get("name").toString().equals(p.getName())) {
						msg = "nameerror";
					}
					if(null != msg) {
						return msg;
					}
					isnew = true;
					p.setCodeflg("1");
					rellist.add(p);
				}
			}
			// isnew is set once any entry passes the checks, and the new provider is appended
			// after all the existing ones.
			if (isnew) {
				ParamUtil.mapToBean(post, newp, true);
				newp.setCodeflg("1");
				rellist.add(newp);
			}
		} else {
			Provider newp = new Provider();
			ParamUtil.mapToBean(post, newp, true);
			newp.setCodeflg("1");
			rellist.add(newp);
		}
		// Reached only when no clash was found, so the returned msg is null here.
		insertP(rellist);
		return msg;
	}

	/**
	 * Rewrites the whole file from rellist, numbering entries provider[0] to provider[n-1] in list
	 * order, so removed entries vanish and the indexes close up. Properties rejects null values,
	 * so accountCode, name, url, id and codeflg must be set; a null description is written as
	 * empty text.
	 */
	private String insertP(List<Provider> rellist) {
		Properties config = new Properties();
		if (rellist != null && rellist.size() >= 1) {
			config.setProperty("providerlen", Integer.toString(rellist.size()));
			int j = 0;
			for (int i = 0; i < rellist.size(); i++) {
				Provider p = rellist.get(i);
				String able = "false";
				String Sort = "1";
				if (p.enable) {
					able = "true";
				}
				Sort = Integer.toString(p.getSort());
				config.setProperty("provider[" + j + "]" + ".enable", able);// 是否启用
				config.setProperty("provider[" + j + "]" + ".accountCode", p.getAccountCode());
				config.setProperty("provider[" + j + "]" + ".name", p.getName());
				config.setProperty("provider[" + j + "]" + ".url", p.getUrl());
				config.setProperty("provider[" + j + "]" + ".sort", Sort);
				config.setProperty("provider[" + j + "]" + ".id", p.getId());
				config.setProperty("provider[" + j + "]" + ".description", p.getDescription() == null ? "" : p.getDescription());
				config.setProperty("provider[" + j + "]" + ".codeflg",p.getCodeflg());
				j++;
			}
		} else {
			// An empty list writes the providerlen 0 placeholder, which readProperties treats as
			// having no providers.
			config.setProperty("providerlen", "0");
			config.setProperty("provider[0].id", "");
			config.setProperty("provider[0].url", "");
			config.setProperty("provider[0].description", "");
			config.setProperty("provider[0].accountCode", "");
			config.setProperty("provider[0].name", "");
			config.setProperty("provider[0].codeflg", "");
			config.setProperty("provider[0].sort", "");
			config.setProperty("provider[0].enable", "");
		}
		try {
			OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(PROVIDERFILE), "UTF-8");
			try {
				config.store(writer, "");
			} finally {
				writer.close();
			}
		} catch (FileNotFoundException e) {
			logger.error("多NC配置配置文件未找到错误："+e.getMessage(), e);
		} catch (IOException e) {
			logger.error("多NC配置写配置文件错误："+e.getMessage(), e);
		}
		// Runs after the write attempt; the same properties object is then broadcast as an
		// NCMultiParaSetting notification. The method always returns null.
		NCMultiManager.getNewInstance();
		NotificationManager.getInstance().send(NotificationType.NCMultiParaSetting, config);
		return null;
	}

	@SuppressWarnings({ "rawtypes" })
	@Override
	public synchronized String deleteNCConf(List<Map<String, Object>> post) throws BusinessException {
		// Joins the posted names with "、" for the log line and maps each posted id to its name.
		StringBuilder postname = new StringBuilder();
		Map hmap = new HashMap();
		for (int i = 0 ; i < post.size(); i++) {
			Map map = post.get(i);
			if(i != post.size() - 1){
				postname.append(map.get("name")).append("、");
			}else{
				postname.append(map.get("name"));
			}
			// Keys are the posted id objects; they must be strings equal to the provider ids for
			// containsKey below to match.
			hmap.put(map.get("id"), map.get("name"));
		}
		readProperties();
		List<Provider> listset = getProviderList();
		List<Provider> rellist = new ArrayList<Provider>();
		if (listset != null && listset.size() > 0) {
			Object[] obj = listset.toArray();
			for (int i = 0; i < obj.length; i++) {
				Provider p = (Provider) obj[i];
				// Providers whose id was posted are dropped, and their org mappings are deleted
				// right away, before the file is rewritten. Posted ids with no stored provider are
				// ignored.
				if (!hmap.containsKey(p.getId())) {
					rellist.add(p);
				}else{
					ncUserMapperManager.deleteAllOrgMapperByBindingType(p.getId());
				}
			}
		}
		// An empty post still rewrites the file, with every provider kept.
		insertP(rellist);
		User user =AppContext.getCurrentUser();
		logger.info(user.getName()+ "删除NC集成配置项：" + postname.toString());
		return null;
	}
}
