// Stand-in for the host platform's names of its configurable enumerations (those of the office app).
package com.rentedex.ctp.common.ctpenumnew;

public enum EnumNameEnum {
    office_asset_type, office_auto_nature, office_auto_type, office_book_type, office_flow_perm_policy, office_stock_type
}
