/*
 * Implements report admin persistence as HQL over ReportAdmin run through DBAgent with named
 * parameters. The paged search builds its query from whichever filters are present in params and
 * returns the given FlipInfo, while the other lookups run fixed queries. Only the login name
 * lookup always excludes rows marked deleted; the paged search does so only when a delete filter
 * is given.
 */
package com.rentedex.apps.seeyonreport.dao;

import com.rentedex.apps.seeyonreport.po.ReportAdmin;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentedexReportAdminDaoImpl implements RentedexReportAdminDao {

    @Override
    public ReportAdmin get(Long id) {
        return (ReportAdmin) DBAgent.get(ReportAdmin.class, id);
    }

    @Override
    public FlipInfo getReportAdmin(FlipInfo fi, Map<String, Object> params) {
        Map<String, Object> nameParameters = new HashMap<String, Object>();

        // where 1=1 lets every optional filter below start with and.
        StringBuilder hql = new StringBuilder("from ReportAdmin a where 1=1 ");
        if(params.get("delete")!=null){
            hql.append(" and a.isDelete=:delete");
            nameParameters.put("delete", (Boolean)params.get("delete"));
        }
        if(params.get("orgAccountId")!=null){
            hql.append(" and a.orgAccountId=:orgAccountId");
            // The value goes through toString and then parseLong, so it may arrive as a Long or a
            // numeric String; anything else throws NumberFormatException.
            nameParameters.put("orgAccountId", Long.parseLong(params.get("orgAccountId").toString()));
        }
        if (params.get("name") != null) {
            hql.append(" and a.name like :name ");
            // The input is passed through SQLWildcardUtil.escape and wrapped in % on both sides
            // for a contains match; the login name filter below works the same way.
            nameParameters.put("name", "%"+ SQLWildcardUtil.escape(params.get("name").toString()) +"%");
        }
        if (params.get("loginName") != null) {
            hql.append(" and a.loginName like :loginName ");
            nameParameters.put("loginName", "%"+ SQLWildcardUtil.escape(params.get("loginName").toString()) +"%");
        }
        if (params.get("modifyDate") != null) {
            // modifyDate must be a List with at least two strings, start then end, or get throws
            // IndexOutOfBoundsException; a blank entry drops that bound, so a blank start with a
            // set end gives only an upper bound, converted with getTodayLastTime.
            List<String> dateVal = (List<String>)params.get("modifyDate");

            Date stamp1 = null, stamp2 = null;
            if(dateVal != null){
                if (Strings.isNotBlank((dateVal.get(0)))) {
                    stamp1 = Datetimes.getTodayFirstTime(dateVal.get(0));
                }
                if (Strings.isNotBlank((dateVal.get(1)))) {
                    stamp2 = Datetimes.getTodayLastTime(dateVal.get(1));
                }
            }
            if (stamp1 != null) {
                hql.append(" and a.modifyDate >= :timestamp1 ");
                nameParameters.put("timestamp1", stamp1);
            }
            if (stamp2 != null) {
                hql.append(" and a.modifyDate <= :timestamp2 ");
                nameParameters.put("timestamp2", stamp2);
            }
        }
        // Newest modification first, with creation date breaking ties.
        hql.append(" order by a.modifyDate desc,a.createDate desc ");

        // Results reach the caller through fi, which is returned unchanged as an object.
        DBAgent.find(hql.toString(), nameParameters, fi);
        return fi;
    }

    @Override
    public List<ReportAdmin> getReportAdminByLoginName(String loginName) {
        // Deleted admins are excluded, so a login name whose only row is deleted yields an empty
        // list.
        String hql = "from ReportAdmin a where a.isDelete=:delete and a.loginName=:loginName";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("delete", false);
        paramMap.put("loginName", loginName);
        return DBAgent.find(hql, paramMap);
    }

    @Override
    public List<ReportAdmin> getReportAdminByDbUserName(String dbUserName) {
        String hql="FROM ReportAdmin a WHERE a.dbUserName=:dbUserName";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("dbUserName", dbUserName);
        return DBAgent.find(hql, paramMap);
    }

    @Override
    public List<ReportAdmin> getReportAdminByWorkspaceName(String workspaceName) {
        String hql="FROM ReportAdmin a WHERE a.workspace=:workspace";
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("workspace", workspaceName);
        return DBAgent.find(hql, paramMap);
    }

    @Override
    public void saveReportAdmin(ReportAdmin admin) {
        DBAgent.save(admin);
    }

    @Override
    public List<ReportAdmin> getReportAdmins(List<Long> ids) {
        Map<String, Object> nameParameters = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder("from ReportAdmin a where 1=1 ");
        // Rows come back in database order, not in the order of ids.
        hql.append(" and a.id in(:ids)");
        nameParameters.put("ids",ids);
        return DBAgent.find(hql.toString(),nameParameters);
    }

    @Override
    public void updateReportAdmin4DeptMove(Long entityId) {
        // Sets name and memberId to null on every admin linked to the given member, keeping the
        // rows; the leading underscores keep the new-value parameters apart from the memberId
        // filter parameter.
        StringBuilder hql = new StringBuilder("update ReportAdmin a set a.name=:_name,a.memberId=:_memberId where 1=1 ");
        hql.append(" and a.memberId =:memberId ");
        Map<String, Object> nameParameters = new HashMap<String, Object>();
        nameParameters.put("_name",null);
        nameParameters.put("_memberId",null);
        nameParameters.put("memberId",entityId);
        DBAgent.bulkUpdate(hql.toString(), nameParameters);
    }

    @Override
    public List<ReportAdmin> getAllReportAdmin() {
        StringBuilder hql = new StringBuilder("from ReportAdmin ");
        // No filter is applied, so rows marked deleted are included.
        return DBAgent.find(hql.toString());
    }

    @Override
    public void delete(ReportAdmin reportAdmin) {
        DBAgent.delete(reportAdmin);
    }
}
