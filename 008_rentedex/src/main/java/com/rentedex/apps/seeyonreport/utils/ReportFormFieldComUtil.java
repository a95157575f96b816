/*
 * Turns one report filter condition (a column, an operator key and a user-entered value) into a
 * parenthesised SQL predicate string, choosing the builder by the form field's input type. The
 * public entry escapes the value once, resolves the input type to a form field enum and dispatches
 * to a private builder. Date and date-time kinds go to ReportDateComUtil. Each builder resolves
 * the operator key to a condition symbol and appends fragments such as column ='value'.
 * Organisation-type values arrive as '|'-separated tokens whose second part is the id that gets
 * compared.
 */
package com.rentedex.apps.seeyonreport.utils;

import com.rentedex.ctp.form.bean.FormFieldComBean;
import com.rentedex.ctp.form.modules.engin.formula.FormulaEnums;
import com.rentedex.ctp.form.util.FormUtil;
import com.rentedex.ctp.report.utils.ReportDBUtils;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class ReportFormFieldComUtil {
    /**
     * Returns the predicate for one condition. dsColumn is appended verbatim as the column
     * expression; only dsColumnVal is escaped.
     */
    public static String getType_Kj_Sql(String dsColumn, String operVal, String dsColumnVal, String inputType) {
        String sql = new String();
        FormFieldComBean.FormFieldComEnum fieldenum = FormFieldComBean.FormFieldComEnum.getEnumByKey(inputType);
        // 转义单引号（MySQL下反斜杠也是转义符，一并转义），防止拼接sql时被注入
        dsColumnVal = dsColumnVal == null ? null : (ReportDBUtils.isMySQLRuntime() ? dsColumnVal.replace("\\", "\\\\") : dsColumnVal).replace("'", "''");
        // Escaping happens before dispatch, so every builder and ReportDateComUtil receive the
        // escaped value. For example, a'b becomes a''b, and on MySQL a\b becomes a\\b. If
        // fieldenum is null, switching on it throws NullPointerException.
        switch (fieldenum) {
            //系统内置字段
            case TEXT://文本字段
                sql = getBase_Default(dsColumn, operVal, dsColumnVal);
                break;
            case TEXTAREA://文本域
                sql = getBase_Default(dsColumn, operVal, dsColumnVal);
                break;
            case CHECKBOX://复选框
                sql = getBase_Default(dsColumn, operVal, dsColumnVal);
                break;
            case RADIO://单选框
                // Radio values may hold several choices, so they take a builder that splits the
                // value and emits one like clause per choice instead of a single comparison.
                sql = getRadioSql(dsColumn, operVal, dsColumnVal);
                break;
            case SELECT://下拉列表
                sql = getBase_Default(dsColumn, operVal, dsColumnVal);
                break;
            case EXTEND_DATE://日期
                // Date formatting and comparison rules live in ReportDateComUtil; this class only
                // forwards the escaped value.
                sql = ReportDateComUtil.getDateSql(dsColumn, operVal, dsColumnVal);
                break;
            case EXTEND_DATETIME://日期时间
                sql = ReportDateComUtil.getDateTimeSql(dsColumn, operVal, dsColumnVal);

                break;
            case FLOWDEALOPITION://处理意见
                sql = getBase_Default(dsColumn, operVal, dsColumnVal);
                break;
            case LABLE://标题
                sql = getBase_Default(dsColumn, operVal, dsColumnVal);
                break;
            case LINE_NUMBER://编号
                sql = getBase_Default(dsColumn, operVal, dsColumnVal);
                break;
            case RELATIONFORM://映射段
                // Relation, mapping and project fields take a builder that supports only equal and
                // notEqual; every other operator becomes equality.
                sql = getRelation_Default(dsColumn, operVal, dsColumnVal);
                break;
            case RELATION://关联段
                sql = getRelation_Default(dsColumn, operVal, dsColumnVal);
                break;
            case EXTEND_PROJECT://项目
                sql = getRelation_Default(dsColumn, operVal, dsColumnVal);
                break;
            //组织模型扩展字段
            case EXTEND_MEMBER://人员
                // Single organisation values are compared by the id part of their '|'-separated
                // token, not by the whole token.
                sql = getExtend_Org_Default(dsColumn, operVal, dsColumnVal);
                break;
            case EXTEND_MULTI_MEMBER://多人
                // Multi-select organisation values are comma lists of '|' tokens; the builder
                // extracts each id before comparing.
                sql = getExtend_Multi_Org_Default(dsColumn, operVal, dsColumnVal);
                break;
            case EXTEND_ACCOUNT://单位
                sql = getExtend_Org_Default(dsColumn, operVal, dsColumnVal);
                break;
            case EXTEND_MULTI_ACCOUNT://多单位
                sql = getExtend_Multi_Org_Default(dsColumn, operVal, dsColumnVal);
                break;
            case EXTEND_DEPARTMENT://部门
                // Departments take their own builder because the token's third part decides
                // between a direct id comparison and a lookup that includes child departments.
                sql = getExtend_Org_Department(dsColumn, operVal, dsColumnVal);
                break;
            case EXTEND_MULTI_DEPARTMENT://多部门
                sql = getExtend_Multi_Org_Default(dsColumn, operVal, dsColumnVal);
                break;
            case EXTEND_POST://岗位
                sql = getExtend_Org_Default(dsColumn, operVal, dsColumnVal);
                break;
            case EXTEND_MULTI_POST://多岗位
                sql = getExtend_Multi_Org_Default(dsColumn, operVal, dsColumnVal);
                break;
            case EXTEND_LEVEL://职务级别
                sql = getExtend_Org_Default(dsColumn, operVal, dsColumnVal);
                break;
            case EXTEND_MULTI_LEVEL://多职务级别
                sql = getExtend_Multi_Org_Default(dsColumn, operVal, dsColumnVal);
                break;
            default://默认输入框
                // Input types not listed here fall back to the plain comparison builder.
                sql = getBase_Default(dsColumn, operVal, dsColumnVal);
                break;
        }
        return sql;
    }

    /**
     * 系统内置默认通用sql拼接方法
     * 等于 不等于 大于 大于等于 小于 小于等于 包含 不包含
     *
     * @param dsColumn 列
     * @param operVal  操作符号
     * @param dsColumnVal    具体值
     * @return
     */
    private static String getBase_Default(String dsColumn, String operVal, String dsColumnVal) {
        StringBuilder sql = new StringBuilder();
        // Symbols without a case here, such as include, fall through to the default branch and
        // produce the same equality test as equal.
        FormulaEnums.ConditionSymbol sybol = FormulaEnums.ConditionSymbol.getEnumByKey(operVal);
        switch (sybol) {
            case equal:
                sql.append("(");
                // Example: column name, value abc gives (name ='abc').
                sql.append(dsColumn).append(" ='").append(dsColumnVal).append("'");
                sql.append(")");
                break;
            case notEqual:
                sql.append("(");
                // A NULL column makes name <> 'abc' unknown rather than true, so without the is
                // null clause rows with no value would be dropped from a not-equal filter. The
                // enclosing parentheses keep that or bound to this comparison.
                sql.append(dsColumn).append(" <> '").append(dsColumnVal).append("'");
                // 追加上null
                sql.append(" or ").append(dsColumn).append(" is null ");
                sql.append(")");
                break;
            case greatAndEqual:
                sql.append("(");
                // The greater-than cases add no is null clause while the less-than cases below do,
                // so a NULL column counts as less than any value and never as greater.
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
                // The value is wrapped in %...% for a substring match. Any % or _ inside the value
                // still acts as a LIKE wildcard.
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
            default:
                sql.append("(");
                sql.append(dsColumn).append(" ='").append(dsColumnVal).append("'");
                sql.append(")");
                break;
        }
        return sql.toString();
    }

    /**
     * Builds predicates for relation, mapping and project fields. Only equal and notEqual are
     * distinguished; like and the other operators become plain equality.
     */
    private static String getRelation_Default(String dsColumn, String operVal, String dsColumnVal) {
        StringBuilder sql = new StringBuilder();
        FormulaEnums.ConditionSymbol sybol = FormulaEnums.ConditionSymbol.getEnumByKey(operVal);
        switch (sybol) {
            case equal:
                sql.append("(");
                sql.append(dsColumn).append(" ='").append(dsColumnVal).append("'");
                sql.append(")");
                break;
            case notEqual:
                sql.append("(");
                sql.append(dsColumn).append(" <> '").append(dsColumnVal).append("'");
                // 追加上null
                sql.append(" or ").append(dsColumn).append(" is null ");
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

    private static String getExtend_Org_Default(String dsColumn, String operVal, String dsColumnVal) {
        StringBuilder sql = new StringBuilder();
        // Only the second '|'-separated part is compared; for example a|123 yields name ='123'. A
        // value with no '|' throws ArrayIndexOutOfBoundsException, and a null value throws
        // NullPointerException.
        dsColumnVal = dsColumnVal.split("[|]")[1];
        FormulaEnums.ConditionSymbol sybol = FormulaEnums.ConditionSymbol.getEnumByKey(operVal);
        switch (sybol) {
            case equal:
                sql.append("(");
                sql.append(dsColumn).append(" ='").append(dsColumnVal).append("'");
                sql.append(")");
                break;
            case notEqual:
                sql.append("(");
                sql.append(dsColumn).append(" <> '").append(dsColumnVal).append("'");
                sql.append(" or ").append(dsColumn).append(" is null ");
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

    private static String getExtend_Multi_Org_Default(String dsColumn, String operVal, String dsColumnVal) {
        StringBuilder sql = new StringBuilder();
        // Example: x|1,y|2 splits into two entries, and the loop below collects the ids 1 and 2.
        // Every entry must contain '|', or indexing [1] throws.
        String[] members = dsColumnVal.split("[,]");
        List<String> memberIds = new ArrayList<String>();
        for (String mem : members) {
            String memberId = mem.split("[|]")[1];
            memberIds.add(memberId);
        }
        FormulaEnums.ConditionSymbol sybol = FormulaEnums.ConditionSymbol.getEnumByKey(operVal);
        switch (sybol) {
            case equal:
                sql.append("(");
                // Equality compares the whole joined list, here '1,2', as one string. It therefore
                // matches only a column holding exactly those ids in that order, comma-separated.
                sql.append(dsColumn).append(" ='").append(Strings.join(memberIds,",")).append("'");
                sql.append(")");
                break;
            case notEqual:
                sql.append("(");
                sql.append(dsColumn).append(" <> '").append(Strings.join(memberIds,",")).append("'");
                sql.append(" or ").append(dsColumn).append(" is null ");
                sql.append(")");
                break;
            case include:
                sql.append("(");
                // Include joins the clauses with and, so every id must occur somewhere in the
                // column. Example: (name like '%1%'  and name like '%2%' ).
                for (int i = 0; i < memberIds.size(); i++) {
                    if (i < memberIds.size() - 1) {
                        sql.append(dsColumn).append(" like ").append("'%").append(memberIds.get(i)).append("%' ")
                                .append(" and ");
                    } else {
                        sql.append(dsColumn).append(" like ").append("'%").append(memberIds.get(i)).append("%' ");
                    }
                }
                sql.append(")");
                break;
            default:
                sql.append("(");
                sql.append(dsColumn).append(" ='").append(Strings.join(memberIds,",")).append("'");
                sql.append(")");
                break;
        }
        return sql.toString();
    }

    private static String getExtend_Org_Department(String dsColumn, String operVal, String dsColumnVal) {

        StringBuilder sql = new StringBuilder();
        String[] dep = dsColumnVal.split("[|]");
        // Only a token with exactly three parts whose third part is "1" is compared directly on
        // its id; for example a|42|1 gives name ='42'. Any other shape, such as a|42|0 or a|42,
        // goes to the else branch.
        if (dep.length == 3 && "1".equals(dep[2])) {
            dsColumnVal = dep[1];
            FormulaEnums.ConditionSymbol sybol = FormulaEnums.ConditionSymbol.getEnumByKey(operVal);
            switch (sybol) {
                case equal:
                    sql.append("(");
                    sql.append(dsColumn).append(" ='").append(dsColumnVal).append("'");
                    sql.append(")");
                    break;
                case notEqual:
                    sql.append("(");
                    sql.append(dsColumn).append(" <> '").append(dsColumnVal).append("'");
                    sql.append(" or ").append(dsColumn).append(" is null ");
                    sql.append(")");
                    break;
                default:
                    sql.append("(");
                    sql.append(dsColumn).append(" ='").append(dsColumnVal).append("'");
                    sql.append(")");
                    break;
            }
        } else {
            //包含子部门时
            sql.append(FormUtil.getDepartmentsLogicString(dep[1], dsColumn, operVal));
        }
        return sql.toString();
    }

    private static String getRadioSql(String dsColumn, String operVal, String dsColumnVal) {
        StringBuilder sql = new StringBuilder();
        FormulaEnums.ConditionSymbol sybol = FormulaEnums.ConditionSymbol.getEnumByKey(operVal);
        // Choices are separated by the ideographic comma 、. A value without one yields a single
        // element, so one like clause is produced.
        String[] value = dsColumnVal.split("、");
        switch(sybol) {
            case like:
                sql.append("(");
                for (int i = 0; i < value.length; i++) {
                    if (i < value.length - 1) {
                        // Example: value A、B gives (name like '%A%'  or name like '%B%' ), so a
                        // row matching any one choice passes.
                        sql.append(dsColumn).append(" like ").append("'%").append(value[i]).append("%' ")
                                .append(" or ");
                    } else {
                        sql.append(dsColumn).append(" like ").append("'%").append(value[i]).append("%' ");
                    }
                }
                sql.append(")");
                break;
            case not_like:
                sql.append("(");
                for (int i = 0; i < value.length; i++) {
                    if (i < value.length - 1) {
                        // Not-like chains with and, so the row must contain none of the choices.
                        // Because AND binds tighter than OR, the is null clause appended after the
                        // loop applies to the whole chain: (a and b) or name is null.
                        sql.append(dsColumn).append(" not like ").append("'%").append(value[i]).append("%' ")
                                .append(" and ");
                    } else {
                        sql.append(dsColumn).append(" not like ").append("'%").append(value[i]).append("%' ");
                    }
                }
                // 追加上null
                sql.append(" or ").append(dsColumn).append(" is null ");
                sql.append(")");
                break;
            default:
                sql.append("(");
                // Every other operator, including equal, gets the same or-joined substring match
                // as like.
                for (int i = 0; i < value.length; i++) {
                    if (i < value.length - 1) {
                        sql.append(dsColumn).append(" like ").append("'%").append(value[i]).append("%' ")
                                .append(" or ");
                    } else {
                        sql.append(dsColumn).append(" like ").append("'%").append(value[i]).append("%' ");
                    }
                }
                sql.append(")");
                break;
        }
        return sql.toString();
    }
}
