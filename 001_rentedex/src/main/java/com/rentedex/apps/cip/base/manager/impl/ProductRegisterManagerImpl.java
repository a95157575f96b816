/*
 * Manages product registrations for the integration platform, converting between request maps,
 * view objects and stored ProductRegister rows through ProductRegisterDao. Each product's
 * parameter sets are kept as JSON in CIPConfig rows of type "cip_product_param", keyed by the
 * product id (objectId) and a version string (value1). Saving writes the product first so that a
 * new product's generated id can be stamped onto its config rows, and deletion removes the config
 * rows before the product. showParams reads one version's row back and pads it to ten editable
 * slots. Reference lookups against registrations, resource packages and interface registrations
 * report whether a product is in use and mark referenced versions as not modifiable.
 */
package com.rentedex.apps.cip.base.manager.impl;

import com.rentedex.apps.cip.base.dao.ProductRegisterDao;
import com.rentedex.apps.cip.base.enums.ParamEnum;
import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.po.ProductRegister;
import com.rentedex.apps.cip.base.vo.ProductParam;
import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.apps.cip.base.vo.ProductVersion;
import com.rentedex.apps.cip.dao.CIPConfigDao;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipResourcePackage;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * 集成平台-产品注册 Manager
 */
public class ProductRegisterManagerImpl implements ProductRegisterManager {

    /**
     * Both DAOs are injected through the setters below and must be set before the DAO-backed
     * methods run; saveProductRegisterListForComp goes through DBAgent instead.
     */
    private ProductRegisterDao productRegisterDao;
    private CIPConfigDao cipConfigDao;
    private static Log LOG = CtpLogFactory.getLog(ProductRegisterManagerImpl.class);

    /**
     * Loads one filtered page of products into fi, then replaces the page data with a VO per row
     * and returns the same FlipInfo.
     */
    public FlipInfo listProductRegister(FlipInfo fi, Map<String, Object> param) throws BusinessException {
        List<ProductRegister> poList = productRegisterDao.findAll(param, fi);
        List<ProductRegisterVO> voList = new ArrayList<ProductRegisterVO>();
        for (ProductRegister po : poList) {
            ProductRegisterVO vo = new ProductRegisterVO(po);
            voList.add(vo);
        }

        fi.setData(voList);
        return fi;
    }

    public Long saveProductRegister(Map<String, Object> map) throws BusinessException {
        ProductRegisterVO vo = (ProductRegisterVO) ParamUtil.mapToBean(map, ProductRegisterVO.class, false);
        ProductRegister po = null;
        // The id must be present; -1 marks a new product, and any other value loads the stored row
        // so toPO updates it instead of creating a second one.
        if (vo.getId() != -1L){
            po = productRegisterDao.findProductRegister(vo.getId());
        }
        // savePO's id is read after the save, so a new product's config rows can point at it when
        // their params carry no objectId.
        ProductRegister savePO = vo.toPO(po);
        productRegisterDao.save(savePO);

        //存入配置参数表
        List<List<ProductParam>> paramList = vo.getProductParamList();

        // Each inner list is one version's parameter set; its first element supplies the version
        // (position) and objectId for the whole set, so an inner list must not be empty.
        if(!CollectionUtils.isEmpty(paramList)){

            List<CIPConfig> listConfig = new ArrayList<CIPConfig>();
            for (List<ProductParam> cfList : paramList) {
                // The whole set is stored as one JSON string in value0, while the first element is
                // round-tripped through JSON to read it as a ProductParam.
                String paramJson =  JSONUtil.toJSONString(cfList);
                ProductParam onlyP = (ProductParam)JSONUtil.parseJSONString(JSONUtil.toJSONString(cfList.get(0)),ProductParam.class);
                CIPConfig cfg = null;

                //有id的话 需要去查询 如果没有就创建新的
                if(vo.getId() != -1L) {
                    // For an existing product, the row matching this product and version is reused
                    // so that re-saving a version overwrites it rather than adding another row.
                    List<CIPConfig> cfgListByObject = cipConfigDao.findCIPConfig("cip_product_param",vo.getId(),"value1",onlyP.getPosition());
                    if(!CollectionUtils.isEmpty(cfgListByObject)){
                        cfg = cfgListByObject.get(0);
                    }
                }
                if(cfg == null){
                    cfg = new CIPConfig();
                }
                cfg.setIdIfNew();
                cfg.setObjectId(onlyP.getObjectId() == null ? savePO.getId() : onlyP.getObjectId());
                cfg.setType("cip_product_param");
                cfg.setValue0(paramJson);
                cfg.setValue1(onlyP.getPosition());
                cfg.setCreateDate(new Date());
                cfg.setUpdateDate(new Date());

               listConfig.add(cfg);
            }
            // All version rows are written in one batch after the loop.
            cipConfigDao.saveAll(listConfig);
        }


        return savePO.getId();
    }

