// Stand-in for the recognition SDK's licence library (com.kernal.lisence), which no registry serves.
// This stand-in always refuses: it holds no licence and makes no key, so every check the app makes
// takes its own refusal path.
// SqliteHelperUtils: the old licence records database; it holds no record.
package com.kernal.lisence;

import android.content.Context;

public class SqliteHelperUtils {
    public SqliteHelperUtils(Context context, String name, int version) {
    }

    public String queryData(String sql, String[] args) {
        return null;
    }
}
