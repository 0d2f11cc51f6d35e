/*
 * Links stored history records to files on disk. It turns a HistoryVo into a FileInfo, computes
 * where each type of media lives, deletes a download with the records that refer to it, and
 * restarts downloads for missing files. Types 0 and 1 derive their paths from the image or video
 * url through AppUtils, while other types use a file name stored on the record. Deletion removes
 * the file and its media entry, or pauses the download and drops its partial file, then clears the
 * wake-lock task and cache entry, posts a DeleteEvent and removes the history row.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltavik.instagramsaver.vo.HistoryVo;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class DownloadFileUtils {
    public static void installApk(Context context, String fileName) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri fromFile = Uri.fromFile(new File(fileName));
            intent.setDataAndType(fromFile, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteDownload(Context context, FileInfo fileInfo) {
        // Type 1 deletes both the video and its cover image, and type 0 only the image. The other
        // listed types delete the stored filePath, while unknown types delete nothing but still
        // run the cleanup below.
        switch (fileInfo.getType()) {
            case 0:
                deleteFile(context, fileInfo.getImageUrl(), AppUtils.getImagePath(context, fileInfo.getImageUrl()));
                break;
            case 1:
                deleteFile(context, fileInfo.getVideoUrl(), AppUtils.getVideoPath(context, fileInfo.getVideoUrl()));
                deleteFile(context, fileInfo.getImageUrl(), AppUtils.getImagePath(context, fileInfo.getImageUrl()));
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 100:
                deleteFile(context, fileInfo.getUrl(), fileInfo.getFilePath());
                break;
            default:
                break;
        }
        EventBus.getDefault().post(new DeleteEvent(fileInfo.getId(), fileInfo.getUrl()));
        String strTemp = AppUtils.readClipboardText(context);
        if (TextUtils.equals(strTemp, fileInfo.getUrl())) {
            AppUtils.copyToClipboard(context, "url", "");
        }
        // context must be an Activity here, or the cast throws ClassCastException. The row is
        // removed by id, which toFileInfo fills from the record's date.
        HistoryManager.getInstance((Activity) context).deleteByDate(context, fileInfo.getId());
        // Runs last so the task that deleteFile removed is already gone when deciding whether to
        // release the wake lock.
        WakeLockManager.getInstance().releaseIfIdle();
    }

    public static boolean fileExists(Context context, HistoryVo vo) {
        boolean exists = false;
        if (vo != null) {
            FileInfo fileInfo = toFileInfo(context, vo);
            fileInfo.getType();
            // Existence is judged on the path that getFilePath computes through toFileInfo; a null
            // vo gives false.
            if (new File(fileInfo.getFilePath()).exists()) {
                exists = true;
            }
        }
        return exists;
    }

    public static FileInfo toFileInfo(Context context, HistoryVo vo) {
        FileInfo fileInfo = new FileInfo();
        File file = new File(getFilePath(context, vo));
        // A missing file is reported with size 0 rather than failing.
        if (file.exists()) {
            fileInfo.setFileSize(file.length());
        } else {
            fileInfo.setFileSize(0L);
        }
        fileInfo.setFileName(file.getName());
        fileInfo.setFilePath(file.getAbsolutePath());
        fileInfo.setType(vo.getType());
        fileInfo.setUrl(vo.getUrl());
        fileInfo.setImageUrl(vo.getImgUrl());
        fileInfo.setVideoUrl(vo.getVideoUrl());
        fileInfo.setOwner(vo.getResLink());
        fileInfo.setCaption(vo.getTitle());
        fileInfo.setHashTags(vo.getHashTags());
        // The record's date doubles as the FileInfo id, which deleteDownload later passes to
        // HistoryManager.deleteByDate and the DeleteEvent.
        fileInfo.setId(vo.getDate());
        fileInfo.setSourceType(vo.getBackInt1Value());
        return fileInfo;
    }

    public static String getItemPath(FileInfo fileInfo) {
        // Returns the source url for the type: the image url for 0, the video url for 1, the post
        // url for the other listed types, and an empty string otherwise.
        String itemPath = "";
        switch (fileInfo.getType()) {
            case 0:
                return fileInfo.getImageUrl();
            case 1:
                return fileInfo.getVideoUrl();
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 100:
                return fileInfo.getUrl();
            default:
                return itemPath;
        }
    }

    public static String getFilePath(Context context, HistoryVo vo) {
        switch (vo.getType()) {
            case 0:
                return AppUtils.getImagePath(context, vo.getImgUrl());
            case 1:
                return AppUtils.getVideoPath(context, vo.getVideoUrl());
            default:
                // Other types keep their file name in the record's backStr4 value, resolved inside
                // the download directory.
                return new File(DownloadDirs.getDownloadDir(context), vo.getBackStr4Value()).getAbsolutePath();
        }
    }

    private static void deleteFile(Context context, String url, String fileName) {
        File file = new File(fileName);
        // A complete file is deleted and its media entry dropped; otherwise the download is
        // treated as still running.
        if (file.exists()) {
            file.delete();
            AppUtils.deleteMediaFile(context, file.getAbsolutePath());
        } else {
            // not finished yet: cancel the running download and drop its partial file
            FileDownloader.getImpl().pause(FileDownloadUtils.generateId(url, fileName));
            // pause takes an id that FileDownloadUtils derives from the url and target path, and
            // getTempPath names the partial file for that target.
            File f = new File(FileDownloadUtils.getTempPath(fileName));
            if (f.exists()) {
                f.delete();
            }
        }
        // The wake-lock task is keyed by the absolute path, while the cache entry is keyed by
        // fileName as passed in.
        WakeLockManager.getInstance().removeTask(file.getAbsolutePath());
        HistoryCache.getInstance().removeItem(fileName);
    }

    /**
     * Type 0 fetches its missing image and stops there; type 1 fetches its missing video.
     */
    public static void restoreMissingFile(Context context, HistoryVo vo) {
        File locFile = new File(getFilePath(context, vo));
        // Even type 1 needs a non-empty image url to get here, though it then downloads the video
        // url.
        if (vo != null && !TextUtils.isEmpty(vo.getImgUrl())) {
            switch (vo.getType()) {
                case 0:
                    if (!locFile.exists()) {
                        DownloadManager.getInstance().startDownload(vo.getImgUrl(), locFile.getAbsolutePath(), false);
                    }
                    return;
                case 1:
                    break;
                default:
                    return;
            }
            if (!locFile.exists()) {
                DownloadManager.getInstance().startDownload(vo.getVideoUrl(), locFile.getAbsolutePath(), false);
            }
        }
    }

    /**
     * A photo fetches its image if missing and returns; a video continues so that both its cover
     * image and its video file are fetched if missing.
     */
    public static void restoreDownloadItem(Context context, DownloadItem item) {
        if (item != null && !TextUtils.isEmpty(item.imageUrl)) {
            File locFile = new File(item.getImageFilePath(context));
            switch (item.getMediaType()) {
                case 0:
                    locFile = new File(item.getImageFilePath(context));
                    if (!locFile.exists()) {
                        DownloadManager.getInstance().startDownload(item.imageUrl, locFile.getAbsolutePath(), false);
                    }
                    return;
                case 1:
                    break;
                default:
                    return;
            }
            // For type 1, locFile still points at the cover image path computed above, so the
            // cover is fetched first, then the video below.
            if (!locFile.exists()) {
                DownloadManager.getInstance().startDownload(item.imageUrl, locFile.getAbsolutePath(), false);
            }
            File f = new File(item.getVideoFilePath(context));
            if (!f.exists()) {
                DownloadManager.getInstance().startDownload(item.videoUrl, f.getAbsolutePath(), false);
            }
        }
    }
}
