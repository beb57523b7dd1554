// Small stand-in for the com.meltetec ORM, written for this project over android.database.sqlite; not the real library.
package com.meltetec;

import com.meltetec.internal.database.DatabaseConfig;
import com.meltetec.internal.database.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

/** Entry point: holds one open helper per database class. */
public final class MelteTec {
    private static volatile Map<Class<?>, DatabaseHelper> databases = new HashMap<>();

    private MelteTec() {
    }

    /** Replaces whatever an earlier init set up (a new Application brings a new Context). */
    public static void init(ReActiveConfig config) {
        Map<Class<?>, DatabaseHelper> helpers = new HashMap<>();
        for (DatabaseConfig databaseConfig : config.databaseConfigs) {
            helpers.put(databaseConfig.databaseClass, new DatabaseHelper(config.context, databaseConfig));
        }
        databases = helpers;
    }

    public static DatabaseHelper getDatabase(Class<?> databaseClass) {
        return databases.get(databaseClass);
    }
}
