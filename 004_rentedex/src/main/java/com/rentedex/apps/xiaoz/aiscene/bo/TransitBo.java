/*
 * Converts intent records into FAQ and intent view objects, FAQ view objects into intent view
 * objects, and tip groups into and out of the single-string tip format stored on the intent
 * record. transitIntentPo2FaqVo uses transitTipsText2TipsSet to parse stored tips, and
 * transitTipsSet2TipsText writes the same format, so the writer and the parser must change
 * together. All methods are static, and the only shared state is one compiled pattern.
 */
package com.rentedex.apps.xiaoz.aiscene.bo;

import com.rentedex.apps.xiaoz.aiscene.po.IntentPo;
import com.rentedex.apps.xiaoz.aiscene.vo.FaqVo;
import com.rentedex.apps.xiaoz.aiscene.vo.IntentVo;
import com.rentedex.apps.xiaoz.aiscene.vo.TipsSetVo;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Datetimes;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransitBo {

    /**
     * 批量将IntentPo转FaqVo
     * @param intentPos
     * @return
     */
    public static List<FaqVo> batchTransitIntentPo2FaqVo(List<IntentPo> intentPos){
        List<FaqVo> faqVos = new LinkedList<>();
        for (IntentPo intent : intentPos) {
            FaqVo faqVo = transitIntentPo2FaqVo(intent);
            faqVos.add(faqVo);
        }
        return faqVos;
    }

    /**
     * 将IntentPo转FaqVo
     * @param intent
     * @return
     */
    public static FaqVo transitIntentPo2FaqVo(IntentPo intent){
        FaqVo faqVo = new FaqVo();
        faqVo.setId(String.valueOf(intent.getId()));
        faqVo.setFaqIntentId(intent.getIntentId());
        faqVo.setFaqIntentClarifyName(intent.getIntentClarifyName());
        faqVo.setFileSize(intent.getFileSize());
        faqVo.setWelcoming(intent.getWelcoming());
        faqVo.setFaqIntentName(intent.getIntentName());
        String status = intent.getStatus();
        faqVo.setStatus(status);
        // The label is looked up by the key "xz.status." plus the raw status, so every status
        // value needs a matching resource key.
        faqVo.setDisplayStatus(ResourceUtil.getString("xz.status."+status));
        faqVo.setModelId(intent.getModelId());
        faqVo.setCreateDate(Datetimes.formatDatetime(intent.getCreateDate()));
        faqVo.setUpdateDate(Datetimes.formatDatetime(intent.getUpdateDate()));
        //如果ext1字段不为空，则标注为已删除状态，且该训练集不可继续使用
        if(null != intent.getExt1()){
            faqVo.setDeleteStatus(intent.getExt1());
            faqVo.setDisplayStatus(ResourceUtil.getString("xz.status.delete"));
        }

        //qTextTips是引导文组的字符串形式，此处需要转换为List<TipsSetVo>接管对象
        String qTextTips = intent.getqTextTips();
        if(null != qTextTips){
            faqVo.setTipsSet(transitTipsText2TipsSet(qTextTips));
        }
        return faqVo;
    }


    /**
     * 批量将IntentPo转IntentVo
     * @param intentPos
     * @return
     */
    public static List<IntentVo> batchTransitIntentPo2IntentVo(List<IntentPo> intentPos){
        List<IntentVo> intentVos = new LinkedList<>();
        for (IntentPo intentPo : intentPos) {
            IntentVo intentVo = new IntentVo(intentPo);
            intentVos.add(intentVo);
        }
        return intentVos;
    }

    /**
     *  将FaqVo转成IntentVo对象
     * @param faqVos
     * @return
     */
    public static List<IntentVo> batchTransitFaqVo2IntentVo(List<FaqVo> faqVos){
        List<IntentVo> intentVos = new LinkedList<>();
        for (FaqVo faqVo : faqVos) {
            IntentVo intentVo = new IntentVo();
            intentVo.setIntentId(faqVo.getFaqIntentId());
            intentVo.setWelcoming(faqVo.getWelcoming());
            intentVo.setIntentName(faqVo.getFaqIntentName());
            intentVo.setIntentClarifyName(faqVo.getFaqIntentClarifyName());
            // Preset flag, bot credentials and tip groups are copied only for preset FAQs; for all
            // others these fields keep their IntentVo defaults.
            if(faqVo.isPreset()){
                intentVo.setPreset(faqVo.isPreset());
                intentVo.setUnitSceneID(faqVo.getUnitSceneID());
                intentVo.setUnitApiKey(faqVo.getUnitApiKey());
                intentVo.setUnitSecretKey(faqVo.getUnitSecretKey());
                intentVo.setTipsSet(faqVo.getTipsSet());
            }
            intentVos.add(intentVo);
        }
        return intentVos;
    }

    /**
     * 将引文对象集合转成字符串
     * 转换格式为：
     * ####引文组名称####引文1|引文2|引文3
     * @param tipsSetVoList
     * @return
     */
    public static String transitTipsSet2TipsText(List<TipsSetVo> tipsSetVoList){
        StringBuilder sb = new StringBuilder();
        for (TipsSetVo tipsSetVo : tipsSetVoList) {
            String tipsSetName = tipsSetVo.getTipsSetName();
            // Each group is written as ####name#### followed by every tip with a trailing "|", and
            // the group ends with a tab. Example: group "A" with tips x and y gives
            // "####A####x|y|\t". Names and tips must not contain a tab or "|", and names must not
            // contain "####", or the parser below splits them differently.
            sb.append("####").append(tipsSetName).append("####");
            List<String> tips = tipsSetVo.getTips();
            for (String tip : tips) {
                sb.append(tip).append("|");
            }
            sb.append("\t");
        }
        return sb.toString();
    }

    /**
     * Greedy: in a segment, it matches from the first #### to the last ####.
     */
    private static Pattern tipsSetNamePattern = Pattern.compile("(####).*(####)");
    /**
     * 将Faq表中的引文字符串转换为对象结构，转换格式为：
     * ####引文组名称####引文1|引文2|引文3
     * @param tipsText
     * @return
     */
    public static List<TipsSetVo> transitTipsText2TipsSet(String tipsText){
        List<TipsSetVo> result = new ArrayList<>();

        // Tabs separate the groups; any segment without a #### pair, including the empty string
        // left by the final tab, is skipped, so empty input gives an empty list.
        String[] tipsSetArr = tipsText.split("\t");
        for (String tipsSetString : tipsSetArr) {
            Matcher tipsSetNameMatcher = tipsSetNamePattern.matcher(tipsSetString);
            if(tipsSetNameMatcher.find()){
                TipsSetVo tipsSetVo = new TipsSetVo();
                //查找####组名称####
                String tipsSetNameGroup = tipsSetNameMatcher.group();
                String tipsSetName = tipsSetNameGroup.replaceAll("####", "");
                tipsSetVo.setTipsSetName(tipsSetName);
                // Removing the name from "####A####x|y|" leaves "x|y|", and split drops the
                // trailing empty string, giving [x, y]. A group written with no tips leaves "",
                // which splits into a single empty tip.
                String tipsString = tipsSetString.replace(tipsSetNameGroup, "");
                String[] tipsArr = tipsString.split("\\|");
                List<String> tips = new ArrayList<>();
                for (String tip : tipsArr) {
                    tips.add(tip);
                }
                tipsSetVo.setTips(tips);
                result.add(tipsSetVo);
            }
        }
        return result;
    }
}
