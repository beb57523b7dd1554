// Stand-in for the sound CDN and Google Analytics' collect endpoint (not the real servers), for local
// runs and tests: one small HTTP server on 127.0.0.1 that serves a zip of the mp3 files of a folder at
// the path of MusicDownloadService.SERVER_URL and prints each hit posted to /collect.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.fenvelin.android.gussurin.utils.MusicDownloadService;

public class SoundServer {

    private final HttpServer server;
    private final ExecutorService executor;
    private final String soundPath;

    private SoundServer(HttpServer server, ExecutorService executor, String soundPath) {
        this.server = server;
        this.executor = executor;
        this.soundPath = soundPath;
    }

    public static SoundServer start(int port, File mp3Folder) throws IOException {
        String soundPath = new URL(MusicDownloadService.SERVER_URL).getPath();
        byte[] zip = zipOf(mp3Folder);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals(soundPath) && exchange.getRequestMethod().equals("GET")) {
                exchange.sendResponseHeaders(200, zip.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(zip);
                }
            } else if (path.equals("/collect") && exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("collect: " + body);
                exchange.sendResponseHeaders(200, -1);
            } else {
                // Any other path or method gets 404 here, whereas the real collect endpoint
                // answers with a 2xx status even when a hit is malformed.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return new SoundServer(server, executor, soundPath);
    }

    private static byte[] zipOf(File mp3Folder) throws IOException {
        File[] files = mp3Folder.listFiles((dir, name) -> name.endsWith(".mp3"));
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String soundUrl() {
        return "http://127.0.0.1:" + getPort() + soundPath;
    }

    public String collectUrl() {
        return "http://127.0.0.1:" + getPort() + "/collect";
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    /** Usage: SoundServer PORT MP3_FOLDER */
    public static void main(String[] args) throws IOException {
        SoundServer soundServer = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("sound: " + soundServer.soundUrl());
        System.out.println("collect: " + soundServer.collectUrl());
    }
}
