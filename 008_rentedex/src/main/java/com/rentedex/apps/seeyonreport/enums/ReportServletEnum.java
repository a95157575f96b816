/*
 * Constant sets that name the HTTP methods and the service operations a report servlet handles.
 * The private constructor keeps the outer holder class from being created.
 */
package com.rentedex.apps.seeyonreport.enums;

/**
 * Servlet使用的枚举.<br>
 * 
 * 
 */
public class ReportServletEnum {
	
	private ReportServletEnum() {
    }

	public enum MethodType {

		POST, GET;

		private MethodType() {
		}

	}

	public enum ServiceType {

		SAVE, SELECT, SELECTCPT, DELETE, SAVECONNECTION, CREATEFOLDER, SAVEAUTHORITYDATASET, SHOWREPORT, 
		CHECKUSER, CHECKINITENV, DELETEFOLDER, DELETECONNECTION, CREATEDEFAULTHY, SAVEROLE, DELETE_ROLE, MANUALSYNC;

		private ServiceType() {
		}

	}

}
