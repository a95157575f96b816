/*
 * Models one set of ten document permission flags and keeps it in step with a ten-character string
 * of '0' and '1', whose position order is fixed by toString and setPotentByIndex. Flags come from
 * that string, from an older seven-position format through parseOldPotent, or from integer codes
 * that are first turned into the old format. The merge methods only add flags, and removal by code
 * goes through removeOldPotent. Every flag setter refreshes the cached potent string, and aclLike
 * checks the current string against patterns such as the constants here.
 */
package com.rentedex.apps.doc.po;

import com.rentedex.ctp.util.Strings;

/**
 * 文档权限
 *
 */
public class DocPotent {

	public final String ACL_FALSE = "0";

	public final String ACL_TRUE = "1";

	/**
	 * Full ten-flag values; NO_ACL is also the starting point for the scratch objects built by the
	 * query and removal helpers.
	 */
	public static final String NO_ACL = "0000000000";

	public static final String ALL_ACL = "1111111111";

	public static final String ONLY_LIST = "0100000000";

	/**
	 * Pattern for aclLike: each '-' becomes a digit wildcard and '|' acts as regex alternation, so
	 * this matches when position 4 (edit) or position 0 (all) is set; for example "0000100000" and
	 * "1000000000" both match, but "0010000000" does not.
	 */
	public static String ALL_EDIT_POTENT = "----1-----|1---------";

	/**
	 * Three alternatives: add set, all set, or edit set.
	 */
	public static String ALL_EDIT_ADD_POTENT = "---1------|1---------|----1-----";

	public static String ALL_DOWNLOAD_POTENT = "-------1--|1---------";

	public static String ALL_OPEN_POTENT = "--1-------|1---------";

	public static String ALL_ADD_POTENT = "---1------|1---------";

	/**
	 * Fixed zeros make these stricter: "0001------" matches only when all, list and read are clear
	 * and add is set.
	 */
	public static String ONLY_ADD_POTENT = "0001------";

	public static String ONLY_EDIT_POTENT = "000-1-----";

	public static String ONLY_DEL_POTENT = "000--1----";

	/**
	 * Cached text form, rebuilt from the flags by the constructors and every flag setter;
	 * setPotent alone writes it directly.
	 */
	private String potent;

	/** 所有权限 */
	private boolean allAcl = false;

	/** 可列表 */
	private boolean listAcl = false;

	/** 可阅读 */
	private boolean readAcl = false;

	/** 可新建 */
	private boolean addAcl = false;

	/** 可编辑 */
	private boolean editAcl = false;

	/** 可删除 */
	private boolean delAcl = false;

	/** 可打印 */
	private boolean printAcl = false;

	/** 可下载*/
	private boolean downloadAcl = false;

	/** 是否具有借阅权限 */
	private boolean lendAcl = false;

	/** 开放到个人空间 */
	private boolean openToZoneAcl = false;

	//继承
	private boolean inheritFlag = true;

	//共享权限长度
	private int lenPotent = 0;

	/**
	 * 内部构造的一个权限解析构造函数
	 *
	 * @param potent，
	 *            长度为10的权限字符串，依次为：所有|列表|阅读|新建|编辑|删除|打印|下载|借阅|开放到个人空间
	 */
	public DocPotent(String potent) {
		// A blank string leaves all flags false. A non-blank string must have at least ten
		// characters or indexing throws ArrayIndexOutOfBoundsException, and characters after the
		// tenth are ignored.
		if (Strings.isNotBlank(potent)) {
			char[] potentList = potent.toCharArray();
			// 获取所有权限
			this.allAcl = parseAcl(potentList[0]);
			// 获取列表权限
			this.listAcl = parseAcl(potentList[1]);
			// 获取可阅读权限
			this.readAcl = parseAcl(potentList[2]);
			// 获取可新建权限
			this.addAcl = parseAcl(potentList[3]);
			// 获取可编辑权限
			this.editAcl = parseAcl(potentList[4]);
			// 获取可删除权限
			this.delAcl = parseAcl(potentList[5]);
			// 获取可打印权限
			this.printAcl = parseAcl(potentList[6]);
			// 获取可下载权限
			this.downloadAcl = parseAcl(potentList[7]);
			// 获取可借阅权限
			this.lendAcl = parseAcl(potentList[8]);
			// 获取开放到个人空间权限
			this.openToZoneAcl = parseAcl(potentList[9]);
		}
		// Rebuilds potent from the parsed flags, so any character other than '1' becomes '0'; for
		// example "1x10000000" is stored as "1010000000".
		this.potent = this.toString();
	}

