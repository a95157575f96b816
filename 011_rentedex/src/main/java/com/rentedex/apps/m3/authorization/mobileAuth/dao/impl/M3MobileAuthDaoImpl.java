/*
 * Keeps the m3_mobile_auth_user table of users enabled for mobile office (user id, name, org id,
 * safe level), running raw SQL through the injected JdbcTemplate although the class extends
 * BaseHibernateDao. init seeds the table once from the legacy mobile_auth_user table, checking
 * each user against OrgManager, and only while the new table is empty. Most queries swallow errors
 * and fall back to null, 0 or false, so callers cannot tell a failure from an empty result.
 * saveAuthedUserList rewrites an org's whole user set while carrying over each kept user's safe
 * level.
 */
package com.rentedex.apps.m3.authorization.mobileAuth.dao.impl;

import com.rentedex.apps.m3.authorization.mobileAuth.dao.M3MobileAuthDao;
import com.rentedex.apps.m3.authorization.mobileAuth.po.MobileAuthUser;
import com.rentedex.apps.m3.authorization.util.ErrorMessageI18N;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

public class M3MobileAuthDaoImpl extends BaseHibernateDao<MobileAuthUser> implements M3MobileAuthDao {

    private static Log log = LogFactory.getLog(M3MobileAuthDaoImpl.class);

    /**
     * Used only by init, to resolve members, accounts and concurrent posts for legacy rows.
     */
    private OrgManager orgManager;

    /**
     * Runs every SQL statement in this class and must be injected through setJdbcTemplate before
     * any method is used.
     */
    private JdbcTemplate jdbcTemplate;

