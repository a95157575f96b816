/*
 * Reads and writes resource package records. The listing and single-record lookups run
 * hand-written SQL through JDBCAgent. That SQL left-joins the product register for product_code
 * and ctp_file for the file name, then copies each row into a CipResourcePackageVo whose
 * productFlag is the product code followed by the version. The name and version lookups use HQL
 * through DBAgent, while save, update, delete and get are handed to BaseHibernateDao. Failures
 * inside the JDBC queries are logged rather than thrown, so callers get an empty list or an
 * unfilled VO.
 */
package com.rentedex.apps.cip.thirdpartyinterface.dao.impl;

import com.rentedex.apps.cip.thirdpartyinterface.dao.CipResourcePackageDao;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipResourcePackage;
import com.rentedex.apps.cip.thirdpartyinterface.util.ResUtil;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipResourcePackageVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CipResourcePackageDaoImpl extends BaseHibernateDao<CipResourcePackage> implements CipResourcePackageDao {
    private static final Log log = LogFactory.getLog(CipResourcePackageDaoImpl.class);

    /**
     * Builds a filtered, paged query from params: condition/value add a LIKE on one column, and
     * productId and versionNo add equality tests. Blank filters are left out. Each "?" appended to
     * the SQL gets its value pushed onto param in the same order, since the values are bound by
     * position.
     */
    @Override
    public List<CipResourcePackageVo> findAll(Map<String, Object> params, FlipInfo fi) {
        StringBuilder sb = new StringBuilder();
        List<Object> param = new ArrayList<>();
        sb.append("select crp.*,cpr.product_code,cf.filename from cip_resource_package crp left join cip_product_register cpr on crp.product_id = cpr.id left join ctp_file cf on crp.resource_file_id = cf.id where 1 = 1");
        // the condition is a column name put into the SQL text, so only plain identifiers are accepted
        if (params.get("condition") != null && CIPUtil.checkNotNull(params)
                && String.valueOf(params.get("condition")).matches("[A-Za-z0-9_.]+")) {
            sb.append(" and " + String.valueOf(params.get("condition")) + " like ?");
            // The value is escaped by SQLWildcardUtil and wrapped in %, so a value of ab becomes
            // %ab% and matches any column text containing it.
            param.add("%" + SQLWildcardUtil.escape(params.get("value").toString()) + "%");
        }
        // The literal "first" is treated the same as no productId and adds no filter.
        if (params.get("productId") != null && !"".equals(params.get("productId")) && !"first".equals(params.get("productId"))) {
            sb.append(" and crp.product_id = ?");
            param.add(params.get("productId").toString());
        }
        if (params.get("versionNo") != null && !"".equals(params.get("versionNo"))) {
            sb.append(" and crp.Product_version_id = ?");
            param.add(params.get("versionNo").toString());
        }
        // Sorting by resource code gives the pages returned by findByPaging a fixed order.
        sb.append(" order by crp.resource_code asc ");
        JDBCAgent jdbc = new JDBCAgent();
        FlipInfo flipInfo = null;
        try {
            // findByPaging applies the page settings in fi and returns the rows as column-name
            // maps, which are copied into VOs below.
            flipInfo = jdbc.findByPaging(sb.toString(), param, fi);
            List<Map<String, Object>> list = flipInfo.getData();
            List<CipResourcePackageVo> dataList = new ArrayList<>();
            if (CollectionUtils.isNotEmpty(list)) {
                for (Map<String, Object> o : list) {
                    // Null or empty row maps are skipped rather than turned into blank VOs.
                    if (o == null || o.isEmpty()) {
                        continue;
                    }
                    CipResourcePackageVo vo = new CipResourcePackageVo();
                    vo.setId(ResUtil.getLong(o.get("id")));
                    vo.setProductId(ResUtil.getLong(o.get("product_id")));
                    vo.setProductCode(ResUtil.getString(o.get("product_code")));
                    vo.setProductVersionId(ResUtil.getString(o.get("product_version_id")));
                    vo.setResourceCode(ResUtil.getString(o.get("resource_code")));
                    vo.setResourceName(ResUtil.getString(o.get("resource_name")));
                    vo.setResourceFileId(ResUtil.getLong(o.get("resource_file_id")));
                    vo.setResourceFileName(ResUtil.getString(o.get("filename")));
                    vo.setResourceList(ResUtil.getString(o.get("resource_list")));
                    vo.setResourceDeploy(ResUtil.getString(o.get("resource_deploy")));
                    vo.setResourceDependent(ResUtil.getString(o.get("resource_dependent")));
                    vo.setResourceMemo(ResUtil.getString(o.get("resource_memo")));
                    vo.setCreateDate(ResUtil.getString(o.get("create_date")));
                    vo.setUpdateDate(ResUtil.getString(o.get("update_date")));
                    vo.setParam0(ResUtil.getString(o.get("param_0")));
                    // The code and version are joined with no separator, so P01 and 2.0 give
                    // P012.0, and a missing product code shows up as the text null.
                    vo.setProductFlag(vo.getProductCode() + vo.getProductVersionId());
                    dataList.add(vo);
                }
            }
            return dataList;
        } catch (Exception e) {
            // Any failure in the query or in the copy is logged and an empty list is returned
            // instead; the agent is closed in the finally block either way.
            log.error(e.getMessage(), e);
        } finally {
            if (jdbc != null) {
                jdbc.close();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Returns the number held in the last four characters of the highest resource code for this
     * product and version. The HQL sorts codes in descending order and only the first one is read,
     * so RES0012 gives 12. No matching package gives 0. The method assumes every code ends in four
     * digits; a shorter code or a non-digit ending throws from substring or parseInt.
     */
    @Override
    public int getCountByProductFlag(Long productId, String versionNo) {
        int count = 0;
        String hql = "from CipResourcePackage where productId=:productId and productVersionId=:productVersionId order by resourceCode desc";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("productId", productId);
        params.put("productVersionId", versionNo);
        List<CipResourcePackage> list = DBAgent.find(hql, params);
        if (list.size() > 0) {
            String code = list.get(0).getResourceCode();
            count = Integer.parseInt(code.substring(code.length() - 4, code.length()));
        }
        return count;
    }

    /**
     * productId must parse as a long, or NumberFormatException reaches the caller. Returns every
     * package that has this exact name, product and version, or an empty list if there is none.
     */
    @Override
    public List<CipResourcePackage> findResourceByCon(String resourceName, String productId, String versionNo) {
        String hql = "from CipResourcePackage where resourceName=:resourceName and productId=:productId and productVersionId=:productVersionId ";
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("resourceName", resourceName);
        params.put("productId", Long.parseLong(productId));
        params.put("productVersionId", versionNo);
        List<CipResourcePackage> list = DBAgent.find(hql, params);
        return list;
    }

    /**
     * Uses the same joins as findAll, for one id parsed to a long outside the try block. If no row
     * matches or the query fails, the new VO comes back with nothing set, so a miss and an error
     * look the same to the caller. rst.getLong yields 0 for a NULL product_id or resource_file_id.
     */
    @Override
    public CipResourcePackageVo findCipResourcePackageVoById(String id) {
        CipResourcePackageVo vo = new CipResourcePackageVo();
        StringBuilder sb = new StringBuilder();
        sb.append("select crp.*,cpr.product_code,cf.filename from cip_resource_package crp left join cip_product_register cpr on crp.product_id = cpr.id left join ctp_file cf on crp.resource_file_id = cf.id where crp.id = ?");
        List<Object> param = new ArrayList<>();
        param.add(Long.parseLong(id));
        JDBCAgent jdbc = new JDBCAgent();
        ResultSet rst = null;
        try {
            jdbc.execute(sb.toString(), param);
            rst = jdbc.getQueryResult();
            if (rst.next()) {
                vo.setId(rst.getLong("id"));
                vo.setProductId(rst.getLong("product_id"));
                vo.setProductCode(rst.getString("product_code"));
                vo.setProductVersionId(rst.getString("product_version_id"));
                vo.setResourceCode(rst.getString("resource_code"));
                vo.setResourceName(rst.getString("resource_name"));
                vo.setResourceFileId(rst.getLong("resource_file_id"));
                vo.setResourceFileName(rst.getString("filename"));
                vo.setResourceList(rst.getString("resource_list"));
                vo.setResourceDeploy(rst.getString("resource_deploy"));
                vo.setResourceDependent(rst.getString("resource_dependent"));
                vo.setResourceMemo(rst.getString("resource_memo"));
                vo.setCreateDate(rst.getString("create_date"));
                vo.setUpdateDate(rst.getString("update_date"));
                vo.setParam0(rst.getString("param_0"));
                vo.setProductFlag(vo.getProductCode() + vo.getProductVersionId());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Returning here still runs the finally block, which closes the result set before the
            // agent.
            return vo;
        } finally {
            if (rst != null) {
                try {
                    rst.close();
                } catch (SQLException e) {
                    log.error(e.getMessage(), e);
                }
            }
            jdbc.close();
        }
        return vo;
    }

    @Override
    public void saveCipResourcePackage(CipResourcePackage crp) {
        super.save(crp);
    }

    @Override
    public void updateCipResourcePackage(CipResourcePackage crp) {
        super.update(crp);
    }

    @Override
    public void deleteCipResourcePackage(Long id) {
        super.delete(id);
    }

    @Override
    public CipResourcePackage findResourceById(Long id) {
        return (CipResourcePackage) super.get(id);
    }
}
