/*
 * Keeps login tokens in two caches backed by a database table. tokenCache maps an encoded token id
 * to its LTokenVO, and loginNameCache maps a login name to that encoded id. initialize must run
 * first to load the stored rows into both caches. After that, save, get, refresh and
 * getByLoginName read and write the caches and mirror each change through LoginTokenDao. Lookups
 * by token id encode the caller's raw id with encodePassWord before using it as a key. Expired
 * cache entries are dropped only when a lookup finds them, while clean deletes expired rows only
 * in the database.
 */
package com.rentedex.ctp.login;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.security.MessageEncoder;
import com.rentedex.ctp.datasource.CtpDynamicDataSource;
import com.rentedex.ctp.datasource.annotation.DataSourceName;
import com.rentedex.ctp.datasource.annotation.ProcessInDataSource;
import com.rentedex.ctp.login.dao.LoginTokenDao;
import com.rentedex.ctp.login.po.LoginTokenPO;
import com.rentedex.ctp.login.vo.LTokenVO;
import com.rentedex.ctp.util.Strings;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@ProcessInDataSource(name = DataSourceName.BASE)
public class LoginTokenMangerImpl extends AbstractSystemInitializer implements LoginTokenManager {
	private static final Log logger = LogFactory.getLog(LoginTokenMangerImpl.class);
	private CacheMap<String, LTokenVO> tokenCache;
	private CacheMap<String, String> loginNameCache;
	private LoginTokenDao loginTokenDao;
	
	@SuppressWarnings("unchecked")
	public LoginTokenMangerImpl() {
		// The two maps must stay in step: save and initialize write to both, and deleteToken
		// removes from both.
		tokenCache = CacheFactory.getInstance(LoginTokenManager.class).createMap("LoginTokens");
		loginNameCache = CacheFactory.getInstance(LoginTokenManager.class).createMap("LoginName2LoginToken");
	}
	
	@Override
	public void initialize() {
		try{
			// The key is set only for this load and is cleared in finally, so it is reset even
			// when selectAll throws.
			CtpDynamicDataSource.setDataSourceKey(DataSourceName.BASE.getSource());
			List<LoginTokenPO> listTokenPo = this.getLoginTokenDao().selectAll();
			LTokenVO loginTokenVO;
			
			if (listTokenPo != null) {
				for (LoginTokenPO loginTokenPO : listTokenPo) {
					loginTokenVO = new LTokenVO(loginTokenPO);
					tokenCache.put(loginTokenPO.getLtoken(), loginTokenVO);
					// If two rows share a login name, both tokens stay in tokenCache, but
					// loginNameCache keeps only the token of the later row.
					loginNameCache.put(loginTokenPO.getLoginName(), loginTokenPO.getLtoken());
				}
			}
			logger.info("初始化token认证管理类。");
		}finally{
			CtpDynamicDataSource.clearDataSourceKey();
		}
	}

	public LoginToken save(LoginToken token) {
		String tokenId = token.getId();
		
		// Token加密
		tokenId = encodePassWord(tokenId);
		
		LTokenVO loginTokenVO = new LTokenVO();
		loginTokenVO.setlToken(tokenId);
		loginTokenVO.setLoginName(token.getLoginName());
		loginTokenVO.setLoginAccount(token.getLoginAccount());
		loginTokenVO.setUserAgentFrom(token.getUserAgentFrom());
		loginTokenVO.setExpired(token.getExpired());
		
		// A login name holds one live token, so any earlier token for this name is evicted from
		// tokenCache, and the put below replaces its loginNameCache entry.
		String tTokenID = loginNameCache.get(token.getLoginName());
		if (Strings.isNotBlank(tTokenID)) {
		    // 如果该登录名已有登陆成功的TOKEN，则把原有信息清楚。然后更新成新的。
		    tokenCache.remove(tTokenID);
		}
		
		tokenCache.put(tokenId, loginTokenVO);
		loginNameCache.put(token.getLoginName(), tokenId);

		LoginTokenPO loginTokenPO = new LoginTokenPO(loginTokenVO);
		// The PO constructor draws a new id, and copying it back lets deleteToken later remove
		// this same row by id.
		loginTokenVO.setId(loginTokenPO.getId());
		// The delete by login name must come before the save, or it would also delete the new row,
		// which carries the same login name.
		this.getLoginTokenDao().deleteByLoginName(token.getLoginName());
		this.getLoginTokenDao().save(loginTokenPO);
		// The caller's own object is returned, while the caches and the row hold the encoded id.
		return token;
	}

