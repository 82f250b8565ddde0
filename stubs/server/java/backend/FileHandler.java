// Backend stand-in for tests and the start command: the files the app downloads (the pictures the seed names, the mood pictures' package, the uploaded files).
package backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Paths (each a folder: every file under it) and the app classes that fetch them:
 * <ul>
 * <li>/static/...: a picture that the seed names (png, jpg, gif, bmp) as a plain placeholder in the file's type, one colour
 *     worked out from its name: com.zendemex.health.ui.adv.AdvService (the splash advert, OssDownloadTask), the covers and avatars</li>
 * <li>/oss/...: a file as /oss/upload kept it under its key (SocialHandler): the linkUrl that /upload/getUploadConfig gave</li>
 * <li>/static/mood.zip: the config's basic.moodSource, which MainActivity.delayDealId downloads and MoodDownloadConsumer
 *     unzips: mood/m_N.png and mood/m_s_N.png (selected) for each mood N of the config, mood/reason_N.png and
 *     mood/reason_select_N.png for each reason N (MoodImageProvider), each one colour worked out from its name</li>
 * </ul>
 * Any other file under them answers HTTP 404.
 */
public final class FileHandler {

    private FileHandler() {
    }

    static void register(BackendServer server) {
        server.route("/static/", FileHandler::placeholder);
        server.route("/oss/", FileHandler::uploaded);
        server.route("/static/mood.zip", FileHandler::moodPictures);
    }

    static Object placeholder(Call call) throws BackendServer.Fail {
        String type = call.path.substring(call.path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (!call.state.seedText.contains(call.path) || !ImageIO.getImageWritersBySuffix(type).hasNext()) {
            throw new BackendServer.Fail(404, "no such file: " + call.path);
        }
        return picture(call.path, type, 360, 640);
    }

    /** A width x height picture of the type in one colour worked out from the name. */
    static byte[] picture(String name, String type, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D canvas = image.createGraphics();
        canvas.setColor(new Color(name.hashCode() & 0xFFFFFF));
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

    /** The zip of the mood pictures for the moods and reasons of the config. */
    static Object moodPictures(Call call) {
        JsonObject basic = call.state.config.getAsJsonObject("basic");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String[] kind : new String[][] {{"mood", "m_", "m_s_"}, {"moodReason", "reason_", "reason_select_"}}) {
                for (String n : basic.getAsJsonObject(kind[0]).keySet()) {
                    for (String name : new String[] {kind[1] + n + ".png", kind[2] + n + ".png"}) {
                        zip.putNextEntry(new ZipEntry("mood/" + name));
                        zip.write(picture(name, "png", 96, 96));
                    }
                }
            }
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
