/*
 * Unlike ActiveAndroid, which keeps a cache of loaded rows, this stub reads and writes the
 * database directly, so loading one row twice gives two separate objects. Save and delete also
 * notify no ContentResolver observers here, while ActiveAndroid notifies the model's
 * ContentProvider URI.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for ActiveAndroid's Model (not served): a row of the table named by @Table (or the
 * class name), with an "Id" key and one column per @Column field. Dates are stored as epoch
 * milliseconds, booleans as 1/0, enums by name and a Model field by the Id of its row.
 */
public abstract class Model {

    private Long mId;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = toSql(field.get(this));
                String name = columnName(field);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (mId == null) {
            mId = ActiveAndroid.getDatabase().insert(tableName(getClass()), null, values);
        } else {
            ActiveAndroid.getDatabase().update(tableName(getClass()), values, "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    public final void delete() {
        ActiveAndroid.getDatabase().delete(tableName(getClass()), "Id = ?", new String[]{String.valueOf(mId)});
    }

    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where("Id = ?", id).executeSingle();
    }

    public static String tableName(Class<?> type) {
        Table table = type.getAnnotation(Table.class);
        return table != null ? table.name() : type.getSimpleName();
    }

    /** The value a query argument or a column holds: Long, Double, String or null. */
    public static Object toSql(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        } else if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Model) {
            return ((Model) value).getId();
        }
        return value == null ? null : value.toString();
    }

    static String createTableSql(Class<? extends Model> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type))
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            Class<?> t = field.getType();
            String sqlType = t == String.class || t.isEnum() ? "TEXT"
                    : t == double.class || t == Double.class || t == float.class || t == Float.class ? "REAL" : "INTEGER";
            // A Model-typed field becomes a plain INTEGER column here, with no REFERENCES clause
            // or ON DELETE action such as ActiveAndroid writes for it.
            sql.append(", ").append(columnName(field)).append(' ').append(sqlType);
        }
        return sql.append(')').toString();
    }

    public static <T extends Model> T fromCursor(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                int i = cursor.getColumnIndex(columnName(field));
                if (i >= 0) {
                    field.set(model, fromSql(field.getType(), cursor, i));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object fromSql(Class<?> t, Cursor cursor, int i) {
        if (cursor.isNull(i)) {
            return t.isPrimitive() ? (t == boolean.class ? (Object) false : fromSql(t, 0L)) : null;
        } else if (t == String.class) {
            return cursor.getString(i);
        } else if (t.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) t, cursor.getString(i));
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(i);
        } else if (t == float.class || t == Float.class) {
            return (float) cursor.getDouble(i);
        } else if (Model.class.isAssignableFrom(t)) {
            // Each referenced row is fetched with a query of its own as the field is read, with no
            // cache lookup first.
            return load((Class<? extends Model>) t, cursor.getLong(i));
        }
        return fromSql(t, cursor.getLong(i));
    }

    private static Object fromSql(Class<?> t, long value) {
        if (t == boolean.class || t == Boolean.class) {
            return value != 0;
        } else if (t == int.class || t == Integer.class) {
            return (int) value;
        } else if (t == short.class || t == Short.class) {
            return (short) value;
        } else if (t == Date.class) {
            return new Date(value);
        } else if (t == double.class || t == float.class) {
            return t == double.class ? (Object) (double) value : (Object) (float) value;
        }
        return value;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static String columnName(Field field) {
        String name = field.getAnnotation(Column.class).name();
        return name.isEmpty() ? field.getName() : name;
    }
}
