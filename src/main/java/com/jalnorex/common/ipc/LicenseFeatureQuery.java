package com.jalnorex.common.ipc;

import com.jalnorex.common.exception.LocalizedException;
import com.jalnorex.common.logging.LogHelper;

import org.apache.log4j.Logger;

/**
 * Builds an xml string for a LICENSE query.
 * Takes the result from the license and returns it as a string.
 *
 */
public class LicenseFeatureQuery extends Query {
	
	public static final String TYPE = "LICENSE";
	public static final int REQUEST = 1;
	public static final int RELEASE = 2;
	public static final String NOT_RECOGNIZED = "not recognised";
	public static final String GRANTED = "Granted";
	public static final String EXPIRED = "expired";
	public static final String RETURNED = "Returned";
	public static final String SERVER_DOWN = "License server is down";
	private static final Logger _logger=LogHelper.getLogger(LicenseFeatureQuery.class);
	
	private int _subType = REQUEST;
	
	private static final String LOGIN = "<QUERY Type='USER'><LOGIN Name='system' Password=''/></QUERY>";
	
	/**
	 * Only REQUEST and RELEASE are accepted, so for any instance built here the switch in execute
	 * never reaches its default branch.
	 */
	protected LicenseFeatureQuery(int subType) {
		super(TYPE);
		if (subType != REQUEST && subType != RELEASE) {
			throw new IllegalArgumentException("subType");
		}
		_subType = subType;
	}
	
	/**
	 * Static factory method to create a license query
	 * @param featureCode the feature code to check a license against
	 * @return The XML query to execute against an XML server
	 */
	public static LicenseFeatureQuery request(String featureCode) {
		LicenseFeatureQuery query = new LicenseFeatureQuery(REQUEST);
		XmlElement requestElement = new XmlElement("REQUEST");
		requestElement.addAttribute("FeatureCode", featureCode);
		query.addElement(requestElement);
		return query;
	}
	
	/**
	 * Static factory method to create a feature release query
	 * @param featureCode the feature code to release
	 * @return The XML query to execute against an XML server
	 */
	public static LicenseFeatureQuery release(String featureCode) {
		LicenseFeatureQuery query = new LicenseFeatureQuery(RELEASE);
		XmlElement requestElement = new XmlElement("RELEASE");
		requestElement.addAttribute("FeatureCode", featureCode);
		query.addElement(requestElement);
		return query;
	}
	
	public String execute(DataServerConnection serv) throws LocalizedException {
        // The connection's own text is part of every log prefix and of the exception message.
        final String method="LicenseFeatureQuery.execute("+serv+"):\n";
		//Check arguments
		if(serv == null) {
			throw new IllegalArgumentException(method);
		}
		
		//Send a login query before the license query
		serv.send(LOGIN);
        _logger.debug(method+LOGIN);
		
		// The login reply must be read off the connection before the query is sent, so the next
		// read returns the feature reply. Its content is only logged, not checked.
		StringBuffer loginResponse = new StringBuffer(200);
		serv.readToString(loginResponse);
        _logger.debug(method+loginResponse.toString());
		
        String xml = this.toString();
        _logger.debug(method+xml);
        
		//Execute query
		serv.send(toString());
		
		// One reply is read per query. The subtype picks the parser because the two kinds of query
		// answer with different keywords.
		StringBuffer featureResponse = new StringBuffer(200);
		serv.readToString(featureResponse);
		String response = featureResponse.toString();
		   _logger.debug(method+response);
		switch (_subType) {	
			case REQUEST: return parseRequestResponse(response);
			case RELEASE: return parseReleaseResponse(response);
			default: return NOT_RECOGNIZED;
		}
		
	}

	/**
	 * Keywords are tested in this order, so a reply holding both the granted and the expired text
	 * reports GRANTED. A match at index 0 does not count, since the test is > 0. An unmatched
	 * reply yields NOT_RECOGNIZED, the same value as an explicit not-recognised reply.
	 */
	private String parseRequestResponse(String response) {
		String strRet = NOT_RECOGNIZED;
		if (response.indexOf(GRANTED) > 0) {
			strRet = GRANTED;
		} else if (response.indexOf(NOT_RECOGNIZED) > 0) {
			strRet = NOT_RECOGNIZED;
		} else if (response.indexOf(EXPIRED) > 0) {
			strRet = EXPIRED;
		} else if (response.indexOf(SERVER_DOWN) > 0) {
			strRet = SERVER_DOWN;
		}
		return strRet;
	}

	/**
	 * Only RETURNED is recognised. Every other reply, including a server-down reply, yields
	 * NOT_RECOGNIZED.
	 */
	private String parseReleaseResponse(String response) {
		String strRet = NOT_RECOGNIZED;
		if (response.indexOf(RETURNED) > 0) {
			strRet = RETURNED;
		}
		return strRet;
	}
}
