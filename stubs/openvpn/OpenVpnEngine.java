// Stands in for the native OpenVPN engine (the libraries ICSOpenVPNApplication loads: openvpn,
// ovpn3, ovpnexec, ...). OpenVPNService drives it for a profile: it opens a TCP connection to the
// profile's remote host and port, reports the connect states as OpenVPN's management interface
// names them while it exchanges lines with the remote (the remote echoes them), then sends a
// keep-alive every two seconds and reports the bytes. While the remote does not answer it reports
// RECONNECTING and tries again; stop() ends it with Exiting and NOPROCESS, the names the app's
// screens wait for. There is no TUN device here, so no packets are routed.
package openvpn;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class OpenVpnEngine implements Runnable {

    /** Every call arrives on the main looper. */
    public interface Callback {
        void onState(OpenVpnEngine engine, String state, String details);

        void onBytes(OpenVpnEngine engine, long in, long out, long diffIn, long diffOut);

        void onLog(OpenVpnEngine engine, String message);
    }

    static final int TIMEOUT_MS = 5000;
    static final int RETRY_MS = 2000;
    // MainActivity halves the byte differences to show a rate per second.
    static final int KEEPALIVE_MS = 2000;

    private final String host;
    private final int port;
    private final String username;
    private final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Thread thread = new Thread(this, "OpenVpnEngine");
    private volatile boolean stopped;
    private volatile Socket socket;
    private BufferedReader reader;
    private OutputStream writer;
    private long bytesIn, bytesOut, reportedIn, reportedOut;

    public OpenVpnEngine(String host, int port, String username, Callback callback) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.callback = callback;
    }

    public void start() {
        thread.start();
    }

    public void stop() {
        stopped = true;
        thread.interrupt();
        closeSocket();
    }

    @Override
    public void run() {
        report("CONNECTING", host + ":" + port);
        while (!stopped) {
            try {
                connect();
                keepAlive();
            } catch (IOException | InterruptedException e) {
                closeSocket();
                if (stopped) {
                    break;
                }
                log("Connection to " + host + ":" + port + " failed: " + e.getMessage());
                report("RECONNECTING", String.valueOf(e.getMessage()));
                try {
                    Thread.sleep(RETRY_MS);
                } catch (InterruptedException ignored) {
                }
            }
        }
        closeSocket();
        report("Exiting", "");
        report("NOPROCESS", "");
    }

    private void connect() throws IOException {
        Socket s = new Socket();
        socket = s;
        if (stopped) {
            throw new InterruptedIOException("stopped");
        }
        log("Connecting to " + host + ":" + port);
        s.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
        s.setSoTimeout(TIMEOUT_MS);
        reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        writer = s.getOutputStream();

        report("WAIT", "");
        exchange("HELLO");
        report("AUTH", "");
        exchange("AUTH " + (username == null ? "" : username));
        report("GET_CONFIG", "");
        exchange("PUSH_REQUEST");
        report("ASSIGN_IP", s.getLocalAddress().getHostAddress());
        report("ADD_ROUTES", "");
        report("CONNECTED", "SUCCESS," + host + "," + port);
    }

    private void keepAlive() throws IOException, InterruptedException {
        while (!stopped) {
            Thread.sleep(KEEPALIVE_MS);
            exchange("PING");
            final long in = bytesIn, out = bytesOut;
            final long diffIn = in - reportedIn, diffOut = out - reportedOut;
            reportedIn = in;
            reportedOut = out;
            mainHandler.post(() -> callback.onBytes(this, in, out, diffIn, diffOut));
        }
    }

    /** Sends one line and waits for the remote to answer it with the same line. */
    private void exchange(String line) throws IOException {
        byte[] data = (line + "\n").getBytes(StandardCharsets.UTF_8);
        writer.write(data);
        writer.flush();
        bytesOut += data.length;
        String answer = reader.readLine();
        if (answer == null) {
            throw new EOFException("connection closed by remote");
        }
        bytesIn += answer.getBytes(StandardCharsets.UTF_8).length + 1;
        if (!answer.equals(line)) {
            throw new IOException("unexpected answer from remote");
        }
    }

    private void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void report(String state, String details) {
        mainHandler.post(() -> callback.onState(this, state, details));
    }

    private void log(String message) {
        mainHandler.post(() -> callback.onLog(this, message));
    }
}
