/*
 * Answers the EAS SSO login request with a new ModelAndView that has no view name and no model
 * data; the request and response are not read.
 */
package com.rentedex.apps.eas.controller;

import com.rentedex.ctp.common.exceptions.BusinessException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class EASController {

    public ModelAndView ssoLogin(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView modelAndView = new ModelAndView();

        return modelAndView;
    }
}
