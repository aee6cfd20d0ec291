package unnamed;

public abstract class PhenotypeApiConstants {

    /**
     * The Api object to be used with the Phenotype Api.
     */
    public static final ApiDescriptor API;

    static {
        // Key and builder are built with fixed byte tags and passed together into the single
        // shared descriptor.
        ClientKey clientKey = new ClientKey((byte) 11);
        ClientBuilder clientBuilder = new ClientBuilder((byte) 3);
        API = new ApiDescriptor("Phenotype.API", clientBuilder, clientKey);
    }
}
