/*
 * Callbacks for socket connect, typed data receipt and disabled-endpoint events.
 */
package com.fenririo.axddoctor.socket.interfaces;

public interface SocketClientResponseInterface<T> {
    void onSocketConnect();

    void onSocketReceive(T data,int type);

    void onSocketDisable(String url,int port);
}
