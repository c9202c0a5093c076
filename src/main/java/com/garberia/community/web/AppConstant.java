/*
 * Holds shared settings for the forum web service: page size, application id, endpoint address
 * (overridable through the community.ws.url system property), SOAP header credentials and
 * namespace. All fields are static and non-final, so other code can reassign them.
 */
package com.garberia.community.web;

public class AppConstant {
	/**
	 * 每页条数
	 */
	public static int PAGE_SIZE=15;
	public static int APPID=205;
	/**
	 * Web接口地址
	 */
	static String GARBERIA_WSDL_URL=System.getProperty("community.ws.url", "https://bbs-service.example/WebService.asmx");
	/**
	 * WebService 访问接口用户名
	 */
	static String GARBERIA_SOAPHEADER_USERNAME="YOUR_SOAP_USERNAME";
	/**
	 * WebService 访问接口密码
	 */
	static String GARBERIA_SOAPHEADER_PASSWORD="YOUR_SOAP_PASSWORD";
	/**
	 * WSDObject.setNamespace
	 */
	static String GARBERIA_NAMESPACE="http://soap-namespace.example/";
}