    /**
     * Upserts products by id through DBAgent: an existing row gets every property copied from the
     * incoming object and is updated, otherwise the incoming object is saved as is; its attached
     * configs are then re-pointed at the product and upserted the same way. A copy failure is
     * logged and rethrown as BusinessException, leaving earlier items already written.
     */
    @Override
    public void saveProductRegisterListForComp(List<ProductRegister> productRegisterList) throws BusinessException {
        if(CollectionUtils.isEmpty(productRegisterList)) {
            return;
        }
        for (ProductRegister po : productRegisterList) {
            // The update date is set before the copy so it is carried onto the stored row.
            po.setUpdateDate(new Date());
            ProductRegister productRegister = DBAgent.get(ProductRegister.class, po.getId());
            if(productRegister != null) {
                try {
                    BeanUtils.copyProperties(productRegister, po);
                    DBAgent.update(productRegister);
                } catch (Exception e) {
                    LOG.error(e.getLocalizedMessage(), e);
                    throw new BusinessException(e);
                }
            }
            else {
                DBAgent.save(po);
            }

            List<CIPConfig> cipConfigList = po.getCipConfigList();
            if(CollectionUtils.isNotEmpty(cipConfigList)) {
                for (CIPConfig cipConfig : cipConfigList) {
                    cipConfig.setObjectId(po.getId());
                    CIPConfig cipConfig2 = DBAgent.get(CIPConfig.class, cipConfig.getId());
                    if(cipConfig2 != null) {
                        try {
                            BeanUtils.copyProperties(cipConfig2, cipConfig);
                            DBAgent.update(cipConfig2);
                        } catch (Exception e) {
                            LOG.error(e.getLocalizedMessage(), e);
                            throw new BusinessException(e);
                        }
                    }
                    else {
                        DBAgent.save(cipConfig);
                    }
                }
            }
        }
    }

    /**
     * Builds the VO and locks each version that another record already references.
     */
    public ProductRegisterVO getProductRegister(Long id) throws BusinessException {
        ProductRegister po = productRegisterDao.findProductRegister(id);
        ProductRegisterVO vo = new ProductRegisterVO(po);

        List<String> versionList = this.getAllProductVersionList(vo.getId());
        // A version counts as referenced when either its versionId or its version number appears
        // among the returned strings.
        for (ProductVersion v : vo.getProductItemList()) {
            //已被引用的版本不可修改
            v.setDisableModify(versionList.contains(String.valueOf(v.getVersionId())) || versionList.contains(String.valueOf(v.getVersionNO())));
        }
        return vo;
    }

    @Override
    public ProductRegister getProductRegisterById(Long productId) {
        ProductRegister po = productRegisterDao.findProductRegister(productId);
        if(po == null){
            return null;
        }
        //查找所有的配置 因为产品的基准表里没有配置信息 所以需要拼装
        po.setCipConfigList(cipConfigDao.findCIPConfig("cip_product_param",productId,null,null));

        return po;
    }

    /**
     * 根据编号查询产品
     * @param productCode
     * @return
     */
    @Override
    public ProductRegister getProductRegisterByCode(String productCode) {
        // If several products share the code, only the first match is returned, with its config
        // rows attached.
        List<ProductRegister> poList = productRegisterDao.findProductByCondition("productCode", productCode);
        if (CollectionUtils.isNotEmpty(poList)){
            ProductRegister po = poList.get(0);
            po.setCipConfigList(cipConfigDao.findCIPConfig("cip_product_param", po.getId(), null, null));
            return po;
        }
        return null;
    }

    public void deleteProductRegister(List<Map<String, Object>> list) throws BusinessException {
        for (Map<String, Object> map : list) {
            // NumberUtils.toLong turns a missing or non-numeric id into 0.
            Long objectId = NumberUtils.toLong(String.valueOf(map.get("id")));
            //删除产品之前应该先删除产品下的配置参数
            cipConfigDao.deleteByObjectId(objectId);
            productRegisterDao.delete(objectId);
        }
    }

    public void setProductRegisterDao(ProductRegisterDao productRegisterDao) {
        this.productRegisterDao = productRegisterDao;
    }

    public void setCipConfigDao(CIPConfigDao cipConfigDao) {
        this.cipConfigDao = cipConfigDao;
    }

    /**
     * A null objectId skips the lookup and returns the blank template; otherwise the first row for
     * this product and version is parsed from JSON maps into ProductParam beans and padded.
     */
    @Override
    public List<ProductParam> showParams(Long objectId, String versionId) throws BusinessException {

        if(objectId != null){
            List<CIPConfig> configList = cipConfigDao.findCIPConfig("cip_product_param",objectId,"value1",versionId);

            if(!CollectionUtils.isEmpty(configList)) {
                CIPConfig c = configList.get(0);
                String jsonParams = c.getValue0();
                List<Map<String, Object>> listmap =  (List<Map<String, Object>>)JSONUtil.parseJSONString(jsonParams,List.class);
                List<ProductParam> list = ParamUtil.mapsToBeans(listmap,ProductParam.class,false);
                return getShowParams(objectId,versionId,list);
            }
        }

        //创建空的配置
        return getShowParams(objectId,versionId,null);
    }

