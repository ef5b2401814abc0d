package com.fenririo.axddoctor;

import java.nio.file.Paths;

import server.StandInServer;
import server.State;

/**
 * Starts the backend stand-in (stubs/server) once per class loader on free ports, points the app
 * at it (axddoctor.host, axddoctor.push.port) and trusts its certificate. Tests read and change
 * its state through {@link #state()}.
 */
public class StandIn {

    private static StandInServer server;

    public static synchronized StandInServer start() {
        if (server == null) {
            if (System.getProperty("javax.net.ssl.trustStore") == null) {
                System.setProperty("javax.net.ssl.trustStore", StandInServer.KEYSTORE);
                System.setProperty("javax.net.ssl.trustStorePassword", StandInServer.KEYSTORE_PASSWORD);
            }
            try {
                server = new StandInServer(State.load(Paths.get("stubs/server/data.json")));
                server.start(0, 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("axddoctor.host", "127.0.0.1:" + server.httpsPort());
        System.setProperty("axddoctor.push.port", String.valueOf(server.pushPort()));
        return server;
    }

    public static State state() {
        return start().state;
    }
}
