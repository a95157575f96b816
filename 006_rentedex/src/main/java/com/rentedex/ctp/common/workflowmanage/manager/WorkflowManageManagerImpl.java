/*
 * Routes workflow-management requests to module-specific handlers, which init collects into a map
 * keyed by module type. The paging query turns string parameters into typed filters, then picks
 * the collaboration or edoc handler from the category code and the user's group-admin status. The
 * two workflow actions first find the first pending affair for a summary id and pass its id on.
 * Excel export only reshapes rows for the supplied exporter.
 */
package com.rentedex.ctp.common.workflowmanage.manager;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.excel.DataRow;
import com.rentedex.ctp.common.excel.FileToExcelManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.workflowmanage.handler.WorkflowManageHandler;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public class WorkflowManageManagerImpl
  implements WorkflowManageManager
{
  /**
   * Only init fills this map; while it is empty, every getWorkflowManageHandler call throws.
   */
  private final Map<ModuleType, WorkflowManageHandler> workflowManageHandlerMap = new HashMap();
  private AffairManager affairManager;
  
  public AffairManager getAffairManager()
  {
    return this.affairManager;
  }
  
  public void setAffairManager(AffairManager affairManager)
  {
    this.affairManager = affairManager;
  }
  
  /**
   * Collects every WorkflowManageHandler bean and keys it by its own module type; if two beans
   * report the same type, the one iterated last replaces the other.
   */
  public void init()
  {
    Map<String, WorkflowManageHandler> workflowManageHandlers = AppContext.getBeansOfType(WorkflowManageHandler.class);
    for (String key : workflowManageHandlers.keySet())
    {
      WorkflowManageHandler handler = workflowManageHandlers.get(key);
      this.workflowManageHandlerMap.put(handler.getModuleType(), handler);
    }
  }
  
  public FlipInfo testPaging(FlipInfo fi, Map param)
    throws BusinessException
  {
    // With no filters at all, a fresh empty FlipInfo is returned instead of the caller's page
    // object.
    if ((param == null) || (param.size() == 0)) {
      return new FlipInfo();
    }
    String operationTypeIdsStr = (String)param.get("operationTypeIds");
    String operationType = (String)param.get("operationType");
    String[] operationTypeIds = null;
    // A blank id string leaves operationTypeIds null, so the handler gets no id filter; "3,7"
    // becomes {"3","7"}.
    if ((operationTypeIdsStr != null) && (!"".equals(operationTypeIdsStr.trim()))) {
      operationTypeIds = operationTypeIdsStr.split(",");
    }
    // An operation type that is only whitespace is turned into null, the same as an absent one.
    if ((operationType != null) && ("".equals(operationType.trim()))) {
      operationType = null;
    }
    String con = (String)param.get("condition");
    // A missing condition defaults to the collaboration category; a non-numeric value throws
    // NumberFormatException.
    int condition = ApplicationCategoryEnum.collaboration.key();
    if (Strings.isNotBlank(con)) {
      condition = Integer.parseInt(con);
    }
    String subject = (String)param.get("subject");
    String beginDate = (String)param.get("beginDate");
    String endDate = (String)param.get("endDate");
    String senders = (String)param.get("senders");
    String flow = (String)param.get("flowstate");
    int flowstate = 0;
    if (Strings.isNotBlank(flow)) {
      flowstate = Integer.parseInt(flow);
    }
    // Empty entries are dropped: "u1,,u2" splits into u1, empty, u2 and yields [u1, u2]; a null
    // senders string gives an empty list, never null.
    String[] sendersArr = senders == null ? null : senders.split(",");
    List<String> sendersList = new ArrayList();
    if ((sendersArr != null) && (sendersArr.length > 0)) {
      for (int i = 0; i < sendersArr.length; i++) {
        if (!"".equals(sendersArr[i])) {
          sendersList.add(sendersArr[i]);
        }
      }
    }
    User user = AppContext.getCurrentUser();
    WorkflowManageHandler handler;
    // In both branches, a condition outside the collaboration/form pair and the three edoc
    // categories runs no handler, and the incoming fi is returned unchanged.
    if (!user.isGroupAdmin())
    {
      if ((condition == ApplicationCategoryEnum.collaboration.key()) || (condition == ApplicationCategoryEnum.form.key()))
      {
        handler = getWorkflowManageHandler(ModuleType.collaboration);
        fi = handler.selectPageWorkflowDataByCondition(subject, beginDate, endDate, sendersList, flowstate, condition, operationType, operationTypeIds, fi);
      }
      else if ((condition == ApplicationCategoryEnum.edocRec.key()) || (condition == ApplicationCategoryEnum.edocSend.key()) || (condition == ApplicationCategoryEnum.edocSign.key()))
      {
        handler = getWorkflowManageHandler(ModuleType.edoc);
        fi = handler.selectPageWorkflowDataByCondition(subject, beginDate, endDate, sendersList, flowstate, condition, operationType, operationTypeIds, fi);
      }
    }
    else if ((condition == ApplicationCategoryEnum.collaboration.key()) || (condition == ApplicationCategoryEnum.form.key()))
    {
      // group admins query collaboration/form data without operation type filters
      handler = getWorkflowManageHandler(ModuleType.collaboration);
      fi = handler.selectPageWorkflowDataByCondition(subject, beginDate, endDate, sendersList, flowstate, condition, null, null, fi);
    }
    else if ((condition == ApplicationCategoryEnum.edocRec.key()) || (condition == ApplicationCategoryEnum.edocSend.key()) || (condition == ApplicationCategoryEnum.edocSign.key()))
    {
      handler = getWorkflowManageHandler(ModuleType.edoc);
      fi = handler.selectPageWorkflowDataByCondition(subject, beginDate, endDate, sendersList, flowstate, condition, operationType, operationTypeIds, fi);
    }
    return fi;
  }
  
  public void exportToExcel(HttpServletResponse response, FileToExcelManager fileToExcelManager, String fileName, List<Object[]> data, String[] columnName, String title, String sheetName)
    throws BusinessException
  {
    // Null or empty data still produces a record with the column names, title and sheet name, just
    // without rows.
    DataRecord record = new DataRecord();
    DataRow row = null;
    DataRow[] rows = null;
    if ((data != null) && (!data.isEmpty()))
    {
      rows = new DataRow[data.size()];
      int i = 0;
      for (Object[] obj : data)
      {
        row = new DataRow();
        for (Object cell : obj) {
          // Each cell is written as its toString text, with null as an empty string; rows may
          // differ in length.
          row.addDataCell(cell == null ? "" : cell.toString(), 1);
        }
        rows[(i++)] = row;
      }
      record.addDataRow(rows);
    }
    record.setColumnName(columnName);
    if (title != null) {
      record.setTitle(title);
    }
    if (sheetName != null) {
      record.setSheetName(sheetName);
    }
    DataRecord[] records = { record };
    try
    {
      fileToExcelManager.save(response, fileName, records);
    }
    catch (Exception e)
    {
      throw new BusinessException(e);
    }
  }
  
  public String transRepal(Map<String, Object> map)
    throws BusinessException
  {
    // Only the collaboration or form app names select the collaboration handler; any other value,
    // null included, goes to the edoc handler.
    String appName = (String)map.get("appName");
    String msg = null;
    String summaryIdStr = (String)map.get("summaryId");
    Long summaryId = null;
    if (Strings.isNotBlank(summaryIdStr)) {
      summaryId = Long.valueOf(Long.parseLong(summaryIdStr));
    }
    List<CtpAffair> affairs = null;
    // Without a summary id, no affair lookup happens and null is returned; a non-numeric id throws
    // NumberFormatException.
    if (summaryId != null) {
      affairs = this.affairManager.getPendingAffairListByObject(summaryId);
    }
    
    if ((affairs != null) && (affairs.size() > 0))
    {
      // Only the first pending affair is used; its id is added to the caller's map, and the whole
      // map then goes to the handler.
      CtpAffair affair = affairs.get(0);
      map.put("affairId", affair.getId().toString());
      WorkflowManageHandler handler = null;
      if ((ApplicationCategoryEnum.collaboration.name().equals(appName)) || (ApplicationCategoryEnum.form.name().equals(appName)))
      {
        handler = getWorkflowManageHandler(ModuleType.collaboration);
      }
      else
      {
        handler = getWorkflowManageHandler(ModuleType.edoc);
      }
      msg = handler.transRepal(map);
    }
    return msg;
  }
  
  public String transStepStop(Map<String, Object> map)
    throws BusinessException
  {
    String appName = (String)map.get("appName");
    String msg = null;
    String summaryIdStr = (String)map.get("summaryId");
    Long summaryId = null;
    // Unlike transRepal, this method runs the affair lookup below even when summaryId stays null.
    if ((summaryIdStr != null) && (summaryIdStr.trim().length() > 0)) {
      summaryId = Long.valueOf(Long.parseLong(summaryIdStr));
    }
    List<CtpAffair> affairs = this.affairManager.getPendingAffairListByObject(summaryId);
    if ((affairs != null) && (affairs.size() > 0))
    {
      CtpAffair affair = affairs.get(0);
      // The map is emptied first, so the handler gets only affairId, and the caller's appName and
      // summaryId entries are gone afterwards.
      map.clear();
      map.put("affairId", affair.getId().toString());
      WorkflowManageHandler handler = null;
      // These literals equal the enum names checked in transRepal, because Enum.name returns the
      // declared identifier.
      if (("collaboration".equals(appName)) || ("form".equals(appName)))
      {
        handler = getWorkflowManageHandler(ModuleType.collaboration);
      }
      else
      {
        handler = getWorkflowManageHandler(ModuleType.edoc);
      }
      msg = handler.transStepStop(map);
    }
    return msg;
  }
  
  public WorkflowManageHandler getWorkflowManageHandler(ModuleType moduleType)
    throws BusinessException
  {
    // Throws a BusinessException naming the module type instead of returning null, so callers can
    // use the result directly.
    WorkflowManageHandler handler = this.workflowManageHandlerMap.get(moduleType);
    if (handler == null) {
      throw new BusinessException("没有找到流程管理数据处理器：" + moduleType);
    }
    return handler;
  }
}
