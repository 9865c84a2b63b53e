// Stand-in for the ActiveAndroid library (no registry serves it): start of a query,
// new Select().from(Model.class)... . With no columns named, all columns of the from-table are
// read (SELECT Table.*), so a join cannot mix the joined table's Id into the models.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    private final String[] columns;

    public Select() {
        this.columns = new String[0];
    }

    /** Reads only these columns; the fields of the others keep their current values. */
    public Select(String... columns) {
        this.columns = columns.clone();
    }

    public From from(Class<? extends Model> table) {
        return new From(table, columns);
    }
}
