/*
 * Checks whether members being removed from the vehicle, stock, fixed-asset or book administrator
 * role still manage records in the given account. processUpdate returns null for any other role.
 * For a matching role, it collects the valid members being removed. It then loads that role's
 * records for the account, gathers every manager id parsed from them, and intersects the two sets.
 * If any removed member still manages a record, it returns a resource message naming them;
 * otherwise it returns null. The four managers are injected through the setters and must be set
 * before a matching role is processed.
 */
package com.rentedex.apps.office.organization;

import com.rentedex.apps.office.manager.AssetHouseManager;
import com.rentedex.apps.office.manager.AutoInfoManager;
import com.rentedex.apps.office.manager.BookHouseManager;
import com.rentedex.apps.office.manager.StockHouseManager;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.util.CheckPrivUpdate;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.Strings;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OfficeCheckPrivUpdate implements CheckPrivUpdate {
    private AutoInfoManager    autoInfoManager;

    private BookHouseManager   bookHouseManager;

    private StockHouseManager  stockHouseManager;

    private AssetHouseManager  assetHouseManager;

    @Override
    public String processUpdate(Collection<V3xOrgMember> newMembers, Collection<V3xOrgMember> delMembers, String rolename, Long accountId)
            throws BusinessException {
        // 检查是否为对应角色
        if (!OrgConstants.Role_NAME.CarsAdmin.name().equals(rolename) //车辆管理员
                && !OrgConstants.Role_NAME.StocksAdmin.name().equals(rolename)//库存管理员
                && !OrgConstants.Role_NAME.AssetsAdmin.name().equals(rolename)//固定资产管理员
                && !OrgConstants.Role_NAME.BooksAdmin.name().equals(rolename) //图书管理员
                ) {
            // A null result means this checker raises no objection, so any other role passes
            // untouched.
            return null;
        }

        // Names are kept by id so that only the ids found in the intersection are turned back into
        // names. Members that are not valid are left out, so they can never block the change.
        Map<Long, String> names = new HashMap<Long, String>();
        Set<Long> delIds = new HashSet<Long>();
        // An empty or null delMembers leaves delIds empty, so every intersection below comes out
        // empty and the method ends with null.
        if (Strings.isNotEmpty(delMembers)) {
            for (V3xOrgMember member : delMembers) {
                if (member.isValid()) {
                    names.put(member.getId(), member.getName());
                    delIds.add(member.getId());
                }
            }
        }

        // 车辆管理员
        if (OrgConstants.Role_NAME.CarsAdmin.name().equals(rolename)) {
            // Since rolename can equal only one role name, at most one of the four blocks runs.
            List<AutoInfoPO> list = autoInfoManager.findByAccountId(accountId);
            Set<Long> managers = new HashSet<Long>();
            for (AutoInfoPO autoInfoPO : list) {
                // Each record stores its managers as a string of ids that parseStr2Ids turns into
                // a list. A null list is skipped so that records without managers are ignored.
                List<Long> manager = CommonTools.parseStr2Ids(autoInfoPO.getAutoManager());
                if (manager != null) {
                    managers.addAll(manager);
                }
            }

            // These are the removed members who still appear as a manager on at least one record.
            List<Long> result = Strings.getIntersection(delIds, managers);
            if (Strings.isNotEmpty(result)) {
                String name = "";
                for (Long id : result) {
                    // Each name is followed by "、". For names A and B the loop builds "A、B、", and
                    // the substring below drops the last character, giving "A、B". The order
                    // follows the result list.
                    name += names.get(id) + "、";
                }

                return ResourceUtil.getString("office.checkpriv.auto.js", name.substring(0, name.length()-1));
            }
        }
        
        

        // 库存管理员
        if (OrgConstants.Role_NAME.StocksAdmin.name().equals(rolename)) {
            List<StockHousePO> list = stockHouseManager.findByAccountId(accountId);
            Set<Long> managers = new HashSet<Long>();
            for (StockHousePO autoInfoPO : list) {
                List<Long> manager = CommonTools.parseStr2Ids(autoInfoPO.getManager());
                if (manager != null) {
                    managers.addAll(manager);
                }
            }

            List<Long> result = Strings.getIntersection(delIds, managers);
            if (Strings.isNotEmpty(result)) {
                String name = "";
                for (Long id : result) {
                    name += names.get(id) + "、";
                }

                // Same check as the vehicle block, using stock-house managers and the stock
                // message key.
                return ResourceUtil.getString("office.checkpriv.Stock.js", name.substring(0, name.length()-1));
            }
        }
        
        

     // 固定资产管理员
        if (OrgConstants.Role_NAME.AssetsAdmin.name().equals(rolename)) {
            List<AssetHousePO> list = assetHouseManager.findByAccountId(accountId);
            Set<Long> managers = new HashSet<Long>();
            for (AssetHousePO assetHousePO : list) {
                List<Long> manager = CommonTools.parseStr2Ids(assetHousePO.getManager());
                if (manager != null) {
                    managers.addAll(manager);
                }
            }

            List<Long> result = Strings.getIntersection(delIds, managers);
            if (Strings.isNotEmpty(result)) {
                String name = "";
                for (Long id : result) {
                    name += names.get(id) + "、";
                }

                // Same check, using asset-house managers and the asset message key.
                return ResourceUtil.getString("office.checkpriv.Asset.js", name.substring(0, name.length()-1));
            }
       }

        // 图书管理员
        if (OrgConstants.Role_NAME.BooksAdmin.name().equals(rolename)) {
            // Book houses keep their managers in the house-manager field rather than a plain
            // manager field.
            List<BookHousePO> list = bookHouseManager.findByAccountId(accountId);
            Set<Long> managers = new HashSet<Long>();
            for (BookHousePO bookHousePO : list) {
                List<Long> manager = CommonTools.parseStr2Ids(bookHousePO.getHouseManager());
                if (manager != null) {
                    managers.addAll(manager);
                }
            }

            List<Long> result = Strings.getIntersection(delIds, managers);
            if (Strings.isNotEmpty(result)) {
                String name = "";
                for (Long id : result) {
                    name += names.get(id) + "、";
                }

                return ResourceUtil.getString("office.checkpriv.book.js", name.substring(0, name.length()-1));
            }
        }

        // Reached when the role's records contain none of the removed members.
        return null;
    }

    public void setAutoInfoManager(AutoInfoManager autoInfoManager) {
        this.autoInfoManager = autoInfoManager;
    }

    public void setBookHouseManager(BookHouseManager bookHouseManager) {
        this.bookHouseManager = bookHouseManager;
    }

    public void setStockHouseManager(StockHouseManager stockHouseManager) {
        this.stockHouseManager = stockHouseManager;
    }

    public void setAssetHouseManager(AssetHouseManager assetHouseManager) {
        this.assetHouseManager = assetHouseManager;
    }

}
