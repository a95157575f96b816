// Stand-in for the host platform's own REST resources, as the host's REST client (CTPRestClient) reaches them where the
// address it calls is the host's own (setting internet.site.url): they answer in the same process, over the host's
// stand-ins, as the resources would.
//   GET  token/<login name>/<password>  a token for a REST account that the host holds (restUserManager); another
//        password is refused (401)
//   POST form/import4dataId/<formCode>  {loginName, formCode, dataXml}: the data XML as a new record of the form with that
//        code (FormStore, fields by display name); answers {"success":true,"dataId":[<its id>]}
//   POST flow/<templateCode>  {senderLoginName, templateCode, subject, data}: the record, the same way, of the form of the
//        template with that number, and the flow started on it (its ColSummary: template, form, record, sender, account);
//        answers the flow's id
// Each call but the token's needs a token that was given (header token).
package com.rentedex.stubs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.dao.TemplateDao;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.DBAgent;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class HostRestResources {

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private HostRestResources() {
    }

    /** Whether the REST interface at this address is the host's own. */
    public static boolean serves(String restUrl) {
        String own = AppContext.getSystemProperty("internet.site.url");
        return own != null && restUrl.equals(own + "/rentedex/rest/");
    }

    /** The answer of the resource at the path to the call (the body JSON), as text; a refusal as an IOException. */
    public static String call(String method, String path, byte[] body, String token) throws IOException {
        String[] parts = path.split("/", -1);
        if ("GET".equals(method) && parts.length == 3 && "token".equals(parts[0])) {
            RestUser user = ((RestUserManager) AppContext.getBean("restUserManager")).getUserByLoginName(URLDecoder.decode(parts[1], "UTF-8"));
            if (user == null || user.getEnabled() != 1 || !URLDecoder.decode(parts[2], "UTF-8").equals(user.getPassWord())) {
                throw new IOException(method + " " + path + ": 401 the REST account or its password is wrong");
            }
            String given = UUID.randomUUID().toString();
            TOKENS.add(given);
            return given;
        }
        if (token == null || !TOKENS.contains(token)) {
            throw new IOException(method + " " + path + ": 401 no valid token");
        }
        Map<?, ?> data = MAPPER.readValue(body, Map.class);
        if ("POST".equals(method) && parts.length == 3 && "form".equals(parts[0]) && "import4dataId".equals(parts[1])) {
            return "{\"success\":true,\"dataId\":[" + record(parts[2], null, (String) data.get("dataXml"), member(data.get("loginName"))) + "]}";
        }
        if ("POST".equals(method) && parts.length == 2 && "flow".equals(parts[0])) {
            CtpTemplate template = ((TemplateDao) AppContext.getBean("templateDao")).getTempleteByTemplateNumber(parts[1]);
            if (template == null) {
                throw new IOException(method + " " + path + ": 404 no template " + parts[1]);
            }
            V3xOrgMember sender = member(data.get("senderLoginName"));
            ColSummary summary = new ColSummary();
            summary.setSubject(data.get("subject") == null ? template.getSubject() : (String) data.get("subject"));
            summary.setTempleteId(template.getId());
            summary.setFormAppid(template.getFormAppId());
            summary.setFormRecordid(record(null, template.getFormAppId(), (String) data.get("data"), sender));
            summary.setStartMemberId(sender.getId());
            summary.setOrgAccountId(sender.getOrgAccountId());
            summary.setState(ColConstant.flowState.run.ordinal());
            summary.setCreateDate(new Date());
            summary.setStartDate(new Date());
            DBAgent.save(summary);
            return String.valueOf(summary.getId());
        }
        throw new IOException(method + " " + path + ": 404 no such resource");
    }

    /** The member with this login name; an unknown one is refused. */
    private static V3xOrgMember member(Object loginName) throws IOException {
        try {
            V3xOrgMember member = ((OrgManager) AppContext.getBean("orgManager")).getMemberByLoginName((String) loginName);
            if (member == null) {
                throw new IOException("400 no member " + loginName);
            }
            return member;
        } catch (BusinessException e) {
            throw new IOException("400 no member " + loginName + ": " + e.getMessage());
        }
    }

    /** The data XML saved as a new record of the form with this code (else this id), of whichever engine holds it. */
    private static Long record(String formCode, Long formId, String dataXml, V3xOrgMember member) throws IOException {
        for (String kind : new String[] {"cap3", "cap4"}) {
            FormStore store = new FormStore(kind);
            Map<?, ?> form = formCode != null ? store.form(formCode, Map.class) : store.form(formId, Map.class);
            if (form != null) {
                return store.insert(form, dataXml, member.getId());
            }
        }
        throw new IOException("404 no form " + (formCode != null ? formCode : formId));
    }
}
