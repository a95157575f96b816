// Stand-in for the host platform's base of portal section templates: what a section shows.
package com.rentedex.ctp.portal.section.templete;

public abstract class BaseSectionTemplete {
}
