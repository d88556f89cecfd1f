/*
 * An Activity subtype that ORMLite maps to its own table; sendAllBatches sends that batch without
 * a token.
 */
package co.braviria.sdk.model.activity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ActivityAnon")
public class ActivityAnon extends Activity
{
	ActivityAnon()
	{

	}
}
