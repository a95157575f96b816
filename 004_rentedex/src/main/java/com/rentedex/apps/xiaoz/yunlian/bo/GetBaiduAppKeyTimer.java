/*
 * Scheduled job that fetches app keys and stores them in a shared cache. The map-based execute
 * reads robotCheckUrl and calls setBaiduAppKeyCache. That method gets a ticket from the manager,
 * posts it to the URL, and fills a BaiduAppKeyVo and its unit, Android and iPhone sub-objects from
 * the JSON reply. The result, success or failure, is put in the cache under CACHE_KEY. Failures
 * become a BaiduAppError on the unit sub-object, and an HTTP or connection failure also removes
 * the job from the scheduler. The static manager must be set through the instance setter before
 * the job runs.
 */
package com.rentedex.apps.xiaoz.yunlian.bo;

import com.rentedex.apps.xiaoz.http.HttpClient;
import com.rentedex.apps.xiaoz.yunlian.manager.XiaozYunlianManager;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduAndroidVoiceApp;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduAppError;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduAppKeyVo;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduImageClassifyApp;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduIphoneVoiceApp;
import com.rentedex.apps.xiaoz.yunlian.vo.BaiduUnitApp;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.quartz.QuartzHolder;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class GetBaiduAppKeyTimer implements QuartzJob, Job{
	
	private static Log log = LogFactory.getLog(GetBaiduAppKeyTimer.class);

	/**
	 * The cache is created once per class and shared by every caller; only CACHE_KEY is ever
	 * written.
	 */
	private static CacheAccessable factory = CacheFactory.getInstance(GetBaiduAppKeyTimer.class);

    private static CacheMap<String, BaiduAppKeyVo> baiduAppKeyCache =  factory.createLinkedMap("baiduAppKeyCache");
	
    /**
     * The job name passed to QuartzHolder.deleteQuartzJob when the remote call fails.
     */
    private static final String GET_BAIDU_APP_KEY_JOB_NAME = "GetBaiduAppKey";

    public static final String CACHE_KEY = "baiduAppKey";
    
    
    /**
     * Static, yet assigned through an instance setter, so the setter on any instance configures
     * every static call of setBaiduAppKeyCache.
     */
    private static XiaozYunlianManager xiaozYunlianManager;
	
	@Override
	public void execute(Map<String, String> map) {
		// A missing robotCheckUrl entry passes null on to the request setup.
		String robotCheckUrl = map.get("robotCheckUrl");
		setBaiduAppKeyCache(robotCheckUrl);
		
	}

	/**
	 * The Quartz Job entry point does nothing; only the map-based execute refreshes the cache.
	 */
	@Override
	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
		
	}

	/**
     * setCache
     * @param robotCheckUrl
     */
	@SuppressWarnings("unchecked")
	public static void setBaiduAppKeyCache(String robotCheckUrl){
		// All sub-objects are attached before any network call, so the cached entry always holds
		// them, even after a failure. The image-classify object is attached but never filled here.
		BaiduAppKeyVo ticketVo = new BaiduAppKeyVo();
		BaiduUnitApp baiduUnitApp = new BaiduUnitApp();
		BaiduAndroidVoiceApp baiduAndroidVoiceApp = new BaiduAndroidVoiceApp();
		BaiduIphoneVoiceApp baiduIphoneVoiceApp = new BaiduIphoneVoiceApp();
		ticketVo.setBaiduUnitApp(baiduUnitApp);
		ticketVo.setBaiduAndroidVoiceApp(baiduAndroidVoiceApp);
		ticketVo.setBaiduIphoneVoiceApp(baiduIphoneVoiceApp);
		//图像识别
		BaiduImageClassifyApp baiduImageClassifyApp = new BaiduImageClassifyApp();
		ticketVo.setBaiduImageClassifyApp(baiduImageClassifyApp);
		// Marks that the inner catch already recorded an error, so the outer catch does not
		// overwrite it with code 2000.
		boolean errorSet = false;
		try {
			// A failure to get the ticket skips the request and lands in the outer catch, which
			// records code 2000.
			String ticket = xiaozYunlianManager.getTicket();
			baiduUnitApp.setTicket(ticket);
			Date currentDate = new Date();
			Calendar currentCal = Calendar.getInstance();
			currentCal.setTime(currentDate);
			HttpClient httpClient = new HttpClient(30000);
			httpClient.setRequestUrl(robotCheckUrl, "POST");
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("ticket",ticket);
			httpClient.addParameter(params, "UTF-8");
			httpClient.open();
			httpClient.setRequestHeader("Accept-Charset", "UTF-8");
			httpClient.setRequestHeader("Content-Type", "application/json");
			try {
				int code = httpClient.send();
				// Only status 200 reads the body. Any other status records code 500, logs the URL
				// and removes the job.
				if (code == 200) {
					String responseText = httpClient.getResponseBodyAsString("UTF-8");
					// A body that is not an object enclosed in braces is ignored: no keys are set
					// and no error is recorded.
					if (Strings.isNotBlank(responseText) && responseText.startsWith("{") && responseText.endsWith("}")) {
						Map<String, Object> responseData = (Map<String, Object>) JSONUtil.parseJSONString(responseText, Map.class);
						Integer responseCode = (Integer) responseData.get("code");
						// Only code 1000 fills the keys. Every other code is mapped to a message
						// and stored as an error.
						if (1000 == responseCode) {
							Map<String, Object> data = (Map<String, Object>) responseData.get("data");
							// end_time is read from the data map, while each key is read from the
							// nested 'id' map.
							long endTime = ParamUtil.getLong(data, "end_time");
							Map<String, Object> id = (Map<String, Object>) data.get("id");
							//设置安卓语音参数
							baiduAndroidVoiceApp.setAndroidAppID(ParamUtil.getString(id, "androidAppID"));
							baiduAndroidVoiceApp.setAndroidAPIKey(ParamUtil.getString(id, "androidAPIKey"));
							baiduAndroidVoiceApp.setAndroidSecretKey(ParamUtil.getString(id, "androidSecretKey"));
							//设置苹果语音参数
							baiduIphoneVoiceApp.setIphoneAppID(ParamUtil.getString(id, "iphoneAppID"));
							baiduIphoneVoiceApp.setIphoneAPIKey(ParamUtil.getString(id, "iphoneAPIKey"));
							baiduIphoneVoiceApp.setIphoneSecretKey(ParamUtil.getString(id, "iphoneSecretKey"));
							//设置unit参数
							baiduUnitApp.setUnitAPIKey(ParamUtil.getString(id, "unitAPIKey"));
							baiduUnitApp.setUnitAppID(ParamUtil.getString(id, "unitAppID"));
							baiduUnitApp.setUnitSecretKey(ParamUtil.getString(id, "unitSecretKey"));
							baiduUnitApp.setUnitSceneID(ParamUtil.getString(id, "unitSceneID"));
							// When absent from the reply, xiaozVersion defaults to '2.1' and
							// unitVersion to '1.0'.
							baiduUnitApp.setXiaozVersion(ParamUtil.getString(id, "xiaozVersion","2.1"));
							baiduUnitApp.setUnitVersion(ParamUtil.getString(id, "unitVersion", "1.0"));
							//接口链接
							baiduUnitApp.setUnitUrl(ParamUtil.getString(id, "unitUrl"));
							baiduUnitApp.setEndTime(endTime);
							
						} else {
							String errorMessage = "";
							// Codes 2000 and 3000 share one message. An unlisted code keeps an
							// empty message but is still logged and stored, for example '2004'
							// with ''.
							switch (responseCode) {
							case 2000:
								errorMessage = ResourceUtil.getString("xz.common.xiazParamsError");
								break;
							case 2001:
								errorMessage = ResourceUtil.getString("xz.error.xzNotOpen");
								break;
							case 2002:
								errorMessage = ResourceUtil.getString("xz.error.xzStop");
								break;
							case 2003:
								errorMessage = ResourceUtil.getString("xz.error.xzOverdue");
								break;
							case 3000:
								errorMessage = ResourceUtil.getString("xz.common.xiazParamsError");
								break;
							default:
								break;
							}
							log.error("错误码：" + responseCode + ";云联错误：" + responseData.get("msg") + ";错误提示信息:" + errorMessage);
							BaiduAppError appError = new BaiduAppError();
							appError.setCode(responseCode+"");
							appError.setMessage(errorMessage);
							baiduUnitApp.setBaiduAppError(appError);
						}
					}
				} else {
					log.error("调用云联接口失败，失败接口为：" + robotCheckUrl);
					BaiduAppError appError = new BaiduAppError();
					appError.setCode("500");
					appError.setMessage(ResourceUtil.getString("xz.error.connectTimeout"));
					baiduUnitApp.setBaiduAppError(appError);
					QuartzHolder.deleteQuartzJob(GET_BAIDU_APP_KEY_JOB_NAME);
				}
			} catch (Exception e) {
				// Connection errors record code 500 with the URL and cause, then delete the job.
				// The IOException is rethrown so the outer catch logs the stack trace while
				// errorSet keeps this error.
				BaiduAppError appError = new BaiduAppError();
				appError.setCode("500");
				appError.setMessage("小致连云联接口:" + robotCheckUrl + "链接不通，错误原因：" + e.getMessage());
				baiduUnitApp.setBaiduAppError(appError);
				errorSet = true;
				log.error("小致连云联接口:" + robotCheckUrl + "链接不通，错误原因：" + e.getMessage());
				QuartzHolder.deleteQuartzJob(GET_BAIDU_APP_KEY_JOB_NAME);
				throw new IOException(e);
			}finally{
				// The cache is written here and again in the outer finally; both store the same
				// object, so the entry is present whichever path ran.
				baiduAppKeyCache.put(CACHE_KEY, ticketVo);
			}
		} catch (Exception e) {
			log.error("获取百度应用参数失败，接口为：" + robotCheckUrl, e);
			// Only errors not already recorded by the inner catch, such as a failed ticket call,
			// get the generic code 2000.
			if (!errorSet) {
				BaiduAppError appError = new BaiduAppError();
				appError.setCode("2000");
				appError.setMessage(ResourceUtil.getString("xz.common.xiazParamsError"));	
				baiduUnitApp.setBaiduAppError(appError);
			}
		} finally{
			baiduAppKeyCache.put(CACHE_KEY, ticketVo);
		}
	
	}
	
	/**
	 * Readers look up CACHE_KEY in this map to get the latest keys or the error from the last run.
	 */
	public static CacheMap<String, BaiduAppKeyVo> getBaiduAppKeyCache(){
		return baiduAppKeyCache;
	}
	
	/**
	 * @return the xiaozYunlianManager
	 */
	public XiaozYunlianManager getXiaozYunlianManager() {
		return xiaozYunlianManager;
	}

	/**
	 * @param xiaozYunlianManager the xiaozYunlianManager to set
	 */
	public void setXiaozYunlianManager(XiaozYunlianManager xiaozYunlianManager) {
		// Writes the static field, so the value persists across job instances.
		GetBaiduAppKeyTimer.xiaozYunlianManager = xiaozYunlianManager;
	}
	
}
