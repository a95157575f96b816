/*
 * Implements banner persistence as HQL run through DBAgent. Rows belong to an account through the
 * text field ext1, with '-1' marking group-level rows. On a copied row, ext2 holds the id of its
 * source row. Every comparison on an ext field goes through getCLOBTypeHql. Both map-driven
 * updates build HQL from the map keys, so those keys must be Banner property names.
 */
package com.rentedex.apps.m3.banner.dao.impl;

import com.rentedex.apps.m3.banner.dao.BannerDao;
import com.rentedex.apps.m3.banner.po.Banner;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BannerDaoImpl extends BaseDao implements BannerDao {
	private static final Log log = LogFactory.getLog(BannerDaoImpl.class);
	@Override
	public boolean save(Banner banner) {
		Object o = DBAgent.save(banner);
		if(o != null){
			return true;
		}
		return false;
	}

	@Override
	public Banner findById(long id) {
		return (Banner)DBAgent.get(Banner.class, id);
	}

	@Override
	public FlipInfo findByPage(FlipInfo flipInfo, Map<String, Object> param) {
		// The caller's map must bind accountId as a string, because ext1 is compared as text. Rows
		// with a higher view value come first, then newer uploads.
		String hql = "from Banner where " +getCLOBTypeHql("ext1")+ "=:accountId order by view desc, uploadDate desc";
		DBAgent.find(hql, param, flipInfo);
		return flipInfo;
	}

	@Override
	public boolean update(Banner banner) {
		DBAgent.update(banner);
		return true;
	}

	@Override
	public boolean deleteById(long id) {
		String hql =  "delete "+Banner.class.getName()+" b where b.id=:id";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		DBAgent.bulkUpdate(hql, params);
		return true;
	}

	@Override
	public boolean update(long id, Map<String, Object> param) {
		StringBuilder hql = new StringBuilder("update Banner set ");
		if(param == null){
			param = new HashMap<String, Object>(0);
		}
		if(!param.isEmpty()){
			int num = 0;
			// Each key becomes both the property name and the parameter name. For example, {title,
			// view} gives "update Banner set title=:title, view=:view where id=:id". A comma goes
			// in only between entries.
			for(Map.Entry<String,Object> entry : param.entrySet()){
				num++;
				hql.append(entry.getKey()).append("=:").append(entry.getKey());
				if(num < param.size()){
					hql.append(", ");
				}
			}
		}
		hql.append(" where id=:id");
		// The id is added to the caller's map, so this call changes that map.
		param.put("id", id);
		DBAgent.bulkUpdate(hql.toString(), param);
		return false;
	}

	/**
	 * 根据条件更新数据
	 *
	 * @param params 更新的数据
	 * @param whereParams 条件
	 */
	@Override
	public boolean update(Map<String, Object> params, Map<String, Object> whereParams) {
		// Nothing runs unless both maps are non-empty.
		if(params != null && !params.isEmpty() && whereParams != null && !whereParams.isEmpty()){
			StringBuilder hql = new StringBuilder("update Banner set ");
			int num = 0;
			for(Map.Entry<String,Object> entry : params.entrySet()){
				num++;
				hql.append(entry.getKey()).append("=:").append(entry.getKey());
				if(num < params.size()){
					hql.append(", ");
				}
			}
			hql.append(" where ");
			num = 0;
			for(Map.Entry<String,Object> entry : whereParams.entrySet()){
				num++;
				String whereKey = entry.getKey();
                // Where keys starting with ext are wrapped for text comparison, while the
                // parameter keeps the raw key. For example, ext1 on Oracle gives
                // to_char(ext1)=:ext1.
                if(whereKey.startsWith("ext")){
                    whereKey = getCLOBTypeHql(whereKey);
                }
				hql.append(whereKey).append("=:").append(entry.getKey());
				if(num < whereParams.size()){
					hql.append(" and ");
				}
			}
			// The where values are merged into the caller's params map, so one map binds every
			// named parameter.
			params.putAll(whereParams);
			DBAgent.bulkUpdate(hql.toString(), params);
			return false;
		}
		return false;
	}

	@Override
	public List<Banner> findByView(Long accountId) {
		String hql = "from Banner where view=1 and " +getCLOBTypeHql("ext1")+ "=:accountId order by uploadDate desc";
		Map<String, Object> params = new HashMap<String, Object>(0);
		params.put("accountId", accountId.toString());
		List<Banner> list = DBAgent.find(hql, params);
		return list;
	}

	@Override
	public int hasDateByAccount(Long accountId) {
		Map<String, Object> params = new HashMap<String, Object>(1);
		params.put("accountId", accountId.toString());
		String hql = "from Banner where " +getCLOBTypeHql("ext1")+ "=:accountId";
		return DBAgent.count(hql, params);
	}

	@Override
	public boolean asyncGroupAdminData(Long accountId) {
		// Copies every group-level row to the account. ext2 keeps the source id, which
		// deleteBySuperId later matches. The id becomes a random 64-bit value taken from a UUID,
		// and ext1 becomes the account id.
		String hql = "from Banner where " +getCLOBTypeHql("ext1")+ "='-1'";
		List list = DBAgent.find(hql);
		if(list != null && !list.isEmpty()){
			Banner banner;
			for(int i=0; i < list.size(); i++){
				banner = (Banner) list.get(i);
				banner.setExt2(banner.getId().toString());
				banner.setId(UUID.randomUUID().getMostSignificantBits());
				banner.setExt1(accountId.toString());
			}
		}
		List resultList = DBAgent.saveAll(list);
		return resultList != null && !resultList.isEmpty();
	}

	@Override
	public boolean deleteBySuperId(Long id) {
		// Removes the rows copied from the given source banner, matching its id as text in ext2.
		String hql =  "delete Banner b where " +getCLOBTypeHql("b.ext2")+ "=:id";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id.toString());
		DBAgent.bulkUpdate(hql, params);
		return false;
	}

    @Override
    public boolean updateVersion() {
        // Moves every banner, whatever its account, to group level by setting ext1 to '-1'.
        DBAgent.bulkUpdate("update Banner set ext1='-1'");
        return true;
    }

    /**
     * Wraps a field in a conversion to text so it can be compared with '='. On Oracle ext1 becomes
     * to_char(ext1), on SQL Server it becomes convert(nvarchar(500), ext1), and on other databases
     * the plain name is kept. The database type is logged on every call.
     */
    private static String getCLOBTypeHql(String fieldName){
		final String dbType= SystemEnvironment.getDatabaseType();
		log.info("M3 DB Type: "+dbType);
		String fName = "";
		if("oracle".equals(dbType)){
			fName = "to_char("+fieldName+")";
		}else if("microsoft sql server".equals(dbType)){
			fName = "convert(nvarchar(500), "+fieldName+")";
		}else{
			fName = fieldName;
		}
		return fName;
	}
}
