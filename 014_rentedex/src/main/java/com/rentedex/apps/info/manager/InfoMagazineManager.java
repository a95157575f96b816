package com.rentedex.apps.info.manager;

import com.rentedex.apps.info.bo.MagazinePublishBO;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.po.InfoMagazineSummary;
import com.rentedex.apps.info.vo.InfoMagazineVO;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.List;
import java.util.Map;

/**
 * Info magazine lifecycle: create, save, send, audit, publish, and the overdue handling.
 * transSend, transAudit and pengdingMagazinePublish take no arguments, so the magazine they act on
 * is not passed in. The getInfoMaps result has a rentedexViewTag key plus one entry per slot with
 * name, href and a new flag, and blank slots have empty name and href. Publish settings move
 * between a definition String and an InfoMagazinePublishDetail through generatePublishDetail and
 * setPublishDefinationToMagazine. pubBulTypeList is the only method here that declares no checked
 * exception. checkInfoHasPublish returns a boxed Boolean.
 */
public interface InfoMagazineManager {

	/**
	 * 信息刊物新建
	 * 
	 * @param magazineVO
	 *            信息刊物
	 * @return
	 */
	public InfoMagazineVO transNewInfoMagazine(InfoMagazineVO magazineVO) throws BusinessException;

	/**
	 * 信息刊物保存
	 * 
	 * @return
	 */
	public InfoMagazine transSave(boolean isManualStart) throws BusinessException;

	/**
	 * 获得信息全文的Json字符串
	 * 
	 * <pre>
	 * 例子:
	 * {
	 * 	rentedexViewTag : 'info_full',
	 * 	'info_blank1' : {
	 * 			name : '信息1',
	 * 			href : './info.do?method=show&moduleId=1',
	 * 			new: true},
	 * 	'info_news1' : {
	 * 			name : '信息2',
	 * 			href : './info.do?method=show&moduleId=2',
	 * 			new: true},
	 * 	'info_blank2' : {name : '', href : ''}
	 * }
	 * </pre>
	 * 
	 * @param rentedexViewTag
	 * @return
	 */
	public String getInfoMaps(String rentedexViewTag) throws BusinessException;

	/**
	 * 保存刊物报送的信息
	 * 
	 * @param magazine
	 *            信息刊物
	 * @param summaryViews
	 */
	public void saveMagazineSummary(InfoMagazine magazine, List<Long> summaryViews) throws BusinessException;

	/**
	 * 通过刊物ID取得对应的刊物信息报
	 * 
	 * @param magazineId
	 * @return List<InfoMagazineSummary>
	 */
	public List<InfoMagazineSummary> getMagazineSummaryByMagazineId(Long magazineId) throws BusinessException;

	/**
	 * 该信息是否已经有发布记录，如果有则返回true,如果没有则返回false
	 * 
	 * @param infoId
	 * @return
	 * @throws BusinessException
	 */
	public Boolean checkInfoHasPublish(Long infoId) throws BusinessException;

	/**
	 * 删除刊物对应的信息报选择记录
	 * 
	 * @param magazineId
	 * @throws BusinessException
	 */
	public void deleteMagazineSummaryByMagazineId(Long magazineId) throws BusinessException;;

	/**
	 * 从数据库中查询指定刊物的信息
	 * 
	 * @param magazineId
	 * @return
	 * @throws BusinessException
	 */
	public InfoMagazine getById(Long magazineId) throws BusinessException;

	/**
	 * 发布到公文，新闻
	 * 
	 * @param infoMagazine
	 * @param bulId
	 * @param isNews
	 * @param newsTypes
	 * @throws BusinessException
	 */
	public void publishToBulAndNews(InfoMagazine infoMagazine, String bulId, boolean isNews, String newsTypes) throws BusinessException;

