// Stand-in for Realm's Sort: the direction of HistoryVoList.orderBy.
package unnamed;

/**
 * Sort direction.
 */
public enum SortOrder {
    ASCENDING,
    DESCENDING
}
