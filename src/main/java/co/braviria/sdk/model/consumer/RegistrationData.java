/*
 * Nested registration details that Gson writes inside RegistrationInfo; RegistrationType sets
 * gender to a Gender's mGender string and dateOfBirth to a yyyy-MM-dd string.
 */
package co.braviria.sdk.model.consumer;

class RegistrationData {
    public String firstName;
    public String lastName;
    public String fullName;
    public String emailAddress;
    public String mobilePhoneNumber;
    public String gender;
    public String dateOfBirth;
    public Integer homeCity;
    public String userName;
    public String  password;
}
