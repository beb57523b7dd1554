// Small stand-in for the com.meltetec ORM, written for this project over android.database.sqlite; not the real library.
package com.meltetec.query;

import com.meltetec.Model;
import com.meltetec.internal.database.TableInfo;

/** Delete.from(X.class).where(clause, args...).execute(). */
public class Delete {
    private final Class<? extends Model> modelClass;
    private String where;
    private Object[] args = new Object[0];

    private Delete(Class<? extends Model> modelClass) {
        this.modelClass = modelClass;
    }

    public static Delete from(Class<? extends Model> modelClass) {
        return new Delete(modelClass);
    }

    /** The clause is used as written; each ? in it takes the next of args. */
    public Delete where(String where, Object... args) {
        this.where = where;
        this.args = args;
        return this;
    }

    public void execute() {
        new TableInfo<>(modelClass).delete(where, args);
    }
}
