/*
 * Binds each office application type to an integer key, a workflow policy id, the application's
 * title and an approval process definition held as one XML string. Each constant passes its four
 * arguments to the constructor, which stores them unchanged, and the getters return them as
 * stored. The static valueOf(int) walks the constants in declaration order and returns the first
 * whose key matches, or null. It sits beside the compiler-generated valueOf(String), which looks
 * constants up by name. Keys 0 to 3 follow the declaration order, but valueOf(int) compares key
 * and not position, so reordering the constants does not change what a key finds.
 */
package com.rentedex.apps.office.constants;

/**
 * 办公系统事项枚举
 */
public enum OfficeAppEnum {
    /**
     * Each constant pairs a lookup key with a workflow policy id, the title of the application and
     * its approval template. Every rentedexPolicy element in this template carries the id autoaudit,
     * the same as the policy argument, so the two must change together. The start node leads to a
     * split with two links that test the form field 用车性质. The 市内 branch has one approval, by the
     * using department's manager. The 市外 branch adds a second approval, by the superior
     * department's manager. Both branches meet at the join before end. The from and to attributes
     * of each link name node id values, so renaming a node means updating every link that names
     * it. The quotes inside formCondition are written as &apos; because the expression sits inside
     * an XML attribute.
     */
    auto(0,"autoaudit","车辆使用申请","<processes><process isShowShortName=\"false\" uns=\"undefined\" index=\"0\" sortIndex=\"0\" flowType=\"workflow\" pt=\"\" cf=\"\" cn=\"\" y=\"0\" x=\"0\" type=\"Node\" desc=\"\" name=\"\" id=\"\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"130\" x=\"210\" type=\"6\" desc=\"\" name=\"用车部门部门主管\" id=\"139289373643410\"><actor accountShortName=\"\" accountId=\"7046395798917630391\" condition=\"1\" partyIdName=\"用车部门部门主管\" partyTypeName=\"\" partyId=\"UseDeptDepManager\" partyType=\"office\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node parallelismNodeId=\"\" start=\"false\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"430\" type=\"2\" desc=\"\" name=\"join\" id=\"13928937364345\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node parallelismNodeId=\"\" start=\"true\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"130\" type=\"2\" desc=\"\" name=\"split\" id=\"13928937364344\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"50\" type=\"8\" desc=\"\" name=\"发起者\" id=\"start\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"90\" x=\"510\" type=\"4\" desc=\"\" name=\"end\" id=\"end\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"210\" type=\"6\" desc=\"\" name=\"用车部门部门主管\" id=\"13928937289591\"><actor accountShortName=\"\" accountId=\"7046395798917630391\" condition=\"1\" partyIdName=\"用车部门部门主管\" partyTypeName=\"\" partyId=\"UseDeptDepManager\" partyType=\"office\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"130\" x=\"320\" type=\"6\" desc=\"\" name=\"上节点上级部门部门主管\" id=\"139289374350013\"><actor accountShortName=\"\" accountId=\"7046395798917630391\" condition=\"1\" partyIdName=\"上节点上级部门部门主管\" partyTypeName=\"\" partyId=\"NodeUserSuperDeptDepManager\" partyType=\"Node\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"车辆审批\" id=\"autoaudit\" /></node><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13928937364345\" from=\"139289374350013\" type=\"11\" desc=\"\" name=\"\" id=\"139289373643512\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"139289374350013\" from=\"139289373643410\" type=\"11\" desc=\"\" name=\"\" id=\"139289374350014\" /><link conditionBase=\"currentNode\" isForce=\"null\" conditionTitle=\"用车性质 == 市外\" formCondition=\"compareField(&apos;==&apos;,用车性质, &apos;260202&apos;)\" conditionId=\"13928937783000\" conditionType=\"1\" sortIndex=\"0\" to=\"139289373643410\" from=\"13928937364344\" type=\"11\" desc=\"\" name=\"\" id=\"139289373643411\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13928937364345\" from=\"13928937289591\" type=\"11\" desc=\"\" name=\"\" id=\"13928937364349\" /><link conditionBase=\"currentNode\" isForce=\"null\" conditionTitle=\"用车性质 == 市内\" formCondition=\"compareField(&apos;==&apos;,用车性质, &apos;260201&apos;)\" conditionId=\"13928937657900\" conditionType=\"1\" sortIndex=\"0\" to=\"13928937289591\" from=\"13928937364344\" type=\"11\" desc=\"\" name=\"\" id=\"13928937364348\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"end\" from=\"13928937364345\" type=\"11\" desc=\"\" name=\"\" id=\"13928937091180\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13928937364344\" from=\"start\" type=\"11\" desc=\"\" name=\"\" id=\"13928937289592\" /></process></processes>"),
    /**
     * The stock template is a straight chain with no split. The start node links to a single
     * approval node, 发起者部门主管, whose actor has partyId SenderDepManager, and that node links to
     * end. Both links have conditionType 3 and an empty formCondition, so this flow never branches
     * on a form field. Every rentedexPolicy element here carries id stockaudit, which matches the
     * policy argument. As in the auto template, each link's from and to must name existing node id
     * values.
     */
    stock(1,"stockaudit","办公用品领用申请","<processes><process isShowShortName=\"false\" uns=\"undefined\" index=\"0\" sortIndex=\"0\" flowType=\"workflow\" pt=\"\" cf=\"\" cn=\"\" y=\"0\" x=\"0\" type=\"Node\" desc=\"\" name=\"\" id=\"\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"50\" type=\"8\" desc=\"\" name=\"发起者\" id=\"start\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"250\" type=\"4\" desc=\"\" name=\"end\" id=\"end\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"160\" type=\"6\" desc=\"\" name=\"发起者部门主管\" id=\"13940859317361\"><actor accountShortName=\"\" accountId=\"-8693649854045337385\" condition=\"1\" partyIdName=\"发起者部门主管\" partyTypeName=\"\" partyId=\"SenderDepManager\" partyType=\"Node\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"用品审批\" id=\"stockaudit\" /></node><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"end\" from=\"13940859317361\" type=\"11\" desc=\"\" name=\"\" id=\"13940859216550\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13940859317361\" from=\"start\" type=\"11\" desc=\"\" name=\"\" id=\"13940859317362\" /></process></processes>"),
    /**
     * The asset template has the same three nodes and two unconditional links as stock, with its
     * own node and link ids, and the approver is again SenderDepManager. It differs in that every
     * rentedexPolicy element also carries na, pup and rup attributes set to -1, and their id is
     * assetaudit, which matches this constant's policy argument. To copy one template into
     * another, change the policy id on every rentedexPolicy element and keep the node ids that the
     * links point at consistent.
     */
    asset(2,"assetaudit","办公设备使用申请","<processes><process isShowShortName=\"false\" uns=\"undefined\" index=\"0\" sortIndex=\"0\" flowType=\"workflow\" pt=\"\" cf=\"\" cn=\"\" y=\"0\" x=\"0\" type=\"Node\" desc=\"\" name=\"\" id=\"\"><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"50\" type=\"8\" desc=\"\" name=\"发起者\" id=\"start\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /></node><node sortIndex=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"250\" type=\"4\" desc=\"\" name=\"end\" id=\"end\"><actor accountShortName=\"\" accountId=\"\" condition=\"1\" partyIdName=\"\" partyTypeName=\"\" partyId=\"\" partyType=\"\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"undefined\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /></node><node task_num_value=\"1\" personStatus=\"normal\" task_num=\"false\" finishNum2=\"1000\" finishNum=\"0\" pt=\"\" cf=\"\" cn=\"\" y=\"50\" x=\"160\" type=\"6\" desc=\"\" name=\"发起者部门主管\" id=\"13965265285341\"><actor accountShortName=\"\" accountId=\"2466351028118375413\" condition=\"1\" partyIdName=\"发起者部门主管\" partyTypeName=\"\" partyId=\"SenderDepManager\" partyType=\"Node\" partyExcludeChildDepartment=\"false\" includeChild=\"false\" const=\"false\" role=\"roleadmin\" /><rentedexPolicy formfiled=\"\" NF=\"0\" matchScope=\"1\" operationName=\"\" form=\"\" formApp=\"undefined\" isOvertopTime=\"0\" na=\"-1\" pup=\"-1\" rup=\"-1\" hstv=\"-1\" hst=\"-1\" processMode=\"single\" remindTime=\"\" dealTerm=\"\" isDelete=\"false\" isPass=\"success\" dealTermUserName=\"\" dealTermUserId=\"\" dealTermType=\"\" desc=\"\" type=\"\" name=\"设备审批\" id=\"assetaudit\" /></node><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"end\" from=\"13965265285341\" type=\"11\" desc=\"\" name=\"\" id=\"13965265187800\" /><link conditionBase=\"\" isForce=\"\" conditionTitle=\"\" formCondition=\"\" conditionId=\"\" conditionType=\"3\" sortIndex=\"0\" to=\"13965265285341\" from=\"start\" type=\"11\" desc=\"\" name=\"\" id=\"13965265285342\" /></process></processes>"),


