package co.braviria.sdk.model.consumer;

import android.content.Context;

import co.braviria.sdk.VMob;
import co.braviria.sdk.common.NetworkException;
import co.braviria.sdk.model.internal.Network;

import java.util.Date;
import java.util.List;

/**
 * Consumer module facade for providing access to the Consumer functionality.
 * This can be created providing an application {@link android.content.Context}.
 */
public class ConsumerFacade {

    /**
     * Default grant type for authentication with the platform.
     */
    private static final String DEFAULT_GRANT_TYPE = "password";

    /**
     * Application context used to perform the requests.
     */
    private final Context mContext;

    /**
     * Constructor for creating this class.
     *
     * @param context Application context (if you provide an Activity context, it will be converted into an application context)
     */
    public ConsumerFacade(Context context) {
        // Keeping only the application context means the facade does not hold on to an Activity; a
        // null context throws NullPointerException here.
        mContext = context.getApplicationContext();
    }

    /**
     * Obtain the registration response from the platform.
     *
     * @param emailAddress Email address for registration, also used as the username
     * @param password     User's password
     * @param firstName    First name of the consumer
     * @param lastName     Last name of the consumer
     * @param fullName     Full name of the consumer
     * @param gender       Gender
     * @param dob          Date of birth
     * @return A registration response
     * @throws NetworkException If there is a network issue
     */
    public RegistrationResponse emailRegistration(String emailAddress, String password, String firstName, String lastName,
                                                  String fullName, Gender gender, Date dob, Integer cityId) throws NetworkException {

        // The email address is passed as both username and email, so the account's username equals
        // its email.
        RegistrationInfo info = RegistrationType.Email.makeInfo(DEFAULT_GRANT_TYPE, emailAddress, emailAddress, password, firstName, lastName, fullName, gender, dob, cityId);
        // No user token is sent, so the registration is not tied to an existing session.
        return Network.makeRequest(mContext, null, new RegistrationRequest(info));
    }

    /**
     * Obtain the registration response from the platform.
     *
     * @param emailAddress Email address for registration, also used as the username
     * @param password     User's password
     * @param firstName    First name of the consumer
     * @param lastName     Last name of the consumer
     * @param fullName     Full name of the consumer
     * @param gender       Gender
     * @param dob          Date of birth
     * @param cityId         ID of City
     * @return A registration response
     * @throws NetworkException If there is a network issue
     */
    public RegistrationResponse emailRegistration(String userToken, String emailAddress, String password, String firstName, String lastName,
                                                  String fullName, Gender gender, Date dob, Integer cityId) throws NetworkException {

        // Same as the overload without a token, except the user token is forwarded with the
        // request.
        RegistrationInfo info = RegistrationType.Email.makeInfo(DEFAULT_GRANT_TYPE, emailAddress, emailAddress, password, firstName, lastName, fullName, gender, dob, cityId);
        return Network.makeRequest(mContext, userToken, new RegistrationRequest(info));
    }

    /**
     * Obtain the registration response from the platform.
     *
     * @param userName     Username for registration.
     * @param emailAddress Email address for registration.
     * @param password     User's password.
     * @param firstName    First name of the consumer.
     * @param lastName     Last name of the consumer.
     * @param fullName     Full name of the consumer.
     * @param gender       Gender
     * @param dob          Date of birth
     * @return A registration response
     * @throws NetworkException If there is a network issue
     */
    public RegistrationResponse emailRegistration(String userToken, String userName, String emailAddress, String password, String firstName, String lastName,
                                                  String fullName, Gender gender, Date dob, Integer cityId) throws NetworkException {

        // Username and email can differ in this overload.
        RegistrationInfo info = RegistrationType.Email.makeInfo(DEFAULT_GRANT_TYPE, userName, emailAddress, password, firstName, lastName, fullName, gender, dob, cityId);
        return Network.makeRequest(mContext, userToken, new RegistrationRequest(info));
    }

    /**
     * Obtain the registration response from the platform.
     *
     * @param mobilePhoneNumber Mobile phone number for registration
     * @param password          User's password
     * @param firstName         First name of the consumer
     * @param lastName          Last name of the consumer
     * @param fullName          Full name of the consumer
     * @param gender            Gender
     * @param dob               Date of birth
     * @return A registration response
     * @throws NetworkException If there is a network issue
     */
    public RegistrationResponse mobilePhoneNumberRegistration(String mobilePhoneNumber, String password,
                                                              String firstName, String lastName, String fullName, Gender gender, Date dob, int cityId) throws NetworkException {

        // The phone number serves as both identifier fields; cityId is a primitive int here, so it
        // cannot be left null as in the email overloads.
        RegistrationInfo info = RegistrationType.Mobile.makeInfo(DEFAULT_GRANT_TYPE, mobilePhoneNumber, mobilePhoneNumber, password, firstName, lastName, fullName, gender, dob, cityId);
        return Network.makeRequest(mContext, null, new RegistrationRequest(info));
    }

