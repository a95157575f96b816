/*
 * Reads and writes ArchivesMapper records through DBAgent and builds a paged, filtered HQL list.
 * Only one filter is read per call: either an updateTime date range or a LIKE match on a named
 * field. A search on "name" also matches records whose name holds one of three fixed resource
 * keys, when the localized text of that key contains the search value.
 */
package com.rentedex.apps.voucher.dao;

import com.rentedex.apps.voucher.po.ArchivesMapper;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ArchivesMapperDaoImpl implements ArchivesMapperDao{
	/**
	 * The three i18n keys used by the name search; their translated texts are compared with the
	 * user's value, while the keys themselves are matched against stored names.
	 */
	private static String[] FIXRESOUCR = new String[]{"voucher.subject.mapper",
		"voucher.dept.mapper","voucher.member.mapper"};

	@Override
	public void getArchivesMapperList(Map<String,Object> param, FlipInfo flipInfo) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		Map<String,Object> params = new HashMap<String,Object>();
		hql.append("from ArchivesMapper as a where 1=1");
		if (param != null && !param.isEmpty()) {
			// Only two entries are read, "condition" for the field and "value" for its value;
			// String.valueOf turns a missing condition into the text "null".
			String condition = String.valueOf(param.get("condition"));
			Object feildvalue = param.get("value");
			if (StringUtils.isNotBlank(condition)) {
				// Same date handling as elsewhere: the start becomes its day's first moment and
				// the optional end its day's last moment, with the value expected to be a
				// List<String>.
				if ("updateTime".equals(condition)) {
					@SuppressWarnings("unchecked")
					List<String> date = (List<String>) feildvalue;
					if (date != null && !date.isEmpty()) {
						String value = date.get(0);
						if (StringUtils.isNotBlank(value)) {
							params.put("timestamp1", Datetimes.getTodayFirstTime(value));
							hql.append(" AND (a.updateTime").append(">=:timestamp1)");
						}
						if (date.size() > 1) {
							String dateTimeValue = date.get(1);
							if (StringUtils.isNotBlank(dateTimeValue)) {
								params.put("timestamp2", Datetimes.getTodayLastTime(dateTimeValue));
								hql.append(" AND (a.updateTime").append("<=:timestamp2)");
							}
						}
					}
				} else {
					// A missing value becomes the text "null", which is not blank and so still
					// filters.
					String fValue = String.valueOf(feildvalue);
					// the field name is written into the HQL text, so only plain identifiers are accepted
					if (StringUtils.isNotBlank(fValue) && condition.matches("[A-Za-z_][A-Za-z0-9_]*")) {
						boolean  isMatch = false;
						// For "name", y numbers the parameters name1 to name3, one for each key
						// whose translation contains fValue.
						if("name".equals(condition)) {
							int y = 1;
							for(int i = 0; i < FIXRESOUCR.length; i++) {
								
								if(ResourceUtil.getString(FIXRESOUCR[i]).contains(fValue)) {
									isMatch = true;
									// The first matching key opens with AND, and later ones join
									// with OR; if the first and third keys match, the text becomes
									// "AND a.name LIKE :name1 OR a.name LIKE :name2".
									if(y == 1){
										hql.append(" AND");
									}
									if(y == 2||y == 3){
										hql.append(" OR");
									}
									hql.append(" a.").append(condition).append(" LIKE :").append(condition).append(y);
									// The bound value is the key itself, wrapped in % and not
									// escaped, not the translated text.
									params.put(condition+y, "%"+FIXRESOUCR[i]+"%");
									y++;
								}
							}
						}
						// After any key match the plain value search is joined with OR, so a
						// record matching either the key or the typed text is returned; otherwise
						// it is a normal AND filter.
						if(isMatch){
							hql.append(" OR a.");
						}else{
							hql.append(" AND a.");
						}
						hql.append(condition).append(" LIKE :").append(condition);
						// The user's text is escaped before being wrapped in %, so "ab" becomes
						// "%ab%".
						params.put(condition, "%"+ SQLWildcardUtil.escape(fValue) +"%");
					}
				}
			}
		}
		hql.append("  order by a.updateTime desc");
		// This method returns nothing, so flipInfo is the only way the results reach the caller.
		DBAgent.find(hql.toString(), params, flipInfo);
	}

	@Override
	public void insertArchivesMapper(ArchivesMapper archivesMapper) throws BusinessException {
		DBAgent.save(archivesMapper);
	}

	@Override
	public void deleteArchivesMapper(List<ArchivesMapper> archivesMappers) throws BusinessException {
		DBAgent.deleteAll(archivesMappers);
	}

	@Override
	public void updateArchivesMapper(ArchivesMapper archivesMapper) throws BusinessException {
		DBAgent.update(archivesMapper);
	}

	@Override
	public ArchivesMapper getArchivesMapperById(long id) throws BusinessException {
		return (ArchivesMapper)DBAgent.get(ArchivesMapper.class,id);
	
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean getArchivesMapperByName(String name) throws BusinessException {
		// Despite the name, this returns only whether any mapper has exactly this name, not the
		// mapper itself.
		Map<String,String> m = new HashMap<String, String>();
		m.put("param", name);
		String hql = "from ArchivesMapper  as a where a.name=:param";
		return DBAgent.exists(hql, m);
	}

}
