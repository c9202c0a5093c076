// Stand-in for the ksoap2 SOAP library (not served by any registry): the SOAP versions.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final int VER12 = 120;
	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";
	public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public String envNamespace() {
		return version == VER12 ? ENV12 : ENV11;
	}
}
