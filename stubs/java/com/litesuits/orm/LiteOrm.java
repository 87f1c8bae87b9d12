/*
 * Stand-in for com.litesuits.orm.LiteOrm (LiteOrm 1.9, no registry serves it), over android.database.sqlite.
 * A class's table is created on first use from its fields: @Column names a column, other fields keep their
 * field name, @PrimaryKey marks the key (AUTO_INCREMENT keys are assigned back after insert). Static and
 * transient fields and fields of other than int/long/double/float/String/boolean types are not stored.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiteOrm {

    private final SQLiteDatabase db;
    private final Map<Class<?>, Mapping> mappings = new HashMap<>();

    private LiteOrm(Context context, String dbName) {
        db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    /** Inserts, or replaces the row with the same key. Returns the row id, -1 on failure. */
    public synchronized long save(Object entity) {
        return insert(entity, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Inserts. Returns the row id, -1 on failure (e.g. the key exists). */
    public synchronized long insert(Object entity) {
        return insert(entity, SQLiteDatabase.CONFLICT_NONE);
    }

    /** Updates the row with the entity's key. Returns the number of rows changed. */
    public synchronized int update(Object entity) {
        Mapping m = mapping(entity.getClass());
        ContentValues values = m.values(entity, false);
        return db.update(m.table, values, quote(m.key.column) + "=?", new String[]{String.valueOf(m.get(m.key, entity))});
    }

    public synchronized int delete(Class<?> c, WhereBuilder where) {
        return db.delete(mapping(c).table, where.getWhere(), where.getArgs());
    }

    public synchronized int deleteAll(Class<?> c) {
        return db.delete(mapping(c).table, null, null);
    }

    public synchronized <T> ArrayList<T> query(Class<T> c) {
        return query(new QueryBuilder<>(c));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Mapping m = mapping(qb.getQueryClass());
        ArrayList<T> list = new ArrayList<>();
        WhereBuilder wb = qb.getWhereBuilder();
        try (Cursor cursor = db.query(m.table, null, wb.getWhere(), wb.getArgs(), null, null, qb.getOrder(), qb.getLimit())) {
            while (cursor.moveToNext()) {
                list.add(qb.getQueryClass().cast(m.read(cursor)));
            }
        }
        return list;
    }

    private long insert(Object entity, int conflict) {
        Mapping m = mapping(entity.getClass());
        boolean auto = m.keyType == AssignType.AUTO_INCREMENT && ((Number) m.get(m.key, entity)).longValue() == 0;
        long rowId = db.insertWithOnConflict(m.table, null, m.values(entity, !auto), conflict);
        if (auto && rowId != -1) {
            m.set(m.key, entity, rowId);
        }
        return rowId;
    }

    private Mapping mapping(Class<?> c) {
        Mapping m = mappings.get(c);
        if (m == null) {
            m = new Mapping(c);
            // An existing table is left as it is in this stub, so a field added later gets no
            // column; LiteOrm adds such new columns.
            db.execSQL(m.createSql());
            mappings.put(c, m);
        }
        return m;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    private static final class Prop {
        final Field field;
        final String column;

        Prop(Field field, String column) {
            this.field = field;
            this.column = column;
        }
    }

    /** How a class maps to its table. */
    private static final class Mapping {
        final Class<?> type;
        final String table;
        final List<Prop> props = new ArrayList<>();
        Prop key;
        AssignType keyType;

        Mapping(Class<?> type) {
            this.type = type;
            Table t = type.getAnnotation(Table.class);
            table = t != null ? t.value() : type.getSimpleName();
            for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic() || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    Column col = f.getAnnotation(Column.class);
                    Prop p = new Prop(f, col != null ? col.value() : f.getName());
                    PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                    if (pk != null && key == null) {
                        key = p;
                        keyType = pk.value();
                    }
                    props.add(p);
                }
            }
            if (key == null) {
                throw new IllegalArgumentException(type + " has no @PrimaryKey");
            }
        }

        String createSql() {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
            for (int i = 0; i < props.size(); i++) {
                Prop p = props.get(i);
                sb.append(i == 0 ? "" : ", ").append(quote(p.column)).append(' ').append(sqlType(p.field.getType()));
                if (p == key) {
                    sb.append(keyType == AssignType.AUTO_INCREMENT ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            return sb.append(")").toString();
        }

        ContentValues values(Object entity, boolean withKey) {
            ContentValues cv = new ContentValues();
            for (Prop p : props) {
                if (p == key && !withKey) {
                    continue;
                }
                Object v = get(p, entity);
                if (v == null) {
                    cv.putNull(p.column);
                } else if (v instanceof Boolean) {
                    cv.put(p.column, (Boolean) v ? 1 : 0);
                } else if (v instanceof String) {
                    cv.put(p.column, (String) v);
                } else if (v instanceof Double || v instanceof Float) {
                    cv.put(p.column, ((Number) v).doubleValue());
                } else {
                    cv.put(p.column, ((Number) v).longValue());
                }
            }
            return cv;
        }

        Object read(Cursor cursor) {
            Object entity = newInstance(type);
            for (Prop p : props) {
                int i = cursor.getColumnIndex(p.column);
                if (i < 0 || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = p.field.getType();
                if (t == String.class) {
                    set(p, entity, cursor.getString(i));
                } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                    set(p, entity, cursor.getDouble(i));
                } else {
                    set(p, entity, cursor.getLong(i));
                }
            }
            return entity;
        }

        Object get(Prop p, Object entity) {
            try {
                return p.field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Sets a String, or a number converted to the field's type. */
        void set(Prop p, Object entity, Object value) {
            Class<?> t = p.field.getType();
            Object v = value;
            if (value instanceof Number) {
                Number n = (Number) value;
                if (t == int.class || t == Integer.class) {
                    v = n.intValue();
                } else if (t == long.class || t == Long.class) {
                    v = n.longValue();
                } else if (t == float.class || t == Float.class) {
                    v = n.floatValue();
                } else if (t == double.class || t == Double.class) {
                    v = n.doubleValue();
                } else if (t == boolean.class || t == Boolean.class) {
                    v = n.longValue() != 0;
                }
            }
            try {
                p.field.set(entity, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static String sqlType(Class<?> t) {
            if (t == String.class) {
                return "TEXT";
            }
            if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                return "REAL";
            }
            if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                    || t == boolean.class || t == Boolean.class) {
                return "INTEGER";
            }
            return null;
        }

        /** Through the no-argument constructor, or without a constructor when the class has none. */
        static Object newInstance(Class<?> type) {
            try {
                Constructor<?> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                return c.newInstance();
            } catch (NoSuchMethodException e) {
                try {
                    Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
                    Field f = unsafeClass.getDeclaredField("theUnsafe");
                    f.setAccessible(true);
                    return unsafeClass.getMethod("allocateInstance", Class.class).invoke(f.get(null), type);
                } catch (Exception e2) {
                    throw new IllegalStateException("cannot create " + type, e2);
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + type, e);
            }
        }
    }
}
