/*
 * Handles user logout events. For each logged-out user whose state is AdminKickoff, it deletes the
 * login tokens stored under that user's login name, so an administrator kick-off also ends token
 * logins. Users who log out for any other reason keep their tokens.
 */
package com.rentedex.apps.m3.login.listener;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.LoginTokenManager;
import com.rentedex.ctp.login.event.UserLogoutEvent;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.Iterator;
import java.util.List;

public class M3UserLoginOutListener {
	private LoginTokenManager loginTokenManager;

	@ListenEvent(event = UserLogoutEvent.class, async = false)
	public void onEvent(UserLogoutEvent event) throws BusinessException {
		List<UserLogoutEvent.LogoutUser> userList = event.getUsers();
		UserLogoutEvent.LogoutUser user;
		// A null user list does nothing. The token manager is fetched from the application context
		// by bean name on first use.
		if(userList != null){
			Iterator<UserLogoutEvent.LogoutUser> iterator = userList.iterator();

			while(iterator.hasNext()) {
				user = iterator.next();
				if(user.getState() == UserLogoutEvent.StateEnum.AdminKickoff && this.getLoginTokenManager() != null) {
					this.getLoginTokenManager().deleteByLoginName(user.getUser().getLoginName());
				}
			}
		}

	}

	public LoginTokenManager getLoginTokenManager() {
		if(this.loginTokenManager == null) {
			this.loginTokenManager = (LoginTokenManager)AppContext.getBean("loginTokenManger");
		}

		return this.loginTokenManager;
	}

	public void setLoginTokenManager(LoginTokenManager loginTokenManager) {
		this.loginTokenManager = loginTokenManager;
	}
}
