// Stand-in for the ActiveAndroid library (no registry serves it): the base of stored models. A
// model is one row of its table, found by its Id (null until the first save). Loading a row that
// is already in use gives back that same instance, refreshed from the row. Two models are equal
// when they are of the same table and have the same Id; before the first save only an object
// equals itself. The Id survives delete() and Java serialisation.
package com.activeandroid;

import com.activeandroid.query.Select;

import java.io.Serializable;

public abstract class Model implements Serializable {

    private Long mId;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts the row on the first call and updates it afterwards. A failed insert (a constraint)
     * is logged by SQLite and leaves the Id null. Returns the Id.
     */
    public final Long save() {
        TableInfo info = TableInfo.of(getClass());
        android.database.sqlite.SQLiteDatabase db = ActiveAndroid.getDatabase(getClass());
        android.content.ContentValues values = info.toValues(this);
        if (mId == null) {
            long id = db.insert("\"" + info.getTableName() + "\"", null, values);
            if (id != -1) {
                mId = id;
                ActiveAndroid.remember(this);
            }
        } else {
            db.update("\"" + info.getTableName() + "\"", values, TableInfo.ID_COLUMN + " = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    /**
     * Deletes the row. The object keeps its Id, so it still equals the copies held in lists.
     */
    public final void delete() {
        if (mId == null) {
            return;
        }
        TableInfo info = TableInfo.of(getClass());
        ActiveAndroid.getDatabase(getClass())
                .delete("\"" + info.getTableName() + "\"", TableInfo.ID_COLUMN + " = ?", new String[]{mId.toString()});
        ActiveAndroid.forget(this);
    }

    /** The row with this Id, or null when there is none. */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where(TableInfo.ID_COLUMN + " = ?", id).executeSingle();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (mId == null || !(obj instanceof Model)) {
            return false;
        }
        Model other = (Model) obj;
        return mId.equals(other.mId)
                && TableInfo.of(getClass()).getTableName().equals(TableInfo.of(other.getClass()).getTableName());
    }

    @Override
    public int hashCode() {
        return mId == null ? System.identityHashCode(this)
                : 31 * TableInfo.of(getClass()).getTableName().hashCode() + mId.hashCode();
    }

    @Override
    public String toString() {
        return TableInfo.of(getClass()).getTableName() + "@" + mId;
    }
}
