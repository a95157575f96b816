package com.rentedex.apps.cip.thirdpartyinterface.bean;

/**
 * WSDL 中一个操作：报文与参数
 */
public class WSOperationBean {

    private Long id;
    private String name;
    private String soapVersion;
    private String inputMessage;
    private java.util.Map<String, String> inputParams;
    private java.util.Map<String, String> outputParams;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSoapVersion() {
        return soapVersion;
    }

    public void setSoapVersion(String soapVersion) {
        this.soapVersion = soapVersion;
    }

    public String getInputMessage() {
        return inputMessage;
    }

    public void setInputMessage(String inputMessage) {
        this.inputMessage = inputMessage;
    }

    public java.util.Map<String, String> getInputParams() {
        return inputParams;
    }

    public void setInputParams(java.util.Map<String, String> inputParams) {
        this.inputParams = inputParams;
    }

    public java.util.Map<String, String> getOutputParams() {
        return outputParams;
    }

    public void setOutputParams(java.util.Map<String, String> outputParams) {
        this.outputParams = outputParams;
    }

}
