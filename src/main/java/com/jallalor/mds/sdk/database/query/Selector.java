/*
 * Builds a parameterized WHERE clause one condition at a time and asks DbManager for the first
 * matching entity of the given type.
 */
package com.jallalor.mds.sdk.database.query;

import com.jallalor.mds.sdk.database.DbManager;
import com.jallalor.mds.sdk.database.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/** A query on one entity table; conditions are joined with AND, their values passed as parameters. */
public class Selector<T> {

    private final DbManager db;
    private final Class<T> type;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    public Selector(DbManager db, Class<T> type) {
        this.db = db;
        this.type = type;
    }

    /** op is one of =, !=, <>, <, <=, >, >=, LIKE (surrounding spaces allowed). */
    public Selector<T> where(String column, String op, Object value) throws DbException {
        String operator = op.trim().toUpperCase();
        // The operator is checked against a fixed list because it goes into the SQL text itself;
        // for example " like " trims and upper-cases to LIKE and passes, while "IN" throws.
        if (!operator.matches("=|!=|<>|<|<=|>|>=|LIKE")) {
            throw new DbException("unsupported operator: " + op);
        }
        where.append(where.length() == 0 ? "" : " AND ")
                .append(db.columnName(type, column)).append(' ').append(operator).append(" ?");
        // Values are kept in the same order as the ? placeholders; the first condition gets no AND
        // prefix, so two calls give "a = ? AND b = ?" with args [x, y].
        args.add(value);
        return this;
    }

    public T findFirst() throws DbException {
        List<T> list = db.query(type, where.toString(), args, 1);
        // When nothing matches, the result is null rather than an exception.
        return list.isEmpty() ? null : list.get(0);
    }
}
