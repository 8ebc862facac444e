/*
 * getHelper keeps one instance per subclass in a static map and builds it by reflection through
 * the subclass's Context constructor. Whenever the application context differs from the one the
 * map was filled under, the map is emptied, so helpers built on an earlier context are rebuilt.
 * The table classes given to the constructor drive both onCreate and onUpgrade.
 */
package com.sellevia.base.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.sellevia.base.common.CommonApp;
import com.sellevia.base.util.LogUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * ORMLite database of the app. A subclass names its database, version and bean classes (tables)
 * and has a public constructor (Context); getHelper(SubClass.class) gives one shared instance on
 * the application context. onCreate creates the tables; onUpgrade creates the tables that are
 * new, keeping the rows of the others.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final Map<Class<?>, DBHelper> helpers = new HashMap<Class<?>, DBHelper>();
	private static Context helpersContext;

	private final Class<?>[] tables;

	public DBHelper(Context context, String databaseName, int databaseVersion, Class<?>... tables) {
		super(context, databaseName, null, databaseVersion);
		this.tables = tables;
	}

	/**
	 * Synchronized so that two threads asking at once get the same instance rather than two open
	 * helpers.
	 */
	public static synchronized <T extends DBHelper> T getHelper(Class<T> clazz) {
		Context context = CommonApp.applicationContext;
		if (context != helpersContext) {
			helpers.clear();
			helpersContext = context;
		}
		DBHelper helper = helpers.get(clazz);
		if (helper == null) {
			try {
				// A subclass without a public (Context) constructor, or one whose constructor
				// throws, ends here as an IllegalStateException naming the class.
				helper = clazz.getConstructor(Context.class).newInstance(context);
			} catch (Exception e) {
				throw new IllegalStateException("Could not create " + clazz.getName(), e);
			}
			helpers.put(clazz, helper);
		}
		return clazz.cast(helper);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : tables) {
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			LogUtils.error("DBHelper onCreate: " + e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Reuses onCreate. createTableIfNotExists skips tables that already exist, whatever the
		// old and new version numbers are.
		onCreate(database, connectionSource);
	}
}
