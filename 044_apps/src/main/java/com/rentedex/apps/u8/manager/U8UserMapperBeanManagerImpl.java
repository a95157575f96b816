/*
 * Keeps each member's U8 account mappings: server, operator, password, account number and year,
 * plus the wb and HR account settings. It also keeps a cache keyed by member id that marks which
 * members have any U8 binding. initialize fills the cache from both the mapping table and the
 * U8User bindings, and each save then calls BasicInformation.updateThirdSpaceCheckCache for the
 * affected member. Passwords are decoded with TextEncoder when a mapping is read by member id.
 */
package com.rentedex.apps.u8.manager;

import com.rentedex.apps.u8.dao.IU8UserMapperBeanDao;
import com.rentedex.apps.u8.po.U8User;
import com.rentedex.apps.u8.po.U8UserMapperBean;
import com.rentedex.apps.u8.util.BasicInformation;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.UUIDLong;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * 用户映射业务层接口实现
 *
 */
public class U8UserMapperBeanManagerImpl extends AbstractSystemInitializer implements IU8UserMapperBeanManager {
    private IU8UserMapperBeanDao u8UserMapperBeanDao;
    /**
     * initialize only ever puts true, so the presence of a member id as a key is what carries
     * meaning.
     */
    private CacheMap<Long,Boolean> u8ThirdSpaceCheckCache;
    private IU8UserManager userMapper;
    @Override
    public void initialize(){
        super.initialize();
        // The cache must exist before the loops below write to it. setUserMapper must also run
        // before initialize, because userMapper.findAll is called here.
        u8ThirdSpaceCheckCache = CacheFactory.getInstance("U8UserMapperBeanManager").createMap("u8ThirdSpaceCheckCache");
        List<U8UserMapperBean> beanList = findAll();
        if(beanList!=null){
            for(U8UserMapperBean bean:beanList){
                u8ThirdSpaceCheckCache.put(bean.getA8UserID(), true);
            }
        }
        List<U8User> u8UserList = userMapper.findAll();
        if(u8UserList!=null){
            for(U8User user:u8UserList){
                // A member found in both sources is added only once.
                if(!u8ThirdSpaceCheckCache.contains(user.getoAUserID())){
                    u8ThirdSpaceCheckCache.put(user.getoAUserID(), true);
                }
            }
        }
    }

    @Override
    public CacheMap<Long, Boolean> getU8ThirdSpaceCheckCache() {
        return u8ThirdSpaceCheckCache;
    }

    @Override
    /**
     *根据人员ID，查找u8用户映射信息
     * @param id 要查询的人员id
     * @return 返回 查出的U8UserMapperBean对象 ,没有为NUll
     */
    public U8UserMapperBean getU8UserMapperBeanByMemberId(Long id) {
        // When a member has several mappings only the first is used, and the decoded password is
        // set on that bean as the DAO returned it.
        List<U8UserMapperBean> beanList = u8UserMapperBeanDao.getByMemberId(id);
        U8UserMapperBean bean = null;
        if(beanList!=null && beanList.size()>0){
        	bean = beanList.get(0);
        	if (bean.getPassword() != null) {
        		bean.setPassword(TextEncoder.decode(bean.getPassword()));
            }
        }
        return bean;
    }

    public void setU8UserMapperBeanDao(IU8UserMapperBeanDao u8UserMapperBeanDao) {
        this.u8UserMapperBeanDao = u8UserMapperBeanDao;
    }
    
