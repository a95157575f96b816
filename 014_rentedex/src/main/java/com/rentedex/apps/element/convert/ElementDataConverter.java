/*
 * Turns stored element records into display objects and filters them in memory. The single-record
 * converter resolves the subject, data-type label, system-type label and state label through
 * ResourceUtil message keys. The list converters and id collectors call it or repeat the same
 * lookup on each name. Query-map keys named after ElementQueryCondition constants choose the
 * filter.
 */
package com.rentedex.apps.element.convert;

import com.rentedex.apps.element.bo.ElementBO;
import com.rentedex.apps.element.enums.ElementQueryCondition;
import com.rentedex.apps.element.po.GovElement;
import com.rentedex.apps.element.vo.ElementVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 要素数据转换
 */
public class ElementDataConverter {

    /**
     * 转换要素VO
     */
    public static ElementVO convertToElementVO(GovElement po) throws BusinessException {
        // A null record yields a null view object, so the list converter at the end passes null
        // entries through as nulls.
        if (null == po) {
            return null;
        }

        ElementVO vo = new ElementVO();
        vo.setId(po.getId());
        vo.setFieldName(po.getFieldName());
        String name = po.getName();
        if(po.getIsSystem()){
            name = ResourceUtil.getString(po.getName());

        }
        vo.setSubject(name);
        // For system and non-system elements alike, the subject ends up as the resource text for
        // the stored name.
        if(!po.getIsSystem()){
            vo.setSubject(ResourceUtil.getString(po.getName()));
        }
        // The type is appended with no separator, so type 2 reads the key
        // element.column.datatype2; the system flag picks a key ending in .true or .false.
        vo.setDataType(ResourceUtil.getString("element.column.datatype"+po.getType()));
        vo.setElementType(ResourceUtil.getString("element.column.systemType." + po.getIsSystem()));
        // Only a status equal to the ordinal of the used constant gets the normal label; any other
        // value gets the invalidation label, so reordering that enum changes the result.
        if(po.getStatus() == ElementBO.Element_ColumnStatusEnum.used.ordinal()){
            vo.setCurrentState(ResourceUtil.getString("common.state.normal.label"));
        }else{
            vo.setCurrentState(ResourceUtil.getString("common.state.invalidation.label"));
        }
        vo.setAppType(po.getAppType());
        vo.setElement(po);
        return vo;
    }


    /**
     * Matches the resource text of each name against the map's name entry and joins matching ids
     * with commas: ids 5 and 9 give 5,9, which is trimmed to 5,9, and no match gives an empty
     * string. The name entry must be present, since String.contains throws on null.
     */
    public static String getElementByIds(List<GovElement> allElment,Map<String, String> paramMap){
        String ids = "";
        for (int i = 0; i < allElment.size(); i++) {
            GovElement gov = allElment.get(i);
            String name = ResourceUtil.getString(gov.getName());
            if(name.contains(paramMap.get(ElementQueryCondition.name.name()))){
                ids += gov.getId()+",";
            }
        }
        ids = Strings.isNotBlank(ids) ? ids.substring(0,ids.length()-1) : ids;
        return ids;
    }


    /**
     * Same match as above, but returns the ids as a list in input order, empty when nothing
     * matches.
     */
    public static List<Long> getElementByIdList(List<GovElement> allElment,Map<String, String> paramMap){
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < allElment.size(); i++) {
            GovElement gov = allElment.get(i);
            String name = ResourceUtil.getString(gov.getName());
            if(name.contains(paramMap.get(ElementQueryCondition.name.name()))){
                ids.add(gov.getId());
            }
        }
        return ids;
    }

    /**
     * With a non-blank condition entry, only the first non-blank of name, fieldName and status
     * filters, in that order; if all three are blank, nothing is added. Without it, every element
     * is converted.
     */
    public static List<ElementVO> convertToElementListVO(Map<String, String> conditionMap,List<GovElement> list) throws BusinessException {
        List<ElementVO> data = new ArrayList<>();
        if(Strings.isNotEmpty(list)){
            for (int i = 0; i < list.size(); i++) {
                GovElement gov = list.get(i);
                if (Strings.isNotBlank(conditionMap.get(ElementQueryCondition.condition.name()))) {
                    ElementVO vo = convertToElementVO(gov);
                    if (Strings.isNotBlank(conditionMap.get(ElementQueryCondition.name.name()))) {
                        String name = vo.getSubject();
                        if (name.contains(conditionMap.get(ElementQueryCondition.name.name()))) {
                            data.add(vo);
                        }
                    }else if (Strings.isNotBlank(conditionMap.get(ElementQueryCondition.fieldName.name()))) {
                        String fieldName = vo.getFieldName();
                        if (fieldName.contains(conditionMap.get(ElementQueryCondition.fieldName.name()))) {
                            data.add(vo);
                        }
                    }else if (Strings.isNotBlank(conditionMap.get(ElementQueryCondition.status.name()))) {
                        // The status entry is parsed with Integer.valueOf, so a non-numeric value
                        // throws NumberFormatException.
                        int status = vo.getElement().getStatus();
                        if (status == Integer.valueOf(conditionMap.get(ElementQueryCondition.status.name()))) {
                            data.add(vo);
                        }
                    }
                }else{
                    data.add(convertToElementVO(gov));
                }
            }
            return data;
        }
        return data;
    }


    /**
     * Converts each record in order.
     */
    public static List<ElementVO> convertToElementVO(List<GovElement> list) throws BusinessException {
        List<ElementVO> data = new ArrayList<>();
        if(Strings.isNotEmpty(list)){
           for(GovElement po:list){
               data.add(convertToElementVO(po));
           }
           return data;
        }
        return data;
    }
}
