/*
 * Builds a parenthesised SQL predicate that compares a report column against an organisation
 * formula variable. The variable key passed in as the value is resolved to a formula variable
 * enum, replaced by that enum's value and quote-escaped. It is then routed by variable kind:
 * single-valued variables go to a builder whose operator set mirrors the form field base builder
 * plus include. Variables that stand for several ids go to a builder that emits in / not in lists
 * or chains of like clauses. dsColumn is appended verbatim; only the value is escaped.
 */
package com.rentedex.apps.seeyonreport.utils;

import com.rentedex.ctp.form.modules.engin.formula.FormulaEnums;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class ReportOrgComUtil {
    public static String getType_Org_Sql (String dsColumn, String operVal,String dsColumnVal) {
        String sql = new String();
        // If the key matches no variable and the lookup yields null, the next line throws
        // NullPointerException.
        FormulaEnums.FormulaVar formulaEnum  = FormulaEnums.FormulaVar.getEnumByKey(dsColumnVal);
        // From here on, dsColumnVal holds the variable's resolved value rather than the key the
        // caller passed. The switch still uses the enum itself to choose the builder.
        dsColumnVal = formulaEnum.getValue();
        // 转义单引号，防止拼接sql时被注入
        dsColumnVal = dsColumnVal == null ? null : dsColumnVal.replace("'", "''");
        switch (formulaEnum) {
            case org_currentUserId: //当前登录人id
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserDepartmentId: //当前登录人部门id
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserPostId: //当前登录人岗位id
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserJobLevelId: //当前登录人职务级别id
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserUnitId: //当前登录人单位id
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserIncludeChildDepartmentId: //当前登录人子部门id
                // These variables resolve to comma-separated id lists, so they need the builder
                // that splits the value into an in list.
                sql = getOrg_Multi_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserIncludeChildUnitId: //当前登录人子单位id
                sql = getOrg_Multi_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserManagerDepartmentId: //当前登录人分管部门id
                sql = getOrg_Multi_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserIncludeChildManagerDepartmentId: //当前登录人子分管部门id
                sql = getOrg_Multi_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserLeaderDepartmentId: //当前登录人部门领导部门id
                sql = getOrg_Multi_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserIncludeChildLeaderDepartmentId: //当前登录人子部门领导部门id
                sql = getOrg_Multi_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserIncludeChildDeputyPostDepartmentId: //当前登录人兼职部门及所有子部门id
                sql = getOrg_Multi_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserTrueName: //当前登录人姓名
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserLoginName: //当前登录人登录名
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserState: //当前登录人工作状态
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserType: //当前登录人类型
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserDepartment: //当前登录人部门
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserPost: //当前登录人岗位
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserJobLevel: //当前登录人职务级别
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserUnit: //当前登录人单位
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserUnitCode: //当前登录人单位编码
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserDepartmentCode: //当前登录人部门编码
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserCode: //当前登录人编号
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserPostCode: //当前登录人岗位编码
                sql = getOrg_Default(dsColumn,operVal,dsColumnVal);
                break;
            case org_currentUserIncludeChildDeptAndDeputyPostDeptId: //当前登录人所有兼职部门及其子部门id
                sql = getOrg_Multi_Default(dsColumn,operVal,dsColumnVal);
                break;
            default://默认输入框
                // Variables not listed, including any added to the enum later, are treated as a
                // single value.
                sql = getOrg_Default(dsColumn, operVal, dsColumnVal);
                break;
        }
        return sql;
    }

    //变量-人
    private static String getOrg_Default(String dsColumn, String operVal, String dsColumnVal) {
        StringBuilder sql = new StringBuilder();
        // Unlisted symbols fall back to equality, matching the default branch of the form field
        // base builder.
        FormulaEnums.ConditionSymbol sybol = FormulaEnums.ConditionSymbol.getEnumByKey(operVal);
        switch(sybol) {
            case equal:
                sql.append("(");
                sql.append(dsColumn).append(" ='").append(dsColumnVal).append("'");
                sql.append(")");
                break;
            case notEqual:
                sql.append("(");
                // Without the is null clause, rows whose column is NULL would fail <> and be
                // dropped from the result.
                sql.append(dsColumn).append(" <> '").append(dsColumnVal).append("'");
                // 追加上null
                sql.append(" or ").append(dsColumn).append(" is null ");
                sql.append(")");
                break;
            case greatAndEqual:
                sql.append("(");
                sql.append(dsColumn).append(" >= '").append(dsColumnVal).append("'");
                sql.append(")");
                break;
            case greatThan:
                sql.append("(");
                sql.append(dsColumn).append(" > '").append(dsColumnVal).append("'");
                sql.append(")");
                break;
            case lessAndEqual:
                sql.append("(");
                sql.append(dsColumn).append(" <= '").append(dsColumnVal).append("'");
                // 追加上null
                sql.append(" or ").append(dsColumn).append(" is null ");
                sql.append(")");
                break;
            case lessThan:
                sql.append("(");
                sql.append(dsColumn).append(" < '").append(dsColumnVal).append("'");
                // 追加上null
                sql.append(" or ").append(dsColumn).append(" is null ");
                sql.append(")");
                break;
            case like:
                sql.append("(");
                sql.append(dsColumn).append(" like ").append("'%").append(dsColumnVal).append("%' ");
                sql.append(")");
                break;
            case not_like:
                sql.append("(");
                sql.append(dsColumn).append(" not like ").append("'%").append(dsColumnVal).append("%' ");
                // 追加上null
                sql.append(" or ").append(dsColumn).append(" is null ");
                sql.append(")");
                break;
            case include:
                sql.append("(");
                // Include is treated exactly like like: one substring match of the whole resolved
                // value.
                sql.append(dsColumn).append(" like ").append("'%").append(dsColumnVal).append("%' ");
                sql.append(")");
                break;
            default:
                sql.append("(");
                sql.append(dsColumn).append(" ='").append(dsColumnVal).append("'");
                sql.append(")");
                break;
        }
        return sql.toString();
    }

    //变量-多人
    private static String getOrg_Multi_Default(String dsColumn, String operVal, String dsColumnVal) {
        StringBuilder sql = new StringBuilder();
        // orgIdList holds quoted ids for the in list and orgIdValues holds the same ids unquoted
        // for like patterns. Both are filled in the same loop, and the like loops index
        // orgIdValues by orgIdList's size, so the two lists must stay the same length.
        List<String> orgIdList = new ArrayList<>();
        // 未加引号的id，供like拼接使用
        List<String> orgIdValues = new ArrayList<>();
        // A blank or null value leaves both lists empty, and the branches below each handle that
        // case separately.
        if (Strings.isNotBlank(dsColumnVal)) {
            String[] orgIds = dsColumnVal.split("[,]");
            for (int i= 0;i<orgIds.length;i++) {
                orgIdList.add("'"+orgIds[i]+"'");
                orgIdValues.add(orgIds[i]);
            }
        }
        // Example: 1,2 gives '1','2'. An empty list becomes '' so the generated in ( ) is never
        // empty, which common SQL dialects reject as a syntax error.
        String con = orgIdList.size() > 0 ? Strings.join(orgIdList,",") : "''";
        FormulaEnums.ConditionSymbol sybol = FormulaEnums.ConditionSymbol.getEnumByKey(operVal);
        switch(sybol) {
            case equal:
                sql.append("(");
                // Example: (dept in ('1','2')).
                sql.append(dsColumn).append(" in (").append(con).append(")");
                sql.append(")");
                break;
            case notEqual:
                sql.append("(");
                // NOT IN is never true for a NULL column, so the is null clause keeps rows with no
                // value.
                sql.append(dsColumn).append(" not in (").append(con).append(")");
                // 追加上null
                sql.append(" or ").append(dsColumn).append(" is null ");
                sql.append(")");
                break;
            case like:
                sql.append("(");
                if (orgIdList.size() > 0) {
                    for (int i = 0; i < orgIdList.size(); i++) {
                        if (i < orgIdList.size() - 1) {
                            // Like joins the clauses with or, so matching any one id suffices.
                            // Example: (dept like '%1%' or dept like '%2%').
                            sql.append(dsColumn).append(" like ").append("'%").append(orgIdValues.get(i)).append("%'")
                                    .append(" or ");
                        } else {
                            sql.append(dsColumn).append(" like ").append("'%").append(orgIdValues.get(i)).append("%'");
                        }
                    }
                } else {
                    // With no ids, the pattern '' has no wildcard and matches only an empty
                    // string.
                    sql.append(dsColumn).append(" like ").append("''");
                }
                sql.append(")");
                break;
            case not_like:
                sql.append("(");
                if (orgIdList.size() > 0) {
                    for (int i = 0; i < orgIdList.size(); i++) {
                        if (i < orgIdList.size() - 1) {
                            sql.append(dsColumn).append(" not like ").append("'%").append(orgIdValues.get(i)).append("%'")
                                    .append(" and ");
                        } else {
                            sql.append(dsColumn).append(" not like ").append("'%").append(orgIdValues.get(i)).append("%'");
                        }
                    }
                } else {
                    sql.append(dsColumn).append(" not like ").append("''");
                }
                // AND binds tighter than OR, so this clause applies to the whole not-like chain:
                // (dept not like '%1%' and dept not like '%2%' or dept is null ).
                sql.append(" or ").append(dsColumn).append(" is null ");
                sql.append(")");
                break;
            default:
                sql.append("(");
                sql.append(dsColumn).append(" in (").append(con).append(")");
                sql.append(")");
                break;
        }
        return sql.toString();
    }
}
