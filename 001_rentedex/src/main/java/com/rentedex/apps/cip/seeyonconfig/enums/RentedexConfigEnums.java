/*
 * Lists the control types a configuration item can render as, and looks one up by its exact,
 * case-sensitive name, returning null for anything unknown.
 */
package com.rentedex.apps.cip.seeyonconfig.enums;

/**
 * @Description 描述:seeyonconfig展现的控件类型
 */
public enum  RentedexConfigEnums {
    text,select,password,hidden;

    public static RentedexConfigEnums getRentedexConfigEnums(String type){
        RentedexConfigEnums[] seeyonconfigs =  values();
        for (RentedexConfigEnums rentedexConfigEnums : seeyonconfigs) {
            if (rentedexConfigEnums.name().equals(type)){
                return rentedexConfigEnums;
            }
        }
        return null;
    }
}
