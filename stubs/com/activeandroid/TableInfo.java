// Stand-in for the ActiveAndroid library (no registry serves it): what a Model class maps to, read
// from its @Table and @Column annotations, and the conversions between field values and SQLite
// values. Stored kinds: String/char (TEXT), boolean (INTEGER 0/1), whole numbers (INTEGER),
// float/double (REAL), Joda DateTime and java.util.Date (INTEGER epoch millis), enums (TEXT name),
// byte[] (BLOB), and other models (INTEGER Id of the referenced row, a foreign key).
package com.activeandroid;

import android.content.ContentValues;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

public final class TableInfo {

    public static final String ID_COLUMN = "Id";

    private static final Map<Class<?>, TableInfo> known = new HashMap<Class<?>, TableInfo>();

    private final Class<? extends Model> type;
    private final String tableName;
    private final List<ColumnInfo> columns;

    public static synchronized TableInfo of(Class<? extends Model> type) {
        TableInfo info = known.get(type);
        if (info == null) {
            info = new TableInfo(type);
            known.put(type, info);
        }
        return info;
    }

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.tableName = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();

        List<ColumnInfo> found = new ArrayList<ColumnInfo>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                found.add(new ColumnInfo(field, column));
            }
        }
        this.columns = Collections.unmodifiableList(found);
    }

    public Class<? extends Model> getType() {
        return type;
    }

    public String getTableName() {
        return tableName;
    }

    public List<ColumnInfo> getColumns() {
        return columns;
    }

    /** Model classes this table's foreign keys point at. */
    Set<Class<? extends Model>> getReferencedTypes() {
        Set<Class<? extends Model>> types = new LinkedHashSet<Class<? extends Model>>();
        for (ColumnInfo column : columns) {
            if (column.isReference()) {
                types.add(column.referencedType());
            }
        }
        return types;
    }

    String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName)
                .append("\" (").append(ID_COLUMN).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (ColumnInfo column : columns) {
            sql.append(", ").append(column.definition(true));
        }
        return sql.append(")").toString();
    }

    ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        for (ColumnInfo column : columns) {
            Object stored = toSqlValue(column.get(model));
            if (stored == null) {
                values.putNull(column.name);
            } else if (stored instanceof Long) {
                values.put(column.name, (Long) stored);
            } else if (stored instanceof Double) {
                values.put(column.name, (Double) stored);
            } else if (stored instanceof byte[]) {
                values.put(column.name, (byte[]) stored);
            } else {
                values.put(column.name, stored.toString());
            }
        }
        return values;
    }

    /**
     * Copies a stored row into the model. Columns absent from the row (a partial select) and NULL
     * columns leave the field as it is, so field initialisers keep their values.
     */
    void fill(Model model, Map<String, Object> row) {
        for (ColumnInfo column : columns) {
            Object raw = row.get(column.name);
            if (raw != null) {
                column.set(model, column.fromSqlValue(raw));
            }
        }
    }

    /**
     * A Java value as SQLite stores it: null, Long, Double, String or byte[]. Used for column
     * values and for query arguments alike.
     */
    static Object toSqlValue(Object value) {
        if (value == null) {
            return null;
        } else if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        } else if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else if (value instanceof DateTime) {
            return ((DateTime) value).getMillis();
        } else if (value instanceof Date) {
            return ((Date) value).getTime();
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else if (value instanceof Model) {
            return ((Model) value).getId();
        } else if (value instanceof byte[]) {
            return value;
        } else {
            return value.toString();
        }
    }

    public static final class ColumnInfo {

        public final String name;
        private final Field field;
        private final Column column;

        ColumnInfo(Field field, Column column) {
            this.field = field;
            this.column = column;
            this.name = column.name().length() > 0 ? column.name() : field.getName();
            sqlType(); // fails early on a field type that cannot be stored
        }

        boolean isReference() {
            return Model.class.isAssignableFrom(field.getType());
        }

        @SuppressWarnings("unchecked")
        Class<? extends Model> referencedType() {
            return (Class<? extends Model>) field.getType();
        }

        /** The column's SQL; constraints that ALTER TABLE ADD COLUMN refuses are left out there. */
        String definition(boolean withNotNull) {
            StringBuilder sql = new StringBuilder("\"").append(name).append("\" ").append(sqlType());
            if (withNotNull && column.notNull()) {
                sql.append(" NOT NULL ON CONFLICT FAIL");
            }
            if (isReference()) {
                sql.append(" REFERENCES \"").append(TableInfo.of(referencedType()).getTableName())
                        .append("\"(").append(ID_COLUMN).append(") ON DELETE ").append(column.onDelete().toSql())
                        .append(" ON UPDATE ").append(column.onUpdate().toSql());
            }
            return sql.toString();
        }

        /**
         * Joda DateTime is stored here as INTEGER millis, which the library does only through a
         * TypeSerializer registered by the app. Calendar, java.sql.Date, File, BigDecimal and UUID
         * fields make this stub throw IllegalArgumentException when the table info is built. The
         * library stores those types through its built-in type serializers.
         */
        private String sqlType() {
            Class<?> t = field.getType();
            if (t == String.class || t == char.class || t == Character.class || t.isEnum()) {
                return "TEXT";
            } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                return "REAL";
            } else if (t == boolean.class || t == Boolean.class || t == int.class || t == Integer.class
                    || t == long.class || t == Long.class || t == short.class || t == Short.class
                    || t == byte.class || t == Byte.class || t == DateTime.class || t == Date.class
                    || Model.class.isAssignableFrom(t)) {
                return "INTEGER";
            } else if (t == byte[].class) {
                return "BLOB";
            }
            throw new IllegalArgumentException("Column " + field + " has a type that cannot be stored: " + t.getName());
        }

        Object get(Model model) {
            try {
                return field.get(model);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Model model, Object value) {
            if (value == null && field.getType().isPrimitive()) {
                return;
            }
            try {
                field.set(model, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Raw is a Long, Double, String or byte[] read from the cursor; never null. */
        @SuppressWarnings({"unchecked", "rawtypes"})
        Object fromSqlValue(Object raw) {
            Class<?> t = field.getType();
            if (t == String.class) {
                return raw.toString();
            } else if (t == boolean.class || t == Boolean.class) {
                return raw instanceof Number ? ((Number) raw).longValue() != 0
                        : "1".equals(raw) || "true".equalsIgnoreCase(raw.toString());
            } else if (t == int.class || t == Integer.class) {
                return (int) asLong(raw);
            } else if (t == long.class || t == Long.class) {
                return asLong(raw);
            } else if (t == short.class || t == Short.class) {
                return (short) asLong(raw);
            } else if (t == byte.class || t == Byte.class) {
                return (byte) asLong(raw);
            } else if (t == float.class || t == Float.class) {
                return (float) asDouble(raw);
            } else if (t == double.class || t == Double.class) {
                return asDouble(raw);
            } else if (t == char.class || t == Character.class) {
                String s = raw.toString();
                return s.isEmpty() ? null : s.charAt(0);
            } else if (t == DateTime.class) {
                return new DateTime(asLong(raw));
            } else if (t == Date.class) {
                return new Date(asLong(raw));
            } else if (t.isEnum()) {
                return Enum.valueOf((Class<? extends Enum>) t, raw.toString());
            } else if (Model.class.isAssignableFrom(t)) {
                return Model.load(referencedType(), asLong(raw));
            }
            return raw;
        }

        private static long asLong(Object raw) {
            return raw instanceof Number ? ((Number) raw).longValue() : Long.parseLong(raw.toString().trim());
        }

        private static double asDouble(Object raw) {
            return raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(raw.toString().trim());
        }
    }
}
