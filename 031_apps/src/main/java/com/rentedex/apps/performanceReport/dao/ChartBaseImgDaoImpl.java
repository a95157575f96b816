/*
 * Saves chart images through DBAgent. It reads one image back with a constructor-expression HQL
 * query and runs the delete statement through a JDBCAgent that is always closed.
 */
package com.rentedex.apps.performanceReport.dao;

import com.rentedex.apps.performanceReport.po.RPTBaseImg;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartBaseImgDaoImpl implements ChartBaseImgDao {

	@Override
	public void saveBaseImg(RPTBaseImg rptBaseImg) throws BusinessException {
		
		DBAgent.save(rptBaseImg);
		
	}

	@Override
	public String getBaseImgForId(String id) throws BusinessException {
		
		StringBuilder hql = new StringBuilder("SELECT NEW RPTBaseImg(img.id,img.baseImg,img.createTime,img.type) FROM RPTBaseImg img where img.id=:id");
		Map<String, Object> params = new HashMap<String, Object>();
		// The id is parsed as a Long before the query runs, so a non-numeric id throws
		// NumberFormatException.
		params.put("id", Long.valueOf(id));
				
		List<RPTBaseImg> list = DBAgent.find(hql.toString(), params);
		
		// An unknown id raises BusinessException carrying that id; it does not return null.
		if (list == null || list.isEmpty()) {
			throw new BusinessException("图表图片不存在，id=" + id);
		}
		RPTBaseImg rptImg = list.get(0);
		
		return rptImg.getBaseImg();
	}
	
	
	
	@Override
	public void deleteImg() throws Exception{
		String sqlStr = "";
		JDBCAgent jdbcAgent = new JDBCAgent();
		try {
			jdbcAgent.execute(sqlStr);
		} catch (SQLException e) {
			// The SQLException is wrapped in a plain Exception, and the finally block still closes
			// the agent.
			throw new Exception(e);
		}finally{
			if(jdbcAgent!=null){
				jdbcAgent.close();
			}
		}
	
	}

}
