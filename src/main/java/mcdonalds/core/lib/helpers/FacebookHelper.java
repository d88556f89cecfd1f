/*
 * Wraps the Facebook SDK session to get an access token, read the user's profile, post to the
 * feed, and log app activation and advertising requests. Each session-based entry point first
 * fetches or creates the process-wide active session through getSession. It then acts at once when
 * the session is open and holds the needed permission. Otherwise it attaches a status callback
 * built by facebookSessionOpenCallBack, and then opens the session or requests more permissions.
 * That callback saves the token through AccountHelper and reports success or failure to a private
 * listener, which each entry point adapts to its own public listener.
 */
package mcdonalds.core.lib.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AppEventsLogger;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import mcdonalds.core.account.component.AccountHelper;
import mcdonalds.dataprovider.configuration.McdonaldsConfiguration;

public class FacebookHelper {
    /**
     * Error string passed to onError when the user cancels login, so callers can tell a cancel
     * apart from other failures, which arrive as null.
     */
    public static final String FACEBOOK_OPERATION_CANCEL = "facebook_user_cancel";
    /**
     * Publish-type permission names kept in a mutable HashSet that every caller shares.
     */
    public static final Set<String> publishPermissions = new HashSet<String>(Arrays.asList(
            "ads_management",
            "create_event",
            "manage_friendlists",
            "manage_notifications",
            "publish_actions",
            "publish_stream",
            "rsvp_event"));

    /**
     * This method will launch the facebook process and recover the access token for communication with server
     * An opened session without token is closed and reopened
     */
    public static void getFacebookToken(final Activity activity, final OnFacebookTokenListener onFacebookToken) {
        Session fSession = getSession(activity);
        final String token = fSession.getAccessToken();
        // The token is delivered synchronously, on the caller's thread, only when the session is
        // open and has a token. Otherwise the listener fires later from the session callback.
        if (fSession.isOpened() && token != null) {
            onFacebookToken.onDataFetched(token);
        } else {
            if (fSession.isOpened()) {
                // closeAndClearTokenInformation also wipes the stored token. Clearing the active
                // session is what makes the next getSession call create a new session rather than
                // return this one.
                fSession.closeAndClearTokenInformation();
                Session.setActiveSession(null);
                fSession = getSession(activity);
            }
            // The callback is attached before openForRead so that the transition to OPENED is
            // observed.
            fSession.addCallback(facebookSessionOpenCallBack(new OnFacebookSessionListener() {
                @Override
                public void onOpen(String facebookToken) {
                    onFacebookToken.onDataFetched(facebookToken);
                }

                @Override
                public void onError() {
                    // A generic failure reaches the public listener as a null error.
                    onFacebookToken.onError(null);
                }

                @Override
                public void onError(String error) {
                    onFacebookToken.onError(error);
                }
            }));
            // No permissions are set on this request.
            Session.OpenRequest oReq = new Session.OpenRequest(activity);
            fSession.openForRead(oReq);
        }
    }

