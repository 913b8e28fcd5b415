/*
 * STAND-IN: starts ResultsServerStandIn once per test JVM, before any test, on a free loopback port,
 * and points the app at it (system property pbresults.server), so that no test or start reaches a
 * host that the code names. Registered as a JUnit listener in pom.xml (surefire).
 * It also lets the app's local web server (web/HttpServer, port 8080 on a device) take any free
 * port (system property pbresults.http.port=0), so that a port taken on the machine fails no test.
 */
package standin;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        ResultsServerStandIn server = new ResultsServerStandIn(new File("stubs/server/data"), 0).start();
        System.setProperty("pbresults.server", server.getUrl());
        System.setProperty("pbresults.http.port", "0");
    }
}
