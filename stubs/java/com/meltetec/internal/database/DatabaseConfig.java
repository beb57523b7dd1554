// Small stand-in for the com.meltetec ORM, written for this project over android.database.sqlite; not the real library.
package com.meltetec.internal.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** One database class and the model classes whose tables it holds. */
public class DatabaseConfig {
    public final Class<?> databaseClass;
    public final List<Class<?>> modelClasses;

    private DatabaseConfig(Builder builder) {
        databaseClass = builder.databaseClass;
        modelClasses = Collections.unmodifiableList(new ArrayList<>(builder.modelClasses));
    }

    public static class Builder {
        private final Class<?> databaseClass;
        private final List<Class<?>> modelClasses = new ArrayList<>();

        public Builder(Class<?> databaseClass) {
            this.databaseClass = databaseClass;
        }

        public Builder addModelClasses(Class<?>... classes) {
            modelClasses.addAll(Arrays.asList(classes));
            return this;
        }

        /** Tables are created from the models' fields; there are no migrations to check. */
        public Builder disableMigrationsChecking() {
            return this;
        }

        public DatabaseConfig build() {
            return new DatabaseConfig(this);
        }
    }
}
