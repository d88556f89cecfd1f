package co.braviria.sdk.networklogging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The network logging facade.
 */
public final class NetworkLoggingFacade {

	/**
	 * Static, so the flag is shared across the process; logging calls do nothing until
	 * startNetworkLogging sets it.
	 */
	private static boolean sIsLoggingOn = false;

	// Database fields
	private SQLiteDatabase mDatabase;
	private NetworkLoggingSqliteHelper mDBHelper;
	/**
	 * Order must match the index order read in cursorToDto.
	 */
	private final String[] allColumns = {
			NetworkLoggingSqliteHelper.COLUMN_ID,
			NetworkLoggingSqliteHelper.COLUMN_REQUEST_ID,
			NetworkLoggingSqliteHelper.COLUMN_REQUEST_PATH,
			NetworkLoggingSqliteHelper.COLUMN_REQUEST_METHOD,
			NetworkLoggingSqliteHelper.COLUMN_REQUEST_HEADERS,
			NetworkLoggingSqliteHelper.COLUMN_REQUEST_BODY,
			NetworkLoggingSqliteHelper.COLUMN_REQUEST_DATE_TIME,
			NetworkLoggingSqliteHelper.COLUMN_RESPONSE_CODE,
			NetworkLoggingSqliteHelper.COLUMN_RESPONSE_HEADERS,
			NetworkLoggingSqliteHelper.COLUMN_RESPONSE_BODY,
			NetworkLoggingSqliteHelper.COLUMN_RESPONSE_DATE_TIME,
			NetworkLoggingSqliteHelper.COLUMN_ELAPSED_TIME };

	/**
	 * Instantiates a new network logging facade.
	 * 
	 * @param context
	 *            the context
	 */
	private NetworkLoggingFacade(Context context) {
		mContext = context.getApplicationContext();
		this.mDBHelper = new NetworkLoggingSqliteHelper(mContext);
		openDatabase();
	}

	/**
	 * Initialise a new network logging facade
	 * 
	 * @param context
	 *            the context
	 * 
	 * @return the instance of logging facade
	 */
	public static NetworkLoggingFacade initializeFacade(Context context) {
		// Only the first context passed is kept; later calls return the existing instance and
		// ignore their context.
		if (sNetworkLoggingFacade == null) {
			sNetworkLoggingFacade = new NetworkLoggingFacade(context);
		}

		return sNetworkLoggingFacade;
	}

	/**
	 * Shared instance.
	 * 
	 * @return the network logging facade
	 */
	public static NetworkLoggingFacade sharedInstance() {

		if (sNetworkLoggingFacade == null) {
			throw new RuntimeException(
					"NetworkLoggingFacade.initializeFacade has not been called");
		}

		return sNetworkLoggingFacade;
	}

	/**
	 * Closes any open connection before reopening, so mDatabase always refers to a freshly opened
	 * writable handle.
	 */
	private void openDatabase() throws SQLException {
		if (mDBHelper != null)
			mDBHelper.close();
		mDatabase = mDBHelper.getWritableDatabase();
	}

	/**
	 * Close database.
	 */
	public void closeDatabase() {
		if (mDBHelper != null)
			mDBHelper.close();
	}

	/**
	 * Start network logging.
	 */
	public void startNetworkLogging() {
		sIsLoggingOn = true;
	}

	/**
	 * Stop network logging.
	 */
	public void stopNetworkLogging() {
		// The database stays open: the logs can be read after the stop and logging started again.
		sIsLoggingOn = false;
	}

