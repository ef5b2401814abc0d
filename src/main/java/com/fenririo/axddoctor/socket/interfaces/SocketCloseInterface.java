/*
 * Callbacks raised when socket input shuts down or the connection drops.
 */
package com.fenririo.axddoctor.socket.interfaces;

public interface SocketCloseInterface {
    void onSocketShutdownInput();
    void onSocketDisconnection();
}