	/**
	 * 发布到VIEW
	 * 
	 * @param publishType
	 * @param publAlias
	 * @param magazine
	 * @throws BusinessException
	 */
	public void publishToView(String publishType, Long publAlias, InfoMagazine magazine) throws BusinessException;

	/**
	 * 信息刊物发送
	 * 
	 * @return
	 */
	public void transSend() throws BusinessException;
	
	
	/**
	 * 公文交换中子交换定义的公文单
	 * @param s
	 * @return
	 */
	public List<MagazinePublishBO> pubBulTypeList(Map s);
	
	/**
	 * 取得定义在某资源（公文/新闻）中成员人的ID
	 * @param resource
	 * @return
	 */
	public String getResourseMemberIdsByResCode(String resource) throws BusinessException;
	
	/**
	 * 定义审核事项
	 * @param magazine
	 * @return
	 */
	public List<CtpAffair> generateAuditAffair(InfoMagazine magazine)throws BusinessException; 
	
	/**
	 * 通过Json对象，广告形式能够集体获得发布到公文，新闻等等的选择信息。
	 * @param JsonMap
	 * @return
	 * @throws BusinessException
	 */
	public String getPublishDefinationByJsonMap(Map<String,String> JsonMap)throws BusinessException;
	
	/**
	 * 通过定义信息，生成发布信息对象
	 * @param definition
	 * @param magazine
	 * @return
	 * @throws BusinessException
	 */
	public InfoMagazinePublishDetail generatePublishDetail(String definition,InfoMagazine magazine)throws BusinessException;
	
	/**
	 * 获取发布记录定义信息，并还原到刊物中
	 * @param magazineVO
	 * @param detail
	 * @throws BusinessException
	 */
	public void setPublishDefinationToMagazine(InfoMagazineVO magazineVO,InfoMagazinePublishDetail detail)throws BusinessException;
	
	/**
	 * 发布记录，便于信息统计时候使用
	 * @param magazine
	 * @param detail
	 * @throws BusinessException
	 */
	public void generatePublishRecord(InfoMagazine magazine,InfoMagazinePublishDetail detail)throws BusinessException;
	
	/**
	 * 执行发布操作
	 * @param magazine
	 * @param detail
	 * @throws BusinessException
	 */
	public void publish(InfoMagazine magazine,InfoMagazinePublishDetail detail)throws BusinessException;
	
	/**
	 * 审核操作
	 * @throws BusinessException
	 */
	public void transAudit()throws BusinessException;
	
	/**
	 * 生成审核时的comment
	 * @param content
	 * @param summaryId
	 * @param userId
	 * @param policy
	 * @return
	 */
	public Comment generateComment(String content,Long summaryId,Long userId,String policy)throws BusinessException;
	
	/**
	 * 信息刊物的超期处理
	 * @throws BusinessException
	 */
	public void pengdingMagazinePublish()throws BusinessException;

	/**
	 * 判断是不是有相同期号的刊物
	 * @param param
	 * @return
	 */
	public boolean hasRepeatMagazineIssue(Map<String, String> param)throws BusinessException;
	
	/**
	 * 获得指定刊物的指定节点的所有到达人
	 * @param state
	 * @param infoId
	 * @return
	 */
	public List<CtpAffair> getAllAffairByStateAndObjectId(StateEnum state,Long infoId)throws BusinessException;
	
	/**
	 * 生成所有的指定的节点的affair，并且同步所有的流程
	 * @param mingazine
	 * @param state
	 */
	public void generatePublishAffairOfState(InfoMagazine mingazine,StateEnum state)throws BusinessException;
	
	/**
	 * 生成系统消息，发送到指定的人员，通知审核流程
	 * @param affairs
	 * @throws BusinessException
	 */
	void generateAuditSystemMessage(List<CtpAffair> affairs)throws BusinessException;
	
	
	/**
	 * The outcome of checking the audit user's rights is returned as a String, not a boolean.
	 */
	public String checkAuditUserRight(String auditUserId)throws BusinessException;
	
}
