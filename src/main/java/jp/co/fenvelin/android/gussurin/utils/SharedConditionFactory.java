/*
 * Saves five fixed shared-condition records to the app database inside a single transaction. Each
 * record pairs an application package identifier with a display label and a flag.
 */
package jp.co.fenvelin.android.gussurin.utils;

import com.meltetec.MelteTec;

import java.util.ArrayList;
import java.util.List;

import jp.co.fenvelin.android.gussurin.models.AppDatabase;
import jp.co.fenvelin.android.gussurin.models.SharedCondition;

public class SharedConditionFactory {

    public static void createCondition() {
        List<SharedCondition> conditions = new ArrayList<>();
        // The first two arguments run in step: the first goes from 1 to 5 and the second is always
        // one lower, from 0 to 4.
        conditions.add(new SharedCondition(1, 0, "jp.co.fenvelin.android.gussurin", "SNシェア", true));
        conditions.add(new SharedCondition(2, 1, "jp.co.fenvelin.android.lunanote", "ルナノート", true));
        conditions.add(new SharedCondition(3, 2, "jp.co.fenvelin.android.nagara_biyou", "ながら美容", true));
        conditions.add(new SharedCondition(4, 3, "jp.co.fenvelin.android.okusurinote", "お薬ノート", true));
        conditions.add(new SharedCondition(5, 4, "jp.karadanote.tsuin_note", "通院ノート", true));


        // Every save runs inside one transaction. If a save throws, setTransactionSuccessful is
        // skipped, and the finally block still ends the transaction.
        MelteTec.getDatabase(AppDatabase.class).beginTransaction();
        try {
            for (SharedCondition condition : conditions) {
                condition.save();
            }
            MelteTec.getDatabase(AppDatabase.class).getWritableDatabase().setTransactionSuccessful();
        }
        finally {
            MelteTec.getDatabase(AppDatabase.class).endTransaction();
        }
    }

    public static void showConditionDialog(int id) {

    }
}
