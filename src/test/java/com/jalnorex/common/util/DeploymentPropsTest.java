/*
 * Checks DeploymentProps values that come from the deployment and vendor settings files, from
 * database tables, and from a fresh copy of the class with the deployment file hidden. The
 * database test inserts rows through an OracleStandIn connection and reloads the settings with
 * setAllDBDependantProperties. In a finally block it deletes the rows and reloads again, because
 * the values are static and would otherwise leak into later tests.
 */
package com.jalnorex.common.util;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

import com.jalnorex.common.util.sql.OracleStandIn;
import com.jalnorex.common.vendor.action.util.VendorLicenseManager;

public class DeploymentPropsTest {

    @Test
    public void settingsComeFromTheDeploymentAndVendorFiles() {
        // With no database settings loaded, the title comes from the files alone.
        assertEquals("Copyright (c) jalnorex v1.0", DeploymentProps.getCopyrightTitle());
        assertEquals("Copyright (c) jalnorex v1.0", DeploymentProps.getOEMCopyrightTitle());
        assertEquals("", DeploymentProps.getOEMExtendedCopyrightHTML());
        assertEquals("help/admin.htm", DeploymentProps.getAdminToolHelpForWeb());
        assertEquals("A4BBE8", DeploymentProps.getTabItemColor());
        assertFalse(DeploymentProps.isMyProspectAvailable());
    }

    @Test
    public void featuresComeFromTheDatabaseAndTheLicenceStillRefuses() throws Exception {
        try (Connection conn = OracleStandIn.open(); Statement st = conn.createStatement()) {
            st.execute("INSERT INTO pe_feature VALUES ('enterprise'), ('MOTOROLA_AEMS')");
            // A system value of Y for this key is expected to turn the protocol into HTTPS.
            st.execute("INSERT INTO wm_system_values_v VALUES ('PWebSSLEnabled', 'Y')");
            DeploymentProps.setAllDBDependantProperties(conn);
            try {
                assertTrue(DeploymentProps.isEnterprise());
                assertEquals("Copyright (c) jalnorex Enterprise v1.0", DeploymentProps.getCopyrightTitle());
                assertEquals("help/admin_enterprise.htm", DeploymentProps.getAdminToolHelpForWeb());
                assertEquals("HTTPS", DeploymentProps.getOEMProtocol());
                assertFalse(DeploymentProps.isEmailNotificationEnabled());
                assertTrue(DeploymentProps.isMotorolaAEMS());
                // A feature row from the database does not give a licence: both licence checks
                // still return false.
                assertFalse(DeploymentProps.isMotorolaAEMSLicenseAvailable());
                assertFalse(VendorLicenseManager.isLicenseAvailable(VendorLicenseManager.ENT_FEATURE_CODE));
            } finally {
                st.execute("DELETE FROM pe_feature");
                st.execute("DELETE FROM wm_system_values_v");
                // Reloading after the deletes restores the defaults checked just below the try
                // block.
                DeploymentProps.setAllDBDependantProperties(conn);
            }
            assertFalse(DeploymentProps.isEnterprise());
            assertEquals("Copyright (c) jalnorex v1.0", DeploymentProps.getCopyrightTitle());
        }
    }

    @Test
    public void aMissingDeploymentFileReadsAsError() throws Exception {
        // Hides the deployment file from a fresh copy of DeploymentProps, whose static settings
        // are read again without it; the release number then reads as ERROR and the prospect flag
        // as false.
        HidingClassLoader noFile = new HidingClassLoader("deployment.properties");
        assertEquals("ERROR", noFile.call(DeploymentProps.class.getName(), "getReleaseNumber"));
        assertEquals(Boolean.FALSE, noFile.call(DeploymentProps.class.getName(), "isMyProspectAvailable"));
    }
}
