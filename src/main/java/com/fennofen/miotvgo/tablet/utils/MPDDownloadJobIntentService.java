/*
 * Downloads queued MPD items one at a time on a JobIntentService worker thread. It loads the
 * DownloadVO for the head of DownloadQueueManager's queue and parses that item's saved manifest
 * into MediaVO url groups. It then fetches each group in batches of threadCount segments through
 * downloadSegments. After each batch it saves progress, the bytes on disk and a cumulative segment
 * count in retryCount, so a later run can skip batches it already fetched. Between batches the
 * queue manager decides whether the item is still current. When every segment is handled, the item
 * is marked complete, passed to completeCurrentDownload and reported to the history API.
 */
package com.fennofen.miotvgo.tablet.utils;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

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

public class MPDDownloadJobIntentService extends JobIntentService {
    private static final String TAG = MPDDownloadJobIntentService.class.getSimpleName();
    /**
     * A new instance is created each time an item completes, just before the history call that
     * uses it.
     */
    private HistoryApi requestHandle;
    /**
     * Batch size: how many DownloadThreads downloadSegments starts together and how many urls each
     * pass covers. It is public and static, so a change applies to the next loopTimes computed by
     * any instance.
     */
    public static int threadCount = 4;

    /**
     * The job id is fixed at 100 because JobIntentService expects every enqueueWork call for one
     * service class to use the same id.
     */
    static void enqueue(Context context, Intent work) {
        enqueueWork(context, MPDDownloadJobIntentService.class, 100, work);
    }

