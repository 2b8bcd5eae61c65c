/*
 * Runs one file download on its own thread and counts down a shared CountDownLatch when it ends,
 * so a caller holding the same latch can wait for a whole batch of these threads.
 */
package com.fennofen.miotvgo;

import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.DownloadStorage;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class DownloadThread extends Thread{
    private String url;
    private String fileName;
    private String directory;
    private CountDownLatch latch = null ;

    public DownloadThread(String url,String directory,String fileName,CountDownLatch latch, int index) {
        this.url = url;
        this.latch = latch;
        this.directory = directory;
        this.fileName = fileName;
    }
    @Override
    public void run() {
        super.run();
        DownloadStorage downloadStorage = new DownloadStorage();
        try {
            Logger.info("start to download "+ url);
            downloadStorage.download(url, directory, fileName, true);
        } catch (IOException e) {
            Logger.error("Download fail");
            e.printStackTrace();
        }
        // This sits after the try/catch, so the latch drops by one after a finished download and
        // also after a logged IOException.
        latch.countDown();
    }
}
