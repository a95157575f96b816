/*
 * Abstract base declaring ArchiveApi while leaving both its methods to subclasses.
 */
package com.rentedex.apps.archive.api;

public abstract  class AbstractArchiveApi implements ArchiveApi {

}