    /**
     * @param username Username to registry
     * @param password Password for login
     * @return Registration response for the request
     * @throws NetworkException If a network exception occurs
     */
    public RegistrationResponse anonymousRegistration(String username, String password) throws NetworkException {

        // Anonymous registration sends no profile data, and cityId is passed as 0 rather than
        // null.
        RegistrationInfo info = RegistrationType.Anon.makeInfo(DEFAULT_GRANT_TYPE, username, username, password, null, null, null, null, null, 0);
        return Network.makeRequest(mContext, null, new RegistrationRequest(info));
    }

    /**
     * Obtain a registration response for the request.
     *
     * @param userName     Username for registration.
     * @param emailAddress Email address for registration.
     * @param password     User's password.
     * @param firstName    First name of the consumer.
     * @param lastName     Last name of the consumer.
     * @param fullName     Full name of the consumer.
     * @param gender       Gender
     * @param dob          Date of birth
     * @param handler      {@link VMob.VMobHandler} to obtain the response when it is ready
     */
    public void emailRegistration(String userName, String emailAddress, String password, String firstName, String lastName,
                                  String fullName, Gender gender, Date dob, Integer cityId, final VMob.VMobHandler<RegistrationResponse> handler) {

        RegistrationInfo info = RegistrationType.Email.makeInfo(DEFAULT_GRANT_TYPE, userName, emailAddress, password, firstName, lastName, fullName, gender, dob, cityId);
        // The handler receives the result asynchronously; no user token is sent.
        Network.makeRequest(mContext, null, new RegistrationRequest(info), handler);
    }

    /**
     * Obtain a registration response for the request.
     *
     * @param userName     Username for registration.
     * @param emailAddress Email address for registration.
     * @param password     User's password.
     * @param firstName    First name of the consumer.
     * @param lastName     Last name of the consumer.
     * @param fullName     Full name of the consumer.
     * @param gender       Gender
     * @param dob          Date of birth
     * @param cityId         ID of City
     * @param handler      {@link VMob.VMobHandler} to obtain the response when it is ready
     */
    public void emailRegistration(String userToken, String userName, String emailAddress, String password, String firstName, String lastName,
                                  String fullName, Gender gender, Date dob, Integer cityId, final VMob.VMobHandler<RegistrationResponse> handler) {

        RegistrationInfo info = RegistrationType.Email.makeInfo(DEFAULT_GRANT_TYPE, userName, emailAddress, password, firstName, lastName, fullName, gender, dob, cityId);
        // Identical to the overload above but forwards the user token.
        Network.makeRequest(mContext, userToken, new RegistrationRequest(info), handler);
    }

    /**
     * Obtain a registration response for the request.
     *
     * @param mobilePhoneNumber Mobile phone number for registration.
     * @param password          User's password.
     * @param firstName         First name of the consumer.
     * @param lastName          Last name of the consumer.
     * @param fullName          Full name of the consumer.
     * @param gender            Gender
     * @param dob               Date of birth
     * @param handler           {@link VMob.VMobHandler} to obtain the response when it is ready
     */
    public void mobilePhoneNumberRegistration(String mobilePhoneNumber, String password,
                                              String firstName, String lastName, String fullName, Gender gender, Date dob, int cityId,
                                              VMob.VMobHandler<RegistrationResponse> handler) {

        // The phone number serves as both identifier fields, and no user token is sent.
        RegistrationInfo info = RegistrationType.Mobile.makeInfo(DEFAULT_GRANT_TYPE, mobilePhoneNumber, mobilePhoneNumber, password, firstName, lastName, fullName, gender, dob, cityId);
        Network.makeRequest(mContext, null, new RegistrationRequest(info), handler);
    }

    /**
     * @param username Username to registry
     * @param password Password for login
     * @param handler  {@link VMob.VMobHandler} to obtain the response when it is ready
     */

    public void anonymousRegistration(String username, String password, VMob.VMobHandler<RegistrationResponse> handler) {
        // Anonymous registration sends no profile data, and cityId is passed as 0.
        RegistrationInfo info = RegistrationType.Anon.makeInfo(DEFAULT_GRANT_TYPE, username, username, password, null, null, null, null, null, 0);
        Network.makeRequest(mContext, null, new RegistrationRequest(info), handler);
    }

