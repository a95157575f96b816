/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.rentedex.apps.category.listener;

public class GovCategoryOrganizationEventListener {
}
