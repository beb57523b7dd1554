// Small stand-in for the com.meltetec ORM, written for this project over android.database.sqlite; not the real library.
package com.meltetec.internal.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.meltetec.MelteTec;
import com.meltetec.annotation.Column;
import com.meltetec.annotation.PrimaryKey;
import com.meltetec.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A model class's table, read from its @Table and its @PrimaryKey/@Column fields (int, long, Long
 * and boolean are INTEGER, String is TEXT). Fields without these annotations are not stored.
 */
public class TableInfo<T> {
    private final Class<T> modelClass;
    private final Class<?> databaseClass;
    private final String name;
    private String primaryKeyName;
    private Field primaryKey;
    /** Column name to field, the primary key included. */
    private final Map<String, Field> columns = new LinkedHashMap<>();

    public TableInfo(Class<T> modelClass) {
        Table table = modelClass.getAnnotation(Table.class);
        this.modelClass = modelClass;
        databaseClass = table.database();
        name = table.name();
        for (Field field : modelClass.getDeclaredFields()) {
            PrimaryKey key = field.getAnnotation(PrimaryKey.class);
            Column column = field.getAnnotation(Column.class);
            if (key != null) {
                primaryKeyName = key.name();
                primaryKey = field;
                addColumn(primaryKeyName, field);
            } else if (column != null) {
                addColumn(column.name().isEmpty() ? field.getName() : column.name(), field);
            }
        }
    }

    private void addColumn(String columnName, Field field) {
        field.setAccessible(true);
        columns.put(columnName, field);
    }

    String createSql() {
        List<String> definitions = new ArrayList<>();
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            Field field = column.getValue();
            definitions.add(column.getKey() + (field == primaryKey ? " INTEGER PRIMARY KEY AUTOINCREMENT"
                    : field.getType() == String.class ? " TEXT" : " INTEGER"));
        }
        return "CREATE TABLE IF NOT EXISTS " + name + " (" + String.join(", ", definitions) + ")";
    }

    private SQLiteDatabase database() {
        return MelteTec.getDatabase(databaseClass).getWritableDatabase();
    }

    /** Inserts the model when its key is null (and sets the key), else updates that row; returns the row id. */
    public long save(Object model) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Field> column : columns.entrySet()) {
            if (column.getValue() != primaryKey) {
                Object value = get(column.getValue(), model);
                values.putObject(column.getKey(), value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
            }
        }
        Long id = (Long) get(primaryKey, model);
        if (id == null) {
            id = database().insertOrThrow(name, null, values);
            set(primaryKey, model, id);
        } else {
            database().update(name, values, primaryKeyName + " = ?", new String[]{String.valueOf(id)});
        }
        return id;
    }

    /** Rows matching where (all rows when null), at most limit of them (no limit when null). */
    public List<T> fetch(String where, Object[] args, String limit) {
        List<T> models = new ArrayList<>();
        try (Cursor cursor = database().query(name, null, where, strings(args), null, null, null, limit)) {
            while (cursor.moveToNext()) {
                T model = newModel();
                for (Map.Entry<String, Field> column : columns.entrySet()) {
                    int index = cursor.getColumnIndexOrThrow(column.getKey());
                    set(column.getValue(), model, read(cursor, index, column.getValue().getType()));
                }
                models.add(model);
            }
        }
        return models;
    }

    public void delete(String where, Object[] args) {
        database().delete(name, where, strings(args));
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == int.class) {
            return cursor.getInt(index);
        }
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static String[] strings(Object[] args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        return strings;
    }

    private T newModel() {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
