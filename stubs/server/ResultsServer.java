// Stand-in for the app's results server, which can't be reached here. It serves the files of a
// folder by the request's path, whatever the host, as the HTTP proxy that the app's JVM is pointed
// at (http.proxyHost / http.proxyPort). A CONNECT is answered with TLS, using a self-signed
// certificate made with the JDK's keytool at the first start; the app's JVM trusts it through
// javax.net.ssl.trustStore. A request to www.google.com is answered as that host answers (Server:
// gws), so the app's connectivity check passes.
//
// Run with the JDK alone: java stubs/server/ResultsServer.java [port] [folder] [key folder]
// (port 0 picks a free one; the folder defaults to stubs/server/www).
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ResultsServer {

    static final String PASSWORD = "changeit";

    final ServerSocket serverSocket;
    final File root;
    final File trustStore;
    final SSLSocketFactory tls;

    public ResultsServer(int port, File root, File keyFolder) throws Exception {
        this.root = root;
        trustStore = makeKeys(keyFolder);
        File keyStore = new File(keyFolder, "server-key.p12");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        tls = context.getSocketFactory();
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /**
     * Makes the server's key and the trust store that holds its certificate, once: an existing
     * pair in the folder is used again, so a JVM that already trusts it keeps doing so.
     */
    public static File makeKeys(File keyFolder) throws Exception {
        keyFolder.mkdirs();
        File keyStore = new File(keyFolder, "server-key.p12");
        File trustStore = new File(keyFolder, "server-trust.p12");
        File certificate = new File(keyFolder, "server.cer");
        if (keyStore.exists() && trustStore.exists()) {
            return trustStore;
        }
        keyStore.delete();
        trustStore.delete();
        certificate.delete();
        keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=downloads.example", "-ext", "SAN=dns:downloads.example,dns:cdn.example",
                "-storetype", "PKCS12", "-keystore", keyStore.getPath(), "-storepass", PASSWORD);
        keytool("-exportcert", "-alias", "server", "-keystore", keyStore.getPath(), "-storepass", PASSWORD,
                "-file", certificate.getPath());
        keytool("-importcert", "-noprompt", "-alias", "server", "-file", certificate.getPath(),
                "-storetype", "PKCS12", "-keystore", trustStore.getPath(), "-storepass", PASSWORD);
        return trustStore;
    }

    static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getInputStream().readAllBytes();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + String.join(" ", args));
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public File getTrustStore() {
        return trustStore;
    }

    public ResultsServer start() {
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread worker = new Thread(() -> handle(socket));
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() throws IOException {
        serverSocket.close();
    }

    void handle(Socket socket) {
        try (Socket s = socket) {
            // Only one request is read per connection, and only one inside a CONNECT tunnel,
            // unlike an HTTP proxy, which can carry several requests over a kept-alive connection.
            String[] request = readHead(s.getInputStream());
            if (request == null) {
                return;
            }
            if (request[0].equals("CONNECT")) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                out.flush();
                String[] hostPort = request[1].split(":");
                SSLSocket secure = (SSLSocket) tls.createSocket(s, hostPort[0], Integer.parseInt(hostPort[1]), true);
                secure.setUseClientMode(false);
                try (SSLSocket t = secure) {
                    String[] inner = readHead(t.getInputStream());
                    if (inner != null) {
                        answer(t.getOutputStream(), inner, hostPort[0]);
                    }
                }
            } else {
                answer(s.getOutputStream(), request, null);
            }
        } catch (Exception e) {
            System.err.println("results server: " + e);
        }
    }

    /** Reads the request line and headers; returns method, target and Host header. */
    static String[] readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            head.write(c);
            byte[] b = head.toByteArray();
            int n = b.length;
            if (n >= 4 && b[n - 4] == '\r' && b[n - 3] == '\n' && b[n - 2] == '\r' && b[n - 1] == '\n') {
                break;
            }
        }
        String[] lines = head.toString("ISO-8859-1").split("\r\n");
        if (lines.length == 0 || lines[0].isEmpty()) {
            return null;
        }
        String[] first = lines[0].split(" ");
        String host = null;
        for (String line : lines) {
            if (line.toLowerCase().startsWith("host:")) {
                host = line.substring(5).trim().split(":")[0];
            }
        }
        return new String[] {first[0], first[1], host};
    }

    void answer(OutputStream out, String[] request, String tunnelHost) throws Exception {
        URI target = new URI(request[1]);
        String host = target.getHost() != null ? target.getHost() : request[2] != null ? request[2] : tunnelHost;
        if (host != null && host.equals("www.google.com")) {
            respond(out, 200, "OK", "text/html; charset=ISO-8859-1", "gws", "<html></html>".getBytes("ISO-8859-1"));
            return;
        }
        File file = new File(root, target.getPath()).getCanonicalFile();
        if (file.isFile() && file.getPath().startsWith(root.getCanonicalPath())) {
            respond(out, 200, "OK", "application/octet-stream", null, Files.readAllBytes(file.toPath()));
        } else {
            respond(out, 404, "Not Found", "text/plain", null, "not found".getBytes("ISO-8859-1"));
        }
    }

    static void respond(OutputStream out, int code, String reason, String type, String server, byte[] body)
            throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " " + reason + "\r\n");
        head.append("Content-Type: ").append(type).append("\r\n");
        if (server != null) {
            head.append("Server: ").append(server).append("\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes("ISO-8859-1"));
        out.write(body);
        out.flush();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File root = new File(args.length > 1 ? args[1] : "stubs/server/www");
        File keys = new File(args.length > 2 ? args[2] : "target/server-keys");
        ResultsServer server = new ResultsServer(port, root, keys).start();
        System.out.println("port " + server.getPort());
        System.out.println("trustStore " + server.getTrustStore().getAbsolutePath());
        Thread.currentThread().join();
    }
}
