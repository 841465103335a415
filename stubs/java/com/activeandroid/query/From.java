/*
 * Only where, and and orderBy exist here, whereas ActiveAndroid's From also offers joins, groupBy,
 * having, limit and offset.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for ActiveAndroid's From (not served): where/and clauses with "?" placeholders whose
 * values travel as SQLite arguments, an order, and the select or delete that runs them.
 */
public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private final StringBuilder where = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();
    private String orderBy;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        return and(clause, args);
    }

    public From and(String clause, Object... args) {
        where.append(where.length() == 0 ? "(" : " AND (").append(clause).append(')');
        for (Object arg : args) {
            Object value = Model.toSql(arg);
            arguments.add(value == null ? null : value.toString());
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T extends Model> List<T> execute() {
        if (delete) {
            ActiveAndroid.getDatabase().delete(Model.tableName(type), whereOrNull(), args());
            // A delete returns an empty list here, whereas ActiveAndroid's execute returns null
            // for a delete and also notifies the model's ContentProvider URI.
            return Collections.emptyList();
        }
        return query(null);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public boolean exists() {
        return !query("1").isEmpty();
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String limit) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().query(Model.tableName(type), null, whereOrNull(), args(),
                null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                rows.add((T) Model.fromCursor(type, cursor));
            }
        }
        return rows;
    }

    private String whereOrNull() {
        return where.length() == 0 ? null : where.toString();
    }

    private String[] args() {
        return arguments.toArray(new String[0]);
    }
}
