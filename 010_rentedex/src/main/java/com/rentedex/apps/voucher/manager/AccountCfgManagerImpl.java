/*
 * Manages account-set configurations that point at external ERP databases: listing, saving with
 * encoded passwords, deleting, keeping one default, and querying that database for books and
 * groups. Page maps are turned into AccountConfig beans with ParamUtil and stored through
 * AccountCfgDao. Passwords make a round trip: viewAccountCfg sends a fixed marker string instead
 * of the stored password, and saveAccountCfg, showBookList and checkDBInfo treat that marker as
 * "unchanged" and reuse the stored password of the record with the same id. Book and group queries
 * take their SQL from the BaseVoucher registered for the config's type, run it through VoucherDao
 * against the configured database, and page the rows in memory.
 */
package com.rentedex.apps.voucher.manager;

import com.rentedex.apps.voucher.BaseVoucher;
import com.rentedex.apps.voucher.dao.AccountCfgDao;
import com.rentedex.apps.voucher.dao.VoucherDao;
import com.rentedex.apps.voucher.po.AccountConfig;
import com.rentedex.apps.voucher.util.DataBaseUtils;
import com.rentedex.apps.voucher.vo.AccountBookVO;
import com.rentedex.apps.voucher.vo.ErpGroupVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.dbpool.util.PwdEncoder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;

public class AccountCfgManagerImpl implements AccountCfgManager {

    private AccountCfgDao accountCfgDao;
    private BaseVoucherManager baseVoucherManager;
    private VoucherDao voucherDao;

    public void setBaseVoucherManager(BaseVoucherManager baseVoucherManager) {
        this.baseVoucherManager = baseVoucherManager;
    }

    public void setAccountCfgDao(AccountCfgDao accountCfgDao) {
        this.accountCfgDao = accountCfgDao;
    }