    /**
     * Provide a login response from the platform.
     *
     * @param username Username to login with
     * @param password Password for logging in
     * @return Login response for the request
     * @throws NetworkException If a network exception occurs
     */
    @Deprecated
    public LoginResponse login(String username, String password) throws NetworkException {

        // This deprecated overload passes false for both flags, while its asynchronous counterpart
        // passes null.
        LoginInfo info = LoginType.Username.makeInfo(DEFAULT_GRANT_TYPE, username, password, null, false, false);
        return Network.makeRequest(mContext, null, new LoginRequest(info));
    }

    /**
     * Provide a login response with cross reference info from the platform.
     *
     * @param username                  Username to login with
     * @param password                  Password for logging in
     * @param enableCloseReferenceFlags Enables Cross Reference
     * @return Login response for the request
     * @throws NetworkException If a network exception occurs
     */
    public LoginResponse login(String username, String password, boolean enableCloseReferenceFlags, boolean enableConsumerFlags) throws NetworkException {
        // The two flags control whether cross reference info and consumer info are returned with
        // the login response.
        LoginInfo info = LoginType.Username.makeInfo(DEFAULT_GRANT_TYPE, username, password, null, enableCloseReferenceFlags, enableConsumerFlags);
        return Network.makeRequest(mContext, null, new LoginRequest(info));
    }

    /**
     * Provide a login response with a social provider.
     *
     * @param token3rdParty Third party access token.
     * @param password      Password for logging in.
     * @param socialSource  {@link SocialSource}Source of the social access.
     * @return Login response for the given request.
     * @throws NetworkException If a network exception occurs.
     */
    public LoginResponse loginSocial(String token3rdParty, String password, SocialSource socialSource) throws NetworkException {
        // The third party token takes the username position; both flags are left null.
        LoginInfo info = LoginType.Social.makeInfo(DEFAULT_GRANT_TYPE, token3rdParty, password, socialSource, null, null);
        return Network.makeRequest(mContext, null, new LoginRequest(info));
    }

    /**
     * Provide a login response with a social provider.
     *
     * @param token3rdParty      Third party access token.
     * @param password           Password for logging in.
     * @param defaultTo    Whether to default to the given consumer credentials
     * @param defaultUsername Username to use to default to
     * @param defaultPassword Password to use to default to
     * @param socialSource       {@link SocialSource}Source of the social access.
     * @return Login response for the given request.
     * @throws NetworkException If a network exception occurs.
     */
    public LoginResponse loginSocial(String token3rdParty, String password, boolean defaultTo, String defaultUsername, String defaultPassword, SocialSource socialSource) throws NetworkException {
        // This overload adds the default consumer credentials that the server may fall back on.
        LoginInfo info = LoginType.Social.makeInfo(DEFAULT_GRANT_TYPE, token3rdParty, password, defaultTo, defaultUsername, defaultPassword, socialSource, null, null);
        return Network.makeRequest(mContext, null, new LoginRequest(info));
    }

    /**
     * Social login
     *
     * @param token3rdParty      Third party access token.
     * @param password           Password for logging in.
     * @param defaultTo    Whether to default to the given consumer credentials
     * @param defaultUsername Username to use to default to
     * @param defaultPassword Password to use to default to
     * @param socialSource       {@link SocialSource}Source of the social access.
     * @param handler            {@link VMob.VMobHandler} to obtain the response when it is ready
     */
    public void loginSocial(String token3rdParty, String password, boolean defaultTo, String defaultUsername, String defaultPassword, SocialSource socialSource, VMob.VMobHandler<LoginResponse> handler) {
        // Asynchronous form of the overload above, with the same arguments.
        LoginInfo info = LoginType.Social.makeInfo(DEFAULT_GRANT_TYPE, token3rdParty, password, defaultTo, defaultUsername, defaultPassword, socialSource, null, null);
        Network.makeRequest(mContext, null, new LoginRequest(info), handler);
    }

