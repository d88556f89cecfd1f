/*
 * Stores activity records in the local database and posts them in batches to the activity API. A
 * request is built either around one new activity, which is stored and sent only when a send rule
 * holds, or around a record class and endpoint to force a flush. onPrepareRequest prunes old and
 * excess rows, stores the activity, decides whether to send and serializes every stored row of
 * that class as the body. onResponse clears the table when the server answers 201.
 */
package co.braviria.sdk.model.activity;

import android.util.Log;

import co.braviria.sdk.common.NetworkException;
import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.common.VMobException;
import co.braviria.sdk.common.VMobRuntimeException;
import co.braviria.sdk.model.configuration.Configuration;
import co.braviria.sdk.model.configuration.ConfigurationFacade;
import co.braviria.sdk.model.internal.Config;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.table.TableUtils;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

class ActivityRequest extends Request<Void>
{
	/**
	 * Writes the type and item enums as their numeric and letter codes instead of their names.
	 * nullSafe makes a null enum field come out as JSON null.
	 */
	protected static final Gson sGson = new GsonBuilder().registerTypeAdapter(ActivityType.class, new TypeAdapter<ActivityType>() {

		@Override
		public void write(JsonWriter out, ActivityType value) throws IOException {
			out.value(value.code);
		}

		@Override
		public ActivityType read(JsonReader in) throws IOException {
			return null;
		}
		
	}.nullSafe()).registerTypeAdapter(ItemCode.class, new TypeAdapter<ItemCode>() {

		@Override
		public void write(JsonWriter out, ItemCode value) throws IOException {
			out.value(value.mCode);
		}

		@Override
		public ItemCode read(JsonReader in) throws IOException {
			return null;
		}
		
	}.nullSafe()).create();
	
	private final String mEndPoint;
	private final Activity mActivity;
	private final Class<? extends Activity> mClazz;
	private final boolean mForce;

	/**
	 * Single-activity form: not forced, so the activity is stored and the batch goes out only when
	 * a send rule is met.
	 */
	protected ActivityRequest(Activity activity)
	{
		super(Request.API.Activity, Request.Method.POST);
		Log.v("VMobSDK", "Adding activity: " + activity.actionTypeCode.name());
		mEndPoint = null;
		mActivity = activity;
		mClazz = mActivity.getClass();
		mForce = false;

		setSerial(true);
	}

	/**
	 * Flush form: there is no activity to store and the request is forced, so every stored record
	 * of the given class is posted to the given endpoint.
	 */
	protected ActivityRequest(Class<? extends Activity> clazz, String endPoint)
	{
		super(Request.API.Activity, Request.Method.POST);
		Log.v("VMobSDK", "Flushing batch");
		mClazz = clazz;
		mEndPoint = endPoint;
		mActivity = null;
		mForce = true;

		setSerial(true);
	}

