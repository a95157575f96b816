// Stand-in for the host platform's report engine: a data source of tables that reports are designed on; the engine asks each bean of this kind for its tables, fields and how a row opens.
package com.rentedex.ctp.report.engine.api.interfaces;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.engine.api.bean.FieldBean;
import com.rentedex.ctp.report.engine.api.bean.TableBean;
import com.rentedex.ctp.report.engine.api.bean.TablePenetrate;
import com.rentedex.ctp.report.engine.api.bo.PenetrateInfo;
import java.util.List;

public abstract class AbstractTableDataSource {

    /** The app (ApplicationCategoryEnum's name) whose tables these are. */
    public abstract String getCategory();

    public abstract List<TableBean> findTableList(String appCategory, String appCategoryId) throws BusinessException;

    public abstract List<FieldBean> findFieldList(TableBean table) throws BusinessException;

    /** The fields a row's drill-down passes on; none where the data source does not say. */
    public List<String> findPenetrateFieldNames(TablePenetrate tablePenetrate) {
        return new java.util.ArrayList<String>();
    }

    public abstract TablePenetrate getTablePenetrate(TableBean table) throws BusinessException;

    public abstract List<PenetrateInfo> getTablePenetrateInfo(TablePenetrate tablePenetrate, String dataId) throws BusinessException;

    public abstract String getDataSourceEntityName(String entityId);

    /** Whether the table is one of this data source's; an app that does not say holds every table it lists. */
    public Boolean hasDataSource(TableBean table) {
        return Boolean.TRUE;
    }

    /** Whether the signed-in member works from the PC client (not the mobile app). */
    protected boolean isLoginAgentFromPc() {
        User user = AppContext.getCurrentUser();
        return user == null || user.getUserAgentFrom() == null || "pc".equalsIgnoreCase(user.getUserAgentFrom());
    }
}
