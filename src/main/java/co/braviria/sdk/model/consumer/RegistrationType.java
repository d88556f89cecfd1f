/*
 * Chooses the registration endpoint and builds the RegistrationInfo for it. makeInfo sets the
 * top-level fields, then fillData builds one RegistrationData with the common fields and calls two
 * hooks. fillDomainAddress decides whether the address is stored as an email or a mobile number,
 * and fillDataInternal decides which slot of the info holds the data. Anon overrides fillData
 * itself, so its hooks never run from makeInfo and both slots stay null.
 */
package co.braviria.sdk.model.consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

enum RegistrationType {
    Email("/emailRegistrations") {
        @Override
        protected void fillDomainAddress(final RegistrationData rd, final String domainAddredd) {
            // Email keeps only the email field and clears the mobile number. Passing a value
            // therefore fills emailRegistration.emailAddress and leaves
            // mobilePhoneNumberRegistration null.
            rd.emailAddress = domainAddredd;
            rd.mobilePhoneNumber = null;
        }

        @Override
        protected void fillDataInternal(final RegistrationInfo info, final RegistrationData rd) {
            info.emailRegistration = rd;
            info.mobilePhoneNumberRegistration = null;
        }
    }, Mobile("/mobilePhoneNumberRegistrations") {
        @Override
        protected void fillDomainAddress(final RegistrationData rd, final String domainAddress) {
            rd.emailAddress = null;
            rd.mobilePhoneNumber = domainAddress;
        }

        @Override
        protected void fillDataInternal(final RegistrationInfo info, final RegistrationData rd) {
            info.mobilePhoneNumberRegistration = rd;
            info.emailRegistration = null;
        }
    }, Anon("/anonymousRegistrations") {
        @Override
        protected void fillData(final RegistrationInfo info, final String username, final String domainAddredd, final String password, final String firstName, final String lastName, final String fullName, final Gender gender,
                                final Date dob, final Integer cityId) {
            // Anonymous registration discards every profile argument; only the grant type,
            // username and password set by makeInfo remain.
            info.emailRegistration = null;
            info.mobilePhoneNumberRegistration = null;
        }

        @Override
        protected void fillDomainAddress(final RegistrationData rd, final String domainAddress) {
        }

        @Override
        protected void fillDataInternal(final RegistrationInfo info, final RegistrationData rd) {

        }
    };

    /**
     * Locale.US keeps the date digits ASCII whatever the device locale is.
     */
    private final static SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public final String mEndPoint;

    RegistrationType(final String endPoint) {
        mEndPoint = endPoint;
    }

    public RegistrationInfo makeInfo(final String grantType, final String username, final String domainAddress, final String password, final String firstName, final String lastName, final String fullName, final Gender gender,
                                     final Date dob, final Integer cityId) {
        final RegistrationInfo info = new RegistrationInfo(this);
        info.grantType = grantType;
        info.username = username;
        info.password = password;
        // Runs after the top-level fields are set; overriding fillData, as Anon does, replaces all
        // of the nested-data handling.
        fillData(info, username, domainAddress, password, firstName, lastName, fullName, gender, dob, cityId);
        return info;
    }

    protected void fillData(final RegistrationInfo info, final String username, final String domainAddress, final String password, final String firstName, final String lastName, final String fullName, final Gender gender,
                            final Date dob, final Integer cityId) {
        final RegistrationData rd = new RegistrationData();
        rd.userName = username;
        rd.password = password;
        rd.firstName = firstName;
        rd.lastName = lastName;
        rd.fullName = fullName;
        // A null gender or dob leaves the field null instead of throwing on mGender or format.
        if (null != gender) rd.gender = gender.mGender;
        if (null != dob) rd.dateOfBirth = sFormat.format(dob);
        rd.homeCity = cityId;

        fillDomainAddress(rd, domainAddress);
        fillDataInternal(info, rd);
    }

    protected abstract void fillDataInternal(final RegistrationInfo info, final RegistrationData rd);

    protected abstract void fillDomainAddress(final RegistrationData rd, final String domainAddress);

}