    /**
     * Provide a login response from the platform for the given login information.
     *
     * @param username Username to login with.
     * @param password Password for logging in.
     * @param handler  {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    @Deprecated
    public void login(String username, String password, VMob.VMobHandler<LoginResponse> handler) {
        // Passes null flags, unlike the synchronous deprecated login, which passes false.
        LoginInfo info = LoginType.Username.makeInfo(DEFAULT_GRANT_TYPE, username, password, null, null, null);
        Network.makeRequest(mContext, null, new LoginRequest(info), handler);
    }

    /**
     * Provide a login response from the platform for the given login information.
     *
     * @param username                  Username to login with.
     * @param password                  Password for logging in.
     * @param enableCloseReferenceFlags Enables Cross Reference Info in response
     * @param enableConsumerFlags       Enables Consumer Info in response
     * @param handler                   {@link VMob.VMobHandler} Handler to obtain the response when it is ready.
     */
    public void login(String username, String password, boolean enableCloseReferenceFlags, boolean enableConsumerFlags, VMob.VMobHandler<LoginResponse> handler) {
        LoginInfo info = LoginType.Username.makeInfo(DEFAULT_GRANT_TYPE, username, password, null, enableCloseReferenceFlags, enableConsumerFlags);
        Network.makeRequest(mContext, null, new LoginRequest(info), handler);
    }


    /**
     * Downgrade a logged in registered user to be anonymous.
     *
     * @param token   Access token obtained during the login process for the given user.
     * @param handler {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void downgradeLoginToAnnonymous(String token, VMob.VMobHandler<Void> handler) {
        // Sends the access token of the registered user whose login is being downgraded.
        Network.makeRequest(mContext, token, new DowngradeLoginRequest(), handler);
    }

    /**
     * Social Accounts Disconnect
     *
     * @param token             Access token obtained during the login process for the given user.
     * @param socialConnections Social accounts to disconnect.
     * @param handler           {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void disconnectSocialAccount(String token, String[] socialConnections, VMob.VMobHandler<Void> handler) {
        // The social connection names are forwarded as given.
        Network.makeRequest(mContext, token, new DisconnectSocialAccountRequest(socialConnections), handler);
    }

    /**
     * Provide a login response with a social provider.
     *
     * @param token3rdParty Third party access token.
     * @param password      Password for logging in.
     * @param socialSource  {@link SocialSource}Source of the social access.
     * @param handler       {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void loginSocial(String token3rdParty, String password, SocialSource socialSource, VMob.VMobHandler<LoginResponse> handler) {
        // Asynchronous counterpart of the synchronous social login without default credentials.
        LoginInfo info = LoginType.Social.makeInfo(DEFAULT_GRANT_TYPE, token3rdParty, password, socialSource, null, null);
        Network.makeRequest(mContext, null, new LoginRequest(info), handler);
    }

    /**
     * Obtain the consumer information of the logged in user.
     *
     * @param token Access token obtained during the login process for the given user.
     * @return The consumer response
     * @throws NetworkException If there is a network issue.
     */
    public Consumer getConsumer(String token) throws NetworkException {
        return Network.makeRequest(mContext, token, new GetConsumerRequest());
    }

