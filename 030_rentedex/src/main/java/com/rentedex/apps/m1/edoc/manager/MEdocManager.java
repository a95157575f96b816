/*
 * Declares the edoc service contract: paged listing, counting, searching and refreshing of list
 * items, loading one edoc's summary, reading opinions, and handling an affair. List calls page
 * with an int from offset, refreshMEdocList anchors on a long reference value instead, and every
 * method can fail with BusinessException.
 */
package com.rentedex.apps.m1.edoc.manager;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.opinion.MOpinion;
import com.rentedex.apps.m1.edoc.parameters.MGetEdocParameter;
import com.rentedex.apps.m1.edoc.parameters.MHandleEdocParameter;
import com.rentedex.apps.m1.edoc.vo.MEdocCount;
import com.rentedex.apps.m1.edoc.vo.MEdocListItem;
import com.rentedex.apps.m1.edoc.vo.MEdocSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface MEdocManager {
	/**
	 * 获取各个公文类型列表
	 */
	public MPageData<MEdocListItem> getMEdocList(int moduleType, int memberID, int type, int from) throws BusinessException;

	/**
	 * 获取公文各个类型的数量
	 */
	public MEdocCount getMEdocCount(int moduleType) throws BusinessException;

	/**
	 * 搜索列表
	 */
	public MPageData<MEdocListItem> searchMEdocList(int moduleType, int memberID, int affairType, String condition, int textfield, int from) throws BusinessException;

	/**
	 * 刷新第一页,重新定位最新元素位置
	 */
	public MPageData<MEdocListItem> refreshMEdocList(int moduleType, int memberID, int type, long lastOneReferValue) throws BusinessException;

	/**
	 * 获取公文详细内容
	 */
	public MEdocSummary getEdocSummary(MGetEdocParameter parameter) throws BusinessException;

	/**
	 * 获取公文意见列表
	 */
	public MPageData<MOpinion> getEdocOpinions(long moduleType, long affairID, int from, int size) throws BusinessException;

	/**
	 * Returns an MList rather than paged MPageData, takes no from or size, and receives the user
	 * id as a String.
	 */
	public MList<MOpinion> getEdocOpinionsByUserIdAndNodeID(String useId, long edocType, String nodeId, long objectId) throws BusinessException;

	/**
	 * The parameter extends MAffairHandleParameter with an edoc form string and the qp_message and
	 * qp_type fields; the result comes back as MResultMessage, and errors may surface as
	 * BusinessException.
	 */
	public MResultMessage transHandleEdoc(MHandleEdocParameter parameter) throws BusinessException;

}
