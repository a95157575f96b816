/*
 * Decides which permissions an entrance into a document grants, from the entrance type and the
 * personal-library admin flag.
 */
package com.rentedex.apps.doc.util;

import com.rentedex.apps.doc.enums.EntranceTypeEnum;
import com.rentedex.apps.doc.po.Potent;

public class DocPotentUtils {
	
	
	/**
	 * 入口权限控制：
	 * 1）借出或共享出的入口，只给列表和共享权限
	 * 2）借阅或共享入口，返回传入的权限
	 * 3）个人库管理者拥有全部权限，但共享权限设为否
	 * 4）其余情况返回传入的权限
	 * @param entranceType
	 * @param potent
	 * @param isPersonalLibAdmin
	 * @return
	 */
	public static Potent cutOutPotent(EntranceTypeEnum entranceType,Potent potent,boolean isPersonalLibAdmin){
		// Lend-out and share-out start from a fresh Potent, so every flag except list and share
		// keeps the no-arg constructor's value.
		Potent p = new Potent();
		if(EntranceTypeEnum.borrowOut.equals(entranceType)){
			p.setList(true);
			p.setpShare(true);
		}else if(EntranceTypeEnum.shareOut.equals(entranceType)){
			p.setList(true);
			p.setpShare(true);
		}else if(EntranceTypeEnum.borrowOrShare.equals(entranceType)){
			// The caller's own Potent object is returned, not a copy.
			p = potent;
		}else{
			if(isPersonalLibAdmin){
				p = new Potent(Potent.allPotent);
				p.setpShare(false);
			} else{
				p = potent;				
			}
		}
		return p;
	}
}
