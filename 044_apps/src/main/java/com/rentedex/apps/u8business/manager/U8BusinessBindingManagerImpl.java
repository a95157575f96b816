/*
 * Binds platform users to U8 logins through the U8 web service and the user-mapping DAO.
 * userBindingMapper posts a login XML to the service at the configured URL prefix and parses the
 * XML reply. On success it replaces the mapping stored for that U8 login name with one for the
 * given user. Results come back as localized strings or as text taken from the reply. Listing uses
 * the session's current user, and deletion uses the user passed in.
 */
package com.rentedex.apps.u8business.manager;

import com.rentedex.apps.u8business.util.XMLTransformation;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.usermapper.CtpOrgUserMapper;
import com.rentedex.ctp.common.usermapper.dao.UserMapperDao;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.common.web.login.CurrentUser;
import com.rentedex.v3x.util.HttpClientUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.io.SAXReader;

public class U8BusinessBindingManagerImpl implements U8BusinessBindingManager {

	private static Log log = LogFactory.getLog(U8BusinessBindingManagerImpl.class);
	private UserMapperDao userMapperDao;

	public void setUserMapperDao(UserMapperDao userMapperDao) {
		this.userMapperDao = userMapperDao;
	}

	@Override
	public UserMapperDao getUserMapperDao() {
		return userMapperDao;
	}

	@Override
	public String userBindingMapper(String u8UserLoginName, String u8password, User user) throws Exception {

		String result = "";
		String U8URL = SystemProperties.getInstance().getProperty("u8business.webService.url.prefix");
		HttpClientUtil h = new HttpClientUtil();
		h.open(U8URL + "/EFU8WebService/U8WebService.asmx/U8WebServiceDI", "post");

		String context = XMLTransformation.login(u8UserLoginName, u8password);

		h.addParameter("context", context);
		try {
			// A failed send returns the localized web-service error instead of throwing. Errors
			// while reading or parsing the reply still reach the caller as exceptions.
			h.send();
		} catch (Exception e) {
			result = ResourceUtil.getString("u8business.error.webservice");
			return result;
		}

		InputStreamReader reader = new InputStreamReader(h.getResponseBodyAsStream(), "UTF-8");
		java.io.BufferedReader tBufferedReader = new BufferedReader(reader);
		StringBuffer tStringBuffer = new StringBuffer();
		String sTempOneLine = new String("");
		try {
			// The body is rebuilt by joining lines with their line breaks dropped.
			while ((sTempOneLine = tBufferedReader.readLine()) != null)
				tStringBuffer.append(sTempOneLine);
		} finally {
			tBufferedReader.close();
		}
		// DOCTYPE declarations are rejected so the response cannot pull in external entities
		SAXReader saxReader = new SAXReader();
		saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document doc = saxReader.read(new StringReader(tStringBuffer.toString()));

		@SuppressWarnings("unchecked")
		List<Attribute> succeedList = doc.selectNodes("//@succeed");
		// Only the first succeed attribute is checked, and "0" leads toward binding. A reply
		// without any succeed attribute makes get(0) throw.
		if (succeedList.get(0).getText().equals("0")) {
			Attribute attribute = doc.getRootElement().attribute("strerr");
			// Even with succeed "0", a non-blank strerr on the root element is returned as the
			// message and nothing is saved.
			if (attribute != null && Strings.isNotBlank(attribute.getText()))
				result = attribute.getText();
			else {
				// Any mapping found for this U8 login name is deleted first. Rebinding the same U8
				// login therefore moves it to the new user rather than adding a second entry.
				CtpOrgUserMapper ncMapper = userMapperDao.getLoginName(u8UserLoginName, "U8business");
				if (ncMapper != null) {
					userMapperDao.deleteUserMapper(ncMapper);
				}

				CtpOrgUserMapper usermapper = new CtpOrgUserMapper();

				// The external id, password, unit code and user id are saved as the literal text
				// "null", so the U8 password is not kept.
				usermapper.setExId("null");
				usermapper.setExLoginName(u8UserLoginName);
				usermapper.setExPassword("null");
				usermapper.setExUnitCode("null");
				usermapper.setExUserId("null");
				usermapper.setMemberId(user.getId());
				usermapper.setType("U8business");
				usermapper.setLoginName(user.getLoginName());

				userMapperDao.saveUserMapper(usermapper);
				result = ResourceUtil.getString("u8business.user.mapper.success");
			}
		} else {
			@SuppressWarnings("unchecked")
			List<Attribute> dscList = doc.selectNodes("//@dsc");
			result = dscList.get(0).getText();
		}

		return result;
	}

	@Override
	public List<CtpOrgUserMapper> viewBindingMapper() {
		// The member id comes from CurrentUser, so this needs a logged-in request context.
		List<CtpOrgUserMapper> userU8Mappers = userMapperDao.getExLoginNamesByMemberId(CurrentUser.get().getId(), "U8business");
		return userU8Mappers;
	}

	@Override
	public String deleteBindingMapper(User u, String id, String[] ncUserLoginNames) {
		// Each name is looked up by member id, name and id, and every match is deleted. The
		// success message is returned even when nothing matched, while a null array throws.
		for (int i = 0; i < ncUserLoginNames.length; i++) {
			List<CtpOrgUserMapper> userMapper = userMapperDao.getMapByMemberIdEXLoginName(u.getId(), ncUserLoginNames[i], id);
			if (userMapper != null) {
				for (CtpOrgUserMapper ctpOrgUserMapper : userMapper) {
					userMapperDao.deleteUserMapper(ctpOrgUserMapper);
				}
			}
		}
		return ResourceUtil.getString("u8business.user.mapper.delete");
	}

}
