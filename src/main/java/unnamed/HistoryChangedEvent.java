package unnamed;

/**
 * Posted when a history row changes, so the lists reload.
 */
public class HistoryChangedEvent {
}