    /**
     * Change consumer's password.
     *
     * @param token           Access token obtained during the login process for the given user.
     * @param currentPassword Current password.
     * @param newPassword     New password to use.
     * @param handler         {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void changePassword(String token, String currentPassword, String newPassword, VMob.VMobHandler<Void> handler) {
        Network.makeRequest(mContext, token, new ChangePasswordRequest(currentPassword, newPassword), handler);
    }


    /**
     * Request a password reset.
     *
     * @param userName User to request the password reset for.
     * @param handler  {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void resetPassword(String userName, VMob.VMobHandler<Void> handler) {
        // Sent without an access token, since the user is not logged in when resetting a password.
        Network.makeRequest(mContext, null, new ResetPasswordRequest(userName), handler);
    }


    /**
     * Complete password reset request.
     *
     * @param token       Reset token.
     * @param newPassword New Password to use.
     * @param handler     {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void completePasswordReset(String token, String newPassword, VMob.VMobHandler<Void> handler) {
        // The token here is the reset token placed in the request body, not an access token; no
        // access token is sent.
        Network.makeRequest(mContext, null, new CompletePasswordResetRequest(token, newPassword), handler);
    }

    /**
     * Send a password reset for the given email address.
     *
     * @param emailAddress Email address of the consumer.
     * @param handler      {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void sendPasswordReset(String emailAddress, VMob.VMobHandler<Void> handler) {
        // Sent without an access token.
        Network.makeRequest(mContext, null, new SendPasswordResetRequest(emailAddress), handler);
    }

    /**
     * Obtain the consumer information of the logged in user.
     *
     * @param token   Access token obtained during the login process for the given user.
     * @param handler {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void getConsumer(String token, final VMob.VMobHandler<Consumer> handler) {
        Network.makeRequest(mContext, token, new GetConsumerRequest(), handler);
    }

    /**
     * Delete a consumer account.
     *
     * @param token   Access token obtained during the login process for the given user.
     * @param handler {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void deleteConsumer(String token, final VMob.VMobHandler<Void> handler) {
        Network.makeRequest(mContext, token, new DeleteConsumerRequest(), handler);
    }

    /**
     * Activates loyalty cardId
     *
     * @param token    Access token obtained for the given user.
     * @param cardId   Id of the loyalty card to activate
     * @param callback {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void activateLoyaltyCard(String token, int cardId, VMob.VMobHandler<Void> callback) {
        // The card id travels in the JSON body, not in the URL.
        Network.makeRequest(mContext, token, new ActivateLoyaltyCardRequest(cardId), callback);
    }

    /**
     * Activate an offer on a loyalty card instance
     *
     * @param token       Access token obtained for the given user.
     * @param loyaltCardId Loyalty card instance id.
     * @param offerId     Identifier of the offer.
     * @param callback    {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void activateOffer(String token, String loyaltCardId, int offerId, VMob.VMobHandler<Void> callback) {
        // The loyalty card instance id is a String used in the URL path, while the offer id is an
        // int sent in the body.
        Network.makeRequest(mContext, token, new ActivateOfferRequest(loyaltCardId, offerId), callback);
    }

    /**
     * Allocates points to a user
     *
     * @param token           Access token obtained for the given user.
     * @param loyaltyCardId   LoyaltyCard identifier for the desired loyalty program.
     * @param value           Points to be allocated.
     * @param transactionCode Identifier of the transaction.
     * @param callback        {@link VMob.VMobHandler}
     */
    public void createPoints(String token, int loyaltyCardId, int value, String transactionCode, VMob.VMobHandler<CreatePointsResponse> callback) {
        Network.makeRequest(mContext, token, new CreatePointsRequest(loyaltyCardId, value, transactionCode), callback);
    }

    /**
     * Allocates points to a user
     *
     * @param token              Access token obtained for the given user.
     * @param loyaltyCardId      LoyaltyCard identifier for the desired loyalty program.
     * @param value              Points to be allocated.
     * @param transactionCode    Identifier of the transaction.
     * @param autoActivateReward Whether the reward is activated automatically.
     * @param fillMultipleCards  Whether multiple cards can be filled.
     * @param callback           {@link VMob.VMobHandler}
     */
    public void createPoints(String token, int loyaltyCardId, int value, String transactionCode, boolean autoActivateReward, boolean fillMultipleCards, VMob.VMobHandler<CreatePointsResponse> callback) {
        // Same endpoint as the shorter overload, with explicit flags for automatic reward
        // activation and filling multiple cards.
        Network.makeRequest(mContext, token, new CreatePointsRequest(loyaltyCardId, value, transactionCode, autoActivateReward, fillMultipleCards), callback);
    }

    /**
     * List points Transactions for a user
     *
     * @param token             Access token obtained for the given user.
     * @param loyaltyCardId     LoyaltyCard identifier for the desired loyalty program.
     * @param startDate         Start date of the transactions to list.
     * @param endDate           End date of the transactions to list.
     * @param callback          {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void listPoints(String token, int loyaltyCardId, Date startDate, Date endDate, VMob.VMobHandler<ListPointsResponse> callback) {
        // Dates are passed through to the request as given.
        Network.makeRequest(mContext, token, new ListPointsRequest(loyaltyCardId,startDate,endDate), callback);
    }

    /**
     * Update the consumer account information.
     *
     * @param token        Access token obtained during the login process for the given user.
     * @param firstName    New first name.
     * @param lastName     New last name.
     * @param fullName     New full name.
     * @param emailAddress New email address.
     * @param gender       New gender.
     * @param dob          New date of birth.
     * @param cityId         ID of the City.
     * @param userName     New username.
     * @throws NetworkException A network exception if a communication error occurs.
     */
    public void updateConsumer(String token, String firstName, String lastName, String fullName, String emailAddress,
                               Gender gender, Date dob, Integer cityId, String userName) throws NetworkException {
        Network.makeRequest(mContext, token, new UpdateConsumerRequest(firstName, lastName, fullName, emailAddress, gender, dob, cityId, userName));
    }

