/*
 * Renders one column assignment for an update: the operation text after the column is "= ", and a
 * null value is replaced with a shared null-argument holder.
 */
package com.j256.ormlite.stmt.query;

import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.ArgumentHolder;
import com.j256.ormlite.stmt.NullArgHolder;

import java.sql.SQLException;

public class SetValue extends BaseComparison {
    private static final ArgumentHolder NULL_ARG_HOLDER = new NullArgHolder();

    public SetValue(String columnName, FieldType fieldType, Object value) throws SQLException {
        // A single static NullArgHolder stands in for every null value, so a null is never handed
        // to the base comparison directly.
        super(columnName, fieldType, value == null ? NULL_ARG_HOLDER : value, false);
    }

    @Override
    public void appendOperation(StringBuilder sb) {
        sb.append("= ");
    }
}
