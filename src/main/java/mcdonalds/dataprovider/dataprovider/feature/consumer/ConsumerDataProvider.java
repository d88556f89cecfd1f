/*
 * Declares the consumer account operations: password recovery and changes, mobile number
 * verification, device registration, profile edits, account creation and deletion, email and
 * Facebook sign-in, Facebook linking, and listing tracks. Each method returns void and delivers
 * its result to the given listener, mostly as a Response. Only getFacebookData and enumerateTracks
 * use other result types. Every method takes an Object userId first, then strings such as token,
 * id and password, whose order varies between methods.
 */
package mcdonalds.dataprovider.dataprovider.feature.consumer;

import com.apegroup.core.exceptions.ServiceException;

import mcdonalds.dataprovider.base.DataProviderListener;
import mcdonalds.dataprovider.base.dataprovider.DataProvider;
import mcdonalds.dataprovider.request.express.feed.account.GetSocialConnectionResponse;
import mcdonalds.dataprovider.request.express.feed.account.TrackResponse;
import mcdonalds.model.account.Response;
import mcdonalds.model.account.User;

public interface ConsumerDataProvider extends DataProvider {

    void retrieveForgottenPassword(final Object userId, final String email, final String owner, final DataProviderListener<Response> listener) throws ServiceException;

    /**
     * Token comes before id here, as in verifyAccount, registerMobileDevice and getUserData.
     * changePassword and enumerateTracks take id before token, so check the order when passing
     * both.
     */
    void updateMobileNumberAndGetSMS(final Object userId, final String token, final String id, final String mobileNumber, final DataProviderListener<Response> listener) throws ServiceException;

    void verifyAccount(final Object userId, final String token, final String id, final String verificationCode, final DataProviderListener<Response> listener) throws ServiceException;

    void registerMobileDevice(final Object userId, final String token, final String id, final String deviceToken, final DataProviderListener<Response> listener) throws ServiceException;

    void getUserData(final Object userId, final String token, final String id, final DataProviderListener<Response> listener) throws ServiceException;


    /**
     * Like changeName, changeEmail and the Facebook link calls, deletion takes a password and id
     * but no token.
     */
    void deleteAccount(final Object userId, final String password, final String id, final DataProviderListener<Response> listener) throws ServiceException;

    /**
     * The email goes along with the old and new passwords; no confirmation is passed, so any check
     * that the new password was typed twice alike is left to the caller.
     */
    void changePassword(final Object userId, final String email, final String oldPassword, final String newPassword, final String id, final String token, final DataProviderListener<Response> listener) throws ServiceException;

    void changeName(final Object userId, final String password, final String id, final String firstName, final String lastName, final DataProviderListener<Response> listener) throws ServiceException;

    void changeEmail(final Object userId, final String password, final String id, final String email, final DataProviderListener<Response> listener) throws ServiceException;

    void authenticateUserWithFacebook(final Object userId, final String facebookId, final String accessToken, final String email, final DataProviderListener<Response> listener) throws ServiceException;

    /**
     * This is the only Facebook call whose result is a GetSocialConnectionResponse instead of a
     * Response, and it takes no email.
     */
    void getFacebookData(final Object userId, final String facebookId, final String accessToken, final DataProviderListener<GetSocialConnectionResponse> listener) throws ServiceException;

    void authenticateUserWithEmail(final Object userId, final String email, final String password, final DataProviderListener<Response> listener) throws ServiceException;


    /**
     * Takes a whole User instead of separate fields, and it is the only call with no string
     * arguments.
     */
    void createAccount(final Object userId, final User user, final DataProviderListener<Response> listener) throws ServiceException;


    void attachFacebookAccount(final Object userId, final String password, final String id, final String socialConnectUserId, final String accessToken, final DataProviderListener<Response> listener) throws ServiceException;

    /**
     * Has the same parameter list as attachFacebookAccount, so only the method chosen decides
     * whether the link is added or removed.
     */
    void detachFacebookAccount(final Object userId, final String password, final String id, final String socialConnectUserId, final String accessToken, final DataProviderListener<Response> listener) throws ServiceException;

    /**
     * The order here is id then token, the reverse of getUserData.
     */
    void enumerateTracks(final Object userId, final String id, final String token, final DataProviderListener<TrackResponse> listener) throws ServiceException;
}