    /**
     * Any existing row makes this return at once, so migration only runs into an empty table;
     * because getAllAuthedCount also yields 0 when its query fails, a failed count lets migration
     * go ahead.
     */
    public void init() {
        try {
            if (this.getAllAuthedCount() > 0) {
                return;
            }
            log.info("Update From M1 To M3, Start");
            // hasM1 returns true in this class, so this exit only matters for a subclass that
            // overrides it.
            if (!this.hasM1()) {
                log.info("Not Have Find M1, End");
                return;
            }
            // null when the legacy table cannot be read; that case and an empty result both skip
            // the loop.
            List<Map<String, Object>> data = getDataFromM1();
            if (data != null && !data.isEmpty()) {
                for (Map<String, Object> item : data) {
                    // A null or non-numeric user_id or org_id throws here, and the outer catch
                    // ends the whole migration, leaving rows already inserted in place.
                    String userIds = item.get("user_id").toString();
                    String orgIds = item.get("org_id").toString();
                    Long userId = Long.parseLong(userIds);
                    Long orgId = Long.parseLong(orgIds);
                    V3xOrgMember member = orgManager.getMemberById(userId);
                    V3xOrgAccount account = orgManager.getAccountById(orgId);
                    // Users or orgs that OrgManager no longer returns are dropped without a log
                    // entry.
                    if (member != null && account != null) {
                        // A member whose home account differs from the legacy org is kept only
                        // with a concurrent post there, e.g. a member of account 1 listed under
                        // org 2 with no post in org 2 is skipped.
                        if (!member.getOrgAccountId().equals(account.getId())) {
                            Map<Long, List<MemberPost>> postList = orgManager.getConcurentPostsByMemberId(orgId, userId);
                            if (postList == null || postList.isEmpty()) {
                                continue;
                            }
                        }
                        // The name comes from the current member record, not the legacy row, and
                        // the ids become Long values because save casts them to Long.
                        item.put("user_name", member.getName());
                        item.put("user_id", userId);
                        item.put("org_id", orgId);
                        this.save(item);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure lands here, not only a missing table, and is logged with this same
            // message.
            log.info("Update Failed, M1 Table Is Not Exists.");
        }

        log.info("Update From M1 To M3 ,End");
    }

    /**
     * Inserts one migrated row with safe level "1"; a failed insert is logged and skipped, so init
     * goes on with the next row.
     */
    private void save(Map<String, Object> data) {
        String sql = "insert into m3_mobile_auth_user (user_id, user_name, org_id, safe_level) values(?, ?, ?, ?)";
        String name = (String) data.get("user_name");
        Long orgId = (Long) data.get("org_id");
        Long userId = (Long) data.get("user_id");
        String safeLevel = "1";

        try {
            jdbcTemplate.update(sql, new Object[]{userId, name, orgId, safeLevel});
        } catch (Exception e) {
            log.warn(e.getLocalizedMessage());
        }
    }

    /**
     * Reads every legacy row and returns null instead of throwing when the query fails.
     */
    private List<Map<String, Object>> getDataFromM1() {
        List<Map<String, Object>> result = null;
        try {
            String sql = "select user_id,org_id ,user_name from mobile_auth_user";
            result = this.jdbcTemplate.queryForList(sql);
        } catch (Exception e) {
            log.warn("Select Failed Because: " + e.getMessage());
            log.warn("Not Found Auth Table for M1.");
        }
        return result;
    }

    /**
     * 说明：查询版本
     */
    @Override
    public String queryM1Version() {
        log.debug("--------queryM1Version");
        String m1Version = null;

        String sql = "select m1_version from mobile_m3_version";
        try {
            // queryForMap needs exactly one row: zero or several rows throw
            // IncorrectResultSizeDataAccessException, which is logged, and null is returned; a
            // non-string m1_version fails the cast and also gives null.
            Map<?, ?> retMap = this.jdbcTemplate.queryForMap(sql);
            m1Version = (String) retMap.get("m1_version");

        } catch (IncorrectResultSizeDataAccessException e) {
            log.error(e.getLocalizedMessage(), e);

        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);

        }
        return m1Version;
    }

    /**
     * 说明：根据组织号查询已开通用户数
     */
    @Override
    public int queryAuthedUserCount(long orgId) {
        log.debug("--------queryAuthedUserCount");

        int authedCount = 0;

        String sql = "select count(*) from m3_mobile_auth_user where org_id=?";
        try {
            // authedCount stays 0 when this throws, so an error reads the same as an org with no
            // enabled users.
            authedCount = this.jdbcTemplate.queryForObject(sql, new Object[]{new Long(orgId)}, Integer.class);

        } catch (IncorrectResultSizeDataAccessException e) {
            log.error(e.getLocalizedMessage(), e);

        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);

        }

        return authedCount;
    }

    /**
     * 说明：根据组织号查询已开通移动办公人员列表，List中每个map里面，必须包含人员id和name
     */
    @Override
    public List<Map<String, String>> queryAuthedUserList(long orgId) {
        log.debug("--------queryAuthedUserList");

        List<?> authedUserList = null;

        String sql = "select user_id, user_name from m3_mobile_auth_user where org_id=?";
        try {
            // Any query failure returns null straight away.
            authedUserList = this.jdbcTemplate.queryForList(sql, new Object[]{new Long(orgId)});

        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);
            return null;
        }

        // Yields null rather than an empty list when the org has no users, so callers must check
        // for null.
        if (authedUserList == null || authedUserList.size() == 0) {
            return null;
        } else {
            log.debug("authedUserList: " + authedUserList.toString());

            // Reshapes each row to the string keys id and name; a null user_name becomes an empty
            // string.
            List<Map<String, String>> retList = new ArrayList<Map<String, String>>();
            for (Object rowObj : authedUserList) {
                Map<?, ?> row = (Map<?, ?>) rowObj;
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", row.get("user_id").toString());
                map.put("name", row.get("user_name") == null ? "" : row.get("user_name").toString());
                retList.add(map);
            }

            return retList;
        }
    }

