package com.talnemex.iarcarphone3;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import standin.StandInServer;

/**
 * The start command (README): plays the host's part. Starts the stand-in server, then runs the app from
 * LaunchActivity under Robolectric (StartRun), which prints each screen reached and saves its screenshot
 * under target/screens/.
 */
public class StartApp {

    public static void main(String[] args) {
        StandInServer.start();
        System.out.println("stand-in server on 127.0.0.1:6062");
        // runClasses honours StartRun's RunWith, so it runs under Robolectric. Each failure's
        // trace is printed.
        Result result = JUnitCore.runClasses(StartRun.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // Exit status is 0 on success and 1 otherwise. Exiting also ends the JVM while the
        // server's threads are still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
