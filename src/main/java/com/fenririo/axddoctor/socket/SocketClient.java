/*
 * Keeps one connection alive from a daemon thread started in the constructor, repeating connect,
 * read and wait until close sets closed. socket refers to the live connection only while
 * connectAndRead runs, so stopSocket1 and close, called from other threads, can shut it down.
 * Every session end, whether from end of stream, an I/O error or such a shutdown, calls
 * onSocketDisable before the reconnect wait.
 */
package com.fenririo.axddoctor.socket;

import android.util.Log;

import com.fenririo.axddoctor.socket.interfaces.SocketClientResponseInterface;
import com.fenririo.axddoctor.socket.utils.SocketUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 推送长连接：创建即在后台线程连接 SocketUtil.ADDRESS:PORT，连上后回调 onSocketConnect，
 * 之后每有数据可读就把输入流交给 onSocketReceive 读取；连接断开（或 stopSocket1 断开）后回调
 * onSocketDisable，5 秒后自动重连。
 */
public class SocketClient {

    private static final String TAG = "SocketClient";
    private static final int RECONNECT_DELAY = 5000;
    private final SocketClientResponseInterface<InputStream> responseInterface;
    private volatile Socket socket;
    /**
     * Read only at the top of each cycle, so close ends the thread at the next check rather than
     * at once.
     */
    private volatile boolean closed;

    public SocketClient(SocketClientResponseInterface responseInterface) {
        this.responseInterface = responseInterface;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!closed) {
                    connectAndRead();
                    SocketUtil.toWait(SocketClient.this, RECONNECT_DELAY);
                }
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private void connectAndRead() {
        try (Socket s = new Socket()) {
            socket = s;
            s.connect(new InetSocketAddress(SocketUtil.ADDRESS, SocketUtil.PORT), 10000);
            responseInterface.onSocketConnect();
            // Buffering makes mark and reset possible. read blocks until a byte arrives or the
            // stream ends, and reset then puts that byte back so onSocketReceive reads the data
            // from its first byte.
            BufferedInputStream inputStream = new BufferedInputStream(s.getInputStream());
            while (true) {
                // 等到有数据可读再交给回调读取；读到流末尾说明服务端断开
                inputStream.mark(1);
                if (inputStream.read() == -1) {
                    break;
                }
                inputStream.reset();
                responseInterface.onSocketReceive(inputStream, SocketUtil.SUCCESS);
            }
        } catch (IOException e) {
            Log.e(TAG, "socket: " + e.getMessage());
        }
        // Set to null after try-with-resources has closed the socket, so a later stopSocket1 finds
        // nothing to shut down.
        socket = null;
        responseInterface.onSocketDisable(SocketUtil.ADDRESS, SocketUtil.PORT);
    }

    /**
     * 断开当前连接（随后自动重连）。
     */
    public void stopSocket1() {
        // Copied to a local because the reader thread can set the field to null at any moment.
        Socket s = socket;
        if (s != null) {
            SocketUtil.inputStreamShutdown(s);
            try {
                s.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e.getMessage());
            }
        }
    }

    /**
     * 断开当前连接，且不再重连。
     */
    public void close() {
        closed = true;
        stopSocket1();
    }
}
