/*
 * Catalogue of integration plugins and their sub-pages, each constant carrying a numeric key, an
 * i18n message key and an image path for display. Callers resolve a constant either by its Java
 * constant name through getEnumByName or by its numeric key passed as a string through
 * getEnumByKey. They then read the localized label from getName and the icon from getImgSrc. The
 * fields can be changed through setters, and each constant is a single shared instance, so any
 * change is seen by every later lookup and reader.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum CipPluginEnum {
	/**
	 * Arguments are the key, the message key and the image path. Keys 1 to 17 come first, and the
	 * later constants use blocks by hundreds, such as 101 to 106 and 1701 to 1704. All shown keys
	 * are distinct, which lets getEnumByKey return a single match.
	 */
	voucher(1, "cip.plugin.voucher", "/rentedex/apps_res/cip/common/img/voucher.png"),
	nc(2, "cip.plugin.nc", "/rentedex/apps_res/cip/common/img/NCAccess.jpg"),
	u8(3, "cip.plugin.u8", "/rentedex/apps_res/cip/common/img/U8Access.jpg"),
	orgsync(4,"cip.plugin.sap", "/rentedex/apps_res/cip/common/img/SAPAccess.jpg"),
	eas(5, "cip.plugin.eas", "/rentedex/apps_res/cip/common/img/EASAccess.jpg"),
	didicar(6, "cip.plugin.didicar", "/rentedex/apps_res/cip/common/img/didi.png"),
	videoconference(7, "cip.plugin.videoconference", "/rentedex/apps_res/cip/common/img/video.png"),
	xc(8, "cip.plugin.xc", "/rentedex/apps_res/cip/common/img/xc.png"),
	formtalk(9, "cip.plugin.formtalk", "/rentedex/apps_res/cip/common/img/formtalk.png"),
	eip(10, "cip.plugin.eip","/rentedex/apps_res/cip/common/img/eip.png"),
	neigou(11,"cip.plugin.neigou", "/rentedex/apps_res/cip/common/img/neigou.png"),
    /**
     * Shares its image path with nc, so the two render with the same icon.
     */
    ntp(12,"cip.intenet.set.ntp", "/rentedex/apps_res/cip/common/img/NCAccess.jpg"),
    ncbusiness(13,"cip.intenet.set.nc", "/rentedex/apps_res/cip/common/img/ncbusiness.png"),
	dee(14,"cip.intenet.set.dee", "/rentedex/apps_res/cip/common/img/dee.png"),
	multicall(15,"cip.plugin.multicall", "/rentedex/apps_res/cip/common/img/multicall.png"),
	applink(16,"cip.plugin.menu.appintegration", "/rentedex/apps_res/cip/common/img/applink.png"),
	business(17,"cip.plugin.menu.flowEvent", "/rentedex/apps_res/cip/common/img/business.png"),
	//凭证
	voucherzt(101,"cip.intenet.set.voucherzt", "/rentedex/apps_res/cip/common/img/voucher1.png"),
	voucherda(102,"cip.vouchar.file.map", "/rentedex/apps_res/cip/common/img/voucher2.png"),
	voucherdj(103,"cip.vouchar.bills.map", "/rentedex/apps_res/cip/common/img/voucher3.png"),
	voucherbm(104,"cip.vouchar.dept.map", "/rentedex/apps_res/cip/common/img/voucher4.png"),
	voucherkm(105,"cip.vouchar.km.map", "/rentedex/apps_res/cip/common/img/voucher5.png"),
	voucherry(106,"cip.vouchar.pers.map", "/rentedex/apps_res/cip/common/img/voucher6.png"),
	//视频会议
	videoconferenceuser(701,"cip.meet.pers.syn", "/rentedex/apps_res/cip/common/img/video1.jpg"),
	videoconferencecre(702,"cip.meet.create.conference", "/rentedex/apps_res/cip/common/img/video2.jpg"),
	videoconferenceins(703,"cip.meet.att.conference", "/rentedex/apps_res/cip/common/img/video3.jpg"),
	//NC接口
	ncosz(201,"cip.xc.syn.ope", "/rentedex/apps_res/cip/common/img/nc1.png"),
	ncope(202,"cip.sync.param.config.operation", "/rentedex/apps_res/cip/common/img/nc2.png"),
	ncpz(205,"cip.nc.syn.param", "/rentedex/apps_res/cip/common/img/nc5.jpg"),
	ncrd(203,"cip.sync.log.title", "/rentedex/apps_res/cip/common/img/nc3.png"),
	ncrec(204,"cip.intenet.set.ncrec", "/rentedex/apps_res/cip/common/img/nc4.png"),
	ncflow(206,"cip.intenet.set.ncflow", "/rentedex/apps_res/cip/common/img/nc6.jpg"),
	//U8接口
	u8fpz(300,"cip.u8.serv.ope", "/rentedex/apps_res/cip/common/img/u80.jpg"),
	/**
	 * Several constants reuse one message key: cip.xc.syn.ope serves ncosz, u8spz, sappz, easpz
	 * and xctb. Their getName results are therefore identical and cannot tell them apart.
	 */
	u8spz(301,"cip.xc.syn.ope", "/rentedex/apps_res/cip/common/img/u81.jpg"),
	u8op(302,"cip.sync.param.config.operation", "/rentedex/apps_res/cip/common/img/u82.jpg"),
	u8ed(303,"cip.sync.log.title", "/rentedex/apps_res/cip/common/img/u83.jpg"),
	u8bd(304,"cip.u8.acc.bind", "/rentedex/apps_res/cip/common/img/u84.jpg"),
	//sap接口
	sappz(401,"cip.xc.syn.ope", "/rentedex/apps_res/cip/common/img/sap1.jpg"),
	sapop(402,"cip.sync.param.config.operation", "/rentedex/apps_res/cip/common/img/sap2.jpg"),
	saprd(403,"cip.sync.log.title", "/rentedex/apps_res/cip/common/img/sap3.jpg"),
	//eas接口
	easpz(501,"cip.xc.syn.ope", "/rentedex/apps_res/cip/common/img/eas1.jpg"),
	easop(502,"cip.sync.param.config.operation", "/rentedex/apps_res/cip/common/img/eas2.jpg"),
	easrd(503,"cip.sync.log.title", "/rentedex/apps_res/cip/common/img/eas3.jpg"),
	//滴滴接口
	didicarat(601,"cip.xc.auth.ope", "/rentedex/apps_res/cip/common/img/didicar1.jpg"),
	didicarmt(602,"cip.dd.menu.main", "/rentedex/apps_res/cip/common/img/didicar2.jpg"),
	didicaral(603,"cip.dd.menu.allot", "/rentedex/apps_res/cip/common/img/didicar3.jpg"),
	didicarcl(604,"cip.dd.menu.car", "/rentedex/apps_res/cip/common/img/didicar4.jpg"),
	//携程接口
	xcjr(801,"cip.xc.tcp.ope", "/rentedex/apps_res/cip/common/img/xc1.jpg"),
	xczt(802,"cip.xc.acc.ope", "/rentedex/apps_res/cip/common/img/xc2.jpg"),
	xczzt(803,"cip.xc.zacc.ope", "/rentedex/apps_res/cip/common/img/xc3.jpg"),
	xctb(804,"cip.xc.syn.ope", "/rentedex/apps_res/cip/common/img/xc4.jpg"),
	xcry(805,"cip.xc.persion.syn", "/rentedex/apps_res/cip/common/img/xc5.jpg"),

	xcsqz(806,"cip.xc.authacc.ope", "/rentedex/apps_res/cip/common/img/xc6.jpg"),
	xcsq(807,"cip.xc.auth.ope", "/rentedex/apps_res/cip/common/img/xc7.jpg"),
	xcgk(808,"cip.intenet.set.xcgk", "/rentedex/apps_res/cip/common/img/xc8.jpg"),
	
	xcdd(809,"cip.xc.travel.order", "/rentedex/apps_res/cip/common/img/xc9.jpg"),
	xccc(810,"cip.xc.travel.req", "/rentedex/apps_res/cip/common/img/xc10.jpg"),
	//Formtalk接口
	formtalk1(901,"cip.formtalk.syn.conf", "/rentedex/apps_res/cip/common/img/formtalk1.jpg"),
	formtalkfl(902,"cip.intenet.set.formtalkfl", "/rentedex/apps_res/cip/common/img/formtalk2.jpg"),

	//EIP接口
	eipmt(1001,"cip.intenet.set.eipmt", "/rentedex/apps_res/cip/common/img/eip1.jpg"),
	eipk(1002,"eip.service.column", "/rentedex/apps_res/cip/common/img/eip2.jpg"),
	eiplm(1003,"cip.intenet.set.eiplm", "/rentedex/apps_res/cip/common/img/eip3.jpg"),
	eipnr(1004,"cip.intenet.set.eipnr", "/rentedex/apps_res/cip/common/img/eip4.jpg"),
	eipmh(1005,"cip.intenet.set.eipmh", "/rentedex/apps_res/cip/common/img/eip5.jpg"),

	//内购接口
	neigouq(1101,"cip.neigou.enterprise.information", "/rentedex/apps_res/cip/common/img/neigou1.jpg"),
	neigouc(1102,"cip.sync.param.config.operation", "/rentedex/apps_res/cip/common/img/neigou2.jpg"),
	neigour(1103,"cip.sync.param.config.log", "/rentedex/apps_res/cip/common/img/neigou3.jpg"),
	neigou4(1104,"cip.intenet.set.neigou4", "/rentedex/apps_res/cip/common/img/neigou4.jpg"),
	neigou5(1105,"cip.intenet.set.neigou5", "/rentedex/apps_res/cip/common/img/neigou5.jpg"),

	//系统管理
	sysprd(1201,"cip.plugin.menu.productregister", "/rentedex/apps_res/cip/common/img/sys1.jpg"),
	syspre(1202,"cip.reg.regist.inter", "/rentedex/apps_res/cip/common/img/sys2.jpg"),

	//人员同步
	orgsynpro(1301,"cip.scheme.param.init.sync", "/rentedex/apps_res/cip/common/img/orgsyn1.jpg"),
	orgsyninit(1302,"cip.sync.param.config.init", "/rentedex/apps_res/cip/common/img/orgsyn2.jpg"),
	orgsynope(1303,"cip.sync.param.config.operation", "/rentedex/apps_res/cip/common/img/orgsyn3.jpg"),
	orgsynrec(1304,"cip.sync.param.config.log", "/rentedex/apps_res/cip/common/img/orgsyn4.jpg"),

	jkpt(1401,"cip.base.interface.lab.title", "/rentedex/apps_res/cip/common/img/jk1.png"),
	jklc(1402,"cip.localAgent.lab.title", "/rentedex/apps_res/cip/common/img/jk2.jpg"),
	jkrs(1403,"cip.dee.tab.res", "/rentedex/apps_res/cip/common/img/jk3.jpg"),

	//数据抽取
	datares(1501,"cip.dee.tab.time", "/rentedex/apps_res/cip/common/img/data1.jpg"),
	datamg(1502,"cip.dee.tab.tkm", "/rentedex/apps_res/cip/common/img/data2.jpg"),
	datamt(1503,"cip.dee.tab.tks", "/rentedex/apps_res/cip/common/img/data3.jpg"),
	datatm(1504,"cip.dee.tab.quatz", "/rentedex/apps_res/cip/common/img/data4.jpg"),
	datareb(1505,"cip.dee.tab.res", "/rentedex/apps_res/cip/common/img/data5.jpg"),

	//集成相关
	jclog(1601,"cip.plugin.menu.logmanager", "/rentedex/apps_res/cip/common/img/jc1.jpg"),
	jccheck(1602,"cip.plugin.menu.deploy", "/rentedex/apps_res/cip/common/img/jc2.jpg"),

	//单点登录使用
	jcuse1(1701,"cip.service.user", "/rentedex/apps_res/cip/common/img/jcuse1.jpg"),
	jcuse2(1702,"cip.plugin.menu.pending", "/rentedex/apps_res/cip/common/img/jcuse2.jpg"),
	jcuse3(1703,"cip.plugin.menu.message", "/rentedex/apps_res/cip/common/img/jcuse3.jpg"),
	jcuse4(1704,"cip.plugin.menu.ssologin", "/rentedex/apps_res/cip/common/img/jcuse4.jpg")
	;


	/**
	 * Numeric identifier matched by getEnumByKey; unrelated to ordinal().
	 */
	private int key;

	/**
	 * Holds a message key, not display text and not the constant name: getName translates it, and
	 * getEnumByName ignores it.
	 */
	private String name;

	private String imgSrc;

	private CipPluginEnum(int key, String name, String imgSrc) {
		this.key = key;
		this.name = name;
		this.imgSrc = imgSrc;
	}

	public int getKey() {
		return key;
	}

	/**
	 * Changes the key on the shared constant, so getEnumByKey finds it under the new value and no
	 * longer under the old one. If two constants are set to the same key, the one declared first
	 * wins.
	 */
	public void setKey(int key) {
		this.key = key;
	}

	/**
	 * Looks the stored message key up through ResourceUtil on every call rather than caching the
	 * text.
	 */
	public String getName() {
		return ResourceUtil.getString(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	/**
	 * Matches case-sensitively against the Java constant identifier from name(), not the message
	 * key in the name field. For example, "xctb" returns xctb, while "cip.xc.syn.ope" returns
	 * null. A null or unknown argument returns null.
	 */
	public static CipPluginEnum getEnumByName(String plugin){
		CipPluginEnum[] enums = values();
        for (CipPluginEnum e : enums) {
            if (e.name().equals(plugin)) {
                return e;
			}
		}
		return null;
	}

	/**
	 * Parses enumKey as a decimal int and compares it with each key in declaration order,
	 * returning the first match or null; for example, "805" yields xcry. A null or non-numeric
	 * argument makes Integer.parseInt throw NumberFormatException instead of returning null.
	 */
	public static CipPluginEnum getEnumByKey(String enumKey){
		CipPluginEnum[] enums = values();
		for (CipPluginEnum e : enums) {
			if (e.getKey() == Integer.parseInt(enumKey)) {
				return e;
			}
		}
		return null;
	}

	
}
