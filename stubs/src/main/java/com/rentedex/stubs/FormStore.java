// Stand-in for the host platform's form engine storage, behind FormApi4Cap3 and FormApi4Cap4: the form definitions
// come from host/form.properties (with their views, the events bound to them, their application bindings and the template
// category each sits in), the data of each filled-in form is one row of table form_data (its JSON). Each form also has
// its main table (formmain_<id, four digits>) and sub table, and its category's row, made when its definition is first
// read, as the form engine makes them when a form is designed. At start the forms are also written to the host's tables of
// form definitions and their owners, where the apps' SQL reads them.
package com.rentedex.stubs;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.form.util.Enums;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

public final class FormStore {

    private final Properties forms = new Properties();
    private final ObjectMapper mapper = new ObjectMapper();
    private final String kind;

    /** The store of the forms of one engine: kind is cap3 or cap4, as host/form.properties marks each form. */
    public FormStore(String kind) throws IOException {
        this.kind = kind;
        try (InputStream in = FormStore.class.getResourceAsStream("/host/form.properties")) {
            forms.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        store();
    }

    /** Writes this engine's forms where the host keeps them, as the form engine does when a form is published: cap3 forms to
     *  form_definition (published, enabled, of their kind: formtype.<id>, else 1), cap4 forms to cap_form_definition, and
     *  their owners to form_owner (in the account of the form's category; the file names no member). */
    private void store() {
        org.hibernate.SessionFactory sessionFactory = (org.hibernate.SessionFactory) AppContext.getBean("sessionFactory");
        if (sessionFactory == null) {
            return;
        }
        org.hibernate.Session session = sessionFactory.openSession();
        try {
            org.hibernate.Transaction transaction = session.beginTransaction();
            for (Long id : formIds()) {
                String[] v = forms.getProperty("form." + id).split(",");
                if (kind.equals("cap3")) {
                    Map<String, Object> form = new LinkedHashMap<String, Object>();
                    form.put("id", id);
                    form.put("name", v.length > 3 ? v[3] : v[0]);
                    form.put("formType", Integer.valueOf(forms.getProperty("formtype." + id, "1").trim()));
                    form.put("state", 2);
                    form.put("useFlag", 1);
                    form.put("deleteFlag", 0);
                    session.merge("com.rentedex.ctp.form.po.FormDefinition", form);
                } else {
                    com.rentedex.cap4.form.po.CAPFormDefinition form = new com.rentedex.cap4.form.po.CAPFormDefinition();
                    form.setId(id);
                    form.setName(v.length > 3 ? v[3] : v[0]);
                    session.merge(form);
                }
                com.rentedex.ctp.form.po.FormOwner owner = new com.rentedex.ctp.form.po.FormOwner();
                owner.setFormId(id);
                owner.setOrgAccountId(account(id));
                session.merge(owner);
            }
            transaction.commit();
        } finally {
            session.close();
        }
    }

    /** The definition of this engine's form with this code, as the given type, or null. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> T form(String formCode, Class<T> type) {
        for (String key : forms.stringPropertyNames()) {
            String[] v = forms.getProperty(key).split(",");
            if (key.startsWith("form.") && v[0].equals(formCode) && v[1].equals(kind)) {
                String id = key.substring("form.".length());
                Map<String, Object> form = new LinkedHashMap<String, Object>();
                form.put("id", Long.valueOf(id));
                form.put("formCode", formCode);
                Map<String, Object> subTable = new LinkedHashMap<String, Object>();
                subTable.put("tableName", v[2]);
                subTable.put("tableIndex", 1);
                subTable.put("tableType", "slave");
                form.put("subTableBean", Collections.singletonList(subTable));
                List<Map<String, String>> fields = new ArrayList<Map<String, String>>();
                for (String fieldKey : forms.stringPropertyNames()) {
                    if (fieldKey.startsWith("field." + id + ".")) {
                        Map<String, String> field = new LinkedHashMap<String, String>();
                        field.put("name", fieldKey.substring(("field." + id + ".").length()));
                        field.put("display", forms.getProperty(fieldKey));
                        String types = forms.getProperty("fieldtype." + fieldKey.substring("field.".length()));
                        if (types != null) {
                            field.put("inputType", types.split(",")[0]);
                            field.put("fieldType", types.split(",")[1]);
                        }
                        if (forms.getProperty("fieldenum." + fieldKey.substring("field.".length())) != null) {
                            field.put("enumId", forms.getProperty("fieldenum." + fieldKey.substring("field.".length())));
                        }
                        field.put("ownerTableName", String.format("formmain_%04d", Long.valueOf(id)));
                        String dee = forms.getProperty("fielddee." + fieldKey.substring("field.".length()));
                        if (dee != null) {
                            ((Map<String, Object>) (Map) field).put("deeTask", deeTask(dee));
                        }
                        fields.add(field);
                    }
                }
                form.put("fields", fields);
                form.put("formName", v.length > 3 ? v[3] : formCode);
                String mainTable = String.format("formmain_%04d", Long.valueOf(id));
                Map<String, Object> master = new LinkedHashMap<String, Object>();
                master.put("tableName", mainTable);
                master.put("tableType", "master");
                master.put("formId", Long.valueOf(id));
                master.put("fields", fields);
                form.put("masterTableBean", master);
                tables(mainTable, v[2], fields);
                form.put("allFormAuthViewBeans", authViews(id));
                Map<String, Object> bind = new LinkedHashMap<String, Object>();
                bind.put("id", Long.valueOf(id));
                bind.put("formCode", formCode);
                bind.put("formBindAuthBeans", binds(id));
                form.put("bind", bind);
                if (forms.getProperty("formtype." + id) != null) {
                    form.put("formType", Integer.valueOf(forms.getProperty("formtype." + id).trim()));
                }
                if (forms.getProperty("category." + id) != null) {
                    form.put("categoryId", category(Long.valueOf(forms.getProperty("category." + id).trim())));
                }
                return mapper.convertValue(form, type);
            }
        }
        return null;
    }

    /** The data exchange task "<task id>,<name>" bound to a field, with the fields of its result
     *  (deefield.<task id>.<name>=<display>,<type>,<main table: true/false>,<chosen: true/false>[,<form field it fills>]). */
    private Map<String, Object> deeTask(String task) {
        String[] t = task.split(",");
        Map<String, Object> bean = new LinkedHashMap<String, Object>();
        bean.put("id", t[0].trim());
        bean.put("name", t.length > 1 ? t[1].trim() : t[0].trim());
        List<Map<String, String>> fields = new ArrayList<Map<String, String>>();
        for (String key : forms.stringPropertyNames()) {
            if (key.startsWith("deefield." + t[0].trim() + ".")) {
                String[] f = forms.getProperty(key).split(",");
                Map<String, String> field = new LinkedHashMap<String, String>();
                field.put("name", key.substring(("deefield." + t[0].trim() + ".").length()));
                field.put("display", f[0]);
                field.put("fieldtype", f[1]);
                field.put("ismaster", f[2]);
                field.put("checked", f[3]);
                field.put("toRelFormField", f.length > 4 ? f[4] : null);
                fields.add(field);
            }
        }
        bean.put("taskFieldList", fields);
        return bean;
    }

    private final Set<String> made = Collections.synchronizedSet(new HashSet<String>());

    /** Makes the form's tables where they are not yet (as the form engine does when the form is designed): the main
     *  table with its system columns and the form's fields, the sub table with its system columns. */
    private void tables(String mainTable, String subTable, List<Map<String, String>> fields) {
        if (AppContext.getBean("dataSource") == null || !made.add(mainTable)) {
            return;
        }
        StringBuilder main = new StringBuilder("create table if not exists ").append(mainTable).append(" (");
        for (String column : Enums.MasterTableField.getKeys()) {
            main.append(column).append(column.equals("id") || column.endsWith("_id") ? " bigint" : column.endsWith("_date") ? " timestamp" : " int")
                    .append(column.equals("id") ? " primary key, " : ", ");
        }
        for (Map<String, String> field : fields) {
            String type = field.containsKey("fieldType") ? field.get("fieldType") : "VARCHAR";
            main.append(field.get("name")).append(type.equals("DECIMAL") ? " decimal(20,4)" : type.equals("TIMESTAMP") ? " timestamp"
                    : type.equals("LONGTEXT") ? " clob" : " varchar(255)").append(", ");
        }
        jdbc().execute(main.substring(0, main.length() - 2) + ")");
        jdbc().execute("create table if not exists " + subTable + " (id bigint primary key, formmain_id bigint, sort int)");
    }

    /** The template category (templatecategory.<id>=<name>,<account id>): its row of CtpTemplateCategory, where the template
     *  manager finds it, made where it is not yet (as when the category is made before its forms). */
    private Long category(Long id) {
        String[] v = forms.getProperty("templatecategory." + id).split(",");
        if (AppContext.getBean("dataSource") != null && made.add("templatecategory." + id)) {
            jdbc().update("insert into CtpTemplateCategory (id, name, parentId, type, sort, orgAccountId) select ?, ?, 0, ?, 1, ? from dual"
                    + " where not exists (select id from CtpTemplateCategory where id = ?)", id, v[0], ModuleType.form.getKey(), Long.valueOf(v[1].trim()), id);
        }
        return id;
    }

    /** The account of the template category the form sits in (category.<form id>), or null where it sits in none. */
    public Long account(Long formId) {
        String category = forms.getProperty("category." + formId);
        return category == null ? null : Long.valueOf(forms.getProperty("templatecategory." + category.trim()).split(",")[1].trim());
    }

    /** The definition of this engine's form with this id, as the given type, or null. */
    public <T> T form(Long formId, Class<T> type) {
        return holds(formId) ? form(forms.getProperty("form." + formId).split(",")[0], type) : null;
    }

    /** The ids of this engine's forms, in order. */
    public List<Long> formIds() {
        List<Long> ids = new ArrayList<Long>();
        for (String key : forms.stringPropertyNames()) {
            if (key.startsWith("form.") && holds(Long.valueOf(key.substring("form.".length())))) {
                ids.add(Long.valueOf(key.substring("form.".length())));
            }
        }
        Collections.sort(ids);
        return ids;
    }

    /** Whether the form with this id is one of this engine's. */
    public boolean holds(Long formId) {
        String form = forms.getProperty("form." + formId);
        return form != null && form.split(",")[1].equals(kind);
    }

    /** The form's views (auth.<form id>.<view id>), each with the events bound to its buttons (<task type>:<name>;...). */
    private List<Map<String, Object>> authViews(String formId) {
        List<Map<String, Object>> views = new ArrayList<Map<String, Object>>();
        for (String key : forms.stringPropertyNames()) {
            if (key.startsWith("auth." + formId + ".")) {
                List<Map<String, String>> events = new ArrayList<Map<String, String>>();
                for (String event : forms.getProperty(key).isEmpty() ? new String[0] : forms.getProperty(key).split(";")) {
                    Map<String, String> bound = new LinkedHashMap<String, String>();
                    bound.put("taskType", event.substring(0, event.indexOf(':')));
                    bound.put("name", event.substring(event.indexOf(':') + 1));
                    events.add(bound);
                }
                Map<String, Object> view = new LinkedHashMap<String, Object>();
                view.put("id", Long.valueOf(key.substring(("auth." + formId + ".").length())));
                view.put("operationBindEvent", events);
                views.add(view);
            }
        }
        return views;
    }

    /** The form's application bindings (bind.<form id>.<bind id>=<name>;<granted to: Type|id,...>;<fields shown: name,...>). */
    private List<Map<String, Object>> binds(String formId) {
        List<Map<String, Object>> binds = new ArrayList<Map<String, Object>>();
        for (String key : forms.stringPropertyNames()) {
            if (key.startsWith("bind." + formId + ".")) {
                String[] v = forms.getProperty(key).split(";", -1);
                List<Map<String, String>> shown = new ArrayList<Map<String, String>>();
                for (String field : v.length > 2 && !v[2].trim().isEmpty() ? v[2].split(",") : new String[0]) {
                    Map<String, String> fieldShown = new LinkedHashMap<String, String>();
                    fieldShown.put("name", field.trim());
                    fieldShown.put("value", forms.getProperty("field." + formId + "." + field.trim(), field.trim()));
                    shown.add(fieldShown);
                }
                Map<String, Object> bind = new LinkedHashMap<String, Object>();
                bind.put("id", key.substring(("bind." + formId + ".").length()));
                bind.put("name", v[0]);
                bind.put("grantees", v.length > 1 ? v[1] : "");
                bind.put("showFieldList", shown);
                binds.add(bind);
            }
        }
        return binds;
    }

    /** The data with this id of the form formId, as the given type, or null. */
    public <T> T find(Long id, Long formId, Class<T> type) throws IOException {
        List<String> rows = jdbc().queryForList("select content from form_data where id = ? and form_id = ?", String.class, id, formId);
        return rows.isEmpty() ? null : mapper.readValue(rows.get(0), type);
    }

    /** Saves the data (a bean with its id) of the form formId, and puts its field values in its row of the form's main
     *  table, where the form engine's queries find them (values that the columns can't take are left out there). */
    public void save(Long id, Long formId, Object data) throws IOException {
        jdbc().update("merge into form_data (id, form_id, content) key (id) values (?, ?, ?)", id, formId, mapper.writeValueAsString(data));
        Object values = mapper.convertValue(data, Map.class).get("fieldValues");
        if (!holds(formId) || !(values instanceof Map)) {
            return;
        }
        form(formId, Map.class);
        StringBuilder columns = new StringBuilder("id, start_date");
        List<Object> row = new ArrayList<Object>();
        row.add(id);
        row.add(new java.util.Date());
        for (Map.Entry<?, ?> value : ((Map<?, ?>) values).entrySet()) {
            if (forms.getProperty("field." + formId + "." + value.getKey()) != null) {
                columns.append(", ").append(value.getKey());
                row.add(value.getValue());
            }
        }
        String table = String.format("formmain_%04d", formId);
        try {
            jdbc().update("merge into " + table + " (" + columns + ") key (id) values (" + columns.toString().replaceAll("[^,]+", "?") + ")", row.toArray());
        } catch (org.springframework.dao.DataAccessException e) {
            org.apache.commons.logging.LogFactory.getLog(FormStore.class).warn("the data " + id + " is not put in " + table + ": " + e.getMessage());
        }
    }

    /** Saves the data XML that the host's REST form interface takes (formExport: values and subForms/subForm/values/row, their
     *  columns by the display names of the form's fields; a name the form has no field of is left out) as new data of this
     *  form (its definition as form(...) gives it), started by this member: its id. */
    public Long insert(Map<?, ?> form, String dataXml, Long memberId) throws IOException {
        org.dom4j.Element export;
        try {
            export = org.dom4j.DocumentHelper.parseText(dataXml).getRootElement();
        } catch (org.dom4j.DocumentException e) {
            throw new IOException("the data is no XML: " + e.getMessage());
        }
        export = "forms".equals(export.getName()) ? export.element("formExport") : export;
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("id", com.rentedex.ctp.util.UUIDLong.longUUID());
        data.put("formId", ((Number) form.get("id")).longValue());
        data.put("startMemberId", memberId);
        data.put("fieldValues", columns(form, export.element("values")));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        for (Object row : export.selectNodes("subForms/subForm/values/row")) {
            Map<String, Object> sub = new LinkedHashMap<String, Object>();
            sub.put("id", com.rentedex.ctp.util.UUIDLong.longUUID());
            sub.put("fieldValues", columns(form, (org.dom4j.Element) row));
            rows.add(sub);
        }
        data.put("subData", Collections.singletonMap(((Map<?, ?>) ((List<?>) form.get("subTableBean")).get(0)).get("tableName"), rows));
        save((Long) data.get("id"), (Long) data.get("formId"), data);
        return (Long) data.get("id");
    }

    /** The values of the columns (column name="<display name>", its value) by the names of the form's fields. */
    private static Map<String, Object> columns(Map<?, ?> form, org.dom4j.Element values) {
        Map<String, Object> columns = new LinkedHashMap<String, Object>();
        for (Object column : values == null ? Collections.emptyList() : values.elements("column")) {
            for (Object field : (List<?>) form.get("fields")) {
                if (((Map<?, ?>) field).get("display").equals(((org.dom4j.Element) column).attributeValue("name"))) {
                    columns.put((String) ((Map<?, ?>) field).get("name"), ((org.dom4j.Element) column).elementText("value"));
                }
            }
        }
        return columns;
    }

    private JdbcTemplate jdbc() {
        JdbcTemplate jdbc = new JdbcTemplate((DataSource) AppContext.getBean("dataSource"));
        jdbc.execute("create table if not exists form_data (id bigint primary key, form_id bigint, content clob)");
        return jdbc;
    }
}
