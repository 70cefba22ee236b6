/*
 * Carries one template between screens, either as a Serializable value or through a Parcel. The
 * Parcel constructor reads the six fields in exactly the order writeToParcel writes them, and
 * CREATOR hands that constructor to the platform.
 */
package entity

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * One dress template of the business API: its list picture (image_url), the cover shown while
 * making (cover_image_url) and its video or picture (video_url). type 1 is a video template,
 * others are picture templates.
 */
class DressInfo(
    val id: Int,
    val name: String,
    val type: Int,
    val image_url: String,
    val cover_image_url: String,
    val video_url: String
) : Serializable, Parcelable {

    /**
     * A null string read back becomes an empty string, so the non-null properties always hold a
     * value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    /**
     * Adding or moving a field here needs the same change in the Parcel constructor, or every
     * later field is read shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(type)
        parcel.writeString(image_url)
        parcel.writeString(cover_image_url)
        parcel.writeString(video_url)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "DressInfo(id=$id, name=$name, type=$type, video_url=$video_url)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DressInfo> {
            override fun createFromParcel(parcel: Parcel): DressInfo = DressInfo(parcel)
            override fun newArray(size: Int): Array<DressInfo?> = arrayOfNulls(size)
        }
    }
}
