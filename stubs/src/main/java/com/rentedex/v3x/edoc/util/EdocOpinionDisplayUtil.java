// Stand-in for the host platform's official-document app: writes a document's opinions out for its form's opinion
// fields.
package com.rentedex.v3x.edoc.util;

import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.edoc.webmodel.EdocOpinionModel;
import com.rentedex.v3x.edoc.webmodel.FormOpinionConfig;
import com.rentedex.v3x.system.signet.domain.V3xHtmDocumentSignature;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EdocOpinionDisplayUtil {

    /** Each opinion field's text for the affair's member: the names of those who signed in it, one a line. */
    public static Map<String, Object> convertOpinionToString(Map<String, EdocOpinionModel> opinions, FormOpinionConfig config,
            CtpAffair affair, boolean pending, List<V3xHtmDocumentSignature> signatures) {
        Map<String, Object> texts = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, EdocOpinionModel> field : opinions.entrySet()) {
            StringBuilder text = new StringBuilder();
            for (V3xHtmDocumentSignature signature : field.getValue().getV3xHtmDocumentSignature()) {
                text.append(text.length() == 0 ? "" : "\n").append(signature.getUserName());
            }
            texts.put(field.getKey(), text.toString());
        }
        return texts;
    }

    /** The texts as the page's script takes them (a JSON object). */
    public static String optionToJs(Map<String, Object> texts) {
        return JSONUtil.toJSONString(texts);
    }
}
