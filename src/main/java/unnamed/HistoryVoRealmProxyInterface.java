package unnamed;

/**
 * The field readers HistoryVo and its managed proxy share: HistoryVo returns its own fields,
 * HistoryVoRealmProxy reads its row.
 */
public interface HistoryVoRealmProxyInterface {
    /**
     * The names follow Realm's accessor pattern, realmGet plus the field name, and must stay in
     * step with HistoryVo's fields and the proxy.
     */
    int realmGetBackInt1();

    int realmGetBackInt2();

    int realmGetBackInt3();

    int realmGetBackInt4();

    int realmGetBackInt5();

    int realmGetBackInt6();

    int realmGetBackInt7();

    int realmGetBackInt8();

    String realmGetBackStr1();

    String realmGetBackStr2();

    String realmGetBackStr3();

    String realmGetBackStr4();

    String realmGetBackStr5();

    String realmGetBackStr6();

    String realmGetBackStr7();

    String realmGetBackStr8();

    long realmGetDate();

    String realmGetHashTags();

    int realmGetId();

    String realmGetImgUrl();

    String realmGetResLink();

    String realmGetTitle();

    int realmGetType();

    String realmGetUrl();

    String realmGetVideoUrl();
}
