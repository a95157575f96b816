// Stand-in for the data exchange engine (DEE) that the host platform embeds: a step of a flow that reads or changes the
// document.
package com.rentedex.v3x.dee.adapter;

import com.rentedex.v3x.dee.Document;
import com.rentedex.v3x.dee.TransformException;

public interface Adapter {

    Document execute(Document document) throws TransformException;
}
