// Stand-in for the ActiveAndroid library (no registry serves it): the body of a query over one
// model's table. where() clauses are joined with AND and or() clauses with OR, each in its own
// parentheses; their '?' arguments are bound in order as typed values (see Rows). The caller's
// SQL fragments are used as given.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.Rows;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final String[] columns;
    private final List<Join> joins = new ArrayList<Join>();
    private final StringBuilder where = new StringBuilder();
    private final List<Object> arguments = new ArrayList<Object>();
    private String orderBy;
    private String limit;

    From(Class<? extends Model> type, String[] columns) {
        this.type = type;
        this.columns = columns;
    }

    public Join join(Class<? extends Model> table) {
        Join join = new Join(this, table);
        joins.add(join);
        return join;
    }

    public From where(String clause) {
        return where(clause, new Object[0]);
    }

    public From where(String clause, Object... args) {
        return addClause(" AND ", clause, args);
    }

    public From or(String clause) {
        return or(clause, new Object[0]);
    }

    public From or(String clause, Object... args) {
        return addClause(" OR ", clause, args);
    }

    private From addClause(String operator, String clause, Object[] args) {
        if (where.length() > 0) {
            where.append(operator);
        }
        where.append("(").append(clause).append(")");
        if (args != null) {
            arguments.addAll(Arrays.asList(args));
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public <T extends Model> List<T> execute() {
        return queryModels(limit);
    }

    /** The first row, or null when there is none. */
    public <T extends Model> T executeSingle() {
        // This stub passes a limit of 1 only to this query and leaves the builder's own limit
        // unchanged. The library's executeSingle() calls limit(1) on the builder, so a later
        // execute() or toSql() on the same From keeps LIMIT 1.
        List<T> models = queryModels("1");
        return models.isEmpty() ? null : models.get(0);
    }

    public boolean exists() {
        return Rows.queryLong(tables(), "SELECT EXISTS(SELECT 1" + body() + ")", arguments) != 0;
    }

    public int count() {
        return (int) Rows.queryLong(tables(), "SELECT COUNT(*)" + body(), arguments);
    }

    public String toSql() {
        return selectSql(limit);
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> queryModels(String rowLimit) {
        return (List<T>) Rows.query(type, tables(), selectSql(rowLimit), arguments);
    }

    private String selectSql(String rowLimit) {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns.length == 0) {
            // With no columns named, this stub selects "Table".*, so columns of joined tables are
            // never read. The library's Select writes a bare SELECT *, which also returns the
            // joined tables' columns.
            sql.append("\"").append(TableInfo.of(type).getTableName()).append("\".*");
        } else {
            for (int i = 0; i < columns.length; i++) {
                sql.append(i > 0 ? ", " : "").append(columns[i]);
            }
        }
        sql.append(body());
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (rowLimit != null) {
            sql.append(" LIMIT ").append(rowLimit);
        }
        return sql.toString();
    }

    private String body() {
        StringBuilder sql = new StringBuilder(" FROM \"").append(TableInfo.of(type).getTableName()).append("\"");
        for (Join join : joins) {
            sql.append(join.toSql());
        }
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        return sql.toString();
    }

    private List<Class<? extends Model>> tables() {
        List<Class<? extends Model>> tables = new ArrayList<Class<? extends Model>>();
        tables.add(type);
        for (Join join : joins) {
            tables.add(join.getTable());
        }
        return tables;
    }
}
