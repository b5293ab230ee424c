package com.pelteno.insider;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;

/**
 * Runs stubs/server/insider.py over HTTPS on the port the insider_* endpoint resources name, once
 * per JVM, and trusts the certificate it made.
 */
public final class InsiderServer {
    private static final int PORT = 18443;
    /** Shared by every run on this machine, so whichever stand-in holds the port has this certificate. */
    private static final String CERT_DIR = System.getProperty("java.io.tmpdir") + "/irr-insider-tls";
    private static boolean trusted;

    public static synchronized void start() throws Exception {
        if (trusted) return;
        if (!listening()) {
            final Process server = new ProcessBuilder("python3", "stubs/server/insider.py", "--port", "" + PORT,
                    "--cert-dir", CERT_DIR).inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            for (int i = 0; i < 150 && !listening(); i++) Thread.sleep(100);
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null);
        try (InputStream cert = new FileInputStream(CERT_DIR + "/cert.pem")) {
            keyStore.setCertificateEntry("insider", CertificateFactory.getInstance("X.509").generateCertificate(cert));
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        trusted = true;
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** What the SDK has posted to path so far, oldest first. */
    static JSONArray posted(String path) throws Exception {
        URL url = new URL("https://127.0.0.1:" + PORT + "/insider/posted?path=" + path);
        try (Scanner in = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONArray(in.next());
        }
    }

    /** Runs the main looper until done is true; background posts answer meanwhile. */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
