// SHELL
package com.rentedex.client;

public class CTPServiceClientManager {
}
