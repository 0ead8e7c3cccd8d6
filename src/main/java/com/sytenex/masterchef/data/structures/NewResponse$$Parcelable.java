/*
 * Parcels a NewResponse with the same identity-tagged scheme as the other wrappers. An object met
 * twice in one parcel is written as its integer identity only and read back as the same instance.
 * Its single field, newsPage, is written and read by the NewsPage wrapper, which shares the same
 * IdentityCollection.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class NewResponse$$Parcelable
    implements Parcelable, ParcelWrapper<com.sytenex.masterchef.data.structures.NewResponse> {

  private com.sytenex.masterchef.data.structures.NewResponse response;

  public NewResponse$$Parcelable(com.sytenex.masterchef.data.structures.NewResponse response) {
    this.response = response;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(response, parcel, flags, new org.parceler.IdentityCollection());
  }

  public static void write(
      com.sytenex.masterchef.data.structures.NewResponse newResponse, android.os.Parcel parcel,
          int flags, org.parceler.IdentityCollection identityMap) {
    // -1 means the response has not yet been written in this parcel. A known identity is emitted
    // alone as a back-reference.
    int identity = identityMap.getKey(newResponse);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The response is registered before newsPage is written, so a page pointing back to it
      // writes only its identity.
      identity = identityMap.put(newResponse);
      parcel.writeInt(identity);
      com.sytenex.masterchef.data.structures.NewsPage$$Parcelable.write(
          newResponse.newsPage, parcel, flags, identityMap);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.sytenex.masterchef.data.structures.NewResponse getParcel() {
    return response;
  }

  public static com.sytenex.masterchef.data.structures.NewResponse read(
      android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved identity belongs to an object still being read, and reaching it again stops
      // reading with an instance loop error.
      if (identityMap.isReserved(identity)) {
        throw new org.parceler.ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization "
                + "cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.sytenex.masterchef.data.structures.NewResponse)
          identityMap.get(identity);
    } else {
      // The empty response goes into a reserved slot before newsPage is read, and is stored under
      // its stream identity once complete.
      int reservation = identityMap.reserve();
      com.sytenex.masterchef.data.structures.NewResponse newResponse =
          new com.sytenex.masterchef.data.structures.NewResponse();
      identityMap.put(reservation, newResponse);
      com.sytenex.masterchef.data.structures.NewsPage newsPage =
          com.sytenex.masterchef.data.structures.NewsPage$$Parcelable.read(parcel, identityMap);
      newResponse.newsPage = newsPage;
      identityMap.put(identity, newResponse);
      return newResponse;
    }
  }

  public static final Parcelable.Creator<com.sytenex.masterchef.data.structures.NewResponse$$Parcelable>
      CREATOR =
          new Creator<
              com.sytenex.masterchef.data.structures.NewResponse$$Parcelable>() {
            @Override
            public com.sytenex.masterchef.data.structures.NewResponse$$Parcelable createFromParcel(
                android.os.Parcel parcel) {
              // Each top-level parcel gets a fresh IdentityCollection, matching writeToParcel.
              return new com.sytenex.masterchef.data.structures.NewResponse$$Parcelable(
                  read(parcel, new org.parceler.IdentityCollection()));
            }

            @Override
            public com.sytenex.masterchef.data.structures.NewResponse$$Parcelable[] newArray(
                int size) {
              return new com.sytenex.masterchef.data.structures.NewResponse$$Parcelable[size];
            }
          };
}
