/*
 * Stores HistoryVo records in Realm through a lazily created singleton. That singleton holds one
 * Realm instance opened in its constructor and uses it for every query and transaction, so its
 * calls belong on the thread that created it. Records are identified by their date millis, which
 * saveHistory sets and which updateHistory, deleteByDate and queryByDate match on. The list
 * queries return all matching rows sorted newest first. queryVideos keeps type 1 rows and
 * queryPhotos keeps type 0 rows.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jaltavik.instagramsaver.vo.HistoryVo;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistoryManager{

    private static HistoryManager instance;
    private final Realm database;

    /**
     * The getInstance overloads ignore the context and all return the same shared object.
     */
    public static HistoryManager getInstance(Activity context) {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    public static HistoryManager getInstance(Application context) {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    public static HistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    /**
     * Returns null until one of the overloads with a context has created the instance.
     */
    public static HistoryManager getInstance() {
        return instance;
    }

    public HistoryManager() {
        // Opening Realm here means the first getInstance call must come after Realm has a default
        // configuration.
        this.database = Realm.getDefaultInstance();
    }

    public void updateHistory(Context context, final HistoryVo vo) {
        database.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The row is found by vo's date, the id that deleteByDate and queryByDate use.
                HistoryVo first = realm.where(HistoryVo.class).equalTo("date", vo.getDate()).findFirst();
                first.setDate(vo.getDate());
            }
        });
    }

    /**
     * The value 2 is written to backInt1Value in every case before the insert, inside an explicit
     * begin and commit pair.
     */
    public void saveWithStatus(HistoryVo vo, int i) {
        database.beginTransaction();
        vo.setBackInt1Value(2);
        database.insert(vo);
        database.commitTransaction();
    }

    public void deleteByDate(Context context, final long date) {
        database.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.where(HistoryVo.class).equalTo("date", date).findAll().deleteAllFromRealm();
            }
        });
    }

    public RealmResults<HistoryVo> queryVideos(Context context, int i, int i2) {
        return database.where(HistoryVo.class).equalTo("type", 1).findAll().sort("date", Sort.DESCENDING);
    }

    public RealmResults<HistoryVo> queryPhotos(Context context, int i, int i2) {
        return database.where(HistoryVo.class).equalTo("type", 0).findAll().sort("date", Sort.DESCENDING);
    }

    public RealmResults<HistoryVo> queryAll(Context context, int i, int i2) {
        return database.where(HistoryVo.class).findAll().sort("date", Sort.DESCENDING);
    }

    public boolean hasHistory(Context context, String url) {
        try {
            List queryByUrl = queryByUrl(context, url);
            if (queryByUrl == null || queryByUrl.size() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public RealmResults<HistoryVo> queryByUrl(Context context, String url) {
        // The URL is passed through AppUtils.escapeSql before the equality match, so only rows
        // whose stored url equals the escaped form are found.
        return database.where(HistoryVo.class).equalTo("url", AppUtils.escapeSql(url)).findAll();
    }

    public void saveHistory(final Context context, final DownloadItem item) {
        database.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                HistoryVo vo = realm.createObject(HistoryVo.class);
                vo.setTitle(item.caption);
                vo.setImgUrl(item.imageUrl);
                vo.setVideoUrl(item.videoUrl);
                // The current time becomes the record's identifying date. Two saves within the
                // same millisecond would share a date, and deleteByDate would remove both.
                vo.setDate(System.currentTimeMillis());
                vo.setUrl(item.postUrl);
                vo.setResLink(item.subtitle);
                vo.setHashTags(item.hashTags);
                vo.setType(item.getMediaType());
                // backInt1Value becomes 2 when the media file already exists. Otherwise it becomes
                // 1 and the record is queued in HistoryCache until its download finishes.
                if (DownloadFileUtils.fileExists(context, vo)) {
                    vo.setBackInt1Value(2);
                } else {
                    vo.setBackInt1Value(1);
                    HistoryCache.getInstance().addPending(context, vo);
                }
                // addPending ignores paths that are already pending or already on disk, so this
                // call only adds the record while its file is still missing.
                HistoryCache.getInstance().addPending(context, vo);
                // Posted from inside the transaction, so subscribers get the managed object before
                // the commit.
                EventBus.getDefault().post(new HistoryAddEvent(vo));
            }
        });
    }

    public boolean existsByImgUrl(Context context, String imgUrl) {
        RealmResults query = database.where(HistoryVo.class).equalTo("imgUrl", AppUtils.escapeSql(imgUrl)).findAll();
        return query != null && query.size() != 0;
    }

    public RealmResults<HistoryVo> queryByDate(Context context, long date) {
        return database.where(HistoryVo.class).equalTo("date", date).findAll();
    }
}