	/**
	 * requestDateTime must be non-null. A missing response time is stored as 0, which formatForCSV
	 * later treats as absent.
	 */
	private void insertDbRecord(NetworkLoggingDTO logging) {

		ContentValues values = new ContentValues();
		values.put(NetworkLoggingSqliteHelper.COLUMN_REQUEST_ID,
				logging.requestId);
		values.put(NetworkLoggingSqliteHelper.COLUMN_REQUEST_PATH,
				logging.requestPath);
		values.put(NetworkLoggingSqliteHelper.COLUMN_REQUEST_METHOD,
				logging.requestMethod);
		values.put(NetworkLoggingSqliteHelper.COLUMN_REQUEST_HEADERS,
				logging.requestHeaders);
		values.put(NetworkLoggingSqliteHelper.COLUMN_REQUEST_BODY,
				logging.requestBody);
		values.put(NetworkLoggingSqliteHelper.COLUMN_REQUEST_DATE_TIME,
				logging.requestDateTime.getTime());
		values.put(NetworkLoggingSqliteHelper.COLUMN_RESPONSE_CODE,
				logging.responseCode);
		values.put(NetworkLoggingSqliteHelper.COLUMN_RESPONSE_HEADERS,
				logging.responseHeaders);
		values.put(NetworkLoggingSqliteHelper.COLUMN_RESPONSE_BODY,
				logging.responseBody);
		if (logging.responseDateTime == null) {
			values.put(NetworkLoggingSqliteHelper.COLUMN_RESPONSE_DATE_TIME, 0);
		} else {
			values.put(NetworkLoggingSqliteHelper.COLUMN_RESPONSE_DATE_TIME,
					logging.responseDateTime.getTime());
		}
		values.put(NetworkLoggingSqliteHelper.COLUMN_ELAPSED_TIME,
				logging.elapsedTime);

		// Insert records
		long insertId = mDatabase
				.insert(NetworkLoggingSqliteHelper.TABLE_NETWORK_LOGS,
						null, values);

		Log.d(this.getClass().getName(), "Inserted with : " + insertId);
	}

	/**
	 * Clear all network logs.
	 */
	public void clearNetworkLogs() {
		// Reopens first so clearing works after closeDatabase.
		openDatabase();
		mDatabase.delete(NetworkLoggingSqliteHelper.TABLE_NETWORK_LOGS, null, null);
	}

	/**
	 * Log a network request.
	 * 
	 * @param requestId
	 *            the request id
	 * @param requestPath
	 *            the request path
	 * @param requestMethod
	 *            the request method
	 * @param jsonRequestHeaders
	 *            the json request headers
	 * @param jsonRequestBody
	 *            the json request body
	 * @param startTime
	 *            the start time
	 */
	public void logNetworkRequestWithRequestId(String requestId,
			String requestPath, String requestMethod,
			String jsonRequestHeaders, String jsonRequestBody, long startTime) {

		if (sIsLoggingOn) {

			NetworkLoggingDTO logging = new NetworkLoggingDTO();
			logging.requestId = requestId;
			logging.requestPath = requestPath;
			logging.requestMethod = requestMethod;
			logging.requestHeaders = jsonRequestHeaders;
			logging.requestBody = jsonRequestBody;
			logging.requestDateTime = new Date(startTime);

			// Now insert the data into the database
			insertDbRecord(logging);
		}
	}

	/**
	 * Log a network response.
	 * 
	 * @param requestId
	 *            the request id
	 * @param responseCode
	 *            the response code
	 * @param jsonResponseHeaders
	 *            the json response headers
	 * @param jsonResponseBody
	 *            the json response body
	 * @param endTime
	 *            the end time
	 */
	public void logNetworkResponse(String requestId, int responseCode,
			String jsonResponseHeaders, String jsonResponseBody, long endTime) {

		if (sIsLoggingOn) {

			// Retrieve the record
			NetworkLoggingDTO logging = this.findLogForRequestId(requestId);

			if (logging != null) {

				ContentValues values = new ContentValues();
				values.put(
						NetworkLoggingSqliteHelper.COLUMN_RESPONSE_CODE,
						responseCode);
				values.put(
						NetworkLoggingSqliteHelper.COLUMN_RESPONSE_HEADERS,
						jsonResponseHeaders);
				values.put(
						NetworkLoggingSqliteHelper.COLUMN_RESPONSE_BODY,
						jsonResponseBody);
				values.put(
						NetworkLoggingSqliteHelper.COLUMN_RESPONSE_DATE_TIME,
						endTime);

				// Milliseconds between the stored request time and endTime, e.g. 1500 - 1000 =
				// 500. It is stored as a long but read back with getInt, so values beyond int
				// range wrap.
				long elapsedTime = endTime - logging.requestDateTime.getTime();
				Log.d(NetworkLoggingFacade.class.getName(), "elapsedTime : "
						+ elapsedTime);
				values.put(
						NetworkLoggingSqliteHelper.COLUMN_ELAPSED_TIME,
						elapsedTime);

				// _id comes from the database, so it is concatenated into the filter instead of
				// being bound.
				String strFilter = NetworkLoggingSqliteHelper.COLUMN_ID
						+ " == " + logging._id;

				// update the record
				int rowsUpdated = mDatabase.update(
						NetworkLoggingSqliteHelper.TABLE_NETWORK_LOGS,
						values, strFilter, null);
				Log.d(NetworkLoggingFacade.class.getName(), "rowsUpdated : "
						+ rowsUpdated);
			}

		}

	}

