/*
 * Converts Spring MVC report view models into mobile report value objects, and turns a flat report
 * list into a tree. The grid converters read the report, its chart configurations and its data set
 * from one view's model, and the form bean from a second view's model. Both converters fill the
 * header and value rows through convertReportHead and convertReportData. handleReportFormList uses
 * the trailing bean of the list as the item total. It then runs rankReportFormList to group items
 * by parent and treeReportFormList to attach children to their nodes.
 */
package com.rentedex.apps.m1.report.bo;

import com.rentedex.apps.m1.report.vo.MChartList;
import com.rentedex.apps.m1.report.vo.MReportGrid;
import com.rentedex.apps.m1.report.vo.MReportGridMetadata;
import com.rentedex.apps.m1.report.vo.MReportGridNew;
import com.rentedex.apps.m1.report.vo.MReportGridValue;
import com.rentedex.apps.m1.report.vo.MReportTree;
import com.rentedex.apps.m1.report.vo.MReportTreeItem;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.formreport.vo.ReportTreeBean;
import com.rentedex.ctp.report.chart.ReportChartUtils;
import com.rentedex.ctp.report.chart.bo.Chart;
import com.rentedex.ctp.report.core.bo.Report;
import com.rentedex.ctp.report.data.bo.DataHead;
import com.rentedex.ctp.report.data.bo.DataObject;
import com.rentedex.ctp.report.data.bo.DataSet;
import com.rentedex.ctp.report.design.po.ChartCfg;
import com.rentedex.ctp.util.ParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.springframework.web.servlet.ModelAndView;

/**
 * Stateless static helpers; the two constants are the map keys under which handleReportFormList
 * returns the tree and the parent-to-children map.
 */
public class MReportFormViewUtils {
	
