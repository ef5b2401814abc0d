/*
 * Turns replies read from a socket stream into in-app broadcasts, and supplies small helpers for
 * writing lines, closing streams and waiting on a lock. readFromStream does one read and passes
 * the bytes to broadcastReply, which sends broadcasts through the static context stored by the
 * constructor. readFromStream1 returns the same bytes as UTF-8 text instead. toNotifyAll wakes
 * threads in toWait only when both are given the same object.
 */
package com.fenririo.axddoctor.socket.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fenririo.axddoctor.utils.ipAddress.IpAddressUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.Charset;

public class SocketUtil {

    private static final String TAG = "SocketUtil";
    /**
     * Static and set only by the constructor. broadcastReply broadcasts through it, so a SocketUtil must
     * be constructed before any reply is read.
     */
    private static Context context;

    /**
     * Removes only a trailing colon followed by digits from the host, so "name:8080" becomes
     * "name"; a host with no port suffix passes through unchanged.
     */
    public static  String ADDRESS = IpAddressUtils.host("socket.example").replaceFirst(":\\d+$", "");
    /**
     * Reads the system property axddoctor.push.port as an integer; if it is absent or not a valid
     * integer, 10012 is used.
     */
    public static  int PORT = Integer.getInteger("axddoctor.push.port", 10012);
    public static final int SUCCESS = 100;
    public static final int FAILED = -1;

    public SocketUtil(Context con) {
        context = con;
    }

    /**
     * 从数据流里面读取回传数据
     *
     * @param sis
     * @return
     */
    public static InputStream readFromStream(InputStream sis) {
        InputStream inputStream = sis;
        // A single read returns at most 4096 bytes, whatever is available at that moment. End of
        // stream (-1) broadcasts nothing, and the same stream is returned so the caller can keep
        // reading from it.
        try {
            byte[] buf = new byte[4096];
            int len = inputStream.read(buf);
            if (len != -1) {
                byte[] bytes = new byte[len];
                System.arraycopy(buf, 0, bytes, 0, len);
                broadcastReply(bytes, bytes.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 从数据流里面读取回传数据
     *
     * @param sis
     * @return
     */
    public static String readFromStream1(InputStream sis) {
        InputStream inputStream = sis;
        try {
            byte[] buf = new byte[4096];
            int len = inputStream.read(buf);
            if (len != -1) {
                byte[] bytes = new byte[len];
                System.arraycopy(buf, 0, bytes, 0, len);
               return new String(bytes, Charset.forName("UTF-8"));

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
      // null means end of stream or a failed read.
      return  null;
    }

    /**
     * Matches replies by substring checks, not by parsing JSON. Braces plus client_id send a
     * broadcast carrying concent_ok. Braces plus task_id plus one of the four task keywords send
     * one carrying xindiantu and s1_json. A reply meeting both rules sends two broadcasts.
     */
    private static void broadcastReply(byte[] bytes, int len) {
        // The bytes are decoded as UTF-8 text.
        String response2 = new String(bytes, 0, len, Charset.forName("UTF-8"));

        Log.e("TAG","接收2：" + response2);
        if (!TextUtils.isEmpty(response2)) {
            if (response2.contains("{") && response2.contains("}") && response2.contains("client_id")) {
                Log.e("TAG","concent_ok:接收2" + response2);
                Intent intent = new Intent();
                intent.setAction("xindiantu");
                intent.setPackage(context.getPackageName());
                intent.putExtra("concent_ok", response2);
                context.sendBroadcast(intent);
            }
            if (response2.contains("{") && response2.contains("}") && response2.contains("task_id")) {
                if (response2.contains("add_c_task") || response2.contains("add_e_task") || response2.contains("reduce_c_task") || response2.contains("reduce_e_task")) {
                    Intent intent = new Intent();
                    intent.setAction("xindiantu");
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("xindiantu", "xindiantu");
                    intent.putExtra("s1_json", response2);
                    context.sendBroadcast(intent);
                }
            }
        }
    }

    public static void write2Stream(String s, PrintWriter pout) {
        if (s == null) {
            return;
        }
        if (pout != null) {
            pout.println(s);
        }
    }

    public static void inputStreamShutdown(Socket socket) {
        try {
            // shutdownInput throws on a closed or already half-closed socket, hence the guard;
            // only reading stops, and writing stays open.
            if (!socket.isClosed() && !socket.isInputShutdown()) {
                socket.shutdownInput();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void closeBufferedReader(InputStream sis) {
        if (sis != null) {
            try {
                sis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public static void closePrintWriter(PrintWriter pout) {
        if(pout!=null)
            pout.close();
    }
    /**
     * 使线程处于等待状态
     *
     * @param o
     * @param millis
     */
    public static void toWait(Object o, long millis) {
        // wait needs o's monitor and releases it while waiting. It returns on timeout, notify or
        // interrupt, and millis of 0 means no time limit. An interrupt is only printed, so callers
        // can't tell it from a timeout.
        synchronized (o) {
            try {
                o.wait(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 激活等待中的所有线程
     *
     * @param o
     */
    public static void toNotifyAll(Object o) {
        synchronized (o) {
            o.notifyAll();
        }
    }
}
