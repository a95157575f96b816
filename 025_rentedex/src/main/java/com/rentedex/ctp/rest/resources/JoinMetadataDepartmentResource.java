/*
 * Exposes REST endpoints that add, update, list, show and remove custom attribute columns of the
 * JOINACCOUNT metadata table. Add and update both pass the request map through additional(), which
 * fills in column name, sort order, rule and data type before the metadata column manager saves
 * it. Removal and the enum checks in update call isRef(), which reads each join account's value
 * for the column through a reflected getter. Every manager is looked up lazily from AppContext on
 * first use and then cached in its field. Validation and business errors come back inside an
 * OrganizationMessage wrapped in ok(), not as an HTTP error status.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ctpenumnew.manager.EnumManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.metadata.bo.MetadataColumnBO;
import com.rentedex.ctp.common.metadata.enums.MetadataConstants;
import com.rentedex.ctp.common.metadata.manager.MetadataColumnManager;
import com.rentedex.ctp.common.metadata.manager.MetadataManager;
import com.rentedex.ctp.common.po.ctpenumnew.CtpEnumBean;
import com.rentedex.ctp.organization.bo.OrganizationMessage;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.JoinAccountCustomerFieldInfoManager;
import com.rentedex.ctp.organization.manager.JoinOrgManagerDirect;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.po.JoinAccount;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.ctp.util.json.JSONUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 单位自定义属性
 */
@Path("joinMetadataDepartment")
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces({ MediaType.APPLICATION_JSON })
public class JoinMetadataDepartmentResource extends BaseResource {
	private static final Log log = LogFactory.getLog(JoinMetadataDepartmentResource.class);

	// Written as the "category" entry of every column that additional() prepares, for both new and
	// existing columns.
	private static final String CATEGORY_ID = "-7393395745133936478";

	// These stay null until the matching getter below first runs; code in this class reaches them
	// only through those getters.
	private MetadataColumnManager metadataColumnManager;
	private MetadataManager metadataManager;
	private EnumManager enumManager;

	private JoinAccountCustomerFieldInfoManager joinAccountCustomerFieldInfoManager;
	private JoinOrgManagerDirect joinOrgManagerDirect;
	private OrgManager orgManager;

	// Fetches the bean named "metadataColumnManager" on the first call and returns the cached
	// instance afterwards; the other getters follow the same pattern with their own bean names.
	public MetadataColumnManager getMetadataColumnManager() {
		if (metadataColumnManager == null) {
			metadataColumnManager = (MetadataColumnManager) AppContext.getBean("metadataColumnManager");
		}
		return metadataColumnManager;
	}

	public MetadataManager getMetadataManager() {
		if (metadataManager == null) {
			metadataManager = (MetadataManager) AppContext.getBean("metadataManager");
		}
		return metadataManager;
	}

	public EnumManager getEnumManager() {
		if (enumManager == null) {
			enumManager = (EnumManager) AppContext.getBean("enumManagerNew");
		}
		return enumManager;
	}

	public JoinAccountCustomerFieldInfoManager getJoinAccountCustomerFieldInfoManager() {
		if (joinAccountCustomerFieldInfoManager == null) {
			joinAccountCustomerFieldInfoManager = (JoinAccountCustomerFieldInfoManager) AppContext
					.getBean("joinAccountCustomerFieldInfoManager");
		}
		return joinAccountCustomerFieldInfoManager;
	}

	public JoinOrgManagerDirect getJoinOrgManagerDirect() {
		if (joinOrgManagerDirect == null) {
			joinOrgManagerDirect = (JoinOrgManagerDirect) AppContext.getBean("joinOrgManagerDirect");
		}
		return joinOrgManagerDirect;
	}

	public OrgManager getOrgManager() {
		if (orgManager == null) {
			orgManager = (OrgManager) AppContext.getBean("orgManager");
		}
		return orgManager;
	}