	// 报表关系键
	public static final String C_sMReportFormKey_Tree = "tree";
	// 报表关系键
	public static final String C_sMReportFormKey_Parent2ChildrenMapper = "parent2ChildrenMapper";
	
	
	/**
	 * Expects the grid model to hold a "report" and the index model to hold a "formBean"; if
	 * either is absent, the cast yields null and the following getter call throws
	 * NullPointerException.
	 */
	public static MReportGrid convertReportFormGrid(ModelAndView viewForGrid, ModelAndView viewForIndex) throws BusinessException {
		MReportGrid result = new MReportGrid();
		
		Map<String, Object> tmpMapper = viewForGrid.getModel();
		result.setReportID(ParamUtil.getString(tmpMapper, "reportId"));
		result.setReportSaveID(ParamUtil.getString(tmpMapper, "reportSaveId"));
		result.setFormName(ParamUtil.getString(tmpMapper, "formName"));
		result.setCurrentDate(ParamUtil.getString(tmpMapper, "currentDate"));

		// Chart parameters are passed through as a raw string here, whereas the New variant builds
		// one chart object per configuration.
		result.setChartListParams(ParamUtil.getString(tmpMapper, "chartList"));

		Report report = (Report) tmpMapper.get("report");
		result.setReportName(report.getTitle());
		// 取得所有图形的配置信息
		List<ChartCfg> chartCfgList = report.getReportCfg().getChartCfgList();
		List<String> chartNameList = new ArrayList<String>();
		// 所有图形的名称
		List<Chart> chartList = report.getChartList();
		if (chartList != null) {
			for (Chart chart : chartList) {
				String name = chart.getName();
				chartNameList.add(name);
			}
		}
		
		// The flag is set once and never reset, so column counts of 1, 3, 1 still give true.
		for (ChartCfg chartCfg : chartCfgList) {
			// 取得配置的字段数
			int size = chartCfg.getReportColumnList().size();
			if (size >= 2) {
				result.setShieldedPieFlag(true);
			}
		}
		
		result.setChartNameList(chartNameList);
		
		
		// 设置数据
		DataSet dataSet =report.getDataSet();
		List<List<DataHead>> headList = dataSet.getDataHeadList();
		List<List<DataObject>> dataObjList = dataSet.getDataObjectList();
		
		result.setHeadList(convertReportHead(headList));
		result.setValueList(convertReportData(dataObjList));

		
		// The second model supplies only the three status value strings and the form bean.
		tmpMapper = viewForIndex.getModel();
		result.setFinishedFlagValues(ParamUtil.getString(tmpMapper, "finishedFlagValues"));
		result.setStateValues(ParamUtil.getString(tmpMapper, "stateValues"));
		result.setRatifyFlagValues(ParamUtil.getString(tmpMapper, "ratifyFlagValues"));
		FormBean formBean = (FormBean)tmpMapper.get("formBean");
		
		// 设置表单类型
		result.setFormType(formBean.getFormType());
		
		return result;
	}
	/**
	 * 将表格内容输出
	 * @param viewForGrid
	 * @param viewForIndex
	 * @return
	 * @throws BusinessException
	 */
	public static MReportGridNew convertReportFormGridNew(ModelAndView viewForGrid, ModelAndView viewForIndex) throws BusinessException {
		// Works like convertReportFormGrid, but also emits per-chart names, data and type flags,
		// and leaves out the save ID and the status values.
		MReportGridNew result = new MReportGridNew();
		
		Map<String, Object> tmpMapper = viewForGrid.getModel();
		
		List<MChartList> mChartList = new ArrayList<MChartList>();
		
		result.setReportID(ParamUtil.getString(tmpMapper, "reportId"));
		result.setFormName(ParamUtil.getString(tmpMapper, "formName"));
		result.setCurrentDate(ParamUtil.getString(tmpMapper, "currentDate"));

		Report report = (Report) tmpMapper.get("report");
		result.setReportName(report.getTitle());
		// 取得所有图形的配置信息
		List<ChartCfg> chartCfgList = report.getReportCfg().getChartCfgList();
		List<String> chartNameList = new ArrayList<String>();
		// 所有图形的名称
		List<Chart> chartList = report.getChartList();
		if (chartList != null) {
			for (Chart chart : chartList) {
				String name = chart.getName();
				chartNameList.add(name);
			}
		}
		// 当前图形配置对应的图形下标
		int n = 0;  
		// Chart configurations and charts are paired by position, so configuration n takes chart
		// n.
		for (ChartCfg chartCfg : chartCfgList) {
			// 取得配置的字段数
			int size = chartCfg.getReportColumnList().size();
			MChartList mChart = new MChartList();
			// 图形数据是否为空
			boolean flag = false;
			// Enters only when index n exists. For example, with 3 configurations and 2 charts,
			// n=2 fails 2>=3, so the third entry gets no names or data.
			if(chartList != null&&report.getChartList().size()>0&&report.getChartList().size()>=n+1){  // 只有有图形数据和此时图形数组坐标值在报表图形之内时操作
				Chart chart = report.getChartList().get(n);
				// True when ReportChartUtils judges the chart data empty; it is inverted into
				// graphFlag below.
				flag = ReportChartUtils.checkChartDataEmpty(chart.getDataList());  
				if (chart.getIndexNames() != null) {
					mChart.setIndexNames(parseNames(chart.getIndexNames()));
				}
				if (chart.getSeriesNames() != null) {
					mChart.setServiesNames(parseNames(chart.getSeriesNames()));
				}
				//取得图形数据
				List<List<String>> data = chart.getDataList();
				mChart.setDataList(data);
			}
			// Only clears the pie permission; with fewer than two columns the flag keeps whatever
			// default MChartList has.
			if(size >= 2) {
				// 配置两个及以上字段的,禁用饼型图类型
				mChart.setFlag(false);
			}
			// Incremented for every configuration, so the pairing stays positional even when a
			// chart is missing.
			n++;
			mChart.setGraphFlag(!flag);
			//返回给客户端图形数据
			mChartList.add(mChart);
		}
		
		result.setChartNameList(chartNameList);
		result.setmChartList(mChartList);
		
		// 设置数据
		DataSet dataSet =report.getDataSet();
		List<List<DataHead>> headList = dataSet.getDataHeadList();
		List<List<DataObject>> dataObjList = dataSet.getDataObjectList();
		
		result.setHeadList(convertReportHead(headList));
		result.setValueList(convertReportData(dataObjList));

		tmpMapper = viewForIndex.getModel();
		
		FormBean formBean = (FormBean)tmpMapper.get("formBean");
		// 设置表单类型
		result.setFormType(formBean.getFormType());
		
		return result;
	}

	/**
	 * 对于指标数据进行字符串转化处理
	 * @param names
	 * @return
	 */
	public static List<String> parseNames(List<String> names) {
		// Unescapes each XML entity while keeping order and size, so "A&amp;B" becomes "A&B";
		// callers check for a null list before calling.
		List<String> resultNames = new ArrayList<String>();
		for (String name : names) {
			String resultName = StringEscapeUtils.unescapeXml(name);
			resultNames.add(resultName);
		}
		return resultNames;
	}
	
