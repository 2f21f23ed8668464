/*
 * Keeps web-page key/value storage in an ORMLite database, scoped by a Domain built from the page
 * URL's host and the current user id. Every entry point turns a URL into that Domain the same way:
 * normalizeHost collapses all fleet-portal hosts into one shared host, and a non-empty user id
 * from PreferenceUtils is attached. saveStorage parses a JSON entry through parseEntry and
 * buildStorageData, then upserts the row and its Domain, while loadValue, removeValue and
 * clearDomain query by that Domain. All database methods are static synchronized, so they run one
 * at a time, and each gets the OpenHelperManager helper and releases it again.
 */
package com.bratavik.android.truck.superfleet.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bratavik.android.truck.superfleet.database.OrmDBHelper;
import com.bratavik.android.truck.superfleet.net.entity.HostUrlEntity;
import com.bratavik.android.truck.superfleet.utils.CommonUtils;
import com.bratavik.android.truck.superfleet.utils.PreferenceUtils;
import com.bratavik.android.truck.superfleet.utils.TruckLogger;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.IOException;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LocalStorageHelper {

    private static final String TAG = "LocalStorageHelper";

    private static final boolean DEBUG = false;

    private LocalStorageHelper() {
    }

    /**
     * Matches the portal suffix itself or any subdomain of it; the optional group must end in a
     * dot, so a host that only shares the trailing letters without a dot boundary does not match.
     */
    private static Pattern HOST_PATTERN = Pattern.compile("^(.*\\.)?portal\\.fleet\\.example$");

    /**
     * Stored in place of every matching portal host, so pages served from different portal
     * subdomains read and write the same entries.
     */
    private static final String DEFAULT_HOST = "android.truck_manger";

    /**
     * Expects a JSON object mapped onto KeyValue; malformed JSON or a read failure is logged and
     * yields null, which buildStorageData treats as nothing to save.
     */
    private static KeyValue parseEntry(String entry) {
        KeyValue kv = null;
        try {
            kv = CommonUtils.createJsonMapper().readValue(entry, KeyValue.class);
        } catch (IOException e) {
            TruckLogger.logException("LocalStorageHelper", e);
        }
        return kv;
    }


    private static StorageData buildStorageData(Context context, String url, String entry) {
        KeyValue kv = parseEntry(entry);
        StorageData data = null;
        // A failed parse or an empty URL returns null, so saveStorage writes nothing.
        if (kv != null && !TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Domain domain = new Domain();
            // getHost() is null for a URL without an authority; normalizeHost passes null through
            // unchanged.
            domain.setHost(normalizeHost(context, uri.getHost()));
            String uid = PreferenceUtils.getUserId(context);
            // The user id stays unset when preferences hold none, so such entries belong to a
            // Domain without a user id.
            if (!TextUtils.isEmpty(uid))
                domain.setUserId(uid);

            data = new StorageData();
            data.setKey(kv.getKey());
            data.setValue(kv.getValue());
            data.setDomain(domain);
            // The scheme is kept on the row because the Domain carries only the host, so http and
            // https pages of one host share a Domain.
            data.setSchema(uri.getScheme());
        }
        return data;
    }

    // All hosts of the fleet service share one storage domain.
    private static String normalizeHost(Context context, String origHost) {
        String currentHost = origHost;
        // Empty, null or non-matching hosts are returned exactly as given.
        if (!TextUtils.isEmpty(currentHost) && isTruckManagerHost(currentHost)) {
            currentHost = DEFAULT_HOST;
        }
        return currentHost;
    }

    public static boolean isTruckManagerHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            Matcher matcher = HOST_PATTERN.matcher(host);
            boolean matches = matcher.matches();
            // The second, exact-host pattern is tried only when the main pattern fails and
            // CommonUtils.isProductOrDemo() returns true; it is compiled again on each such call.
            if (!matches && CommonUtils.isProductOrDemo()) {
                Pattern pattern = Pattern.compile("^web\\.fleet\\.example$");
                return pattern.matcher(host).matches();
            }
            return matches;
        }
        return false;
    }

    /**
     * Moves a fleet-portal URL onto the host configured in preferences. Example: the configured
     * URL has the bare portal host and the page asks for a subdomain of it; the hosts differ and
     * the subdomain passes isTruckManagerHost, so the result takes scheme and authority from the
     * configured URL and path, query and fragment from the request.
     */
    public static String resolveUrl(Context context, String url) {
        HostUrlEntity hostUrl = PreferenceUtils.getHostUrl(context);
        // Fallback used when preferences hold no host URL.
        String defaultUrl = "http://portal.fleet.example";
        if (hostUrl != null) {
            defaultUrl = hostUrl.getHttpHostUrl();
        }
        String defaultHost = Uri.parse(defaultUrl).getHost();
        String needUrl = url;
        Uri needUri = Uri.parse(needUrl);
        String needHost = needUri.getHost();
        TruckLogger.logDebug(TAG, "need url = " + needUrl);
        // Equal hosts skip the rebuild, so a URL already on the configured host, or any non-portal
        // URL, is returned exactly as passed.
        if (!defaultHost.equals(needHost) && isTruckManagerHost(needHost)) {
            Uri.Builder buider = Uri.parse(defaultUrl).buildUpon()
                    .encodedPath(needUri.getEncodedPath())
                    .encodedQuery(needUri.getEncodedQuery())
                    .encodedFragment(needUri.getEncodedFragment());
            String newUrl = buider.build().toString();
            TruckLogger.logDebug(TAG, "detect url = " + newUrl);
            // Path, query and fragment are carried over in their original encoded form.
            needUrl = newUrl;
        }
        return needUrl;
    }

    public static synchronized void saveStorage(Context context, String url, String entry) {
        StorageData data = buildStorageData(context, url, entry);
        if (data != null) {
            // createOrUpdate replaces an existing row; since the key column alone is the primary
            // id of StorageData, saving a key that already exists under another Domain takes over
            // that row.
            OrmDBHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(), OrmDBHelper.class);
            helper.getStorageDao().createOrUpdate(data);
            Domain domain = data.getDomain();
            // The Domain is upserted as well, so the row's non-null foreign reference has a
            // matching domain row.
            helper.getDomainDao().createOrUpdate(domain);
            // getHelper and releaseHelper are reference counted, so each get must be matched by
            // exactly one release.
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Returns the value stored under this URL's Domain and key, or null when no row matches or the
     * query fails.
     */
    public static synchronized String loadValue(Context context, String persistUrl, String key) {
        OrmDBHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(), OrmDBHelper.class);
        StorageData data = null;
        Uri uri = Uri.parse(persistUrl);
        Domain domain = new Domain();
        domain.setHost(normalizeHost(context, uri.getHost()));
        String uid = PreferenceUtils.getUserId(context);
        if (!TextUtils.isEmpty(uid))
            domain.setUserId(uid);

        try {
            QueryBuilder<StorageData, String> queryBuilder = helper.getStorageDao().queryBuilder();
            Where w = queryBuilder.where();
            // Passing the Domain object makes ORMLite compare the foreign column with that
            // Domain's id, built from the same normalized host as in saveStorage.
            w.eq(StorageData.COLUMN_DOMAIN_HOST, domain).and().eq(StorageData.COLUMN_KEY, key);
            data = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            TruckLogger.logException("LocalStorageHelper", e);
        } finally {
            // Released in finally so a failed query still balances the getHelper call.
            OpenHelperManager.releaseHelper();
        }
        return data != null ? data.getValue() : null;
    }

    /**
     * A missing row leaves the table unchanged; a failed delete is only logged.
     */
    public static synchronized void removeValue(Context context, String persistUrl, String key) {
        OrmDBHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(), OrmDBHelper.class);
        Uri uri = Uri.parse(persistUrl);
        Domain domain = new Domain();
        domain.setHost(normalizeHost(context, uri.getHost()));
        String uid = PreferenceUtils.getUserId(context);
        if (!TextUtils.isEmpty(uid))
            domain.setUserId(uid);

        DeleteBuilder<StorageData, String> deleteBuilder = helper.getStorageDao().deleteBuilder();
        Where where = deleteBuilder.where();
        try {
            where.eq(StorageData.COLUMN_DOMAIN_HOST, domain).and().eq(StorageData.COLUMN_KEY, key);
            deleteBuilder.delete();
        } catch (SQLException e) {
            TruckLogger.logException("LocalStorageHelper", e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Removes every storage row of the URL's Domain, then the domain rows with the same normalized
     * host.
     */
    public static synchronized void clearDomain(Context context, String url) {
        OrmDBHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(), OrmDBHelper.class);
        Uri uri = Uri.parse(url);
        Domain domain = new Domain();
        domain.setHost(normalizeHost(context, uri.getHost()));
        String uid = PreferenceUtils.getUserId(context);
        if (!TextUtils.isEmpty(uid))
            domain.setUserId(uid);

        DeleteBuilder<StorageData, String> deleteBuilder = helper.getStorageDao().deleteBuilder();
        DeleteBuilder<Domain, String> domainDeleteBuilder = helper.getDomainDao().deleteBuilder();
        Where where = deleteBuilder.where();
        Where domainWhere = domainDeleteBuilder.where();
        try {
            where.eq(StorageData.COLUMN_DOMAIN_HOST, domain);
            deleteBuilder.delete();
            // This filter uses the host alone, so every domain row with that host is deleted
            // whatever its user id.
            domainWhere.eq("host", domain.getHost());
            domainDeleteBuilder.delete();
        } catch (SQLException e) {
            TruckLogger.logException("LocalStorageHelper", e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Empties both tables for all hosts and users; if the first delete fails, the second is
     * skipped and only the error is logged.
     */
    public static synchronized void clearAll(Context context) {
        OrmDBHelper helper = OpenHelperManager.getHelper(context.getApplicationContext(), OrmDBHelper.class);
        try {
            helper.getStorageDao().deleteBuilder().delete();
            helper.getDomainDao().deleteBuilder().delete();
        } catch (SQLException e) {
            TruckLogger.logException("LocalStorageHelper", e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
