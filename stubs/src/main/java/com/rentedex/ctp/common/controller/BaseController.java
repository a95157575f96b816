// Stand-in for the host platform's base of *.do controllers; the start calls their handler methods.
package com.rentedex.ctp.common.controller;

public abstract class BaseController {
}
