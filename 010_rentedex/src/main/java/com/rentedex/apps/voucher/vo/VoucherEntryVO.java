/*
 * Builds one voucher line from a dom4j element, reading different tag names by voucher type: NC57
 * and U8 share one layout, and NC63 has another. Each layout yields an account, an abstract, an
 * amount with a debit or credit direction, a settlement, a cash-flow item and the auxiliary
 * accounting items as a JSON map. compare then decides whether two lines match on account,
 * direction, cash-flow item, settlement and auxiliary items. It ignores money and abstract.
 */
package com.rentedex.apps.voucher.vo;

import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.dom4j.Element;

/**
 * <p>Description: 此类描述的是：NC/U8凭证明细VO</p>
 */
public class VoucherEntryVO {
	
	private String accountCode;
	private String voucherAbstract;
	private Double money;
	private String settlement;// 结算方式
	private int directory;// 方向
	private String cashproject;// 现金流项目
	public String assistJson;// 辅助核算
	private Element element;
	/**
	 * For any other voucherType only the element is stored, and all parsed fields keep their
	 * defaults: null strings and a directory of 0.
	 */
	public VoucherEntryVO(Element e,String voucherType){
		if("NC57".equals(voucherType)||"U8".equals(voucherType)){
			setAccountCode(e.elementTextTrim("account_code"));
			setVoucherAbstract(e.elementTextTrim("abstract"));
			String money = e.elementText("natural_debit_currency");
			int directory = 1;// 借方
			// A blank debit text is treated as zero, as in the NC63 branch.
			if(Strings.isBlank(money)||new BigDecimal(money).compareTo(new BigDecimal(0)) == 0){
				money = e.elementText("natural_credit_currency");
				directory = -1;// 贷方
			}
			setMoney(Double.parseDouble(money));
			setSettlement(e.elementTextTrim("settlement"));
			setDirectory(directory);
			Element cashElement = e.element("otheruserdata");
			if(cashElement!=null){
				// The nested cashflowcase element is read without a null check, so an
				// otheruserdata element without it throws NullPointerException.
				setCashproject(cashElement.element("cashflowcase").elementTextTrim("pk_cashflow"));
			}
			Element assistElement = e.element("auxiliary_accounting");
			if(assistElement!=null && CollectionUtils.isNotEmpty(assistElement.elements("item"))){
				List<Element> itemList=assistElement.elements("item");
				Map<String, String> itemMap = new HashMap<String, String>();
				for(Element item:itemList){
					// Items are keyed by their name attribute, so <item name="dept">D01</item>
					// becomes {"dept":"D01"}. A repeated name keeps only its last value.
					itemMap.put(item.attributeValue("name"), item.getTextTrim());
				}
				setAssistJson(JSONUtil.toJSONString(itemMap));
			}
		}else if("NC63".equals(voucherType)){
			setAccountCode(e.elementTextTrim("pk_accasoa"));
			setVoucherAbstract(e.elementTextTrim("explanation"));
			String money = e.elementText("localdebitamount");
			int directory = 1;// 借方
			if(Strings.isBlank(money)||new BigDecimal(money).compareTo(new BigDecimal(0)) == 0){
				money = e.elementText("localcreditamount");
				directory = -1;// 贷方
			}
			setMoney(Double.parseDouble(money));
			setSettlement(e.elementTextTrim("checkstyle"));
			setDirectory(directory);
			Element cashElement = e.element("cashFlow");
			if(cashElement!=null){
				setCashproject(cashElement.element("item").elementTextTrim("pk_cashflow"));
			}
			Element assistElement = e.element("ass");
			if(assistElement!=null && CollectionUtils.isNotEmpty(assistElement.elements("item"))){
				List<Element> itemList=assistElement.elements("item");
				Map<String, String> itemMap = new HashMap<String, String>();
				for(Element item:itemList){
					// The NC63 layout keys each auxiliary item by its pk_Checktype child and takes
					// the pk_Checkvalue child as its value.
					itemMap.put(item.elementTextTrim("pk_Checktype"), item.elementTextTrim("pk_Checkvalue"));
				}
				setAssistJson(JSONUtil.toJSONString(itemMap));
			}
		}
		// The raw element is kept so later code can reread fields that this class does not parse.
		setElement(e);
	}
	
	public String getAccountCode() {
		return accountCode;
	}
	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}
	public String getVoucherAbstract() {
		return voucherAbstract;
	}
	public void setVoucherAbstract(String voucherAbstract) {
		this.voucherAbstract = voucherAbstract;
	}
	public Double getMoney() {
		return money;
	}
	public void setMoney(Double money) {
		this.money = money;
	}
	public String getSettlement() {
		// A null is returned as "" so that compare can call equals without a null check.
		// getCashproject does the same.
		return settlement==null?"":settlement;
	}
	public void setSettlement(String settlement) {
		this.settlement = settlement;
	}
	public int getDirectory() {
		return directory;
	}
	public void setDirectory(int directory) {
		this.directory = directory;
	}
	public String getCashproject() {
		return cashproject==null?"":cashproject;
	}
	public void setCashproject(String cashproject) {
		this.cashproject = cashproject;
	}
	public String getAssistJson() {
		return assistJson;
	}
	public void setAssistJson(String assistJson) {
		this.assistJson = assistJson;
	}

	/**
	 * accountCode is dereferenced directly, so an entry built from an unrecognised voucher type
	 * throws here.
	 */
	public boolean compare(VoucherEntryVO entryVO) {
		if(accountCode.equals(entryVO.getAccountCode()) && directory == entryVO.getDirectory() &&
				getCashproject().equals(entryVO.getCashproject()) && this.compare(entryVO.getAssistJson()) &&
				this.getSettlement().equals(entryVO.getSettlement())){
			return true;
		}
		return false;
	}

	/**
	 * Two blank strings count as equal, and a null on exactly one side counts as unequal.
	 * Otherwise every key of this map must appear in the other map with the same value. Extra keys
	 * in the other map are ignored, so {"a":"1"} matches {"a":"1","b":"2"}, but the reverse does
	 * not.
	 */
	private boolean compare(String assistJson2) {
		if(Strings.isBlank(this.assistJson) && Strings.isBlank(assistJson2)){
			return true;
		}
		if(this.assistJson == null && assistJson2 != null){
			return false;
		}
		if(this.assistJson != null && assistJson2 == null){
			return false;
		}
		Map<String,String> assistMap = (Map<String,String>)JSONUtil.parseJSONString(assistJson); 
		Map<String,String> assistMap2 = (Map<String,String>)JSONUtil.parseJSONString(assistJson2);
		for(Map.Entry<String, String> entry: assistMap.entrySet()){
			String values = assistMap2.get(entry.getKey());
			//当所有的辅助项相同才认为一致
			if(values!=null && values.equals(entry.getValue())){
				continue;
			}
			return false;
		}
		return true;
	}

	public void setElement(Element e) {
		this.element = e;
		
	}
	public Element getElement(){
		return this.element;
	}

}
