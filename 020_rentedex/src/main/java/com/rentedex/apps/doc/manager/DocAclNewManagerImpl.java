/*
 * Works out a user's effective document permissions from DocAcl rows, and writes or removes those
 * rows. Permission reads take a DocResourcePO and split its dot-separated logicalPath into ids.
 * They load the DocAcl rows for those ids that are in force now, then walk from the last id toward
 * the first until a level yields entries, merging the matching potents into one Potent on a fresh
 * DocAcl. getDocAclWithEntrance adds link following, parent-folder merging and entrance-based
 * trimming on top, and getCollOrEdocPotent turns its result into a short flag string. Other
 * methods test or list entries granted to the current account.
 */
package com.rentedex.apps.doc.manager;

import com.rentedex.apps.doc.dao.DocDao;
import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.po.DocAcl;
import com.rentedex.apps.doc.po.DocLibPO;
import com.rentedex.apps.doc.po.DocResourcePO;
import com.rentedex.apps.doc.po.Potent;
import com.rentedex.apps.doc.util.DocUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocAclNewManagerImpl implements DocAclNewManager{
	/**
	 * Collaborators are injected through the setters below and must all be set before any query
	 * method runs.
	 */
	private DocDao docDao;
	private DocLibManager docLibManager;
	private OrgManager orgManager;
	private DocHierarchyManager docHierarchyManager;

	@Override
	public void saveDocAclByShareType(Long userId,String userType,Long ownerId,Byte shareType,Long docId,Potent potent,double days){
		String hsql = "delete from DocAcl as a where a.docResourceId=? and a.userId=? and a.sharetype=?";
		// The delete runs first so the insert below leaves one row per document, user and share
		// type.
		DBAgent.bulkUpdate(hsql, new Object[] { docId, userId,shareType });
		long currentTime = System.currentTimeMillis();
		DocAcl acl = this.buildDocAcl(userId,userType,docId,shareType);
		// The new entry is placed after every existing entry, one above the current highest
		// aclOrder, or at 1 when the table is empty.
		acl.setAclOrder(this.getMaxOrder() + 1);
		acl.setMappingPotent(potent);
		acl.setOwnerId(ownerId);
		if(1==shareType.byteValue()||3==shareType.byteValue()){
			acl.setSdate(Datetimes.getTodayFirstTime());
			acl.setEdate(Datetimes.getTodayLastTime(new Date(currentTime+DocUtils.getDayMillis(days))));
		}
		docDao.save(acl);
	}

	@Override
	public DocAcl getDocAclWithEntrance(Long docResourceId,Long userId,EntranceTypeEnum entranceType) throws BusinessException{
		DocResourcePO doc = docHierarchyManager.getDocResourceById(docResourceId);
		DocLibPO personalLib=docLibManager.getPersonalLibOfUser(userId);
		List<Long> ownerLibs=docLibManager.getLibsByOwner(userId);
		return getDocAclWithEntrance(doc,userId,entranceType,personalLib,ownerLibs);
	}

	@Override
	public DocAcl getDocAclWithEntrance(Long docResourceId,Long userId,EntranceTypeEnum entranceType,DocLibPO personalLib) throws BusinessException{
		DocResourcePO doc = docHierarchyManager.getDocResourceById(docResourceId);
		List<Long> ownerLibs=docLibManager.getLibsByOwner(userId);
		return getDocAclWithEntrance(doc,userId,entranceType,personalLib,ownerLibs);
	}

	@Override
	public DocAcl getDocAclWithEntrance(DocResourcePO doc,Long userId,EntranceTypeEnum entranceType,DocLibPO personalLib,List<Long> ownerLibs) throws BusinessException{
		boolean isLink = false, isFavorite = false, isPersonalLibAdmin = false;
		boolean isFile=true;
		DocAcl docAcl=new DocAcl();

		//被删除的文档
        if(doc == null){
            docAcl.setPotent("0000000");
            return docAcl;
        }

		// A type-51 resource is followed through its sourceId, and the remaining checks run on the
		// target. isLink and isFavorite keep what was learned about the original, so read or list
		// rights can be granted at the end.
		if(doc.getFrType()==51L){
			isLink = true;
			if(doc.getSourceType()!=null&&doc.getSourceType().intValue()==3)
				isFavorite = true;
			doc = docHierarchyManager.getDocResourceById(doc.getSourceId());
			//被删除的文档
            if(doc == null){
                docAcl.setPotent("0000000");
                return docAcl;
            }

		}
		long type=doc.getFrType();
		// The types in this list are treated as folders. This list also contains 38, which the
		// list in getDocAclWithoutEntrance does not.
		if(type==40L||
				type==41L||
				type==37L||
				type==36L||
				type==42L||
				type==32L||
				type==33L||
				type==34L||
				type==35L||
				type==45L||
				type==44L||
				type==43L||
				type==46L||
				type==38L){
			isFile=false;
		}
		// A file opened through otherLibs, other than through a link, takes its permission from
		// its parent folder instead of from itself.
		if(isFile&&(EntranceTypeEnum.otherLibs.equals(entranceType)&&!isLink)){
			doc = docHierarchyManager.getDocResourceById(doc.getParentFrId());
			//被删除的文档
            if(doc == null){
                docAcl.setPotent("0000000");
                return docAcl;
            }

		}
		docAcl = getDocAclWithoutEntrance(doc,userId,personalLib,ownerLibs);
		// Because && binds tighter than ||, defaultEntrance on its own triggers the parent merge,
		// even for folders. Otherwise the merge needs a file whose share type is set and is not 0,
		// 2 or 3, opened through none of the four listed entrances. The parent's share type
		// overwrites the file's only when it is non-null.
		if(isFile&&docAcl.getSharetype()!=null&&docAcl.getSharetype()!=3&&docAcl.getSharetype()!=2&&docAcl.getSharetype()!=0&&(!(EntranceTypeEnum.otherLibs.equals(entranceType)||EntranceTypeEnum.borrowOut.equals(entranceType)||EntranceTypeEnum.shareOut.equals(entranceType)||EntranceTypeEnum.borrowOrShare.equals(entranceType)))||EntranceTypeEnum.defaultEntrance.equals(entranceType)){
			DocResourcePO dr = docHierarchyManager.getDocResourceById(doc.getParentFrId());
		    if(dr!=null){
				DocAcl _docAcl = getDocAclWithoutEntrance(dr,userId,personalLib,ownerLibs);
				docAcl.getMappingPotent().mergePotent(_docAcl.getMappingPotent());
				if(_docAcl.getSharetype()!=null)
					docAcl.setSharetype(_docAcl.getSharetype());
			}
		}
		// personalLib must be non-null here. The flag tells cutOutDocAcl whether the document
		// lives in the user's personal library.
		isPersonalLibAdmin = personalLib.getId().equals(doc.getDocLibId());
		docAcl.cutOutDocAcl(entranceType,isPersonalLibAdmin);
		// Rights for links are widened after cutOutDocAcl, so the trimming cannot remove them.
		// Favourites gain list and other links gain read, unless the target's type is 2.
		if(doc.getFrType()!=2L&&isLink){
			Potent docPotent = docAcl.getMappingPotent();
			if(isFavorite)
				docPotent.setList(true);
			else
				docPotent.setRead(true);
			docAcl.setMappingPotent(docPotent);
		}
		return docAcl;
	}

	/**
	 * Library owners get every right except pShare without any query. Everyone else gets the merge
	 * of the ACL entries for the user and all of the user's org domains along the document's
	 * logical path. Share types 1 and 3 count only inside their sdate to edate window.
	 */
	public DocAcl getDocAclWithoutEntrance(DocResourcePO doc,Long userId,DocLibPO personalLib,List<Long> ownerLibs) throws BusinessException{
		DocAcl mergePotent = new DocAcl();
		mergePotent.setDocResourceId(doc.getId());
		Potent potent = new Potent();
		if(ownerLibs.contains(doc.getDocLibId())){
			potent=new Potent(Potent.allPotent);
			potent.setpShare(false);
		}else{
			//文档可能是文件夹
			boolean isFile=true;
			long type=doc.getFrType();
			if(type==40L||
					type==41L||
					type==37L||
					type==36L||
					type==42L||
					type==32L||
					type==33L||
					type==34L||
					type==35L||
					type==45L||
					type==44L||
					type==43L||
					type==46L){
				isFile=false;
			}
			//获得用户所在的部门,组，角色等领域id
			List<Long> userIds=orgManager.getAllUserDomainIDs(userId);
			StringBuilder hql = new StringBuilder();
			hql.append("from ").append(DocAcl.class.getSimpleName()).append(" docAcl where ");
			hql.append("docAcl.docResourceId in(:docIds)  and docAcl.userId in(:userIds) and ((docAcl.sharetype in(1,3) and  docAcl.sdate<=:cdate and docAcl.edate>=:cdate) or docAcl.sharetype in(0,2))");
			String logicalPath = doc.getLogicalPath();
			// Each dot-separated segment must parse as a long, or Long.valueOf throws
			// NumberFormatException.
			String[] logicalIds=logicalPath.split("\\.");
			List<Long> docIds=new ArrayList<Long>();
			for(String sid:logicalIds)
				docIds.add(Long.valueOf(sid));
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("docIds", docIds);
			param.put("cdate", new Date());
			param.put("userIds", userIds);
			List<DocAcl> docAcls = DBAgent.find(hql.toString(),param);
			Set<DocAcl> aclSet = new HashSet<>();
			boolean isFind = false;
			if(!docAcls.isEmpty()){
				boolean isHasAcl=false;
				int j=logicalIds.length;
				int i=0;
				// Walks from the last path element toward the first. At each level, a Member entry
				// for the current user replaces everything gathered so far and ends that level's
				// scan. Other entries at the level are added to the set, except those whose potent
				// is "0000000".
				for(i=j;i>0;i--){
					String reId=logicalIds[i-1];
					for(DocAcl docAcl:docAcls){
						if(OrgConstants.ORGENT_TYPE.Member.name().equals(docAcl.getUserType()) && reId.equals(String.valueOf(docAcl.getDocResourceId())) && (docAcl.getUserId() == AppContext.currentUserId()) && !"0000000".equals(docAcl.getPotent())){
							aclSet.clear();
							aclSet.add(docAcl);
							isFind = true;
							break;
						}else if(reId.equals(String.valueOf(docAcl.getDocResourceId())) && !"0000000".equals(docAcl.getPotent())){
							aclSet.add(docAcl);
						}

					}
					//集合不为空
					if(!aclSet.isEmpty()){
						//防止重复权限造成错误屏蔽
						boolean _hasMyAcl = false;
						for(DocAcl docAcl : aclSet){
							Long _uId=docAcl.getUserId();
							if(userIds.contains(_uId)){
								_hasMyAcl = true;
								break;
							}
						}
						//找到此文件夹有用户的权限，循环到此即可
						if(_hasMyAcl){
							break;
						}else if(isFile && !_hasMyAcl){
							//此文档及文件夹没有此人的权限,结果循环判断上一层文件夹
							aclSet.clear();
						}
					}
				}
				boolean isBorrowAllEdoc=false;
				//合并权限
				for(DocAcl docAcl:aclSet){
					Long uId=docAcl.getUserId();
					if(userIds.contains(uId)){
						isHasAcl=true;
						potent.mergePotent(docAcl.getMappingPotent());
						mergePotent.setSharetype(docAcl.getSharetype());
						// A lenPotent of 1 on any merged entry wins over the others. Otherwise the
						// last merged entry's value is kept.
						if(docAcl.getLenPotent()==1)//全借权限优先
							isBorrowAllEdoc=true;
						else{
							mergePotent.setLenPotent(docAcl.getLenPotent());
						}
					}
				}

				if(isBorrowAllEdoc)
					mergePotent.setLenPotent(1);

				/**  当前文件夹或文档有权限设置
				 * （文档没有继承权限）或
				 * （共享文档文件夹，个人公共文档，有人的直接权限）
				 */
				if(!isFile||i!=logicalIds.length||!isHasAcl){
					boolean isOwner = ownerLibs.contains(doc.getDocLibId());
					boolean isPersonalLibAdmin = personalLib.getId().equals(doc.getDocLibId());
					if(isOwner&&!isPersonalLibAdmin){
						potent=new Potent(Potent.allPotent);
						potent.setpShare(false);
						mergePotent.setSharetype(null);
					}
				}
			}
		}
		Byte shareType=mergePotent.getSharetype();
		// Share type 2 always grants pShare, even after an owner's full potent cleared it.
		if(shareType!=null&&2==shareType){
			potent.setpShare(true);
		}
		mergePotent.setMappingPotent(potent);
		return mergePotent;
	}

    @Override
    public DocAcl getDocAclWithoutEntrance(DocResourcePO doc,Long userId) throws BusinessException {
        List<Long> ownerLibs=docLibManager.getLibsByOwner(userId);
        DocLibPO personalLib=docLibManager.getPersonalLibOfUser(userId);
        return getDocAclWithoutEntrance(doc,userId,personalLib,ownerLibs);
    }

    @Override
	public DocAcl getDocAclByDocId(Long docResourceId,Long userId,boolean entrance) throws BusinessException{
		DocResourcePO doc = docDao.getById(DocResourcePO.class,docResourceId);
		DocAcl mergePotent = new DocAcl();
		Potent potent = new Potent();
		mergePotent.setDocResourceId(docResourceId);
		//获得用户所在的部门,组，角色等领域id
		List<Long> userIds=orgManager.getAllUserDomainIDs(userId);
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(DocAcl.class.getSimpleName()).append(" docAcl where ");
		hql.append("docAcl.docResourceId in(:docIds) and ((docAcl.sharetype in(1,3) and  docAcl.sdate<=:cdate and docAcl.edate>=:cdate) or docAcl.sharetype in(0,2))");
		String logicalPath = doc.getLogicalPath();
		String[] logicalIds=logicalPath.split("\\.");
		List<Long> docIds =new ArrayList<Long>();
		for(String sid:logicalIds)
			docIds.add(Long.valueOf(sid));
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("docIds", docIds);
		param.put("cdate", new Date());
		List<DocAcl> docAcls = DBAgent.find(hql.toString(),param);
		Set<DocAcl> aclSet = new HashSet<>();
		if(!docAcls.isEmpty()){
			boolean isHasAcl=false;//是否有该用户的直接文档授权
			int j = logicalIds.length;
			if(entrance)
				j--;
			int i=0;
			for(i=j;i>0;i--){
				String reId=logicalIds[i-1];
				for(DocAcl docAcl:docAcls){
					if(reId.equals(String.valueOf(docAcl.getDocResourceId())))
						aclSet.add(docAcl);
				}
				if(aclSet.size()!=0)
					break;
			}
			//在文档上直接找到权限，不在设置继承找权限
			for(DocAcl docAcl : aclSet){
				Long uId=docAcl.getUserId();
				if(userIds.contains(uId)){
					isHasAcl=true;
					potent.mergePotent(docAcl.getMappingPotent());
					mergePotent.setSharetype(docAcl.getSharetype());
					mergePotent.setLenPotent(docAcl.getLenPotent());
				}
			}
			/****  当前文件夹或文档有权限设置
			 * （文档个人公共文件夹或单位公共文件夹）或
			 * （文档个人公共文件夹或单位公共文件夹,有人的直接权限）
			 ***/
			if(i!=logicalIds.length||!isHasAcl){
				boolean isOwner = docLibManager.isOwnerOfLib(userId,doc.getDocLibId());
				boolean isPersonalLibAdmin = docLibManager.getPersonalLibOfUser(userId).getId().equals(doc.getDocLibId());
				if(isOwner&&!isPersonalLibAdmin){
					potent=new Potent(Potent.allPotent);
					potent.setpShare(false);
					mergePotent.setSharetype(null);
				}
			}
		}
		Byte shareType=mergePotent.getSharetype();
		if(shareType!=null&&2==shareType){
			potent.setpShare(true);
		}
		mergePotent.setMappingPotent(potent);
		return mergePotent;
	}
	@Override
	public boolean isOpenToSquareOfLogicPath(String logicPath){
		String[] sid = logicPath.split("\\.");
		List<Long> ids = new ArrayList<Long>();
		for(String id:sid){
			if(id!=null&&!"".equals(id.trim()))
				ids.add(Long.valueOf(id));
		}
		String hql="from DocAcl acl where acl.docResourceId in(:docIds) and userId=:userId and acl.userType=:userType";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("docIds", ids);
		param.put("userType", "Account");
		param.put("userId", AppContext.currentAccountId());
		if(ids.isEmpty())
			return false;
		else
			return DBAgent.count(hql,param)>0;
	}

	@Override
	public Set<Long> openToSquareOfDoc(List<DocResourcePO> docs){
        String hql ="select acl.docResourceId from DocAcl acl where acl.docResourceId in(:docIds) and acl.userType=:userType and acl.userId=:userId  and ((acl.sdate<=:cdate and acl.edate>=:cdate) or acl.sdate is null)";
        Set<Long> docIds = new HashSet<Long>();
        Set<Long> ids = new HashSet<Long>();
        Set<Long> pFolderIds = new HashSet<Long>();
        Map<Long,String> idLogicPaht = new HashMap<Long,String>();
        for(DocResourcePO doc :docs){
            ids.add(doc.getId());
            if(doc.getLogicalPath()!=null){
                pFolderIds.addAll(CommonTools.parseStr2Ids(doc.getLogicalPath(), "[.]"));
                idLogicPaht.put(doc.getId(), doc.getLogicalPath());
            }
        }
        // Ancestors that are themselves in the input are left to the direct query.
        pFolderIds.removeAll(ids);
        Map<String,Object> param =new HashMap<String,Object>();
        param.put("docIds", ids);
        param.put("userType", "Account");
        param.put("userId", AppContext.currentAccountId());
        param.put("cdate", new Date());
        if(!ids.isEmpty()){
            docIds.addAll(DBAgent.find(hql,param));
        }
        if(!pFolderIds.isEmpty()){
            param.put("docIds", pFolderIds);
            List<Long> folderIds = DBAgent.find(hql,param);
            Set<Map.Entry<Long, String>> idPahtEntry = idLogicPaht.entrySet();
            for(Long id:folderIds){
                for(Map.Entry<Long, String> entry : idPahtEntry){
                    String logicPath = entry.getValue();
                    // Wrapping both sides in dots matches whole segments only. For example, id 5
                    // matches ".1.5.9." but id 59 does not.
                    if(("." + logicPath + ".").indexOf("." + id.toString() + ".")!=-1){
                        docIds.add(entry.getKey());
                    }
                }
            }
        }
        return docIds;
    }

    @Override
    public List<DocAcl> getDocAclBySquare(List<Long> ids){
        // Same account and date filter as openToSquareOfDoc, but returns the entries themselves.
        // The caller must pass a non-empty id list.
        String hql = "select acl from DocAcl acl where acl.docResourceId in(:docIds) and acl.userType=:userType and acl.userId=:userId  and ((acl.sdate<=:cdate and acl.edate>=:cdate) or acl.sdate is null)";
        Map<String,Object> param =new HashMap<String,Object>();
        param.put("userId", AppContext.currentAccountId());
        param.put("docIds", ids);
        param.put("userType", "Account");
        param.put("cdate", new Date());
        return DBAgent.find(hql, param);
    }

	/**
	 * Builds an unsaved entry with a fresh id. Potent, owner, order and dates are left for the
	 * caller to set.
	 */
	private DocAcl buildDocAcl(Long userId,String userType,Long docId,Byte sharetype){
		DocAcl acl = new DocAcl();
		acl.setIdIfNew();
		acl.setDocResourceId(docId);
		acl.setUserId(userId);
		acl.setUserType(userType);
		acl.setSharetype(sharetype);
		return acl;
	}

	@Override
	public int getMinOrder(){
		Integer minOrder = (Integer) docDao.getQueryMin(DocAcl.class, "aclOrder", null);
		minOrder=(minOrder==null?0:minOrder.intValue());
		return minOrder;
	}

	@Override
	public int getMaxOrder(){
		Integer maxOrder = (Integer) docDao.getQueryMax(DocAcl.class, "aclOrder", null);
		maxOrder=(maxOrder==null?0:maxOrder.intValue());
		return maxOrder;
	}

	public void setDocDao(DocDao docDao) {
		this.docDao = docDao;
	}

	public void setDocLibManager(DocLibManager docLibManager) {
		this.docLibManager = docLibManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setDocHierarchyManager(DocHierarchyManager docHierarchyManager) {
		this.docHierarchyManager = docHierarchyManager;
	}

    @Override
    public String getCollOrEdocPotent(Long docId,EntranceTypeEnum entranceType) throws BusinessException {
        String ret="100";//默认所有权限false
        boolean isBorrowEdoc=false;//公文是否借阅
        DocResourcePO doc = docHierarchyManager.getDocResourceById(docId);
        if(doc==null)//文档被删除
            return ret;
        if(doc.getFrType()==51L)
            doc = docHierarchyManager.getDocResourceById(doc.getSourceId());
        if(doc==null)//快捷方式指向的文档被删除
            return ret;
        DocAcl docAcl;
            // The ACL is looked up by the original docId, so getDocAclWithEntrance does its own
            // link following.
            docAcl=getDocAclWithEntrance(docId, Long.valueOf(AppContext.currentUserId()), entranceType);
        Potent docPotent=docAcl.getMappingPotent();
        boolean all=docPotent.isAll();
        boolean edit=docPotent.isEdit();
        boolean readonly=docPotent.isReadOnly();
        boolean read=docPotent.isRead();
        if(doc.getFrType()==2L){
            Byte type=docAcl.getSharetype();
            //公文借阅,注意sharetype 为null的情况
            if(type!=null&&(type==1||type==3)){
                int lenPotent = docAcl.getLenPotent();
                String lp_1 = String.valueOf(lenPotent);
                String lp_2=readonly?"1":"0";
                String lp_3=read?"1":"0";
                ret= lp_1+lp_2+lp_3;
                isBorrowEdoc=true;
            }else{//公文非借阅权限
                if(all||edit||readonly){
                    ret= "111";
                }
            }
        }else{
            if(all||edit||readonly){
                ret= "111";
            }
        }
        if(isBorrowEdoc){
            ret+="1";
        }else{
            ret+="0";
        }
        // The fourth flag is also set when the user can create and is the document's creator.
        if(all||edit||readonly||(docPotent.isCreate()&&doc.getCreateUserId().equals(AppContext.currentUserId()))){
            ret=ret.substring(0, 3)+"1";
        }
        return ret;
    }
    /**
     * 取消个人文件夹下文档的单位公共属性
     * @param folder
     */
    @Override
    public void updateCancelPublicByFolder(DocResourcePO folder){
        // Removes the Account entries of share types 2 and 3 from every resource whose logical
        // path starts with the folder's path plus a dot. The folder's own entries are therefore
        // kept.
        String hql="delete from DocAcl "
            +" where userType=:userType "
            +" and sharetype in(:sharetype)"
            +" and docResourceId in"
            +"(select id from DocResourcePO doc where doc.logicalPath like :logicalPath)";
        Map<String, Object> param= new HashMap<String,Object>();
        param.put("userType", "Account");
        param.put("sharetype", CommonTools.newArrayList(new Byte[]{(byte) 3, (byte) 2}));
        param.put("logicalPath", folder.getLogicalPath()+".%");
        DBAgent.bulkUpdate(hql, param);
    }
}
