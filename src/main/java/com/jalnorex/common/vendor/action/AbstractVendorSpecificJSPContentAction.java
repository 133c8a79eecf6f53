package com.jalnorex.common.vendor.action;

import com.jalnorex.common.util.DeploymentProps;

/**
 * The argument names the page section to render, and the result is that section's HTML.
 */
public abstract class AbstractVendorSpecificJSPContentAction extends AbstractVendorSpecificAction<String,String> {

    /* (non-Javadoc)
     * @see com.jalnorex.common.vendor.action.AbstractVendorSpecificAction#getRequiredParameters()
     */
    @Override
    protected String[] getRequiredParameters() {
        // By default no parameters are required.
        return new String[0];
    }

    /* (non-Javadoc)
     * @see com.jalnorex.common.vendor.action.AbstractVendorSpecificAction#performAction(java.lang.Object)
     */
    @Override
    protected String performAction(String arg) throws VendorSpecificActionException {
        String menu = arg;
        // Section names match case-insensitively. A null argument matches neither name and falls
        // through to the exception.
        if (VendorSpecificActionConstants.JSP_HEADER.equalsIgnoreCase(menu)) {
            return this.getHeaderContent();
        }
        else if (VendorSpecificActionConstants.JSP_BODY.equalsIgnoreCase(menu)) {
            return this.getBodyContent();
        }
        else {
            // An unknown section is an error rather than a null result, so it is not mistaken for
            // "no post-action handling".
            throw new VendorSpecificActionException("Invalid section name: ["+menu+"]. " +
                    "Must be one of: { ["+VendorSpecificActionConstants.JSP_HEADER+"], ["+VendorSpecificActionConstants.JSP_BODY+"] }");
        }
    }

    /**
     * Called during the response generation phase.  Subclasses must supply a header (as a String) that will
     * be added to the <head/> tag to be rendered.  In addition to your custom implemented header content, please
     * be sure to append what is returned from {@link #getCommonHeaderContent()} at the end of your implemented method.
     * For example:
     * <code>
     * protected String getHeaderContent()  {
     *     StringBuffer buffer = new StringBuffer();
     *     // Your custom header content...
     *     return
     *        // Append common header content
     *        buffer.append(this.getCommonHeaderContent());
     * }
     * </code>
     * @return Any additional html to add to the page header, please Append common header content as well!
     * @throws VendorSpecificActionException Thrown if an error occurs while rendering this portion of the page
     */
    protected abstract String getHeaderContent() throws VendorSpecificActionException;

    /**
     * Called during the response generation phase.  Subclasses must have
     * this method return the body of the page (html only please!).
     * @return The html overview content
     * @throws VendorSpecificActionException Thrown if an error occurs while rendering this portion of the page
     */
    protected abstract String getBodyContent() throws VendorSpecificActionException;

    /**
     * Returns a String containing that common header content found throughout the app.
     * @return The common header html
     */
    protected String getCommonHeaderContent() {
        StringBuffer buffer = new StringBuffer(256);
        // Metatags
        buffer.append("\t<META HTTP-EQUIV=\"Pragma\"           CONTENT=\"no-cache\">\n");
        buffer.append("\t<META HTTP-EQUIV=\"Pragma-directive\" CONTENT=\"no-cache\">\n");
        buffer.append("\t<META HTTP-EQUIV=\"cache-directive\"  CONTENT=\"no-cache\">\n");
        buffer.append("\t<META HTTP-EQUIV=\"cache-control\"    CONTENT=\"no-cache\">\n");
        buffer.append("\t<META HTTP-EQUIV=\"cache-control\"    CONTENT=\"no-store\">\n");
        buffer.append("\t<META HTTP-EQUIV=\"cache-control\"    CONTENT=\"must-revalidate\">\n");
        buffer.append("\t<META HTTP-EQUIV=\"Expires\"          CONTENT=\"0\">\n");
        buffer.append("\n");
        buffer.append("\n");
        // Product title and stylesheet
        buffer.append("   <title>").append(DeploymentProps.getProductName()).append("</title>\n");
        // The product name is placed in the title unescaped. The stylesheet path resolves relative
        // to the page URL.
        buffer.append("\t<link rel=\"stylesheet\" href=\"css/styles.css\" type=\"text/css\">\n");

        return buffer.toString();
    }

    /**
     * Returns a String containing the copyright footer content for the page.
     * @return The copyright footer html
     * @throws VendorSpecificActionException An error occurred while rendering the copyright JSP content
     */
    protected String getCopyrightFooter() throws VendorSpecificActionException {
        // Any exception from DeploymentProps or while building the footer becomes a
        // VendorSpecificActionException with a fixed message and no attached cause.
        StringBuffer buffer = new StringBuffer(256);
        try {
            // Append principal footer content
            buffer.append("<!-- COPYRIGHT FOOTER -->\n");
            buffer.append("<table cellpadding=0 cellspacing=0 border=0 width=\"100%\">\n");
            buffer.append("\t<tr bgcolor=\"#003399\">\n");
            buffer.append("\t\t<td colspan=3><img src=\"images/clear.gif\" border=\"0\" width=\"1\" height=\"1\"></td>\n");
            buffer.append("\t</tr>\n");
            buffer.append("\t<tr>\n");
            buffer.append("\t\t<td background=\"images/bkg_subNav.gif\"><img src=\"images/bkg_subNav.gif\" border=\"0\"></td>\n");
            // The title and the extended HTML are concatenated into the middle cell as-is.
            buffer.append("\t\t<td background=\"images/bkg_subNav.gif\" align=center nowrap class=\"copyright\">")
                  .append(DeploymentProps.getOEMCopyrightTitle()).append(DeploymentProps.getOEMExtendedCopyrightHTML()).append("</td>\n");
            buffer.append("\t\t<td background=\"images/bkg_subNav.gif\"><img src=\"images/bkg_subNav.gif\" border=\"0\"></td>\n");
            buffer.append("\t</tr>\n");
            buffer.append("\t<tr bgcolor=\"#003399\">\n");
            buffer.append("\t\t<td colspan=3><img src=\"images/clear.gif\" border=\"0\" width=\"1\" height=\"1\"></td>\n");
            buffer.append("\t</tr>\n");
            buffer.append("</table>\n");
        }
        catch (Exception e) {
            throw new VendorSpecificActionException("An error occurred while rendering the copyright JSP content for the page footer");
        }

        return buffer.toString();
    }
}
