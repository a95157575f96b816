// Stand-in for the host platform's mobile portal template of the newest show bars.
package com.rentedex.ctp.portal.section.templete;

public class MNewestShowTemplete extends PictureTitleAndBriefTemplete {
}
