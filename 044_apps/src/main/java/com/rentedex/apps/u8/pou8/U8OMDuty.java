/*
 * Represents one duty or job-rank row, filled either through setters or from a ResultSet, and
 * converts it into an organization level. createLevel resolves the account from pk_corp and asks
 * catchLevel for an existing level, first through the GuidMapper, then by name, then by code. If
 * nothing matches, it builds a new level. Code, name and account are then copied onto the level
 * whether it was found or new, and createNew records which case occurred.
 */
package com.rentedex.apps.u8.pou8;

import com.rentedex.apps.u8.util.U8OrgEntityEnum;
import com.rentedex.apps.u8.util.U8Util;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.idmapper.GuidMapper;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class U8OMDuty extends U8OrgEntity implements Serializable{
	private static final Log logger=LogFactory.getLog(U8OMDuty.class);
	
	private String pk_om_duty;
	private String code;
	private String name;
	private String pk_corp;
	
	private int dr;
	
	public U8OMDuty() {
		super();
		// Instances built with this constructor are tagged as duty entities.
		this.setType(U8OrgEntityEnum.duty);
	}

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
	public int getDr() {
		return dr;
	}
	public void setDr(int dr) {
		this.dr = dr;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPk_corp() {
		return pk_corp;
	}
	public void setPk_corp(String pk_corp) {
		this.pk_corp = pk_corp;
	}
	
	public String getPk_om_duty() {
		return pk_om_duty;
	}

	public void setPk_om_duty(String pk_om_duty) {
		this.pk_om_duty = pk_om_duty;
	}
	
	/**
	 * Both pk_om_duty and code come from cJobRankCode, so the mapping key equals the code. pk_corp
	 * is fixed to "0001" and ts is the current time as text. An SQLException is logged and
	 * rethrown unchecked, and the type is not set here.
	 */
	public U8OMDuty(ResultSet result) {
		super();
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			this.setPk_om_duty(result.getString("cJobRankCode"));
			this.setCode(result.getString("cJobRankCode"));
			this.setName(result.getString("cJobRankname"));
			this.setPk_corp("0001");
			this.setDr(0);
			// ts is the inherited field and is assigned directly, not through setTs.
			ts = df.format(new Date());
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
			throw new IllegalStateException(e);
		}
	}

	public V3xOrgLevel createLevel(GuidMapper guidMapper, OrgManager om) throws BusinessException{
		setCreateNew(false);
		long accountId = U8Util.getAccountId(guidMapper, om, pk_corp);
		V3xOrgLevel level = this.catchLevel(guidMapper,om,accountId);
		if(level==null){
			level = new V3xOrgLevel();
			level.setDescription("");
			try {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The current time is formatted to whole seconds and parsed back, so createTime
				// carries no milliseconds. On a ParseException the error is logged and createTime
				// is left unset.
				level.setCreateTime(DateUtil.parseTimestamp(df.format(new Date())));
			} catch (ParseException e) {
				logger.error(e.getMessage(),e);
			}
			this.setCreateNew(true);
			level.setIdIfNew();
		}
		// Code, name and account overwrite whatever a found level held, so the source row always
		// wins.
		level.setUpdateTime(new Date());
		level.setCode(code);
		level.setName(name);
		level.setOrgAccountId(accountId);
		logger.info("level info:"+level.getName());
		
		return level;
	}
	
	private V3xOrgLevel catchLevel(GuidMapper mapper, OrgManager om,long accountId) {
		V3xOrgLevel level = U8Util.getLevelFromIdList(om, mapper.getLocalIds(this.pk_om_duty,
					"com.rentedex.v3x.organization.domain.V3xOrgLevel"), accountId);
		if (level == null) {
			try {
				logger.info("code:" + this.code + " " + accountId);
				List<V3xOrgEntity> l = om.getEntityList(V3xOrgLevel.class
						.getSimpleName(), "name", this.name, accountId);
				level = U8Util.getLevelByCode(mapper, om, l,accountId);
				if(level == null) {
					l = om.getEntityList(V3xOrgLevel.class.getSimpleName(), "code", this.code, accountId);
					level = U8Util.getLevelByCode(mapper, om, l,accountId);
				}
				// The mapping is updated to pk_om_duty only when the found level already has
				// GUIDs; a level with no mapping gets none written here.
				if (level != null && CollectionUtils.isNotEmpty(mapper.getGuids(level.getId(), "com.rentedex.v3x.organization.domain.V3xOrgLevel"))) {
					mapper.updateGuid(level.getId(), this.pk_om_duty, "com.rentedex.v3x.organization.domain.V3xOrgLevel");
				}
			} catch (BusinessException e) {
				// A BusinessException is only logged, and null may be returned, which makes
				// createLevel build a new level.
				logger.error(e);
			}
		}	
		return level;
	}
}
