// Stand-in for the host platform's menu of the administrators' pages.
package com.rentedex.ctp.privilege.bo;

public class AdminMenu {
}