    /**
     * 根据条件查询多套账列表
     *
     * @throws BusinessException
     */
    public FlipInfo showAccountCfgList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // The query map gets exactly one entry, keyed by whatever "condition" holds; a missing
        // condition becomes the key "null" through String.valueOf, and a missing value becomes "".
        Map<String, Object> queryParams = new HashMap<String, Object>();
        String condition = String.valueOf(params.get("condition"));
        Object value = params.get("value") == null ? "" : params.get("value");
        queryParams.put(condition, value);
        // The DAO fills fi with the matching page, so the same instance is returned.
        accountCfgDao.getAccountCfgList(queryParams, fi);
        return fi;
    }

    /**
     * 保存多套账
     *
     * @throws BusinessException
     */
    public String saveAccountCfg(Map<String, Object> map) throws BusinessException {

        AccountConfig accountConfig = new AccountConfig();
        ParamUtil.mapToBean(map, accountConfig, false);
        // 若密码字符串为特定字符串，则不修改密码
        String pwd = (String) map.get("dbPassword");
        // The marker means the password was not edited, so the stored, already encoded password of
        // the record with this id is kept; this branch needs a non-null "id".
        if ("~`@%^*#?".equals(pwd)) {
            AccountConfig a1 = accountCfgDao.getAccountCfgById(Long.parseLong(map.get("id").toString()));
            accountConfig.setDbPassword(a1.getDbPassword());
        } else {
            // Any other value is taken as a new plain password and encoded, so the stored value is
            // always in encoded form.
            accountConfig.setDbPassword(PwdEncoder.encode(pwd));
        }
        accountConfig.setUpdateTime(new Date());
        //处理是否默认账套
        if (accountConfig.getIsDefault() != null && BooleanUtils.isTrue(accountConfig.getIsDefault())) {
            updateDefaultAccountCfg();
        }
        // A non-blank id means edit: the creation time is copied from the stored row so the update
        // keeps it; a blank id means insert with a new id and creation time.
        if (StringUtils.isNotBlank(map.get("id").toString())) {
            AccountConfig a2 = accountCfgDao.getAccountCfgById(Long.parseLong(map.get("id").toString()));
            accountConfig.setCreateTime(a2.getCreateTime());
            accountCfgDao.updateAccountCfg(accountConfig);
        } else {
            accountConfig.setId(UUIDLong.longUUID());
            accountConfig.setCreateTime(new Date());
            accountCfgDao.insertAccountCfg(accountConfig);
        }

        // Both paths return "yes"; failures surface only as exceptions.
        return "yes";
    }

    /**
     * 更新账套
     *
     * @throws BusinessException
     */
    public void updateAccountCfg(AccountConfig accountConfig) throws BusinessException {
        accountCfgDao.updateAccountCfg(accountConfig);
    }


    /**
     * 删除多套账
     *
     * @throws BusinessException
     */
    public void deleteAccountCfg(List<Map<String, Object>> accountList) throws BusinessException {
        // Deletion itself does not call isReference, so referenced configs are removed unless the
        // caller checks first.
        List<AccountConfig> accountLists = (List<AccountConfig>) ParamUtil.mapsToBeans(accountList, AccountConfig.class, false);
        accountCfgDao.deleteAccountCfgs(accountLists);
    }

    /**
     * 根据id查看多套账
     *
     * @throws BusinessException
     */
    public Map<String, Object> viewAccountCfg(Long id) throws BusinessException {
        AccountConfig accountConfig = accountCfgDao.getAccountCfgById(id);
        Map<String, Object> m = new HashMap<String, Object>();
        ParamUtil.beanToMap(accountConfig, m, false);
        // The encoded password never reaches the page; the marker is what the save and check
        // methods compare against.
        m.put("dbPassword", "~`@%^*#?"); // 密码替换成特殊字符串
        return m;
    }


    /**
     * 根据ID获取多套账
     *
     * @param id
     * @return
     * @throws BusinessException
     */
    public AccountConfig getAccountCfgById(Long id) throws BusinessException {
        return (AccountConfig) DBAgent.get(AccountConfig.class, id);
    }

    /**
     * 获取集团账套列表
     */
    public FlipInfo showBookList(FlipInfo fi, Map<String, Object> param) throws BusinessException {
        AccountConfig config = null;
        // "dbPwd" and "id" must both be present in param, because toString is called on them.
        String dbPwd = param.get("dbPwd").toString();
        // 当前对象id不为空且密码未修改，则去数据库查询后再赋值
        if (StringUtils.isNotBlank(param.get("id").toString()) && "~`@%^*#?".equals(dbPwd)) {
            // With an id and the marker, the stored record supplies the password; otherwise a new
            // config gets the encoded page password. Either way the driver, URL, user and type are
            // then taken from the page, so an edited but unsaved form is tested with its current
            // values.
            config =getAccountCfgById(Long.parseLong(param.get("id").toString()));
        } else {
            // 否则从页面参数构建对象
            config = new AccountConfig();
            config.setDbPassword(PwdEncoder.encode(dbPwd));
        }
        config.setDbType((String) param.get("dbDrive"));
        config.setDbUrl((String) param.get("dbURL"));
        config.setDbUser((String) param.get("dbUser"));
        config.setType((String) param.get("type"));


        // The BaseVoucher for the config's type supplies a map with "querySql" and its positional
        // "params".
        BaseVoucher baseVoucher = baseVoucherManager.getBeanByName(config.getType());
        Map<String, Object> queryMap = baseVoucher.getQueryBookSql(param);
        List<Object> paramsList = (List<Object>) queryMap.get("params");
        List<Map<String, Object>> list = this.voucherDao.queryWithNOPage(config, queryMap.get("querySql").toString(), paramsList);
        List<AccountBookVO> voList = new ArrayList<AccountBookVO>();
        AccountBookVO vo = null;
        for (Map<String, Object> map : list) {
            vo = new AccountBookVO();
            // Each row must carry these four columns; a null value would throw on toString.
            vo.setCode(map.get("glorgbookcode").toString());
            vo.setName(map.get("glorgbookname").toString());
            vo.setEntityCode(map.get("pk_entityorg").toString());
            vo.setEntityName(map.get("glorgname").toString());
            voList.add(vo);
        }
        // The whole result is loaded, and memoryPaging then places the requested page into fi.
        DBAgent.memoryPaging(voList, fi);

        return fi;
    }

    /**
     * 查询集团列表
     */
    public FlipInfo showGroupList(FlipInfo fi, Map<String, Object> param) throws BusinessException {
    	// Without "accountId" fi is returned untouched; with one, the stored config is used as is,
    	// unlike showBookList, which applies page values.
    	String accountId = param.get("accountId") == null ? null : param.get("accountId").toString();
        if (accountId != null) {
        	AccountConfig accountConfig = getAccountCfgById(Long.parseLong(accountId.toString()));
			BaseVoucher baseVoucher = baseVoucherManager.getBeanByName(accountConfig.getType());
			Map<String, Object> queryMap = baseVoucher.getQueryGroupSql(param);
	        List<Object> paramsList = (List<Object>) queryMap.get("params");
	        List<Map<String, Object>> list = this.voucherDao.queryWithNOPage(accountConfig, queryMap.get("querySql").toString(), paramsList);
	        List<ErpGroupVO> voList = new ArrayList<ErpGroupVO>();
	        ErpGroupVO vo = null;
	        for (Map<String, Object> map : list) {
	            vo = new ErpGroupVO();
	            // Rows must carry pk_group, name and code.
	            vo.setPkGroup(map.get("pk_group").toString());
	            vo.setGroupName(map.get("name").toString());
	            vo.setGroupCode(map.get("code").toString());
	            voList.add(vo);
	        }
	        DBAgent.memoryPaging(voList, fi);
	        return fi;
		}
        return fi;


    }

    /**
     * 验证数据库信息的正确性
     *
     * @param param
     * @return
     * @throws BusinessException
     */
    public String checkDBInfo(Map<String, Object> param) throws BusinessException {
        AccountConfig config = null;
        String accountId = param.get("id").toString();
        String pwd = param.get("dbPassword").toString();
        // 当前对象id不为空，则去数据库查询后再赋值
        if (Strings.isNotBlank(accountId) && "~`@%^*#?".equals(pwd)) {
            // For an unchanged password the stored one is decoded, so DataBaseUtils always
            // receives plain text; a page-entered password is passed without encoding.
            config = getAccountCfgById(Long.parseLong(accountId));
            pwd = PwdEncoder.decode(config.getDbPassword());
        }
        return DataBaseUtils.getInstance().checkDBInfo(param.get("dbType").toString()
                , param.get("dbUrl").toString()
                , param.get("dbUser").toString()
                , pwd);
    }

    /**
     * 获取默认账套数量
     *
     * @return
     * @throws BusinessException
     */
    public String getDefaultAccount() throws BusinessException {
        List<AccountConfig> list = accountCfgDao.getDefaultAccountCfg();
        // The count of default configs is returned as a string, for example "0" when none is
        // marked.
        return String.valueOf(list.size());
    }

    /**
     * 更新默认账套
     *
     * @throws BusinessException
     */
    public void updateDefaultAccountCfg() throws BusinessException {
        // Every config currently marked default is set to false and saved one by one; an empty
        // list does nothing.
        List<AccountConfig> list = accountCfgDao.getDefaultAccountCfg();
        if (CollectionUtils.isNotEmpty(list)) {
            for (AccountConfig accountConfig : list) {
                accountConfig.setIsDefault(false);
                accountCfgDao.updateAccountCfg(accountConfig);
            }
        }
    }

    /**
     * 校验账套名称是否存在
     */
    public AccountConfig checkName(String name) throws BusinessException {
        // Returns the first config with this name, or null when the name is unused.
        List<AccountConfig> list = accountCfgDao.getAccountCfgByName(name);
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    public AccountConfig checkAccount(String type, String address, String code) throws BusinessException {
        // Same first-match-or-null rule, matching type, database address and code together.
        List<AccountConfig> list = accountCfgDao.getAccountCfgByTypeCodeUrl(type, address, code);
        if (list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }


    /**
     * 对枚举类型进行处理
     */
    @SuppressWarnings("unchecked")
    public FlipInfo dealResult(FlipInfo fi) throws BusinessException {
        List<AccountConfig> list = (List<AccountConfig>) fi.getData();
        Map<String, String> type = baseVoucherManager.getVoucherTypes();
        List<AccountConfig> newList = new ArrayList<AccountConfig>();

        for (AccountConfig a : list) {
            // Each type code is replaced by its display name from getVoucherTypes; a code missing
            // from that map becomes null. The beans in fi are changed in place.
            a.setType(type.get(a.getType()));
            newList.add(a);
        }
        fi.setData(newList);
        return fi;
    }

    /**
	 * 获取默认账套
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public AccountConfig getDefaultAccountCfg() throws BusinessException {
		// Returns the first default found, or null when none is marked.
		List<AccountConfig> list = accountCfgDao.getDefaultAccountCfg();
		if (list.size() != 0) {
			return list.get(0);
		} else {
			return null;
		}
    }

	@Override
	public AccountConfig isReference(List<Map<String, Object>> accountList)
			throws BusinessException {
		// Stops at the first config whose id baseVoucherManager reports as referenced and returns
		// it; null means none is referenced.
		List<AccountConfig> accountLists = (List<AccountConfig>) ParamUtil.mapsToBeans(accountList, AccountConfig.class, false);
		for (AccountConfig a : accountLists) {
			boolean flag = baseVoucherManager.isReference(a.getId());
			if(flag) {
				return a;
			}
		}
		return null;
	}

	@Override
	public AccountConfig getAccountCfgByName(String accountName) {
		Map<String, Object> params = new HashMap<>();
		// The name is bound as a named parameter; with several matches the first returned is used.
		String hql = "select o from  AccountConfig as o where o.name=:accountName";
		params.put("accountName", accountName);
		List<AccountConfig> list = DBAgent.find(hql, params);
		return CollectionUtils.isEmpty(list) ? null : list.get(0);
	}



	public void setVoucherDao(VoucherDao voucherDao) {
		this.voucherDao = voucherDao;
	}

    @Override
    public List<AccountConfig> getAccountCfgListByType(String type) throws BusinessException {
        return accountCfgDao.getAccountCfgByType(type);
    }

    @Override
    public AccountConfig getAccountCfgByType(String type) throws BusinessException {
        // A config counts as default only when isDefault is Boolean.TRUE, so null counts as false.
        // Example: [A(false), B(true)] gives B; [A(null), C(false)] gives A, the first; an empty
        // list gives null.
        List<AccountConfig> list = accountCfgDao.getAccountCfgByType(type);
        for (AccountConfig config : list) {
            if (Boolean.TRUE.equals(config.getIsDefault())) {
                return config;
            }
        }
        return list.isEmpty() ? null : list.get(0);
    }
}