    /**
     * 没有数据返回空结构10条 加上一些预置数据
     * @param objectId
     * @param versionId
     * @param list
     * @return
     */
     private List<ProductParam> getShowParams(Long objectId, String versionId, List<ProductParam> list) {
        // Pads the list to ten rows. Example: 3 stored params give end = 7, so 7 blank rows are
        // appended for 10 in total; with no stored params the first two of ten blank rows are
        // prefilled from the first two ParamEnum constants and marked required. A list of ten or
        // more makes end zero or negative, so it is returned unpadded.
        List<ProductParam> returnList = new ArrayList<ProductParam>();
        int end = 10;
        if(!CollectionUtils.isEmpty(list)){
            returnList.addAll(list);
            end = 10 - list.size();
        }
        for (int i=0 ; i < end ; i++){
            ProductParam p = new ProductParam();
            // The preset rows appear only when nothing was stored, since any stored list makes end
            // smaller than 10.
            if((i == 0 || i == 1) && end == 10){
                ParamEnum [] penum = ParamEnum.values();
                p.setParamName(penum[i].name());
                p.setParamDes(penum[i].getDes());
                p.setDataType(penum[i].getKey()+"");
                p.setRequired(true);
            }
            p.setPosition(versionId);
            p.setObjectId(objectId);
            returnList.add(p);
        }
        return returnList;
    }

    /**
     * "properties" names the field and "value" the value to look for; a match counts as a
     * duplicate only when it belongs to another id. Example: productCode "A1" with id 5 returns
     * false if the match has id 5 and true if it has id 7. When a match exists, "id" must be
     * numeric or Long.valueOf throws.
     */
    public boolean checkDuplicate(Map<String, Object> map) throws BusinessException {
        if (map == null || map.get("properties") == null){
            return false;
        }
        List<ProductRegister> list = productRegisterDao.findProductByCondition(String.valueOf(map.get("properties")), map.get("value"));
        if (CollectionUtils.isEmpty(list)){
            return false;
        } else {
            ProductRegister po = list.get(0);
            if (po == null || po.getId().longValue() == Long.valueOf(String.valueOf(map.get("id"))).longValue()){
                return false;
            } else {
                return true;
            }
        }

    }

    @Override
    public List<ProductRegisterVO> findAllProduct() {
        // No filter and no paging; a null result becomes an empty list.
        List<ProductRegister> list = productRegisterDao.findAll(null,null);
        if(list == null) {
            return new ArrayList<ProductRegisterVO>();
        }
        List<ProductRegisterVO> voList = new ArrayList<ProductRegisterVO>();
        for (ProductRegister po : list) {
            ProductRegisterVO vo = new ProductRegisterVO(po);
            voList.add(vo);
        }
        return voList;
    }

    /**
     * Counts rows whose productId equals the given id across registrations, resource packages and
     * interface registrations; any non-zero count means the product is in use.
     */
    public boolean checkIsExistRelation(Long productId) throws BusinessException {
        Map<Class, String> relationMap = new LinkedHashMap<Class, String>(3);
        relationMap.put(RegisterPO.class, "productId");
        relationMap.put(CipResourcePackage.class, "productId");
        relationMap.put(CipInterfaceRegister.class, "productId");

        int count = productRegisterDao.findRelationCount(relationMap, productId);
        if (count == 0) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Only registrations and resource packages are consulted here, so versions referenced solely
     * by interface registrations stay modifiable.
     */
    private List<String> getAllProductVersionList(Long productId) {
        Map<Class, String> relationMap = new LinkedHashMap<Class, String>(2);
        relationMap.put(RegisterPO.class, "productId");
        relationMap.put(CipResourcePackage.class, "productId");
        return productRegisterDao.findProductVersionIds(relationMap, productId);
    }

    /**
     * 根据产品ID集合获取所有集成产品(流程)对象
     *
     * @param productIds 集成产品ID集合
     * @return
     */
    public List<ProductRegister> findProductByIds(List<Long> productIds) {
        List<ProductRegister> flowList = new ArrayList<ProductRegister>();
        // A null or empty id list yields an empty result without querying.
        if (Strings.isNotEmpty(productIds)) {
            String hql = "from ProductRegister where id in(:ids)";
            Map<String, Object> params = new HashMap<String, Object>();
            //分批查询，每批最多1000个ID
            if (productIds.size() > 999) {
                List<Long> ids = new ArrayList<Long>();
                ids.addAll((productIds));
                List<Long>[] id = Strings.splitList(ids, 1000);
                for (int i = 0; i < id.length; i++) {
                    params.put("ids", id[i]);
                    List<ProductRegister> result = productRegisterDao.find(hql, -1, -1, params);
                    flowList.addAll(result);
                }
            } else {
                params.put("ids", productIds);
                flowList = productRegisterDao.find(hql, -1, -1, params);
            }
        }
        return flowList;
    }

}
