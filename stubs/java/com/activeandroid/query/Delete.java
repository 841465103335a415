package com.activeandroid.query;

import com.activeandroid.Model;

/** Stand-in for ActiveAndroid's Delete (not served): deletes the rows a From selects. */
public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
