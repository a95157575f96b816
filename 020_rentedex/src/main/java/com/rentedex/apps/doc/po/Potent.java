/*
 * Holds a document permission as seven flags and converts it to and from a seven-character 0/1
 * string, ordered all, edit, readOnly, read, list, create, pShare. It also converts to and from
 * integer codes 0 to 9. String parsing only ever sets flags, so the constructors rely on the
 * all-false field defaults and mergePotent acts as a bitwise OR. adapterIntAddPotent,
 * adapterIntDelPotent and adapterPotentToSet map the codes to flags. getQueryStringForIntPotent
 * turns codes into a pattern with '_' at every position not required.
 */
package com.rentedex.apps.doc.po;

import java.util.HashSet;
import java.util.Set;

/**
 * 文档权限控制类.<br>
 * 设置/删除权限时,先解析原权限,不变部分保持,更新的给出覆盖<br>
 * 
 */
public class Potent {

	/** 全部 */
	private boolean all;
	/** 编辑 */
	private boolean edit;
	/** 只读 */
	private boolean readOnly;
	/** 阅读 */
	private boolean read;
	/** 列表 */
	private boolean list;
	/** 创建 */
	private boolean create;
	/** 共享到部门 */
	private boolean pShare;

	/** 无权限 */
	final static public String noPotent = "0000000";

	/** 全部权限 */
	final static public String allPotent = noPotent.replaceAll("0", "1");

	/**
	 * 构造函数,初始化权限
	 */
	public Potent() {
		// Parsing all zeros sets nothing, so every flag stays false.
		setPotent(noPotent);
	}

	/**
	 * 传入权限,初始化权限对象
	 */
	public Potent(String potent) {
		setPotent(potent);
	}

	/**
	 * 解析权限,将合并的权限添加到权限模型中
	 * 
	 * @param p
	 *            合并的权限
	 */
	public void mergePotent(Potent p) {
		// Only '1' positions are applied and a flag already true is never cleared, e.g. 1000000
		// merged with 0100000 gives 1100000.
		String potent = p.toString();
		char[] cPotents = potent.toCharArray();
		for (int i = 0; i < cPotents.length; i++) {
			String p1 = Character.toString(cPotents[i]);
			if ("1".equals(p1)) {
				this.setPotentByIndex(i, true);
			}
		}
	}

	//根据index设置相应的权限值
	private void setPotentByIndex(int index, boolean potent) {
		// Indices above 6 match no case, so characters beyond the seventh are ignored.
		switch (index) {
		case 0:
			this.all = potent;
			break;
		case 1:
			this.edit = potent;
			break;
		case 2:
			this.readOnly = potent;
			break;
		case 3:
			this.read = potent;
			break;
		case 4:
			this.list = potent;
			break;
		case 5:
			this.create = potent;
			break;
		case 6:
			this.pShare = potent;
			break;
		}
	}

	/**
	 * 解析权限,将各位设置上
	 * 
	 * @param potent
	 *            权限数字串
	 */
	private Potent setPotent(String potent) {
		// Characters other than '1' leave the flag as it is rather than clearing it.
		char[] cPotents = potent.toCharArray();
		for (int i = 0; i < cPotents.length; i++) {
			//逐一遍历权限数组，设置相应的权限
			String p = Character.toString(cPotents[i]);
			if ("1".equals(p)) {
				this.setPotentByIndex(i, true);
			}
		}
		return this;
	}

	/**
	 * 设置第 2/3 位
	 */
	public void setLenPotent2(String lenPotent) {
		// The first character sets readOnly and every later one sets read, so the last character
		// wins: "01" gives readOnly false and read true. Null leaves both flags unchanged.
		if (lenPotent != null) {
			lenPotent = lenPotent.trim();
			for (int i = 0; i < lenPotent.length(); i++) {
				String p = lenPotent.charAt(i) + "";
				boolean flag = stringToBool(p);
				if (i == 0) {
					this.setReadOnly(flag);//只读
				} else {
					this.setRead(flag);//阅读
				}
			}
		}
	}

	/**
	 * 获取第 2/3 位
	 */
	public String getLenPotent2() {
		// Positions 2 and 3 of toString are the readOnly and read characters, matching
		// setLenPotent2.
		return toString().substring(2, 4);
	}

	/**
	 * 适配Int型权限，转换为权限类型添加到Potent模型中
	 * 
	 * @param potent
	 *            int型权限
	 */
	public void adapterIntAddPotent(int potent) {
		
		// Code 0 sets every flag except pShare, 5 and 6 both set read and readOnly, and 9 clears
		// all seven. Codes add up: 1 then 3 gives 0101000. Other values change nothing.
		if (potent == 0) {
			this.all = true;
			this.edit = true;
			this.readOnly = true;
			this.read = true;
			this.list = true;
			this.create = true;
		} else if (potent == 1) {
			this.edit = true;
		} else if (potent == 2) {
			this.readOnly = true;
		} else if (potent == 3) {
			this.read = true;
		} else if (potent == 4) {
			this.list = true;
		} else if (potent == 5 || potent == 6) {
			this.setRead(true);
			this.setReadOnly(true);
		} else if (potent == 7) {
			this.setCreate(true);
		} else if (potent == 8) {
			this.pShare = true;
		} else if (potent == 9) {
			this.all = false;
			this.edit = false;
			this.readOnly = false;
			this.read = false;
			this.list = false;
			this.create = false;
			this.pShare = false;
		}
	}

