/*
 * Converts full-text index search results into a page of items for the client, and builds the JSON
 * open parameters each item needs. convertSearchItem copies each result into a SearchItem. It
 * fills third-party items from the pending record stored in their extended properties and from the
 * cached app registration. All other items have their form type adjusted and get their parameters
 * from getSearchGotoParams.
 */
package com.rentedex.apps.m3.search.utils;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdPendingPO;
import com.rentedex.apps.index.vo.SearchResult;
import com.rentedex.apps.index.vo.SearchResultWapper;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.Pagination;
import com.rentedex.apps.m3.pending.utils.M3PendingConvertUtils;
import com.rentedex.apps.m3.pending.vo.SearchItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cglib.CglibCopier;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUtil {

    /**
     * Extended-property key whose value is the JSON of a third-party pending record.
     */
    public static final String third_pending = "third_pending";
    public static Pagination<SearchItem> convertSearchItem(SearchResultWapper resultWapper, int pageNo, int pageSize) throws BusinessException {

        Pagination<SearchItem> page = new Pagination<SearchItem>();
        page.setPageNo(pageNo);
        page.setPageSize(pageSize);
        // The total is taken from the wrapper's result count, not counted from the results
        // converted below.
        page.setTotal(resultWapper.getResultCount());

        SearchResult[] result = resultWapper.getSearchResults();

        List<SearchItem> itemList = new ArrayList<SearchItem>();
        // Looked up once per call and reused for every third-party result.
        CipApi cipApi = (CipApi)AppContext.getBean("cipApi");
        for(SearchResult s : result) {
            SearchItem item = new SearchItem();
            CglibCopier.copy(s, item);
            if (String.valueOf(ApplicationCategoryEnum.ThirdPartyIntegration.getKey()).equals(item.getAppType())) {
                Map<String, String> map = s.getExtendProperties();
                // A missing pending record is parsed as an empty string. If parsing yields null,
                // the item keeps only its copied fields and gets no goto params, app id or icon.
                String pending = map.get(third_pending) == null ? "" : map.get(third_pending);
                ThirdPendingPO po = (ThirdPendingPO) JSONUtil.parseJSONString(pending,ThirdPendingPO.class);
                if(po != null) {
                    String gotoParams = M3PendingConvertUtils.getPendingGotoParams(po);
                    item.setGotoParams(gotoParams);
                    RegisterPO reg = cipApi.getRegisterByCache(po.getRegisterId());
                    if(reg != null) {
                        item.setThirdAppId(String.valueOf(reg.getAppCode()));
                        // The icon URL is built as server access URL + "/rentedex" + the H5 icon
                        // path. A null or empty icon gives "".
                        item.setThirdIcon(reg.getIconH5()!=null&&!"".equals(reg.getIconH5())?(M3AppContextUtils.getM3ServerAccessURL() + "/rentedex" + reg.getIconH5()):"");
                    }
                }
            } else {
                // Form results are re-typed: no formType becomes collaboration, "unFlow" stays
                // form, "cap4UnflowForm" becomes cap4Form, and any other value becomes
                // collaboration.
                if(String.valueOf(ApplicationCategoryEnum.form.getKey()).equals(s.getAppType())) {
                    String formType = s.getExtendProperties().get("formType");
                    if(formType == null) {
                        item.setAppType(ApplicationCategoryEnum.collaboration.getKey() + "");
                    } else if("unFlow".equals(formType)) {

                    } else if("cap4UnflowForm".equals(formType)) {
                        item.setAppType(String.valueOf(ApplicationCategoryEnum.cap4Form.getKey()));
                    } else {
                        item.setAppType(ApplicationCategoryEnum.collaboration.getKey() + "");
                    }
                }
                // Params are built from the original result s, not from the re-typed item. So a
                // "cap4UnflowForm" result shown as cap4Form still gets the form branch's summaryId
                // and openFrom "glwd".
                item.setGotoParams(getSearchGotoParams(s));
            }

            itemList.add(item);
        }
        page.setData(itemList);
        return page;
    }

    public static String getSearchGotoParams(SearchResult searchResult) {
        String catgory = searchResult.getAppType();
        Map<String, String> params = new HashMap<>();
        // A null or empty app type produces the JSON of an empty map; a non-numeric type makes
        // parseInt throw.
        if(catgory == null || "".equals(catgory) ) {
        } else {
            ApplicationCategoryEnum cat = ApplicationCategoryEnum.valueOf(Integer.parseInt(catgory));
            // Meeting uses id, while collaboration, edoc and form pass the link as summaryId; both
            // use openFrom "glwd". News, bbs, inquiry and bulletin use id with openFrom "index",
            // and every other app gets only id.
            switch (cat) { // 按照部分应用进行分类
                case meeting:
                    params.put("id", searchResult.getLinkId());
                    params.put("openFrom", "glwd");
                    break;
                case collaboration:
                case edoc:
                case form:
                    params.put("summaryId", searchResult.getLinkId());
                    params.put("openFrom", "glwd");
                    break;
                case news:
                case bbs:
                case inquiry:
                case bulletin:
                    params.put("id", searchResult.getLinkId());
                    params.put("openFrom", "index");
                    break;
                case doc:
                    params.put("id", searchResult.getLinkId());
                    break;
                case plan:
                case calendar:
                case taskManage:
                    params.put("id", searchResult.getLinkId());
                    break;
                default:
                    params.put("id", searchResult.getLinkId());
                    break;
            }
        }
        return JSONUtil.toJSONString(params);
    }
}
