package com.rentedex.apps.econtract.manager;

public class EcontractThirdpartyInfoManager {
}
