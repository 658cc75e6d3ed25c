/*
 * Fetches one page of the texture catalogue as JSON and turns it into Texture objects with
 * absolute urls, keeping the parsed answer for callers that read further keys from it.
 */
package com.texturepack.core.data.remote.request;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lib.textures.app.data.model.Texture;

/**
 * GET textures?limit=&offset= on the catalogue server. Relative urls in the answer are resolved
 * against the request's url.
 */
public class TexturesRequest {

    public interface Callback {
        void onResult(List<Texture> result);
    }

    public final URL url;
    /**
     * Null until execute has read the answer; Repository reads the billing texts from it.
     */
    public JSONObject response;

    public TexturesRequest(String server, int limit, int offset) throws IOException {
        // Resolved like a relative link: a server path /api/ yields
        // /api/textures?limit=20&offset=0, but /api without the slash has its last segment
        // replaced, yielding /textures?limit=20&offset=0.
        url = new URL(new URL(server), "textures?limit=" + limit + "&offset=" + offset);
    }

    public List<Texture> execute() throws IOException, JSONException {
        try (InputStream in = url.openStream()) {
            response = new JSONObject(IOUtils.toString(in, StandardCharsets.UTF_8));
        }
        // A missing textures, images, title, description or url key throws JSONException and fails
        // the whole page rather than skipping one item.
        JSONArray items = response.getJSONArray("textures");
        List<Texture> textures = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONArray images = item.getJSONArray("images");
            List<String> imageUrls = new ArrayList<>();
            for (int j = 0; j < images.length(); j++) {
                imageUrls.add(new URL(url, images.getString(j)).toString());
            }
            textures.add(new Texture(item.getString("title"), item.getString("description"),
                    new URL(url, item.getString("url")).toString(), imageUrls));
        }
        return textures;
    }
}