	/** 将标题转化并返回 */
	public static List<List<MReportGridMetadata>> convertReportHead(List<List<DataHead>> sourceList) {
		// A null source gives an empty list. Rows keep their order, and column and row spans are
		// copied so that multi-row headers keep their merged layout.
		List<List<MReportGridMetadata>> result = new ArrayList<List<MReportGridMetadata>>();

		if(sourceList != null) {
			int sourceLen = sourceList.size();
			for(int i=0; i<sourceLen; i++) {
				List<DataHead> tmpList = sourceList.get(i);
				List<MReportGridMetadata> tmpResultList = new ArrayList<MReportGridMetadata>();

				for(DataHead item: tmpList) {
					MReportGridMetadata tmpResultItem = new MReportGridMetadata();
					tmpResultItem.setMetadataID(String.valueOf(item.getId()));
					tmpResultItem.setName(item.getTitle());
					tmpResultItem.setColSpan(item.getColSpan());
					tmpResultItem.setRowSpan(item.getRowSpan());
					
					tmpResultList.add(tmpResultItem);
				}

				result.add(tmpResultList);
			}

			return result;
		}
		
		return result;
	}
	
	/** 将数据转化并返回 */
	public static List<List<MReportGridValue>> convertReportData(List<List<DataObject>> sourceList) {
		// Same shape as the header conversion: one output row per input row, with cells in order,
		// and a null source returns an empty list.
		List<List<MReportGridValue>> result = new ArrayList<List<MReportGridValue>>();

		if(sourceList != null) {
			int sourceLen = sourceList.size();
			for(int i=0; i<sourceLen; i++) {
				List<DataObject> tmpList = sourceList.get(i);
				List<MReportGridValue> tmpResultList = new ArrayList<MReportGridValue>();

				for(DataObject item: tmpList) {
					MReportGridValue tmpResultItem = new MReportGridValue();
					tmpResultItem.setName(item.getTitle());
					tmpResultItem.setValue(item.getValue());
					tmpResultItem.setDisplayValue(item.getDisplay());
					
					// 钻取条件
					tmpResultItem.setConditions(item.getDataPenetrate().getConditions());
					
					tmpResultList.add(tmpResultItem);
				}

				result.add(tmpResultList);
			}

			return result;
		}

		return result;		
	}
	
	/**
	 * 将报表列表转化
	 * 
	 * @param sourceList
	 * @return
	 */
	public static Map<String, Object> handleReportFormList(List<ReportTreeBean> sourceList) {
		// A null or empty list returns an empty map with neither key present.
		Map<String, Object> result = new HashMap<String, Object>();

		if(CollectionUtils.isNotEmpty(sourceList)) {
			// 数据结构
			MReportTree tree = new MReportTree();

			// 数据总数
			int len  = sourceList.size();
			// 取出最后一个对象
			ReportTreeBean totalObj = sourceList.remove(len - 1);
			// 取得真实的项目总数
			int total = getReportFormItemTotal(totalObj);
			// 设置项目总数
			tree.setTotal(total);

			// 所有一级节点的列表
			List<MReportTreeItem> firstLevelItemList = new ArrayList<MReportTreeItem>();
			// 父节点与子节点的关系
			Map<String, List<MReportTreeItem>> parentToChildrenMapper = new HashMap<String, List<MReportTreeItem>>();
			// ID与Bean的Mapper
			Map<String, MReportTreeItem> idToObjMapper = new HashMap<String, MReportTreeItem>();
			// Must run before treeReportFormList, because it fills the three collections that the
			// tree step reads.
			rankReportFormList(sourceList, firstLevelItemList, parentToChildrenMapper, idToObjMapper);

			// 首先设置一级节点, 然后设置其他关系节点
			tree.setReportTreeItems(firstLevelItemList);
			treeReportFormList(firstLevelItemList, parentToChildrenMapper, idToObjMapper);

			// The map is returned alongside the tree, so callers can also reach children whose
			// parent was never attached to the tree.
			result.put(C_sMReportFormKey_Parent2ChildrenMapper, parentToChildrenMapper);
			result.put(C_sMReportFormKey_Tree, tree);

			return result;
		}

		return result;
	}
	