    /**
     * Key 3 is declared with empty strings for policy, title and process XML, so the three string
     * getters return empty strings for it, while valueOf(3) still finds it.
     */
    book(3,"","",""),
    /**
     * The lone semicolon closes the constant list and must stay, because fields, a constructor and
     * methods follow. A new constant goes before it, after a comma.
     */
    ;

    /**
     * Integer code matched by valueOf(int). Each constant has a distinct value; if two shared one,
     * the lookup would always return the one declared first.
     */
    private  int key;
    /**
     * Workflow policy id. For stock and asset, as for auto, it equals the id attribute on every
     * rentedexPolicy element in processXML, so the two must change together.
     */
    private String policy;
    /**
     * Title of the application type, for example 办公用品领用申请 for stock and 办公设备使用申请 for asset.
     */
    private String processSubject;
    /**
     * Complete process definition as a single XML string, from the processes root down to its
     * links. The backslash escapes belong to the Java literal only, while the &apos; escapes are
     * part of the XML itself.
     */
    private String processXML;

    /**
     * Enum constructors are implicitly private and run once per constant when the class
     * initializes. Values are stored without checks, which is how book's empty strings are
     * accepted.
     */
    OfficeAppEnum(int key,String policy,String processSubject,String processXML){
        this.key=key;
        this.policy=policy;
        this.processSubject=processSubject;
        this.processXML=processXML;
    }

