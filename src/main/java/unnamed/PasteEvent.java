package unnamed;

/**
 * Posted when text is pasted into the link field.
 */
public class PasteEvent {
}
