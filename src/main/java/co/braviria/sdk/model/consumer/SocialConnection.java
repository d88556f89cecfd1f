package co.braviria.sdk.model.consumer;

/**
 * Reply to creating, updating or removing a social connection and to anonymizing the account,
 * parsed by Gson; the callers only take it as the outcome of the call.
 */
public class SocialConnection {
}
