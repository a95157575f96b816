/*
 * Subclass with no members of its own, so it carries only OfflineBaseEntity's fields.
 */
package com.rentedex.apps.m3.contacts.offline.vo;

public class OfflineRelatedMember extends OfflineBaseEntity {

}
