/*
 * Holds one product entry from a user's info: a rights object plus a name, an end date and a
 * display end date, all as strings. It can be passed between Android components through a Parcel.
 * The parcel constructor must read the fields in exactly the order writeToParcel writes them
 * (rights, name, end date, display end date), or each value would land in the wrong field. CREATOR
 * is the hook Android uses to rebuild an instance or an array of them.
 */
package com.renmeren.rosebugs.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BugsUserInfoProduct implements Parcelable {

    BugsUserInfoProductRights rights;
    String product_name;
    String product_end_dt;
    String product_display_end_dt;

    protected BugsUserInfoProduct(Parcel in) {
        // The rights class's own loader is used so the nested Parcelable can be resolved. A null
        // rights object written by writeParcelable reads back as null.
        rights = in.readParcelable(BugsUserInfoProductRights.class.getClassLoader());
        product_name = in.readString();
        product_end_dt = in.readString();
        product_display_end_dt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(rights, flags);
        dest.writeString(product_name);
        dest.writeString(product_end_dt);
        dest.writeString(product_display_end_dt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BugsUserInfoProduct> CREATOR = new Creator<BugsUserInfoProduct>() {
        @Override
        public BugsUserInfoProduct createFromParcel(Parcel in) {
            return new BugsUserInfoProduct(in);
        }

        @Override
        public BugsUserInfoProduct[] newArray(int size) {
            return new BugsUserInfoProduct[size];
        }
    };

    public BugsUserInfoProductRights getRights() {
        return rights;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_end_dt() {
        return product_end_dt;
    }

    public String getProduct_display_end_dt() {
        return product_display_end_dt;
    }
}
