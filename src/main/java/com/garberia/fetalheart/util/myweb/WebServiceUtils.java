/*
 * Sends a SOAP 1.2 request to the .NET service named in AppConstant. Both methods build the same
 * request: the method name in the namespace, one property per map entry, and a header element with
 * username and password children. They then post it with HttpTransportSE, which blocks until a
 * reply arrives or the 30000 ms timeout passes. callDotNetWS returns the reply as text and
 * callDotNetWSForJson parses it as a JSON object; both return null on any failure.
 */
package com.garberia.fetalheart.util.myweb;

import android.util.Log;

import com.garberia.fetalheart.util.UserSetting;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class WebServiceUtils {
	/**
	 * 调用WebService方法
	 * @param methodName 方法名
	 * @param bodyParams 参数
	 * @return
	 */

	public static String callDotNetWS(String methodName,
			Map bodyParams)
	{
		// The action is the namespace followed directly by the method name, so the namespace has
		// to end with the slash it carries.
		String SOAP_ACTION = AppConstant.GARBERIA_NAMESPACE+methodName;// 从命名空间到方法名
		/*
		 * 创建SoapObject对象
		 */
		SoapObject request = new SoapObject(AppConstant.GARBERIA_NAMESPACE,methodName);

		/*
		 * 设置WebService方法的参数
		 */
		Object soapResult = null;
		// A null or empty map sends the call with no parameters. Properties are added in the map's
		// iteration order, so a LinkedHashMap keeps the caller's order.
		if(bodyParams!=null&&!bodyParams.isEmpty()){
			Iterator entries = bodyParams.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String,Object> e = (Map.Entry<String,Object>) entries.next();
				request.addProperty(e.getKey().toString(), e.getValue());
			}
		}

		/*
		 * 使用SoapSerializationEnvelope来序列化SoapObject的对象
		 */

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

		// With dotNet set, ksoap2 qualifies the parameters with the namespace, as ASP.NET services
		// expect.
		envelope.dotNet = true;
		envelope.bodyOut = request;
		// 构建soap header
		Element[] header = new Element[1];
		// The header is one parent element holding a Username element and a Password element, each
		// with a text child, all in the service namespace.
		header[0] = new Element().createElement(AppConstant.GARBERIA_NAMESPACE,AppConstant.GARBERIA_SOAPHEADER_ParentElement_Name);

		Element username = new Element().createElement(AppConstant.GARBERIA_NAMESPACE,AppConstant.GARBERIA_SOAPHEADER_ChildElement_Name1);
		Element pass = new Element().createElement(AppConstant.GARBERIA_NAMESPACE,AppConstant.GARBERIA_SOAPHEADER_ChildElement_Name2);
		username.addChild(Node.TEXT, AppConstant.GARBERIA_SOAPHEADER_USERNAME);
		header[0].addChild(Node.ELEMENT, username);
		pass.addChild(Node.TEXT, AppConstant.GARBERIA_SOAPHEADER_PASSWORD);
		header[0].addChild(Node.ELEMENT, pass);
		// 设置MXSoapHeader头
		envelope.headerOut = header;
		// 把request赋值给了envolope对象的bodyOut属性
		envelope.setOutputSoapObject(request);

		/*
		 * 创建一个androidHttpTransport对象，用来调用WebService
		 */
		HttpTransportSE androidHT = new HttpTransportSE(AppConstant.GARBERIA_WSDL_URL,30000);
		// 使用call方法来送出请求
		try
		{
			UserSetting.showLog("test", "正在请求webService，请稍等........."+androidHT.toString());
			// This is a network call, so on Android it must run off the main thread.
			androidHT.call(SOAP_ACTION, envelope);

			// getResponse throws a SoapFault when the service returns a fault; the catch below
			// then leaves soapResult null.
			soapResult = envelope.getResponse();

		}
		catch (Exception e)
		{
			e.printStackTrace();
			Log.v("test", "Exception::" + e.toString());
		}
		// A null return marks a transport failure, a fault or an empty reply.
		return soapResult!=null?soapResult.toString():null;
	}

	/**
	 * This is the same call as callDotNetWS, but the reply text must be a JSON object. Call errors
	 * and parse errors both return null, so callers cannot tell them apart.
	 */
	public static JSONObject callDotNetWSForJson(String methodName,
			Map bodyParams) {
		String SOAP_ACTION = AppConstant.GARBERIA_NAMESPACE+methodName;// 从命名空间到方法名
		/*
		 * 创建SoapObject对象
		 */
		SoapObject request = new SoapObject(AppConstant.GARBERIA_NAMESPACE,methodName);

		/*
		 * 设置WebService方法的参数
		 */
		Object soapResult = null;
		if(bodyParams!=null&&!bodyParams.isEmpty()){
			Iterator entries = bodyParams.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String,Object> e = (Map.Entry<String,Object>) entries.next();
				request.addProperty(e.getKey().toString(), e.getValue());
			}
		}

		/*
		 * 使用SoapSerializationEnvelope来序列化SoapObject的对象
		 */

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER12);

		envelope.dotNet = true;
		envelope.bodyOut = request;
		// 构建soap header
		Element[] header = new Element[1];
		header[0] = new Element().createElement(AppConstant.GARBERIA_NAMESPACE,AppConstant.GARBERIA_SOAPHEADER_ParentElement_Name);

		Element username = new Element().createElement(AppConstant.GARBERIA_NAMESPACE,AppConstant.GARBERIA_SOAPHEADER_ChildElement_Name1);
		Element pass = new Element().createElement(AppConstant.GARBERIA_NAMESPACE,AppConstant.GARBERIA_SOAPHEADER_ChildElement_Name2);
		username.addChild(Node.TEXT, AppConstant.GARBERIA_SOAPHEADER_USERNAME);
		header[0].addChild(Node.ELEMENT, username);
		pass.addChild(Node.TEXT, AppConstant.GARBERIA_SOAPHEADER_PASSWORD);
		header[0].addChild(Node.ELEMENT, pass);
		// 设置MXSoapHeader头
		envelope.headerOut = header;
		// 把request赋值给了envolope对象的bodyOut属性
		envelope.setOutputSoapObject(request);

		/*
		 * 创建一个androidHttpTransport对象，用来调用WebService
		 */
		HttpTransportSE androidHT = new HttpTransportSE(AppConstant.GARBERIA_WSDL_URL,30000);
		// 使用call方法来送出请求
		try
		{
			UserSetting.showLog("test", "正在请求webService，请稍等.........");
			UserSetting.showLog("test", "SOAP_ACTION::" + SOAP_ACTION.toString());
			UserSetting.showLog("test", "envelope::" + envelope.toString());
			androidHT.call(SOAP_ACTION, envelope);
			soapResult = envelope.getResponse();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		JSONObject json = null;
		// A missing reply skips parsing, and json stays null.
		if(soapResult != null){
			try {
				json = new JSONObject(soapResult.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