    /**
     * Update consumer account information (asynchronously)
     *
     * @param token        Access token obtained during the login process for the given user.
     * @param firstName    New first name.
     * @param lastName     New last name.
     * @param fullName     New full name.
     * @param emailAddress New email address.
     * @param gender       New gender.
     * @param dob          New date of birth.
     * @param cityId         ID of the City.
     * @param userName     New username.
     * @param handler      {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void updateConsumer(String token, String firstName, String lastName, String fullName, String emailAddress,
                               Gender gender, Date dob, Integer cityId, String userName, VMob.VMobHandler<Void> handler) {
        Network.makeRequest(mContext, token, new UpdateConsumerRequest(firstName, lastName, fullName, emailAddress, gender, dob, cityId, userName), handler);
    }

    /**
     * Redeem an offer.
     *
     * @param token   Access token obtained during the login process for the given user.
     * @param offerId Identifier of the offer.
     * @return The redeemed offer
     * @throws NetworkException If there is a communication error.
     */
    public RedeemedOffer redeemOffer(String token, int offerId) throws NetworkException {
        // The cast to String picks the synchronous giftId overload instead of the handler
        // overload, since a bare null would be ambiguous.
        return redeemOffer(token, offerId, (String) null);
    }

    /**
     * Redeem an offer.
     *
     * @param token   Access token obtained during the login process for the given user.
     * @param offerId Identifier of the offer.
     * @param giftId  Identifier of the gift to redeem.
     * @return The redeemed offer
     * @throws NetworkException If there is a communication error.
     */
    public RedeemedOffer redeemOffer(String token, int offerId, String giftId) throws NetworkException {
        return Network.makeRequest(mContext, token, new RedeemOfferRequest(offerId, giftId));
    }

    /**
     * Redeem an offer (asynchronously).
     *
     * @param token   Access token obtained during the login process for the given user.
     * @param offerId Identifier of the offer.
     * @param handler {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void redeemOffer(String token, int offerId, VMob.VMobHandler<RedeemedOffer> handler) {
        // Here null resolves to giftId because the handler argument fixes the overload.
        redeemOffer(token, offerId, null, handler);
    }

    /**
     * Redeem an offer (asynchronously).
     *
     * @param token   Access token obtained during the login process for the given user.
     * @param offerId Identifier of the offer.
     * @param giftId  Identifier of the gift to redeem.
     * @param handler {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void redeemOffer(String token, int offerId, String giftId, VMob.VMobHandler<RedeemedOffer> handler) {
        Network.makeRequest(mContext, token, new RedeemOfferRequest(offerId, giftId), handler);
    }

    /**
     * Get the list of all the redeemed offers for that consumer.
     *
     * @param token Access token obtained during the login process for the given user.
     * @return List of the redeemed offers.
     * @throws NetworkException If there is a communication error.
     */
    public List<RedeemedOffer> getRedeemedOffers(String token) throws NetworkException {
        return Network.makeRequest(mContext, token, new RedeemedOffersListRequest());
    }

    /**
     * Get the list of all the redeemed offers for that consumer (asynchronously).
     *
     * @param token   Access token obtained during the login process for the given user.
     * @param handler {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void getRedeemedOffers(String token, VMob.VMobHandler<List<RedeemedOffer>> handler) {
        Network.makeRequest(mContext, token, new RedeemedOffersListRequest(), handler);
    }

    /**
     * Delete a redeemed offers that consumer.
     *
     * @param token           Access token obtained during the login process for the given user.
     * @param redeemedOfferId Identifier of the redeemed offer.
     * @throws NetworkException If there is a communication error.
     */
    public void deleteRedeemedOffer(String token, int redeemedOfferId) throws NetworkException {
        Network.makeRequest(mContext, token, new DeleteRedeemedOffer(redeemedOfferId));
    }

    /**
     * Delete a redeemed offer that consumer (asynchronously).
     *
     * @param token           Access token obtained during the login process for the given user.
     * @param redeemedOfferId Identifier of the redeemed offer.
     * @param handler         {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void deleteRedeemedOffer(String token, int redeemedOfferId, VMob.VMobHandler<Void> handler) {
        Network.makeRequest(mContext, token, new DeleteRedeemedOffer(redeemedOfferId), handler);
    }

    /**
     * Cross reference the currently logged user
     *
     * @throws NetworkException If a communication error occurs.
     */
    public void crossReference(String token, String referenceId, CrossReferenceType type) throws NetworkException {
        Network.makeRequest(mContext, token, new CrossReferenceRequest(referenceId, type));
    }

