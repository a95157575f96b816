// Stand-in for the data exchange engine (DEE) that the host platform embeds: a source of a document in the engine's XML.
package com.rentedex.v3x.dee.datasource;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;
import com.rentedex.v3x.dee.util.DocumentUtil;

public class XMLDataSource {

    private final String xml;

    public XMLDataSource(String xml) {
        this.xml = xml;
    }

    public Document parse() throws TransformException, org.dom4j.DocumentException {
        return DocumentUtil.parse(xml);
    }
}
