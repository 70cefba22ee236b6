/*
 * JUnit runs startStandIn once for each subclass before its first test; if it throws, that class's
 * tests fail.
 */
package standin;

import org.junit.BeforeClass;

/** Base of tests that run the app: starts the stand-in server before the app is created. */
public abstract class StandInTest {
    @BeforeClass
    public static void startStandIn() throws Exception {
        StandInServer.start();
    }
}
