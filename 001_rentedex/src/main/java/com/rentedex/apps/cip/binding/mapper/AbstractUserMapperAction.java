/*
 * Imports a batch of third-party user mappings for registers that use point-to-point binding.
 * transMapper checks each importer row, resolves its register, rejects repeated third-party user
 * ids, and asks the subclass's changeMemberMapper to find the member and build the mapping. For
 * the accepted mappings, param1 is encoded and the existing rows that match them are deleted in
 * batches. Copies with new ids are then saved, and ThirdpartyUserTransformationManager is
 * refreshed. Row errors collect in one CIPErrorMessage, which is returned rather than thrown.
 */
package com.rentedex.apps.cip.binding.mapper;

import com.rentedex.apps.cip.api.bo.ThirdpartyUserMapperImporter;
import com.rentedex.apps.cip.binding.manager.ThirdpartyUserTransformationManager;
import com.rentedex.apps.cip.constants.CIPErrorMessage;
import com.rentedex.apps.cip.dao.ThirdpartyUserMapperDao;
import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.po.ThirdpartyUserMapper;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.TextEncoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;

public abstract class AbstractUserMapperAction implements UserMapperAction {
	private static final Log LOG = CtpLogFactory.getLog(AbstractUserMapperAction.class);
	private RegisterManager registerManager;
	/**
	 * This DAO is not injected. It is fetched from AppContext on the first transMapper call and
	 * then reused. Subclasses hold their own separately injected DAO.
	 */
	private ThirdpartyUserMapperDao thirdpartyUserMapperDao = null;
	/**
	 * Largest number of mappings passed to one deleteByThirdIdAndMemberId call.
	 */
	private int BATCH_SIZE = 300;

	protected RegisterManager getRegisterManager() {
		return registerManager;
	}

	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	@Override
	public abstract CIPGlobalEnum.AutoBindMapperType getAutoMapperType();

    /**
     * Builds the mapping for a row whose register and third user id are already checked. On a
     * failed match it adds a message to cipErrorMessage and returns null, and transMapper then
     * drops that row.
     */
    protected abstract ThirdpartyUserMapper changeMemberMapper(ThirdpartyUserMapperImporter thirdpartyUserMapperImporter, Long registerId, CIPErrorMessage cipErrorMessage) throws BusinessException;

