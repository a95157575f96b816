package com.rentedex.apps.econtract.cloud.vo;

public class FixedSignAuth {
}
