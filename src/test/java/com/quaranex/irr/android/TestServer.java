package com.quaranex.irr.android;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the replacement backend (stubs/server) once per JVM on a free port, points the API
 * client at it through the irr.api.url property, and stops it when the JVM exits.
 */
public final class TestServer {
    private static String url;

    public static synchronized String start() {
        if (url != null) return url;
        try {
            final Process p = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(), "--port", "0")
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
            Matcher m = Pattern.compile("(http://127\\.0\\.0\\.1:\\d+/mobile_api/1\\.2/)").matcher("");
            for (String line; (line = out.readLine()) != null; ) {
                if (m.reset(line).find()) {
                    url = m.group(1);
                    break;
                }
            }
            if (url == null) throw new IllegalStateException("the backend did not start");
            Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (Exception ignored) { } });
            drain.setDaemon(true);
            drain.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("irr.api.url", url);
        System.setProperty("irr.api.url.1_1", url.replace("1.2/", "1.1"));
        System.setProperty("irr.social.url", url.replace("mobile_api/1.2/", "social_auth/"));
        return url;
    }
}
