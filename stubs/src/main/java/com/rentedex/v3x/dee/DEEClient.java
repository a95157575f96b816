// Stand-in for the data exchange engine (DEE) that the host platform embeds: runs a flow. The engine's flows (their adapters
// and the systems these reach) are not here: a flow runs without adapters, and the document it gives back holds
// what it was given, the document's tables and a table "parameters" with one row of the context's values.
package com.rentedex.v3x.dee;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DEEClient {

    /** The flow of this id (every id names a flow here, as execute runs any), or null for a blank id. */
    public Object lookup(String flowId) {
        return StringUtils.isBlank(flowId) ? null : new com.rentedex.v3x.dee.context.Flow(flowId);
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
