/*
 * Stand-in, not the real face-picture server: the face-picture task (/face/picture/submit) makes
 * the result picture from the uploaded photo and the template, keeps it and serves it at
 * /face/picture/result/<name>.png. Request: ?template_id=<dress id>, JSON {"base64_img": PNG/JPEG
 * base64}. The template is looked up in the dress catalogue (stubs/data/business.json) and its
 * picture fetched from this server; the photo is put into its upper middle in an oval. Answer:
 * {"errorCode", "errorMessage", "data": {"jobQueueLength": result URL}}; bad input gets an error
 * code: 40000 body not JSON, 40001 photo missing or not a picture, 40004 no such template.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class FaceStandIn {
    private static final Map<String, byte[]> results = new ConcurrentHashMap<>();

    private FaceStandIn() {
    }

    static void register() {
        StandInServer.handle("/face/picture/submit", FaceStandIn::submit);
        StandInServer.handle("/face/picture/result/", ex -> {
            byte[] png = results.get(ex.getRequestURI().getPath().substring("/face/picture/result/".length()));
            if (png == null) {
                StandInServer.send(ex, 404, "text/plain", "no such result".getBytes(StandardCharsets.UTF_8));
            } else {
                StandInServer.send(ex, 200, "image/png", png);
            }
        });
    }

    private static void submit(HttpExchange ex) throws IOException {
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        JsonObject req = CameraStandIn.request(ex);
        if (req == null) {
            CameraStandIn.error(ex, 40000, "body is not JSON");
            return;
        }
        BufferedImage photo = CameraStandIn.image(req, "base64_img");
        if (photo == null) {
            CameraStandIn.error(ex, 40001, "photo missing or not a picture");
            return;
        }
        String id = StandInServer.query(ex, "template_id", null);
        String templateUrl = id == null ? null : templateUrl(id);
        if (templateUrl == null) {
            CameraStandIn.error(ex, 40004, "no such template: " + id);
            return;
        }
        BufferedImage template;
        try (InputStream in = new URL(templateUrl.replace("{base}", base)).openStream()) {
            template = ImageIO.read(in);
        }
        String name = UUID.randomUUID() + ".png";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(compose(template, photo), "png", out);
        results.put(name, out.toByteArray());
        JsonObject data = new JsonObject();
        data.addProperty("jobQueueLength", base + "/face/picture/result/" + name);
        CameraStandIn.reply(ex, 0, "", data);
    }

    /** The template with the photo scaled into an oval in its upper middle (the face's place). */
    static BufferedImage compose(BufferedImage template, BufferedImage photo) {
        int w = template.getWidth(), h = template.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(template, 0, 0, null);
        int fw = w * 2 / 5, fh = h * 3 / 10, fx = (w - fw) / 2, fy = h / 10;
        g.setClip(new Ellipse2D.Float(fx, fy, fw, fh));
        g.drawImage(photo, fx, fy, fw, fh, null);
        g.dispose();
        return out;
    }

    /** The template's picture (video_url of a picture template, else its cover) from the catalogue. */
    private static String templateUrl(String id) throws IOException {
        String file = new String(Files.readAllBytes(Paths.get("stubs", "data", "business.json")), StandardCharsets.UTF_8);
        for (JsonElement level1 : JsonParser.parseString(file).getAsJsonObject().getAsJsonObject("dress").getAsJsonArray("level1")) {
            for (JsonElement level2 : level1.getAsJsonObject().getAsJsonArray("level2")) {
                for (JsonElement v : level2.getAsJsonObject().getAsJsonArray("videos")) {
                    JsonObject t = v.getAsJsonObject();
                    if (t.get("id").getAsString().equals(id)) {
                        String video = t.get("video_url").getAsString();
                        return video.endsWith(".png") ? video : t.get("cover_image_url").getAsString();
                    }
                }
            }
        }
        return null;
    }
}
