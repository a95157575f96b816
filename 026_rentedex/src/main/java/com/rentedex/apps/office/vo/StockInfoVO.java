/*
 * Wraps a stock item record and its optional storehouse record for display, reading most values
 * straight from the item. Null-safe getters supply fallbacks when the storehouse or a number is
 * missing, and platform helpers provide the names for the storehouse, its managers and its
 * account. valueOf pairs an item with its storehouse from each query row and fills the type name
 * from an enum map; that name is the one value not taken from either record.
 */
package com.rentedex.apps.office.vo;

import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**  
* <p>Title       : 用品信息VO类</p>  
*/  
public class StockInfoVO {
    private static final String blank = "";
    
    private StockInfoPO info;
    private StockHousePO house;
    private String stockTypeName;
    
    /**
     * house may be null; every getter that uses the storehouse checks it first.
     */
    public StockInfoVO(StockInfoPO info, StockHousePO house) {
        this.info = info;
        this.house = house;
    }
    
    public Long getId() {
        return info.getId();
    }
    
    public Long getHouseId() {
        if(house != null) {
            return house.getId();
        }
        // Returns -1L rather than null when no storehouse is attached.
        return -1L;
    }
    
    public String getStockHouseName() {
        if(house != null) {
            // A storehouse owned by an account other than the current user's gets that account's
            // name appended in parentheses, for example Main(Branch). This method passes the
            // result through Strings.toHTML; getStockHouseNameTab builds the same text without it.
            if(house.getAccountId() != null
                    && !house.getAccountId().equals(AppContext.currentAccountId())) {
                return Strings.toHTML(house.getName()+"("+Functions.showOrgAccountName(house.getAccountId())+")");
            }
            return Strings.toHTML(house.getName());
        }
        return blank;
    }
    public String getStockHouseNameTab() {
        if(house != null) {
            if(house.getAccountId() != null
                    && !house.getAccountId().equals(AppContext.currentAccountId())) {
                return house.getName()+"("+Functions.showOrgAccountName(house.getAccountId())+")";
            }
            return house.getName();
        }
        return blank;
    }
    
    /**
     * 获取用品库管理员名称，多人之间"、"顿号分隔
     * @return
     */
    public String getStockHouseManagerName() {
        if(house == null
                || house.getManager() == null) {
            return blank;
        }
        // The manager field holds comma-separated member ids: "11,22" becomes
        // "Member|11,Member|22", and showOrgEntities joins the resolved names with "、". The flag
        // puts a comma before every id except the first.
        String[] managers = house.getManager().split(",");
        
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        for (String memberId : managers) {
            if(flag){
                sb.append(",");
            }
            sb.append("Member").append("|").append(memberId);
            flag = true;
        }
        
        return Functions.showOrgEntities(sb.toString(), "、");
    }
    
    public String getStockNum() {
        return info.getStockNum();
    }
    
    public String getStockName() {
        return info.getStockName();
    }
    
    public String getStockModel() {
        return info.getStockModel();
    }
    
    public String getStockUnit() {
        return info.getStockUnit();
    }
    
    public Double getStockPrice() {
        // A missing price or count reads as zero, so callers can do arithmetic without null
        // checks.
        return info.getStockPrice() == null ? 0d : info.getStockPrice();
    }
    
    public String getStockPriceStr() {
        return info.getStockPriceStr();
    }
    
    public Integer getStockCount() {
        return info.getStockCount() == null ? 0: info.getStockCount();
    }
    
    public Date getBuyDate() {
        return info.getBuyDate();
    }
    
    public Long getStockHouseId() {
        return info.getStockHouseId();
    }
    
    public String getStockType() {
        return info.getStockType();
    }

    public String getStockTypeName() {
        // Returns blank until setStockTypeName supplies a name, and also when valueOf finds no map
        // entry for the type.
        if(stockTypeName != null) {
            return stockTypeName;
        }
        return blank;
    }

    
    public Integer getState() {
        return info.getState();
    }

    public Integer getMinCount() {
        return info.getMinCount();
    }
    
    public Integer getWarnFlag() {
        return info.getWarnFlag();
    }
    
    public Date getCreateDate() {
        return info.getCreateDate();
    }
    
    public Date getUpdateDate() {
        return info.getUpdateDate();
    }
    
    public Long getCreateUser() {
        return info.getCreateUser();
    }

    public Long getUpdateUser() {
        return info.getUpdateUser();
    }
    
    public Long getAccountId() {
        return info.getAccountId();
    }

    public void setStockTypeName(String stockTypeName) {
        this.stockTypeName = stockTypeName;
    }

    public static List<StockInfoVO> valueOf(List<Object[]> poList, Map<String, String> enumItems) {
        List<StockInfoVO> volist = new ArrayList<StockInfoVO>();
        // Each row must hold the item record at index 0 and the storehouse record, possibly null,
        // at index 1.
        for (Object[] apo : poList) {
            StockHousePO house = (StockHousePO)apo[1];
            StockInfoVO vo = new StockInfoVO((StockInfoPO)apo[0], house);
            vo.setStockTypeName(enumItems.get(vo.getStockType()));
            volist.add(vo);
        }
        return volist;
    }
    
}
