package jp.co.fenvelin.android.gussurin.models;

import com.meltetec.annotation.Database;

/**
 * The database that the models of this package name in their @Table. Its file is not
 * "gussurin.db": that one is the old database, read by OldDatabase with another column order.
 */
@Database(name = "gussurin_app.db", version = 1)
public class AppDatabase {
}
