package com.fendenex.liuliucheguan;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.Phone;

import static org.junit.Assert.assertTrue;

/** The app started as the phone starts it, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected Phone phone;

    @Before
    public void startApp() {
        phone = new Phone();
    }

    protected String login(String account) {
        phone.type("useraccount_et", account).type("password_et", "123456").tap("登录");
        return screen("CGMainActivity");
    }

    /** The back end's next answer to the call NAME: "error" (HTTP 503) or "garbage" (not JSON). */
    protected void failNext(String name, String how) {
        System.setProperty("stub.fail." + name, how);
    }

    /** The screen, which must show each of the given texts. */
    protected String screen(String... shown) {
        String screen = phone.screen();
        for (String s : shown) {
            assertTrue("no " + s + " in\n" + screen, screen.contains(s));
        }
        return screen;
    }
}
