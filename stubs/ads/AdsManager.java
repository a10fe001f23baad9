// Stand-in for the ads helper singleton that QuotesActivity and ShareCountdownActivity fetch and only
// null-check (ad services are not rebuilt).
package ads;

public final class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return INSTANCE;
    }
}
