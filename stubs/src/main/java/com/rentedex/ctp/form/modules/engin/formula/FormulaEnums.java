// Stand-in for the host platform's form formula constants: the system variables (their values for the signed-in
// member and for now) and the condition symbols.
package com.rentedex.ctp.form.modules.engin.formula;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class FormulaEnums {

    private FormulaEnums() {
    }

    /** The system variables; getValue gives the value for the signed-in member (several ids: comma-joined). */
    public enum FormulaVar {
        org_currentUserId, org_currentUserDepartmentId, org_currentUserPostId, org_currentUserJobLevelId,
        org_currentUserUnitId, org_currentUserIncludeChildDepartmentId, org_currentUserIncludeChildUnitId,
        org_currentUserManagerDepartmentId, org_currentUserIncludeChildManagerDepartmentId,
        org_currentUserLeaderDepartmentId, org_currentUserIncludeChildLeaderDepartmentId,
        org_currentUserIncludeChildDeputyPostDepartmentId, org_currentUserIncludeChildDeptAndDeputyPostDeptId,
        org_currentUserTrueName, org_currentUserLoginName, org_currentUserState, org_currentUserType,
        org_currentUserDepartment, org_currentUserPost, org_currentUserJobLevel, org_currentUserUnit,
        org_currentUserUnitCode, org_currentUserDepartmentCode, org_currentUserCode, org_currentUserPostCode,
        date_time_systemTime, date_dateTime_systemDateTime, date_date_systemDate, date_dec_thisYear, date_dec_thisMonth,
        date_dec_thisDay;

        public String getKey() {
            return name();
        }

        public String getText() {
            return ResourceUtil.getString("form.formula.var." + name());
        }

        /** The variable of this key, or null. */
        public static FormulaVar getEnumByKey(String key) {
            for (FormulaVar var : values()) {
                if (var.name().equals(key)) {
                    return var;
                }
            }
            return null;
        }

        public String getValue() {
            Calendar now = Calendar.getInstance();
            switch (this) {
            case date_time_systemTime:
                return new SimpleDateFormat("HH:mm:ss").format(now.getTime());
            case date_dateTime_systemDateTime:
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now.getTime());
            case date_date_systemDate:
                return new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
            case date_dec_thisYear:
                return String.valueOf(now.get(Calendar.YEAR));
            case date_dec_thisMonth:
                return String.valueOf(now.get(Calendar.MONTH) + 1);
            case date_dec_thisDay:
                return String.valueOf(now.get(Calendar.DAY_OF_MONTH));
            default:
                try {
                    return orgValue();
                } catch (BusinessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        private String orgValue() throws BusinessException {
            User user = AppContext.getCurrentUser();
            OrgManager org = (OrgManager) AppContext.getBean("orgManager");
            V3xOrgMember member = org.getMemberById(user.getId());
            V3xOrgDepartment department = member.getOrgDepartmentId() == null ? null : org.getDepartmentById(member.getOrgDepartmentId());
            V3xOrgPost post = member.getOrgPostId() == null ? null : org.getPostById(member.getOrgPostId());
            V3xOrgLevel level = member.getOrgLevelId() == null ? null : org.getLevelById(member.getOrgLevelId());
            V3xOrgAccount account = org.getAccountById(member.getOrgAccountId());
            List<V3xOrgDepartment> managed = org.getDeptsByManager(member.getId(), member.getOrgAccountId());
            List<V3xOrgDepartment> deputy = new ArrayList<V3xOrgDepartment>();
            for (MemberPost p : org.getMemberPosts(null, member.getId())) {
                if (p.getDepId() != null && !p.getDepId().equals(member.getOrgDepartmentId())) {
                    deputy.add(org.getDepartmentById(p.getDepId()));
                }
            }
            switch (this) {
            case org_currentUserId:
                return String.valueOf(member.getId());
            case org_currentUserDepartmentId:
                return department == null ? "" : String.valueOf(department.getId());
            case org_currentUserPostId:
                return post == null ? "" : String.valueOf(post.getId());
            case org_currentUserJobLevelId:
                return level == null ? "" : String.valueOf(level.getId());
            case org_currentUserUnitId:
                return String.valueOf(account.getId());
            case org_currentUserIncludeChildDepartmentId:
                return ids(withChildren(org, department == null ? new ArrayList<V3xOrgDepartment>() : single(department)));
            case org_currentUserIncludeChildUnitId:
                List<V3xOrgEntity> accounts = new ArrayList<V3xOrgEntity>(single(account));
                accounts.addAll(org.getChildAccount(account.getId(), false));
                return ids(accounts);
            case org_currentUserManagerDepartmentId:
                return ids(managed);
            case org_currentUserIncludeChildManagerDepartmentId:
                return ids(withChildren(org, managed));
            case org_currentUserLeaderDepartmentId:
                return ids(org.getDeptsByDeptLeader(member.getId(), member.getOrgAccountId()));
            case org_currentUserIncludeChildLeaderDepartmentId:
                return ids(withChildren(org, org.getDeptsByDeptLeader(member.getId(), member.getOrgAccountId())));
            case org_currentUserIncludeChildDeputyPostDepartmentId:
                return ids(withChildren(org, deputy));
            case org_currentUserIncludeChildDeptAndDeputyPostDeptId:
                List<V3xOrgDepartment> all = new ArrayList<V3xOrgDepartment>(deputy);
                if (department != null) {
                    all.add(0, department);
                }
                return ids(withChildren(org, all));
            case org_currentUserTrueName:
                return member.getName();
            case org_currentUserLoginName:
                return member.getLoginName();
            case org_currentUserState:
                return String.valueOf(member.getState());
            case org_currentUserType:
                return String.valueOf(member.getType());
            case org_currentUserDepartment:
                return department == null ? "" : department.getName();
            case org_currentUserPost:
                return post == null ? "" : post.getName();
            case org_currentUserJobLevel:
                return level == null ? "" : level.getName();
            case org_currentUserUnit:
                return account.getName();
            case org_currentUserUnitCode:
                return account.getCode();
            case org_currentUserDepartmentCode:
                return department == null ? "" : department.getCode();
            case org_currentUserCode:
                return member.getCode();
            default:
                return post == null ? "" : post.getCode();
            }
        }

        private static <T> List<T> single(T t) {
            List<T> list = new ArrayList<T>();
            list.add(t);
            return list;
        }

        private static List<V3xOrgDepartment> withChildren(OrgManager org, List<V3xOrgDepartment> departments) throws BusinessException {
            List<V3xOrgDepartment> all = new ArrayList<V3xOrgDepartment>();
            for (V3xOrgDepartment d : departments) {
                all.add(d);
                all.addAll(org.getChildDepartments(d.getId(), false));
            }
            return all;
        }

        private static String ids(Collection<? extends V3xOrgEntity> entities) {
            Set<String> ids = new LinkedHashSet<String>();
            for (V3xOrgEntity e : entities) {
                ids.add(String.valueOf(e.getId()));
            }
            return String.join(",", ids);
        }
    }

    /** The symbols of a condition; the key is the operator written in SQL (not_like: "not like"). */
    public enum ConditionSymbol {
        equal("="), notEqual("<>"), greatThan(">"), greatAndEqual(">="), lessThan("<"), lessAndEqual("<="), like("like"),
        not_like("not_like"), include("include");

        private final String key;

        ConditionSymbol(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        /** The symbol as a condition shows it: its key, the words for like and not like. */
        public String getShowCondition() {
            return this == like ? "like" : this == not_like ? "not like" : this == include ? "include" : key;
        }

        /** The symbol of this key, or null. */
        public static ConditionSymbol getEnumByKey(String key) {
            for (ConditionSymbol symbol : values()) {
                if (symbol.key.equals(key)) {
                    return symbol;
                }
            }
            return null;
        }
    }
}
