/*
 * Updates the consumer profile with a PUT to /consumers. The body is a Consumer serialized by this
 * file's own Gson, which writes Gender as its mGender string and Date as yyyy-MM-dd. One
 * constructor sends a given Consumer as is; the other builds a new Consumer from individual
 * profile values. The reply is not parsed and the result is null.
 */
package co.braviria.sdk.model.consumer;

import co.braviria.sdk.common.ServerApiException;
import co.braviria.sdk.model.internal.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

class UpdateConsumerRequest extends Request<Void> {

    /**
     * serializeNulls is not set, so any Consumer field left null is omitted from the body instead
     * of being sent as null. nullSafe means a null gender never reaches value.mGender.
     */
    private static final Gson sGson = new GsonBuilder()
            .registerTypeAdapter(Gender.class, new TypeAdapter<Gender>() {
                @Override
                public void write(final JsonWriter out, final Gender value) throws IOException {
                    out.value(value.mGender);
                }

                @Override
                public Gender read(final JsonReader in) throws IOException {
                    return null;
                }
            }.nullSafe())
            .setDateFormat("yyyy-MM-dd")
            .create();

    private final Consumer mConsumer;

    protected UpdateConsumerRequest(final Consumer consumer) {
        super(API.Consumer, Method.PUT);
        mConsumer = consumer;
    }

    protected UpdateConsumerRequest(final String firstName, final String lastName,
                                    final String fullName,
                                    final String emailAddress, final Gender gender, final Date dob, final Integer homeCityId, final String userName) {
        super(API.Consumer, Method.PUT);
        // Only the eight given fields are set; every other Consumer field keeps the value a new
        // Consumer starts with.
        mConsumer = new Consumer();
        mConsumer.firstName = firstName;
        mConsumer.lastName = lastName;
        mConsumer.fullName = fullName;
        mConsumer.gender = gender;
        mConsumer.dateOfBirth = dob;
        mConsumer.homeCity = homeCityId;
        mConsumer.emailAddress = emailAddress;
        mConsumer.userName = userName;
    }
    
    @Override
    protected boolean onPrepareRequest() {
        final String consumerJson = sGson.toJson(mConsumer);
        setData(consumerJson.getBytes());
        // The body is set before the base class supplies the return value.
        return super.onPrepareRequest();
    }

    @Override
    protected String getRequestUrl() {
        return "/consumers";
    }

    @Override
    protected Void onInput(final InputStream stream) throws ServerApiException {
        return null;
    }
}
