/*
 * Stores and reads interface semantic configuration, and lists registered interfaces whose
 * semantic has `category_type` 3. Save and update go to `BaseHibernateDao`. The two `show` methods
 * page SQL that joins registrations to semantics, and the paged `queryByCondition` turns one
 * interface's `inparam_config` JSON into `CipParamField` beans. Each JDBC method closes its
 * `JDBCAgent` in `finally`.
 */
package com.rentedex.apps.cip.thirdpartyinterface.dao.impl;

import com.rentedex.apps.cip.thirdpartyinterface.dao.CipParamDao;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceSemanticVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipInterfaceVo;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipParamField;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CipParamDaoImpl extends BaseHibernateDao<CipInterfaceSemantic> implements CipParamDao {

	private static final Log log = LogFactory.getLog(CipParamDaoImpl.class);

	@Override
	public void saveCipInterfaceSemantic(CipInterfaceSemantic cfs) throws BusinessException {
		super.save(cfs);
	}


	@Override
	public void updateCipInterfaceSemantic(CipInterfaceSemantic cfs) throws BusinessException{
		super.update(cfs);
	}

	@Override
	public CipInterfaceSemanticVo  findCipInterfaceSemanticById(Long id) throws BusinessException{

		// If no row exists, `semantic` is null and the next line's null-pointer failure is caught
		// and rethrown as `BusinessException`. A null `createTime` is filled from `updateTime` on
		// the loaded object before it is copied.
		CipInterfaceSemantic semantic= DBAgent.get(CipInterfaceSemantic.class,id);
		CipInterfaceSemanticVo vo=new CipInterfaceSemanticVo();
		try {
			if(semantic.getCreateTime() == null){
				semantic.setCreateTime(semantic.getUpdateTime());
			}
			// `BeanUtils.copyProperties(dest, orig)` copies same-named properties from the entity
			// into the VO.
			BeanUtils.copyProperties(vo,semantic);
		}catch (Exception e){
			log.error(e.getMessage(),e);
			throw new BusinessException(e.getMessage());
		}

		return vo;
	}

	/**
	 * 展示接口类接口
	 * @param fi
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public FlipInfo showInterface(FlipInfo fi, Map<String, Object> map) throws BusinessException {
		// The `where` on `cis.category_type` makes the left join keep only registrations that have
		// a semantic row. The paged rows are read back from `fi` itself, so `fi` must not be null.
		StringBuilder builder =new StringBuilder();
		JDBCAgent jdbcAgent=new JDBCAgent(true);
		try{
			builder.append("select cir.id,cir.interface_name name,cis.certificate_token token ");
			builder.append("from CIP_INTERFACE_REGISTER cir   ");
			builder.append("left join CIP_INTERFACE_SEMANTIC cis ");
			builder.append("on cir.semantic_id = cis.id ");
			builder.append("where cis.category_type= 3");

			jdbcAgent.findByPaging(builder.toString(),fi);
		} catch (Exception e) {
			throw new BusinessException("获取接口类sql异常"+e);
		}
		finally {
			jdbcAgent.close();
		}
		if (fi.getData()!=null&&fi.getData().size()>0){
			List<Map<String, Object>> list = fi.getData();
			for (int i=0;i<list.size();i++){
				// 去掉当前接口本身，其余接口解析 token 中的 id 和 name
				if (map.get("interfaceRegisterId").toString().equals(list.get(i).get("id").toString())){
					// Removing at `i` and then decrementing stops the next row from being skipped.
					// For rows with ids 5 and 9 and `interfaceRegisterId` 5, row 5 is removed, `i`
					// goes back to 0 and row 9 is checked next. `map` must contain
					// `interfaceRegisterId`.
					list.remove(i);
					i--;
				}else {
					if (Strings.isNotBlank((String) list.get(i).get("token"))){
						try {
							// The token is read as a JSON object, and its `id` and `name` go under
							// `tokenId` and `tokeName`. If parsing fails, `tokenId` is empty and
							// `tokeName` holds the raw token. Rows with a blank token get neither
							// key.
							Map<String,Object> json=(Map<String, Object>) JSONUtil.parseJSONString(list.get(i).get("token").toString());
							 String tokenId=(String) json.get("id");
							 String tokeName= (String) json.get("name");
							list.get(i).put("tokenId",tokenId);
							list.get(i).put("tokeName",tokeName);
						}catch (Exception e){
							list.get(i).put("tokenId","");
							list.get(i).put("tokeName",list.get(i).get("token"));
						}
					}
				}
			}
			fi.setData(list);
		}


		return fi;
	}

	/**
	 * 按编号展示接口类接口信息
	 * @param fi
	 * @param strs
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<CipInterfaceVo> showInterfaceInfo(FlipInfo fi, String [] strs) throws BusinessException{
		// Returns early so an empty `in ( )` list is never built. For `["12"," 15"]` the clause
		// becomes `in (  ? ,  ?  )` with parameters 12L and 15L.
		if (null ==strs || strs.length==0 || strs[0].trim().isEmpty()){
			return new ArrayList<CipInterfaceVo>();
		}
		List<Object> params=new ArrayList<>();
		StringBuilder builder =new StringBuilder();
		JDBCAgent jdbcAgent=new JDBCAgent(true);
		try{
			builder.append("select cir.id,cir.interface_name name,cis.certificate_token tokenName,cis.ext_attr1 tokenTime ");
			builder.append("from CIP_INTERFACE_REGISTER cir   ");
			builder.append("left join CIP_INTERFACE_SEMANTIC cis ");
			builder.append("on cir.semantic_id = cis.id ");
			builder.append("where cis.category_type= 3 ");
			builder.append("and  cir.id in ( ");

			//字符串处理，例如 1，2，3，4，5，
			if (null !=strs && strs.length>0 && !"".equals(strs[0])){
				for (int i=0;i<strs.length;i++){
					if (i != strs.length-1){
						builder.append(" ? , ");
					}else {
						builder.append(" ? ");
					}
					params.add(Long.parseLong(strs[i].toString().trim()));
					// Each parsed id, and later the full SQL text, is logged at info level.
					log.info(Long.parseLong(strs[i].toString().trim()));
				}

			}
			builder.append(" )");
			log.info(builder.toString());
			jdbcAgent.findByPaging(builder.toString(),params,fi);
		} catch (Exception e) {
			// Any failure, including a non-numeric id, is wrapped with its cause in
			// `BusinessException`.
			throw new BusinessException("获取接口类sql异常",e);
		}
		finally {
			jdbcAgent.close();
		}


		// The rows are taken from the passed `fi` and mapped by name onto `CipInterfaceVo` (`id`,
		// `name`, `tokenName`, `tokenTime`).
		List<Map<String, Object>> dataList = fi.getData();
		List<CipInterfaceVo> list = new ArrayList<CipInterfaceVo>();
		if (CollectionUtils.isNotEmpty(dataList)) {
			list = ParamUtil.mapsToBeans(dataList, CipInterfaceVo.class, false);
		}

		return list;
	}

	@Override
	public List<CipParamField> queryByCondition(FlipInfo flipInfo, Map<String, String> map) throws BusinessException {
		// Only the first row's `inparam_config` is used. A query failure is logged at info level
		// and yields an empty list.
		Map<String,Object> params=new HashMap<>();
		StringBuilder builder = new StringBuilder();
		JDBCAgent jdbc=new JDBCAgent(true);
		FlipInfo fi = null;
		try{
			builder.append("select cis.inparam_config ");
			builder.append(" from CIP_INTERFACE_REGISTER cir, CIP_INTERFACE_SEMANTIC cis");
			builder.append(" where cir.semantic_id = cis.id ");
			builder.append(" and cir.id =:id ");
			params.put("id",map.get("id"));
			fi = jdbc.findNameByPaging(builder.toString(), params ,flipInfo);
		}catch (Exception e){
			log.info("获取参数映射列表数据异常：",e);
		}finally {
			jdbc.close();
		}
		List<CipParamField> list = new ArrayList<CipParamField>();
		if(fi != null){
			List<Map<String,String>> dataList = fi.getData();
			if(CollectionUtils.isNotEmpty(dataList) && dataList.size() != 0){
				String maps = dataList.get(0).get("inparam_config");
				if(Strings.isNotBlank(maps)){
					// The JSON must be an object whose `params` entry is an array of objects.
					// Their keys are mapped onto same-named `CipParamField` properties.
					Map<String,Object> jsonObject = (Map<String, Object>) JSONUtil.parseJSONString(maps);
					List<Map<String, Object>> paramsList = (List<Map<String, Object>>) jsonObject.get("params");

					list = ParamUtil.mapsToBeans(paramsList, CipParamField.class, false);
				}
			}
		}


		return list;
	}

	/**
	 * 按证书模糊查询接口语义配置
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<CipInterfaceSemantic> queryByCondition(Map<String, Object> map) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> params=new HashMap<>();
		// The entity is named by its simple class name. Without a `certificate` key the query has
		// no `where` clause and returns every semantic. The certificate value is wrapped in `%`
		// without escaping.
		hql.append(" from "+CipInterfaceSemantic.class.getSimpleName() + " semantic ");
		if (null !=map.get("certificate")){
			hql.append(" where semantic.certificate like :certificate ");
			params.put("certificate","%"+map.get("certificate").toString()+"%");
		}
		return DBAgent.find(hql.toString(),params);
	}
}
