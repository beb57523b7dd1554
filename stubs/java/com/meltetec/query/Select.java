// Small stand-in for the com.meltetec ORM, written for this project over android.database.sqlite; not the real library.
package com.meltetec.query;

import com.meltetec.Model;
import com.meltetec.internal.database.TableInfo;

import java.util.List;

/** Select.from(X.class)[.where(clause, args...)].fetch() or .fetchSingle(). */
public class Select<T extends Model> {
    private final Class<T> modelClass;
    private String where;
    private Object[] args = new Object[0];

    private Select(Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    public static <T extends Model> Select<T> from(Class<T> modelClass) {
        return new Select<>(modelClass);
    }

    /** The clause is used as written; each ? in it takes the next of args. */
    public Select<T> where(String where, Object... args) {
        this.where = where;
        this.args = args;
        return this;
    }

    public List<T> fetch() {
        return new TableInfo<>(modelClass).fetch(where, args, null);
    }

    /** The first matching row, or null when there is none. */
    public T fetchSingle() {
        List<T> models = new TableInfo<>(modelClass).fetch(where, args, "1");
        return models.isEmpty() ? null : models.get(0);
    }
}