    /**
     * 说明：保存一个组织下的开放人员列表，先删除该组织下的全部记录再重新插入，保留原有的安全级别
     */
    @Override
    public ErrorMessageI18N saveAuthedUserList(long orgId, List<Map<String, String>> userList) {
        log.debug("--------saveAuthedUserList");
        log.debug("orgId: " + orgId);
        log.debug("userList: " + (userList == null ? "" : userList.toString()));

        try {

            // A null or empty list leaves the org with no enabled users: all its rows are deleted
            // and null, meaning success, is returned.
            if (userList == null || userList.size() == 0) {
                // 所有设置都删掉
                String sql = "delete from m3_mobile_auth_user where org_id=?";
                this.jdbcTemplate.update(sql, new Object[]{new Long(orgId)});
                return null;

            } else {
                // step1: 找出已存在的值
                String sql = "select user_id, org_id, safe_level from m3_mobile_auth_user where org_id=?";
                // Snapshot taken before the delete so safe levels survive the rewrite; keys join
                // user id and org id as strings, e.g. user 12 in org 3 gives "123", and a null
                // level is read as "1".
                List<?> list = this.jdbcTemplate.queryForList(sql, new Object[]{new Long(orgId)});
                Map<String, String> slMap = new HashMap<String, String>();
                if (list != null && list.size() > 0) {
                    for (Object row : list) {
                        Map<?, ?> map = (Map<?, ?>) row;
                        String uId = map.get("user_id").toString();
                        String oId = map.get("org_id").toString();
                        String sl = map.get("safe_level") == null ? "1" : map.get("safe_level").toString();
                        slMap.put(uId + oId, sl);
                    }
                }
                // 以上是得到之前的设定值

                // step2: 先把所有的都删掉
                sql = "delete from m3_mobile_auth_user where org_id=?";
                // All of the org's rows go first, so users absent from userList lose both access
                // and their stored safe level.
                this.jdbcTemplate.update(sql, new Object[]{new Long(orgId)});

                // step3: 再把那些要新插入的加进去
                String sql1 = "insert into m3_mobile_auth_user (user_id, user_name, org_id, safe_level) values(?, ?, ?, ?)";
                List<Map<String, String>> errorList = new ArrayList<Map<String, String>>();
                for (Map<String, String> map : userList) {
                    String id = map.get("id");
                    String name = map.get("name");
                    // Same key format as the snapshot; a user new to this org falls back to level
                    // "1".
                    String safeLevel = slMap.get(id + (new Long(orgId)).toString());
                    if (safeLevel == null) {
                        safeLevel = "1";
                    }

                    try {
                        // A non-numeric id or a failed insert moves the entry to errorList instead
                        // of stopping the loop.
                        this.jdbcTemplate.update(sql1, new Object[]{new Long(id), name, new Long(orgId), safeLevel});
                    } catch (Exception e) {
                        errorList.add(map);
                        log.error(e.getLocalizedMessage(), e);
                    }
                }

                // 插入失败的记录重新处理：先按用户删除，再插入
                StringBuilder errBuff = null;
                // The retry deletes by user_id alone, which also removes that user's rows under
                // other orgs before inserting the user again under this one.
                String del = "delete from m3_mobile_auth_user where user_id=?";
                for (Map<String, String> map : errorList) {
                    String id = map.get("id");
                    String name = map.get("name");

                    String safeLevel = slMap.get(id + (new Long(orgId)).toString());
                    if (safeLevel == null) {
                        safeLevel = "1";
                    }

                    try {
                        this.jdbcTemplate.update(del, new Object[]{id});
                        this.jdbcTemplate.update(sql1, new Object[]{new Long(id), name, new Long(orgId), safeLevel});
                    } catch (Exception e) {
                        // Names of users that fail a second time are joined with "、" for the error
                        // message.
                        if (errBuff == null) {
                            errBuff = new StringBuilder().append(name);
                        } else {
                            errBuff.append("、").append(name);
                        }

                        log.error(e.getLocalizedMessage(), e);
                    }
                }

                // null means every user was saved; otherwise err.mm.dao.authfailed1 carries the
                // failed names as its single argument.
                if (errBuff == null) {
                    return null;

                } else {
                    return new ErrorMessageI18N("err.mm.dao.authfailed1", new String[]{errBuff.toString()});
                }
            }

        } catch (Exception e) {
            // A failure of the snapshot query or the org-wide delete ends here with
            // err.mm.dao.authfailed0 and no arguments.
            log.error(e.getLocalizedMessage(), e);
            return new ErrorMessageI18N("err.mm.dao.authfailed0", null);
        }

    }

    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public int getAllAuthedCount() {

        int authedCount = 0;

        String sql = "select count(*) from m3_mobile_auth_user ";
        try {
            // Counts rows across all orgs; the result is 0 both for an empty table and for a
            // failed query, and init relies on it to decide whether to migrate.
            authedCount = this.jdbcTemplate.queryForObject(sql, Integer.class);

        } catch (IncorrectResultSizeDataAccessException e) {
            log.error(e.getLocalizedMessage(), e);

        } catch (Exception e) {
            log.error(e.getLocalizedMessage(), e);

        }

        return authedCount;
    }

