package com.fendenex.liuliucheguan.Db;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * The app's one database, opened through xUtils with the Application stored by x.Ext.init.
 */
public class DbUtils {

    public static DbManager loadDb() {
        return x.getDb(new DbManager.DaoConfig().setDbName("liuliucheguan.db"));
    }
}
