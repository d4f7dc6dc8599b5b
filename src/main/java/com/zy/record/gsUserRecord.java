/*
 * Keeps a program-wide registry of work-hour members in two static collections. One is a list in
 * insertion order and the other is a map keyed by id, and addItem fills both. A static block seeds
 * two sample members when the class loads.
 */
package com.zy.record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//工时成员实体类
public class gsUserRecord {
    public static List<gsUser> ITEMS = new ArrayList<gsUser>();

    public static java.util.Map<String, gsUser> ITEM_MAP = new HashMap<String, gsUser>();
    static {
        // Add some sample items.
        addItem(new gsUser("0", "张三", "组长","擅长xxxxxx"));
        addItem(new gsUser("1", "李四", "组员","擅长xxxxxx"));
    }

    /**
     * A repeated id appends a second list entry but replaces the existing map entry, after which
     * the two collections differ in size.
     */
    public static void addItem(gsUser item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.id, item);
    }

    public static class gsUser {
        public String id;
        public String user;
        public String role;
        public String note;

        public gsUser(String id, String content, String details,String skill) {
            this.id = id;
            this.user = content;
            this.role = details;
            this.note = skill;
        }

        @Override
        public String toString() {
            // Anything that renders this object through toString shows only the user field.
            return user;
        }
    }
}
