package mcdonalds.dataprovider.base.error;

/**
 * Timeout error type
 */
public class TimeoutError extends DataProviderError {
}
