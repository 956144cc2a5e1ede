/*
 * Parcelable image reference that builds image URLs by placing a size token between url and path.
 * The three named getters pass fixed tokens through getImageSize. getHighSmallSize takes its token
 * from the first entry of the size array instead.
 */
package com.renmeren.rosebugs.data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;

@Getter
public class BugsImageData implements Parcelable {
    String path;
    String url;
    int[] size;

    protected BugsImageData(Parcel in) {
        path = in.readString();
        url = in.readString();
        size = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(url);
        dest.writeIntArray(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BugsImageData> CREATOR = new Creator<BugsImageData>() {
        @Override
        public BugsImageData createFromParcel(Parcel in) {
            return new BugsImageData(in);
        }

        @Override
        public BugsImageData[] newArray(int size) {
            return new BugsImageData[size];
        }
    };

    /**
     * HIGHSMALL has no case in getImageSize, so passing it there falls to default and yields url +
     * path with no size token.
     */
    private enum IMAGE_SIZE_TYPE {HIGHSMALL, SMALL, NORMAL, BIG};

    public String getSmallSize(){
        return getImageSize(IMAGE_SIZE_TYPE.SMALL);
    }

    public String getNormalSize(){
        return getImageSize(IMAGE_SIZE_TYPE.NORMAL);
    }

    public String getBigSize(){
        return getImageSize(IMAGE_SIZE_TYPE.BIG);
    }

    public String getHighSmallSize(){
        // Throws if size is null or empty; url "u/", size {120} and path "/a.jpg" give
        // "u/120/a.jpg".
        return url + size[0] + path;
    }

    /**
     * Plain concatenation: url "u/", path "/a.jpg" and NORMAL give "u/350/a.jpg"; a null url or
     * path becomes the text "null" in the result.
     */
    public String getImageSize(IMAGE_SIZE_TYPE type){
        String resultUrl = "";
        String tempUrl = "";

        switch (type){
            case SMALL:
                tempUrl = "75";
                break;
            case NORMAL:
                tempUrl =  "350";
                break;
            case BIG:
                tempUrl = "500";
                break;
            default:
                break;
        }

        resultUrl = url + tempUrl + path;
        return resultUrl;
    }
}
