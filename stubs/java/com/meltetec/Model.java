// Small stand-in for the com.meltetec ORM, written for this project over android.database.sqlite; not the real library.
package com.meltetec;

import com.meltetec.internal.database.TableInfo;

/** Base of the stored models. Holds no state of its own, so Serializable subclasses stay serializable. */
public abstract class Model {

    /** Inserts a new row (setting the primary-key field) or updates the row whose key is set; returns the row id. */
    public long save() {
        return new TableInfo<>(getClass()).save(this);
    }
}
