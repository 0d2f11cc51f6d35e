// Stand-in for Realm's Sort: the direction of HistoryVoList.orderBy.
package unnamed;

/** The app only sorts newest first. */
public enum SortOrder {
    DESCENDING
}