	/**
	 * Extract all network logs and convert into string for email
	 * 
	 * @return the network logs as a readable list
	 */
	public String extractNetworkLogsAsList() {

		StringBuffer emailBody = new StringBuffer();

		List<NetworkLoggingDTO> networkLogs = getAllNetworkLogs();
		int itemCounter = 1;
		int itemTotal = networkLogs.size();

		// Counter starts at 1, giving "Log 1 of 3" and so on; an empty table gives an empty
		// string.
		for (NetworkLoggingDTO logging : networkLogs) {
			emailBody.append(String.format("Log %d of %d\n", itemCounter++,
					itemTotal));
			emailBody.append(logging.formatForList());
		}

		return emailBody.toString();
	}
	
	/**
	 * Extract all network logs and convert into string for CSV
	 * 
	 * @return the network logs as CSV, with a header line first
	 */
	public String extractNetworkLogsAsCSV() {

		StringBuffer emailBody = new StringBuffer();

		List<NetworkLoggingDTO> networkLogs = getAllNetworkLogs();
		int counter = 0;
		for (NetworkLoggingDTO logging : networkLogs) {
			// Only the first row asks for the header; with no rows the result is empty, with no
			// header.
			emailBody.append(logging.formatForCSV(counter++ == 0));
		}

		return emailBody.toString();
	}

	/**
	 * Find log for a specific requestId
	 * 
	 * @param requestId
	 *            the request id
	 * @return the matching network logging DTO or null if a match is not found
	 */
	private NetworkLoggingDTO findLogForRequestId(String requestId) {

		String where = NetworkLoggingSqliteHelper.COLUMN_REQUEST_ID + " = ?";

		NetworkLoggingDTO loggingDTO = null;

		// Now retrieve the matching items
		Cursor cursor = mDatabase.query(
				NetworkLoggingSqliteHelper.TABLE_NETWORK_LOGS,
				allColumns, where, new String[] { String.valueOf(requestId) },
				null, null, null);

		// Extract the first matching network log, if any
		if (cursor.moveToFirst()) {
			loggingDTO = cursorToDto(cursor);
		}

		// make sure to close the cursor
		cursor.close();

		return loggingDTO;
	}

	/**
	 * Get all network logs in DB.
	 * 
	 * @return list of network logs
	 */
	public List<NetworkLoggingDTO> getAllNetworkLogs() {

		List<NetworkLoggingDTO> dtos = new ArrayList<NetworkLoggingDTO>();

		Cursor cursor = mDatabase.query(
				NetworkLoggingSqliteHelper.TABLE_NETWORK_LOGS,
				allColumns, null, null, null, null, null);

		cursor.moveToFirst();

		// Extract network logs as list
		while (!cursor.isAfterLast()) {
			NetworkLoggingDTO comment = cursorToDto(cursor);
			dtos.add(comment);
			cursor.moveToNext();
		}

		// make sure to close the cursor
		cursor.close();

		return dtos;
	}

	/**
	 * Reads columns by position, so it depends on allColumns order. getInt and getLong return 0
	 * for null columns, so an unanswered row comes back with responseCode 0, elapsedTime 0 and a
	 * response date at epoch 0 rather than null.
	 */
	private NetworkLoggingDTO cursorToDto(Cursor cursor) {

		NetworkLoggingDTO logging = null;

		int index = 0;
		logging = new NetworkLoggingDTO();
		logging._id = cursor.getLong(index++);
		logging.requestId = cursor.getString(index++);
		logging.requestPath = cursor.getString(index++);
		logging.requestMethod = cursor.getString(index++);
		logging.requestHeaders = cursor.getString(index++);
		logging.requestBody = cursor.getString(index++);
		logging.requestDateTime = new Date(cursor.getLong(index++));
		logging.responseCode = cursor.getInt(index++);
		logging.responseHeaders = cursor.getString(index++);
		logging.responseBody = cursor.getString(index++);
		logging.responseDateTime = new Date(cursor.getLong(index++));
		logging.elapsedTime = cursor.getInt(index++);

		return logging;
	}

	private static NetworkLoggingFacade sNetworkLoggingFacade = null;

	private Context mContext = null;

}
