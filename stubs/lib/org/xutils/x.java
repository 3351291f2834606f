// Stand-in for xUtils3's org.xutils.x: a small working replacement; the real library is not served.
package org.xutils;

import android.app.Application;
import android.content.Context;

import org.xutils.db.DbManagerImpl;
import org.xutils.http.HttpManager;

import java.util.HashMap;

public final class x {
    private static Application app;
    private static boolean debug;
    private static final HttpManager http = new HttpManager();
    private static final HashMap<String, DbManager> dbs = new HashMap<>();

    public static Application app() {
        return app;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static HttpManager http() {
        return http;
    }

    public static synchronized DbManager getDb(DbManager.DaoConfig config) {
        DbManager db = dbs.get(config.getDbName());
        if (db == null) {
            // Only the database name is taken from the config in this stub, so its directory,
            // version and open or upgrade listeners are ignored, unlike xUtils3, which applies
            // them.
            db = new DbManagerImpl(app.openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null));
            dbs.put(config.getDbName(), db);
        }
        return db;
    }

    public static class Ext {
        public static void init(Application application) {
            synchronized (x.class) {
                app = application;
                dbs.clear();
            }
        }

        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }
    }
}
