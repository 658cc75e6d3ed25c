/*
 * Binds a list of textures to a RecyclerView by reusing TextureAdapter's holder. Each row shows a
 * title and the first image, and a tap passes that texture back to the listener.
 */
package lib.textures.app.ui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.texturepack.core.presentation.adapter.TextureAdapter;

import java.util.List;

import lib.textures.app.data.model.OnTextureClickListener;
import lib.textures.app.data.model.Texture;

public class SuggestionAdapter extends RecyclerView.Adapter<TextureAdapter.Holder> {

    private final List<Object> items;
    private final OnTextureClickListener listener;

    public SuggestionAdapter(List<Object> items, OnTextureClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public TextureAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextureAdapter.Holder(parent);
    }

    @Override
    public void onBindViewHolder(TextureAdapter.Holder holder, int position) {
        // The cast assumes every element of items is a Texture, and any other object throws
        // ClassCastException here. A texture with no images binds a null image instead of failing
        // on get(0).
        Texture texture = (Texture) items.get(position);
        holder.bind(texture.title, texture.images.isEmpty() ? null : texture.images.get(0));
        // The listener is set again on every bind because holders are recycled; this replaces the
        // one that pointed at the holder's previous texture.
        holder.itemView.setOnClickListener(v -> listener.reopenWithTexture(texture));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
