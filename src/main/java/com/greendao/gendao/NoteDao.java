/*
 * Maps Note objects to rows of the NOTE table and back for greenDAO. createTable defines three
 * TEXT columns, and the bindValues methods copy a Note into a statement by column position. The
 * readEntity and readKey methods copy a cursor row back, starting at an offset given by the
 * caller. The key is the String id, which the caller supplies rather than the database generating
 * it, so an insert leaves it unchanged.
 */
package com.greendao.gendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NOTE", shaped as greenDAO's generator writes it.
 */
public class NoteDao extends AbstractDao<Note, String> {

    public static final String TABLENAME = "NOTE";

    /**
     * Properties of entity Note.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 fix each column's position: bind indexes are these values plus one, and
         * cursor reads use offset plus these values, so reordering a property means changing all
         * three places.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property AtOwnerSid = new Property(2, String.class, "atOwnerSid", false, "AT_OWNER_SID");
    }

    public NoteDao(DaoConfig config) {
        super(config);
    }

    public NoteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when NOTE already exists;
        // DaoMaster.OpenHelper passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NOTE\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"AT_OWNER_SID\" TEXT);"); // 2: atOwnerSid
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Note entity) {
        // Clearing first makes each null field bind as SQL NULL rather than keeping whatever an
        // earlier use of the statement left bound.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        String atOwnerSid = entity.getAtOwnerSid();
        if (atOwnerSid != null) {
            stmt.bindString(3, atOwnerSid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Note entity) {
        // Binds exactly as the DatabaseStatement overload does, but for the platform
        // SQLiteStatement; the two overloads must stay in step.
        stmt.clearBindings();
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        String atOwnerSid = entity.getAtOwnerSid();
        if (atOwnerSid != null) {
            stmt.bindString(3, atOwnerSid);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public Note readEntity(Cursor cursor, int offset) {
        // offset lets these columns follow others in a joined cursor. With offset 0, column 0 is
        // id, column 1 is content and column 2 is atOwnerSid.
        return new Note(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // atOwnerSid
        );
    }

    @Override
    public void readEntity(Cursor cursor, Note entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAtOwnerSid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(Note entity, long rowId) {
        // Returns the caller's id unchanged; the row id SQLite assigns is ignored because the key
        // is a text column.
        return entity.getId();
    }

    @Override
    public String getKey(Note entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Note entity) {
        // Expects a non-null entity; a Note whose id is null counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
