/*
 * Reads and writes interface registrations. The list and by-id lookups run native SQL that
 * left-joins `cip_interface_register` to `cip_config`, so each row also carries its category's
 * `VALUE0`, and copy the columns into `CipInterfaceRegisterVo` field by field. `queryByCondition`
 * also joins the semantic table and maps rows by property name. The finders use HQL through
 * `DBAgent`, and save, update, get and delete go to `BaseHibernateDao`. Each JDBC method opens its
 * own `JDBCAgent` and closes it in `finally`; `findAll` and `findInterfaceVoById` log query
 * failures and return an empty list or null, while `queryByCondition` rethrows them.
 */
package com.rentedex.apps.cip.thirdpartyinterface.dao.impl;

import com.rentedex.apps.cip.thirdpartyinterface.dao.CipInterfaceRegisterDao;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceAccessProtocolEnum;
import com.rentedex.apps.cip.thirdpartyinterface.util.ResUtil;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceRegisterVo;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

public class CipInterfaceRegisterDaoImpl extends BaseHibernateDao<CipInterfaceRegister> implements CipInterfaceRegisterDao {
    /**
     * One static logger is shared by every instance and used for both query failures and
     * date-parse failures.
     */
    private static Log logger = CtpLogFactory.getLog(CipInterfaceRegisterDaoImpl.class);
    /**
     * Returns the filtered registrations. When `fi` is null every matching row comes back unpaged;
     * otherwise the rows come from the `FlipInfo` that `findByPaging` returns.
     */
    @Override
    public List<CipInterfaceRegisterVo> findAll(Map<String,Object> params, FlipInfo fi) {

        StringBuilder sb=new StringBuilder();
        // Values are added in the same order as the `?` placeholders appended to `sb`, so the two
        // must stay in step.
        List<Object> param=new ArrayList<Object>();
        // `1 = 1` lets every later filter begin with `and`. The left join keeps registrations that
        // have no `cip_config` row, and their `VALUE0` is null.
        sb.append("select inf.*, con.VALUE0 from cip_interface_register inf ").append("left join cip_config con on inf.Category_id = con.id where 1 = 1");
        // 条件字段直接拼入SQL，只接受字段名形式的值
        if(params.get("condition")!=null&&CIPUtil.checkNotNull(params)
                &&String.valueOf(params.get("condition")).matches("[A-Za-z0-9_.]+")){
            // The column name goes into the SQL text, while the search value is bound with its
            // wildcard characters escaped and wrapped in `%` for a contains match. For example,
            // value `ab` binds `%ab%`.
            sb.append(" and "+String.valueOf(params.get("condition")) +" like ?");
            param.add("%" + SQLWildcardUtil.escape(params.get("value").toString())+ "%");
        }
        // `-1` means no category filter. An empty string adds `1 > 1`, which matches no row, so
        // the result is empty.
        if(params.get("treeValue")!=null&&!"-1".equals(params.get("treeValue"))){
            if("".equals(params.get("treeValue"))){
                sb.append(" and 1 > 1");
            }else{
                // `"3,7"` produces `and inf.Category_id in (? ,? )` with parameters 3L and 7L. A
                // non-numeric entry makes `Long.parseLong` throw before the try block, so the
                // exception reaches the caller.
                String [] strs = SQLWildcardUtil.escape(params.get("treeValue").toString()).split(",");
                for(int i=0;i<strs.length;i++){
                    if(i==0){
                        sb.append(" and inf.Category_id in (? ");
                        param.add(Long.parseLong(strs[i]));
                    }else{
                        sb.append(",? ");
                        param.add(Long.parseLong(strs[i]));
                    }
                }
                sb.append(")");
            }
        }
        // Newest registrations come first, and the interface name breaks ties between equal dates.
        sb.append(" order by inf.CREATE_DATE desc, inf.Interface_name asc ");

        JDBCAgent jdbc = new JDBCAgent();
        List<Map<String, Object>> list = null;
        try {
            if(fi == null){
                jdbc.execute(sb.toString(),param);
                list = jdbc.resultSetToList();
            }else {
                fi = jdbc.findByPaging(sb.toString(), param, fi);
                list = fi.getData();
            }
        } catch (Exception e) {
            // On failure `list` stays null, so the method returns an empty list rather than
            // throwing.
            logger.error(e.getMessage(),e);
        }finally {
            if(jdbc != null){
                jdbc.close();
            }
        }
        List<CipInterfaceRegisterVo> dataList = new ArrayList<CipInterfaceRegisterVo>();
        if(CollectionUtils.isNotEmpty(list)){
            for(Map<String,Object> o : list){
                // Null or empty row maps are skipped, so they produce no blank VO.
                if(o == null || o.isEmpty()){
                    continue;
                }
                CipInterfaceRegisterVo vo = new CipInterfaceRegisterVo();
                // Row keys are looked up by lower-case column name, for example `category_id` for
                // the `Category_id` column.
                vo.setID(ResUtil.getLong(o.get("id")));
                vo.setProduct_flag(ResUtil.getString(o.get("product_flag")));
                vo.setCategory_id(ResUtil.getLong(o.get("category_id")));
                vo.setInterface_name(ResUtil.getString(o.get("interface_name")));
                vo.setInterface_des(ResUtil.getString(o.get("interface_des")));
                vo.setSystem_constraint(ResUtil.getString(o.get("system_constraint")));
                vo.setBusiness_constraint(ResUtil.getString(o.get("business_constraint")));
                vo.setCall_des(ResUtil.getString(o.get("call_des")));
                vo.setScene_des(ResUtil.getString(o.get("scene_des")));
                vo.setCREATE_DATE(ResUtil.getString(o.get("create_date")));
                vo.setUPDATE_DATE(ResUtil.getString(o.get("update_date")));
                vo.setPARAM_0(ResUtil.getString(o.get("param_0")));
                vo.setVALUE0(ResUtil.getString(o.get("value0")));
                vo.setResourcePackage(ResUtil.getString(o.get("resource_package")));
                vo.setProductId(ResUtil.getLong(o.get("product_id")));
                vo.setAuthController(ResUtil.getString(o.get("auth_controller")));
                vo.setCopyrightBelongs(ResUtil.getString(o.get("copyright_belongs")));
                //类型转化
                String dateStr = ResUtil.getString(o.get("publish_date"));
                // A non-blank `publish_date` is parsed and reformatted with `DateUtil`. If parsing
                // fails, the error is logged at info level, `publishDate` stays unset and the row
                // is still added. A blank value is copied as it is.
                if(Strings.isNotBlank(dateStr)){
                    try {
                        vo.setPublishDate(DateUtil.format(DateUtil.parse(dateStr)));
                    }catch (Exception e){
                        logger.info("日期转化失败：",e);
                    }
                }else {
                    vo.setPublishDate(dateStr);
                }
                vo.setPublishType(ResUtil.getString(o.get("publish_type")));
                dataList.add(vo);
            }
        }
        return dataList;
    }
    /**
     * Reads the first matching row straight from the `ResultSet` and returns null when there is no
     * row. Unlike `findAll`, it also fills `description`, `semanticId` and `isBuiltIn`. `getLong`
     * and `getInt` yield 0 for SQL NULL.
     */
    @Override
    public CipInterfaceRegisterVo findInterfaceVoById(Long id) {
        StringBuilder sb=new StringBuilder();
        sb.append("select inf.*, con.VALUE0 from cip_interface_register inf ");
        sb.append("left join cip_config con on inf.Category_id = con.id where inf.id = ?");
        JDBCAgent jdbc = new JDBCAgent();
        ResultSet rst = null;
        CipInterfaceRegisterVo vo=null;
        List<Object> param=new ArrayList<Object>();
        param.add(id);
        try {
            jdbc.execute(sb.toString(),param);
            rst = jdbc.getQueryResult();
            if(rst.next()){
                vo=new CipInterfaceRegisterVo();
                vo.setID(rst.getLong("ID"));
                vo.setProduct_flag(rst.getString("Product_flag"));
                vo.setCategory_id(rst.getLong("Category_id"));
                vo.setInterface_name(rst.getString("Interface_name"));
                vo.setInterface_des(rst.getString("Interface_des"));
                vo.setSystem_constraint(rst.getString("System_constraint"));
                vo.setBusiness_constraint(rst.getString("business_constraint"));
                vo.setCall_des(rst.getString("Call_des"));
                vo.setScene_des(rst.getString("Scene_des"));
                vo.setCREATE_DATE(rst.getString("CREATE_DATE"));
                vo.setUPDATE_DATE(rst.getString("UPDATE_DATE"));
                vo.setPARAM_0(rst.getString("PARAM_0"));
                vo.setVALUE0(rst.getString("VALUE0"));
                vo.setResourcePackage(rst.getString("resource_package"));
                vo.setProductId(ResUtil.getLong(rst.getString("product_id")));
                vo.setDescription(rst.getString("description"));
                //类型转化
                String publishDate = rst.getString("publish_date");
                // A parse failure here is caught by the outer catch. The VO, already created, is
                // then returned with only the fields set before this line.
                vo.setPublishDate(Strings.isNotBlank(publishDate) ? DateUtil.format(DateUtil.parse(publishDate)) : publishDate);
                vo.setPublishType(rst.getString("publish_type"));
                vo.setCopyrightBelongs(rst.getString("copyright_belongs"));
                vo.setAuthController(rst.getString("auth_controller"));
                vo.setSemanticId(rst.getLong("semantic_id"));
                vo.setIsBuiltIn(rst.getInt("is_builtin"));
            }
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }finally {
            // The result set is closed before the agent, and any failure to close it is ignored.
            if(rst!=null){
                try {
                    rst.close();
                } catch (SQLException e) {
                }
            }
            jdbc.close();
        }
        return vo;
    }

