/*
 * Serves GET m3/invoice/list, returning the invoice items of the current user's login account
 * wrapped in a ResponseResult. The invoice manager is looked up by bean name on first use and
 * cached in an instance field.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.invoice.manager.M3InvoiceManager;
import com.rentedex.apps.m3.invoice.po.M3InvoicePO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * 发票信息相关的请求
 */
@Consumes({ MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML })
@Produces(MediaType.APPLICATION_JSON)
@Path("m3/invoice")
public class M3InvoiceResource extends BaseResource {

	private M3InvoiceManager m3InvoiceManager;
	/**
	 * 发票项目管理获取对象
	 * @return
	 */
	private M3InvoiceManager getInvoiceManager() {
		if (m3InvoiceManager == null) {
			m3InvoiceManager = (M3InvoiceManager) AppContext.getBean("m3InvoiceManager");
		}
		return m3InvoiceManager;
	}

	/**
	 * 获取用户所在单位的发票项目种类
	 * @return
	 */
	@GET
	@Path("/list")
	public Response getInvoices() {
		User user = AppContext.getCurrentUser();
		// Filters by the user's login account id, which can differ from the member's home account
		// after an account switch.
		List<M3InvoicePO> list = getInvoiceManager().getInvoiceListByAccountId(user.getLoginAccount());
		
		return ok(new ResponseResult(list).build());
	}

}
