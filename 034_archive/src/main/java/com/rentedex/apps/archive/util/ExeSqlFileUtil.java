package com.rentedex.apps.archive.util;

import com.rentedex.ctp.common.AppContext;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Comparator;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/**
 * 执行插件的sql脚本：对指定数据源依次（按文件名）执行文件夹下的 *.sql
 */
public class ExeSqlFileUtil {

	private static final Log log = LogFactory.getLog(ExeSqlFileUtil.class);

	/**
	 * @param dataSourceName 数据源的bean名称
	 * @param sqlFolder      类路径下的脚本文件夹，如 /plugin/archive/sql/
	 */
	public static void initSqlFile(String dataSourceName, String sqlFolder) {
		DataSource dataSource = (DataSource) AppContext.getBean(dataSourceName);
		if (dataSource == null) {
			log.warn("数据源不存在：" + dataSourceName);
			return;
		}
		try {
			Resource[] scripts = new PathMatchingResourcePatternResolver().getResources("classpath*:" + sqlFolder + "*.sql");
			Arrays.sort(scripts, new Comparator<Resource>() {
				public int compare(Resource a, Resource b) {
					return a.getFilename().compareTo(b.getFilename());
				}
			});
			Connection connection = dataSource.getConnection();
			try {
				for (Resource script : scripts) {
					ScriptUtils.executeSqlScript(connection, new EncodedResource(script, "utf-8"));
				}
			} finally {
				connection.close();
			}
		} catch (Exception e) {
			log.error("执行sql脚本失败：" + sqlFolder, e);
		}
	}
}