	/**
	 * The row checks run in a fixed order, and the first failure records one message and skips the
	 * row: missing register code, non-point-to-point register, blank third user id, unknown
	 * register, then a repeated third user id.
	 */
	@Override
	public CIPErrorMessage transMapper(String registerCodeGloble, List<ThirdpartyUserMapperImporter> importer) throws BusinessException {
		List<ThirdpartyUserMapper> mapperList = new ArrayList<ThirdpartyUserMapper>();
		CIPErrorMessage error = new CIPErrorMessage();
		Map<String, String> duplicateCheck = new HashMap<String, String>();
		for (ThirdpartyUserMapperImporter thirdpartyUserMapperImporter : importer) {
			if(StringUtils.isBlank(thirdpartyUserMapperImporter.getRegisterCode()) && StringUtils.isBlank(registerCodeGloble)){
				error.addErrorMsg(CIPErrorMessage.MessageStatus.registerCodeNull);
				continue;
			}
			// The global code, when given, is preferred over the row's own code, for the check below
			// and for the register lookup alike.
			String realCode = StringUtils.isBlank(registerCodeGloble)?thirdpartyUserMapperImporter.getRegisterCode():registerCodeGloble;
            //判断映射类型，如果非点对点,则不允许单独绑定人员
            if(!CIPUtil.isPonint2Point(realCode)){
                error.addErrorMsg(CIPErrorMessage.MessageStatus.userBindingTypeError, "非点对点模式不需要单独绑定用户,注册编码："+realCode);
                continue;
            }
			if(StringUtils.isBlank(thirdpartyUserMapperImporter.getThirdUserId())){
				error.addErrorMsg(CIPErrorMessage.MessageStatus.memberMappertelPersonIdNull);
				continue;
			}
			RegisterPO register = getRegisterManager().getRegisterIdByCode(realCode);
			if (register == null) {
				error.addErrorMsg(CIPErrorMessage.MessageStatus.registerNotExist);
				continue;
			}
			//校验数据重复
			if(duplicateCheck.get(thirdpartyUserMapperImporter.getThirdUserId())!=null){
				error.addErrorMsg(CIPErrorMessage.MessageStatus.userBindingDuplicate, "thirdUserId:"+thirdpartyUserMapperImporter.getThirdUserId()+" "+"thirdLoginName:"+thirdpartyUserMapperImporter.getThirdLoginName());
				continue;
			}
			duplicateCheck.put(thirdpartyUserMapperImporter.getThirdUserId(), thirdpartyUserMapperImporter.getThirdUserId());
			ThirdpartyUserMapper processMapper = changeMemberMapper(thirdpartyUserMapperImporter, register.getId(), error);
			if(processMapper!=null){
				if(StringUtils.isNotBlank(processMapper.getParam1())){
					// param1 is encoded before the mapping is collected, so deletion, saving and
					// the refresh all see the encoded value.
					processMapper.setParam1(TextEncoder.encode(processMapper.getParam1()));
				}
				mapperList.add(processMapper);
			}
		}
		duplicateCheck.clear();
		//清除已存在的映射
		if (thirdpartyUserMapperDao == null) {
			thirdpartyUserMapperDao = (ThirdpartyUserMapperDao)AppContext.getBean("thirdpartyUserMapperDao");
		}
		try {
			int batchSize = mapperList.size();
			//分批删除
			if(batchSize>BATCH_SIZE){
				// With 650 mappings, page is 2 and last is 50. The loop deletes indexes 0-299 and
				// 300-599 and sets lastStartIndex to 600 on its final pass, and the tail call
				// deletes 600-649. With exactly 600 mappings, last is 0 and there is no tail call.
				int page = batchSize/BATCH_SIZE;
				int last = batchSize%BATCH_SIZE;
				int lastStartIndex = 0;
				for(int i=0;i<page;i++){
					List<ThirdpartyUserMapper> sub = new ArrayList<ThirdpartyUserMapper>();
					int index = (i+1)*BATCH_SIZE;
					if((page-1)==i && last>0){
						lastStartIndex = index;
					}
					sub.addAll(mapperList.subList(BATCH_SIZE*i, index));
					thirdpartyUserMapperDao.deleteByThirdIdAndMemberId(sub);
				}
				if(last>0){
					thirdpartyUserMapperDao.deleteByThirdIdAndMemberId(mapperList.subList(lastStartIndex, lastStartIndex+last));
				}
			}else{
				thirdpartyUserMapperDao.deleteByThirdIdAndMemberId(mapperList);
			}
		}  catch (Exception e) {
			LOG.error(e.getMessage(), e);
			throw new BusinessException(e);
		}
		//插入数据
		List<ThirdpartyUserMapper> saveList = new ArrayList<ThirdpartyUserMapper>();
		for(ThirdpartyUserMapper thirdpartyUserMapper:mapperList){
			try {
				// The saved rows are clones with fresh ids, so mapperList keeps the ids from
				// changeMemberMapper. A failed clone is logged and left out of the save, but it
				// still reaches the refresh, which receives the originals.
				ThirdpartyUserMapper tm = (ThirdpartyUserMapper)thirdpartyUserMapper.clone();
				tm.setNewId();
				saveList.add(tm);
			} catch (CloneNotSupportedException e) {
				LOG.error(e.getMessage(), e);
			}
		}
		thirdpartyUserMapperDao.saveAll(saveList);
		//刷新映射
		ThirdpartyUserTransformationManager.getInstance().updateUserMapper(mapperList);
		return error;
	}
}
