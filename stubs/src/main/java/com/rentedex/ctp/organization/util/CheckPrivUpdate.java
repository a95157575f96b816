// Stand-in for the host platform's check an app runs when a role's members change.
package com.rentedex.ctp.organization.util;

public interface CheckPrivUpdate {
}