	public LoginToken refresh(String tokenId) throws BusinessException {
		if (Strings.isBlank(tokenId)) {
			return null;
		}
		
		String eTokenID = encodePassWord(tokenId);
		LTokenVO lTokenVO = tokenCache.get(eTokenID);
		if (lTokenVO == null) {
			return null;
		}

		// expired is in epoch milliseconds, so a token with expired 1000 is refused when the clock
		// reads 1001 but still passes at exactly 1000.
		if (lTokenVO.getExpired() < System.currentTimeMillis()) {
			deleteToken(eTokenID);
			return null;
		}

		// The old token is removed before a new one is saved. The login name,
		// agent and account carry over.
		deleteToken(eTokenID);
		LoginToken newToken = new LoginToken(lTokenVO.getLoginName());
		newToken.setUserAgentFrom(lTokenVO.getUserAgentFrom());
		newToken.setLoginAccount(lTokenVO.getLoginAccount());
		save(newToken);
		return newToken;
	}

	public LoginToken refresh(LoginToken token) throws BusinessException {
		if (token == null || Strings.isBlank(token.getId())) {
			return null;
		}
		return refresh(token.getId());
	}

	@Override
	public LoginToken get(String tokenId) {
		if (Strings.isBlank(tokenId)) {
			return null;
		}
		
		String eTokenId = encodePassWord(tokenId);
		LTokenVO tokenVO = tokenCache.get(eTokenId);
		if (tokenVO != null) {
			if (tokenVO.getExpired() < System.currentTimeMillis()) {
				deleteToken(eTokenId);
				return null;
			}
			
			// The returned LoginToken carries the raw id the caller passed, not the encoded cache
			// key.
			return getLoginToken(tokenId, tokenVO);
		} else {
			return null;
		}
		
	}

	@Override
	public void clean() throws BusinessException {
		logger.info("Clear expired  LoginToken!");
		// Only database rows are deleted here, so cached entries for those tokens remain until a
		// lookup finds them expired.
		int count = this.getLoginTokenDao().clearExpiredToken();
		
		if (count > 0) {
			logger.info("Clear expired " + count + " LoginToken!");
		}
	}

	public LoginToken getByLoginName(String loginName) {
		// If the name has no mapping, the method returns null without touching tokenCache.
		String tokenId = loginNameCache.get(loginName);
		LTokenVO tokenVO = tokenId == null ? null : tokenCache.get(tokenId);
		if (tokenVO == null) {
			return null;
		}
		if (tokenVO.getExpired() < System.currentTimeMillis()) {
			deleteToken(tokenId);
			return null;
		}
		
		// Here the cache key itself, which is the encoded id, becomes the id of the returned
		// token.
		return getLoginToken(tokenId, tokenVO);
	}

	@Override
	public void deleteByLoginName(String loginName) {
		String tokenId = loginNameCache.get(loginName);
		if (Strings.isBlank(tokenId)) {
			return;
		}

		deleteToken(tokenId);
	}

	private void deleteToken(String lToken) {
		// The method does nothing when the token is not cached, so a database row without a cache
		// entry is left for clean.
		LTokenVO lTokenVO = tokenCache.get(lToken);
		if(lTokenVO!=null){
			tokenCache.remove(lToken);
			loginNameCache.remove(lTokenVO.getLoginName());
			this.getLoginTokenDao().delete(lTokenVO.getId());
		}
	}
	
	// VO转OLD
	private LoginToken getLoginToken(String lToken, LTokenVO lTokenVO) {
		LoginToken loginToken = new LoginToken();
		loginToken.setId(lToken);
		loginToken.setLoginName(lTokenVO.getLoginName());
		loginToken.setLoginAccount(lTokenVO.getLoginAccount());
		loginToken.setUserAgentFrom(lTokenVO.getUserAgentFrom());
		loginToken.setExpired(lTokenVO.getExpired());
		
		return loginToken;
	}
	
	// Token加密
	private String encodePassWord(String lToken) {
		// If encoding throws, the error is logged and the input is returned unchanged, so callers
		// then use the raw token as the key.
		try {
			MessageEncoder encode = new MessageEncoder();
			lToken = encode.encode("M3", lToken);
		} catch (Exception e) {
			logger.error("error save loginToken  code!", e);
		}
		
		return lToken;
	}

	public LoginTokenDao getLoginTokenDao() {
		// On first use the DAO is fetched from AppContext by the bean name loginTokenDao, unless
		// setLoginTokenDao already supplied one.
		if(this.loginTokenDao == null){
			this.loginTokenDao = (LoginTokenDao) AppContext.getBean("loginTokenDao");
		}
		return loginTokenDao;
	}

	public void setLoginTokenDao(LoginTokenDao loginTokenDao) {
		this.loginTokenDao = loginTokenDao;
	}
	

}