	/**
	 * All flags keep their false defaults and inheritFlag stays true.
	 */
	public DocPotent() {
		this.potent = NO_ACL;
	}

	/***************************************************************************
	 * 解析老版文档模块的权限，用于兼容老版的模块权限
	 * 老版权限字符串依次为：所有|编辑|只读|阅读|列表|新建|个人共享
	 **************************************************************************/
	public void parseOldPotent(String oldPotent) {
		// This method only switches flags on: a flag that is already true is kept, and a false one
		// takes its mapped old position. Old positions 0 to 5 are read, so the string needs at
		// least six characters, and position 6 is not read here. Example: "0010000" sets read,
		// lend, print and download, giving "0010001110".
		char[] oldPotentList = oldPotent.toCharArray();
		// Old position 0 feeds three new flags: all here, and del and openToZone below.
		this.allAcl = !this.allAcl ? parseAcl(oldPotentList[0]) : this.allAcl;
		this.listAcl = !this.listAcl ? parseAcl(oldPotentList[4]) : this.listAcl;
		// Read is granted by either old read (3) or old read-only (2).
		this.readAcl = !this.readAcl ? (parseAcl(oldPotentList[3]) || parseAcl(oldPotentList[2])) : this.readAcl;
		this.addAcl = !this.addAcl ? parseAcl(oldPotentList[5]) : this.addAcl;
		this.editAcl = !this.editAcl ? parseAcl(oldPotentList[1]) : this.editAcl;
		this.delAcl = !this.delAcl ? parseAcl(oldPotentList[0]) : this.delAcl;
		this.lendAcl = !this.lendAcl ? parseAcl(oldPotentList[2]) : this.lendAcl;
		this.openToZoneAcl = !this.openToZoneAcl ? parseAcl(oldPotentList[0]) : this.openToZoneAcl;
	    this.printAcl = !this.printAcl ? parseAcl(oldPotentList[2]) : this.printAcl;
	    this.downloadAcl = !this.downloadAcl ? parseAcl(oldPotentList[2]) : this.downloadAcl;
		this.potent = this.toString();
	}


	/**
	 * Only the ten permission flags count; inheritFlag and lenPotent are not checked.
	 */
	public boolean hasAcl() {
		return this.allAcl || this.listAcl || this.readAcl || this.addAcl || this.editAcl || this.delAcl || this.lendAcl || this.openToZoneAcl || this.printAcl || this.downloadAcl;
	}

	/**
	 * Each code is OR-ed into one object, then every '0' becomes '_' so only granted positions
	 * stay fixed. For example, codes {3, 7} grant read and add, giving "0011000000" and then
	 * "__11______". An empty array yields "__________".
	 */
	public static String getQueryStringForIntPotent(Integer[] potents) {
		DocPotent p = new DocPotent(NO_ACL);
		for (int i = 0; i < potents.length; i++) {
			p.adapterIntAddPotent(potents[i]);
		}
		return p.toString().replaceAll("0", "_");
	}

