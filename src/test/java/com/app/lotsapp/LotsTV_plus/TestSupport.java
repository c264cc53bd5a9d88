package com.app.lotsapp.LotsTV_plus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Waits for the app's network threads and main-thread callbacks, and readies the stub server. */
public final class TestSupport {

    public static void server() {
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached in 20 s");
    }

    /**
     * A link whose server answers body only once the main looper has run while it waits (5 s at
     * most; then it closes with no answer), as a slow server seen from a screen that runs on.
     */
    public static String slowLink(String body) {
        try {
            ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> {
                while (true) {
                    try (Socket c = server.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(c.getInputStream()));
                        for (String l = request.readLine(); l != null && !l.isEmpty(); l = request.readLine()) ;
                        CountDownLatch ran = new CountDownLatch(1);
                        new Handler(Looper.getMainLooper()).post(ran::countDown);
                        if (ran.await(5, TimeUnit.SECONDS)) {
                            c.getOutputStream().write(("HTTP/1.0 200 OK\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
            return "http://127.0.0.1:" + server.getLocalPort() + "/slow";
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
