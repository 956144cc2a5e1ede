/*
 * User info holding member and product objects. Gson fills them, and CREATOR lets the object be
 * written to and rebuilt from a Parcel.
 */
package com.renmeren.rosebugs.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class BugsUserInfo extends BugsNetworkStatus implements Parcelable {
    BugsUserInfoMember member;
    BugsUserInfoProduct product;

    /**
     * Reads member and then product, in the order writeToParcel wrote them, each with its own
     * class's loader. Swapping the order on one side only would misread the parcel. The status
     * fields are not parcelled.
     */
    protected BugsUserInfo(Parcel in) {
        member = in.readParcelable(BugsUserInfoMember.class.getClassLoader());
        product = in.readParcelable(BugsUserInfoProduct.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable writes the object's class name ahead of its data, which readParcelable
        // needs in order to rebuild it.
        dest.writeParcelable(member, flags);
        dest.writeParcelable(product, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BugsUserInfo> CREATOR = new Creator<BugsUserInfo>() {
        @Override
        public BugsUserInfo createFromParcel(Parcel in) {
            return new BugsUserInfo(in);
        }

        @Override
        public BugsUserInfo[] newArray(int size) {
            return new BugsUserInfo[size];
        }
    };

    public BugsUserInfoMember getMember() {
        return member;
    }

    public BugsUserInfoProduct getProduct() {
        return product;
    }

}
