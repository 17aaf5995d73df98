package com.ralnoro.framework.webapp.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnoro.framework.webapp.Web;
import com.ralnoro.framework.webapp.util.Messages;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * The request processor over the real struts-config.xml: the "order" process (Step1-3) and the
 * tests' mappings Current (current state as only previous state) and Again (self invalid).
 */
public class SASRequestProcessorTest {
    private Web web;
    private MockHttpServletRequest last;

    @Before
    public void logon() throws Exception {
        web = new Web();
        web.logon();
    }

    private String go(String path) throws Exception {
        last = web.request(path);
        return web.run(last).getForwardedUrl();
    }

    private Process order() {
        return ProcessManager.get(web.session).get("order");
    }

    @Test
    public void processIsEnteredSteppedAndExitedInOrder() throws Exception {
        assertEquals("/WEB-INF/jsp/step.jsp?step=1", go("/Step1.do"));
        // Step 3 before step 2: its own stateError forward, with its message; the process stays.
        assertEquals("/WEB-INF/jsp/invalid.jsp", go("/Step3.do"));
        assertArrayEquals(new String[] {"Step 2 of the order process has not been taken yet."},
            ((Messages) last.getAttribute(Messages.KEY)).getWarnings());
        assertEquals("true", last.getAttribute("InvalidProcessFlow"));
        assertEquals("step1", order().getCurrentState());
        assertEquals("/WEB-INF/jsp/step.jsp?step=2", go("/Step2.do"));
        assertEquals("order", last.getAttribute("sas.framework.webapp.process.name"));
        assertEquals("/WEB-INF/jsp/step.jsp?step=3", go("/Step3.do"));
        assertNull("the exit point ends the process", order());
    }

    @Test
    public void messagesAndMenusOutliveARedirect() throws Exception {
        web = new Web();
        MockHttpServletRequest r = web.request("/TimedOut.do");
        r.setAttribute("selectedmenulist", "HomeTab");
        r.setAttribute("com.ralnoro.web.primary.menubar", "MainMenu");
        // No session context: PortalReturnAction's "failure", a redirecting SASForward.
        assertEquals("/app/Ended.do", web.run(r).getRedirectedUrl());
        assertNull("an action's own forward is no invalid flow", r.getAttribute("InvalidProcessFlow"));
        assertEquals("/WEB-INF/jsp/ended.jsp", go("/Ended.do"));
        assertArrayEquals(new String[] {"Your session has ended. Please log on again."},
            ((Messages) last.getAttribute(Messages.KEY)).getInfo());
        assertEquals("HomeTab", last.getAttribute("selectedmenulist"));
        assertEquals("MainMenu", last.getAttribute("com.ralnoro.web.primary.menubar"));
        go("/Ended.do");
        assertNull("shown once", last.getAttribute(Messages.KEY));
        assertNull(last.getAttribute("selectedmenulist"));
    }

    @Test
    public void previousStateModesAndInvalidStateForwards() throws Exception {
        go("/Step1.do");
        // current-only mode: valid when the current state is one of the mapping's previous states
        assertEquals("/current.jsp", go("/Current.do"));
        // ... else invalidProcessState_order_current, ahead of the global forward; process kept
        assertEquals("/stay.jsp", go("/Current.do"));
        assertEquals("current", order().getCurrentState());
        // history mode: step1 anywhere in the history will do
        assertEquals("/WEB-INF/jsp/step.jsp?step=2", go("/Step2.do"));
        // self-invalid mode: anything but itself
        assertEquals("/again.jsp", go("/Again.do"));
        // ... then the global invalidProcessState_order, which ends the process
        assertEquals("/WEB-INF/jsp/invalid.jsp", go("/Again.do"));
        assertNull(order());
        // no process: a non-entry mapping takes the global forward, with its error message
        assertEquals("/WEB-INF/jsp/invalid.jsp", go("/Step2.do"));
        assertEquals(1, ((Messages) last.getAttribute(Messages.KEY)).getErrorCount());
    }
}
