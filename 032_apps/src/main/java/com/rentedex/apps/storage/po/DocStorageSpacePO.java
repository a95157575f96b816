package com.rentedex.apps.storage.po;

/**
 * A member's storage space in the document library.
 */
public class DocStorageSpacePO {
}