	/**
	 * Codes 0 to 8 pick old positions. Code 0 sets all seven, codes 5 and 6 both set read-only
	 * plus read, and any other value builds "0000000" and grants nothing.
	 */
	public  void adapterIntAddPotent(int potent) {
		String oldPotent = "";
		Integer all = 0;
	    Integer edit = 0;
	    Integer readOnly = 0;
	    Integer read = 0;
	    Integer list = 0;
	    Integer create = 0;
	    Integer pShare = 0;
	    if (potent == 0) {
	      all = 1;
	      edit = 1;
	      readOnly = 1;
	      read = 1;
	      list = 1;
	      create = 1;
	      pShare = 1;
	    } else if (potent == 1) {
	      edit = 1;
	    } else if (potent == 2) {
	      readOnly = 1;
	    } else if (potent == 3) {
	      read = 1;
	    } else if (potent == 4) {
	      list = 1;
	    } else if (potent == 5 || potent == 6) {
	    	readOnly = 1;
    		read = 1;
	    } else if (potent == 7) {
	      create = 1;
	    } else if (potent == 8) {
	      pShare = 1;
	    } 
		// Starting from the empty string makes each + a string concatenation, so code 2 produces
		// the seven digits "0010000" rather than a numeric sum.
		parseOldPotent(oldPotent + all + edit + readOnly + read + list + create + pShare);
	}

	public void adapterIntDelPotent(int potent) {
		String oldPotent = "";
		Integer all = 0;
	    Integer edit = 0;
	    Integer readOnly = 0;
	    Integer read = 0;
	    Integer list = 0;
	    Integer create = 0;
	    Integer pShare = 0;
	    // Code 0 here sets only the old all position, unlike adapterIntAddPotent where 0 grants
	    // everything; in this method, 9 is the code that clears everything.
	    if (potent == 0) {
	      all = 1;
	    } else if (potent == 1) {
	      edit = 1;
	    } else if (potent == 2) {
	      readOnly = 1;
	    } else if (potent == 3) {
	      read = 1;
	    } else if (potent == 4) {
	      list = 1;
	    } else if (potent == 5 || potent == 6) {
	    	readOnly = 1;
    		read = 1;
	    } else if (potent == 7) {
	      create = 1;
	    } else if (potent == 8) {
	      pShare = 1;
	    } else if (potent == 9) {
	      all = 1;
	      edit = 1;
	      readOnly = 1;
	      read = 1;
	      list = 1;
	      create = 1;
	      pShare = 1;
	    } 
		// Example: code 0 builds "1000000", which clears all, del and openToZone.
		removeOldPotent(oldPotent + all + edit + readOnly + read + list + create + pShare);
	}

	private void removeOldPotent(String oldPotent) {
		// A scratch object built from NO_ACL shows which new positions the old string maps to,
		// without touching this instance.
		DocPotent removed = new DocPotent(NO_ACL);
		removed.parseOldPotent(oldPotent);
		char[] cPotents = removed.toString().toCharArray();
		for (int i = 0; i < cPotents.length; i++) {
			// Each mapped position is cleared even if another code also granted it. For example,
			// removing code 2 clears read, print, download and lend, including a read granted by
			// code 3.
			if (parseAcl(cPotents[i])) {
				this.setPotentByIndex(i, false);
			}
		}
	}

	/**
	 * A null argument fails on unboxing with NullPointerException.
	 */
	public static String getQueryStringForIntPotent(Integer potent) {
		DocPotent p = new DocPotent(NO_ACL);
		p.adapterIntAddPotent(potent);
		return p.toString().replaceAll("0", "_");
	}

	public void setPotentByIndex(int index, String acl) {
		this.setPotentByIndex(index, this.parseAcl(acl));
	}

