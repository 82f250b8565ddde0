/*
 * Stand-in for AndroidVideoCache (com.danikula:videocache, not served by the registry). Instead of a
 * local proxy it caches whole files: getProxyUrl answers the cached file once it is complete, and
 * otherwise the original URL while a background copy of it is written to the cache folder.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class HttpProxyCacheServer {

    private final File cacheDirectory;
    private final FileNameGenerator fileNameGenerator;
    private final Set<String> loading = new HashSet<>();

    private HttpProxyCacheServer(File cacheDirectory, FileNameGenerator fileNameGenerator) {
        this.cacheDirectory = cacheDirectory;
        this.fileNameGenerator = fileNameGenerator;
    }

    public String getProxyUrl(String url) {
        File file = new File(cacheDirectory, fileNameGenerator.generate(url));
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        if (url.startsWith("http")) {
            download(url, file);
        }
        return url;
    }

    /** Whether the whole file of url is in the cache folder. */
    public boolean isCached(String url) {
        return new File(cacheDirectory, fileNameGenerator.generate(url)).exists();
    }

    /** The cached file of url (complete only when isCached). */
    public String getCachedPath(String url) {
        return new File(cacheDirectory, fileNameGenerator.generate(url)).getPath();
    }

    private void download(String url, File file) {
        synchronized (loading) {
            if (!loading.add(url)) {
                return;
            }
        }
        new Thread(() -> {
            File part = new File(file.getPath() + ".download");
            try {
                cacheDirectory.mkdirs();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                part.renameTo(file);
            } catch (Exception e) {
                part.delete();
            } finally {
                synchronized (loading) {
                    loading.remove(url);
                }
            }
        }).start();
    }

    public static class Builder {
        private File cacheDirectory;
        private FileNameGenerator fileNameGenerator = url -> Integer.toHexString(url.hashCode());

        public Builder(Context context) {
            cacheDirectory = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File cacheDirectory) {
            this.cacheDirectory = cacheDirectory;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheDirectory, fileNameGenerator);
        }
    }
}
