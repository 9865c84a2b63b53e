/*
 * Parcelable snapshot of the search map screen: booking mode, map-touch and validation flags, hint
 * list visibility, chosen address, booking and house number. writeToParcel and the Parcel
 * constructor must handle the fields in the same order. CREATOR is the hook Android uses to
 * rebuild an instance. Lombok supplies toString, equals and hashCode over all fields.
 */
package com.alrenix.taxi.search.fragment;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.alrenix.taxi.booking.model.Booking;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
public final class SearchMapFragmentState implements Parcelable {

    @Getter
    @Setter
    private boolean isBookingNow;

    @Getter
    @Setter
    private boolean isMapTouched;

    @Getter
    @Setter
    private boolean disableCityAndStreetValidation;

    /**
     * Visibilities: View.GONE, View.VISIBLE
     */
    @Getter
    @Setter
    private int hintsListVisibility = View.GONE;

    @Getter
    @Setter
    private Address address;

    @Getter
    @Setter
    private Booking booking;

    @Getter
    @Setter
    private String houseNumber;

    public SearchMapFragmentState() {
    }

    SearchMapFragmentState(Parcel source) {
        // Booleans travel as ints, 1 for true and 0 for false, and any non-zero value reads back
        // as true. Reads follow the exact write order of writeToParcel, so a new field must be
        // added to both methods at the same position.
        isBookingNow = source.readInt() != 0;
        isMapTouched = source.readInt() != 0;
        disableCityAndStreetValidation = source.readInt() != 0;
        hintsListVisibility = source.readInt();
        // Address and Booking are loaded with their own class loaders so the nested Parcelables
        // resolve. Either may be null, because writeParcelable records a null value.
        address = source.readParcelable(Address.class.getClassLoader());
        booking = source.readParcelable(Booking.class.getClassLoader());
        houseNumber = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isBookingNow ? 1 : 0);
        dest.writeInt(isMapTouched ? 1 : 0);
        dest.writeInt(disableCityAndStreetValidation ? 1 : 0);
        dest.writeInt(hintsListVisibility);
        dest.writeParcelable(address, flags);
        dest.writeParcelable(booking, flags);
        dest.writeString(houseNumber);
    }


    /**
     * Required static field through which Android recreates this state from a Parcel.
     */
    public static final Creator<SearchMapFragmentState> CREATOR = new CreatorImpl();

    private static class CreatorImpl implements Creator<SearchMapFragmentState> {
        @Override
        public SearchMapFragmentState createFromParcel(Parcel source) {
            return new SearchMapFragmentState(source);
        }

        @Override
        public SearchMapFragmentState[] newArray(int size) {
            return new SearchMapFragmentState[size];
        }
    }
}
