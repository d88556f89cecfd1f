/*
 * Location origins. toString gives the hyphenated label for the two geofence values and the
 * lower-case name otherwise, so GPS becomes gps.
 */
package co.braviria.sdk.model.activity;

import java.util.Locale;

public enum LocationSource
{
	GEOFENCE_ENTRY("geofence-entry"), GEOFENCE_EXIT("geofence-exit"),
	Fused(""), Cell(""), GPS(""), Wifi(""), Network("");

	private String label;
	private LocationSource(String label)
	{
		this.label = label;
	}
	
	public String toString()
	{
		if(this == GEOFENCE_ENTRY || this == GEOFENCE_EXIT){
			return label;	
		}
		return name().toLowerCase(Locale.US);		
	}
}
