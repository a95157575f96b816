// Stand-in for the data exchange engine (DEE) that the host platform embeds: runs a flow. A flow deployed here (deploy) runs
// its adapters in turn, each on the document the one before gave back, in a context of the flow's parameters. The
// engine's designed flows are not here: any other flow runs without adapters, and the document it gives back holds what
// it was given, the document's tables and a table "parameters" with one row of the context's values.
package com.rentedex.v3x.dee;

import com.rentedex.v3x.dee.adapter.Adapter;
import com.rentedex.v3x.dee.context.Flow;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

public class DEEClient {

    private static final Map<String, Flow> FLOWS = new ConcurrentHashMap<String, Flow>();

    /** Deploys this flow: execute runs its adapters from now on. */
    public static void deploy(Flow flow) {
        FLOWS.put(flow.getId(), flow);
    }

    /** The flow of this id (every id names a flow here, as execute runs any), or null for a blank id. */
    public Object lookup(String flowId) {
        return StringUtils.isBlank(flowId) ? null : FLOWS.containsKey(flowId) ? FLOWS.get(flowId) : new Flow(flowId);
    }

    public Document execute(String flowId) throws TransformException {
        return execute(flowId, null, new Parameters());
    }

    public Document execute(String flowId, Parameters parameters) throws TransformException {
        return execute(flowId, null, parameters);
    }

    public Document execute(String flowId, Document document, Parameters parameters) throws TransformException {
        if (StringUtils.isBlank(flowId)) {
            throw new TransformException("[903] no flow id");
        }
        if (FLOWS.containsKey(flowId)) {
            Document current = document != null ? document : new Document("root");
            current.setContext(new TransformContext(parameters));
            for (Adapter adapter : FLOWS.get(flowId).getAdapters()) {
                Document next = adapter.execute(current);
                if (next != null) {
                    next.setContext(current.getContext());
                    current = next;
                }
            }
            return current;
        }
        Document result = new Document("root");
        if (document != null) {
            result.getRootElement().getChildren().addAll(document.getRootElement().getChildren());
        }
        Document.Element row = result.getRootElement().addChild("parameters").addChild("row");
        for (Parameter parameter : parameters) {
            if (parameter.getValue() != null && !(parameter.getValue() instanceof Map)) {
                row.addChild(parameter.getName()).setValue(parameter.getValue().toString());
            }
        }
        return result;
    }
}
