/*
 * Static helpers that copy fields between the info module's view objects, business objects and
 * entities for summary and magazine pages. The summary methods copy fields directly. Each list
 * method builds one list item per input element, in input order, and leaves the field mapping to
 * InfoMagazineListVO or InfoSummaryListVO. Each magazine list method fetches the "orgManager" bean
 * once per call and passes it to every item. Only the publish-view method fills its items itself,
 * and it returns an empty list rather than null when there is nothing to convert.
 */
package com.rentedex.apps.info.convert;

import com.rentedex.apps.info.bo.InfoMagazineBO;
import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.po.InfoMagazine;
import com.rentedex.apps.info.po.InfoMagazinePublishDetail;
import com.rentedex.apps.info.po.InfoMagazinePublishView;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.apps.info.util.InfoDateTimeUtils;
import com.rentedex.apps.info.vo.InfoMagazineListVO;
import com.rentedex.apps.info.vo.InfoMagazinePublishViewVO;
import com.rentedex.apps.info.vo.InfoMagazineVO;
import com.rentedex.apps.info.vo.InfoNewVO;
import com.rentedex.apps.info.vo.InfoSummaryListVO;
import com.rentedex.apps.info.vo.InfoSummaryVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no state and every method is static, so callers use it without an instance.
 */
public class InfoDataConverter {

    /**
     * VO转BO
     * @param summaryVO InfoNewVO
     * @return InfoSummaryBO
     * @throws BusinessException
     */
    public static InfoSummaryBO convertSummaryVOtoBO(InfoNewVO summaryVO) throws BusinessException {
        // Copies the same six fields as the InfoSummaryVO overload. The VO's affair becomes the
        // BO's current affair, while the send affair keeps its name.
        InfoSummaryBO summaryBO = new InfoSummaryBO();
        summaryBO.setInfoSummary(summaryVO.getSummary());
        summaryBO.setSendAffair(summaryVO.getSendAffair());
        summaryBO.setCurrentAffair(summaryVO.getAffair());
        summaryBO.setPermission(summaryVO.getPermission());
        summaryBO.setTemplate(summaryVO.getTemplate());
        summaryBO.setWfXMLInfo(summaryVO.getWfXMLInfo());
        return summaryBO;
    }

    /**
     * VO转BO
     * @param summaryVO InfoSummaryVO
     * @return InfoSummaryBO
     * @throws BusinessException
     */
    public static InfoSummaryBO convertSummaryVOtoBO(InfoSummaryVO summaryVO) throws BusinessException {
        // Same mapping as the InfoNewVO overload, so a change to one usually belongs in both.
        InfoSummaryBO summaryBO = new InfoSummaryBO();
        summaryBO.setInfoSummary(summaryVO.getSummary());
        summaryBO.setSendAffair(summaryVO.getSendAffair());
        summaryBO.setCurrentAffair(summaryVO.getAffair());
        summaryBO.setPermission(summaryVO.getPermission());
        summaryBO.setTemplate(summaryVO.getTemplate());
        summaryBO.setWfXMLInfo(summaryVO.getWfXMLInfo());
        return summaryBO;
    }

    /**
     * PO转VO
     * @param summaryBO InfoSummaryBO
     * @return InfoSummaryVO
     * @throws BusinessException
     */
    public static InfoSummaryVO convertSummaryPOtoVO(InfoSummaryBO summaryBO) throws BusinessException {
        // Carries back only the summary, template and workflow XML. Send affair, current affair
        // and permission stay unset on the returned VO.
        InfoSummaryVO vo = new InfoSummaryVO();
        vo.setSummary(summaryBO.getInfoSummary());
        vo.setTemplate(summaryBO.getTemplate());
        vo.setWfXMLInfo(summaryBO.getWfXMLInfo());
        return vo;
    }

    /**
     * 批量转换
     * @param poList List<InfoSummary>
     * @return List<InfoSummaryListVO>
     * @throws BusinessException
     */
    public static List<InfoSummaryListVO> convertInfoListPOtoVO(List<InfoSummary> poList) throws BusinessException {
        List<InfoSummaryListVO> voList = new ArrayList<InfoSummaryListVO>();
        // The loop variable holds an entity despite its name. The field mapping is done by
        // InfoSummaryListVO.convertSummaryVOtoListVo, and a null list throws NullPointerException
        // here.
        for (InfoSummary vo : poList) {
            InfoSummaryListVO listVO = new InfoSummaryListVO();
            listVO.convertSummaryVOtoListVo(vo);
            voList.add(listVO);
        }
        return voList;
    }

