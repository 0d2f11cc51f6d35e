/*
 * Binds HistoryVo objects to rows of the HistoryVo table in a Realm database. The static part
 * declares the expected schema, where integer columns are required and string columns nullable,
 * and resolves column indices into HistoryVoColumnInfo. insert copies any HistoryVo into a new
 * row. An instance is a managed object: the HistoryVo constructor calls injectProxyState, which
 * takes realm, row and column info from BaseRealm.objectContext. Each overridden accessor then
 * checks the realm is still valid before reading or writing that row. Equality and hashing follow
 * realm path, table name and row index.
 */
package io.realm;

import com.jaltavik.instagramsaver.vo.HistoryVo;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.HistoryVoRealmProxyInterface;

/**
 * Because it subclasses HistoryVo, a proxy can be returned wherever a HistoryVo is expected. It
 * overrides each accessor that HistoryVo routes its getters and setters through, so the plain
 * fields are bypassed.
 */
public class HistoryVoRealmProxy extends com.jaltavik.instagramsaver.vo.HistoryVo
        implements HistoryVoRealmProxyInterface, RealmObjectProxy {

    /**
     * Holds the column index of each stored field, looked up by name in the realm's schema. The
     * accessors and insert then address columns by index rather than by name.
     */
    static final class HistoryVoColumnInfo extends ColumnInfo {
        long backInt1Column;
        long backInt2Column;
        long backInt3Column;
        long backInt4Column;
        long backInt5Column;
        long backInt6Column;
        long backInt7Column;
        long backInt8Column;
        long backStr1Column;
        long backStr2Column;
        long backStr3Column;
        long backStr4Column;
        long backStr5Column;
        long backStr6Column;
        long backStr7Column;
        long backStr8Column;
        long dateColumn;
        long hashTagsColumn;
        long idColumn;
        long imgUrlColumn;
        long resLinkColumn;
        long titleColumn;
        long typeColumn;
        long urlColumn;
        long videoUrlColumn;

        HistoryVoColumnInfo(OsSchemaInfo schemaInfo) {
            // Sizes the base class for 25 columns. Each addColumnDetails call registers one field
            // name and returns the index that the matching long field keeps.
            super(25);
            // The lookup uses the schema name HistoryVo. It must match the name given to the
            // schema builder and returned by getSimpleClassName, or the column lookups cannot find
            // the object schema.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("HistoryVo");
            this.backInt1Column = addColumnDetails("backInt1", objectSchemaInfo);
            this.backInt2Column = addColumnDetails("backInt2", objectSchemaInfo);
            this.backInt3Column = addColumnDetails("backInt3", objectSchemaInfo);
            this.backInt4Column = addColumnDetails("backInt4", objectSchemaInfo);
            this.backInt5Column = addColumnDetails("backInt5", objectSchemaInfo);
            this.backInt6Column = addColumnDetails("backInt6", objectSchemaInfo);
            this.backInt7Column = addColumnDetails("backInt7", objectSchemaInfo);
            this.backInt8Column = addColumnDetails("backInt8", objectSchemaInfo);
            this.backStr1Column = addColumnDetails("backStr1", objectSchemaInfo);
            this.backStr2Column = addColumnDetails("backStr2", objectSchemaInfo);
            this.backStr3Column = addColumnDetails("backStr3", objectSchemaInfo);
            this.backStr4Column = addColumnDetails("backStr4", objectSchemaInfo);
            this.backStr5Column = addColumnDetails("backStr5", objectSchemaInfo);
            this.backStr6Column = addColumnDetails("backStr6", objectSchemaInfo);
            this.backStr7Column = addColumnDetails("backStr7", objectSchemaInfo);
            this.backStr8Column = addColumnDetails("backStr8", objectSchemaInfo);
            this.dateColumn = addColumnDetails("date", objectSchemaInfo);
            this.hashTagsColumn = addColumnDetails("hashTags", objectSchemaInfo);
            this.idColumn = addColumnDetails("id", objectSchemaInfo);
            this.imgUrlColumn = addColumnDetails("imgUrl", objectSchemaInfo);
            this.resLinkColumn = addColumnDetails("resLink", objectSchemaInfo);
            this.titleColumn = addColumnDetails("title", objectSchemaInfo);
            this.typeColumn = addColumnDetails("type", objectSchemaInfo);
            this.urlColumn = addColumnDetails("url", objectSchemaInfo);
            this.videoUrlColumn = addColumnDetails("videoUrl", objectSchemaInfo);
        }

        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            // Both casts assume the two arguments are HistoryVoColumnInfo instances; any other
            // ColumnInfo type throws ClassCastException. Every one of the 25 indices in dst is
            // overwritten with the value from src.
            HistoryVoColumnInfo srcInfo = (HistoryVoColumnInfo) src;
            HistoryVoColumnInfo dstInfo = (HistoryVoColumnInfo) dst;
            dstInfo.backInt1Column = srcInfo.backInt1Column;
            dstInfo.backInt2Column = srcInfo.backInt2Column;
            dstInfo.backInt3Column = srcInfo.backInt3Column;
            dstInfo.backInt4Column = srcInfo.backInt4Column;
            dstInfo.backInt5Column = srcInfo.backInt5Column;
            dstInfo.backInt6Column = srcInfo.backInt6Column;
            dstInfo.backInt7Column = srcInfo.backInt7Column;
            dstInfo.backInt8Column = srcInfo.backInt8Column;
            dstInfo.backStr1Column = srcInfo.backStr1Column;
            dstInfo.backStr2Column = srcInfo.backStr2Column;
            dstInfo.backStr3Column = srcInfo.backStr3Column;
            dstInfo.backStr4Column = srcInfo.backStr4Column;
            dstInfo.backStr5Column = srcInfo.backStr5Column;
            dstInfo.backStr6Column = srcInfo.backStr6Column;
            dstInfo.backStr7Column = srcInfo.backStr7Column;
            dstInfo.backStr8Column = srcInfo.backStr8Column;
            dstInfo.dateColumn = srcInfo.dateColumn;
            dstInfo.hashTagsColumn = srcInfo.hashTagsColumn;
            dstInfo.idColumn = srcInfo.idColumn;
            dstInfo.imgUrlColumn = srcInfo.imgUrlColumn;
            dstInfo.resLinkColumn = srcInfo.resLinkColumn;
            dstInfo.titleColumn = srcInfo.titleColumn;
            dstInfo.typeColumn = srcInfo.typeColumn;
            dstInfo.urlColumn = srcInfo.urlColumn;
            dstInfo.videoUrlColumn = srcInfo.videoUrlColumn;
        }
    }

    /**
     * Built once when the class loads. Its initializer appears before the static block, so it is
     * ready before fieldNames is filled.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    // persisted field names in schema order
    private static final List<String> fieldNames;

    static {
        // Lists the same 25 names in the same order as the column info and the schema builder. The
        // list is wrapped read-only at the end so the shared static list cannot be changed through
        // any reference to it.
        List<String> fieldNameList = new ArrayList<>(25);
        fieldNameList.add("backInt1");
        fieldNameList.add("backInt2");
        fieldNameList.add("backInt3");
        fieldNameList.add("backInt4");
        fieldNameList.add("backInt5");
        fieldNameList.add("backInt6");
        fieldNameList.add("backInt7");
        fieldNameList.add("backInt8");
        fieldNameList.add("backStr1");
        fieldNameList.add("backStr2");
        fieldNameList.add("backStr3");
        fieldNameList.add("backStr4");
        fieldNameList.add("backStr5");
        fieldNameList.add("backStr6");
        fieldNameList.add("backStr7");
        fieldNameList.add("backStr8");
        fieldNameList.add("date");
        fieldNameList.add("hashTags");
        fieldNameList.add("id");
        fieldNameList.add("imgUrl");
        fieldNameList.add("resLink");
        fieldNameList.add("title");
        fieldNameList.add("type");
        fieldNameList.add("url");
        fieldNameList.add("videoUrl");
        fieldNames = Collections.unmodifiableList(fieldNameList);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The builder arguments are the class name, room for 25 persisted properties and none
        // computed.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("HistoryVo", 25, 0);
        // The three flags are primary key, indexed and required. No column is a key or indexed.
        // Integer columns are required because a Java int or long cannot hold null.
        builder.addPersistedProperty("backInt1", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("backInt2", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("backInt3", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("backInt4", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("backInt5", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("backInt6", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("backInt7", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("backInt8", RealmFieldType.INTEGER, false, false, true);
        // String columns pass required as false, so they accept null, which the null branches in
        // the setters and in insert rely on.
        builder.addPersistedProperty("backStr1", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("backStr2", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("backStr3", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("backStr4", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("backStr5", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("backStr6", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("backStr7", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("backStr8", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("date", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("hashTags", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("id", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("imgUrl", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("resLink", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("title", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("type", RealmFieldType.INTEGER, false, false, true);
        builder.addPersistedProperty("url", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("videoUrl", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Neither field has an initializer. Both are assigned by injectProxyState while the HistoryVo
     * constructor runs, and an initializer here would run after super() and reset them to null.
     */
    private HistoryVoColumnInfo columnInfo;
    private ProxyState<com.jaltavik.instagramsaver.vo.HistoryVo> proxyState;

    /**
     * By the time this body runs, the superclass constructor has already filled proxyState.
     * Marking construction finished switches the setters from default-value handling to ordinary
     * row writes.
     */
    HistoryVoRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void injectProxyState() {
        // Returning early stops a second call from replacing the state of an object that is
        // already bound to a row.
        if (proxyState != null) {
            return;
        }
        // The context must be filled before a proxy is constructed. It supplies the realm, row,
        // default-value flag and excluded fields that become this object's state.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context's column info belongs to the HistoryVo table.
        columnInfo = (HistoryVoColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<>(this);
        proxyState.set(context.getRealm());
        proxyState.set(context.getRow());
        proxyState.set(context.getAcceptDefaultValue());
        proxyState.set(context.getExcludeFields());
    }

    @Override
    public ProxyState<?> getProxyState() {
        return proxyState;
    }


    /**
     * Each getter first checks the realm is still valid, then reads by column index. Integer
     * columns hold longs and are narrowed by the cast, so a stored 4294967297 comes back as 1,
     * because only the low 32 bits survive.
     */
    @Override
    public int realmGetBackInt1() {
        proxyState.getRealm().checkIfValid();
        return (int) proxyState.getRow().getLong(columnInfo.backInt1Column);
    }

    @Override
    public void realmSetBackInt1(int value) {
        // Until construction finishes, a write counts as a default value. It is dropped unless the
        // context accepts defaults; otherwise it goes straight to the table with the default flag
        // set to true.
        if (proxyState.isUnderConstruction()) {
            // default value of the field.
            if (!proxyState.isAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            row.getTable().setLong(columnInfo.backInt1Column, row.getIndex(), value, true);
            return;
        }
        // After construction, the realm must still be valid before the row is changed.
        proxyState.getRealm().checkIfValid();
        proxyState.getRow().set(columnInfo.backInt1Column, value);
    }

    @Override
    public int realmGetBackInt2() {
        proxyState.getRealm().checkIfValid();
        return (int) proxyState.getRow().getLong(columnInfo.backInt2Column);
    }

    @Override
    public int realmGetBackInt3() {
        proxyState.getRealm().checkIfValid();
        return (int) proxyState.getRow().getLong(columnInfo.backInt3Column);
    }

    @Override
    public int realmGetBackInt4() {
        proxyState.getRealm().checkIfValid();
        return (int) proxyState.getRow().getLong(columnInfo.backInt4Column);
    }

    @Override
    public int realmGetBackInt5() {
        proxyState.getRealm().checkIfValid();
        return (int) proxyState.getRow().getLong(columnInfo.backInt5Column);
    }

    @Override
    public int realmGetBackInt6() {
        proxyState.getRealm().checkIfValid();
        return (int) proxyState.getRow().getLong(columnInfo.backInt6Column);
    }

    @Override
    public int realmGetBackInt7() {
        proxyState.getRealm().checkIfValid();
        return (int) proxyState.getRow().getLong(columnInfo.backInt7Column);
    }

    @Override
    public int realmGetBackInt8() {
        proxyState.getRealm().checkIfValid();
        return (int) proxyState.getRow().getLong(columnInfo.backInt8Column);
    }

    /**
     * String getters return the stored value as is, including null, since every string column is
     * nullable.
     */
    @Override
    public String realmGetBackStr1() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.backStr1Column);
    }

    @Override
    public String realmGetBackStr2() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.backStr2Column);
    }

    @Override
    public String realmGetBackStr3() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.backStr3Column);
    }

    @Override
    public String realmGetBackStr4() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.backStr4Column);
    }

    @Override
    public String realmGetBackStr5() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.backStr5Column);
    }

    @Override
    public String realmGetBackStr6() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.backStr6Column);
    }

    @Override
    public String realmGetBackStr7() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.backStr7Column);
    }

    @Override
    public String realmGetBackStr8() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.backStr8Column);
    }

    /**
     * The date is read without narrowing, matching the long field in HistoryVo.
     */
    @Override
    public long realmGetDate() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getLong(columnInfo.dateColumn);
    }

    @Override
    public void realmSetDate(long value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field.
            if (!proxyState.isAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            row.getTable().setLong(columnInfo.dateColumn, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm().checkIfValid();
        proxyState.getRow().set(columnInfo.dateColumn, value);
    }

    @Override
    public String realmGetHashTags() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.hashTagsColumn);
    }

    /**
     * The id column is narrowed from long to int like the other integer columns.
     */
    @Override
    public int realmGetId() {
        proxyState.getRealm().checkIfValid();
        return (int) proxyState.getRow().getLong(columnInfo.idColumn);
    }

    @Override
    public String realmGetImgUrl() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.imgUrlColumn);
    }

    @Override
    public String realmGetResLink() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.resLinkColumn);
    }

    @Override
    public String realmGetTitle() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.titleColumn);
    }

    @Override
    public int realmGetType() {
        proxyState.getRealm().checkIfValid();
        return (int) proxyState.getRow().getLong(columnInfo.typeColumn);
    }

    /**
     * Handles construction and defaults the same way as realmSetBackInt1, for the type column.
     */
    @Override
    public void setType2(int value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field.
            if (!proxyState.isAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            row.getTable().setLong(columnInfo.typeColumn, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm().checkIfValid();
        proxyState.getRow().set(columnInfo.typeColumn, value);
    }

    @Override
    public String realmGetUrl() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.urlColumn);
    }

    @Override
    public String realmGetVideoUrl() {
        proxyState.getRealm().checkIfValid();
        return proxyState.getRow().getString(columnInfo.videoUrlColumn);
    }

    /**
     * String setters follow the same construction rule as the integer ones, but need a separate
     * null branch because null and text go through different table calls.
     */
    @Override
    public void setHashTags2(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field.
            if (!proxyState.isAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            // A null written during construction clears the cell as a default value instead of
            // storing text.
            if (value == null) {
                row.getTable().setNull(columnInfo.hashTagsColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.hashTagsColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm().checkIfValid();
        // After construction, null clears the column through setNull, which the schema allows for
        // every string column.
        if (value == null) {
            proxyState.getRow().setNull(columnInfo.hashTagsColumn);
        } else {
            proxyState.getRow().set(columnInfo.hashTagsColumn, value);
        }
    }

    /**
     * Handles construction, defaults and null the same way as setHashTags2, for the imgUrl column.
     */
    @Override
    public void setImgUrl2(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field.
            if (!proxyState.isAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().setNull(columnInfo.imgUrlColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.imgUrlColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm().checkIfValid();
        if (value == null) {
            proxyState.getRow().setNull(columnInfo.imgUrlColumn);
        } else {
            proxyState.getRow().set(columnInfo.imgUrlColumn, value);
        }
    }

    /**
     * Handles construction, defaults and null the same way as setHashTags2, for the resLink
     * column.
     */
    @Override
    public void setResLink2(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field.
            if (!proxyState.isAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().setNull(columnInfo.resLinkColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.resLinkColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm().checkIfValid();
        if (value == null) {
            proxyState.getRow().setNull(columnInfo.resLinkColumn);
        } else {
            proxyState.getRow().set(columnInfo.resLinkColumn, value);
        }
    }

    /**
     * Handles construction, defaults and null the same way as setHashTags2, for the title column.
     */
    @Override
    public void setTitle2(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field.
            if (!proxyState.isAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().setNull(columnInfo.titleColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.titleColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm().checkIfValid();
        if (value == null) {
            proxyState.getRow().setNull(columnInfo.titleColumn);
        } else {
            proxyState.getRow().set(columnInfo.titleColumn, value);
        }
    }

    /**
     * Handles construction, defaults and null the same way as setHashTags2, for the url column.
     */
    @Override
    public void setUrl2(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field.
            if (!proxyState.isAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().setNull(columnInfo.urlColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.urlColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm().checkIfValid();
        if (value == null) {
            proxyState.getRow().setNull(columnInfo.urlColumn);
        } else {
            proxyState.getRow().set(columnInfo.urlColumn, value);
        }
    }

    /**
     * Handles construction, defaults and null the same way as setHashTags2, for the videoUrl
     * column.
     */
    @Override
    public void setVideoUrl2(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field.
            if (!proxyState.isAcceptDefaultValue()) {
                return;
            }
            final Row row = proxyState.getRow();
            if (value == null) {
                row.getTable().setNull(columnInfo.videoUrlColumn, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.videoUrlColumn, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm().checkIfValid();
        if (value == null) {
            proxyState.getRow().setNull(columnInfo.videoUrlColumn);
        } else {
            proxyState.getRow().set(columnInfo.videoUrlColumn, value);
        }
    }

    /**
     * Returns the one instance built when the class loaded; it is not rebuilt per call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a new HistoryVoColumnInfo from the HistoryVo entry of the given schema.
     */
    public static HistoryVoColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new HistoryVoColumnInfo(schemaInfo);
    }

    /**
     * Must match the class name passed to the schema builder and used in the column lookup.
     */
    public static String getSimpleClassName() {
        return "HistoryVo";
    }

    /**
     * Copies object into a new row of the realm's HistoryVo table and returns that row's index.
     * Values are read through the realmGet accessors, so both unmanaged objects and proxies from
     * another realm can be copied.
     */
    public static long insert(Realm realm, com.jaltavik.instagramsaver.vo.HistoryVo object, Map<RealmModel, Long> cache) {
        // An object already managed by a realm with the same path is not copied. Its existing row
        // index is returned and cache is left unchanged.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).getProxyState().getRealm() != null && ((RealmObjectProxy) object).getProxyState().getRealm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).getProxyState().getRow().getIndex();
        }
        // The table, its native pointer and the column info are fetched once, so each column write
        // below is a direct native call.
        Table table = realm.getTable(com.jaltavik.instagramsaver.vo.HistoryVo.class);
        long tableNativePtr = table.getNativePtr();
        HistoryVoColumnInfo columnInfo = (HistoryVoColumnInfo) realm.getSchema().getColumnInfo(com.jaltavik.instagramsaver.vo.HistoryVo.class);
        long rowIndex = OsObject.createRow(table);
        // The new row is entered in cache before any field is written.
        cache.put(object, rowIndex);
        // The final false marks each write as an ordinary value, not a default.
        Table.nativeSetLong(tableNativePtr, columnInfo.backInt1Column, rowIndex, ((HistoryVoRealmProxyInterface) object).realmGetBackInt1(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.backInt2Column, rowIndex, ((HistoryVoRealmProxyInterface) object).realmGetBackInt2(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.backInt3Column, rowIndex, ((HistoryVoRealmProxyInterface) object).realmGetBackInt3(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.backInt4Column, rowIndex, ((HistoryVoRealmProxyInterface) object).realmGetBackInt4(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.backInt5Column, rowIndex, ((HistoryVoRealmProxyInterface) object).realmGetBackInt5(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.backInt6Column, rowIndex, ((HistoryVoRealmProxyInterface) object).realmGetBackInt6(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.backInt7Column, rowIndex, ((HistoryVoRealmProxyInterface) object).realmGetBackInt7(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.backInt8Column, rowIndex, ((HistoryVoRealmProxyInterface) object).realmGetBackInt8(), false);
        // Each string is read once into a local, so the null test and the write use the same
        // value. A null becomes an explicit null cell rather than a skipped column, so all 25
        // columns are written.
        String realmGetBackStr1 = ((HistoryVoRealmProxyInterface) object).realmGetBackStr1();
        if (realmGetBackStr1 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backStr1Column, rowIndex, realmGetBackStr1, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.backStr1Column, rowIndex, false);
        }
        String realmGetBackStr2 = ((HistoryVoRealmProxyInterface) object).realmGetBackStr2();
        if (realmGetBackStr2 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backStr2Column, rowIndex, realmGetBackStr2, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.backStr2Column, rowIndex, false);
        }
        String realmGetBackStr3 = ((HistoryVoRealmProxyInterface) object).realmGetBackStr3();
        if (realmGetBackStr3 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backStr3Column, rowIndex, realmGetBackStr3, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.backStr3Column, rowIndex, false);
        }
        String realmGetBackStr4 = ((HistoryVoRealmProxyInterface) object).realmGetBackStr4();
        if (realmGetBackStr4 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backStr4Column, rowIndex, realmGetBackStr4, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.backStr4Column, rowIndex, false);
        }
        String realmGetBackStr5 = ((HistoryVoRealmProxyInterface) object).realmGetBackStr5();
        if (realmGetBackStr5 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backStr5Column, rowIndex, realmGetBackStr5, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.backStr5Column, rowIndex, false);
        }
        String realmGetBackStr6 = ((HistoryVoRealmProxyInterface) object).realmGetBackStr6();
        if (realmGetBackStr6 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backStr6Column, rowIndex, realmGetBackStr6, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.backStr6Column, rowIndex, false);
        }
        String realmGetBackStr7 = ((HistoryVoRealmProxyInterface) object).realmGetBackStr7();
        if (realmGetBackStr7 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backStr7Column, rowIndex, realmGetBackStr7, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.backStr7Column, rowIndex, false);
        }
        String realmGetBackStr8 = ((HistoryVoRealmProxyInterface) object).realmGetBackStr8();
        if (realmGetBackStr8 != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.backStr8Column, rowIndex, realmGetBackStr8, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.backStr8Column, rowIndex, false);
        }
        // The date is written as the full long, with no narrowing on the way in.
        Table.nativeSetLong(tableNativePtr, columnInfo.dateColumn, rowIndex, ((HistoryVoRealmProxyInterface) object).realmGetDate(), false);
        String realmGetHashTags = ((HistoryVoRealmProxyInterface) object).realmGetHashTags();
        if (realmGetHashTags != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hashTagsColumn, rowIndex, realmGetHashTags, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hashTagsColumn, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.idColumn, rowIndex, ((HistoryVoRealmProxyInterface) object).realmGetId(), false);
        String realmGetImgUrl = ((HistoryVoRealmProxyInterface) object).realmGetImgUrl();
        if (realmGetImgUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.imgUrlColumn, rowIndex, realmGetImgUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.imgUrlColumn, rowIndex, false);
        }
        String realmGetResLink = ((HistoryVoRealmProxyInterface) object).realmGetResLink();
        if (realmGetResLink != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.resLinkColumn, rowIndex, realmGetResLink, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.resLinkColumn, rowIndex, false);
        }
        String realmGetTitle = ((HistoryVoRealmProxyInterface) object).realmGetTitle();
        if (realmGetTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleColumn, rowIndex, realmGetTitle, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.titleColumn, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.typeColumn, rowIndex, ((HistoryVoRealmProxyInterface) object).realmGetType(), false);
        String realmGetUrl = ((HistoryVoRealmProxyInterface) object).realmGetUrl();
        if (realmGetUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.urlColumn, rowIndex, realmGetUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.urlColumn, rowIndex, false);
        }
        String realmGetVideoUrl = ((HistoryVoRealmProxyInterface) object).realmGetVideoUrl();
        if (realmGetVideoUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.videoUrlColumn, rowIndex, realmGetVideoUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.videoUrlColumn, rowIndex, false);
        }
        // Same index that was placed in cache.
        return rowIndex;
    }

    /**
     * Identity is the realm path, table name and row index, not the field values, so two proxies
     * of the same row hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm().getPath();
        String tableName = proxyState.getRow().getTable().getName();
        long rowIndex = proxyState.getRow().getIndex();

        // A null path or table name contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the high half of the index into the low half. Row 5 contributes 5, and row
        // 4294967296 contributes 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // o must be exactly HistoryVoRealmProxy, so an unmanaged HistoryVo never equals a proxy,
        // even with the same values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HistoryVoRealmProxy aHistoryVo = (HistoryVoRealmProxy)o;

        String path = proxyState.getRealm().getPath();
        String otherPath = aHistoryVo.proxyState.getRealm().getPath();
        // The comparison is null-safe: two null paths count as equal, and one null path against a
        // non-null one does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow().getTable().getName();
        String otherTableName = aHistoryVo.proxyState.getRow().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index decides only after path and table agree. These are the same inputs
        // hashCode uses, so equal proxies always hash equally.
        if (proxyState.getRow().getIndex() != aHistoryVo.proxyState.getRow().getIndex()) {
            return false;
        }

        return true;
    }
}
