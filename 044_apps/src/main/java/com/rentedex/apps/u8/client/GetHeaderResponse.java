package com.rentedex.apps.u8.client;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>anonymous complex type的 Java 类。
 * 
 * 以下模式片段指定包含在此类中的预期内容。
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="GetHeaderResult" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getHeaderResult"
})
@XmlRootElement(name = "GetHeaderResponse")
public class GetHeaderResponse {

    // Maps the capitalised GetHeaderResult element onto this lower-case field. Without the name,
    // the binding would look for getHeaderResult and the value would stay null.
    @XmlElement(name = "GetHeaderResult")
    protected String getHeaderResult;

    /**
     * 获取getHeaderResult属性的值。
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGetHeaderResult() {
        return getHeaderResult;
    }

    /**
     * 设置getHeaderResult属性的值。
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGetHeaderResult(String value) {
        this.getHeaderResult = value;
    }

}
