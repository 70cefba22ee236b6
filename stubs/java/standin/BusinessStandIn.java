/*
 * Stand-in, not the real business API of the app's maker: user limits, dress catalogue and banners,
 * orders and subscription cancel, answered by the local stand-in server. Every answer is the envelope
 * {"code": 0 on success, "msg": ..., "data": ...}. The user is unpaid (is_vip 0); each module type
 * starts with TRIALS trial uses, and every limit query that answers a trial use counts one down.
 * The dress catalogue and banners come from stubs/data/business.json, with "{base}" replaced by this
 * server's address; their pictures are plain one-colour PNGs made here.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class BusinessStandIn {
    /** Trial uses each module type starts with. */
    public static final int TRIALS = 2;
    private static final Map<Integer, Integer> remaining = new HashMap<>();
    private static boolean paid;

    private BusinessStandIn() {
    }

    static void register() {
        StandInServer.handle("/api/user/limit", ex -> {
            int type = Integer.parseInt(StandInServer.query(ex, "type", "0"));
            int is_vip;
            int left;
            synchronized (BusinessStandIn.class) {
                is_vip = paid ? 1 : 0;
                left = remaining.getOrDefault(type, TRIALS);
                if (!paid && left > 0) {
                    remaining.put(type, left - 1);
                }
            }
            ok(ex, "{\"is_vip\":" + is_vip + ",\"remaining_times\":" + left + "}");
        });
        StandInServer.handle("/api/dress/list", ex -> ok(ex, catalogue(ex, "dress")));
        StandInServer.handle("/api/dress/banner", ex -> ok(ex, catalogue(ex, "banners")));
        StandInServer.handle("/api/order/open", ex -> ok(ex, "{\"items\":[]}"));
        StandInServer.handle("/api/vip/cancel", ex -> {
            StandInServer.body(ex);
            StandInServer.json(ex, "{\"code\":1,\"msg\":\"当前没有可取消的订阅\",\"data\":null}");
        });
        StandInServer.handle("/dress-media/", BusinessStandIn::media);
    }

    /** Back to a new unpaid user with all trial uses (tests call this between cases). */
    public static synchronized void reset() {
        paid = false;
        remaining.clear();
    }

    /** Only a test's own call may make the user paid. */
    public static synchronized void setPaid(boolean value) {
        paid = value;
    }

    private static String catalogue(HttpExchange ex, String key) throws IOException {
        String file = new String(Files.readAllBytes(Paths.get("stubs", "data", "business.json")),
                StandardCharsets.UTF_8);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        String part = com.google.gson.JsonParser.parseString(file).getAsJsonObject().get(key).toString();
        return part.replace("{base}", base);
    }

    /** A one-colour PNG per name (the colour follows the name); no video is served. */
    private static void media(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/dress-media/".length());
        if (!name.endsWith(".png")) {
            StandInServer.send(ex, 404, "text/plain", "no such media".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        StandInServer.send(ex, 200, "image/png", out.toByteArray());
    }

    private static void ok(HttpExchange ex, String data) throws IOException {
        StandInServer.json(ex, "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
    }
}
