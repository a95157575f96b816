// Stand-in for the workflow engine's process definition. The engine's own diagram format is not here; a diagram is
// read from this plain XML:
//   <process id="..." name="...">
//     <activity id="a1" name="Review">
//       <actor partyId="101" partyName="Administration" partyType="Department" includeChild="true"/>
//       <policy id="shenpi" name="Approve"/>   (optional: FR="1" form read-only, formApp="<form id>", operationName="<view id>",
//                                             processMode, matchScope, na, isDelete)
//     </activity>
//     <start id="start" name="..."> (its actors) </start>
//     <and id="s1" startAnd="true"/> (a split; without startAnd a join) <end id="e"/>
//     <transition from="a1" to="e"/>   (optional: conditionType, isForce, formCondition, desc, conditionTitle, conditionId)
//   </process>
package net.joinwork.bpm.definition;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class BPMProcess {

    private String id;
    private String name;
    private final List<BPMActivity> activities = new ArrayList<BPMActivity>();
    private final List<BPMAndRouter> routers = new ArrayList<BPMAndRouter>();
    private final List<BPMEnd> ends = new ArrayList<BPMEnd>();
    private final List<BPMTransition> links = new ArrayList<BPMTransition>();
    private BPMStart start;
    private String index;
    private java.util.Date createDate;
    private java.util.Date updateDate;
    private String isShowShortName;

    public BPMProcess() {
    }

    public BPMProcess(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setCreateDate(java.util.Date createDate) {
        this.createDate = createDate;
    }

    public void setUpdateDate(java.util.Date updateDate) {
        this.updateDate = updateDate;
    }

    /** "false" where the parties of another unit are not shown with that unit's short name. */
    public void setIsShowShortName(String isShowShortName) {
        this.isShowShortName = isShowShortName;
    }

    /** Whether the parties of another unit are shown with that unit's short name (not where it is "false"). */
    public boolean getIsShowShortName() {
        return !"false".equals(isShowShortName);
    }

    /** The start node; null where the diagram has none. */
    public BPMStart getStart() {
        return start;
    }

    /** Adds a node: the start, an activity, a split or join, or an end. */
    public void addChild(BPMAbstractNode node) {
        if (node instanceof BPMStart) {
            start = (BPMStart) node;
        } else if (node instanceof BPMActivity) {
            activities.add((BPMActivity) node);
        } else if (node instanceof BPMAndRouter) {
            routers.add((BPMAndRouter) node);
        } else if (node instanceof BPMEnd) {
            ends.add((BPMEnd) node);
        }
    }

    /** Adds a transition that has been made between two of the process's nodes. */
    public void addLink(BPMTransition link) {
        links.add(link);
    }

    /** The transitions of the diagram. */
    public List<BPMTransition> getLinks() {
        return links;
    }

    /** The node of this id that no party handles: the start, a split or join, or an end; null where none. */
    public BPMAbstractNode getStatusById(String id) {
        List<BPMAbstractNode> nodes = new ArrayList<BPMAbstractNode>(routers);
        nodes.addAll(ends);
        if (start != null) {
            nodes.add(start);
        }
        for (BPMAbstractNode node : nodes) {
            if (node.getId() != null && node.getId().equals(id)) {
                return node;
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The process's activities, in the order of the diagram. */
    public List<BPMActivity> getActivitiesList() {
        return activities;
    }

    /** The process of this XML; null for an empty or unreadable text. */
    public static BPMProcess fromXML(String xml) {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        Document document;
        try {
            document = DocumentHelper.parseText(xml);
        } catch (DocumentException e) {
            return null;
        }
        Element root = document.getRootElement();
        BPMProcess process = new BPMProcess();
        process.id = root.attributeValue("id");
        process.name = root.attributeValue("name");
        for (Object a : root.elements("activity")) {
            Element activity = (Element) a;
            Element policy = activity.element("policy");
            BPMRentedexPolicy rentedexPolicy = null;
            if (policy != null) {
                rentedexPolicy = new BPMRentedexPolicy(policy.attributeValue("id"), policy.attributeValue("name"),
                        policy.attributeValue("FR"), policy.attributeValue("formApp"), policy.attributeValue("operationName"));
                rentedexPolicy.setProcessMode(policy.attributeValue("processMode"));
                rentedexPolicy.setMatchScope(policy.attributeValue("matchScope"));
                rentedexPolicy.setNa(policy.attributeValue("na"));
                rentedexPolicy.setIsDelete(policy.attributeValue("isDelete"));
            }
            process.activities.add(new BPMHumenActivity(activity.attributeValue("id"), activity.attributeValue("name"),
                    actors(activity), rentedexPolicy));
        }
        Element startElement = root.element("start");
        if (startElement != null) {
            process.start = new BPMStart(startElement.attributeValue("id"), startElement.attributeValue("name"));
            for (BPMActor actor : actors(startElement)) {
                process.start.addActor(actor);
            }
        }
        for (Object a : root.elements("and")) {
            Element router = (Element) a;
            BPMAndRouter andRouter = new BPMAndRouter(router.attributeValue("id"), router.attributeValue("name"));
            andRouter.setStartAnd(Boolean.parseBoolean(router.attributeValue("startAnd")));
            process.routers.add(andRouter);
        }
        for (Object a : root.elements("end")) {
            Element end = (Element) a;
            process.ends.add(new BPMEnd(end.attributeValue("id"), end.attributeValue("name")));
        }
        for (Object t : root.elements("transition")) {
            Element transition = (Element) t;
            BPMAbstractNode from = process.node(transition.attributeValue("from"));
            BPMAbstractNode to = process.node(transition.attributeValue("to"));
            if (from != null && to != null) {
                BPMTransition link = new BPMTransition(from, to);
                String conditionType = transition.attributeValue("conditionType");
                if (conditionType != null) {
                    link.setConditionType(Integer.parseInt(conditionType));
                }
                link.setIsForce(transition.attributeValue("isForce"));
                link.setFormCondition(transition.attributeValue("formCondition"));
                link.setDesc(transition.attributeValue("desc"));
                link.setConditionTitle(transition.attributeValue("conditionTitle"));
                link.setConditionId(transition.attributeValue("conditionId"));
                process.addLink(link);
            }
        }
        return process;
    }

    private static List<BPMActor> actors(Element node) {
        List<BPMActor> actors = new ArrayList<BPMActor>();
        for (Object p : node.elements("actor")) {
            Element actor = (Element) p;
            actors.add(new BPMActor(new BPMParticipant(actor.attributeValue("partyId"), actor.attributeValue("partyName"),
                    new BPMParticipantType(actor.attributeValue("partyType")), Boolean.parseBoolean(actor.attributeValue("includeChild")))));
        }
        return actors;
    }

    /** Any node of this id, the start included. */
    private BPMAbstractNode node(String id) {
        BPMAbstractNode node = getActivityById(id);
        return node != null ? node : getStatusById(id);
    }

    /** The process in the XML that fromXML reads. */
    public String toXML() {
        Element root = DocumentHelper.createDocument().addElement("process");
        attribute(root, "id", id);
        attribute(root, "name", name);
        List<BPMAbstractNode> nodes = new ArrayList<BPMAbstractNode>(activities);
        for (BPMActivity activity : activities) {
            Element a = root.addElement("activity");
            attribute(a, "id", activity.getId());
            attribute(a, "name", activity.getName());
            actorsToXML(a, activity);
            BPMRentedexPolicy policy = activity.getRentedexPolicy();
            if (policy != null) {
                Element p = a.addElement("policy");
                attribute(p, "id", policy.getId());
                attribute(p, "name", policy.getName());
                attribute(p, "FR", policy.getFR());
                attribute(p, "formApp", policy.getFormApp());
                attribute(p, "operationName", policy.getOperationName());
                attribute(p, "processMode", policy.getProcessMode());
                attribute(p, "matchScope", policy.getMatchScope());
                attribute(p, "na", policy.getNa());
                attribute(p, "isDelete", policy.getIsDelete());
            }
        }
        if (start != null) {
            Element s = attribute(attribute(root.addElement("start"), "id", start.getId()), "name", start.getName());
            actorsToXML(s, start);
            nodes.add(start);
        }
        for (BPMAndRouter router : routers) {
            Element r = attribute(attribute(root.addElement("and"), "id", router.getId()), "name", router.getName());
            if (router.isStartAnd()) {
                r.addAttribute("startAnd", "true");
            }
        }
        for (BPMEnd end : ends) {
            attribute(attribute(root.addElement("end"), "id", end.getId()), "name", end.getName());
        }
        nodes.addAll(routers);
        for (BPMAbstractNode node : nodes) {
            for (BPMTransition transition : node.getDownTransitions()) {
                Element t = root.addElement("transition");
                attribute(t, "from", transition.getFrom().getId());
                attribute(t, "to", transition.getTo().getId());
                if (transition.getConditionType() != 3) {
                    t.addAttribute("conditionType", String.valueOf(transition.getConditionType()));
                }
                attribute(t, "isForce", transition.getIsForce());
                attribute(t, "formCondition", transition.getFormCondition());
                attribute(t, "desc", transition.getDesc());
                attribute(t, "conditionTitle", transition.getConditionTitle());
                attribute(t, "conditionId", transition.getConditionId());
            }
        }
        return root.asXML();
    }

    private static void actorsToXML(Element element, BPMAbstractNode node) {
        for (Object o : node.getActorList()) {
            BPMParticipant party = ((BPMActor) o).getParty();
            Element actor = element.addElement("actor");
            attribute(actor, "partyId", party.getId());
            attribute(actor, "partyName", party.getName());
            attribute(actor, "partyType", party.getType() == null ? null : party.getType().id);
            actor.addAttribute("includeChild", String.valueOf(party.isIncludeChild()));
        }
    }

    private static Element attribute(Element element, String name, String value) {
        return value == null ? element : element.addAttribute(name, value);
    }

    /** The end nodes ({@code <end id=".."/>}). */
    public List<BPMEnd> getEnds() {
        return ends;
    }

    /** The node of this id: an activity, a split or join ({@code <and id=".."/>}) or an end; null where none. Typed
     *  by the caller (an activity where it asks for one). */
    @SuppressWarnings("unchecked")
    public <T extends BPMAbstractNode> T getActivityById(String id) {
        List<BPMAbstractNode> nodes = new ArrayList<BPMAbstractNode>(activities);
        nodes.addAll(routers);
        nodes.addAll(ends);
        for (BPMAbstractNode node : nodes) {
            if (node.getId() != null && node.getId().equals(id)) {
                return (T) node;
            }
        }
        return null;
    }
}
