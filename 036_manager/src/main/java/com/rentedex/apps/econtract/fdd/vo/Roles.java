package com.rentedex.apps.econtract.fdd.vo;

public class Roles {
}
