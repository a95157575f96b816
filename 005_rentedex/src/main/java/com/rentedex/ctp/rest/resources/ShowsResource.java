/*
 * Exposes JSON REST endpoints under "shows" that return paged lists of showbars, showposts and
 * comments, plus the default cover images. Each endpoint builds or reads a FlipInfo for paging,
 * passes it to ShowManager or ShowCommentManager, and wraps the result with ok or success from
 * BaseResource. Both managers are looked up by bean name from AppContext on first use and kept in
 * fields.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.show.manager.ShowCommentManager;
import com.rentedex.apps.show.manager.ShowManager;
import com.rentedex.apps.show.po.ShowImage;
import com.rentedex.apps.show.vo.ShowpostVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation.External;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

@Path("shows")
@Consumes({MediaType.APPLICATION_JSON})
@Produces({MediaType.APPLICATION_JSON})
public class ShowsResource extends BaseResource{
	
	private static final Log LOGGER=CtpLogFactory.getLog(ShowsResource.class);
	
	private ShowManager showManager;
	private ShowCommentManager showCommentManager;
	
	// Looks the bean up by name on the first call and returns the cached field on later calls.
	private ShowCommentManager getShowCommentManager() {
		if(showCommentManager==null){
			showCommentManager=(ShowCommentManager) AppContext.getBean("showCommentManager");
		}
		return showCommentManager;
	}
	
	private ShowManager getShowManager() {
		if(showManager==null){
			showManager=(ShowManager) AppContext.getBean("showManager");
		}
		return showManager;
	}
	@POST
	@Path("showbar")
	@RestInterfaceAnnotation(OpenExternal=External.NO,StartVersion="V6.0")
	public Response getShowbarList(Map<String, Object> context)
			throws BusinessException {
		// The defaults are strings, and a non-numeric pageNo or pageSize makes Integer.parseInt
		// throw NumberFormatException, which is not caught here.
		String pageSize = ParamUtil.getString(context, "pageSize", "20");
		String pageNo = ParamUtil.getString(context, "pageNo", "1");
		FlipInfo flipInfo = new FlipInfo(Integer.parseInt(pageNo),
				Integer.parseInt(pageSize));
		String showbarName = ParamUtil.getString(context, "showbarName");
		String seachType = ParamUtil.getString(context, "searchType");
		Map<String, Object> params = new HashMap<String, Object>();
		// showbarName is added only when it is non-empty, but searchType is always put, even when
		// it is null.
		if (Strings.isNotEmpty(showbarName))
			params.put("showbarName", showbarName);
		params.put("searchType", seachType);
		
		// The manager returns a FlipInfo, which replaces the local one in the response.
		flipInfo = getShowManager().findShowbarVOListPage(flipInfo, params);

		return ok(flipInfo);
	}
	
	@GET
	@Path("showbar/defaultCover")
	@RestInterfaceAnnotation(OpenExternal=External.NO,StartVersion="V6.0")
	public Response getDefaultCover() throws BusinessException {
		List<ShowImage> defaultCoverList = getShowManager().findShowDefaultCover();
		
		List<Map<String, String>> params = new ArrayList<Map<String, String>>();
		// A null or empty list gives an empty JSON array.
		if (CollectionUtils.isNotEmpty(defaultCoverList)) {
			for (ShowImage image : defaultCoverList) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("id", String.valueOf(image.getId()));
				param.put("showbarId", String.valueOf(image.getShowbarId()));
				param.put("showpostId", String.valueOf(image.getShowpostId()));
				param.put("createUserId", String.valueOf(image.getCreateUserId()));
				// getTime converts the creation time to epoch milliseconds.
				param.put("createTime", String.valueOf(image.getCreateTime().getTime()));
				param.put("imageType", String.valueOf(image.getImageType()));
				// imageName is stored as is, so a null name stays null, while String.valueOf turns
				// the other null fields into the text "null".
				param.put("imageName", image.getImageName());
				param.put("imagePostfix", String.valueOf(image.getImagePostfix()));
				param.put("sortNum", String.valueOf(image.getSortNum()));
				param.put("imageSize", String.valueOf(image.getImageSize()));
				param.put("width", String.valueOf(image.getWidth()));
				param.put("height", String.valueOf(image.getHeight()));
				params.add(param);
			}
		}
		
		return ok(params);
	}
	
	@GET
	@Path("showpost/{page}")
	@RestInterfaceAnnotation(OpenExternal=External.NO,StartVersion="V6.0")
	public Response latestShowposts(@PathParam("page") Integer page) throws BusinessException {
		User currentUser = AppContext.getCurrentUser();
		// The page comes from the path, and no total is requested unless the needTotal query
		// parameter overrides this.
		FlipInfo fi = new FlipInfo(page);
		fi.setNeedTotal(false);
		String pageSize = uriInfo.getQueryParameters().getFirst("pageSize");
		String needTotal = uriInfo.getQueryParameters().getFirst("needTotal");
		// pageSize is parsed first, so a value such as "abc" throws before needTotal is read. The
		// error is logged, and the default size and needTotal=false are kept.
		try {
			if (pageSize != null) {
				fi.setSize(Integer.parseInt(pageSize));
			}
			if (needTotal != null ) {
				// BooleanUtils.toBoolean gives true for "true", "on" or "yes" in any case, and
				// false for any other value.
				fi.setNeedTotal(BooleanUtils.toBoolean(needTotal));
			}
		} catch (NumberFormatException e) {
			LOGGER.error(e.getMessage(),e);
		}
		List<ShowpostVO> list = getShowManager().findLatestShowpostList(currentUser, fi);
		
		// The manager's list becomes the data of the FlipInfo that is returned.
		fi.setData(list);
		return ok(fi);
	}
	
	@GET
	@Path("showpost/comment")
	@RestInterfaceAnnotation(OpenExternal=External.NO,StartVersion="V6.0")
	public Response findComments(@QueryParam("showpostId") Long showpostId) throws BusinessException {
		FlipInfo flipInfo=getFlipInfo();
		// The size is passed before the page, and the manager's returned FlipInfo is sent back.
		flipInfo = getShowCommentManager().findReplyList(showpostId,flipInfo.getSize(),flipInfo.getPage(), true, true);
		return ok(flipInfo);
	}
	
	@GET
	@Path("showpost")
	@RestInterfaceAnnotation(OpenExternal=External.NO,StartVersion="V6.0")
	public Response getShowpostList(@QueryParam("showbarId") Long showbarId) throws BusinessException {
		FlipInfo flipInfo=getFlipInfo();
		// The return value is not assigned, so the response carries whatever the manager wrote
		// into flipInfo.
		getShowManager().findShowposts(showbarId, flipInfo);
		return ok(flipInfo);
	}
	
	@GET
	@Path("showpost/{page}/{pageSize}") 
	@RestInterfaceAnnotation(OpenExternal=External.NO,StartVersion="V7.0SP1")
	public Response showposts(@PathParam("page") Integer page,@PathParam("pageSize") Integer pageSize) throws BusinessException {
		User currentUser = AppContext.getCurrentUser();
		String sshowbarId = uriInfo.getQueryParameters().getFirst("showbarId");
		Long showbarId = null;
		// A blank showbarId leaves it null, and an unparseable one is logged and also left null.
		// The query then proceeds with null.
		if(StringUtils.isNoneBlank(sshowbarId)){
			try {
				showbarId = Long.parseLong(sshowbarId);
			} catch (Exception e) {
				LOGGER.error(e.getMessage(),e);
			}
		}
		FlipInfo fi = new FlipInfo(page,pageSize);
		fi.setNeedTotal(false);
		getShowManager().findShowpost4M3(showbarId,fi,currentUser);
		// This endpoint wraps the result with success instead of ok.
		return success(fi);
	}
	
}