    /**
     * The while (true) loop has no break or return, so this call does not return normally: each
     * pass takes the queue head, downloads it or waits a second, and starts over. The intent is
     * not read.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        Logger.debug("DOWNLOAD_AZURE  Download Service begin to run");
        DownloadVO download = null;
        DownloadDao downloadDao = new DownloadDao();
        while (true) {
            download = null;
            if (DownloadQueueManager.getInstance().getQueue().size() > 0) {
                // Only the head of the queue is read here; it is removed only through
                // completeCurrentDownload, after every segment is fetched or when its manifest
                // cannot be read.
                download = downloadDao.findDownload(getApplicationContext(), DownloadQueueManager.getInstance().getQueue().get(0));
                if (download != null) {
                    // Clears the "Got error" text that an earlier failure may have left and sets
                    // status 2 before any fetching starts.
                    download.setLanguage("");
                    download.setStatus(2);
                    downloadDao.updateDownload(getApplicationContext(), download);
                }
            }
            // Covers both an empty queue and a head name with no stored record: wait a second and
            // look again.
            if (download == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            DownloadStorage downloadStorage = new DownloadStorage();
            // download is the record found for the queue head, so its name gives the manifest
            // path.
            final List<MediaVO> list = MpdSegmentParser.parse(downloadStorage.getRootPath() + "video/" + download.getName() + "/" + download.getName() + ".xml");
            // An unreadable manifest marks the item as status 3 with "Got error" and loops again.
            // The item is then taken off the queue so the next entry can start.
            if (list == null) {
                if (download != null) {
                    download.setLanguage("Got error");
                    download.setStatus(3);
                    downloadDao.updateDownload(getApplicationContext(), download);
                    DownloadQueueManager.getInstance().completeCurrentDownload(download);
                }
                continue;
            }
            // Counts every url of every group; groups of 6 and 10 urls give 16, which is the
            // denominator for progress.
            int totalSize = 0;
            for (MediaVO mediaVO : list) {
                Logger.debug("Download " + mediaVO.getMediaId() + "size is " + mediaVO.getUrls().size());
                totalSize += mediaVO.getUrls().size();
            }
            Logger.debug("Download Total Size is " + totalSize);
            // True means this item must stop: it is set on cancel, pause or lost network, and it
            // is checked to leave the group loop and to block completion.
            boolean isCurrentDownload = false;
            // The cumulative count of segments handled across groups, saved as retryCount.
            // Resuming relies on the groups coming back in the same order on each run.
            int currentSize = 0;
            // Base for segment urls: the category up to and including its last slash, so
            // "a/b/stream.mpd" gives "a/b/". With no slash the base is empty.
            String host = download.getCategory().substring(0, download.getCategory().lastIndexOf("/") + 1);
            for (MediaVO mediaVO : list) {
                if (isCurrentDownload) {
                    break;
                }
                // A group with no ids has no value to put in place of $Bandwidth$, so it is
                // skipped and adds nothing to currentSize.
                if (mediaVO.getIds() == null || mediaVO.getIds().size() <= 0) {
                    continue;
                }
                // Only the first id of the group replaces $Bandwidth$ in each of its urls.
                Long downloadFileLongId = mediaVO.getFirstId();
                int fileCount = mediaVO.getUrls().size();
                // The cumulative count where this group begins, used by the "video" resume check
                // to find where the group ends.
                int groupStart = currentSize;
                // Ceiling division: 10 urls with threadCount 4 give 2 full batches and a remainder
                // of 2, so loopTimes is 3, covering urls 0-3, 4-7 and 8-9.
                int loopTimes = fileCount / threadCount;
                int threadRemainder = fileCount % threadCount;
                if(threadRemainder!=0){
                    loopTimes++;
                }
                Logger.debug("loopTimes is " + loopTimes);
                for (int i = 0; i < loopTimes; i++) {
                    // Checked before each batch, so a pause or cancel takes effect within one
                    // batch.
                    if (!DownloadQueueManager.getInstance().isCurrentDownload(download.getName())) {
                        Logger.debug("Download Download canceled or pause: " + download.getName());
                        isCurrentDownload = true;
                        break;
                    }

                    // For the "video" group, a saved retry count that already covers all of its
                    // urls means the group is done. currentSize jumps to the end of that group and
                    // the loop moves to the next group.
                    if (mediaVO.getMediaId().equalsIgnoreCase("video") && (download.getRetryCount() >= groupStart + mediaVO.getUrls().size())) {
                        currentSize = groupStart + mediaVO.getUrls().size();
                        Logger.debug("Download Skip to next url groups");
                        break;
                    }
                    Logger.debug("Download lastSize " + download.getRetryCount());
                    Logger.debug("Download CurrentSize " + currentSize);
                    // Batches already fetched in an earlier run are skipped
                    if (download.getRetryCount() != 0 && download.getRetryCount() - currentSize > threadCount) {
                        // Worked case for a non-video group of 10 urls with retryCount 10 and
                        // threadCount 4: 10-0 > 4 skips to 4, 10-4 > 4 skips to 8, and 10-8 = 2 is
                        // not above 4, so pass i=2 (urls 8-9) is fetched.
                        currentSize = currentSize + threadCount;
                        Logger.debug("Download Skip to next " + threadCount + " url");
                        continue;
                    }

                    // With no network the service is asked to stop and the flag is set. This batch
                    // is still passed to downloadSegments, and the flag is read only at the top of
                    // the group loop and in the completion check.
                    if(!MioTVUtils.isNetworkAvailable(this)){
                        DownloadQueueManager.getInstance().stopDownloadService(this);
                        isCurrentDownload = true;
                    }
                    // The last pass takes only the leftover urls at the end of the list, for
                    // example getUrlRange(8, 10) for 10 urls. Other passes take i*threadCount up
                    // to (i+1)*threadCount.
                    if(i==loopTimes-1 && threadRemainder>0){
                        downloadSegments(mediaVO.getUrlRange((mediaVO.getUrls().size() - threadRemainder), mediaVO.getUrls().size()), download, host, downloadFileLongId);
                        currentSize = currentSize+threadRemainder;
                    }else {
                        downloadSegments(mediaVO.getUrlRange((i * threadCount), ((i + 1) * threadCount)), download, host, downloadFileLongId);
                        currentSize = currentSize + threadCount;
                    }
                    // Fraction of all counted urls handled so far, for example 8 of 16 gives 0.5.
                    download.setProgress(currentSize * 1.0f / totalSize);
                    // The size DownloadStorage reports for this item's folder, read after the
                    // batch's threads have finished.
                    long downloadSize = downloadStorage.getFileSize("video/" + download.getName());
                    download.setTotalBytes(downloadSize);
                    download.setStatus(2);
                    download.setRetryCount(currentSize);
                    // A cancel that arrives during the batch exits before the event post and the
                    // database save, so the stored retryCount stays at the previous batch.
                    if (!DownloadQueueManager.getInstance().isCurrentDownload(download.getName())) {
                        Logger.debug("Download Download canceled or pause: " + download.getName());
                        isCurrentDownload = true;
                        break;
                    }
                    // Listeners receive the same DownloadVO instance that this loop keeps
                    // changing.
                    EventBus.getInstance().post(download);
                    downloadDao.updateDownload(getApplicationContext(), download);
                }
            }
            // Completion needs both no stop request and every counted url handled. Otherwise the
            // item keeps the status 2 saved earlier and its last saved retryCount.
            if (!isCurrentDownload && currentSize >= totalSize) {
                download.setProgress(1.0f);
                long downloadSize = downloadStorage.getFileSize("video/" + download.getName());
                download.setTotalBytes(downloadSize);
                download.setStatus(1);
                downloadDao.updateDownload(getApplicationContext(), download);
                // After this the next pass of the while loop reads whatever
                // completeCurrentDownload leaves at the head.
                DownloadQueueManager.getInstance().completeCurrentDownload(download);
                // Used only to carry values into the history request. The download key, stream
                // url, content id, episode id, sequence and series id go into its synopsis, genre,
                // cast, episodeId, episodeNumber and description.
                SVODEpisodeVO svodEpisodeVO = new SVODEpisodeVO();
                svodEpisodeVO.setSynopsis(download.getDownloadKey());
                svodEpisodeVO.setGenre(download.getStreamUrl());
                svodEpisodeVO.setCast(download.getContentId());
                svodEpisodeVO.setEpisodeId(download.getEpisodeId());
                // Sequence 0 and -1 both become 0; any other value is sent unchanged.
                svodEpisodeVO.setEpisodeNumber(download.getSequence()==0 || download.getSequence()==-1 ? 0 : download.getSequence());
                svodEpisodeVO.setDescription(download.getSeriesId());
                svodEpisodeVO.setVideoUrl("Y");
                // Without account info no history request is sent, but the download stays marked
                // complete.
                AccountVO accountInfo = AppConfig.accountInfo;
                if (accountInfo != null && download != null) {
                    // Arguments are positional: three account fields, the episode values read back
                    // from svodEpisodeVO, then the fixed "N", a zero and the byte size measured
                    // above.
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
                    // A new HistoryApi is built through createSecureService for each completed
                    // item, before the request body.
                    requestHandle = ApiClient.createSecureService(this, AppConfig.apiPathUrl, HistoryApi.class);
                    String requestBody = ApiClient.getInstance().buildSvodHistoryBody(svodHistoryRequestPojo);
                    HistoryManager.getInstance().setSvodHistory(requestHandle, requestBody, new MessageCallback() {
                        @Override
                        public void onMessage(String message) {
                            String errMsg = SessionHelper.getInstance().parseErrorMessage(message);
                            if (errMsg != null && errMsg.equalsIgnoreCase("success")) {
                                String tag = TAG;
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            String tag = TAG;
                            t.getMessage();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
    }

    /**
     * Fetches one batch. It starts one DownloadThread per url, each given the shared latch, and
     * blocks until the latch reaches zero. So batches never overlap, and the caller updates
     * progress only after this batch ends. On the last pass urls may hold fewer than threadCount
     * entries.
     */
    private void downloadSegments(List<String> urls, DownloadVO download, String host, long downloadFileId) {
        long startTime = System.currentTimeMillis();
        int size1 = urls.size();
        // The latch is sized to every url, including any refused below, so each url must count
        // down exactly once.
        CountDownLatch latch = new CountDownLatch(size1);
        String rootDir = new DownloadStorage().getRootPath();
        String videoDir = rootDir + "video/" + download.getName();

        for (int i = 0; i < size1; ++i) {
            // $Bandwidth$ becomes the group id: with id 500, "seg/$Bandwidth$/7" gives "seg/500/7"
            // and is appended to host.
            String url = host + urls.get(i).replace("$Bandwidth$", downloadFileId + "");
            String relative = urls.get(i).replace("$Bandwidth$", downloadFileId + "");
            // The folder part of the relative url, with its trailing slash, becomes a subfolder
            // under this item's video folder. fileName is the text after the url's last slash.
            String relativePath = relative.substring(0, relative.lastIndexOf("/") + 1);
            String downloadPath = "video/" + download.getName() + "/" + relativePath;
            String fileName = url.substring(url.lastIndexOf("/") + 1);

            // A url whose resolved target leaves the item's folder, for example through ".."
            // parts, is not fetched. Counting down here keeps latch.await from waiting on it.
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
            // An interrupt ends the wait early, and the caller still counts the batch as handled.
            e.printStackTrace();
        }

        long size = System.currentTimeMillis() - startTime;
        Logger.debug("Download " + threadCount + "thread time " + size);
    }

    /**
     * getCanonicalPath resolves ".." and symbolic links before the comparison. The added separator
     * stops a sibling such as "video/ab" from matching the base "video/a". A path that cannot be
     * resolved counts as outside.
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
