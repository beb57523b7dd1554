/*
 * Stores one row per color in the shared_conditions table, holding an app package and name, a
 * resource index and an installed flag. Each static helper finds the row whose color_id equals the
 * given color constant (None through Orange), then reads or sets its installed flag and saves
 * through the inherited model save.
 */
package jp.co.fenvelin.android.gussurin.models;

import android.content.Context;

import com.meltetec.Model;
import com.meltetec.annotation.Column;
import com.meltetec.annotation.PrimaryKey;
import com.meltetec.annotation.Table;
import com.meltetec.query.Select;

import lombok.Data;

@Table(database = AppDatabase.class, name = "shared_conditions")
@Data
public class SharedCondition extends Model {
    /**
     * Color constants stored in color_id and passed as colorId to the static lookups below.
     */
    public static final int None = 0;
    public static final int Green = 1;
    public static final int Pink = 2;
    public static final int Yellow = 3;
    public static final int Blue = 4;
    public static final int Orange = 5;

    @PrimaryKey(name = "_id")
    private Long id;

    @Column(name = "color_id")
    private int colorId;

    @Column(name = "resource_index")
    private int resourceIndex;

    @Column(name = "package_name")
    private String packageName;

    @Column(name = "app_name")
    private String appName;

    @Column(name = "installed")
    private boolean isInstalled;

    public SharedCondition() {
    }

    public SharedCondition(int colorId, int resourceIndex, String packageName, String appName, boolean isInstalled) {
        this.colorId = colorId;
        this.resourceIndex = resourceIndex;
        this.packageName = packageName;
        this.appName = appName;
        this.isInstalled = isInstalled;
    }

    /**
     * Builds the where clause by concatenating the int, so colorId 2 queries "color_id = 2".
     */
    public static SharedCondition getConditionById(int colorId) {
        return Select.from(SharedCondition.class)
                .where("color_id = " + colorId)
                .fetchSingle();
    }

    /**
     * Marks the color's row installed and saves it only if a row exists. The result is true
     * whether or not a row was found, and context is not read.
     */
    public static boolean updateAppInstalled(Context context,  int colorId) {
               SharedCondition sharedCondition = Select.from(SharedCondition.class)
                .where("color_id = " + colorId)
                .fetchSingle();

        if(sharedCondition != null) {
            sharedCondition.setInstalled(true);
            sharedCondition.save();
        }

        return true;
    }

    /**
     * Does the same update as updateAppInstalled, but the fetched row is used without a null
     * check, so a row for colorId must already exist.
     */
    public static void shareMyApp(int colorId) {
        SharedCondition sharedCondition = Select.from(SharedCondition.class)
                .where("color_id = " + colorId)
                .fetchSingle();

        sharedCondition.setInstalled(true);
        sharedCondition.save();
    }

    /**
     * A missing row counts as installed: with no row for colorId this returns true, otherwise it
     * returns the stored flag.
     */
    public static boolean checkAppInstalled(Context context, int colorId) {
        boolean state = false;

        SharedCondition sharedCondition = Select.from(SharedCondition.class)
                .where("color_id = " + colorId)
                .fetchSingle();

        if(sharedCondition != null) {
             state = sharedCondition.isInstalled();
        }
        else {
            state = true;
        }
        return state;
    }
}
