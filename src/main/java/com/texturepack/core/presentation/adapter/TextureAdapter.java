/*
 * Shows a mixed list of textures and ad slots as cards in a carousel and keeps one selected
 * position, painted in the accent colour. Selection changes go through selectItem, which repaints
 * every card, fills the ads card for ad slots and tells the listener. The list is shared with the
 * caller through getItems, and once the user is premium any full refresh drops the ad slots.
 */
package com.texturepack.core.presentation.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.texturepack.core.data.model.TextureListener;
import com.textures.pack.mod.seus.realistic.evo.addon.R;

import java.util.List;

import ads.AdSlot;
import lib.textures.app.data.billing.BillingHelper;
import lib.textures.app.data.model.Texture;

/**
 * The carousel's textures and ad slots. Tapping an entry selects it and scrolls it to the centre;
 * tapping the selected texture opens it. A selected ad slot puts its call to action on the ads
 * button.
 */
public class TextureAdapter extends RecyclerView.Adapter<TextureAdapter.Holder> {

    public static class Holder extends RecyclerView.ViewHolder {

        final ImageView image;
        final TextView title;

        public Holder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_texture, parent, false));
            image = itemView.findViewById(R.id.item_texture_image);
            title = itemView.findViewById(R.id.item_texture_title);
        }

        public void bind(String text, String imageUrl) {
            title.setText(text);
            Glide.with(image).load(imageUrl).into(image);
        }
    }

    /**
     * Holds Texture and AdSlot objects; getItems returns this same list, so changes made through
     * it show after a notify.
     */
    private final List<Object> items;
    private final TextureListener listener;
    private final CardView adsCard;
    private final TextView adsText;
    private int selected = RecyclerView.NO_POSITION;

    public TextureAdapter(List<Object> items, TextureListener listener, CardView adsCard, TextView adsText) {
        this.items = items;
        this.listener = listener;
        this.adsCard = adsCard;
        this.adsText = adsText;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Once the user has a subscription, a refresh drops the ad slots.
                if (BillingHelper.isPremium(adsCard.getContext()) && items.removeIf(item -> item instanceof AdSlot)) {
                    // Positions shift when ads are removed, so the old selection no longer points
                    // at the same entry.
                    selected = RecyclerView.NO_POSITION;
                    notifyDataSetChanged();
                }
            }
        });
    }

    public List<Object> getItems() {
        return items;
    }

    public void selectItem(int position) {
        selected = position;
        // A full refresh repaints both the old and the new selected card, and it also runs the
        // premium check in the observer registered in the constructor.
        notifyDataSetChanged();
        if (items.get(position) instanceof AdSlot) {
            AdSlot ad = (AdSlot) items.get(position);
            adsText.setText(ad.callToAction);
            // The ads card keeps this slot's click action until another ad slot is selected.
            adsCard.setOnClickListener(v -> ad.click(v.getContext()));
        }
        listener.onItemSelected(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(parent);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Texture) {
            Texture texture = (Texture) item;
            // A texture without images binds a null url.
            holder.bind(texture.title, texture.images.isEmpty() ? null : texture.images.get(0));
        } else {
            // Ad slots show only their headline and never an image.
            holder.bind(((AdSlot) item).headline, null);
        }
        ((CardView) holder.itemView).setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                position == selected ? R.color.colorAccent : R.color.item));
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at click time, since removing ads can move the entry after it was
            // bound.
            int clicked = holder.getBindingAdapterPosition();
            // The first tap on a card selects and centres it; a second tap on a selected texture
            // opens it, while tapping a selected ad slot selects it again.
            if (clicked == selected && items.get(clicked) instanceof Texture) {
                listener.openTexture((Texture) items.get(clicked));
            } else {
                selectItem(clicked);
                ((RecyclerView) v.getParent()).smoothScrollToPosition(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
