/*
 * Stand-in, not the real camera API server: the age change (/camera/age) and the cut-out
 * (/camera/grab), computed from the uploaded picture. Request: JSON {"image": base64 PNG/JPEG,
 * "age": n}. Answer: {"errorCode", "errorMessage", "data"}; bad input gets an error code:
 * 40000 body not JSON, 40001 image missing or undecodable, 40002 age outside 1..100,
 * 40003 no person found (the picture is one colour, nothing stands out from the background).
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

final class CameraStandIn {
    private CameraStandIn() {
    }

    static void register() {
        StandInServer.handle("/camera/age", ex -> answer(ex, true));
        StandInServer.handle("/camera/grab", ex -> answer(ex, false));
    }

    private static void answer(HttpExchange ex, boolean ageChange) throws IOException {
        JsonObject req = request(ex);
        if (req == null) {
            error(ex, 40000, "body is not JSON");
            return;
        }
        BufferedImage img = image(req, "image");
        if (img == null) {
            error(ex, 40001, "image missing or not a picture");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("requestId", UUID.randomUUID().toString());
        if (ageChange) {
            int age = req.has("age") ? req.get("age").getAsInt() : 0;
            if (age < 1 || age > 100) {
                error(ex, 40002, "age out of range: " + age);
                return;
            }
            data.addProperty("resultImage", png(aged(img, age)));
            data.addProperty("resultUrl", "");
        } else {
            BufferedImage[] cut = cutOut(img);
            if (cut == null) {
                error(ex, 40003, "no person found");
                return;
            }
            data.addProperty("resultImage", png(cut[0]));
            data.addProperty("resultMask", png(cut[1]));
            data.addProperty("hasForeground", true);
            data.addProperty("resultImageUrl", "");
            data.addProperty("resultMaskUrl", "");
        }
        reply(ex, 0, "", data);
    }

    /** From 30 up: colours fade towards a darker grey (fully at 80+); younger: lighter. Each age of the list changes the picture. */
    static BufferedImage aged(BufferedImage img, int age) {
        BufferedImage out = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
        double k = 0.2 + 0.8 * (age >= 30 ? Math.min(1.0, (age - 30) / 50.0) : (30 - age) / 60.0);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y);
                int r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
                double grey = 0.3 * r + 0.59 * g + 0.11 * b;
                double tr = age >= 30 ? grey * 0.8 : 255, tg = tr, tb = tr;
                out.setRGB(x, y, mix(r, tr, k) << 16 | mix(g, tg, k) << 8 | mix(b, tb, k));
            }
        }
        return out;
    }

    /** Pixels that differ from the top-left (background) colour are the person: [picture with alpha, mask]. */
    static BufferedImage[] cutOut(BufferedImage img) {
        int bg = img.getRGB(0, 0);
        BufferedImage cut = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_ARGB);
        BufferedImage mask = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
        boolean found = false;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y);
                int d = Math.abs((p >> 16 & 255) - (bg >> 16 & 255)) + Math.abs((p >> 8 & 255) - (bg >> 8 & 255))
                        + Math.abs((p & 255) - (bg & 255));
                boolean fg = d > 60;
                found |= fg;
                cut.setRGB(x, y, fg ? 0xFF000000 | p & 0xFFFFFF : 0);
                mask.setRGB(x, y, fg ? 0xFFFFFFFF : 0xFF000000);
            }
        }
        return found ? new BufferedImage[]{cut, mask} : null;
    }

    private static int mix(int c, double target, double k) {
        return (int) Math.round(c + (target - c) * k);
    }

    private static String png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The request's JSON object, or null when the body is not one. */
    static JsonObject request(HttpExchange ex) throws IOException {
        try {
            return JsonParser.parseString(new String(StandInServer.body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The base64 picture under key, or null when it is missing or not a picture. */
    static BufferedImage image(JsonObject req, String key) throws IOException {
        try {
            return req.has(key) ? ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(req.get(key).getAsString()))) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The camera API's error answer, also the face-picture task's. */
    static void error(HttpExchange ex, int code, String message) throws IOException {
        reply(ex, code, message, null);
    }

    /** The answer envelope: {"errorCode", "errorMessage", "data" (left out on an error)}. */
    static void reply(HttpExchange ex, int code, String message, JsonObject data) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("errorCode", code);
        out.addProperty("errorMessage", message);
        if (data != null) {
            out.add("data", data);
        }
        StandInServer.json(ex, out.toString());
    }
}
