package com.quaranex.irr.android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The replacement backend (stubs/server) for tests and the start: {@link #start()} shares one per
 * JVM; {@link #launch()} starts another with fresh seed data. Either points the three API clients
 * at it through their address properties.
 */
public final class TestServer {
    private static final Pattern URL = Pattern.compile("http://127\\.0\\.0\\.1:\\d+/mobile_api/1\\.2/");
    private static String shared;

    public static synchronized String start() {
        if (shared == null) {
            try {
                launch();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            shared = System.getProperty("irr.api.url");
        }
        use(shared);
        return shared;
    }

    /** A backend of its own on a free port, ended with the JVM at the latest. */
    public static Process launch() throws IOException {
        final Process p = new ProcessBuilder("python3", "stubs/server/server.py", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        final BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"));
        String line = out.readLine();
        Matcher url = URL.matcher(line == null ? "" : line);
        if (!url.find()) {
            p.destroy();
            throw new IOException("The replacement backend did not start: " + line);
        }
        Thread drain = new Thread(() -> { try { while (out.readLine() != null) { } } catch (IOException ignored) { } });
        drain.setDaemon(true);
        drain.start();
        use(url.group());
        return p;
    }

    private static void use(String url) {
        System.setProperty("irr.api.url", url);
        System.setProperty("irr.api.url.1_1", url.replace("1.2/", "1.1"));
        System.setProperty("irr.social.url", url.replace("mobile_api/1.2/", "social_auth/"));
    }
}
