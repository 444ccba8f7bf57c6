/*
 * Turns SOAP replies into app objects: setup element trees, titles, identity-service parameters,
 * hybrid flow settings and signed mobile diagnostics. Each public parse method pulls one named
 * result property from the reply and passes it through checkNullSoapObject, which turns a
 * NullObject placeholder into null before the property is checked or cast. Structured results are
 * walked property by property with SoapObject accessors, and parseAnyType turns "null" and
 * "anyType{}" text into empty strings. The identity, hybrid and about results are instead turned
 * back into text with toString and re-read as XML with a DOM parser to pick single tag values. All
 * members are static and no state is kept between calls.
 */
package com.pelbefen.parser;

import android.content.Context;

import com.pelbefen.entity.AppSetup;
import com.pelbefen.entity.HybridFlowSettings;
import com.pelbefen.entity.IdsParameters;
import com.pelbefen.entity.MobileDiagnostics;
import com.pelbefen.entity.Title;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import unnamed.Base64Decoder;
import unnamed.KeyedEntry;
import unnamed.Logger;
import unnamed.NullObject;
import unnamed.SignatureVerifier;
import unnamed.SoapObject;
import unnamed.StyleResIds;

public class CommonParser {

	/**
	 * Fallbacks for numeric and boolean text; DEFAULT_BOOLEAN is used when FixedValue or Hidden is
	 * missing or empty.
	 */
	public static final String DEFAULT_NUMBER = "0";
	public static final String DEFAULT_BOOLEAN = "false";

	public static final String STRING_VALUE = "Value";
	public static final String sSTRING_MOBILE_DIAGNOSTICS = "MobileDiagnostics";
	public static final String sSTRING_SIGNATURE = "Signature";


	protected static final String STRING_ID = "Id";
	/**
	 * Literal texts that parseAnyType maps, like Java null, to an empty string.
	 */
	protected static final String STRING_ANY_TYPE = "anyType{}";
	protected static final String STRING_NULL = "null";

	protected static final String STRING_APP_SETUP_RESULT = "GetAppSetupResult";
	protected static final String STRING_GET_TITLES_BY_ID_RESULT = "GetTitlesByIdResult";
	protected static final String STRING_ABOUT_RESULT = "AboutResult";
	protected static final String STRING_GET_IDS_PARAMETERS_RESULT = "GetIDsParametersResult";
	protected static final String STRING_GET_HYBRID_FLOW_SETTINGS_RESULT = "GetHybridFlowSettingsResult";

	private static final String sEmptyString = "";

	private static final String sSTRING_IDS_ENABLED = "IDSEnable";
	private static final String sSTRING_BASE_URL = "BaseUrl";
	private static final String sSTRING_TENANT_ID = "TenantId";
	private static final String sSTRING_SCOPE_NAME= "ScopeName";
	private static final String sSTRING_CLIENT_ID = "NativeClientId";
	private static final String sSTRING_CLIENT_SECRET = "NativeClientSecret";

	private static final String sELEMENT_NAME = "ElementName";
	private static final String sLABEL = "Label";
	private static final String sVALUE_TYPE = "ValueType";
	private static final String sDEFAULT_VALUE = "DefaultValue";
	private static final String sFIXED_VALUE = "FixedValue";
	private static final String sHIDDEN = "Hidden";
	private static final String sCHILDREN = "Children";

	private static final String sLOG_TAG = "CommonParser";

	/**
	 * True only for a SoapObject; null and NullObject both give false.
	 */
	public static boolean isPossibleToParseResponse(Object soapObject) {
		return soapObject instanceof SoapObject;
    }

    /**
     * Turns the NullObject placeholder into Java null, so that callers' null and instanceof checks
     * treat it as absent and their casts succeed.
     */
    protected static Object checkNullSoapObject(Object o) {
        return o instanceof NullObject ? null : o;
    }

	/**
	 * Reads the value of the first child node of the first element with this tag, such as the text
	 * x of <BaseUrl>x</BaseUrl>; a missing or empty element gives an empty string.
	 */
	private static String getNodeValueByTagName(Document document, String tagName) {
		NodeList nodeList = document.getElementsByTagName(tagName);

		if (nodeList != null && nodeList.getLength() > 0) {
			NodeList childList = nodeList.item(0).getChildNodes();

			if (childList != null && childList.getLength() > 0)
				return childList.item(0).getNodeValue();
		}
		return sEmptyString;
	}

