/*
 * Merges the check methods into a service type that M3CheckEnvService implements.
 */
package com.rentedex.apps.m3.environment.service;

import com.rentedex.apps.m3.environment.manager.M3CheckEnvironmentManager;

public interface M3CheckEnvironmentService extends M3CheckEnvironmentManager{
}
