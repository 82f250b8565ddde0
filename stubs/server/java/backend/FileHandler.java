// Backend stand-in for tests and the start command: the files the app downloads (the pictures the seed names, the uploaded files).
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Paths (each a folder: every file under it) and the app classes that fetch them:
 * <ul>
 * <li>/static/...: a picture that the seed names (png, jpg, gif, bmp) as a plain placeholder in the file's type, one colour
 *     worked out from its name: com.zendemex.health.ui.adv.AdvService (the splash advert, OssDownloadTask), the covers and avatars</li>
 * <li>/oss/...: a file as /oss/upload kept it under its key (SocialHandler): the linkUrl that /upload/getUploadConfig gave</li>
 * </ul>
 * Any other file under them answers HTTP 404.
 */
public final class FileHandler {

    private FileHandler() {
    }

    static void register(BackendServer server) {
        server.route("/static/", FileHandler::placeholder);
        server.route("/oss/", FileHandler::uploaded);
    }

    static Object placeholder(Call call) throws BackendServer.Fail {
        String type = call.path.substring(call.path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (!call.state.seedText.contains(call.path) || !ImageIO.getImageWritersBySuffix(type).hasNext()) {
            throw new BackendServer.Fail(404, "no such file: " + call.path);
        }
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D canvas = image.createGraphics();
        canvas.setColor(new Color(call.path.hashCode() & 0xFFFFFF));
        canvas.fillRect(0, 0, image.getWidth(), image.getHeight());
        canvas.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, type, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static Object uploaded(Call call) throws BackendServer.Fail {
        synchronized (call.state) {
            byte[] file = call.state.social.uploads.get(call.path.substring("/oss/".length()));
            if (file == null) {
                throw new BackendServer.Fail(404, "no such file: " + call.path);
            }
            return file;
        }
    }
}
