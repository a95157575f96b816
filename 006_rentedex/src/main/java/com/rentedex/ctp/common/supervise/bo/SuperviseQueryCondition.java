/*
 * Pairs each supervise query condition with a distinct int key from 1 to 17 and a distinct string
 * name. Linear-scan lookups by key or by name return null when nothing matches.
 */
package com.rentedex.ctp.common.supervise.bo;

public enum SuperviseQueryCondition
{

	colSuperviseTitle(1, "title")
	, colImportantLevel(2, "importantLevel")
	, colSuperviseSender(3, "sender")
	, colSuperviseSendTime(4, "sendDate")
	, status(5, "status")
	, templeteIds(6, "templeteIds")

	, edocDocMark(7, "docMark")
	, edocDocInMark(8, "docInMark")
	, edocSupervisors(9, "supervisors")
	, edocAwakeDate(10, "awakeDate")
	, edocKeywords(11, "keywords")

	, edocSecretLevel(12, "secretLevel")
	, edocUrgentLevel(13, "urgentLevel")

    , deadlineDatetime(14, "deadlineDatetime")
    , templeteAll(15, "templeteAll")
    , templeteCategorys(16, "templeteCategorys")
	, edocType(17, "edocType")
	;

	private int key;

	private String name;

	private SuperviseQueryCondition(int key, String name)
	{
		this.key = key;
		this.name = name;
	}

	/**
	 * Returns the string given at construction, not the constant name: colSuperviseTitle.getName()
	 * is "title" while name() is "colSuperviseTitle".
	 */
	public String getName()
	{
		return name;
	}

	public int getKey()
	{
		return key;
	}

	/**
	 * Returns the same key as getKey().
	 */
	public int key()
	{
		return key;
	}

	/**
	 * Scans values() in declaration order and returns the first key match: 4 gives
	 * colSuperviseSendTime, while 0 or 18 give null.
	 */
	public static SuperviseQueryCondition valueOf(int key)
	{
		SuperviseQueryCondition[] enums = SuperviseQueryCondition.values();
		if (enums != null)
		{
			for (SuperviseQueryCondition enum1 : enums)
			{
				if (enum1.key() == key)
				{
					return enum1;
				}
			}
			return null;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Case-sensitive match on getName(): "sendDate" gives colSuperviseSendTime, while "SendDate"
	 * or null gives null.
	 */
	public static SuperviseQueryCondition valueOf2(String name)
	{
		SuperviseQueryCondition[] enums = SuperviseQueryCondition.values();
		if (enums != null)
		{
			for (SuperviseQueryCondition enum1 : enums)
			{
				if (enum1.getName().equals(name))
				{
					return enum1;
				}
			}
			return null;
		}
		else
		{
			return null;
		}
	}
}
