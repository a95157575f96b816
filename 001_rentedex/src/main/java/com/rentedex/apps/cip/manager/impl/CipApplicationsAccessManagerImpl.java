/*
 * Builds the flat node list for a three-level tree of registered applications. It holds one fixed
 * root with id "1", one node per product register under it, and one node per registered app under
 * its product. Each node is a map of id, name, parentId and type, where type is "-1" for the root,
 * "1" for a product and "2" for an app. Both managers must be injected through the setters before
 * getInterfaceTree is called.
 */
package com.rentedex.apps.cip.manager.impl;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.apps.cip.base.vo.ProductRegisterVO;
import com.rentedex.apps.cip.manager.CipApplicationsAccessManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.manager.impl.InterfaceRegisterManagerImpl;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

public class CipApplicationsAccessManagerImpl implements CipApplicationsAccessManager {

	/**
	 * The logger is registered under InterfaceRegisterManagerImpl's class, so any output appears
	 * under that category.
	 */
	private static Log log              = CtpLogFactory.getLog(InterfaceRegisterManagerImpl.class);
	private ProductRegisterManager productRegisterManager;
	private RegisterManager       registerManager;

	@Override
	public List<Map<String, Object>> getInterfaceTree(Map<String, String> map) throws BusinessException {
		List<Map<String, Object>> wapperMapList = new ArrayList<Map<String, Object>>();
		Map<String, Object> tmpMap = new HashMap<String, Object>();
		tmpMap.put("id", "1");
		tmpMap.put("name", ResourceUtil.getString("cip.org.sync.record.resource"));
		tmpMap.put("parentId", "-1");
		tmpMap.put("type", "-1");
		wapperMapList.add(tmpMap);
		FlipInfo fi = new FlipInfo();
        Map<String, Object> param = new HashMap<String, Object>();
		// A fresh FlipInfo and an empty parameter map are passed, and the data list of the
		// returned FlipInfo supplies the products.
		fi = this.productRegisterManager.listProductRegister(fi, param);
		if(fi!=null) {
			List<ProductRegisterVO> listp = fi.getData();
			for(ProductRegisterVO po : listp) {
				Map<String, Object> tmpMap2 = new HashMap<String, Object>();
				tmpMap2.put("id", po.getId());
				tmpMap2.put("name", po.getProductName());
				tmpMap2.put("parentId", "1");
				tmpMap2.put("type", "1");
				wapperMapList.add(tmpMap2);
				//处理标准应用
				FlipInfo fir = new FlipInfo();
				Map<String, Object> paramr = new HashMap<String, Object>();
				// The "product_id" parameter limits the register listing to the current product.
				paramr.put("product_id", po.getId());
				fir = this.registerManager.listRegister(fir, paramr);
				if(fir!=null) {
					List<RegisterPO> listr = fir.getData();
					if(listr!=null) {
						for(RegisterPO reg : listr) {
							Map<String, Object> tmpMapr = new HashMap<String, Object>();
							tmpMapr.put("id", reg.getId());
							tmpMapr.put("name", reg.getAppName());
							// The parentId here is the product's own id, so each app nests under
							// the product node added just above.
							tmpMapr.put("parentId", po.getId());
							tmpMapr.put("type", "2");
							wapperMapList.add(tmpMapr);
						}
					}
				}
			}
		}
		return wapperMapList;
	}
	public ProductRegisterManager getProductRegisterManager() {
		return productRegisterManager;
	}

	public void setProductRegisterManager(ProductRegisterManager productRegisterManager) {
		this.productRegisterManager = productRegisterManager;
	}
	public RegisterManager getRegisterManager() {
		return registerManager;
	}

	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}
}
