/*
 * Extends schema loading with progress messages, abort control and base-URI tracking while a
 * definition loads.
 */
package com.rentedex.apps.cip.thirdpartyinterface.wsdl.builder.legacy;

interface DefinitionLoader extends SchemaLoader
{
    void setProgressInfo( String message );

    boolean isAborted();

    boolean abort();

    void setNewBaseURI( String baseURI );

    String getFirstNewURI();

}
