package unnamed;

/**
 * Asks the download screen to show the how-to card.
 */
public class HowToEvent {
}
