package com.jalnorex.common.vendor.action;

import com.jalnorex.common.util.DeploymentProps;

public abstract class AbstractDisplayMessageJSPAction extends AbstractVendorSpecificJSPContentAction {

    /* (non-Javadoc)
     * @see com.jalnorex.common.vendor.action.AbstractVendorSpecificJSPContentAction#getHeaderContent()
     */
    @Override
    protected String getHeaderContent() throws VendorSpecificActionException {
        // Common header content goes inside the head tag, as the base class contract requires.
        StringBuffer buffer = new StringBuffer();
        // Head tag
        buffer.append("<head>\n").append("\n");
        // Append common header section
        buffer.append(this.getCommonHeaderContent()).append("\n");
        // Close head tag
        buffer.append("</head>\n");

        return buffer.toString();
    }

    /* (non-Javadoc)
     * @see com.jalnorex.common.vendor.action.AbstractVendorSpecificJSPContentAction#getBodyContent()
     */
    @Override
    protected String getBodyContent() throws VendorSpecificActionException {
        // The getOnLoadAction() value is inserted as-is inside a double-quoted onLoad attribute,
        // so it must not contain an unescaped double quote.
        StringBuffer buffer = new StringBuffer();
        // Body tag
        buffer.append("<body bgcolor=\"FFFFFF\" topmargin=\"0\" leftmargin=\"0\" marginheight=\"0\" marginwidth=\"0\" onLoad=\"" + this.getOnLoadAction() + "\" >\n");
        buffer.append("\n");
        // OUTER TABLE
        buffer.append("<!--OUTER TABLE START -->\n");
        // The outer table centers the logo and the message box on the page.
        buffer.append("<table cellpadding=0 cellspacing=0 border=0 width=\"100%\" height=\"80%\">\n");
        buffer.append("\t<tr>\n");
        buffer.append("\t\t<td align=center>\n");
        // Company logo
        buffer.append("\t\t\t<img src=\"" + DeploymentProps.getCompanyLogo() + "\" border=0>\n");
        buffer.append("\n");
        // INNER TABLE
        buffer.append("\t\t\t<!--   INNER TABLE START  -->\n");
        // The inner table has three columns: edge cells made of images around a content cell.
        // Every row must keep three cells to keep the frame aligned.
        buffer.append("\t\t\t<table cellpadding=0 cellspacing=0 border=0 width=\"80%\">\n");

        // Inner Table - Top Row
        buffer.append("\t\t\t\t<tr>\n");
        // The top row fixes the column widths at 1 + 399 + 1.
        buffer.append("\t\t\t\t\t<td width=1><img src=\"images/boxes/green/leftTop.gif\" border=0></td>\n");
        buffer.append("\t\t\t\t\t<td width=399 background=\"images/boxes/green/top.gif\"><img src=\"images/boxes/green/top.gif\" border=0></td>\n");
        buffer.append("\t\t\t\t\t<td width=1><img src=\"images/boxes/green/rightTop.gif\" border=0></td>\n");
        buffer.append("\t\t\t\t</tr>\n");
        buffer.append("\n");

        // Inner Table - Middle Row
        buffer.append("\t\t\t\t<tr>\n");
        buffer.append("\t\t\t\t\t<td background=\"images/boxes/green/left.gif\" style=\"background-repeat:repeat-y;\" bgcolor=\"#F0F0EC\"></td>\n");
        // Subclass HTML goes into this cell verbatim, so it must be a fragment that is valid
        // inside a td.
        buffer.append("\t\t\t\t\t<td align=\"center\" class=\"loginBoxText\" bgcolor=\"#F0F0EC\">\n");
        // Custom message content
        buffer.append(this.getMessageHTML());
        // Close message cell
        buffer.append("\t\t\t\t\t</td>\n");
        buffer.append("\t\t\t\t\t<td background=\"images/boxes/green/right.gif\" style=\"background-repeat:repeat-y;\"></td>\n");
        buffer.append("\t\t\t\t</tr>\n");
        buffer.append("\n");

        // Inner Table - Bottom Row
        buffer.append("\t\t\t\t<tr>\n");
        buffer.append("\t\t\t\t\t<td><img src=\"images/boxes/green/leftBottom.gif\" border=0></td>\n");
        buffer.append("\t\t\t\t\t<td background=\"images/boxes/green/bottom.gif\"><img src=\"images/boxes/green/bottom.gif\" border=0></td>\n");
        buffer.append("\t\t\t\t\t<td><img src=\"images/boxes/green/rightBottom.gif\" border=0></td>\n");
        buffer.append("\t\t\t\t</tr>\n");
        buffer.append("\n");

        // Empty row
        buffer.append("\t\t\t\t<tr><td></td></tr>\n");
        // Close inner table
        buffer.append("\t\t</table>\n");
        buffer.append("\t\t<!-- INNER TABLE END -->\n");
        buffer.append("\n");
        // Close outer table
        buffer.append("\t\t</td>\n");
        buffer.append("\t</tr>\n");
        buffer.append("</table>\n");
        buffer.append("<!--  OUTER TABLE END -->\n");
        buffer.append("\n");
        // Line breaks
        buffer.append("<br>\n");
        buffer.append("<br>\n");
        buffer.append("<br>\n");
        // A footer failure propagates from getBodyContent, so no partial body is returned.
        buffer.append("\n");
        // Append copyright footer section
        buffer.append(this.getCopyrightFooter());
        buffer.append("\n");
        // Line breaks
        buffer.append("<br>\n");
        buffer.append("\n");

        buffer.append("</body>\n");

        return buffer.toString();
    }

    /* (non-Javadoc)
     * @see com.jalnorex.common.vendor.action.AbstractVendorSpecificAction#getRequiredParameters()
     */
    @Override
    protected String[] getRequiredParameters() {
        // No parameters are required, so validation never blocks this page.
        return new String[0];
    }

    /**
     * The default is an empty onLoad handler. Overrides supply script text for the body tag.
     */
    protected String getOnLoadAction() throws VendorSpecificActionException {
        return "";
    }

    /**
     * Called during the response generation phase.  Subclasses must have
     * this method return the body of the page (html only please!) that
     * displays the custom content.
     * @return The html overview content
     * @throws VendorSpecificActionException Thrown if an error occurs while rendering this portion of the page
     */
    protected abstract String getMessageHTML() throws VendorSpecificActionException;
}
