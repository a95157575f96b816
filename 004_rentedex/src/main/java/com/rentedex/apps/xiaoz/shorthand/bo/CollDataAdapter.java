/*
 * Fetches collaboration summaries related to a source id for the current user and reshapes them
 * into ForwardCollVo rows. The caller's FlipInfo goes to CollaborationApi.getColSummaryByRelation
 * together with relationId and userId, and the page that call returns is reused. transeCollData
 * replaces that page's data with the converted rows and leaves whatever paging and total values
 * the API set.
 */
package com.rentedex.apps.xiaoz.shorthand.bo;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.vo.ColSummaryListVO;
import com.rentedex.apps.xiaoz.shorthand.ForwardAppDataAdapter;
import com.rentedex.apps.xiaoz.shorthand.vo.ForwardCollVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CollDataAdapter extends ForwardAppDataAdapter{

	private static CollaborationApi collaborationApi;

	@Override
	public FlipInfo getForwardAppData(long id, FlipInfo flipInfo) throws BusinessException {

		// The API reads its filters from this map under the keys relationId and userId.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("relationId", id);
		params.put("userId", AppContext.currentUserId());

		FlipInfo result = getCollaborationApi().getColSummaryByRelation(flipInfo, params);
		result = transeCollData(result);
		return result;
	}

	private FlipInfo transeCollData(FlipInfo flipInfo){

		List<ForwardCollVo> result = new LinkedList<ForwardCollVo>();
		List<ColSummaryListVO> collDataList = flipInfo.getData();
		// An empty page keeps its original data list; the data is replaced only when at least one
		// row exists.
		if (!collDataList.isEmpty()){
			for (int i = 0; i< collDataList.size(); i++){

				ColSummaryListVO vo = collDataList.get(i);
				ForwardCollVo collVo = new ForwardCollVo();

				collVo.setAppId("1");
				collVo.setTitle(vo.getSubject());
				collVo.setGotoUrl("http://xiaoz.v5.cmp/v/html/transit-page.html");

				// Each row carries its affair and summary ids, a fixed openFrom of listSent and
				// the same appId, for navigation to the item.
				Map<String, Object> gotoParams = new HashMap<String, Object>();
				String affairId = vo.getAffairId();
				String summaryId = vo.getSummaryId();
				String openFrom = "listSent";
				gotoParams.put("affairId", affairId);
				gotoParams.put("summaryId", summaryId);
				gotoParams.put("openFrom", openFrom);
				gotoParams.put("appId", "1");
				collVo.setGotoParams(gotoParams);

				String replyCounts = vo.getReplyCounts();
				String fullfromName = vo.getFullfromName();
				String fullBFName = vo.getFullBFName();
				// The reply display prefers the full from-name, then fullBFName, and falls back to
				// the reply count only when both are blank; for example, a blank from-name and a
				// fullBFName of X shows X.
				if (Strings.isNotBlank(fullfromName)){
					collVo.setReplyDisplay(fullfromName);
				}else if (Strings.isNotBlank(fullBFName)){
					collVo.setReplyDisplay(fullBFName);
				}else{
					collVo.setReplyDisplay(replyCounts);
				}

				collVo.setStartDate(vo.getStartDate());
				collVo.setMemberId(vo.getStartMemberId());
				collVo.setMemberName(vo.getStartMemberName());

				result.add(collVo);
			}

			flipInfo.setData(result);
		}
		return flipInfo;
	}

	public CollaborationApi getCollaborationApi(){
		if (null == collaborationApi){
			collaborationApi = (CollaborationApi) AppContext.getBean("collaborationApi");
		}
		return collaborationApi;
	}
}
