/*
 * Serves files under the download root for the /video/ path and passes every other request to d_2.
 * Each request looks up the root again from DownloadStorage, then streams the file with its length
 * and a MIME type chosen by its suffix.
 */
package fi.iki.elonen;

import com.fennofen.miotvgo.tablet.utils.DownloadStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Local file server for downloaded videos: "/video/<name>/..." is read from the download root,
 * where the download services store the manifest and its segments. Other requests are proxied
 * (see d_2), which is how b.a routes a remote URL through this server.
 */
public class c extends d_2 {

    public c(int port) {
        super(port);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (!uri.startsWith("/video/")) {
            return super.serve(session);
        }
        try {
            File root = new File(new DownloadStorage().getRootPath()).getCanonicalFile();
            // substring(1) drops the leading slash, so /video/x/a.mp4 maps to video/x/a.mp4 under
            // the root.
            File file = new File(root, uri.substring(1)).getCanonicalFile();
            // Both paths are canonical, so ".." and links are resolved before the prefix test.
            // Anything outside the root, the root itself, a directory or a missing file gets 404.
            if (!file.getPath().startsWith(root.getPath() + File.separator) || !file.isFile()) {
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
            }
            // Names ending in .xml or .mpd go out as DASH manifests; everything else goes out as
            // MP4.
            String mime = uri.endsWith(".xml") || uri.endsWith(".mpd") ? "application/dash+xml" : "video/mp4";
            return newFixedLengthResponse(Response.Status.OK, mime, new FileInputStream(file), file.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
        }
    }
}
