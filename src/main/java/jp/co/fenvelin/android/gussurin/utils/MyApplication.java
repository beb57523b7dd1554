/*
 * Application subclass that sets up the MelteTec database when the app is created and supplies the
 * values that PRAbstractApplication asks for. onCreateLogic registers the four model classes
 * against AppDatabase and then initializes MelteTec with that configuration. The other overrides
 * return fixed values.
 */
package jp.co.fenvelin.android.gussurin.utils;

import com.fenvelin.library.core.PRAbstractApplication;
import com.meltetec.MelteTec;
import com.meltetec.ReActiveConfig;
import com.meltetec.internal.database.DatabaseConfig;

import jp.co.fenvelin.android.gussurin.R;
import jp.co.fenvelin.android.gussurin.models.AppDatabase;
import jp.co.fenvelin.android.gussurin.models.BackgroundMusic;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusic;
import jp.co.fenvelin.android.gussurin.models.FavoriteMusicGroup;
import jp.co.fenvelin.android.gussurin.models.SharedCondition;

public class MyApplication extends PRAbstractApplication {
    @Override
    public void onCreateLogic() {
            // Every model class that is queried or saved through AppDatabase is listed here.
            // Migrations checking is disabled for this database.
            DatabaseConfig dbConfig = new DatabaseConfig.Builder(AppDatabase.class)
                .addModelClasses(
                        BackgroundMusic.class,
                        FavoriteMusic.class,
                        FavoriteMusicGroup.class,
                        SharedCondition.class)
                .disableMigrationsChecking()
                .build();

        ReActiveConfig reActiveConfig = new ReActiveConfig.Builder(this)
                .addDatabaseConfigs(dbConfig)
                .build();

        // MelteTec is initialized here with the configuration built above.
        MelteTec.init(reActiveConfig);
    }

    @Override
    public int getCommonTrackerInfo() {
        // Analytics setup comes from the analytics_common XML resource.
        return R.xml.analytics_common;
    }

    @Override
    public int getPregnancyWeek() {
        // Both week values are fixed at 0.
        return 0;
    }

    @Override
    public int getWeekFromBirthday() {
        return 0;
    }

    @Override
    public boolean isDebugMode() {
        // Debug mode is always off.
        return false;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public String getMtBurnSpotID() {
        return "";
    }

    @Override
    public String getMtBurnMediaID() {
        return "";
    }

    @Override
    public String getReferrer() {
        return "";
    }

    @Override
    public String getAmoadSID() {
        return "";
    }

    @Override
    public String getAppName() {
        // The app name reported to the base class is the fixed string "gussurin".
        return "gussurin";
    }
}
