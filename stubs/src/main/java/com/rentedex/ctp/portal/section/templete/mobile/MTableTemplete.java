// SHELL
package com.rentedex.ctp.portal.section.templete.mobile;

public class MTableTemplete {
}
