/*
 * Lets a Competitor travel in an Android Parcel. write emits an identity int and, the first time
 * an instance appears, all eleven fields. read consumes them in exactly that order, so the two
 * sequences must stay aligned. IdentityCollection keys let a repeated instance be written as its
 * key alone and read back as the same object.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Competitor$$Parcelable
    implements Parcelable, ParcelWrapper<com.sytenex.masterchef.data.structures.Competitor>
{

  /**
   * getParcel returns this reference unchanged.
   */
  private com.sytenex.masterchef.data.structures.Competitor competitor$$2;

  public Competitor$$Parcelable(com.sytenex.masterchef.data.structures.Competitor competitor$$4) {
    competitor$$2 = competitor$$4;
  }

  @Override
  public com.sytenex.masterchef.data.structures.Competitor getParcel() {
    return competitor$$2;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // Builds a fresh identity map for each top-level write.
    write(competitor$$2, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.sytenex.masterchef.data.structures.Competitor competitor$$3, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identityCollection$$0) {
    // -1 means the instance has not been seen during this write; a seen instance is written as its
    // key only.
    int identity$$0 = identityCollection$$0.getKey(competitor$$3);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // The key precedes the fields so read can register the instance under the same key.
      parcel$$1.writeInt(identityCollection$$0.put(competitor$$3));
      // Field order differs from Competitor's declaration order, and read follows this list, not
      // the class layout; id is the eighth value, an int between imagen and nombre.
      parcel$$1.writeString(competitor$$3.descripcion);
      parcel$$1.writeString(competitor$$3.videosString);
      parcel$$1.writeString(competitor$$3.twitter);
      parcel$$1.writeString(competitor$$3.estado);
      parcel$$1.writeString(competitor$$3.isJuryman);
      parcel$$1.writeString(competitor$$3.ciudad);
      parcel$$1.writeString(competitor$$3.imagen);
      parcel$$1.writeInt(competitor$$3.id);
      parcel$$1.writeString(competitor$$3.nombre);
      parcel$$1.writeString(competitor$$3.situationString);
      parcel$$1.writeString(competitor$$3.edad);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @SuppressWarnings("unchecked")
  public static com.sytenex.masterchef.data.structures.Competitor read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityCollection$$1) {
    int identity$$1 = parcel$$2.readInt();
    if (identityCollection$$1.containsKey(identity$$1)) {
      // A reserved key means the instance is still being built, so an exception is thrown instead
      // of returning it half-filled.
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.sytenex.masterchef.data.structures.Competitor) identityCollection$$1.get(identity$$1);
    } else {
      // Reserves a slot and stores the empty instance before filling its fields.
      int reservation$$0 = identityCollection$$1.reserve();
      com.sytenex.masterchef.data.structures.Competitor competitor$$5 = new com.sytenex.masterchef.data.structures.Competitor();
      identityCollection$$1.put(reservation$$0, competitor$$5);
      // Reads in the same order as write. Every value except id is a string, so swapping two lines
      // here would silently put one field's text into another.
      competitor$$5.descripcion = parcel$$2.readString();
      competitor$$5.videosString = parcel$$2.readString();
      competitor$$5.twitter = parcel$$2.readString();
      competitor$$5.estado = parcel$$2.readString();
      competitor$$5.isJuryman = parcel$$2.readString();
      competitor$$5.ciudad = parcel$$2.readString();
      competitor$$5.imagen = parcel$$2.readString();
      competitor$$5.id = parcel$$2.readInt();
      competitor$$5.nombre = parcel$$2.readString();
      competitor$$5.situationString = parcel$$2.readString();
      competitor$$5.edad = parcel$$2.readString();
      com.sytenex.masterchef.data.structures.Competitor competitor$$4 = competitor$$5;
      // Registers the instance under the key read from the parcel, so later references with that
      // key return it.
      identityCollection$$1.put(identity$$1, competitor$$4);
      return competitor$$4;
    }
  }

  public static final android.os.Parcelable.Creator<com.sytenex.masterchef.data.structures.Competitor$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.sytenex.masterchef.data.structures.Competitor$$Parcelable>() {


    public com.sytenex.masterchef.data.structures.Competitor$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      // Each unparcel gets its own IdentityCollection.
      return new com.sytenex.masterchef.data.structures.Competitor$$Parcelable(read(parcel$$3, new org.parceler.IdentityCollection()));
    }

    public com.sytenex.masterchef.data.structures.Competitor$$Parcelable[] newArray(int size) {
      return new com.sytenex.masterchef.data.structures.Competitor$$Parcelable[size];
    }
  }
  ;
}