    @Override
    public List<Map<String, Object>> queryAuthedConurrentMembers(List<Long> userList) {
        // One placeholder per id: n-1 copies of "?," then a closing "?)", so three ids give in
        // (?,?,?).
        StringBuilder sqlBuffer = new StringBuilder("select user_id,org_id ,user_name from m3_mobile_auth_user where user_id in (");
        for (int i = 0; i < userList.size() - 1; i++) {
            sqlBuffer.append("?,");
        }
        // Ids are bound positionally in list order, matching the placeholders.
        Object[] info = new Object[userList.size()];
        for (int i = 0; i < userList.size(); i++) {
            info[i] = userList.get(i);
        }
        String sql = sqlBuffer.append("?)").toString();

        // Unlike most methods here, query errors reach the caller as exceptions.
        List<Map<String, Object>> result = this.jdbcTemplate.queryForList(sql, info);
        return result;
    }

    @Override
    public Map<String, Object> queryAuthedById(long memberId) {
        String sql = "select user_id,org_id,user_name from m3_mobile_auth_user where user_id = ?";
        Map<String, Object> map = null;
        try {
            // No row throws EmptyResultDataAccessException, caught below so null is returned; more
            // than one row or any other error propagates.
            map = this.jdbcTemplate.queryForMap(sql, new Object[]{new Long(memberId)});
        } catch (EmptyResultDataAccessException e) {
            // 无记录时返回 null
        }
        return map;
    }

    @Override
    public boolean deleteUserByID(long memberId) {
        // false only when the statement throws; deleting a user with no rows still reports true.
        boolean result = true;
        String sql = "delete from m3_mobile_auth_user  where user_id = ?";
        try {
            this.jdbcTemplate.update(sql, new Object[]{new Long(memberId)});
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean updateUserByID(long memberId, String name) {
        boolean result = true;
        // Renames every row for the user, across all orgs.
        String sql = "update m3_mobile_auth_user set user_name = ? where user_id = ?";
        try {
            this.jdbcTemplate.update(sql, new Object[]{name, new Long(memberId)});
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean updateUserByOrgId(long orgId, long memberId) {
        boolean result = true;
        // Moves every row for the user to orgId, so rows held under several orgs all end up under
        // the same one.
        String sql = "update m3_mobile_auth_user set org_id = ? where user_id = ?";
        try {
            this.jdbcTemplate.update(sql, new Object[]{new Long(orgId), new Long(memberId)});
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean deleteUserByOrgId(long orgId, long memberId) {
        boolean result = true;
        // Removes only the user's row in the given org, leaving the user's rows in other orgs.
        String sql = "delete from m3_mobile_auth_user  where user_id = ? and org_id = ?";
        try {
            this.jdbcTemplate.update(sql, new Object[]{new Long(memberId), new Long(orgId)});
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean deleteAll() {
        boolean result = true;
        // Empties the whole table, after which a later init call would run the migration again.
        String sql = "delete from m3_mobile_auth_user";
        try {
            this.jdbcTemplate.update(sql, new Object[]{});
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * 删除单位下的已开放用户
     */
    @Override
    public boolean deleteAll(long accountId) {
        boolean result = true;
        // true unless the statement throws, even when the account had no rows.
        String sql = "delete from m3_mobile_auth_user  where org_id = ?";
        try {
            this.jdbcTemplate.update(sql, new Object[]{new Long(accountId)});
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    public OrgManager getOrgManager() {
        return orgManager;
    }

    /**
     * Needed by init; without it each lookup throws and the outer catch ends the migration.
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * 预留扩展点
     *
     * @return boolean
     */
    public boolean hasM1() {
        // Returns true in this class, so init reads the legacy table whenever the new one is
        // empty; a subclass can override it to skip migration.
        return true;
    }

}
