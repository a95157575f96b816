/*
 * Converts stored shorthand records into ShorthandVo objects. It copies id, title and content,
 * formats the creation date, and splits the comma-separated forward app ids into a list; an empty
 * input list gives an empty result.
 */
package com.rentedex.apps.xiaoz.shorthand.bo;

import com.rentedex.apps.xiaoz.shorthand.po.ShorthandPo;
import com.rentedex.apps.xiaoz.shorthand.vo.ShorthandVo;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransitShorthand {

	public static List<ShorthandVo> transitPo2Vo(List<ShorthandPo> poList){

		List<ShorthandVo> result = new ArrayList<ShorthandVo>();
		if (!poList.isEmpty()){
			for (ShorthandPo po : poList){

				ShorthandVo vo = new ShorthandVo();
				vo.setId(po.getId());
				vo.setTitle(po.getTitle());
				vo.setContent(po.getContent());

				Date createDate = po.getCreateDate();
				vo.setCreateDate(Datetimes.formatDatetime(createDate));

				String appIds = po.getForwardAppIds();
				List<String> forwardApps = new ArrayList<String>();
				if (Strings.isNotBlank(appIds)){
					// The split keeps inner empty pieces and spaces but drops trailing empty ones:
					// 1,,6 gives 1, an empty string and 6, while 1,6, gives 1 and 6. A blank
					// string skips this and leaves the list empty.
					String[] idArr = appIds.split(",");
					for (String appId : idArr){
						forwardApps.add(appId);
					}
				}

				vo.setForwardApps(forwardApps);
				result.add(vo);
			}
		}
		return result;
	}
}
