/*
 * Holds one logged HTTP exchange, a request with its optional response, and renders it as text.
 * NetworkLoggingFacade fills it from a network_logs row and joins the formatForList output into a
 * readable report, or the formatForCSV output into an export, asking for the header only on the
 * first row. Both formatters call requestDateTime.toString() directly.
 */
package co.braviria.sdk.networklogging;

import java.util.Date;

public class NetworkLoggingDTO {

	/**
	 * The row's autoincrement key; the facade uses it to target the update when a response
	 * arrives.
	 */
	public Long _id;
	public String requestId;
	public String requestPath;
	public String requestMethod;
	public String requestHeaders;
	public String requestBody;
	public Date requestDateTime;
	public Integer responseCode;
	public String responseHeaders;
	public String responseBody;
	/**
	 * The facade stores 0 in this column when no response was logged, so a DTO read back holds new
	 * Date(0), not null.
	 */
	public Date responseDateTime;
	public Integer elapsedTime;

	public String formatForList() {
		StringBuffer descriptionForEmail = new StringBuffer();
		descriptionForEmail
				.append("-------------------------------------------------------------------------------------------\n");
		descriptionForEmail.append(String.format("RequestDateTime : %s \n",
				requestDateTime.toString()));
		descriptionForEmail.append(String.format("RequestId : %s \n",
				requestId));
		descriptionForEmail.append(String.format("RequestPath : %s \n",
				requestPath));
		descriptionForEmail.append(String.format("RequestMethod : %s \n",
				requestMethod));
		descriptionForEmail.append(String.format("RequestHeaders : %s \n",
				requestHeaders));
		descriptionForEmail.append(String.format("RequestBody : %s \n",
				requestBody));
		// The null check on responseCode alone decides all four response lines: with a null code,
		// headers, body and date print as null even when those fields are set.
		descriptionForEmail
				.append(responseCode == null ? "ResponseCode: null \n" : String
						.format("ResponseCode : %s \n", responseCode
								.toString()));
		descriptionForEmail.append(responseCode == null ? "ResponseHeaders: null \n"
				: String.format("ResponseHeaders : %s \n", responseHeaders));
		descriptionForEmail
				.append(responseCode == null ? "ResponseBody: null \n" : String
						.format("ResponseBody : %s \n", responseBody));
		descriptionForEmail.append(responseCode == null ? "ResponseDateTime: null \n"
				: String.format("ResponseDateTime : %s \n",
						responseDateTime.toString()));
		descriptionForEmail.append(elapsedTime == null ? "ElapsedTime: null \n"
				: String.format("ElapsedTime : %s \n", elapsedTime.toString()));
		descriptionForEmail
				.append("*******************************************************************************************\n\n");
		return descriptionForEmail.toString();
	}

	/**
	 * Joins fields with "||" rather than commas; when printHeader is true, an eleven-name header
	 * line is prepended in the same order, so header and data appends must stay in step.
	 */
	public String formatForCSV(boolean printHeader) {
		StringBuffer headerCSV = new StringBuffer();
		StringBuffer descriptionForCSV = new StringBuffer();
		
		if (printHeader) {
			// Add Header
			headerCSV.append("RequestDateTime");
			headerCSV.append("||");
			headerCSV.append("RequestId");
			headerCSV.append("||");
			headerCSV.append("RequestPath");
			headerCSV.append("||");
			headerCSV.append("RequestMethod");
			headerCSV.append("||");
			headerCSV.append("RequestHeaders");
			headerCSV.append("||");
			headerCSV.append("RequestBody");
			headerCSV.append("||");
			headerCSV.append("ResponseCode");
			headerCSV.append("||");
			headerCSV.append("ResponseHeaders");
			headerCSV.append("||");
			headerCSV.append("ResponseBody");
			headerCSV.append("||");
			headerCSV.append("ResponseDateTime");
			headerCSV.append("||");
			headerCSV.append("ElapsedTime");
			headerCSV.append("\n");
		}
		
		// Add Data Line
		descriptionForCSV.append(requestDateTime.toString());
		descriptionForCSV.append("||");
		descriptionForCSV.append(requestId);
		descriptionForCSV.append("||");
		descriptionForCSV.append(requestPath);
		descriptionForCSV.append("||");
		descriptionForCSV.append(requestMethod);
		descriptionForCSV.append("||");
		// Newlines are stripped from header strings so a record stays on one line; bodies are
		// appended unchanged.
		descriptionForCSV.append(requestHeaders.replace("\n", ""));
		descriptionForCSV.append("||");
		descriptionForCSV.append(requestBody);
		descriptionForCSV.append("||");
		descriptionForCSV.append(responseCode == null ? "" : responseCode);
		descriptionForCSV.append("||");
		descriptionForCSV.append(responseHeaders==null ? "" : responseHeaders.replace(
				"\n", ""));
		descriptionForCSV.append("||");
		descriptionForCSV.append(responseBody == null ? "" : responseBody);
		descriptionForCSV.append("||");
		// Epoch zero also gives an empty cell: a request logged without a response is stored with
		// 0, read back as new Date(0), and so exports blank instead of as the epoch date.
		descriptionForCSV.append(responseDateTime == null || responseDateTime.getTime() == 0 ? "" : responseDateTime
				.toString());
		descriptionForCSV.append("||");
		descriptionForCSV.append(elapsedTime == null ? "" : elapsedTime);
		descriptionForCSV.append("\n");

		if(printHeader) {
			headerCSV.append(descriptionForCSV);
			return headerCSV.toString();
		} else {
			return descriptionForCSV.toString();
		}
		
	}
}
