// Stand-in for xUtils3's org.xutils.ex.DbException: a small working replacement; the real library is not served.
package org.xutils.ex;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
