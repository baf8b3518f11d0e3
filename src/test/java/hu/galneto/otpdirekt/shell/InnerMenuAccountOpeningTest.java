package hu.galneto.otpdirekt.shell;

import static hu.galneto.otpdirekt.shell.RegistrationLoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.obbevex.otpdirekt.R;
import hu.galneto.otpdirekt.communication.webservice.WebServiceCall;
import hu.galneto.otpdirekt.framework.SBInnerFrameActivity;
import hu.galneto.otpdirekt.framework.SBOuterFrameActivity;
import hu.galneto.otpdirekt.functions.nemvalosideju.NVUActivity;
import hu.galneto.otpdirekt.util.GUIUtil;

/** The inner menu's "Open an account" logs out (result 16) and the outer frame opens the account opening. */
@RunWith(RobolectricTestRunner.class)
public class InnerMenuAccountOpeningTest {

    @After
    public void tearDown() {
        WebServiceCall.setSimulateServer(false);
    }

    @Test
    public void openAnAccountFromTheInnerMenuOpensTheAccountOpening() {
        SBOuterFrameActivity[] outers = new SBOuterFrameActivity[1];
        Intent started = DemoTest.startDemo(outers);
        SBOuterFrameActivity outer = outers[0];
        SBInnerFrameActivity inner = Robolectric.buildActivity(SBInnerFrameActivity.class, started).setup().get();
        waitFor(() -> inner.getActualFragment() != null, 5000);

        MenuItem item = find(((NavigationView) inner.findViewById(R.id.nav_view)).getMenu(),
                GUIUtil.getValue("mobilalkalmazas.ui.menu.NotRealTimeIdentification", ""));
        assertNotNull("the inner menu lists the account opening", item);
        ((NavigationView) inner.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item.getItemId(), 0);
        waitFor(inner::isFinishing, 10000);
        assertEquals(16, shadowOf(inner).getResultCode());

        shadowOf(outer).receiveResult(started, shadowOf(inner).getResultCode(), shadowOf(inner).getResultIntent());
        Intent next = shadowOf(outer).getNextStartedActivity();
        assertNotNull("the outer frame opens the account opening", next);
        assertEquals(NVUActivity.class.getName(), next.getComponent().getClassName());
    }

    private static MenuItem find(Menu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem m = menu.getItem(i);
            if (title.equals(String.valueOf(m.getTitle()))) return m;
            MenuItem s = m.hasSubMenu() ? find(m.getSubMenu(), title) : null;
            if (s != null) return s;
        }
        return null;
    }
}
