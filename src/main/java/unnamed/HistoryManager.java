package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jaltavik.instagramsaver.vo.HistoryVo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistoryManager{

    private static HistoryManager instance;
    private final DatabaseManager database;

    /**
     * All the overloads ignore the context and share one instance. The no-argument getInstance
     * returns null until one of the others has run.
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

    public static HistoryManager getInstance() {
        return instance;
    }

    public HistoryManager() {
        this.database = DatabaseManager.getInstance();
    }

    public void updateHistory(Context context, final HistoryVo vo) {
        database.execute(new DatabaseManager.Transaction() {
            @Override
            public void execute(DatabaseManager databaseManager) {
                // The row is found by vo's date, the id that deleteByDate and queryByDate use.
                HistoryVo first = (HistoryVo) databaseManager.query(HistoryVo.class).where("date", Long.valueOf(vo.getDate())).findFirst();
                first.setDate(vo.getDate());
            }
        });
    }

    /**
     * The status parameter is not used, and the stored status is always 2.
     */
    public void saveWithStatus(HistoryVo vo, int i) {
        database.beginTransaction();
        vo.setBackInt1Value(2);
        database.save(vo);
        database.commit();
    }

    public void deleteByDate(Context context, final long j) {
        database.execute(new DatabaseManager.Transaction() {
            @Override
            public void execute(DatabaseManager databaseManager) {
                databaseManager.query(HistoryVo.class).where("date", Long.valueOf(j)).build().delete();
            }
        });
    }

    /**
     * Type 1 means video rows and type 0 means photo rows. The paging arguments are ignored and
     * all matches come back newest first.
     */
    public HistoryVoList<HistoryVo> queryVideos(Context context, int i, int i2) {
        return database.query(HistoryVo.class).where("type", Integer.valueOf(1)).build().orderBy("date", SortOrder.DESCENDING);
    }

    public HistoryVoList<HistoryVo> queryPhotos(Context context, int i, int i2) {
        return database.query(HistoryVo.class).where("type", Integer.valueOf(0)).build().orderBy("date", SortOrder.DESCENDING);
    }

    public HistoryVoList<HistoryVo> queryAll(Context context, int i, int i2) {
        return database.query(HistoryVo.class).build().orderBy("date", SortOrder.DESCENDING);
    }

    /**
     * Query errors are logged and reported as false, so a failure looks the same as "not
     * downloaded".
     */
    public boolean hasHistory(Context context, String str) {
        boolean z = false;
        try {
            List queryByUrl = queryByUrl(context, str);
            if (queryByUrl == null || queryByUrl.size() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return z;
        }
    }

    public HistoryVoList<HistoryVo> queryByUrl(Context context, String str) {
        // The URL is escaped before it goes into the where clause, so the raw string never reaches
        // the query.
        return database.query(HistoryVo.class).where("url", AppUtils.escapeSql(str)).build();
    }

    public void saveHistory(final Context context, final DownloadItem item) {
        database.execute(new DatabaseManager.Transaction() {
            @Override
            public void execute(DatabaseManager databaseManager) {
                HistoryVo vo = (HistoryVo) databaseManager.create(HistoryVo.class);
                vo.setTitle(item.fileName);
                vo.setImgUrl(item.imageUrl);
                vo.setVideoUrl(item.videoUrl);
                vo.setDate(System.currentTimeMillis());
                vo.setUrl(item.thumbnailUrl);
                vo.setResLink(item.subtitle);
                vo.setHashTags(item.title);
                vo.setType(item.getMediaType());
                // The status is 2 when the file already exists and 1 when it is still pending.
                // addPending skips duplicates and paths that exist, so the repeated call below
                // does not add twice.
                if (DownloadFileUtils.fileExists(context, vo)) {
                    vo.setBackInt1Value(2);
                } else {
                    vo.setBackInt1Value(1);
                    HistoryCache.getInstance().addPending(context, vo);
                }
                HistoryCache.getInstance().addPending(context, vo);
                // The add event is posted inside the transaction, right after the row is created.
                EventBus.getDefault().post(new HistoryAddEvent(vo));
            }
        });
    }

    public boolean existsByImgUrl(Context context, String str) {
        HistoryVoList query = database.query(HistoryVo.class).where("imgUrl", AppUtils.escapeSql(str)).build();
        return query != null && query.size() != 0;
    }

    public HistoryVoList<HistoryVo> queryByDate(Context context, long j) {
        return database.query(HistoryVo.class).where("date", Long.valueOf(j)).build();
    }
}