    /**
     * Cross reference the currently logged user (asynchronously)
     *
     * @param token       Access token obtained during the login process for the given user.
     * @param referenceId Identifier of the cross reference to use.
     * @param type        Type of the cross referecing.
     * @param handler     {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void crossReference(String token, String referenceId, CrossReferenceType type, VMob.VMobHandler<Void> handler) {
        Network.makeRequest(mContext, token, new CrossReferenceRequest(referenceId, type), handler);
    }

    /**
     * Update user's category.
     *
     * @param token      Access token obtained during the login process for the given user.
     * @param categoryId Identification of the category.
     * @param isActive   Active the category.
     * @param callback   {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void updateCategory(String token, int categoryId, boolean isActive, VMob.VMobHandler<Void> callback) {
        Network.makeRequest(mContext, token, new UpdateCategoryRequest(categoryId, isActive), callback);
    }


    /**
     * Add the specified tags to the existing consumer tags
     *
     * @param token   Access token obtained during the login process for the given user.
     * @param addTags Tags to be added to the consumer.
     * @throws NetworkException If there is a communication error
     */

    public void addTags(String token, String... addTags) throws NetworkException {
        Network.makeRequest(mContext, token, new AddTagsRequest(addTags));
    }

    /**
     * Add the specified tags to the existing consumer tags (asynchronously)
     *
     * @param token    Access token obtained during the login process for the given user.
     * @param addTags  Tags to be added to the consumer.
     * @param callback {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void addTags(String token, String[] addTags, VMob.VMobHandler<Void> callback) {
        Network.makeRequest(mContext, token, new AddTagsRequest(addTags), callback);
    }

    /**
     * Remove specified tags from the existing consumer tags
     *
     * @param token   Access token obtained during the login process for the given user.
     * @param removeTags Tags to be removed to the consumer.
     * @throws NetworkException If there is a communication error
     */

    public void removeTags(String token, String... removeTags) throws NetworkException {
        // Removing tags goes through the update request with an empty add list, unlike addTags,
        // which uses its own request.
        Network.makeRequest(mContext, token, new UpdateTagsRequest(new String[0], removeTags));
    }

    /**
     * Update tags by either adding or removing the specified tags to the existing consumer tags
     *
     * @param token      Access token obtained during the login process for the given user.
     * @param addTags    Tags to be added.
     * @param removeTags Tags to be removed.
     * @throws NetworkException If there is a communication error.
     */

    public void updateTags(String token, String[] addTags, String[] removeTags) throws NetworkException {
        Network.makeRequest(mContext, token, new UpdateTagsRequest(addTags, removeTags));
    }

    /**
     * Update tags by either adding or removing the specified tags to the existing consumer tags (asynchronously)
     *
     * @param token      Access token obtained during the login process for the given user.
     * @param addTags    Tags to be added.
     * @param removeTags Tags to be removed.
     * @param callback   {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void updateTags(String token, String[] addTags, String[] removeTags, VMob.VMobHandler<Void> callback) {
        Network.makeRequest(mContext, token, new UpdateTagsRequest(addTags, removeTags), callback);
    }

    /**
     * Get the tags of the consumer
     *
     * @param token Access token obtained during the login process for the given user.
     * @return The tags as a single String, as the asynchronous call hands them over
     * @throws NetworkException If there is a communication error
     */
    public String getTags(String token) throws NetworkException {
        return Network.makeRequest(mContext, token, new GetTagsRequest());
    }

