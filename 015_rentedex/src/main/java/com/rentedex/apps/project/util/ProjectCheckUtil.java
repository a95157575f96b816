/*
 * Validates one imported row, held as a list of column strings (`cols`), and copies the values
 * that pass into a `ProjectSummaryInfo` and a list of `ProjectInfoPhase` objects. Each failure
 * adds a localized message to a shared error list. The check methods share state only through
 * `paramMap`: they read the column positions and `colsSize`, reuse or create the `elist`, `psi`
 * and `phaseList` entries, and put them back so the next check sees the same objects. Phase dates
 * are checked against the project dates only if `checkBeginAndEndData` has already stored them in
 * the same `psi`, so call order changes the result.
 */
package com.rentedex.apps.project.util;

import com.rentedex.apps.project.po.ProjectInfoPhase;
import com.rentedex.apps.project.po.ProjectSummaryInfo;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ProjectCheckUtil {

	/**
	 * 日期转换
	 * @param str
	 * @return
	 */
	public static Date parseStrToDate(String str){
		// Any exception thrown by `DateUtil.parse` is swallowed and null is returned, so callers
		// treat a null result as a date conversion error.
		try {
			Date date = DateUtil.parse(str);
			return date;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 数据转换
	 * @param str
	 * @return
	 */
	public static Long parseStrToLong(String str){
		// `Long.parseLong` throws on null, blank, non-digit or out-of-range text such as "3.0" or
		// "abc", and every such case is returned as null.
		try {
			Long longStr = Long.parseLong(str);
			return longStr;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 检查开始时间和结束时间
	 * @param paramMap
	 */
	public static void checkBeginAndEndData(Map<String,Object> paramMap){
		//获得参数值
		int indexStartDate = (Integer)paramMap.get("indexStartDate");
		// The index and `colsSize` entries must be present as `Integer`; unboxing a missing one
		// throws `NullPointerException`.
		int indexEndDate = (Integer)paramMap.get("indexEndDate");
		// A missing `elist` or `psi` is replaced by a fresh object, which is written back at the
		// end so later checks reuse it.
		List<String> elist =  (List<String>)(paramMap.get("elist")==null?new ArrayList<String>():paramMap.get("elist"));
		List<String> cols = (List<String>)(paramMap.get("cols")==null?new ArrayList<String>():paramMap.get("cols"));
		int colsSize = (Integer)paramMap.get("colsSize");
		ProjectSummaryInfo psi = (ProjectSummaryInfo)(paramMap.get("psi")==null?new ProjectSummaryInfo():paramMap.get("psi"));
		
		String startDate = "";
		// An index at or past `colsSize` means the row is shorter than the header, so the value
		// stays empty; for example, with `colsSize` 5 and index 6 the "begin date empty" message
		// is added.
		if(indexStartDate<colsSize){
			startDate = cols.get(indexStartDate);
		}
		if(Strings.isBlank(startDate)){
			//项目开始时间不能为空
			elist.add(ResourceUtil.getString("project.import.projectBeginDate.empty"));
		}
		if(Strings.isNotBlank(startDate)){
			Date beginDate = parseStrToDate(startDate);
			if(beginDate==null){
				//日期转换错误
				elist.add(ResourceUtil.getString("project.import.projectDate.error"));
			}else{
				// Only a parsed date is stored; if parsing fails, `psi` keeps whatever begin time
				// it already held.
				psi.setBeginTime(beginDate);
			}
		}
		String endDate = "";
		if(indexEndDate<colsSize){
			endDate = cols.get(indexEndDate);
		}
		if(Strings.isBlank(endDate)){
			//项目结束时间不能为空
			elist.add(ResourceUtil.getString("project.import.projectCloseDate.empty"));
		}
		if(Strings.isNotBlank(endDate)){
			Date closeDate = parseStrToDate(endDate);
			if(closeDate==null){
				//日期转换错误
				elist.add(ResourceUtil.getString("project.import.projectDate.error"));
			}else{
				psi.setCloseTime(closeDate);
			}
		}
		// Order is compared only when both dates are set, and `after` is strict, so a begin date
		// equal to the close date is accepted.
		if(psi.getBeginTime()!=null && psi.getCloseTime()!=null){
			if(psi.getBeginTime().after(psi.getCloseTime())){
				//项目开始日期不能晚于项目结束日期
				elist.add(ResourceUtil.getString("project.import.beginDate.after.closeDate"));
			}
		}
		
		// Writing back is what makes newly created `elist` or `psi` objects visible to the caller.
		paramMap.put("elist", elist);
		paramMap.put("psi", psi);
	}
	
	
	/**
	 * 检查项目描述
	 * @param paramMap
	 */
	public static void checkProjectDesc(Map<String,Object> paramMap){
		//获得参数值
		int indexDesc = (Integer)paramMap.get("indexDesc");
		List<String> elist =  (List<String>)(paramMap.get("elist")==null?new ArrayList<String>():paramMap.get("elist"));
		List<String> cols = (List<String>)(paramMap.get("cols")==null?new ArrayList<String>():paramMap.get("cols"));
		int colsSize = (Integer)paramMap.get("colsSize");
		ProjectSummaryInfo psi = (ProjectSummaryInfo)(paramMap.get("psi")==null?new ProjectSummaryInfo():paramMap.get("psi"));
		
		String projectDesc = "";
		// The description is optional, so a blank or missing column adds no error.
		if(indexDesc<colsSize){
			projectDesc = cols.get(indexDesc);
		}
		if(Strings.isNotBlank(projectDesc)){
			// Up to 1000 characters are stored; at 1001 the error is added and the description is
			// not set.
			if(projectDesc.length()>1000){
				//项目描述长度过长
				elist.add(ResourceUtil.getString("project.import.projectDesc.toolong"));
			}else{
				psi.setProjectDesc(projectDesc);
			}
		}
		
		paramMap.put("elist", elist);
		paramMap.put("psi", psi);
	}
	
	
	/**
	 * 检查项目公开状态
	 * @param paramMap
	 */
	public static void checkPublicState(Map<String,Object> paramMap){
		//获得参数值
		int indexPublicState = (Integer)paramMap.get("indexPublicState");
		List<String> elist =  (List<String>)(paramMap.get("elist")==null?new ArrayList<String>():paramMap.get("elist"));
		List<String> cols = (List<String>)(paramMap.get("cols")==null?new ArrayList<String>():paramMap.get("cols"));
		int colsSize = (Integer)paramMap.get("colsSize");
		ProjectSummaryInfo psi = (ProjectSummaryInfo)(paramMap.get("psi")==null?new ProjectSummaryInfo():paramMap.get("psi"));
		
		String publicState = "";
		// Unlike the description, a missing public-state column is an error.
		if(indexPublicState<colsSize){
			publicState = cols.get(indexPublicState);
			// The cell must equal the localized "open" label (stored as 0) or the "not open" label
			// (stored as 1); the comparison is case-sensitive, and any other text, including
			// blank, adds an error.
			if(ResourceUtil.getString("project.body.teamopen.label.open").equals(publicState)){
				psi.setPublicState(0);
			}else if(ResourceUtil.getString("project.body.teamopen.label.noopen").equals(publicState)) {
				psi.setPublicState(1);
			}else{
				elist.add(ResourceUtil.getString("project.import.publicState.error"));
			}
		}else{
			elist.add(ResourceUtil.getString("project.import.publicState.error"));
		}
		
		paramMap.put("elist", elist);
		paramMap.put("psi", psi);
	}
	
	
	/**
	 * 检查项目阶段
	 * @param colMap
	 * @param paramMap
	 */
	@SuppressWarnings("unchecked")
	public static void checkProjectPhase(Map<String,Object> colMap,Map<String,Object> paramMap){
		//获得参数值
		int indexPhaseNum = (Integer)paramMap.get("indexPhaseNum");
		int indexNowPhase = (Integer)paramMap.get("indexNowPhase");
		// `n` caps the phase count, and is compared with the parsed count below.
		int n = (Integer)paramMap.get("n");
		List<String> elist =  (List<String>)(paramMap.get("elist")==null?new ArrayList<String>():paramMap.get("elist"));
		List<String> cols = (List<String>)(paramMap.get("cols")==null?new ArrayList<String>():paramMap.get("cols"));
		int colsSize = (Integer)paramMap.get("colsSize");
		ProjectSummaryInfo psi = (ProjectSummaryInfo)(paramMap.get("psi")==null?new ProjectSummaryInfo():paramMap.get("psi"));
		// `phaseList` may already hold phases, and new names are checked for duplicates against
		// it.
		List<ProjectInfoPhase> phaseList = (List<ProjectInfoPhase>)(paramMap.get("phaseList")==null?new ArrayList<ProjectInfoPhase>():paramMap.get("phaseList"));
		
		String phaseNum = "";
		// If the phase-count column lies beyond the row, no phase data is read and no error is
		// added.
		if(indexPhaseNum<colsSize){
			phaseNum = cols.get(indexPhaseNum);
			if(Strings.isNotBlank(phaseNum)){
				//判断项目阶段数是否不为空
				Long num = parseStrToLong(phaseNum);
				// Text that is not a number, or is zero or negative (for example "0", "-2" or
				// "x"), gets the "must be a number" error.
				if(num!=null && num>0){
					// The `n` limit is tested before the fixed cap of 20: with `n` 10 and a count
					// of 12 the first message is added, and with `n` 25 and a count of 22 the
					// second.
					if(num>n){
						//项目阶段数不能超过模板定义的最大值
						elist.add(ResourceUtil.getString("project.import.phase.number.more.than.header"));
					}else if(num>20){
						//项目阶段数长度过长
						elist.add(ResourceUtil.getString("project.import.phase.number.too.long"));
					}else{
						// If the current-phase column lies beyond the row, no phases are parsed
						// and no error is added.
						if(indexNowPhase<colsSize){
							String nowPhase = cols.get(indexNowPhase);
							if(Strings.isBlank(nowPhase)){
								//当前阶段不能为空
								elist.add(ResourceUtil.getString("project.import.phase.nowPhase.empty"));
							}else{
								// `flag` becomes true only when an accepted phase name (not blank,
								// at most 30 characters, not a duplicate) equals the current-phase
								// cell.
								Boolean flag = false;
								// The `colMap` keys for phase columns are these localized header
								// labels followed by the 1-based phase number, for example the
								// name label plus "2" for the second phase.
								String[] phaseNames = {ResourceUtil.getString("project.phase.name.label"),//项目阶段名称
										ResourceUtil.getString("project.import.excel.header.phase.startDate.label"),//阶段开始时间
										ResourceUtil.getString("project.import.excel.header.phase.closeDate.label"),//阶段结束时间
										ResourceUtil.getString("project.desc")};//项目阶段描述
								for (int i=1;i<=num;i++ ){
									ProjectInfoPhase pip = new ProjectInfoPhase();
									// `colMap` must contain all four keys for every `i` up to the
									// count, or unboxing throws.
									int indexPhaseName = (Integer)(colMap.get(phaseNames[0]+i));
									int indexPhaseBeginDate = (Integer)(colMap.get(phaseNames[1]+i));
									int indexPhaseEndDate = (Integer)(colMap.get(phaseNames[2]+i));
									int indexPhaseDesc = (Integer)(colMap.get(phaseNames[3]+i));
									
									String phaseName = cols.get(indexPhaseName);
									if(Strings.isBlank(phaseName)){
										//阶段名称为空
										elist.add(ResourceUtil.getString("project.import.phase.name.empty"));
									}else {
										if(phaseName.length()>30){
											//阶段名称\"%1\"过长
											elist.add(ResourceUtil.getString("project.import.phase.name.toolong",phaseName));
										}else{
											//校验阶段名称是否重名
											Boolean repeatPhaseName = false;
											// A duplicate name is left unset on `pip`, so that
											// phase is not added later.
											if(phaseList.size()>0){
												for(ProjectInfoPhase p :phaseList){
													if(p.getPhaseName().equals(phaseName)){
														//当前阶段名称\"%s\"已经存在，不允许重复
														elist.add(ResourceUtil.getString("project.import.phase.name.repeat",phaseName));
														repeatPhaseName = true;
														break;
													}
												}
											}
											if(!repeatPhaseName){
												pip.setPhaseName(phaseName);
												if(phaseName.equals(nowPhase)){
													flag = true;
												}
											}
										}
									}
									
									String phaseBeginDate = cols.get(indexPhaseBeginDate);
									if(Strings.isBlank(phaseBeginDate)){
										//阶段\"%s\"开始时间不能为空
										elist.add(ResourceUtil.getString("project.import.phase.beginDate.empty",phaseName));
									}else {
										Date phaseBeginTime = parseStrToDate(phaseBeginDate);
										if(phaseBeginTime==null){
											//阶段\"%s\"日期转换错误
											elist.add(ResourceUtil.getString("project.import.phase.date.error",phaseName));
										}else {
											// A phase start is bounded by the project start only
											// when one is set, and `before` is strict, so equal
											// dates pass.
											if(psi.getBeginTime() != null){
												if(phaseBeginTime.before(psi.getBeginTime())){
													//阶段\"%s\"开始时间" 不能早于 "项目开始时间
													elist.add(ResourceUtil.getString("project.import.phase.beginDate.before.projectBeginDate",phaseName));
												}else{
													pip.setPhaseBegintime(phaseBeginTime);
												}
											}else {
												pip.setPhaseBegintime(phaseBeginTime);
											}
										}
									}
									
									String phaseEndDate = cols.get(indexPhaseEndDate);
									if(Strings.isBlank(phaseEndDate)){
										//阶段\"%s\"结束时间不能为空
										elist.add(ResourceUtil.getString("project.import.phase.closeDate.empty",phaseName));
									}else {
										Date phaseEndTime = parseStrToDate(phaseEndDate);
										if(phaseEndTime==null){
											//阶段\"%s\"日期转换错误
											elist.add(ResourceUtil.getString("project.import.phase.date.error",phaseName));
										}else {
											// Likewise, a phase end equal to the project end
											// passes, and no bound applies when the project end is
											// unset.
											if(psi.getCloseTime() != null){
												if(phaseEndTime.after(psi.getCloseTime())){
													//阶段\"%s\"结束时间" 不能 晚于 "项目结束时间
													elist.add(ResourceUtil.getString("project.import.phase.closeDate.after.projectCloseDate",phaseName));
												}else{
													pip.setPhaseClosetime(phaseEndTime);
												}
											}else {
												pip.setPhaseClosetime(phaseEndTime);
											}
										}
									}
									
									String phaseDesc = cols.get(indexPhaseDesc);
									if(Strings.isNotBlank(phaseDesc)){
										// Descriptions up to 150 characters are kept; a longer one
										// adds an error and stays unset.
										if(phaseDesc.length()>150){
											//阶段\"%s\"描述长度过长
											elist.add(ResourceUtil.getString("project.import.phase.description.toolong",phaseName));
										}else{
											pip.setPhaseDesc(phaseDesc);
										}
									}
									
									//添加阶段信息到集合中
									if(pip.getPhaseBegintime()!=null && pip.getPhaseClosetime()!=null){
										// A phase is considered only when both its dates were
										// stored, and it is rejected when its start is after its
										// end.
										if(pip.getPhaseBegintime().after(pip.getPhaseClosetime())){//阶段\"%s\"开始时间不能晚于结束时间
											elist.add(ResourceUtil.getString("project.import.phase.beginDate.after.closeDate",phaseName));
										}else{
											// Without a description only a name is required; with
											// one, the stored description must also be set, so a
											// too-long description keeps the phase out.
											if(Strings.isBlank(phaseDesc)){
												if(Strings.isNotBlank(pip.getPhaseName())){
													// `setIdIfNew` runs before `getId` is read, so
													// `psi.setPhaseId` receives this phase's id.
													pip.setIdIfNew();
													pip.setProjectId(psi.getId());
													phaseList.add(pip);
													if(phaseName.equals(nowPhase)){
														psi.setPhaseId(pip.getId());
													}
												}
											}else{
												if(Strings.isNotBlank(pip.getPhaseName())&& Strings.isNotBlank(pip.getPhaseDesc())){
													pip.setIdIfNew();
													pip.setProjectId(psi.getId());
													phaseList.add(pip);
													if(phaseName.equals(nowPhase)){
														psi.setPhaseId(pip.getId());
													}
												}
											}
										}
									}
								}
								// `flag` can be true even when the matching phase was not added
								// because of date errors; in that case no current-phase error is
								// added and `psi` keeps its previous phase id.
								if(!flag){
									//当前阶段填写错误，阶段中不存在该阶段名称
									elist.add(ResourceUtil.getString("project.import.phase.nowPhase.error"));
								}
							}
						}
					}
				}else{
					//阶段数必须为数字
					elist.add(ResourceUtil.getString("project.import.phase.number.error"));
				}
			}else{
				// A blank phase count sets the phase id to 1 and reads no phases.
				psi.setPhaseId(1L);
			}
		}
		paramMap.put("elist", elist);
		paramMap.put("psi", psi);
		// `phaseList` is written back as well, so phases added in this call remain available to
		// the caller.
		paramMap.put("phaseList", phaseList);
	}


}