    /**
     * 批量转换po数据为VO数据
     * @param poList List<InfoMagazine>
     * @return List
     * @throws BusinessException
     */
    public static List<InfoMagazineListVO> convertMagazineManagerListPOtoVO(List<InfoMagazine> poList) throws BusinessException {
        // Fetched before the loop, so every item in one call shares the same manager instead of
        // looking it up per element.
        OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
        List<InfoMagazineListVO> voList = new ArrayList<InfoMagazineListVO>();
        for (InfoMagazine po : poList) {
            InfoMagazineListVO listVO = new InfoMagazineListVO();
            listVO.convert(po, orgManager);
            voList.add(listVO);
        }
        return voList;
    }

    
    /**
     * 转换列表成前台VO类：阅读，退回
     * @param listBo List<InfoMagazineBO>
     * @return List<InfoMagazineListVO>
     * @throws BusinessException
     */
    public static List<InfoMagazineListVO> convertMagazineList(List<InfoMagazineBO> listBo) throws BusinessException{
    	OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
    	List<InfoMagazineListVO> voList = new ArrayList<InfoMagazineListVO>();
    	for(int i=0;i<listBo.size();i++){
    		// Each BO supplies both its magazine entity and itself, so the list item can read
    		// fields from either.
    		InfoMagazine magazine=listBo.get(i).getInfomagazine();
    		InfoMagazineListVO listVO = new InfoMagazineListVO();
    		listVO.convertMagazineBO(magazine, orgManager,listBo.get(i));
    		voList.add(listVO);
    	}
    	return voList;
    }
    
    /**
     * 转换列表成前台VO类：拟稿，待发，已发，待办，已办
     * @param listMagazine List<InfoMagazine>
     * @return List<InfoMagazineListVO>
     * @throws BusinessException
     */
    public static List<InfoMagazineListVO> convertMagazinePublish(List<InfoMagazine> listMagazine) throws BusinessException{
    	OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
    	List<InfoMagazineListVO> voList = new ArrayList<InfoMagazineListVO>();
    	for(int i=0;i<listMagazine.size();i++){
    		InfoMagazine magazine=listMagazine.get(i);
    		InfoMagazineListVO listVO = new InfoMagazineListVO();
    		// Unlike convert and convertMagazineBO, this method takes the manager as its first
    		// argument.
    		listVO.convertMangazineVO(orgManager,magazine);
    		voList.add(listVO);
    	}
    	return voList;
    }
    
    /**
     * 转换列表成前台VO类：发送，流程结束，阅读，退回，回退，撤销
     * @param listVo List<InfoMagazineVO>
     * @param paramMap Map
     * @return List<InfoMagazineListVO>
     * @throws BusinessException
     */
    public static List<InfoMagazineListVO> convertMagazineDetailList(List<InfoMagazineVO> listVo,Map<String,String> paramMap) throws BusinessException{
    	List<InfoMagazineListVO> voList = new ArrayList<InfoMagazineListVO>();
    	OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
    	for(int i=0;i<listVo.size();i++){
    		// Each VO supplies a magazine and its publish detail, and both go to
    		// convertMangazineDetailVO together with the manager.
    		InfoMagazine magazine = listVo.get(i).getInfoMagazine();
    		InfoMagazinePublishDetail magazineDetail = listVo.get(i).getInfoMagazinePublishDetail();
    		InfoMagazineListVO listVO = new InfoMagazineListVO();
    		listVO.convertMangazineDetailVO(magazine, magazineDetail, orgManager);
    		voList.add(listVO);
    	}
    	return voList;
    }

    /**
     * 转换期刊发布消息列表为VO
     * @param magazinePublishViews List<InfoMagazinePublishView>
     * @return List<InfoMagazinePublishViewVO>
     */
    public static List<InfoMagazinePublishViewVO> convertMagazinePublishViewList(
            List<InfoMagazinePublishView> magazinePublishViews) {
        List<InfoMagazinePublishViewVO> publishViewVOs= new ArrayList<InfoMagazinePublishViewVO>();

        // When the input fails Strings.isNotEmpty, the loop is skipped and the new empty list is
        // returned, so callers never get null.
        if(Strings.isNotEmpty(magazinePublishViews)){
            for(InfoMagazinePublishView v:magazinePublishViews){
                InfoMagazinePublishViewVO vo = new InfoMagazinePublishViewVO();
                vo.setId(v.getId());
                vo.setName(v.getName());
                vo.setPublishTime(v.getPublishTime());
                vo.setSourceId(v.getSourceId());
                vo.setType(v.getType());
                // The label is the name followed by the publish time in parentheses, formatted
                // without seconds. For example, the name Weekly gives Weekly(formatted time).
                vo.setNameAndTime(v.getName()+"("+InfoDateTimeUtils.formatDatetimeWithoutSecond(v.getPublishTime())+")");
                // A null isOld is reported as false, so every VO gets a definite flag.
                vo.setIsOld(v.getIsOld()==null?false:v.getIsOld());
                publishViewVOs.add(vo);
            }

            return publishViewVOs;
        }

        return publishViewVOs;
    }
}
