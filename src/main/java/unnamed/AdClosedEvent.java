package unnamed;

/**
 * Posted by InterstitialAdManager when its interstitial closes, fails or is not shown.
 */
public class AdClosedEvent {
}
