// Stand-in for the host platform's parameters of starting a flow over REST.
package com.rentedex.ctp.rest.resources;

public class RentedexBPMHandParam4Start extends RentedexBPMHandParam {
}
