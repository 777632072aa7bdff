// Stand-in for the Mi ad SDK's image hosting: an HTTP server on 127.0.0.1 (any free port) that
// answers /img?w=W&h=H with a solid PNG of that size, encoded here, or with 404 while the system
// property "mimo.fail.images" is true.
package com.xiaomi.ad.mediation.mimonew;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class ImageServer {
    private static HttpServer _server;

    static synchronized String url(int width, int height) {
        if (_server == null) {
            try {
                _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            _server.createContext("/img", exchange -> {
                if (Boolean.getBoolean("mimo.fail.images")) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                String[] q = exchange.getRequestURI().getQuery().split("[=&]");
                byte[] png = png(Integer.parseInt(q[1]), Integer.parseInt(q[3]));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            });
            _server.start();
        }
        return "http://127.0.0.1:" + _server.getAddress().getPort() + "/img?w=" + width + "&h=" + height;
    }

    /** An RGB PNG of one colour. */
    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(rows)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) 0xff;
                row[2 + x * 3] = (byte) 0x8f;
                row[3 + x * 3] = (byte) 0x00;
            }
            for (int y = 0; y < height; y++) z.write(row);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", rows.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