	/**
	 * Indexes follow toString order; an index outside 0 to 9 changes no flag, but potent is still
	 * refreshed.
	 */
	public void setPotentByIndex(int index, boolean acl) {
		switch (index) {
		case 0:
			this.allAcl = acl;
			break;
		case 1:
			this.listAcl = acl;
			break;
		case 2:
			this.readAcl = acl;
			break;
		case 3:
			this.addAcl = acl;
			break;
		case 4:
			this.editAcl = acl;
			break;
		case 5:
			this.delAcl = acl;
			break;
		case 6:
		    this.printAcl = acl;
		    break;
		case 7:
		    this.downloadAcl = acl;
		    break;
		case 8:
			this.lendAcl = acl;
			break;
		case 9:
			this.openToZoneAcl = acl;
			break;
		default:
			;
		}
		this.potent = this.toString();
	}

	/**
	 * Only positions holding '1' are copied, so merging never clears a flag; this reads the other
	 * object's toString, not its cached potent.
	 */
	public void mergePotent(DocPotent otherPotent) {
		String potent = otherPotent.toString();
		char[] cPotents = potent.toCharArray();
		for (int i = 0; i < cPotents.length; i++) {
			String p1 = Character.toString(cPotents[i]);
			if ("1".equals(p1)) {
				this.setPotentByIndex(i, true);
			}
		}
	}

	/**
	 * Characters past the tenth fall to the default case and change nothing, and any character
	 * other than '1' leaves its position as it is.
	 */
	public void mergePotent(String otherPotent) {
		char[] cPotents = otherPotent.toCharArray();
		for (int i = 0; i < cPotents.length; i++) {
			String p1 = Character.toString(cPotents[i]);
			if ("1".equals(p1)) {
				this.setPotentByIndex(i, true);
			}
		}
	}

	/**
	 * 类似like方式如--1-1-----对权限进行验证
	 */
	public boolean aclLike(String aclLike) {
		String aclStr = this.toString();
		// Each '-' becomes the regex digit class, and String.matches must match the whole
		// ten-character string; for example "--1-------" matches any value with read set.
		aclLike = aclLike.replaceAll("-", "\\\\d");
		boolean matches = aclStr.matches(aclLike);
		return matches;
	}

  /**
   * With two characters, read is forced on and the pair sets download, then print. With three
   * characters, they set download, print and lend, and read is left as it is. Any other length
   * changes no flag. Example: "10" turns read and download on and print off.
   */
  public void setLenPotent2(String lenPotent2) {
    char[] chars = lenPotent2.toCharArray();
    if(chars.length == 2) {
      this.setReadAcl(true);
    	this.setDownloadAcl(this.parseAcl(chars[0]));
    	this.setPrintAcl(this.parseAcl(chars[1]));
    }
    if(chars.length == 3) {
    	this.setDownloadAcl(this.parseAcl(chars[0]));
    	this.setPrintAcl(this.parseAcl(chars[1]));
    	this.setLendAcl(this.parseAcl(chars[2]));
    }
    this.potent = this.toString();
  }

  /**
   * Always three characters, for download, print and lend, whichever length was last passed to
   * setLenPotent2.
   */
  public String getLenPotent2() {
    return this.stringifyAcl(this.isDownloadAcl()) + this.stringifyAcl(this.isPrintAcl()) + this.stringifyAcl(this.isLendAcl());
  }


	/**
	 * Always ten characters, in the order that every index-based method here relies on.
	 */
	public String toString() {
		return stringifyAcl(this.allAcl) + stringifyAcl(this.listAcl)
				+ stringifyAcl(this.readAcl) + stringifyAcl(this.addAcl)
				+ stringifyAcl(this.editAcl) + stringifyAcl(this.delAcl)+stringifyAcl(this.printAcl)+
				stringifyAcl(this.downloadAcl) + stringifyAcl(this.lendAcl)
				+ stringifyAcl(this.openToZoneAcl);
	}

	/**
	 * Pairs are joined with no separator, as in "all=falselist=true...", unlike toStringForAI.
	 */
	public String toStringForUrl() {
		return "all="+this.allAcl + "list="+this.listAcl + "read="+this.readAcl + "add="+this.addAcl
				+ "edit="
				+ this.editAcl + "del="
				+ this.delAcl
				+ "print=" + this.printAcl
				+ "download=" + this.downloadAcl
				+"lend=" + this.lendAcl + "openToZone="
				+ this.openToZoneAcl;
	}