	/**
	 * Parse About response
	 * */
	public static MobileDiagnostics parseAboutResponse(Context context, SoapObject soapObject) {
		// Any exception ends in null. That includes a null reply, or a missing AboutResult
		// reaching parseSoapResponse as null. A missing tag, a failed signature check or a payload
		// under two bytes also gives null.
		try {
            // Both values come from the same AboutResult entry, and the signature is checked
            // against the still-encoded MobileDiagnostics text before anything is decoded.
            String mobileDiagnostics = parseSoapResponse((KeyedEntry) checkNullSoapObject(soapObject.getPropertyOrDefault(STRING_ABOUT_RESULT, null)),
                    sSTRING_MOBILE_DIAGNOSTICS);

            String signature = parseSoapResponse((KeyedEntry) checkNullSoapObject(soapObject.getPropertyOrDefault(STRING_ABOUT_RESULT, null)),
                    sSTRING_SIGNATURE);

			// Verify the signature of MobileDiagnostics and then extract properties.
            if(mobileDiagnostics != null && signature != null && SignatureVerifier.verifySignature(mobileDiagnostics, signature, context.getResources().getXml(StyleResIds.signatureKeys))) {
                byte[] decodedArray = Base64Decoder.decode(mobileDiagnostics);

                // A flag byte counts as true only when it equals 1, and the third byte is optional
                // and false when absent; decoded bytes {1, 0} allow rooted devices but not
                // untrusted certificates or tampering.
                if(decodedArray.length > 1) {
                    return new MobileDiagnostics(decodedArray[0] == 1,
                            decodedArray[1] == 1,
                            decodedArray.length > 2 && decodedArray[2] == 1);
                }
            }
        } catch (Exception e) {
            // no handling
        }
        return null;
	}

	/**
	 * For example null, "null" and "anyType{}" all become "", while any other text, even "NULL",
	 * comes back unchanged.
	 */
	protected static String parseAnyType(String value){
		if (value == null || value.compareTo(STRING_NULL) == 0 || value.compareTo(STRING_ANY_TYPE) == 0)
			return "";
		return value;
	}

	/**
	 * Gives null for a null reply or a missing GetAppSetupResult, and otherwise a list, possibly
	 * empty, of the top-level setup elements with their children.
	 */
	public static List<AppSetup> parseGetAppSetupResult(SoapObject soapObj) {
		SoapObject sObj;
		if (soapObj == null) {
			return null;
		}
		// When present, the result must be a SoapObject; any other type makes this cast throw out
		// of the method.
		sObj = (SoapObject) checkNullSoapObject(soapObj.getPropertyOrDefault(STRING_APP_SETUP_RESULT, null));
		if (sObj != null) {
			return readAppSetupList(sObj);
		}
		return null;
	}

	public static HybridFlowSettings parseGetHybridFlowSettings(SoapObject soapObject) {
		if (soapObject == null)
			return null;

		Object propertyObject = checkNullSoapObject(soapObject.getPropertyOrDefault(STRING_GET_HYBRID_FLOW_SETTINGS_RESULT, null));

		// Only a SoapObject or KeyedEntry is re-read as XML; anything else, including a missing
		// result, gives null.
		if (propertyObject instanceof SoapObject || propertyObject instanceof KeyedEntry)
			return readHybridFlowSettings(propertyObject);
		return null;
	}

    public static IdsParameters parseGetIDsParameters(SoapObject soapObject) {
        if (soapObject == null)
            return null;

        Object propertyObject = checkNullSoapObject(soapObject.getPropertyOrDefault(STRING_GET_IDS_PARAMETERS_RESULT, null));

        if (propertyObject instanceof SoapObject || propertyObject instanceof KeyedEntry)
            return readGetIdsParameters(propertyObject);
        return null;
    }


	/**
	 * Dereferences soapObject at once, so it must not be null; a missing GetTitlesByIdResult gives
	 * an empty list rather than null.
	 */
	public static List<Title> parseGetTitlesByIdResponse(SoapObject soapObject){
		SoapObject returnList = (SoapObject) checkNullSoapObject(soapObject.getPropertyOrDefault(STRING_GET_TITLES_BY_ID_RESULT, null));
		return readGetTitlesResult(returnList);
	}

	/**
	 * Common function for searching smth in xml response
	 * */
	public static String parseSoapResponse(KeyedEntry soapObject, String searchedKey){
		// Serializes the entry with toString, parses that text as XML and returns the value of the
		// first child of the first matching element. It returns null when the tag is absent or
		// empty, or when parsing fails, which is logged as a warning. A null entry throws
		// NullPointerException.
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(soapObject.toString()));

			Document doc = db.parse(is);

			NodeList returnCodeList = doc.getElementsByTagName(searchedKey);