	/**
	 * 添加自定义属性
	 * 
	 * @param data
	 * @return
	 * @throws BusinessException
	 */
	@POST
	@Path("add")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response addColumn(Map data) throws BusinessException {
		Boolean success = false;
		OrganizationMessage message = new OrganizationMessage();

		// Label, type and status are required only when adding; updateColumn skips these checks
		// because additional() fills the missing values from the stored column.
		if (data.get("column_label") == null || Strings.isBlank(data.get("column_label").toString())) {
			message.addErrorMsg(null, "属性名称不能为空!");
			return ok(message);
		}
		if (data.get("column_type") == null || Strings.isBlank(data.get("column_type").toString())) {
			message.addErrorMsg(null, "属性类型 不能为空!");
			return ok(message);
		}
		if (data.get("normal_rd") == null || Strings.isBlank(data.get("normal_rd").toString())) {
			message.addErrorMsg(null, "属性状态 不能为空!");
			return ok(message);
		}

		// additional() must run before createMetadataColumn because it puts column_name, sort_txt,
		// data_type and the other fields the save reads into the same map.
		try {
			additional(data);
			success = getMetadataColumnManager().createMetadataColumn(data);
		} catch (Exception e) {
			message.addErrorMsg(null, e.getMessage());
		}
		// The success message is added only when the manager reports true; a thrown exception
		// leaves success false, so the reply holds just the error text.
		if (success) {
			message.addSuccessMsg(null);
		}
		return ok(message);
	}

