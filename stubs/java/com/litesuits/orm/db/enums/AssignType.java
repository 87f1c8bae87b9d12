/* Stand-in for com.litesuits.orm.db.enums.AssignType (LiteOrm 1.9). */
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** The key is the value the object holds. */
    BY_MYSELF,
    /** SQLite assigns the key on insert when the object holds 0; it is then set on the object. */
    AUTO_INCREMENT
}