    /**
     * Get the tags of the consumer (asynchronously)
     *
     * @param token    Access token obtained during the login process for the given user.
     * @param callback {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void getTags(String token, VMob.VMobHandler<String> callback) {
        // The handler receives the tags as a single String.
        Network.makeRequest(mContext, token, new GetTagsRequest(), callback);
    }

    /**
     * Create the social connection
     *
     * @param token               Access token obtained during the login process for the given user.
     * @param facebookAccessToken Facebook access token
     * @param handler             {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void socialConnection(String token, String facebookAccessToken, VMob.VMobHandler<SocialConnection> handler) {
        Network.makeRequest(mContext, token, new CreateSocialConnectionRequest(facebookAccessToken), handler);
    }

    /**
     * Create the social connection
     *
     * @param token               Access token obtained during the login process for the given user.
     * @param facebookAccessToken Facebook access token
     * @param updateConsumerInfo  If true the consumer information is updated with the provided social connection information.
     * @param handler             {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void socialConnection(String token, String facebookAccessToken, boolean updateConsumerInfo, VMob.VMobHandler<SocialConnection> handler) {
        Network.makeRequest(mContext, token, new CreateSocialConnectionRequest(facebookAccessToken, updateConsumerInfo), handler);
    }

    /**
     * Update social connection information
     *
     * @param token               Access token obtained during the login process for the given user.
     * @param facebookAccessToken Facebook access token
     * @param updateConsumerInfo  If true the consumer information is updated with the provided social connection information.
     * @param handler             {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void updateSocialConnection(String token, String facebookAccessToken, boolean updateConsumerInfo, VMob.VMobHandler<SocialConnection> handler) {
        Network.makeRequest(mContext, token, new UpdateSocialConnectionRequest(facebookAccessToken, updateConsumerInfo), handler);
    }

    /**
     * Update social connection information
     *
     * @param token               Access token obtained during the login process for the given user.
     * @param facebookAccessToken Facebook access token
     * @param handler             {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void updateSocialConnection(String token, String facebookAccessToken, VMob.VMobHandler<SocialConnection> handler) {
        Network.makeRequest(mContext, token, new UpdateSocialConnectionRequest(facebookAccessToken), handler);
    }

    /**
     * Delete social connection information
     *
     * @param token        Access token obtained during the login process for the given user.
     * @param socialSource Source of the social connection.
     * @param handler      {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void removeSocialConnection(String token, String socialSource, VMob.VMobHandler<SocialConnection> handler) {
        Network.makeRequest(mContext, token, new DeleteSocialConnectionRequest(socialSource), handler);
    }

    /**
     * Anonymize the consumer account.
     *
     * @param token   Access token obtained during the login process for the given user.
     * @param handler {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void anonymizeAccount(String token, VMob.VMobHandler<SocialConnection> handler) {
        // Anonymization completes with a SocialConnection parsed from the reply, or null if the
        // reply has no body.
        Network.makeRequest(mContext, token, new AnonymizeRequest(), handler);
    }

    /**
     * Obtain the weighted content for the given request information.
     *
     * @param token           Access token obtained during the login process for the given user.
     * @param weightedContent Weighted content request information.
     * @param handler         {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void weightedContent(String token, WeightedContentInfo weightedContent, VMob.VMobHandler<List<WeightedContent>> handler) {
        Network.makeRequest(mContext, token, new WeightedContentRequest(weightedContent), handler);
    }

    /**
     * Add a content item to the consumer's favourites.
     *
     * @param token                Access token obtained during the login process for the given user.
     * @param sectionId            Identifier of the content.
     * @param favouriteContentType Type of the content.
     * @param handler              {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void favouriteContentCreate(String token, String sectionId, FavouriteContentType favouriteContentType, VMob.VMobHandler<Void> handler) {
        Network.makeRequest(mContext, token, new FavouriteContentCreateRequest(sectionId, favouriteContentType), handler);
    }

    /**
     * Remove a content item from the consumer's favourites.
     *
     * @param token                Access token obtained during the login process for the given user.
     * @param sectionId            Identifier of the content.
     * @param favouriteContentType Type of the content.
     * @param handler              {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void favouriteContentDelete(String token, String sectionId, FavouriteContentType favouriteContentType, VMob.VMobHandler<Void> handler) {
        Network.makeRequest(mContext, token, new FavouriteContentDeleteRequest(sectionId, favouriteContentType), handler);
    }

    /**
     * Obtain the consumer's favourite content (asynchronously).
     *
     * @param token   Access token obtained during the login process for the given user.
     * @param handler {@link VMob.VMobHandler} to obtain the response when it is ready.
     */
    public void favouriteContentList(String token, VMob.VMobHandler<FavouriteContent> handler) {
        Network.makeRequest(mContext, token, new FavouriteContentListRequest(), handler);
    }

    /**
     * Returns the FavouriteContent list
     *
     * @param token Access token obtained for the given user.
     * @return List of the favouriteContentItems.
     * @throws NetworkException If there is a communication error.
     */
    public FavouriteContent favouriteContentList(String token) throws NetworkException {
        return Network.makeRequest(mContext, token, new FavouriteContentListRequest());
    }

    /**
     * Handler for runtime obtention of the registration response.
     */
    public interface RegistrationHandler extends VMob.VMobHandler<RegistrationResponse> {
    }

    /**
     * Handler for runtime obtention of the login response.
     */
    public interface LoginHandler extends VMob.VMobHandler<LoginResponse> {
    }

    /**
     * Handler for runtime obtention of the consumer response.
     */
    public interface ConsumerHandler extends VMob.VMobHandler<Consumer> {
    }

    /**
     * Handler for the result of redeeming an offer.
     */
    public interface RedeemedOfferHandler extends VMob.VMobHandler<RedeemedOffer> {
    }
}
