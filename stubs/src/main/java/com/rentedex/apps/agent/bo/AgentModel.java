// Stand-in for the host platform's agent setting: a member who acts for another.
package com.rentedex.apps.agent.bo;

public class AgentModel {
}
