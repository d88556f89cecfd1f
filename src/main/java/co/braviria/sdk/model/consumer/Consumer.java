package co.braviria.sdk.model.consumer;

import java.util.Date;

/**
 * The consumer's profile: read by GetConsumerRequest and written by UpdateConsumerRequest with
 * Gson, so the field names are the JSON keys. Fields left null are not sent.
 */
public class Consumer {

    String firstName;

    String lastName;

    String fullName;

    String emailAddress;

    String userName;

    Gender gender;

    Date dateOfBirth;

    Integer homeCity;
}
