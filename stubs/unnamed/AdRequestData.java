package unnamed;

/**
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: it has no ad to
 * give. This is an ad request.
 */
public class AdRequestData {

    public static class Builder {

        public AdRequestData build() {
            return new AdRequestData();
        }
    }
}
