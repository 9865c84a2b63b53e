// Stand-in for the ActiveAndroid library (no registry serves it): the JOIN step of a query,
// ...join(Other.class).on("Column = Other.Id").
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

public final class Join {

    private final From from;
    private final Class<? extends Model> table;
    private String constraint;

    Join(From from, Class<? extends Model> table) {
        this.from = from;
        this.table = table;
    }

    public From on(String constraint) {
        this.constraint = constraint;
        return from;
    }

    Class<? extends Model> getTable() {
        return table;
    }

    String toSql() {
        StringBuilder sql = new StringBuilder(" JOIN \"").append(TableInfo.of(table).getTableName()).append("\"");
        if (constraint != null) {
            sql.append(" ON ").append(constraint);
        }
        return sql.toString();
    }
}
