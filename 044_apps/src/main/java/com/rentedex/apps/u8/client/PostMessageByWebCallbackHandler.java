package com.rentedex.apps.u8.client;

/**
 *  PostMessageByWebCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class PostMessageByWebCallbackHandler {

	/**
	 * This value is supplied by the caller and returned by getClientData; the class itself never
	 * reads it. Every receive method here is an empty no-op. A subclass must override the result
	 * and error pair for each operation it uses, or responses and failures go unnoticed.
	 */
	protected Object clientData;

	/**
	 * User can pass in any object that needs to be accessed once the NonBlocking
	 * Web service call is finished and appropriate method of this CallBack is called.
	 * @param clientData Object mechanism by which the user can pass in user data
	 * that will be avilable at the time this callback is called.
	 */
	public PostMessageByWebCallbackHandler(Object clientData) {
		// May be null, which gives the same state as the no-argument constructor.
		this.clientData = clientData;
	}

	/**
	 * Please use this constructor if you dont want to set any clientData
	 */
	public PostMessageByWebCallbackHandler() {
		this.clientData = null;
	}

	/**
	 * Get the client data
	 */
	public Object getClientData() {
		return clientData;
	}

	/**
	 * auto generated Axis2 call back method for PostMessage method
	 * override this method for handling normal response from PostMessage operation
	 */
	public void receiveResultPostMessage(
	PostMessageByWebStub.PostMessageResponse result) {
	}

	/**
	 * auto generated Axis2 Error handler
	 * override this method for handling error response from PostMessage operation
	 */
	public void receiveErrorPostMessage(java.lang.Exception e) {
	}

	/**
	 * auto generated Axis2 call back method for GetHeader method
	 * override this method for handling normal response from GetHeader operation
	 */
	public void receiveResultGetHeader(
	PostMessageByWebStub.GetHeaderResponse result) {
	}

	/**
	 * auto generated Axis2 Error handler
	 * override this method for handling error response from GetHeader operation
	 */
	public void receiveErrorGetHeader(java.lang.Exception e) {
	}

	/**
	 * auto generated Axis2 call back method for GetMessage method
	 * override this method for handling normal response from GetMessage operation
	 */
	public void receiveResultGetMessage(
	PostMessageByWebStub.GetMessageResponse result) {
	}

	/**
	 * auto generated Axis2 Error handler
	 * override this method for handling error response from GetMessage operation
	 */
	public void receiveErrorGetMessage(java.lang.Exception e) {
	}

}