    /**
     * Private method to manage the callback behaviour of OPENING facebook SESSION
     * Return an error as string it can be a user refuse, or a connection error
     *
     * @return the status callback forwarding the session result to the listener
     */
    private static Session.StatusCallback facebookSessionOpenCallBack(final OnFacebookSessionListener onFacebookSession) {
        return new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // Both OPENED and OPENED_TOKEN_UPDATED count as success. The second state follows
                // a granted permissions request on an already open session, which is how
                // getFacebookData and postFacebookWall learn of the grant.
                if (state.equals(SessionState.OPENED) || state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
                    // The callback removes itself so it fires only once, and later state changes
                    // of the long-lived active session do not call the listener again.
                    session.removeCallback(this);
                    String token = session.getAccessToken();
                    // The token is saved before the listener runs, so listener code already sees
                    // it stored.
                    AccountHelper.saveFacebookToken(token);
                    onFacebookSession.onOpen(token);
                }
                // Only CLOSED_LOGIN_FAILED reports failure. Other states, such as OPENING or
                // CLOSED, are ignored and the callback stays attached.
                if (state.equals(SessionState.CLOSED_LOGIN_FAILED)) {
                    session.removeCallback(this);
                    // A user cancel becomes the FACEBOOK_OPERATION_CANCEL string. Any other
                    // exception, or none, becomes the no-argument onError.
                    if (exception != null && exception instanceof FacebookOperationCanceledException) {
                        // UTILISATEUR CLICK ON CANCEL
                        onFacebookSession.onError(FACEBOOK_OPERATION_CANCEL);
                    } else {
                        onFacebookSession.onError();
                    }
                }
            }
        };
    }

    /**
     * Call this method to launch facebook process and get data from the user
     */
    public static void getFacebookData(final Activity cxt, final boolean getEmail, final OnFacebookMeDataListener onFacebookMeDataListener) {
        // Profile data always arrives through executeMeRequest, whether the session was already
        // open or was opened here.
        Session fSession = getSession(cxt);
        OnFacebookSessionListener sessionListener = new OnFacebookSessionListener() {
            @Override
            public void onOpen(String facebookToken) {
                executeMeRequest(onFacebookMeDataListener);
            }

            @Override
            public void onError() {
                onFacebookMeDataListener.onError(null);
            }

            @Override
            public void onError(String error) {
                onFacebookMeDataListener.onError(error);
            }
        };
        // With an open session lacking the needed permission the user is asked for it; without
        // email the profile is read with the default public_profile permission of the SDK's login.
        if (fSession.isOpened()) {
            if (getEmail) {
                // The granted permissions are checked first, so a user who already allowed email
                // is not prompted again.
                if (fSession.getPermissions().contains("email")) {
                    executeMeRequest(onFacebookMeDataListener);
                } else {
                    // The callback is attached to the permissions request rather than to the
                    // session. A grant leads to executeMeRequest through sessionListener.
                    fSession.requestNewReadPermissions(new Session.NewPermissionsRequest(cxt, Arrays.asList("email")).setCallback(facebookSessionOpenCallBack(sessionListener)));
                }
            } else if (fSession.getPermissions().contains("public_profile")) {
                executeMeRequest(onFacebookMeDataListener);
            } else {
                fSession.requestNewReadPermissions(new Session.NewPermissionsRequest(cxt, Arrays.asList("public_profile")).setCallback(facebookSessionOpenCallBack(sessionListener)));
            }

        } else {
            // A closed or new session gets the callback and is then opened. Email is requested
            // only when getEmail is true, and onOpen then runs executeMeRequest.
            fSession.addCallback(facebookSessionOpenCallBack(sessionListener));
            Session.OpenRequest oReq = new Session.OpenRequest(cxt);
            if (getEmail) {
                oReq.setPermissions(Arrays.asList("email"));
            }

            fSession.openForRead(oReq);
        }
    }

    /**
     * Request the profile data of the current user on the active session
     */
    private static void executeMeRequest(final OnFacebookMeDataListener onFacebookMeDataListener) {
        // Runs on Session.getActiveSession rather than on a passed session, so it relies on
        // getSession having installed the session that was just opened.
        Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
            @Override
            public void onCompleted(GraphUser user, Response response) {
                // A null user maps to onError(null). A missing email becomes "", and any other
                // email value is turned into a string by concatenation. For example, a user
                // without email gives (id, first, last, "").
                if (user != null) {
                    onFacebookMeDataListener.onDataFetched(user.getId(), user.getFirstName(),
                            user.getLastName(), user.asMap().get("email") != null ? user.asMap().get("email") + "" : "");
                } else {
                    onFacebookMeDataListener.onError(null);
                }
            }
        }).executeAsync();
    }

    /**
     * Posts fbFeed through the feed dialog once the session holds publish_stream. It posts at once
     * if that permission is granted, asks for it on an open session that lacks it, or opens the
     * session for publish. pCallBack may be null, and each use of it is guarded.
     */
    public static void postFacebookWall(final Activity activity, final FacebookPostWallFeed fbFeed, final PostWallCallBack pCallBack) {
        Session fSession = getSession(activity);
        // Errors while opening for publish are reported to the caller through onPostFail.
        OnFacebookSessionListener sessionListener = new OnFacebookSessionListener() {
            @Override
            public void onOpen(String facebookToken) {
                postWall(activity, fbFeed, pCallBack);
            }

            @Override
            public void onError() {
                if (pCallBack != null) {
                    pCallBack.onPostFail();
                }
            }

            @Override
            public void onError(String error) {
                if (pCallBack != null) {
                    pCallBack.onPostFail();
                }
            }
        };
        if (fSession.isOpened()) {
            if (fSession.getPermissions().contains("publish_stream")) {
                postWall(activity, fbFeed, pCallBack);
            } else {
                fSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(activity, Arrays.asList("publish_stream"))
                        .setCallback(facebookSessionOpenCallBack(sessionListener)));
            }
        } else {
            fSession.addCallback(facebookSessionOpenCallBack(sessionListener));
            // SSO_WITH_FALLBACK lets the SDK try single sign-on first and fall back to its web
            // login.
            fSession.openForPublish(new Session.OpenRequest(activity).setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
                    .setPermissions(Arrays.asList("publish_stream")));
        }
    }

    private static void postWall(final Activity activity, final FacebookPostWallFeed fbFeed, final PostWallCallBack pCallBack) {
        // Null feed fields reach the dialog as "" because each getter substitutes an empty string
        // for null.
        Bundle postParameter = new Bundle();
        postParameter.putString("name", fbFeed.getmName());
        postParameter.putString("link", fbFeed.getmLink());
        postParameter.putString("picture", fbFeed.getmPicture());
        postParameter.putString("caption", fbFeed.getmCaption());
        postParameter.putString("description", fbFeed.getmDescription());

        // The dialog is built on the active session, so it relies on the session that
        // postFacebookWall just opened or checked.
        WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), postParameter))
                .setOnCompleteListener(new WebDialog.OnCompleteListener() {
                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        // If values arrive without a post_id and there is no error, neither
                        // callback fires.
                        if (values != null) {
                            // Success is signalled only by a post_id in the result; onPostFail is
                            // called when the dialog reports an error.
                            if (values.get("post_id") != null) { // success
                                if (pCallBack != null) {
                                    pCallBack.onPostSuccess();
                                }
                            }
                        }
                        if (error != null) {
                            if (pCallBack != null) {
                                pCallBack.onPostFail();
                            }
                            if (error instanceof FacebookOperationCanceledException) { //if user pressed cancel button

                            } else {

                            }
                        }

                    }
                }).build();

        feedDialog.show();
    }

    /**
     * Closes the active session unless it is already closed, and always clears it so the next
     * getSession builds a new one. Only close is called here, not closeAndClearTokenInformation as
     * in getFacebookToken.
     */
    public static void closeFacebook() {
        Session facebookSession = Session.getActiveSession();
        if (facebookSession != null && !facebookSession.isClosed()) {
            facebookSession.close();
        }
        Session.setActiveSession(null);
    }

    /**
     * Recover the current active session or create a new one
     */
    public static Session getSession(Context activity) {
        // A missing or closed session is replaced by a new one bound to the application context
        // and installed as active. Every later call in this class then shares it.
        Session facebookSession = Session.getActiveSession();
        if (facebookSession == null || facebookSession.isClosed()) {
            facebookSession = new Session(activity.getApplicationContext());
            Session.setActiveSession(facebookSession);
        }
        return facebookSession;
    }

    /**
     * The request is built on the caller's thread and run on a background thread by
     * RetrieveAdIdTask, and its callback receives the SDK's response. If building or starting the
     * request throws IllegalStateException, callback.onCompleted(null) runs at once instead, so
     * callers must accept a null response.
     */
    public static void getFacebookAdvertisingID(Context context, Request.Callback callback) {
        try {
            Request request = Request.newCustomAudienceThirdPartyIdRequest(null, context, callback);
            new RetrieveAdIdTask().execute(request); // May Crash here Facebook Side
        } catch (IllegalStateException e) {
            Log.d("facebook", "facebook crashing");
            callback.onCompleted(null);
        }
    }

    /**
     * Reports app activation under the configured FACEBOOK_APP_ID key. An IllegalStateException is
     * only logged, so the caller carries on.
     */
    public static void LogAppInstall(Context context, McdonaldsConfiguration configuration) {
        try {
            AppEventsLogger.activateApp(context, configuration.getKey("FACEBOOK_APP_ID"));// May crash here Facebook Side
        } catch (IllegalStateException e) {
            Log.d("facebook", "facebook crash");
        }
    }

    /**
     * Encapsulation of a Facebook Feed
     */
    public static class FacebookPostWallFeed {
        /**
         * Holds the five feed dialog fields. The setters accept null, and the getters turn null
         * into "".
         */
        private String mName;
        private String mLink;
        private String mPicture;
        private String mCaption;
        private String mDescription;

        public FacebookPostWallFeed(String mName, String mLink, String mPicture,
                                    String mCaption, String mDescription) {
            super();
            this.setmName(mName);
            this.setmLink(mLink);
            this.setmPicture(mPicture);
            this.setmCaption(mCaption);
            this.setmDescription(mDescription);
        }

        public String getmName() {
            return (mName != null) ? mName : "";
        }

        public void setmName(String mName) {
            this.mName = mName;
        }

        public String getmLink() {
            return (mLink != null) ? mLink : "";
        }

        public void setmLink(String mLinkId) {
            this.mLink = mLinkId;
        }

        public String getmPicture() {
            return (mPicture != null) ? mPicture : "";
        }

        public void setmPicture(String mPicture) {
            this.mPicture = mPicture;
        }

        public String getmCaption() {
            return (mCaption != null) ? mCaption : "";
        }

        public void setmCaption(String mCaption) {
            this.mCaption = mCaption;
        }

        public String getmDescription() {
            return (mDescription != null) ? mDescription : "";
        }

        public void setmDescription(String mDescription) {
            this.mDescription = mDescription;
        }
    }

    /**
     * Callback function triggered by postWall
     **/
    public interface PostWallCallBack {
        void onPostSuccess();

        void onPostFail();
    }

    /**
     * Internal adapter between facebookSessionOpenCallBack and the public listeners. onError()
     * signals a generic failure, and onError(String) carries FACEBOOK_OPERATION_CANCEL.
     */
    private interface OnFacebookSessionListener {
        void onOpen(String token);

        void onError();

        void onError(String error);
    }

    public interface OnFacebookMeDataListener {
        void onDataFetched(String id, String firstName, String lastName, String email);

        void onError(String error);
    }

    public interface OnFacebookTokenListener {
        void onDataFetched(String facebookToken);

        void onError(String error);
    }

    private static class RetrieveAdIdTask extends AsyncTask<Request, Void, Void> {

        @Override
        protected Void doInBackground(Request... params) {
            // Only the first request is run. The task returns nothing because the request's own
            // callback delivers the response.
            Request request = params[0];
            // we execute this in an asynchronous task because the 'executeAndWait' method is blocking which is not ideal for the main thread
            request.executeAndWait();
            return null;
        }

    }
}
