/*
 * Holds one opening-hours entry of a venue: day, start, end and a note, all kept as strings with
 * getters only.
 */
package co.braviria.sdk.model.offer;

public class VenueOpenHours {
	private String day;
	private String start;
	private String end;
	private String note;


	public String getDay() {
		return day;
	}

	public String getStart() {
		return start;
	}

	public String getEnd() {
		return end;
	}

	public String getNote() {
		return note;
	}

	
	@Override
	public String toString() {
		// Writes four lines, one per field; null fields print as null because %s accepts null.
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(String.format("day : %s \n", day));
		stringBuffer.append(String.format("start : %s \n", start));
		stringBuffer.append(String.format("end : %s \n", end));
		stringBuffer.append(String.format("note : %s \n", note));
		return stringBuffer.toString();
	}
}