			if (returnCodeList != null && returnCodeList.getLength() > 0) {
				NodeList childList = returnCodeList.item(0).getChildNodes();
				if (childList != null && childList.getLength() > 0)
					return childList.item(0).getNodeValue();
			}
		} catch (ParserConfigurationException | SAXException | IOException e) {
			Logger.logWarning(sLOG_TAG, e.toString());
		}
		return null;
	}


	private static AppSetup readAppSetup(SoapObject soapObject) {
		try {
			// Placeholder and null strings become empty strings, so none of the string fields
			// passed on is null.
			String elementName = parseAnyType(soapObject.getPropertyAsString(sELEMENT_NAME));
			String label = parseAnyType(soapObject.getPropertyAsString(sLABEL));
			String valueType = parseAnyType(soapObject.getPropertyAsString(sVALUE_TYPE));
			String defaultValue = parseAnyType(soapObject.getPropertyAsString(sDEFAULT_VALUE));
			String fixedValueStr = parseAnyType(soapObject.getPropertyAsStringOrDefault(sFIXED_VALUE, DEFAULT_BOOLEAN));
			// Boolean.parseBoolean is true only for "true" in any letter case, so "1" or "yes"
			// read as false; empty text falls back to DEFAULT_BOOLEAN.
			boolean fixedValue = Boolean.parseBoolean(fixedValueStr.isEmpty() ? DEFAULT_BOOLEAN : fixedValueStr);

			SoapObject childrenObj = (SoapObject) checkNullSoapObject(soapObject.getPropertyOrDefault(sCHILDREN, null));
			List<AppSetup> children = null;
			// An absent or empty Children element leaves children null rather than an empty list;
			// nested elements are read recursively through readAppSetupList.
			if (childrenObj != null && childrenObj.getPropertyCount() > 0) {
				children = readAppSetupList(childrenObj);
			}

			String hiddenStr = parseAnyType(soapObject.getPropertyAsStringOrDefault(sHIDDEN, DEFAULT_BOOLEAN));
			boolean hidden = Boolean.parseBoolean(hiddenStr.isEmpty() ? DEFAULT_BOOLEAN : hiddenStr);

			return new AppSetup(elementName, label, valueType, defaultValue, fixedValue, children, hidden);
		} catch (RuntimeException e) {
			Logger.logWarning(sLOG_TAG, "Problem when parsing response!");
		}
		return null;
	}

	/**
	 * Keeps property order and skips elements for which readAppSetup returns null. Each property
	 * must be a SoapObject, since a failed cast here is not caught inside this method.
	 */
	private static List<AppSetup> readAppSetupList(SoapObject parent) {
		if (parent != null) {
			List<AppSetup> arrayList = new ArrayList<>();
			for (int i = 0; i < parent.getPropertyCount(); i++) {
				AppSetup appSetup = readAppSetup((SoapObject) parent.getPropertyValue(i));
				if (appSetup != null)
					arrayList.add(appSetup);
			}
			return arrayList;
		}
		return null;
	}

	private static IdsParameters readGetIdsParameters(Object propertyObject) {
		// Each missing tag gives an empty string; the fields go to IdsParameters in the order
		// enabled flag, base URL, tenant, scope, client id.
		if (propertyObject instanceof SoapObject || propertyObject instanceof KeyedEntry) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(propertyObject.toString()));

				Document doc = db.parse(is);

				String idsEnabled = getNodeValueByTagName(doc, sSTRING_IDS_ENABLED);
				String baseUrl = getNodeValueByTagName(doc, sSTRING_BASE_URL);
				String tenantId = getNodeValueByTagName(doc, sSTRING_TENANT_ID);
				String scopeName = getNodeValueByTagName(doc, sSTRING_SCOPE_NAME);
				String clientId= getNodeValueByTagName(doc, sSTRING_CLIENT_ID);

				return new IdsParameters(idsEnabled, baseUrl, tenantId, scopeName, clientId);
			} catch (ParserConfigurationException | SAXException | IOException e) {
				Logger.logWarning(sLOG_TAG, e.toString());
			}
		}
		return null;
	}

	/**
	 * Always returns a list. Entries that are not SoapObjects are logged and skipped, and
	 * readTitle drops those without an Id.
	 */
	private static List<Title> readGetTitlesResult(SoapObject sObj) {
		List<Title> titles = new ArrayList<>();

		if (sObj != null) {
			for (int i = 0, count = sObj.getPropertyCount(); i < count; i++) {
				try {
					Title title = readTitle((SoapObject) sObj.getPropertyValue(i));
					if(title != null)
						titles.add(title);
				} catch (ClassCastException ex) {
					Logger.logWarning(sLOG_TAG, ex.toString());
				}
			}
		}

		return titles;
	}

	private static HybridFlowSettings readHybridFlowSettings(Object propertyObject) {
		if (propertyObject instanceof SoapObject || propertyObject instanceof KeyedEntry) {
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(propertyObject.toString()));

				Document doc = db.parse(is);

				// Only NativeClientSecret is read from this result; a missing tag gives an empty
				// secret.
				String clientSecret = getNodeValueByTagName(doc, sSTRING_CLIENT_SECRET);

				return new HybridFlowSettings(clientSecret);
			} catch (ParserConfigurationException | SAXException | IOException e) {
				Logger.logWarning(sLOG_TAG, e.toString());
			}
		}
		return null;
	}

	private static Title readTitle(SoapObject soapObj) {
		if(soapObj != null) {
			// Both properties default to empty text, and an Id of "anyType{}" or "null" also
			// becomes empty; such an entry yields null instead of a Title.
			String key = parseAnyType(soapObj.getPropertyAsStringOrDefault(STRING_ID, ""));
			String value = parseAnyType(soapObj.getPropertyAsStringOrDefault(STRING_VALUE, ""));

			if(!key.isEmpty()) {
				return new Title(key, value);
			}
		}
		return null;
	}
}
