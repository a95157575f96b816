// Stand-in for the host platform's document-exchange screen, which sorts its send details with EdocSendDetailRecTimeComparator.
package com.rentedex.v3x.exchange.controller;

import com.rentedex.ctp.common.controller.BaseController;

public class ExchangeEdocController extends BaseController {
}
