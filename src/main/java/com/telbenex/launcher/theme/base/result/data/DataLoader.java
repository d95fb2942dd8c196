/*
 * Each load runs as a task on DelayUtil queue 6, a single background thread. The page counters and
 * cached first pages are touched only there, and callbacks run on that thread, not the main
 * thread. A list is keyed by the server address plus the caller's key.
 */
package com.telbenex.launcher.theme.base.result.data;

import android.net.Uri;
import android.text.TextUtils;

import com.telbenex.base.util.FileDownloader;
import com.telbenex.launcher.cmbase.utils.DelayUtil;
import com.telbenex.launcher.theme.base.result.ThemeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads lists of recommended themes from the recommendation server, a page at a time, on the
 * background queue. The server's address is the setting "theme.recommend.server"; without it
 * there is nothing to load and every load fails. A list's first page from a server is kept for
 * LoadCache.
 */
public class DataLoader {

    static final String SERVER_PROPERTY = "theme.recommend.server";

    private static final DataLoader instance = new DataLoader();

    /**
     * The next page to request for each list; an absent entry means page 1.
     */
    private final Map<String, Integer> nextPages = new HashMap<String, Integer>();
    /**
     * The first page of each list, which LoadCache returns without a download.
     */
    private final Map<String, ResultPage> firstPages = new HashMap<String, ResultPage>();

    public static DataLoader getInstance() {
        return instance;
    }

    public void load(final String key, final DataRequest.Callback<LoadResult> callback,
            final DataRequest.Mode mode, Object extra) {
        DelayUtil.post(6, new Runnable() {
            @Override
            public void run() {
                String server = System.getProperty(SERVER_PROPERTY);
                final String list = server + key;
                ResultPage cached = firstPages.get(list);
                // Only LoadCache with a stored first page skips the download; a LoadCache without
                // one fetches page 1, as Refresh does.
                if (mode == DataRequest.Mode.LoadCache && cached != null) {
                    callback.onSuccess(null, cached);
                    return;
                }
                Integer next = nextPages.get(list);
                // For example, after pages 1 and 2 succeed the stored number is 3, so LoadMore
                // asks for page 3. Refresh and LoadCache always ask for page 1.
                int page = mode == DataRequest.Mode.LoadMore && next != null ? next : 1;
                String body = TextUtils.isEmpty(server) ? null : FileDownloader.httpGetString(
                        server + "themes?list=" + Uri.encode(key) + "&page=" + page);
                // A null body, whether there is no server or the download gave nothing, goes to
                // onError with status 0.
                if (body == null) {
                    callback.onError(null, 0, null);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    ResultPage result = parse(json);
                    // The counter and the cache change only after a page parses, so a bad response
                    // leaves the next LoadMore asking for the same page.
                    nextPages.put(list, page + 1);
                    if (page == 1) {
                        // A Refresh that succeeds replaces the cached first page.
                        firstPages.put(list, result);
                    }
                    callback.onSuccess(json, result);
                } catch (JSONException e) {
                    callback.onError(null, 0, null);
                }
            }
        });
    }

    /**
     * Reads {"hasMore":b,"items":[{"package","title","image","pages":[url]}]}.
     */
    private static ResultPage parse(JSONObject json) throws JSONException {
        // A missing "items" array, or an item without "package", throws and fails the whole page.
        // Title and image default to empty strings, missing pages to an empty list, and hasMore to
        // false.
        JSONArray array = json.getJSONArray("items");
        List<ThemeItem> items = new ArrayList<ThemeItem>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            List<String> pages = new ArrayList<String>();
            JSONArray pageArray = item.optJSONArray("pages");
            for (int j = 0; pageArray != null && j < pageArray.length(); j++) {
                pages.add(pageArray.getString(j));
            }
            items.add(new ThemeItem(item.getString("package"), item.optString("title"),
                    item.optString("image"), pages));
        }
        return new ResultPage(items, json.optBoolean("hasMore"));
    }
}