    /**
     * `fid` must be numeric, or `Long.parseLong` throws `NumberFormatException`.
     */
    @Override
    public List<CipInterfaceRegister> findCIRbyFId(String fid) {
        String hql = "from CipInterfaceRegister where Category_id=:Category_id ";
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("Category_id", Long.parseLong(fid));
        List<CipInterfaceRegister> list = DBAgent.find(hql, params);
        return list;
    }

    @Override
    public List<CipInterfaceRegister> findCIRbyCode(String resourcePackage) {
        String hql = "from CipInterfaceRegister where resourcePackage like :resourcePackage ";
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        // This is a contains match. The input is not escaped here, so `%` or `_` inside
        // `resourcePackage` act as wildcards.
        params.put("resourcePackage", "%" + resourcePackage + "%");
        List<CipInterfaceRegister> list = DBAgent.find(hql, params);
        return list;
    }

    @Override
    public List<CipInterfaceRegister> findCIRbyNameF(String name, String fid) {
        // Matches an exact interface name within one category. `fid` is parsed as it is in
        // `findCIRbyFId`.
        String hql = "from CipInterfaceRegister where Interface_name=:Interface_name and Category_id=:Category_id ";
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("Interface_name", name);
        params.put("Category_id", Long.parseLong(fid));
        List<CipInterfaceRegister> list = DBAgent.find(hql, params);
        return list;
    }

