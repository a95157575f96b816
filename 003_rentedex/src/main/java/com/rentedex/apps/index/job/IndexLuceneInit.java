/*
 * Starts the full-text index module at system start-up and stops its worker pools at shutdown.
 * initialize reads the index properties. In remote mode it connects the manager to the remote
 * index server; otherwise it hands over the real manager and starts the local parse and file jobs.
 * In both modes it then registers every IndexEnable bean and starts the id consumer and DB jobs,
 * each timed by the indexParseTimeSlice value.
 */
package com.rentedex.apps.index.job;

import com.rentedex.apps.index.dao.IndexInfoDAO;
import com.rentedex.apps.index.manager.IndexEnable;
import com.rentedex.apps.index.manager.IndexInnerManager;
import com.rentedex.apps.index.po.IndexIdInfo;
import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.index.util.IndexPropertiesUtil;
import com.rentedex.apps.index.util.IndexUtil;
import com.rentedex.ctp.cluster.notification.NotificationManager;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.filemanager.manager.PartitionManager;
import com.rentedex.ctp.dubbo.RefreshInterfacesAfterUpdate;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexLuceneInit extends AbstractSystemInitializer {

	private static final Log log = LogFactory.getLog(IndexLuceneInit.class);

	/**
	 * 普通管理类
	 */
	private IndexInnerManager indexManager;
	/**
	 * 真实管理类，为本地服务提供
	 */
	private IndexInnerManager realManager;

	private IndexInfoDAO indexInfoDAO;
	private IndexContext indexContext;
	private PartitionManager partitionManager;
	private ExecutorService indexIdPool;
	private ExecutorService parsePool;

	public void initialize() {
		// Without the index plugin nothing is started, and destroy then finds both pools null.
		if (!AppContext.hasPlugin("index")) {
			return;
		}

		// 1-准备好全文检索服务地址，执行远程连接
		Properties prop = IndexPropertiesUtil.readProperties();
		String property2 = prop.getProperty("modelName");
		// Any modelName other than remote, including a missing one, selects local mode.
		if ("remote".equals(property2)) {
			//远程访问
			try {
				this.connectRemoteIndexServer(indexManager);
				indexManager.setA8Info(prop.getProperty("a8Ip"), prop.getProperty("indexParseTimeSlice"), prop.getProperty("indexPort"), prop.getProperty("indexServiceName"));		
			
			} catch (Exception e) {
				log.error("\n----------远程模式全文检索初始化错误！请检查是否配置正确。\n" + "----------如果远程全文检索服务器未配置，请在全文检索服务器端配置相关配置文件,或者在A8服务器端用系统管理员登陆进行全文检索配置。",e);

			}
		} else {
			// 本地模式下启用了集群，提示错误信息
			if (NotificationManager.getInstance().isEnabled()) {
				log.error("全文检索配置错误：启用集群时全文检索必须使用远程模式！");
			}			

			// 启动本地解析和文件任务
			try {
				log.info("启动全文检索本地模式 ");
				// Set before the local jobs are started, so the manager already holds it when they
				// first call it.
				this.indexManager.setRealManager(this.realManager);// 设置真实管理类
				startParseJob(getParseTimeSlice(prop), property2);
				startIndexFileJob(getParseTimeSlice(prop), property2);
			} catch (Exception e) {

				log.error("\n----------本地模式全文检索初始化错误！请检查是否配置正确。\n"
						+ "----------如果本地全文检索服务器未配置，请配置相关配置文件。",e);
			}
		}
		// Runs in both modes, after the mode-specific set-up.
		initIndexManager();
		startIndexIdJob(getParseTimeSlice(prop), property2);
		startDBJob(getParseTimeSlice(prop), property2);
	}
	public void initDBIndex(){
		// Indexes each record the DAO returns; because the loop sits inside the try, a
		// BusinessException on one record skips all the remaining ones.
		List<IndexIdInfo> indexs=indexInfoDAO.records();//查询出数据库的未建立索引的表信息
        if(indexs.isEmpty())
        	return;
        try {	
        		for (IndexIdInfo idInfo : indexs) {			
        			indexManager.index(idInfo);					
        		}				
		} catch (BusinessException e) {
			log.error("", e);
		} 
	}
	public void destroy() {
		log.info("销毁index模块");
		if (indexIdPool != null) {
			// shutdownNow interrupts the pool threads, and both consumer tasks return when
			// interrupted during their sleep. The DB and file threads are daemons and are not
			// stopped here.
			indexIdPool.shutdownNow();
		}
		if (parsePool != null) {
			parsePool.shutdownNow();
		}

	}

	private void connectRemoteIndexServer(IndexInnerManager proxyManager) throws Exception {

		log.info("启动全文检索远程模式：......");
		IndexUtil.getRMIClientProxy(proxyManager);
	}
	
	@RefreshInterfacesAfterUpdate(inface=IndexEnable.class)
	public void initIndexManager(){
		// Each bean is stored in the static map under its app enum key; when two beans share a
		// key, the one iterated last stays.
		Map<String,IndexEnable> indexEnables = AppContext.getBeansOfType(IndexEnable.class);
		if(indexEnables != null){
			for(IndexEnable in : indexEnables.values()){
				IndexContext.getIndexEnableMap()
											.put(in.getAppEnumKey(), in);
			}
		}
	}

	private void startIndexIdJob(Long indexParseTimeSlice, String jobName) {
		int corePoolSize=1;
		IndexIdConsumerTask task = new IndexIdConsumerTask(indexParseTimeSlice, indexContext.getIdQueue(), indexManager,partitionManager,indexContext);
		// Single worker. The pool's thread is not a daemon, unlike the DB and file job threads;
		// the pool is shut down in destroy().
		indexIdPool = Executors.newFixedThreadPool(corePoolSize);
		indexIdPool.execute(task);
	}

	private void startParseJob(Long indexParseTimeSlice, String jobName) {
		int corePoolSize=1;
		IndexParseConsumerTask task = new IndexParseConsumerTask(indexParseTimeSlice, indexContext.getInfoQueue(), indexManager);
		parsePool = Executors.newFixedThreadPool(corePoolSize);
		parsePool.execute(task);
	}

	private void startDBJob(Long indexParseTimeSlice, String jobName) {

		IndexDBJob PJob = new IndexDBJob(indexParseTimeSlice, indexManager);
		Thread thread = new Thread(PJob);
		thread.setDaemon(true);
		thread.setName("Index-DBJob-" + jobName);
		thread.start();
	}

	private void startIndexFileJob(Long indexParseTimeSlice, String jobName) {
		IndexToFileJob fileJob = new IndexToFileJob(indexParseTimeSlice, indexContext);
		Thread thread = new Thread(fileJob);
		thread.setDaemon(true);
		thread.setName("Index-FileJob-" + jobName);
		thread.start();

	}

	/**
	 * Reads key, trims it and parses it as a Long. A missing key gives the default; " 6000 " gives
	 * 6000; an unparsable value such as "6s" logs an error and gives the default. A null prop is
	 * read again through IndexPropertiesUtil.
	 */
	private Long propertyToLong(Properties prop, String key, Long DefaultValue) {
		if (prop == null) {
			prop = IndexPropertiesUtil.readProperties();
		}
		String value_str = prop.getProperty(key);
		Long value_Integered = DefaultValue;
		if (value_str != null)
			try {
				value_Integered = Long.valueOf(value_str.trim());
			} catch (Exception e) {
				log.error(e + "\n全文检索配置文件参数" + key + "有误，当前设置为默认值" + DefaultValue);
			}
		return value_Integered;
	}

	/**
	 * Defaults to 6000 ms; it becomes the sleep of both consumer tasks and the interval passed to
	 * the DB and file jobs.
	 */
	private Long getParseTimeSlice(Properties prop) {
		return propertyToLong(prop, "indexParseTimeSlice", 6000L);
	}

	public void setIndexManager(IndexInnerManager indexManager) {
		this.indexManager = indexManager;
	}

	public void setIndexInfoDAO(IndexInfoDAO indexInfoDAO) {
		this.indexInfoDAO = indexInfoDAO;

	}

	public void setIndexContext(IndexContext indexContext) {
		this.indexContext = indexContext;

	}

	public void setRealManager(IndexInnerManager realManager) {
		this.realManager = realManager;
	}

	public void setPartitionManager(PartitionManager partitionManager) {
		this.partitionManager = partitionManager;
	}
}
