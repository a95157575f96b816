/*
 * Declares the query side of the cube. It covers paged cube data per member, a member's 360 view
 * beside a department-average view, and the members a member is authorised for with a check on a
 * list of indices. It also declares chart building from two 360 views, related-user JSON,
 * per-member digests and detail lists. Paged methods take and return FlipInfo. The Execl variants
 * return whole lists of detail views instead of a page.
 */
package com.rentedex.apps.colCube.manager;

import com.rentedex.apps.colCube.bo.Coll360DetailView;
import com.rentedex.apps.colCube.bo.Coll360View;
import com.rentedex.apps.colCube.bo.CollCubeDetailView;
import com.rentedex.apps.colCube.bo.CollCubeView;
import com.rentedex.apps.colCube.event.ColCubeEventBean;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.report.chart.bo.AnyChart;
import com.rentedex.ctp.util.FlipInfo;

import java.text.ParseException;
import java.util.List;
import java.util.Map;

public interface CollCubeManager {
	
	/**
	 * Takes a batch of event beans, the same type the cube listener queues, and may throw any
	 * Exception.
	 */
	public void saveColCubeEventBO(final List<ColCubeEventBean> cubeEventBeanList) throws Exception;
    
    /**
     * pageSize and pageNo are primitives and must always be given; size is an Integer and can be
     * null.
     */
    public FlipInfo findCollCubeData(Long menberId, Integer size, int pageSize, int pageNo) throws BusinessException;

    public Coll360View findColl360Data(Long memberId, Integer size) throws BusinessException;
    
    public Coll360View findColl360DeptAvgData(Long currentUserId, Integer dept_avg_limits) throws BusinessException;

    public List<String> findAuthMemberByMember(Long memberId) throws BusinessException;
    
    public boolean checkAuthByMember(Long memberId, List<String> indexs) throws BusinessException;
    
    public AnyChart getColl360WithChart(Coll360View coll360View, Coll360View deptAvgView, Integer colltype) throws BusinessException;

    /**
     * Two overloads build the related-user JSON, one from a page type and one from a cube list the
     * caller already holds.
     */
    public String findJSONRelativeUsers(Long memberId, Integer pageType) throws BusinessException;
    
    public String findJSONRelativeUsers(Long memberId, List<CollCubeView> collCubeList) throws BusinessException;

    public Map<Long, String> digestCollCubeList(Long memberId, List<CollCubeView> collCubeList) throws BusinessException;

	public String getSecurityDigest4UserId(String userId)throws BusinessException;

	/**
	 * Both paged detail queries read their filters from the untyped params map. Besides
	 * BusinessException they declare ParseException, thrown when text in the params cannot be
	 * parsed.
	 */
	public FlipInfo queryCollCubeDetailList(FlipInfo flipInfo, Map params) throws BusinessException,ParseException;

	public FlipInfo queryColl360DetailList(FlipInfo flipInfo, Map params) throws BusinessException,ParseException;

	public List<CollCubeDetailView> queryCollCubeDetailListExecl(Map params) throws BusinessException,ParseException;
	public List<Coll360DetailView> queryColl360DetailListExecl(Map<String, Object> params) throws ParseException, BusinessException;
}