    @Override
    public void saveCipInterfaceRegister(CipInterfaceRegister cfr) {
        super.save(cfr);

    }

    @Override
    public void updateCipInterfaceRegister(CipInterfaceRegister cfr) {
        super.update(cfr);
    }

    @Override
    public CipInterfaceRegister findInterfaceById(String id) {
        // The string id is parsed to `Long` before the lookup, and a non-numeric id throws
        // `NumberFormatException`.
        return super.get(Long.parseLong(id));
    }

    @Override
    public void delInterfaceById(String id) {
        // Deletes by the parsed primary key and throws the same way on non-numeric input.
        super.delete(Long.parseLong(id));
    }

    /**
     * @param flipInfo 分页信息
     * @param map      可含键：typeName、productFlag、categoryType、protocol、Interface_name、excludeInterface
     * @return
     */
    @Override
    public List<CipInterfaceRegisterVo> queryByCondition(FlipInfo flipInfo, Map<String, String> map) throws BusinessException {

        // The comma-joined tables act as inner joins. A registration without a matching semantic
        // row or `cip_config` row is therefore excluded, unlike in `findAll`.
        StringBuilder sb=new StringBuilder();
        Map<String,Object> params=new HashMap<>();
        sb.append("select interface.*, con.VALUE0, semantic.category_type ");
        sb.append(" from CIP_INTERFACE_SEMANTIC semantic ,CIP_INTERFACE_REGISTER interface ,cip_config con ");
        sb.append(" where interface.Category_id = con.id ");
        // 根据类型名称查询
        if(map.get("typeName") != null){
            sb.append(" and con.value0 like :value0 ");
            params.put("value0","%" + SQLWildcardUtil.escape(map.get("typeName").toString()) + "%");
        }

        // 根据产品标识查询
        sb.append(" and interface.semantic_id = semantic.id and interface.product_flag =:product_flag ");
        // The product-flag condition is always added, whether or not `productFlag` is present in
        // `map`.
        params.put("product_flag",map.get("productFlag"));

        // 根据分类类型过滤
        if (map.get("categoryType") != null){
            sb.append(" and semantic.category_type =:category_type");
            params.put("category_type", map.get("categoryType"));
        }

        // 根据协议 过滤 FTP接口
        if (map.get("protocol") != null && map.get("protocol").equals(InterfaceAccessProtocolEnum.FTP.getValue())) {
            // Only a `protocol` equal to the FTP value limits results to FTP. With any other
            // value, or no `protocol` key at all, the else branch binds the FTP value to `!=`, so
            // FTP interfaces are excluded.
            sb.append(" and semantic.protocol =:protocol");
            params.put("protocol", map.get("protocol"));
        }
        // 协议不为 FTP 时，排除 FTP 协议的接口
        else {
            sb.append(" and semantic.protocol !=:protocol");
            params.put("protocol", InterfaceAccessProtocolEnum.FTP.getValue());
        }

        // 根据接口名模糊查询
        if(Strings.isNotBlank(map.get("Interface_name"))){
            sb.append(" and interface.Interface_name like :Interface_name ");
            params.put("Interface_name","%"+ SQLWildcardUtil.escape(map.get("Interface_name").toString())+"%");
        }

        // 该值不为空时，排除该接口
        if (Strings.isNotBlank(map.get("excludeInterface"))){
            sb.append(" and interface.id <> :excludeInterface ");
            // The value is escaped and then compared with `<>` against `interface.id`. This drops
            // at most the one interface with that id.
            params.put("excludeInterface",SQLWildcardUtil.escape(map.get("excludeInterface").toString()));
        }
        sb.append(" order by interface.create_date desc ");

        JDBCAgent jdbc = new JDBCAgent();
        FlipInfo fi = null;
        try {
            // Named-parameter paging. A query error is logged and rethrown, so the caller does
            // not mistake it for an empty result.
            fi = jdbc.findNameByPaging(sb.toString(), params,flipInfo);
        } catch (Exception e) {
            logger.error("接口查询报错：",e);
            throw new BusinessException("接口查询报错：" + e.getMessage(), e);
        }finally {
            jdbc.close();
        }
        List<CipInterfaceRegisterVo> dataList = new ArrayList<CipInterfaceRegisterVo>();
        // `fi` can be null only if `findNameByPaging` returns null, because a thrown error never
        // reaches this point.
        if (fi !=null){
            List<Map<String, Object>> list =  fi.getData();
            if(CollectionUtils.isNotEmpty(list)){
                // Columns, including the selected `category_type` and `VALUE0`, are copied onto
                // same-named `CipInterfaceRegisterVo` properties.
                dataList = ParamUtil.mapsToBeans(list, CipInterfaceRegisterVo.class, false);
            }
        }

       return dataList;
    }

    /**
     * Each filter is optional. An empty map returns every registration, and `productId` must be
     * numeric.
     */
    @Override
    public List<CipInterfaceRegister> findByConditions(Map<String,Object> map) {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        hql.append(" from CipInterfaceRegister ");
        hql.append(" where 1=1 ");
        if (map.get("productId") != null){
            hql.append(" and productId =:productId ");
            params.put("productId",Long.parseLong(map.get("productId").toString()));
        }
        if (map.get("name") != null){
            hql.append(" and Interface_name =:Interface_name ");
            params.put("Interface_name",map.get("name").toString());
        }
        return DBAgent.find(hql.toString(), params);
    }

}
