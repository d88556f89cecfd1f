/*
 * Loads the current consumer with a GET to /consumers and parses the reply with a Gson built once
 * for the class. That Gson turns gender codes into Gender values through Gender.forString. It
 * reads dates as yyyy-MM-dd and turns empty or unparsable date strings into null instead of
 * failing.
 */
package co.braviria.sdk.model.consumer;

import android.text.TextUtils;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.JsonRequest;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class GetConsumerRequest extends JsonRequest<Consumer> {


    /**
     * Static, so the adapters below are built once and shared by every instance. Within this class
     * it hides any sGson field inherited from JsonRequest.
     */
    private static final Gson sGson;

    static {

        sGson = new GsonBuilder() //
                .registerTypeAdapter(Gender.class, new TypeAdapter<Gender>() {

                    // Writes nothing for a Gender, so this Gson is used here only for reading.
                    @Override
                    public void write(JsonWriter out, Gender value)
                            throws IOException {
                    }

                    @Override
                    public Gender read(JsonReader in) throws IOException {

                        // nullSafe() wraps this adapter, so a JSON null never reaches nextString.
                        // An empty string maps to null and other text goes to Gender.forString, so
                        // "f" gives Female and "x" gives null. Unknown, whose code is empty, is
                        // therefore never returned from here.
                        final String text = in.nextString();

                        return TextUtils.isEmpty(text) ? null : Gender
                                .forString(text);
                    }
                }.nullSafe())
                .registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {

                    // The pattern has no time fields, so the parsed Date is midnight in the
                    // default time zone. parse reads from the start of the string and ignores
                    // trailing text, so a full timestamp still yields its date part.
                    final SimpleDateFormat sFormat = new SimpleDateFormat(
                            "yyyy-MM-dd", Locale.US);

                    @Override
                    public Date deserialize(JsonElement json,
                                            Type typeOfT,
                                            JsonDeserializationContext context)
                            throws JsonParseException {

                        Date date = null;

                        if (!json.isJsonNull()) {
                            final String string = json.getAsString();
                            if (!TextUtils.isEmpty(string)) {
                                try {
                                    // A ParseException leaves date as null, so a bad value becomes
                                    // a null field rather than an error.
                                    date = sFormat.parse(string);
                                } catch (ParseException e) {
                                }
                            }
                        }

                        return date;
                    }
                }).setDateFormat("yyyy-MM-dd").create();

    }

    protected GetConsumerRequest() {
        super(API.Consumer, Method.GET);
    }

    @Override
    protected Consumer onJson(String json) throws ServerApiException {
        // Parsing goes through the static Gson, so the gender and date rules above apply to the
        // Consumer fields.
        return sGson.fromJson(json, Consumer.class);
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers";
    }

}
