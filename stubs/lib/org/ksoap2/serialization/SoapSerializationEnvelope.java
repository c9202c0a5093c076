// Stand-in for the ksoap2 SOAP library: writes the request envelope (header elements and
// the method's properties) and reads the text of the <MethodResult> element back.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	public Object bodyOut;
	public Element[] headerOut;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() {
		return response;
	}

	public byte[] write() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		KXmlSerializer xw = new KXmlSerializer();
		xw.setOutput(out, "UTF-8");
		String env = envNamespace();
		xw.startDocument("UTF-8", null);
		xw.setPrefix("soap", env);
		xw.setPrefix("xsi", XSI);
		xw.setPrefix("xsd", XSD);
		xw.startTag(env, "Envelope");
		xw.startTag(env, "Header");
		if (headerOut != null) {
			for (Element e : headerOut) {
				e.write(xw);
			}
		}
		xw.endTag(env, "Header");
		xw.startTag(env, "Body");
		SoapObject body = (SoapObject) bodyOut;
		xw.setPrefix("", body.getNamespace());
		xw.startTag(body.getNamespace(), body.getName());
		for (Map.Entry<String, Object> p : body.getProperties().entrySet()) {
			String ns = dotNet ? body.getNamespace() : "";
			xw.startTag(ns, p.getKey());
			Object value = p.getValue();
			if (value == null) {
				xw.attribute(XSI, "nil", "true");
			} else {
				if (value instanceof Integer) {
					xw.attribute(XSI, "type", "xsd:int");
				} else if (value instanceof Boolean) {
					xw.attribute(XSI, "type", "xsd:boolean");
				}
				xw.text(value.toString());
			}
			xw.endTag(ns, p.getKey());
		}
		xw.endTag(body.getNamespace(), body.getName());
		xw.endTag(env, "Body");
		xw.endTag(env, "Envelope");
		xw.endDocument();
		return out.toByteArray();
	}

	/** Reads the reply: the text of the first element inside the method's response, or a fault. */
	public void parse(InputStream in) throws IOException {
		response = null;
		try {
			KXmlParser xp = new KXmlParser();
			xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			xp.setInput(in, null);
			int depthOfBody = -1;
			int event = xp.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					if ("Body".equals(xp.getName())) {
						depthOfBody = xp.getDepth();
					} else if (depthOfBody > 0 && "Fault".equals(xp.getName())) {
						return;
					} else if (depthOfBody > 0 && xp.getDepth() == depthOfBody + 2) {
						response = xp.nextText();
						return;
					}
				}
				event = xp.next();
			}
		} catch (org.xmlpull.v1.XmlPullParserException e) {
			throw new IOException(e.toString());
		}
	}
}