	/**
	 * Same mapping as the one-argument version except that it has no case 9, so code 9 changes
	 * nothing here.
	 */
	public void adapterIntAddPotent(int potent, boolean flag) {

		if (potent == 0) {
			this.all = true;
			this.edit = true;
			this.readOnly = true;
			this.read = true;
			this.list = true;
			this.create = true;
		} else if (potent == 1) {
			this.edit = true;
		} else if (potent == 2) {
			this.readOnly = true;
		} else if (potent == 3) {
			this.read = true;
		} else if (potent == 4) {
			this.list = true;
		} else if (potent == 5 || potent == 6) {
			this.setRead(true);
			this.setReadOnly(true);
		} else if (potent == 7) {
			this.setCreate(true);
		} else if (potent == 8) {
			this.pShare = true;
		}
	}

	/**
	 * 适配Int型权限，转换为权限类型从Potent模型中删除
	 * 
	 * @param potent
	 *            int型权限
	 */
	public void adapterIntDelPotent(int potent) {

		// Code 0 clears only the all flag, whereas adding code 0 sets six flags.
		if (potent == 0) {
			this.all = false;
		} else if (potent == 1) {
			this.edit = false;
		} else if (potent == 2) {
			this.readOnly = false;
		} else if (potent == 3) {
			this.read = false;
		} else if (potent == 4) {
			this.list = false;
		} else if (potent == 5 || potent == 6) {
			this.setReadOnly(false);
			this.setRead(false);
		} else if (potent == 7) {
			this.setCreate(false);
		} else if (potent == 8) {
			this.pShare = false;
		} else if (potent == 9) {
			this.all = false;
			this.edit = false;
			this.readOnly = false;
			this.read = false;
			this.list = false;
			this.create = false;
			this.pShare = false;
		}
	}

	/**
	 * 解析权限模型
	 * 
	 * @param shareType
	 *            共享类型
	 * @return Set<Integer>
	 */
	public Set<Integer> adapterPotentToSet(byte shareType) {
		// shareType 1, 2 and 3 add codes 5, 8 and 6 before the flags are read. Flag positions 0 to
		// 4 map to their own index, create maps to 7, pShare maps to 8, and an all-zero permission
		// adds 9. E.g. 0101001 with shareType 0 gives {1, 3, 8}.
		Set<Integer> potents = new HashSet<Integer>();
		String potent = this.toString();
		if (shareType == 1) {
			potents.add(5);
		} else if (shareType == 2) {// 部门共享
			potents.add(8);
		} else if (shareType == 3) {
			potents.add(6);
		}
		
		for (int i = 0; i < potent.length(); i++) {
			// The check runs on each pass, but the set keeps 9 only once.
			if (potent.equals(noPotent)) {//如果为无权限，在set中增加
				potents.add(9);
			}
			int pt = Integer.parseInt(potent.charAt(i) + "");
			if (pt == 1) {// 有权限
				if (i == 5) {
					potents.add(7);
				} else if (i == 6) {
					potents.add(8);
				} else {// 其他权限
					potents.add(i);
				}
			}
		}
		
		return potents;
	}

	/**
	 * 将传入的int数组解析,将1所在下标的位置生成宏模型
	 * 
	 * @param potents
	 *            类似于{1,3,5,7}
	 * @return 查询用的串 无权限 "0000000" "_______"
	 */
	public static String getQueryStringForIntPotent(Integer[] potents) {
		// Starts from no permission, adds each code's flags, then turns zeros into '_': codes {1,
		// 3} build 0101000 and return _1_1___.
		Potent p = new Potent(Potent.noPotent);
		for (int i = 0; i < potents.length; i++) {
			p.adapterIntAddPotent(potents[i]);
		}
		return p.toString().replaceAll("0", "_");
	}

	public static String getQueryStringForIntPotent(Integer potent) {
		Potent p = new Potent(Potent.noPotent);
		p.adapterIntAddPotent(potent);
		return p.toString().replaceAll("0", "_");
	}
	
	/**
	 * 没有权限
	 * @return
	 */
	public boolean isNoPotent(){
		return !all&&!edit&&!readOnly&&!read&&!list&&!create&&!pShare;
	}

	/**
	 * 获取当前文档权限
	 * 
	 * @return 0通过位0/1的"0000000","1100110"
	 */
	public String toString() {
		StringBuilder sPotent = new StringBuilder();
		sPotent.append(boolToString(all));
		sPotent.append(boolToString(edit));
		sPotent.append(boolToString(readOnly));
		sPotent.append(boolToString(read));
		sPotent.append(boolToString(list));
		sPotent.append(boolToString(create));
		sPotent.append(boolToString(pShare));
		return sPotent.toString();
	}

	//boolean 转化为String
	private String boolToString(boolean bool) {
		return (bool == true ? "1" : "0");
	}

	//String 转化为boolean
	private boolean stringToBool(String potent) {
		return "1".equals(potent);
	}

	public boolean isAll() {
		return all;
	}

	public boolean isEdit() {
		return edit;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isRead() {
		return read;
	}

	public boolean isList() {
		return list;
	}

	public boolean isCreate() {
		return create;
	}

	public void setAll(boolean all) {
		this.all = all;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setList(boolean list) {
		this.list = list;
	}

	public void setCreate(boolean create) {
		this.create = create;
	}

	/**
	 * @return pShare 部门共享
	 */
	public boolean ispShare() {
		return pShare;
	}

	/**
	 * @param pShare the pShare to set
	 */
	public void setpShare(boolean pShare) {
		this.pShare = pShare;
	}
}
