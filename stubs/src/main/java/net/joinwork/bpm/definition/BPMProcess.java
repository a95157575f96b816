// Stand-in for the workflow engine's process definition. The engine's own diagram format is not here; a diagram is
// read from this plain XML:
//   <process id="..." name="...">
//     <activity id="a1" name="Review">
//       <actor partyId="101" partyName="Administration" partyType="Department" includeChild="true"/>
//       <policy id="shenpi" name="Approve"/>   (optional: FR="1" form read-only, formApp="<form id>", operationName="<view id>")
//     </activity>
//     <and id="s1"/> <end id="e"/> <transition from="a1" to="e"/>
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
            List<BPMActor> actors = new ArrayList<BPMActor>();
            for (Object p : activity.elements("actor")) {
                Element actor = (Element) p;
                actors.add(new BPMActor(new BPMParticipant(actor.attributeValue("partyId"), actor.attributeValue("partyName"),
                        new BPMParticipantType(actor.attributeValue("partyType")), Boolean.parseBoolean(actor.attributeValue("includeChild")))));
            }
            Element policy = activity.element("policy");
            process.activities.add(new BPMHumenActivity(activity.attributeValue("id"), activity.attributeValue("name"), actors,
                    policy == null ? null : new BPMRentedexPolicy(policy.attributeValue("id"), policy.attributeValue("name"),
                            policy.attributeValue("FR"), policy.attributeValue("formApp"), policy.attributeValue("operationName"))));
        }
        for (Object a : root.elements("and")) {
            Element router = (Element) a;
            process.routers.add(new BPMAndRouter(router.attributeValue("id"), router.attributeValue("name")));
        }
        for (Object a : root.elements("end")) {
            Element end = (Element) a;
            process.ends.add(new BPMEnd(end.attributeValue("id"), end.attributeValue("name")));
        }
        for (Object t : root.elements("transition")) {
            Element transition = (Element) t;
            BPMAbstractNode from = process.getActivityById(transition.attributeValue("from"));
            BPMAbstractNode to = process.getActivityById(transition.attributeValue("to"));
            if (from != null && to != null) {
                new BPMTransition(from, to);
            }
        }
        return process;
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
            for (Object o : activity.getActorList()) {
                BPMParticipant party = ((BPMActor) o).getParty();
                Element actor = a.addElement("actor");
                attribute(actor, "partyId", party.getId());
                attribute(actor, "partyName", party.getName());
                attribute(actor, "partyType", party.getType() == null ? null : party.getType().id);
                actor.addAttribute("includeChild", String.valueOf(party.isIncludeChild()));
            }
            BPMRentedexPolicy policy = activity.getRentedexPolicy();
            if (policy != null) {
                Element p = a.addElement("policy");
                attribute(p, "id", policy.getId());
                attribute(p, "name", policy.getName());
                attribute(p, "FR", policy.getFR());
                attribute(p, "formApp", policy.getFormApp());
                attribute(p, "operationName", policy.getOperationName());
            }
        }
        for (BPMAndRouter router : routers) {
            attribute(attribute(root.addElement("and"), "id", router.getId()), "name", router.getName());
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
            }
        }
        return root.asXML();
    }

    private static Element attribute(Element element, String name, String value) {
        return value == null ? element : element.addAttribute(name, value);
    }

    /** The end nodes ({@code <end id=".."/>}). */
    public List<BPMEnd> getEnds() {
        return ends;
    }

    /** The node of this id: an activity, a split or join ({@code <and id=".."/>}) or an end; null where none. */
    public BPMAbstractNode getActivityById(String id) {
        List<BPMAbstractNode> nodes = new ArrayList<BPMAbstractNode>(activities);
        nodes.addAll(routers);
        nodes.addAll(ends);
        for (BPMAbstractNode node : nodes) {
            if (node.getId() != null && node.getId().equals(id)) {
                return node;
            }
        }
        return null;
    }
}
