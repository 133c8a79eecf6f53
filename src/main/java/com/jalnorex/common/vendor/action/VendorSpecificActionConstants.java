package com.jalnorex.common.vendor.action;

/**
 * These are keys shared by the factory, the actions and their callers. PROP_VENDOR_NAME and
 * SYSVAR_ERROR_ON_NO_CLASS are read from vendor_actions.properties, and the latter falls back to a
 * JVM system property. PARAM_ keys index the map passed to setParameters(). JSP_HEADER and
 * JSP_BODY are the section names that content actions accept, matched case-insensitively. Changing
 * a value breaks every properties file or caller still using the old string.
 */
public class VendorSpecificActionConstants {
    /** Key for the current vendor name (found in the properties file) */
    public static final String PROP_VENDOR_NAME = "deployment.vendor.name";

    /** Action parameters */

    public static final String PARAM_USERNAME = "user.name";
    /** Property key, if provided, to indicate if the factory should raise an error
     *  instead of constructing a NOOP action when an invalid class name is provided */
    public static final String SYSVAR_ERROR_ON_NO_CLASS = "vendor.action.error_on_no_class_found";
    /** Parameter key, Logger, to provide logging during the generation of the gui components */
    public static final String PARAM_LOGGER         = "context.logger";
    /** Parameter key, HttpServletRequest, to retrieve various action parameters */
    public static final String PARAM_REQUEST        = "http.request";
    /** Parameter key, HttpServletResponse, to perform write operations back to the client */
    public static final String PARAM_RESPONSE       = "http.response";
    /** Parameter key, SessionContext, to populate runtime environment details */
    public static final String PARAM_SESSION_CONTEXT   = "http.session.context";
    /** Parameter key, ActionMapping, providing access to various Struts runtime settings */
    public static final String PARAM_STRUTS_MAPPING    = "struts.action.mapping";
    /** Parameter key, ActionForm from struts framework */
    public static final String PARAM_STRUTS_FORM       = "struts.action.form";
    /** Parameter key, the XML license document */
    public static final String PARAM_LICENSE_XML_DOC   = "license.xml.doc";

    /** Provides content for the page header */
    public static final String JSP_HEADER = "jsp.header.section";
    /** Provides content for the page body */
    public static final String JSP_BODY = "jsp.body.section";
    /** Servlet GET request */
    public static final String SERVLET_GET = "servlet.do.get";
    /** Servlet POST request */
    public static final String SERVLET_POST = "servlet.do.post";

    /** Expiration for the license */
    public static final String LICENSE_DETAIL_EXPIRATION = "license.expiry.date";
    /** Boolean value that specifies if the license is enabled */
    public static final String LICENSE_DETAIL_ENABLED    = "license.is.enabled";
    /** Message describing the state of the license */
    public static final String LICENSE_DETAIL_MSG        = "license.message";

}
