/*
 * Holds the SOAP settings shared by WebServiceUtils: the namespace, the endpoint (which the
 * fetalheart.ws.url system property can replace), the header element names, and the header
 * credentials, plus a public app id.
 */
package com.garberia.fetalheart.util.myweb;

public class AppConstant {
	static String GARBERIA_NAMESPACE = "http://webservice.example/";// 域名空间
	static String GARBERIA_WSDL_URL = System.getProperty("fetalheart.ws.url", "https://api.webservice.example/TXService.asmx");
	static String GARBERIA_SOAPHEADER_ParentElement_Name = "MXSoapHeader";// 根节点
	static String GARBERIA_SOAPHEADER_ChildElement_Name1 = "Username";// 子节点一
	static String GARBERIA_SOAPHEADER_ChildElement_Name2 = "Password";// 子节点二
	static String GARBERIA_SOAPHEADER_USERNAME = "YOUR_SOAP_USERNAME";// 用户名
	static String GARBERIA_SOAPHEADER_PASSWORD = "YOUR_SOAP_PASSWORD";// 密码
	public static String APPID="YOUR_APP_ID";
}
