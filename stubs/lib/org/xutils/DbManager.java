// Stand-in for xUtils3's org.xutils.DbManager: a small working replacement; the real library is not served.
package org.xutils;

import org.xutils.db.Selector;
import org.xutils.ex.DbException;

public interface DbManager {
    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    void saveOrUpdate(Object entity) throws DbException;

    void delete(Class<?> entityType) throws DbException;

    class DaoConfig {
        private String dbName;

        public String getDbName() {
            return dbName;
        }

        public DaoConfig setDbName(String dbName) {
            this.dbName = dbName;
            return this;
        }
    }
}