	/**
	 * Same pairs, joined with '&' in query-string form.
	 */
	public String toStringForAI() {
		return "all="+this.allAcl + "&list="+this.listAcl + "&read="+this.readAcl + "&add="+this.addAcl
				+ "&edit="
				+ this.editAcl + "&del="
				+ this.delAcl
				+ "&print=" + this.printAcl
				+ "&download=" + this.downloadAcl
				+"&lend=" + this.lendAcl + "&openToZone="
				+ this.openToZoneAcl;
	}

	public boolean parseAcl(String acl) {
		return ACL_TRUE.equals(acl);
	}

	/**
	 * Only the character '1' is true.
	 */
	public boolean parseAcl(char acl) {
		return ACL_TRUE.equals(String.valueOf(acl));
	}

	public String stringifyAcl(boolean acl) {
		return acl ? ACL_TRUE : ACL_FALSE;
	}

	public String getPotent() {
		return potent;
	}

	/**
	 * Stores the text as given without updating any flag, so getPotent may differ from toString
	 * until a flag setter runs again.
	 */
	public void setPotent(String potent) {
		this.potent = potent;
	}

	public boolean isAllAcl() {
		return allAcl;
	}

	public void setAllAcl(boolean allAcl) {
		this.allAcl = allAcl;
		this.potent = this.toString();
	}

	public boolean isListAcl() {
		return listAcl;
	}

	public void setListAcl(boolean listAcl) {
		this.listAcl = listAcl;
		this.potent = this.toString();
	}

	public boolean isReadAcl() {
		return readAcl;
	}

	public void setReadAcl(boolean readAcl) {
		this.readAcl = readAcl;
		this.potent = this.toString();
	}

	public boolean isAddAcl() {
		return addAcl;
	}

	public void setAddAcl(boolean addAcl) {
		this.addAcl = addAcl;
		this.potent = this.toString();
	}

	public boolean isEditAcl() {
		return editAcl;
	}

	public void setEditAcl(boolean editAcl) {
		this.editAcl = editAcl;
		this.potent = this.toString();
	}

	public boolean isDelAcl() {
		return delAcl;
	}

	public void setDelAcl(boolean delAcl) {
		this.delAcl = delAcl;
		this.potent = this.toString();
	}

	public boolean isLendAcl() {
		return lendAcl;
	}

	public void setLendAcl(boolean lendAcl) {
		this.lendAcl = lendAcl;
		this.potent = this.toString();
	}

	public boolean isOpenToZoneAcl() {
		return openToZoneAcl;
	}

	public void setOpenToZoneAcl(boolean openToZoneAcl) {
		this.openToZoneAcl = openToZoneAcl;
		this.potent = this.toString();
	}

	public boolean isPrintAcl() {
		return printAcl;
	}

	public void setPrintAcl(boolean printAcl) {
		this.printAcl = printAcl;
		this.potent = this.toString();
	}

	public boolean isDownloadAcl() {
		return downloadAcl;
	}

	public void setDownloadAcl(boolean downloadAcl) {
		this.downloadAcl = downloadAcl;
		this.potent = this.toString();
	}

	/**
	 * lenPotent is held apart from the flags and is not part of the ten-flag string or hasAcl.
	 */
	public int getLenPotent() {
	    return lenPotent;
    }

	public void setLenPotent(int lenPotent) {
	    this.lenPotent = lenPotent;
    }

	/**
	 * Defaults to true and is not part of the flag string.
	 */
	public boolean isInheritFlag() {
		return inheritFlag;
	}

	public void setInheritFlag(boolean inheritFlag) {
		this.inheritFlag = inheritFlag;
	}
	
}
