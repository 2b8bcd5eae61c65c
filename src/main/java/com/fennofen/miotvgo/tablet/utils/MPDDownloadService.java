/*
 * Downloads queued MPD items segment by segment on an IntentService worker thread. One intent
 * starts a loop that takes the head of DownloadQueueManager's queue and parses that item's saved
 * manifest into MediaVO url groups. It then fetches each group in batches of threadCount through
 * downloadSegments. After every batch, progress, bytes on disk and a cumulative segment count in
 * retryCount are saved so a later run can resume. The loop ends when onDestroy sets the volatile
 * stopped flag, and the static isRunning flag shows whether a loop has started. A finished item
 * goes to completeCurrentDownload and is reported to the history API.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.app.IntentService;
import android.content.Intent;

import com.fennofen.miotvgo.DownloadThread;
import com.fennofen.miotvgo.SessionHelper;
import com.fennofen.miotvgo.api2.ApiClient;
import com.fennofen.miotvgo.api2.HistoryApi;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.bean.SVODHistoryRequestPojo;
import com.fennofen.miotvgo.history.HistoryManager;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.AccountVO;
import com.fennofen.miotvgo.tablet.object.DownloadDao;
import com.fennofen.miotvgo.tablet.object.DownloadVO;
import com.fennofen.miotvgo.tablet.object.MediaVO;
import com.fennofen.miotvgo.tablet.object.SVODEpisodeVO;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MPDDownloadService extends IntentService {
    private static final String TAG = MPDDownloadService.class.getSimpleName();
    /**
     * Set at the start of onHandleIntent and cleared in onDestroy. It is static, so it reflects
     * the last instance to start or stop.
     */
    public static boolean isRunning = false;
    private HistoryApi requestHandle;
    /**
     * Batch size and the number of DownloadThreads started together. Because it is public and
     * static, a change affects the next loopTimes computed.
     */
    public static int threadCount = 4;
    /**
     * Written by onDestroy and read by the loop on the worker thread; volatile makes the write
     * visible there. It is tested only at the top of each pass, so the item in progress can run on
     * after destroy.
     */
    private volatile boolean stopped = false;

    /**
     * IntentService uses this name for its worker thread.
     */
    public MPDDownloadService() {
        super(TAG);
    }

    static String getTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        // The loop sees stopped only when it reaches its next pass.
        super.onDestroy();
        stopped = true;
        isRunning = false;
        Logger.debug("onDestroy");
    }

    /**
     * Runs once per intent on the worker thread. Because the loop runs until stopped, later
     * intents wait behind this one. The intent is not read.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        isRunning = true;
        Logger.debug("DOWNLOAD_AZURE  Download Service begin to run");
        DownloadVO download = null;
        DownloadDao downloadDao = new DownloadDao();
        // Runs until this service is destroyed; when the queue is empty it polls every second, so
        // this single intent occupies the service thread until then.
        while (!stopped) {
            download = null;
            if (DownloadQueueManager.getInstance().getQueue().size() > 0) {
                // Only the head is read; the entry leaves the queue only through
                // completeCurrentDownload.
                download = downloadDao.findDownload(getApplicationContext(), DownloadQueueManager.getInstance().getQueue().get(0));
                if (download != null) {
                    // Clears the "Got error" text left by an earlier failure and sets status 2
                    // before fetching.
                    download.setLanguage("");
                    download.setStatus(2);
                    downloadDao.updateDownload(getApplicationContext(), download);
                }
            }
            // With no record yet (executeDownload queues the name before it saves the record) the
            // head is looked up again after a second.
            if (download == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            DownloadStorage downloadStorage = new DownloadStorage();
            // The manifest is read from video/<name>/<name>.xml under the storage root.
            final List<MediaVO> list = MpdSegmentParser.parse(downloadStorage.getRootPath() + "video/" + download.getName() + "/" + download.getName() + ".xml");
            // A missing or unparsable manifest marks status 3 with "Got error". The entry is then
            // taken off the queue.
            if (list == null) {
                if (download != null) {
                    download.setLanguage("Got error");
                    download.setStatus(3);
                    downloadDao.updateDownload(getApplicationContext(), download);
                    DownloadQueueManager.getInstance().completeCurrentDownload(download);
                }
                continue;
            }
            // Every url of every group is counted, for example 6 + 10 = 16, and this total is the
            // progress denominator.
            int totalSize = 0;
            for (MediaVO mediaVO : list) {
                Logger.debug("Download " + mediaVO.getMediaId() + "size is " + mediaVO.getUrls().size());
                totalSize += mediaVO.getUrls().size();
            }
            Logger.debug("Download Total Size is " + totalSize);
            // True means stop: it is set on cancel, pause or lost network. It ends the group loop
            // and prevents the completion branch.
            boolean isCurrentDownload = false;
            // The cumulative segment count across groups, stored as retryCount. Resuming depends
            // on the groups being visited in the same order on each run.
            int currentSize = 0;
            // The category up to its last slash, so "a/b/stream.mpd" gives "a/b/". With no slash
            // the result is empty.
            String host = download.getCategory().substring(0, download.getCategory().lastIndexOf("/") + 1);
            for (MediaVO mediaVO : list) {
                if (isCurrentDownload) {
                    break;
                }
                // Without ids there is nothing to substitute for $Bandwidth$, so the group is
                // skipped and currentSize is unchanged.
                if (mediaVO.getIds() == null || mediaVO.getIds().size() <= 0) {
                    continue;
                }
                Long downloadFileLongId = mediaVO.getFirstId();
                int fileCount = mediaVO.getUrls().size();
                // Where this group starts in the cumulative count, so the "video" check can
                // compute where it ends.
                int groupStart = currentSize;
                // Rounds up: 10 urls with threadCount 4 give loopTimes 3 and remainder 2, which
                // means batches 0-3, 4-7 and 8-9.
                int loopTimes = fileCount / threadCount;
                int threadRemainder = fileCount % threadCount;
                if(threadRemainder!=0){
                    loopTimes++;
                }
                Logger.debug("loopTimes is " + loopTimes);
                for (int i = 0; i < loopTimes; i++) {
                    // A pause or cancel is noticed before each batch starts.
                    if (!DownloadQueueManager.getInstance().isCurrentDownload(download.getName())) {
                        Logger.debug("Download Download canceled or pause: " + download.getName());
                        isCurrentDownload = true;
                        break;
                    }

                    // With an earlier group of 6 urls and a video group of 10, a saved retryCount
                    // of 16 or more sets currentSize to 16. The video group is then left without
                    // fetching anything.
                    if (mediaVO.getMediaId().equalsIgnoreCase("video") && (download.getRetryCount() >= groupStart + mediaVO.getUrls().size())) {
                        currentSize = groupStart + mediaVO.getUrls().size();
                        Logger.debug("Download Skip to next url groups");
                        break;
                    }
                    Logger.debug("Download lastSize " + download.getRetryCount());
                    Logger.debug("Download CurrentSize " + currentSize);
                    // Batches already fetched in an earlier run are skipped
                    if (download.getRetryCount() != 0 && download.getRetryCount() - currentSize > threadCount) {
                        // Example for a non-video group of 10 urls, retryCount 10 and threadCount
                        // 4: passes 0 and 1 are skipped (currentSize goes 4, then 8), and pass 2
                        // fetches urls 8-9 because 10-8 is not above 4.
                        currentSize = currentSize + threadCount;
                        Logger.debug("Download Skip to next " + threadCount + " url");
                        continue;
                    }

                    // Losing the network asks the service to stop and sets the flag. The batch
                    // below is still fetched, and the flag is read only by the group loop and the
                    // completion check.
                    if(!MioTVUtils.isNetworkAvailable(this)){
                        DownloadQueueManager.getInstance().stopDownloadService(this);
                        isCurrentDownload = true;
                    }
                    // The final pass fetches only the leftover tail, for example getUrlRange(8,
                    // 10). Other passes cover i*threadCount up to (i+1)*threadCount.
                    if(i==loopTimes-1 && threadRemainder>0){
                        downloadSegments(mediaVO.getUrlRange((mediaVO.getUrls().size() - threadRemainder), mediaVO.getUrls().size()), download, host, downloadFileLongId);
                        currentSize = currentSize+threadRemainder;
                    }else {
                        downloadSegments(mediaVO.getUrlRange((i * threadCount), ((i + 1) * threadCount)), download, host, downloadFileLongId);
                        currentSize = currentSize + threadCount;
                    }
                    // Share of all counted urls handled, for example 8 / 16 = 0.5.
                    download.setProgress(currentSize * 1.0f / totalSize);
                    long downloadSize = downloadStorage.getFileSize("video/" + download.getName());
                    download.setTotalBytes(downloadSize);
                    download.setStatus(2);
                    // Saved so a later run can compare it with currentSize and skip finished
                    // batches.
                    download.setRetryCount(currentSize);
                    // If the item stopped being current during the batch, the post and the save
                    // are skipped, so the stored retryCount stays one batch behind.
                    if (!DownloadQueueManager.getInstance().isCurrentDownload(download.getName())) {
                        Logger.debug("Download Download canceled or pause: " + download.getName());
                        isCurrentDownload = true;
                        break;
                    }
                    // The posted object is the same DownloadVO this loop keeps changing.
                    EventBus.getInstance().post(download);
                    downloadDao.updateDownload(getApplicationContext(), download);
                }
            }
            // Requires no stop request and every counted url handled. A stopped item keeps status
            // 2 and its last saved retryCount.
            if (!isCurrentDownload && currentSize >= totalSize) {
                download.setProgress(1.0f);
                long downloadSize = downloadStorage.getFileSize("video/" + download.getName());
                download.setTotalBytes(downloadSize);
                download.setStatus(1);
                downloadDao.updateDownload(getApplicationContext(), download);
                // The next pass of the while loop then reads the new head of the queue.
                DownloadQueueManager.getInstance().completeCurrentDownload(download);
                SVODEpisodeVO svodEpisodeVO = new SVODEpisodeVO();
                svodEpisodeVO.setSynopsis(download.getDownloadKey());
                svodEpisodeVO.setGenre(download.getStreamUrl());
                svodEpisodeVO.setCast(download.getContentId());
                svodEpisodeVO.setEpisodeId(download.getEpisodeId());
                // Sequence 0 or -1 is sent as 0; other values pass through unchanged.
                svodEpisodeVO.setEpisodeNumber(download.getSequence()==0 || download.getSequence()==-1 ? 0 : download.getSequence());
                svodEpisodeVO.setDescription(download.getSeriesId());
                svodEpisodeVO.setVideoUrl("Y");
                AccountVO accountInfo = AppConfig.accountInfo;
                // The history request needs account info; without it the completed download is
                // simply not reported.
                if (accountInfo != null && download != null) {
                    // The constructor is positional: identity type, identity number and IPTV
                    // number, then the episode values, the fixed "N", a zero, and the byte size
                    // measured for this item.
                    SVODHistoryRequestPojo svodHistoryRequestPojo = new SVODHistoryRequestPojo(
                            accountInfo.getIdentityType(),
                            AppConfig.accountInfo.getIdentityNo(),
                            AppConfig.accountInfo.getIptvNo(),
                            svodEpisodeVO.getSynopsis(),
                            svodEpisodeVO.getGenre(),
                            String.valueOf(svodEpisodeVO.getEpisodeId()),
                            svodEpisodeVO.getCast(),
                            String.valueOf(svodEpisodeVO.getEpisodeNumber()),
                            svodEpisodeVO.getDescription(),
                            svodEpisodeVO.getVideoUrl(),
                            "N",
                            String.valueOf(0),
                            String.valueOf(downloadSize)
                    );
                    // A new HistoryApi is built through ApiClient.createService for each completed
                    // item.
                    requestHandle = ApiClient.createService(this, AppConfig.apiPathUrl, HistoryApi.class);
                    String requestBody = ApiClient.getInstance().buildSvodHistoryBody(svodHistoryRequestPojo);
                    HistoryManager.getInstance().setSvodHistory(requestHandle, requestBody, new MessageCallback() {
                        @Override
                        public void onMessage(String message) {
                            String errMsg = SessionHelper.getInstance().parseErrorMessage(message);
                            if (errMsg != null && errMsg.equalsIgnoreCase("success")) {
                                MPDDownloadService.getTag();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            MPDDownloadService.getTag();
                            t.getMessage();
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches one batch. It starts a DownloadThread per url with the shared latch and waits until
     * the latch reaches zero, so one batch ends before the caller saves progress or starts the
     * next. The last batch can be shorter than threadCount.
     */
    private void downloadSegments(List<String> urls, DownloadVO download, String host, long downloadFileId) {
        long startTime = System.currentTimeMillis();
        int size1 = urls.size();
        // The latch counts every url, so urls refused below must count down themselves or await
        // would never return.
        CountDownLatch latch = new CountDownLatch(size1);
        String rootDir = new DownloadStorage().getRootPath();
        String videoDir = rootDir + "video/" + download.getName();

        for (int i = 0; i < size1; ++i) {
            // With group id 500, "seg/$Bandwidth$/7" becomes "seg/500/7" and is appended to host.
            String url = host + urls.get(i).replace("$Bandwidth$", downloadFileId + "");
            String relative = urls.get(i).replace("$Bandwidth$", downloadFileId + "");
            // The relative folder, with trailing slash, is placed under the item's video folder.
            // fileName is whatever follows the url's last slash.
            String relativePath = relative.substring(0, relative.lastIndexOf("/") + 1);
            String downloadPath = "video/" + download.getName() + "/" + relativePath;
            String fileName = url.substring(url.lastIndexOf("/") + 1);

            // A target that resolves outside the item's folder, for example through "..", is
            // skipped. Its latch count is released here.
            if (!isInsideDir(videoDir, rootDir + downloadPath + fileName)) {
                Logger.debug("Download skip segment outside download folder: " + relative);
                latch.countDown();
                continue;
            }

            new DownloadThread(url, downloadPath, fileName, latch, i).start();
        }

        // Wait until every segment thread of this batch has finished
        try {
            latch.await();
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and the caller still advances currentSize for the
            // batch.
            e.printStackTrace();
        }

        long elapsed = System.currentTimeMillis() - startTime;
        Logger.debug("Download " + threadCount + "thread time " + elapsed);
    }

    /**
     * Both paths are canonicalized, which resolves ".." and symbolic links. The trailing separator
     * stops "video/ab" from matching base "video/a". An IOException makes the path count as
     * outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
