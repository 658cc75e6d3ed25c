/*
 * Catalogue entry with title, description, pack url and image urls, passed between screens as a
 * Parcelable.
 */
package lib.textures.app.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Texture implements Parcelable {

    public String title;
    public String description;
    /** The pack file's url. */
    public String url;
    public List<String> images;

    public Texture(String title, String description, String url, List<String> images) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.images = images;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in this order; createFromParcel reads the fields back in the same order.
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeStringList(images);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    public static final Creator<Texture> CREATOR = new Creator<Texture>() {
        @Override
        public Texture createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three strings come back as title,
            // description and url.
            return new Texture(in.readString(), in.readString(), in.readString(), in.createStringArrayList());
        }

        @Override
        public Texture[] newArray(int size) {
            return new Texture[size];
        }
    };
}
