/*
 * Stand-in for config.example, the config host named in the kit's URLs, which can't be had. It
 * serves the files of a folder it is given over HTTPS on the loopback address, port 443. The JVM
 * settings in pom.xml make config.example resolve to this machine (jdk.net.hosts.file) and give
 * the key and trusted certificate that the build makes with keytool (javax.net.ssl.*).
 */
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.net.ssl.SSLContext;

public class ConfigHost {
    private final HttpsServer server;

    public ConfigHost(final File folder) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    public ConfigHost start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
