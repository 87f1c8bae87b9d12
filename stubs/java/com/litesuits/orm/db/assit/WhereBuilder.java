/* Stand-in for com.litesuits.orm.db.assit.WhereBuilder (LiteOrm 1.9): a where clause with ? and its arguments. */
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {

    private final Class<?> tableClass;
    private String where;
    private final List<Object> args = new ArrayList<>();

    public WhereBuilder(Class<?> tableClass) {
        this.tableClass = tableClass;
    }

    public static WhereBuilder create(Class<?> tableClass) {
        return new WhereBuilder(tableClass);
    }

    /** Replaces the clause, e.g. where("Id=?", "5"). */
    public WhereBuilder where(String where, Object... whereArgs) {
        this.where = where;
        args.clear();
        if (whereArgs != null) {
            args.addAll(Arrays.asList(whereArgs));
        }
        return this;
    }

    /** Appends to the clause as LiteOrm does: no AND is put in between unless and() was called. */
    WhereBuilder append(String part, Object... partArgs) {
        where = where == null ? part : where + part;
        args.addAll(Arrays.asList(partArgs));
        return this;
    }

    WhereBuilder and() {
        if (where != null) {
            where += " AND ";
        }
        return this;
    }

    public Class<?> getTableClass() {
        return tableClass;
    }

    public String getWhere() {
        return where;
    }

    public String[] getArgs() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object a = args.get(i);
            out[i] = a instanceof Boolean ? ((Boolean) a ? "1" : "0") : String.valueOf(a);
        }
        return out;
    }
}