	@Override
	protected boolean onPrepareRequest()
	{
		// A single-activity request whose type has needSend false neither stores nor sends
		// anything. Flush requests always proceed.
		if (mForce || mActivity == null || mActivity.actionTypeCode.needSend)
		{
			
			Configuration configuration = null;
			// A failing configuration lookup is ignored, and the fallback values below are used
			// instead.
			try {
				configuration = new ConfigurationFacade(getContext()).getConfiguration();
			}catch(VMobException e){}
			
			int sendSize;
			int sendTime;
			long expireSize;
			int expireTime;
			
			if (configuration != null)   {
				sendSize= configuration.getActivitiesBatchSize();
				sendTime =configuration.getActivitiesSendMinTimerInSeconds();
				expireSize=configuration.getActivitiesExpireSize();
				expireTime=configuration.getActivitiesExpareAgeInDays();
			}
		
			else {
				sendSize = getSendSize(getContext(), Config.DEF_SEND_SIZE);
				// The fallback time is multiplied by 60 for the seconds-based check below, so a
				// fallback of 5 means 300 seconds.
				sendTime = getSendTime(getContext(), Config.DEF_SEND_TIME) * 60;
				expireSize = getExpireSize(getContext(), Config.DEF_EXPIRE_SIZE);
				expireTime = getExpireTime(getContext(), Config.DEF_EXPIRE_TIME);
			}
			// Pruning runs before the new activity is stored, so this call's size limit never
			// removes it.
			deleteExpired(expireSize, expireTime);

			
			
			boolean send = mForce;
			List<? extends Activity> activities = null;

			// Try to store the activity - up to 5 attempts if the activity could not be stored
			try
			{
				Dao<Activity, ?> dao = getDBHelper().getDao((Class<Activity>) mClazz);

				if (mActivity != null)
				{
					// The id is cleared before each try. If every try fails, the last SQL error is
					// rethrown inside a runtime exception.
					int tryNr = 5;
					SQLException exception;
					do
					{
						exception = null;
						mActivity.id = null;
						try
						{
							dao.create(mActivity);
						}
						catch (SQLException ex)
						{
							exception = ex;
						}
					}
					while (exception != null && --tryNr > 0);
					if (exception != null)
						throw new VMobRuntimeException("Could not store Activity", exception);
				}

				
				// Runtime types are sent at once; in ActivityType only LocationCheckIn sets this.
				if (!send && mActivity != null && mActivity.actionTypeCode.runtime)
					send = true;
				
				// Only a count strictly above the batch size triggers a send: with a size of 20,
				// the twenty-first record does.
				if (!send && dao.countOf() > sendSize)
					send = true;

				if (!send)
				{
					Calendar limit = Calendar.getInstance();
					// sendTime is counted in seconds here, as the configuration getter names.
					limit.add(Calendar.SECOND, -sendTime);
					// Otherwise a send happens once any stored record is older than the send time,
					// for example 300 seconds.
					if (dao.queryBuilder().where().lt("created", limit.getTime()).countOf() > 0)
						send = true;
				}

				if (!send)
				{
					Log.v("VMobSDK", "Did not send activities");
					return false;
				}

				activities = dao.queryBuilder().orderBy("created", false).query();
			}
			catch (SQLException e)
			{
				throw new VMobRuntimeException("Could not read Activities", e);
			}

			if (activities.size() == 0)
				return false;

			ActivityList actList = new ActivityList();
			actList.activities = activities;

			String json = sGson.toJson(actList);
			Log.v("VMobSDK", "Sending activities");
			setData(json.getBytes());
			return true;
		}

		return false;
	}

	/**
	 * Trims the table in two passes. Above the size limit it deletes every row whose id is not
	 * among the newest size rows by created. It then deletes rows created more than expDays days
	 * ago, so 7 removes anything older than one week.
	 */
	private void deleteExpired(long size, int expDays)
	{
		try
		{
			Dao<Activity, ?> dao = getDBHelper().getDao((Class<Activity>) mClazz);

			final long count = dao.countOf();
			if (count > size)
			{
				// Keep only the newest entries
				DeleteBuilder<Activity, ?> delete = dao.deleteBuilder();
				delete.where().not()
						.in("id", dao.queryBuilder().selectColumns("id").orderBy("created", false).limit(size));
				delete.delete();
			}

			Calendar limit = Calendar.getInstance();
			limit.add(Calendar.DAY_OF_YEAR, -expDays);
			DeleteBuilder<Activity, ?> delete = dao.deleteBuilder();
			delete.where().lt("created", limit.getTime());
			delete.delete();
		}
		catch (SQLException e)
		{
			throw new VMobRuntimeException("Could not delete expired Activities", e);
		}
	}

	@Override
	protected Void onResponse(ResponseInfo response) throws NetworkException
	{
		// Only a 201 clears the stored rows of this record class; any other status leaves them for
		// a later send.
		if (response.mStatusCode == 201)
		{
			// Assume all activities were forwarded to the server properly
			try
			{
				TableUtils.clearTable(getDBHelper().getConnectionSource(), mClazz);
			}
			catch (SQLException e)
			{
				throw new VMobRuntimeException("Could not clear activities", e);
			}
		}

		return super.onResponse(response);
	}

	@Override
	protected Void onInput(InputStream input) throws ServerApiException
	{
		// Nothing to return
		return null;
	}

	@Override
	protected String getRequestUrl()
	{
		// Single activities go to their type's endpoint, anonymous or not; flushes use the
		// endpoint they were given.
		return mActivity != null ? mActivity.actionTypeCode.endPoint : mEndPoint;
	}

	/**
	 * Wraps the list so the JSON body is an object with an activities array.
	 */
	private static class ActivityList
	{
		public List<? extends Activity> activities;
	}
}
