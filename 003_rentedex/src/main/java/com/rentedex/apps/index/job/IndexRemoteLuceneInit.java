/*
 * Starts the remote full-text index background work when the system starts. It reads a properties
 * file, and only if that file loads, starts one pool thread consuming the context's info queue and
 * one daemon thread running the context's file job. Both are paced by indexParseTimeSlice, which
 * defaults to 6000. A timer job that deletes temp files untouched for over an hour is always
 * registered. indexContext and indexService must be injected before initialize runs. destroy stops
 * only the parse pool.
 */
package com.rentedex.apps.index.job;

import com.rentedex.apps.index.manager.IndexInnerManager;
import com.rentedex.apps.index.util.IndexContext;
import com.rentedex.apps.index.util.IndexRemotePropertiesUtil;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.timer.TimerHolder;

import java.io.File;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IndexRemoteLuceneInit extends AbstractSystemInitializer {

	private static final Log log = LogFactory.getLog(IndexRemoteLuceneInit.class);

	private IndexInnerManager indexService;
	
	private IndexContext indexContext;
	
	// 索引文件存储地址
	private String indexFilePath;
	
	private ExecutorService parseExecutor;
	
	@Override
	public void initialize() {
		log.info("全文检索 线程启动开始......");
		Properties prop = IndexRemotePropertiesUtil.readProperties();
		IndexContext.setModelName("remote");
		if (null != prop) {
			// A missing or unparsable value falls back to 6000.
			Long parseTimeSlice = propertyToLong(prop, "indexParseTimeSlice", 6000L);
			// 索引解析线程
			startParseJob(parseTimeSlice, prop.getProperty("modelName"));
			// 物理存储线程
			startIndexFileJob(parseTimeSlice, prop.getProperty("modelName"));
		}
		// Registered whether or not the properties loaded, with 3600000 ms passed to the timer.
		TimerHolder.newTimer(new Runnable(){
			@Override
			public void run() {
				clearTemporary();
			}
		}, 3600000L);
		log.info("启动远程全文检索临时目录清理线程...");
	}

	@Override
	public void destroy() {
		log.info("销毁index模块");
		// Only the parse pool is interrupted here; the daemon file-job thread is not stopped.
		if (parseExecutor != null) {
			parseExecutor.shutdownNow();
			parseExecutor = null;
		}
	}

	public void setIndexFilePath(String indexFilePath) {
		// A null or blank path is ignored, leaving index.folder.path as it was. Otherwise the
		// trimmed path is written to the system property, and the indexFilePath field stays unset.
		if(indexFilePath != null && !indexFilePath.trim().isEmpty()){
			System.setProperty("index.folder.path", indexFilePath.trim());
		}
	}
	
	/**
	 * 启动索引解析队列
	 * 
	 * @param indexParseTimeSlice
	 *            索引间隔时间
	 * @param jobName
	 *            索引模块
	 */
	private void startParseJob(Long indexParseTimeSlice, String jobName) {
		// 任务线程数
		int corePoolSize = 1;
		// indexContext and indexService are read at call time, so they must already be injected.
		IndexParseConsumerTask task = new IndexParseConsumerTask(indexParseTimeSlice, indexContext.getInfoQueue(), indexService);
		// The single-thread pool is kept in parseExecutor so destroy can shut it down.
		ExecutorService fixedThreadPool = Executors.newFixedThreadPool(corePoolSize);
		fixedThreadPool.execute(task);
		parseExecutor = fixedThreadPool;
	}

	/**
	 * 启动将索引物理存储线程
	 * 
	 * @param indexParseTimeSlice
	 *            存储间隔时间
	 * @param jobName
	 *            索引模块
	 */
	private void startIndexFileJob(Long indexParseTimeSlice, String jobName) {
		IndexToFileJob indexToFileJob = new IndexToFileJob(indexParseTimeSlice, indexContext);
		Thread t = new Thread(indexToFileJob);
		t.setDaemon(true);
		// jobName comes from the modelName property, so an absent key gives the name
		// "Index-FileJob-null".
		t.setName("Index-FileJob-" + jobName);
		t.start();
		log.info("全文检索 索引文档物理存储 线程启动成功");
	}

	private Long propertyToLong(Properties prop, String key, Long DefaultValue) {
		// Reloads the properties when given null; initialize never passes null.
		if (prop == null) {
			prop = IndexRemotePropertiesUtil.readProperties();
		}
		String value_str = prop.getProperty(key);
		Long value_Integered = DefaultValue;
		if (value_str != null) {
			try {
				// For example, " 8000 " trims to 8000, while "8s" throws, is logged, and the
				// default is kept.
				value_Integered = Long.valueOf(value_str.trim());
			} catch (Exception e) {
				log.error(e + "\n全文检索配置文件参数" + key + "有误，当前设置为默认值" + DefaultValue);
			}
		}
		return value_Integered;
	}
	/**
	 * 清除临时目录
	 */
	private static void clearTemporary() {
		File tempFolder = new File(SystemEnvironment.getSystemTempFolder());
		if (tempFolder.exists() && tempFolder.isDirectory()) {
			log.info("开始清理临时文件: " + tempFolder);
			_clearTemporaryFile(tempFolder);
		} else {
			log.error("清理临时文件失败, 文件不存在: " + tempFolder);
		}
	}
	// 递归删除超过一小时未修改的文件
	private static void _clearTemporaryFile(File folder) {
		File[] files = folder.listFiles();
		// listFiles returns null on an I/O error, which ends this branch of the walk quietly.
		if (files == null || files.length == 0) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isFile()) {
				// Deletes only files unmodified for more than an hour. Directories are descended
				// into but never removed, and a failed delete is ignored.
				if ((System.currentTimeMillis() - file.lastModified()) > 3600000)
				file.delete();
			} else if (file.isDirectory()) {
				_clearTemporaryFile(file);
			}
		}
	}
	public void setIndexContext(IndexContext indexContext) {
		this.indexContext = indexContext;
	}

	public void setIndexService(IndexInnerManager indexService) {
		this.indexService = indexService;
	}

}