	/**
	 * 修改自定义属性
	 * 
	 * @param data
	 * @return
	 * @throws BusinessException
	 */
	@POST
	@Path("update")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response updateColumn(Map data) throws BusinessException {
		Boolean success = false;
		OrganizationMessage message = new OrganizationMessage();

		try {
			additional(data);
			success = getMetadataColumnManager().updateCtpMetadataColumn(data);
		} catch (Exception e) {
			message.addErrorMsg(null, e.getMessage());
		}
		if (success) {
			message.addSuccessMsg(null);
		}
		return ok(message);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void additional(Map data) throws Exception {
		boolean isNew = true;
		// A column counts as new when column_id is absent or is the string "-1"; any other value
		// is parsed as the id of a stored column.
		if (data.get("column_id") != null && !"-1".equals((data.get("column_id").toString()))) {
			isNew = false;
		}

		int type;
		if (isNew) {
			type = Integer.valueOf(data.get("column_type").toString());
			// Asks for a free physical column of this type in the JOINACCOUNT table; a blank
			// result means every slot for that type is taken.
			String columnName = getMetadataManager().getAvailableColumn(
					String.valueOf(MetadataConstants.TABLE_ID.JOINACCOUNT.ordinal()), type);

			if (Strings.isBlank(columnName)) {
				throw new BusinessException("自定义属性个数已达到最大，不能继续创建!");
			}

			data.put("column_name", columnName);
			Integer maxSortId = getMetadataColumnManager()
					.getMaxColumnSort(String.valueOf(MetadataConstants.TABLE_ID.JOINACCOUNT.ordinal()));
			// A new column goes after the current last one: a max sort of 4 gives 5, and no
			// existing columns gives 0.
			data.put("sort_txt", maxSortId == null ? 0 : maxSortId + 1);
			data.put("column_id", "-1");
			data.put("column_alias", data.get("column_label").toString());
			if (data.get("description") == null) {
				data.put("description", "");
			}
			// An enum column needs a "rule" naming the enum; it is copied to column_rule, which
			// the type switch at the end leaves untouched for type 3.
			if (type == 3) {
				if (data.get("rule") == null || Strings.isBlank(data.get("rule").toString())) {
					throw new BusinessException("请选择枚举类型!");
				} else {
					data.put("column_rule", data.get("rule"));
				}
			}
		} else {
			MetadataColumnBO metadataColumnBO = getMetadataColumnManager()
					.getCtpMetadataColumnById(Long.valueOf(data.get("column_id").toString()));
			// On update the type always comes from the stored column and overwrites any
			// column_type in the request, so an existing column cannot change type.
			type = metadataColumnBO.getType();
			// Fields the caller left out are filled from the stored column, so a partial update
			// keeps the earlier label, status, description and create time.
			if (data.get("column_name") == null) {
				data.put("column_name", metadataColumnBO.getColumnName());
			}
			data.put("sort_txt", metadataColumnBO.getSort());
			data.put("column_alias", metadataColumnBO.getAlias());
			data.put("column_type", type);
			if (data.get("normal_rd") == null) {
				data.put("normal_rd", metadataColumnBO.getIsEnable());
			}
			if (data.get("column_label") == null) {
				data.put("column_label", metadataColumnBO.getLabel());
			}
			if (data.get("description") == null) {
				data.put("description", metadataColumnBO.getDescription());
			}
			if (data.get("create_time") == null) {
				data.put("create_time",
						Datetimes.formatNoTimeZone(metadataColumnBO.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			}
			if (data.get("rule") == null) {
				String rule = metadataColumnBO.getRule();
				data.put("column_rule", metadataColumnBO.getRule());
			} else {
				data.put("column_rule", data.get("rule"));
			}
			data.put("is_preset", metadataColumnBO.getIsPreset() == null ? 0 : metadataColumnBO.getIsPreset());
			// Once an enum column is in use, the bound enum may not change and the column may not
			// be disabled; normal_rd "0" with an unchanged rule is the disable case.
			if (type == 3 && isRef(metadataColumnBO, null)) {
				if (!metadataColumnBO.getRule().equals(data.get("column_rule").toString())) {
					throw new BusinessException("枚举已经被引用，不能调整绑定枚举!");
				} else if ("0".equals(data.get("normal_rd").toString())) {
					throw new BusinessException("枚举已经被引用，不能停用!");
				}
			}
		}

		data.put("category", CATEGORY_ID);
		data.put("table_id", String.valueOf(MetadataConstants.TABLE_ID.JOINACCOUNT.ordinal()));
		data.put("insert_rd", "1");
		// orgAccountId must be in the request map; its string form is stored as create_user, which
		// isRef later uses to filter join accounts.
		data.put("create_user", data.get("orgAccountId").toString());

		// For types 0 to 2 the column_rule is replaced by a fixed rule, whatever the caller sent:
		// type 0 becomes a string of length 1 to 100, type 1 an integer, type 2 a calendar date;
		// type 2 is stored with data_type "4", not "2".
		if (type == 0) {
			data.put("data_type", "0");
			data.put("component", "");
			data.put("column_rule", "type:'string',minLength:1,maxLength:100");
		} else if (type == 1) {
			data.put("data_type", "1");
			data.put("component", "");
			data.put("column_rule", "type:'number',isInteger:true");
		} else if (type == 2) {
			data.put("data_type", "4");
			data.put("component", "calendar");
			data.put("column_rule", "ifFormat:'%Y-%m-%d'");
		} else if (type == 3) {
			data.put("data_type", "3");
			data.put("component", "codecfg");
		}
	}

	/**
	 * 自定义属性列表
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@POST
	@Path("columns")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response getColumnList(Map params) throws BusinessException {
		FlipInfo fi = new FlipInfo();
		// The tableId filter is always forced to JOINACCOUNT, so a caller cannot list columns of
		// another table.
		params.put("tableId", String.valueOf(MetadataConstants.TABLE_ID.JOINACCOUNT.ordinal()));
		getMetadataColumnManager().findCtpMetadataColumnList(fi, params);
		FlipInfo resultFlipInfo = new FlipInfo();
		// Total is the full count of matching columns, taken before memoryPaging cuts the list
		// down to the page chosen by getFlipInfo().
		resultFlipInfo.setTotal(fi.getData().size());
		List<MetadataColumnBO> list = DBAgent.memoryPaging(fi.getData(), getFlipInfo());
		List<Map> result = new ArrayList<Map>();
		for (MetadataColumnBO bo : list) {
			Map map = new HashMap();
			map.put("column_id", bo.getId().toString());
			map.put("column_label", bo.getLabel());
			map.put("column_type", bo.getType());
			map.put("normal_rd", bo.getIsEnable());
			map.put("description", bo.getDescription());
			map.put("isPreset", bo.getIsPreset());
			result.add(map);
		}
		resultFlipInfo.setData(result);
		return ok(resultFlipInfo);
	}

	/**
	 * 属性详情
	 * 
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	@GET
	@Path("info/{id}")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response getColumnInfo(@PathParam("id") String id) throws BusinessException {
		FlipInfo fi = new FlipInfo();
		// An id that is not a number makes Long.valueOf throw; an unknown id returns an empty map.
		MetadataColumnBO bo = getMetadataColumnManager().getCtpMetadataColumnById(Long.valueOf(id));
		Map map = new HashMap();
		if (bo == null) {
			return ok(map);
		}
		String type = bo.getType().toString(); // 0:文本，1：数字，2：日期，3：枚举
		map.put("column_id", bo.getId().toString());
		map.put("column_label", bo.getLabel());
		map.put("column_type", type);
		map.put("normal_rd", bo.getIsEnable());
		map.put("description", bo.getDescription());
		String rule = bo.getRule();
		String enumtxt = "";

		// For an enum column the stored rule is JSON holding "codeId"; that id is used to look up
		// the enum, and its name is run through ResourceUtil when its i18n flag is 1.
		if ("3".equals(type)) {
			Map<String, String> m = (Map<String, String>) JSONUtil.parseJSONString(rule);
			Long enumId = Long.valueOf(m.get("codeId"));
			CtpEnumBean ctpEnum = getEnumManager().getEnum(enumId);
			enumtxt = ctpEnum.getEnumname();

			if (ctpEnum.getI18n() != null && ctpEnum.getI18n() == 1) {
				enumtxt = ResourceUtil.getString(enumtxt);
			}
		}
		map.put("rule", rule);
		map.put("enum_txt", enumtxt);
		return ok(map);
	}

	/**
	 * 删除自定义属性
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@POST
	@Path("remove")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Response delete(Map params) throws BusinessException {
		OrganizationMessage message = new OrganizationMessage();
		// idStr is a comma-separated list of column ids, for example "12,15"; each one is checked
		// before any is deleted.
		String idStr = params.get("idStr").toString();
		try {
			List<JoinAccount> list = null;
			String[] ids = idStr.split(",");
			for (String id : ids) {
				MetadataColumnBO metadataColumn = getMetadataColumnManager()
						.getCtpMetadataColumnById(Long.valueOf(id));
				// The first preset or referenced column stops the whole request with its error, so
				// none of the listed ids are deleted.
				if (metadataColumn != null && metadataColumn.getIsPreset() == 1) {
					String errorMessage = metadataColumn.getLabel() + "为系统预置属性，不能删除!";
					message.addErrorMsg(null, errorMessage);
					return ok(message);
				}
				boolean isRef = isRef(metadataColumn, list);
				if (isRef) {
					String errorMessage = metadataColumn.getLabel() + "已经被引用，不能删除!";
					message.addErrorMsg(null, errorMessage);
					return ok(message);
				}
				if (list != null && Strings.isEmpty(list)) {
					break;
				}
			}
			// Deletion is passed the original comma-separated string, so every listed id is
			// removed in one call after all checks pass.
			getMetadataColumnManager().deleteColumn(idStr);
		} catch (Exception e) {
			message.addErrorMsg(null, e.getMessage());
			return ok(message);
		}
		message.addSuccessMsg(null);
		return ok(message);
	}

	/**
	 * 判断自定义属性是否被引用
	 * 
	 * @param metadataColumn
	 * @return
	 * @throws Exception
	 */
	private boolean isRef(MetadataColumnBO metadataColumn, List<JoinAccount> list) throws Exception {
		boolean isRef = false;

		String columnName = metadataColumn.getColumnName();
		// The column's physical name must map to a getter on JoinAccount; when none exists the
		// check fails with a BusinessException instead of returning false.
		Method method = getJoinAccountCustomerFieldInfoManager().getGetMethod(columnName);
		if (null == method) {
			throw new BusinessException("自定义外单位属性: " + metadataColumn.getLabel() + "不存在！");
		}

		if (null == list) {
			// When no list is passed in, up to 10000 join accounts belonging to the column
			// creator's orgAccountId are loaded; an empty result becomes an empty list, which
			// means no reference.
			FlipInfo fi = new FlipInfo();
			fi.setSize(10000);
			Map params = new HashMap();
			params.put("orgAccountId", metadataColumn.getCreateUser());
			FlipInfo result = getJoinAccountCustomerFieldInfoManager().getAll(fi, params);
			if (Strings.isEmpty(result.getData())) {
				list = new UniqueList<JoinAccount>();
			} else {
				list = (List<JoinAccount>) result.getData();
			}
		}
		if (Strings.isEmpty(list)) {
			return false;
		}
		for (JoinAccount joinAccount : list) {
			Object value = method.invoke(joinAccount);
			// A non-null, non-empty value counts as a reference only while the account's
			// department is not marked deleted; the first such account ends the scan with true.
			if (null != value && !"".equals(value)) { // 有值且所属部门未删除即视为被引用
				V3xOrgDepartment dept = getOrgManager().getDepartmentById(joinAccount.getDepartmentId().longValue());
				if (!dept.getIsDeleted()) {
					return true;
				}
			}
		}
		return isRef;
	}
}
