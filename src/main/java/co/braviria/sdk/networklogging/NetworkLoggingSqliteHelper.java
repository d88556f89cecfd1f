/*
 * Defines the network_logs table, its column names and the database that holds it. The table is
 * created the first time SQLiteOpenHelper opens the database, and dropped and rebuilt on a version
 * upgrade. NetworkLoggingFacade opens the database through this helper and builds its inserts,
 * queries and updates from these column constants.
 */
package co.braviria.sdk.networklogging;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The SQLite helper for the network logs database.
 */
public class NetworkLoggingSqliteHelper extends SQLiteOpenHelper {

	public static final String TABLE_NETWORK_LOGS = "network_logs";
	public static final String COLUMN_ID = "_id";
	/**
	 * In the create statement below, requestId, requestPath, requestMethod, requestHeaders and
	 * requestDateTime are not null. requestBody and all response columns accept null until a
	 * response updates the row.
	 */
	public static final String COLUMN_REQUEST_ID = "requestId";
	public static final String COLUMN_REQUEST_PATH = "requestPath";
	public static final String COLUMN_REQUEST_METHOD = "requestMethod";
	public static final String COLUMN_REQUEST_HEADERS = "requestHeaders";
	public static final String COLUMN_REQUEST_BODY = "requestBody";
	public static final String COLUMN_REQUEST_DATE_TIME = "requestDateTime";
	public static final String COLUMN_RESPONSE_CODE = "responseCode";
	public static final String COLUMN_RESPONSE_HEADERS = "responseHeaders";
	public static final String COLUMN_RESPONSE_BODY = "responseBody";
	public static final String COLUMN_RESPONSE_DATE_TIME = "responseDateTime";
	public static final String COLUMN_ELAPSED_TIME = "elapsedTime";

	private static final String DATABASE_NAME = "network";
	/**
	 * Raising this above the version stored on a device makes SQLiteOpenHelper call onUpgrade,
	 * which discards all logged rows.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_NETWORK_LOGS 
			+ "("
			+ COLUMN_ID 
			+ " integer primary key autoincrement, "
			+ COLUMN_REQUEST_ID 
			+ " text not null, "
			+ COLUMN_REQUEST_PATH
			+ " text not null, "
			+ COLUMN_REQUEST_METHOD
			+ " text not null, "
			+ COLUMN_REQUEST_HEADERS
			+ " text not null, "
			+ COLUMN_REQUEST_BODY
			+ " text, "
			+ COLUMN_REQUEST_DATE_TIME
			+ " integer not null, "
			+ COLUMN_RESPONSE_CODE
			+ " integer, "
			+ COLUMN_RESPONSE_HEADERS
			+ " text, "
			+ COLUMN_RESPONSE_BODY
			+ " text,"
			+ COLUMN_RESPONSE_DATE_TIME
			+ " integer,"
			+ COLUMN_ELAPSED_TIME
			+ " integer);";

	/**
	 * Instantiates a new network logging sqlite helper.
	 * 
	 * @param context
	 *            the context
	 */
	public NetworkLoggingSqliteHelper(Context context) {
		// The null cursor factory makes queries return the default cursor type.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.
	 * sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase database) {
		// Runs only when the database file does not yet exist, such as on the facade's first
		// getWritableDatabase call.
		database.execSQL(DATABASE_CREATE);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite
	 * .SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(getClass().getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion
						+ ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table is absent; onCreate then rebuilds
		// it empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NETWORK_LOGS);
		onCreate(db);
	}

}