    @Override
    public void saveU8UserMapper(HttpServletRequest request){
        U8UserMapperBean u8UserMapperBean = new U8UserMapperBean();
        String id = request.getParameter("id");
        String u8_server_name = request.getParameter("u8_server_name");
        String U8_UserNumber = request.getParameter("U8_UserNumber");
        String U8_Password = request.getParameter("U8_Password");
        String AccountNo = request.getParameter("AccountNo");
        // U8LoginDate must be present and at least four characters long, because its first four
        // characters become the account year. A value in yyyy-MM-dd form yields its yyyy, which is
        // reused below for the wb and HR account years.
        String AccountYear = request.getParameter("U8LoginDate").substring(0,4);//帐套登录日期中的年度
        //wb帐套服务器、账号与帐套年度
        String u8_server_name_wb = request.getParameter("wb_server_name");
        String wb_account_no = request.getParameter("wb_account_no");

        String u8_server_name_zz = request.getParameter("zz_server_name");
        String wb_account_year = AccountYear;
        String zz_account_no = request.getParameter("zz_account_no");
        String zz_account_year = AccountYear;
        String dataSourceStr = request.getParameter("dataSource");
        u8UserMapperBean.setA8UserID(AppContext.getCurrentUser().getId());
        u8UserMapperBean.setServerName(u8_server_name);
        u8UserMapperBean.setAccountNo(AccountNo);
        u8UserMapperBean.setDataSource(dataSourceStr);
        // A submitted id is kept only if it is one of the current member's own mappings. Any other
        // id, or none, gets a fresh id, so the save creates a new row instead of updating an
        // existing one. A non-numeric id makes parseLong throw.
        if(StringUtils.isNotBlank(id) && isOwnMapperId(Long.parseLong(id), AppContext.getCurrentUser().getId())){
        	u8UserMapperBean.setId(Long.parseLong(id));
        }else{
        	u8UserMapperBean.setId(UUIDLong.longUUID());
        }
        u8UserMapperBean.setPerator(U8_UserNumber);
        // The password is set on the bean exactly as received from the request; only
        // getU8UserMapperBeanByMemberId applies TextEncoder.decode.
        u8UserMapperBean.setPassword(U8_Password);
        u8UserMapperBean.setAccountYear(AccountYear);
        
        //wb帐套服务器、账号与帐套年度
        u8UserMapperBean.setWb_server(u8_server_name_wb);
        u8UserMapperBean.setWb_accountNo(wb_account_no);
        u8UserMapperBean.setWb_accountYear(wb_account_year);
        //HR帐套配置
        u8UserMapperBean.setHr_server(u8_server_name_zz);
        u8UserMapperBean.setHr_accountNo(zz_account_no);
        u8UserMapperBean.setHr_accountYear(zz_account_year);

        u8UserMapperBeanDao.saveOrUpdateUserMapperBean(u8UserMapperBean);
        // Refreshes the cache entry of the member whose mapping was just saved.
        BasicInformation.updateThirdSpaceCheckCache(AppContext.getCurrentUser().getId());
    }

    private boolean isOwnMapperId(long mapperId, Long memberId) {
        // Loads all of the member's mappings and compares ids as boxed Longs; null from the DAO
        // counts as having no mappings.
        List<U8UserMapperBean> ownBeans = u8UserMapperBeanDao.getByMemberId(memberId);
        if (ownBeans != null) {
            for (U8UserMapperBean own : ownBeans) {
                if (Long.valueOf(mapperId).equals(own.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 查询所有的已经存在的映射关系
     */
    public List<U8UserMapperBean> findAll() {
        List<U8UserMapperBean> beanList = u8UserMapperBeanDao.findAll();
        return beanList;
    }

    /**
     * 根据服务器名称获取对应的全部用户
     */
    public List<U8UserMapperBean> findBeansByServerName(String u8_server_name) {
        List<U8UserMapperBean> list = u8UserMapperBeanDao.findBeansByServerName(u8_server_name);
        return list;
    }

    @Override
    public void saveU8UserMapper(U8UserMapperBean bean) {
    	// The password is captured before the save and written back after it, so the caller's bean
    	// keeps the value it passed in, whatever the DAO did to that field.
    	String u8PassWord = bean.getPassword();        
        u8UserMapperBeanDao.saveOrUpdateUserMapperBean(bean);
        bean.setPassword(u8PassWord);
        BasicInformation.updateThirdSpaceCheckCache(bean.getA8UserID());
    }

    public void setUserMapper(IU8UserManager userMapper) {
        this.userMapper = userMapper;
    }
}
