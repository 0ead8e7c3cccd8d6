/*
 * Wraps a CompetitionParameters so it can travel in an Android Parcel. write lays out an identity
 * int and, on an instance's first appearance, follows it with approved, scope, page and type. read
 * consumes the same sequence in the same order and rebuilds the object. An IdentityCollection
 * records instances already handled, so a repeated reference is written as its key alone and read
 * back as the same object. CREATOR lets the platform rebuild the wrapper from a parcel.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class CompetitionParameters$$Parcelable
    implements Parcelable, ParcelWrapper<com.sytenex.masterchef.data.structures.CompetitionParameters>
{

  /**
   * getParcel returns the same reference the constructor received.
   */
  private com.sytenex.masterchef.data.structures.CompetitionParameters competitionParameters$$0;

  public CompetitionParameters$$Parcelable(com.sytenex.masterchef.data.structures.CompetitionParameters competitionParameters$$2) {
    competitionParameters$$0 = competitionParameters$$2;
  }

  @Override
  public com.sytenex.masterchef.data.structures.CompetitionParameters getParcel() {
    return competitionParameters$$0;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
    // Each top-level write starts a fresh IdentityCollection, so identity sharing spans only one
    // writeToParcel call.
    write(competitionParameters$$0, parcel$$0, flags, new org.parceler.IdentityCollection());
  }

  public static void write(com.sytenex.masterchef.data.structures.CompetitionParameters competitionParameters$$1, android.os.Parcel parcel$$1, int flags, org.parceler.IdentityCollection identityCollection$$0) {
    // getKey returns -1 for an object not yet recorded; a known object is written as its key only.
    int identity$$0 = identityCollection$$0.getKey(competitionParameters$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put records the object and returns its new key. The key is written before the fields so
      // read can register the object under it.
      parcel$$1.writeInt(identityCollection$$0.put(competitionParameters$$1));
      // The nullable Boolean uses a marker int: -1 for null, otherwise 1 followed by 1 or 0; false
      // writes 1 then 0.
      if (competitionParameters$$1.approved == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(competitionParameters$$1.approved ? 1 : 0);
      }
      com.sytenex.masterchef.data.structures.CompetitionParameters.Scope tmpScope$$0 = competitionParameters$$1.scope;
      // Scope is stored by constant name, with a null string for null, so renaming a Scope
      // constant breaks reading parcels written before the rename.
      parcel$$1.writeString(tmpScope$$0 == null ? null : tmpScope$$0.name());
      // page uses the same marker scheme; page 3 writes 1 then 3, and null writes -1 alone.
      if (competitionParameters$$1.page == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(competitionParameters$$1.page);
      }
      parcel$$1.writeString(competitionParameters$$1.type);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @SuppressWarnings("unchecked")
  public static com.sytenex.masterchef.data.structures.CompetitionParameters read(android.os.Parcel parcel$$2, org.parceler.IdentityCollection identityCollection$$1) {
    // Reads the identity key first, mirroring write.
    int identity$$1 = parcel$$2.readInt();
    if (identityCollection$$1.containsKey(identity$$1)) {
      // A reserved key means that object is still being built, so an exception is thrown rather
      // than returning a half-built instance.
      if (identityCollection$$1.isReserved(identity$$1)) {
        throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.sytenex.masterchef.data.structures.CompetitionParameters) identityCollection$$1.get(identity$$1);
    } else {
      // Reserves a slot and stores the empty object before reading fields, so any nested lookup
      // finds it.
      int reservation$$0 = identityCollection$$1.reserve();
      com.sytenex.masterchef.data.structures.CompetitionParameters competitionParameters$$3 = new com.sytenex.masterchef.data.structures.CompetitionParameters();
      identityCollection$$1.put(reservation$$0, competitionParameters$$3);
      Boolean tmpApproved$$0;
      int int$$0 = parcel$$2.readInt();
      // Any negative marker means null; otherwise the next int holds the value, and only 1 counts
      // as true.
      if (int$$0 < 0) {
        tmpApproved$$0 = null;
      } else {
        tmpApproved$$0 = parcel$$2.readInt() == 1;
      }
      competitionParameters$$3.approved = tmpApproved$$0;
      com.sytenex.masterchef.data.structures.CompetitionParameters.Scope tmpScope$$1;
      String string$$0 = parcel$$2.readString();
      if (string$$0 == null) {
        tmpScope$$1 = null;
      } else {
        // Enum.valueOf throws IllegalArgumentException if the stored name is not a Scope constant.
        tmpScope$$1 = Enum.valueOf(com.sytenex.masterchef.data.structures.CompetitionParameters.Scope.class, string$$0);
      }
      competitionParameters$$3.scope = tmpScope$$1;
      Integer tmpPage$$0;
      int int$$1 = parcel$$2.readInt();
      if (int$$1 < 0) {
        tmpPage$$0 = null;
      } else {
        tmpPage$$0 = parcel$$2.readInt();
      }
      competitionParameters$$3.page = tmpPage$$0;
      competitionParameters$$3.type = parcel$$2.readString();
      com.sytenex.masterchef.data.structures.CompetitionParameters competitionParameters$$2 = competitionParameters$$3;
      // Registers the object under the key read from the parcel, so later occurrences of that key
      // return this instance.
      identityCollection$$1.put(identity$$1, competitionParameters$$2);
      return competitionParameters$$2;
    }
  }

  public static final android.os.Parcelable.Creator<com.sytenex.masterchef.data.structures.CompetitionParameters$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.sytenex.masterchef.data.structures.CompetitionParameters$$Parcelable>() {


    public com.sytenex.masterchef.data.structures.CompetitionParameters$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
      // Each unparcel gets its own IdentityCollection.
      return new com.sytenex.masterchef.data.structures.CompetitionParameters$$Parcelable(read(parcel$$3, new org.parceler.IdentityCollection()));
    }

    public com.sytenex.masterchef.data.structures.CompetitionParameters$$Parcelable[] newArray(int size) {
      return new com.sytenex.masterchef.data.structures.CompetitionParameters$$Parcelable[size];
    }
  }
  ;
}
