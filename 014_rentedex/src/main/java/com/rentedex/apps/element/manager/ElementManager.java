/*
 * Declares the element operations for info reporting. These are lookups of a GovElement by numeric
 * id, by element id string with app type and domain, or by field name; paged and filtered listing
 * through FlipInfo and a query map; updates and batch status changes; Excel export; and
 * per-account seeding. ElementPermissionManagerImpl relies on the three-argument getElementList,
 * and the account listener relies on generateElementByAccountId.
 */
package com.rentedex.apps.element.manager;

import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.element.vo.ElementVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public interface ElementManager {
    GovElement getElementById(Long elementId) throws BusinessException;
    /**
     * Takes the element id as a string, unlike getElementById, which takes the numeric primary
     * key.
     */
    GovElement getElementByElementId(String elementId,Integer appType, Long domainId) throws BusinessException;
    /*
     * @Description: 根据ID查出对应的VO
     */
    ElementVO getElementVOById(Long id) throws BusinessException;

    /*
     * @Description: 更新元素
     */
    void updateElement(GovElement govElement)throws BusinessException;
    GovElement getElementByFieldName(Integer appType,String fieldName , Long domainId)throws BusinessException;
    /**
     * 按条件查询所有元素列表
     * @param flipInfo
     * @param queryMap
     * @return
     * @throws BusinessException
     */
    FlipInfo getElementList(FlipInfo flipInfo,Map<String,String> queryMap) throws BusinessException;
    public  String checkElementCount(Integer policyId) throws BusinessException;
    List<GovElement> getElementList(Integer appType, Integer status) throws BusinessException;
    List<GovElement> getElementList(Integer appType, Long domainId, Boolean isLike) throws BusinessException;

    //为新添单位生成信息报送元素表
    void generateElementByAccountId(Long accountId) throws BusinessException;

    //批量修改选项状态
    void updateElementStatus(Map<String,String>canshu);

    List<GovElement> exportElementExcel(Map<String, String> map, HttpServletResponse response);
}
