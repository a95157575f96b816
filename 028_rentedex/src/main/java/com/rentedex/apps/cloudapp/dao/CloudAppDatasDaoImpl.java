/*
 * Reads and writes CloudAppDatas records through DBAgent using HQL, with each single-record lookup
 * returning the first match or null. Save, update and delete ignore null input, and delete goes
 * through getByMemberId, so it removes at most one record per call. getServiceMsg is the one
 * method not backed by the database: it asks the cloud message service for messages with a signed
 * token.
 */
package com.rentedex.apps.cloudapp.dao;

import com.rentedex.apps.cloudapp.controller.CloudAppsController;
import com.rentedex.apps.cloudapp.po.CloudAppDatas;
import com.rentedex.apps.cloudapp.util.CloudAppUtil;
import com.rentedex.apps.cloudapp.util.UCAuthcode;
import com.rentedex.ctp.util.DBAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 云应用数据操作实现
 *
 */
public class CloudAppDatasDaoImpl implements CloudAppDatasDao {

  private static final Log logger = LogFactory.getLog(CloudAppDatasDaoImpl.class);

  @SuppressWarnings("unchecked")
  @Override
  public void saveCloudAppDatas(CloudAppDatas cloudAppDatas) {
    if (cloudAppDatas != null) {
      DBAgent.save(cloudAppDatas);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void updateCloudAppDatas(CloudAppDatas cloudAppDatas) {
    if (cloudAppDatas != null) {
      DBAgent.update(cloudAppDatas);
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  public void deleteCloudAppDatas(Long memberId) {
    if (memberId != null) {
      // DBAgent.delete is given the entity, so the record is fetched first; when the member has no
      // record nothing happens.
      CloudAppDatas data = this.getByMemberId(memberId);
      if (data != null) {
        DBAgent.delete(data);
      }
    }
  }

  @Override
  public CloudAppDatas getById(Long id) {
    CloudAppDatas result = null;
    if (id != null) {
      result = (CloudAppDatas) DBAgent.get(CloudAppDatas.class, id);
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public CloudAppDatas getByMemberId(Long memberId) {
    CloudAppDatas result = null;
    if (memberId != null) {
      StringBuilder hql = new StringBuilder("from CloudAppDatas ed where ed.memberId = :memberId");
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("memberId", memberId);

      List<CloudAppDatas> list = DBAgent.find(hql.toString(), params);
      // Several rows for one member are not rejected; the first one the query returns wins.
      if (list != null && !list.isEmpty()) {
        result = list.get(0);
      }
    }
    return result;
  }

  @Override
  public CloudAppDatas getByEwaccount(String ewaccount) {
    CloudAppDatas result = null;
    // Null, empty or blank accounts skip the query and return null.
    if (ewaccount != null && ewaccount.trim().length() > 0) {
      StringBuilder hql = new StringBuilder("from CloudAppDatas ed where ed.ewaccount = :ewaccount");
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("ewaccount", ewaccount);

      List<CloudAppDatas> list = DBAgent.find(hql.toString(), params);
      if (list != null && !list.isEmpty()) {
        result = list.get(0);
      }
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<CloudAppDatas> getAllBindOnlyAccount() {
    // Has no filter, so, like getAllBindAccount, it returns every row.
    StringBuilder hql = new StringBuilder("from CloudAppDatas");
    return DBAgent.find(hql.toString());
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<CloudAppDatas> getAllBindAccount() {
    StringBuilder hql = new StringBuilder("from CloudAppDatas ed");
    return DBAgent.find(hql.toString());
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<CloudAppDatas> getAllAdmin() {
    // Keeps only rows with isAdmin 1, systemadmin 0, administrator 0 and the string '0' in
    // expandS1.
    StringBuilder hql = new StringBuilder("from CloudAppDatas ed where ed.isAdmin=1 and ed.systemadmin=0 and " +
            "ed.administrator=0 and ed.expandS1='0'");
    return DBAgent.find(hql.toString());
  }

  @SuppressWarnings("unchecked")
  @Override
  public List<CloudAppDatas> getCloudAppDatasByName(String[] conetions) {
    StringBuilder builder = new StringBuilder();
    // For ["a", "o'b"] the list becomes 'a','o''b'; a null element becomes the quoted text 'null'.
    for (String conetion : conetions) {
      // quotes are doubled so a name cannot end the HQL string literal
      builder.append("'" + String.valueOf(conetion).replace("'", "''") + "'").append(",");
    }
    // Cuts the trailing comma. With an empty array the builder is empty, lastIndexOf gives -1, and
    // substring throws StringIndexOutOfBoundsException before any query runs.
    String substring = builder.substring(0, builder.toString().lastIndexOf(","));
    String hql = "from CloudAppDatas ed where ed.ewaccount in (" + substring + ")";
    return DBAgent.find(hql);
  }


  @Override
  public String getServiceMsg(String serviceCode, String userName) {
    String result = "";
    String url = CloudAppsController.serviceMsgUrl + "/message.do?method=getMessages";
    String token;
    try {
      // The token wraps the URL-encoded user name and the current time, encoded with UC_KEY. The
      // token itself is URL-encoded again below because it goes into a form body.
      token = UCAuthcode.authcode("username=" + URLEncoder.encode(userName, "UTF-8") + "&time=" + CloudAppUtil
              .getCurrentTimeMillis(), "ENCODE", UCAuthcode.UC_KEY, 60);
      StringBuilder param = new StringBuilder();
      param.append("token=").append(URLEncoder.encode(token, "UTF-8")).append("&catcha=").append(serviceCode);
      result = CloudAppUtil.sendPost(url, param.toString());
    } catch (UnsupportedEncodingException e) {
      result = "";
      logger.error(e);
    }
    return result;
  }
}
