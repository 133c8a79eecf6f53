/*
 * Tests vendor-specific actions: the shipped mapping, a page action subclass, a factory that
 * builds actions from a Properties mapping, and the core licence classes. The factory helper makes
 * a mapping with the vendor name Core plus the given key and class-name pairs. Tests ask it for
 * actions by key and check whether the mapped class, a dummy or an exception comes back.
 */
package com.jalnorex.common.vendor.action;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import com.jalnorex.common.util.HidingClassLoader;
import com.jalnorex.common.vendor.action.util.CoreLicenseProvider;
import com.jalnorex.common.vendor.action.util.CoreLicenseRequestHandler;
import com.jalnorex.common.vendor.action.util.VendorLicenseManager;

public class VendorActionTest {

    /**
     * A page action whose only required parameter is the user name; its message reads that
     * parameter from params.
     */
    public static class Greeting extends AbstractDisplayMessageJSPAction {
        @Override
        protected String[] getRequiredParameters() {
            return new String[] { VendorSpecificActionConstants.PARAM_USERNAME };
        }

        @Override
        protected String getMessageHTML() {
            return "Hello " + params.get(VendorSpecificActionConstants.PARAM_USERNAME);
        }
    }

    /**
     * Takes keys and values in turn, so the arguments must come in pairs; the vendor name is set
     * first, so a pair can override it.
     */
    static VendorSpecificActionFactory factory(String... keysAndValues) throws Exception {
        Properties p = new Properties();
        p.setProperty(VendorSpecificActionConstants.PROP_VENDOR_NAME, "Core");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            p.setProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new VendorSpecificActionFactory(new VendorSpecificActionMap(p));
    }

    @Test
    public void shippedMappingRefusesTheLicenceActions() throws Exception {
        // Reads the mapping that ships on the class path. Its licence-check action is the dummy
        // that answers false, so the licence manager reports no server and no licence.
        VendorSpecificActionFactory shipped = VendorSpecificActionFactory.getInstance();
        assertEquals(ProspectVendor.CORE, shipped.getVendor());
        assertTrue(shipped.getAction("vendor.license_check.action") instanceof DummyFalseVendorAction);
        assertEquals(Boolean.FALSE, VendorLicenseManager.isLicenseServerAvailable());
        assertFalse(VendorLicenseManager.isLicenseAvailable(VendorLicenseManager.AEMS_LICENSE_CODE));
    }

    @Test
    public void contentActionRendersItsPageOnceItsParametersAreSet() throws Exception {
        Greeting page = new Greeting();
        try {
            // Running before the required parameter is set throws.
            page.execute(VendorSpecificActionConstants.JSP_BODY);
            fail("no user name");
        } catch (VendorSpecificActionException expected) {
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(VendorSpecificActionConstants.PARAM_USERNAME, "alice");
        page.setParameters(params);
        String body = page.execute(VendorSpecificActionConstants.JSP_BODY);
        assertTrue(body, body.contains("Hello alice") && body.contains("Copyright (c) jalnorex v1.0"));
        // execute empties the caller's parameter map, so each later call puts the user name back
        // first.
        assertTrue(params.isEmpty());
        params.put(VendorSpecificActionConstants.PARAM_USERNAME, "alice");
        // Asking for the header section instead of the body gives the page head with its title.
        assertTrue(page.execute("JSP.HEADER.SECTION").contains("<title>jalnorex</title>"));
        params.put(VendorSpecificActionConstants.PARAM_USERNAME, "alice");
        try {
            // An unknown section name throws.
            page.execute("footer");
            fail("unknown section");
        } catch (VendorSpecificActionException expected) {
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void actionsAreMadeFromTheirMappingOrGiveTheDummyOrAnError() throws Exception {
        // missing names a class that cannot be loaded, and wrong names a class that is not an
        // action.
        VendorSpecificActionFactory core = factory("yes", DummyTrueVendorAction.class.getName(),
                "missing", "com.example.Missing", "wrong", "java.lang.String");
        assertTrue(core.getAction("yes") instanceof DummyTrueVendorAction);
        // A key that is not mapped gives an action whose execute returns null.
        assertNull(((IVendorSpecificAction<Object, Object>) core.getAction("no.such.action")).execute("x"));
        // Without the error flag, a class that cannot be loaded gives a dummy action instead of an
        // error.
        assertTrue(core.getAction("missing") instanceof DummyVendorAction);
        VendorSpecificActionFactory strict = factory("missing", "com.example.Missing",
                VendorSpecificActionConstants.SYSVAR_ERROR_ON_NO_CLASS, "true");
        // A class of the wrong type throws even without the flag; with the error flag set, a class
        // that cannot be loaded throws too.
        for (VendorSpecificActionFactory f : new VendorSpecificActionFactory[] { core, strict }) {
            try {
                f.getAction(f == core ? "wrong" : "missing");
                fail();
            } catch (VendorSpecificActionException expected) {
            }
        }
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        // Hides the action settings file from the no-argument constructor, which reads it through
        // the context class loader; the finally block restores the previous loader.
        thread.setContextClassLoader(new HidingClassLoader(VendorSpecificActionMap.VENDOR_ACTION_FILE));
        try {
            new VendorSpecificActionMap();
            fail("no settings file");
        } catch (VendorSpecificActionException expected) {
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    @Test
    public void coreLicenceActionsKeepTheirOwnRules() throws Exception {
        // The enterprise feature code is refused, while the other code tested here is granted.
        assertFalse(new CoreLicenseProvider().execute(VendorLicenseManager.ENT_FEATURE_CODE));
        assertTrue(new CoreLicenseProvider().execute("115100107"));
        // Even with a null request, the handler returns details for six feature codes, each with
        // an enabled flag.
        Map<String, Map<String, Object>> features = new CoreLicenseRequestHandler().execute(null);
        assertEquals(6, features.size());
        assertEquals(Boolean.FALSE, features.get(VendorLicenseManager.ENT_FEATURE_CODE).get(VendorSpecificActionConstants.LICENSE_DETAIL_ENABLED));
        assertEquals(Boolean.TRUE, features.get("115100123").get(VendorSpecificActionConstants.LICENSE_DETAIL_ENABLED));
    }
}
