/*
 * Downloads a URL into a file under FileStorage's root. It returns the absolute path, the marker
 * "exist" when the file is present and overwrite is false, or null when the download fails.
 */
package com.fennofen.miotvgo.tablet.utils;

import java.io.File;
import java.io.IOException;

public class DownloadStorage {

    FileStorage storage = new FileStorage();

    public String download(String url, String fileDir, String fileName, boolean overwrite) throws IOException {
        // fileDir and fileName are joined without a separator, so fileDir must end with one; with
        // overwrite set, the old file is deleted before the new download.
        if(storage.exists2(fileDir + fileName)) {
            if(!overwrite) {
                return "exist";
            } else {
                storage.deleteFile(fileDir + fileName);
            }

        }
        File file = storage.downloadFile(url, fileDir, fileName);

        if(file == null) {
            return null;
        }

        return file.getAbsolutePath();
    }

    public long getFileSize(String path) {
        return storage.getSize(path);
    }

    public String getRootPath() {
        return storage.getRootPath();
    }
}