	/**
	 * 使用Bean建立关系树
	 * 
	 * @param firstLevelItemList
	 * @param parentToChildrenMapper
	 * @param idToObjMapper
	 */
	private static void treeReportFormList (List<MReportTreeItem> firstLevelItemList, Map<String, List<MReportTreeItem>> parentToChildrenMapper, Map<String, MReportTreeItem> idToObjMapper) {
		// 设置一级节点和关系节点的信息
		Set<String> existKey = new HashSet<String>();
		// A first-level item with no entry in the map gets null children.
		for(MReportTreeItem item : firstLevelItemList) {
			// item的ID
			String parentIDStr = String.valueOf(item.getItemID());
			existKey.add(parentIDStr);

			// 得到子节点列表
			List<MReportTreeItem> children = parentToChildrenMapper.get(parentIDStr);
			// 设置子节点
			item.setReportTreeItems(children);
		}

		// 得到所有需要Mapper的ID组, 剔除已经处理的节点
		Set<String> keys = parentToChildrenMapper.keySet();
		// Links deeper levels. Given A(id 5, parent 1), B(7, parent 5) and C(9, parent 7), the
		// first loop sets A's children to [B], and this loop gives B the children [C]. A key with
		// no converted item is skipped.
		for(String key : keys) {
			if(!existKey.contains(key)) {
				// 子节点
				List<MReportTreeItem> children = parentToChildrenMapper.get(key);
				if (children == null) {
					children = new ArrayList<MReportTreeItem>();
				}
				// 设置父节点
				MReportTreeItem parent = idToObjMapper.get(key);
				if(parent != null) {
					parent.setReportTreeItems(children);
				}

				// 已处理过该节点
				existKey.add(key);
			}
		}
	}
	
	/**
	 * 得到项目的总数
	 * 
	 * @param source
	 * @return
	 */
	private static int getReportFormItemTotal(ReportTreeBean source) {
		// A null bean or null name gives 0; a name that is not an integer makes Integer.valueOf
		// throw NumberFormatException.
		int result = 0;
		if(source != null && source.getName() != null) {
			result = Integer.valueOf(source.getName());
		}
		
		return result;
	}
	
	/**
	 * 将项目分层
	 * 
	 * @param sourceList
	 * @param firstLevelItemList
	 * @param parentToChildrenMapper
	 * @param idToObjMapper
	 */
	private static void rankReportFormList(List<ReportTreeBean> sourceList, List<MReportTreeItem> firstLevelItemList, Map<String, List<MReportTreeItem>> parentToChildrenMapper, Map<String, MReportTreeItem> idToObjMapper) {
		// Single pass in list order. Each non-skipped bean is registered by ID before later beans
		// look up their parent.
		for(ReportTreeBean source : sourceList) {
			// Beans with parent ID 0 are dropped entirely, so they never appear in idToObjMapper
			// or in the tree.
			if(source.getParentId() == 0) {
				continue;
			}
			
			// 转化为VO对象
			MReportTreeItem tmpObj = convertReportTreeItem(source);
			// Keyed by the string form of the ID, which is the same form that the parent lookups
			// and treeReportFormList use.
			idToObjMapper.put(String.valueOf(tmpObj.getItemID()), tmpObj);
			
			// 判断是否为一级节点
			if(source.getParentId() == 1) {
				// 由于是一级节点无法猜测是否为叶子, 故时设置为非叶子
				tmpObj.setLeaf(false);
				// 将一级节点加入列表
				firstLevelItemList.add(tmpObj);
			}
			else { // 非一级节点
				// 父节点
				long parentID = source.getParentId();
				// 父节点对象
				MReportTreeItem parent = idToObjMapper.get(String.valueOf(parentID));
				// The parent is found only if it came earlier in the list; a child listed before
				// its parent leaves that parent's leaf flag set to true.
				if(parent != null) {
					// 父节点必然不是叶子
					parent.setLeaf(false);
				}
				
				// 得到父节点的字符串
				String parentIDStr = String.valueOf(parentID);
				// 得到子节点的组
				List<MReportTreeItem> list = parentToChildrenMapper.get(parentIDStr);
				// Creates the child group on the first child of a parent and stores it, so later
				// siblings are appended to the same list.
				if(CollectionUtils.isEmpty(list)) {
					list = new ArrayList<MReportTreeItem>();
					parentToChildrenMapper.put(parentIDStr, list);
				}
				
				// 将与父节点对应的子节点加入组
				list.add(tmpObj);
			}
		}
	}
	
	/**
	 * 将ReportTreeBean 转化为MReportTreeItem
	 * 
	 * @param source
	 * @return
	 */
	private static MReportTreeItem convertReportTreeItem(ReportTreeBean source) {
		// Every item starts as a leaf. rankReportFormList clears the flag for first-level items
		// and for parents found among earlier items.
		MReportTreeItem result = new MReportTreeItem();
		result.setItemID(source.getId());
		result.setName(source.getName());
		result.setParentID(source.getParentId());
		// 默认均为叶子节点, 后面根据具体状态调整
		result.setLeaf(true);
		
		return result;
	}
}