    /**
     * Returns the same field as key(), so the two are interchangeable.
     */
    public int getKey(){
        return key;
    }

    /**
     * valueOf(int) matches constants through this accessor.
     */
    public int key() {
        return key;
    }

    /**
     * For auto this returns autoaudit, the same id used on every rentedexPolicy element of its
     * template.
     */
    public String getPolicy() {
        return policy;
    }

    public String getProcessSubject() {
        return processSubject;
    }

    /**
     * Returns the XML string exactly as declared; for book it is empty.
     */
    public String getProcessXML() {
        return processXML;
    }
    /**
     * Finds a constant by key with a linear scan over the four constants. Where valueOf(String)
     * throws for an unknown name, this method returns null. For example, valueOf(1) returns stock
     * and valueOf(3) returns book, while valueOf(4) or valueOf(-1) returns null, so callers must
     * check the result before using it.
     */
    public static OfficeAppEnum valueOf(int key){
        // values() returns a new array on each call, so the loop works on its own copy of the
        // constants in declaration order.
        OfficeAppEnum[] enums=values();
        if(enums!=null){
            for (OfficeAppEnum app : enums) {
                // The first match wins. Because the keys are distinct, at most one constant can
                // match.
                if (app.key() == key) {
                    return app;
                }
            }
        }
        // Reached only when no constant has the requested key.
        return null;
    }
}
