/*
 * The contract for the app's build configuration: a debug flag, feature switches, and lookups of
 * urls, keys and data by id. Each Url carries the provider it belongs to, one of the PROVIDER_
 * constants, and hands out an ArgBuilder for filling its placeholders.
 */
package mcdonalds.dataprovider.configuration;

import mcdonalds.dataprovider.base.error.MissingDataException;

public interface McdonaldsConfiguration {

    public static final String PROVIDER_NONE = "";
    public static final String PROVIDER_EXAIT = "exait";
    public static final String PROVIDER_AGIGAN = "agigan";
    public static final String PROVIDER_VMOB = "vmob";
    public static final String PROVIDER_GOOGLE = "google";
    public static final String PROVIDER_EXPRESS = "express";

    /**
     * Fills named placeholders; setArg returns the builder so calls can be chained before
     * toString.
     */
    public interface ArgBuilder {
        public ArgBuilder setArg(String key, String value);

        public String toString();
    }

    public interface Url {

        public ArgBuilder getArgBuilder();

        public String getProvider();

        public String toString();
    }

    public boolean getUseDebug();

    public boolean hasFeature(McdonaldsFeature feature);

    public Url getUrl(String id);

    /*
    * @throws MissingDataException if key is missing
    */
    public String getKey(String id) throws MissingDataException;

    public String getData(String key);
}
