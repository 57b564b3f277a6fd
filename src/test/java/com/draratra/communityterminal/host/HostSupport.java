package com.draratra.communityterminal.host;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.CommunityServer;

import static org.robolectric.Shadows.shadowOf;

/** Host configuration for runs: the server stand-in on 127.0.0.1, the settings pointed at it, and waiting for Volley. */
public final class HostSupport {

    private HostSupport() {
    }

    /** Starts the stand-in on a free port of 127.0.0.1 with the shipped data file. */
    public static CommunityServer startServer(File uploadDir) throws Exception {
        CommunityServer server = new CommunityServer(new File("stubs/server/community-data.txt"), uploadDir);
        server.start(0);
        return server;
    }

    /** Points every request URL setting at the stand-in. */
    public static void pointSettingsAt(Context context, CommunityServer server) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("loginUrl", server.baseUrl() + "Land.php")
                .putString("userInfoUrl", server.baseUrl() + "xingxi.php")
                .putString("messageUrl", server.baseUrl() + "xiaoxi.php")
                .putString("uploadUrl", server.baseUrl() + "upload.php")
                .commit();
    }

    /** Runs the main looper until the condition holds or 10 s have passed; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Runs a press on a thread of its own and tells whether it returned within 10 s. */
    public static boolean returns(Runnable press) throws InterruptedException {
        Thread thread = new Thread(press);
        thread.setDaemon(true);
        thread.start();
        thread.join(10000);
        return !thread.isAlive();
    }
}
