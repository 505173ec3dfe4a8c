/*
 * Checks that three cells of PropertyCenterActivity each start the expected screen. It uses a
 * StubServer and the signed-in U-ZHANG, like the other activity suites. The clicks only record
 * started Intents, which AreaTesting.started picks out by class, so no target activity is ever
 * built.
 */
package com.mivilia.ihome.app.propertyCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.mivilia.ihome.R;
import com.mivilia.ihome.app.express.ExpressActivity;
import com.mivilia.ihome.app.payment.QuickPaymentActivity;
import com.mivilia.ihome.app.property.AreaTesting;
import com.mivilia.ihome.app.property.PropertyTableActivity;
import com.mivilia.ihome.server.StubServer;
import com.mivilia.ihome.testing.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old hub opens the live screens: a category's service table, parcels and bills. */
@RunWith(RobolectricTestRunner.class)
public class PropertyCenterTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start();
        SignIn.zhang();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void cellsOpenTheLiveScreens() {
        PropertyCenterActivity hub = Robolectric.buildActivity(PropertyCenterActivity.class).setup().get();
        hub.findViewById(R.id.layout_repairs).performClick();
        // The repairs cell must pass this exact categorySid to PropertyTableActivity.
        assertEquals("C733AA3D-32FA-4F5B-B299-061044661DC0",
                AreaTesting.started(PropertyTableActivity.class).getStringExtra("categorySid"));
        hub.findViewById(R.id.layout_express).performClick();
        assertNotNull(AreaTesting.started(ExpressActivity.class));
        hub.findViewById(R.id.layout_bill).performClick();
        assertNotNull(AreaTesting.started(QuickPaymentActivity.class));
    }
}
