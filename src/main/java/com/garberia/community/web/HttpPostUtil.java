/*
 * Calls a .NET SOAP web service over HTTP and extracts its string result. callDotNetWS wraps one
 * dataJson value in a SOAP envelope whose header carries credentials from AppConstant, then posts
 * it. On HTTP 200 it hands the response stream to parseXML, which scans for the element named
 * methodName plus "Result" and returns its text. IO and parse failures inside callDotNetWS are
 * logged and become a null return.
 */
package com.garberia.community.web;

import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpPostUtil {
	/**.Net webservice 调用公共方法
	 * @param methodName	要调用的方法名
	 * @param bodyParams	请求参数
	 * @return 返回解析出的结果字符串
	 */
	public static String callDotNetWS(String methodName,
			Map bodyParams) {
		// This stays null unless the status is 200 and the reply parses. A 200 reply lacking the
		// result element yields "" from parseXML instead.
		String result = null;
		try {
			URL url = new URL(AppConstant.GARBERIA_WSDL_URL);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			// 15000 ms is 15 s. A connect that exceeds it raises SocketTimeoutException, which the
			// first catch logs before null is returned.
			httpConn.setConnectTimeout(15000);// 连接超时为15s
			// 组装叠加DotNetWebService soap_Xml参数
			String soapXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
			soapXml = soapXml
					+ " <soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">";
			soapXml = soapXml + " <soap:Header>";
			soapXml = soapXml + " <MXSoapHeader xmlns=\"http://medix.org/\">";
			soapXml = soapXml + " <Username>"+AppConstant.GARBERIA_SOAPHEADER_USERNAME+"</Username>";
			soapXml = soapXml + "  <Password>"+AppConstant.GARBERIA_SOAPHEADER_PASSWORD+"</Password>";
			soapXml = soapXml + "  </MXSoapHeader>";
			soapXml = soapXml + " </soap:Header>";
			soapXml = soapXml + " <soap:Body>";
			// methodName is inserted unescaped as the element name and, after the namespace
			// prefix, as the action header, so it must be a valid XML name matching the service
			// operation. Only the "dataJson" entry of bodyParams is sent; a missing entry becomes
			// the text null through String.valueOf.
			soapXml = soapXml + "   <" + methodName + " xmlns=\"http://medix.org/\">";
			// dataJson is XML-escaped so that user text with markup characters stays inside the element.
			soapXml = soapXml+" <dataJson>"+TextUtils.htmlEncode(String.valueOf(bodyParams.get("dataJson")))+"</dataJson>";
			soapXml = soapXml + "  </" + methodName + ">";
			soapXml = soapXml + "  </soap:Body>";
			soapXml = soapXml + "  </soap:Envelope>";

			byte body[] = soapXml.getBytes();
			httpConn.setRequestProperty("Content-Type",
					"text/xml; charset=utf-8");
			httpConn.setRequestProperty("soapActionString",
					AppConstant.GARBERIA_NAMESPACE+methodName);
			httpConn.setRequestMethod("POST");
			// setDoOutput(true) must come before getOutputStream so the envelope can be written as
			// the POST body.
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);

			OutputStream out = httpConn.getOutputStream();

			out.write(body);
			out.close();

			// 通过HttpURLConnection对象获取WebService返回的相关数据
			int code = httpConn.getResponseCode();
			Log.e("tkz", "code：：" + code);
			// Any status other than 200 skips parsing and leaves result null.
			if (code == 200) {
				InputStream xml = httpConn.getInputStream();
				try {
					//解析xml结果字符串
					result = parseXML(xml, methodName);
					Log.e("tkz", "解析xml得到：：：：" + result);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					Log.e("tkz", "解析xml出错：：" + e.toString());
				}
			}
			httpConn.disconnect();
		} catch (SocketTimeoutException e) {
			Log.e("tkz", "eeee::::::链接服务器超时。" + e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("tkz", "eeee::::::访问服务器出错" + e.toString());
		}
		return result;
	}

	/**
	 * 解析.Net websevice 传来的xml数据提取，<*Result>中数据
	 * @param xml			输入流
	 * @param resultTag	返回的结果标识字符串
	 * @return
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static String parseXML(InputStream xml,String resultTag) throws XmlPullParserException, IOException {
		// For methodName "GetUser" the parser looks for an element named GetUserResult.
		resultTag = resultTag+"Result";
		String result = "";
		//1.创建xmlpull解析工厂
		XmlPullParser pullParser = Xml.newPullParser();
		//2.解析内容
		pullParser.setInput(xml, "utf-8");
		//3.获取解析事件
		int event = pullParser.getEventType();
		// Every event is walked to the end of the document, so if the result element appears more
		// than once the last one's text wins. nextText throws XmlPullParserException if that
		// element holds anything other than text.
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				Log.e("tkz", "XmlPullParser.START_DOCUMENT");
				result = "";
				break;
			case XmlPullParser.START_TAG:
				Log.e("tkz", "XmlPullParser.START_TAG");
				if (resultTag.equals(pullParser.getName())) {
					result = pullParser.nextText();
					Log.e("tkz", "ResultJson::" + result);
				}
				break;
			case XmlPullParser.END_TAG:
				Log.e("tkz", "XmlPullParser.END_TAG");
				break;
			}
			event = pullParser.next();
		}
		return result;
	}
	
}
