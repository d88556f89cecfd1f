package co.braviria.sdk.model.consumer;

/**
 * Types of systems that can have cross references to a consumer in VMob's system.
 */
public enum CrossReferenceType {

    /**
     * GCM id
     */
    GCM(0),

    /**
     * MSISDN
     */
    MSISDN(2),

    /**
     * Facebook id
     */
    FacebookId(3),

    /**
     * Facebook token
     */
    FacebookToken(4),

    /**
     * Communiq
     */
    Communiq(5),

    /**
     * Apple push notification
     */
    ApplePushNotification(6),

    /**
     * Blackberry push notification
     */
    Balckberry(7),

    /**
     * Microsoft push notification
     */
    WindowsNotificationService(8),

    /**
     * CRM_1
     */
    CRM_1(9);


    /**
     * The numeric code is what goes over the wire, so the values must not be renumbered. The value
     * 1 is not used.
     */
    int mCode;

    CrossReferenceType(int code) {
        mCode = code;
    }
}
