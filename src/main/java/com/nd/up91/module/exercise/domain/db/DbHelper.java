/*
 * Lazily creates one shared DbUtils for the "exercise.db" file, enables transactions and debug on
 * it once, and hands that same instance to every caller.
 */
package com.nd.up91.module.exercise.domain.db;

import android.content.Context;

import com.nd.up91.component.db.DbException;
import com.nd.up91.component.db.DbUtils;
import com.nd.up91.core.base.App;

public class DbHelper {

    private static DbUtils gExerciseDb;

    private DbHelper() {}

    public static DbUtils getDbUtils(Context context) throws DbException {
        if (null == gExerciseDb) {
            // A null context falls back to the application; after the first call the context
            // argument is ignored because the stored instance is returned as is.
            context = (null == context) ? App.getApplication() : context;
            gExerciseDb = DbUtils.create(context, "exercise.db", 2, null);
            gExerciseDb.configAllowTransaction(true);
            gExerciseDb.configDebug(true);
        }
        return gExerciseDb;
    }

    public static DbUtils getDbUtils() throws DbException {
        return getDbUtils(null);
    }
}
