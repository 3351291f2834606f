// Stand-in for xUtils3's org.xutils.db.Selector: a small working replacement; the real library is not served.
package org.xutils.db;

import org.xutils.ex.DbException;

import java.util.List;

public final class Selector<T> {
    private final DbManagerImpl db;
    private final Class<T> entityType;
    private String orderBy;

    Selector(DbManagerImpl db, Class<T> entityType) {
        this.db = db;
        this.entityType = entityType;
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        orderBy = "\"" + columnName + "\"" + (desc ? " DESC" : "");
        return this;
    }

    public List<T> findAll() throws DbException {
        return db.findAll(entityType, orderBy);
    }
}
