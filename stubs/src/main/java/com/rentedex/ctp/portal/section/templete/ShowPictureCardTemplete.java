// Stand-in for the host platform's portal template of picture cards (the show app's sections).
package com.rentedex.ctp.portal.section.templete;

public class ShowPictureCardTemplete extends PictureTitleAndBriefTemplete {
}
