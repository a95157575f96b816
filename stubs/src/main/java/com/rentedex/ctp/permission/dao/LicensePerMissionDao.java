// Stand-in for the host platform's store of licence permissions (no member is called).
package com.rentedex.ctp.permission.dao;

public interface LicensePerMissionDao {
}
