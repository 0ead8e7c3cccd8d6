/*
 * Flattens an MCReceta into an Android Parcel and rebuilds it field by field, in one fixed order
 * that write and read must share. Each recipe is first tagged with an integer from an
 * IdentityCollection. A recipe met again in the same graph is written as that integer alone and
 * read back as the same object. The nested shop, steps, ingredients and categories go to their own
 * wrappers, which share the same identity map. CREATOR starts a fresh map for every top-level
 * parcel.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

public class MCReceta$$Parcelable
    implements Parcelable, ParcelWrapper<com.sytenex.masterchef.data.structures.MCReceta> {

  /**
   * The wrapped recipe, handed back unchanged by getParcel.
   */
  private com.sytenex.masterchef.data.structures.MCReceta receta;

  public MCReceta$$Parcelable(com.sytenex.masterchef.data.structures.MCReceta receta) {
    this.receta = receta;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    // Because each call makes a new IdentityCollection, back-references only span this one parcel.
    write(receta, parcel, flags, new org.parceler.IdentityCollection());
  }

  public static void write(
      com.sytenex.masterchef.data.structures.MCReceta receta, android.os.Parcel parcel,
          int flags, org.parceler.IdentityCollection identityMap) {
    // getKey gives -1 for an object not yet in the map. Any other value means the object was
    // already written, so only its identity is emitted, and read later returns the stored
    // instance.
    int identity = identityMap.getKey(receta);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // The recipe is registered before its fields are written, so nested objects that point back
      // to it write just its identity instead of recursing without end.
      identity = identityMap.put(receta);
      parcel.writeInt(identity);
      parcel.writeString(receta.estimatedTime);
      // Null arrays and lists are written as length -1, and read turns any negative length back
      // into null. The default five-slot image array writes 5 followed by five strings, null
      // entries included.
      if (receta.images == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(receta.images.length);
        for (java.lang.String image : receta.images) {
          parcel.writeString(image);
        }
      }
      parcel.writeString(receta.notes);
      com.sytenex.masterchef.data.structures.JSONShop$$Parcelable.write(
          receta.shop, parcel, flags, identityMap);
      parcel.writeInt(receta.recipeType);
      parcel.writeString(receta.displayName);
      parcel.writeInt(receta.favorito ? 1 : 0);
      parcel.writeString(receta.description);
      // The nullable edition is preceded by a flag int: -1 for null, otherwise 1 followed by the
      // value, so an edition of 3 writes 1 then 3.
      if (receta.edition == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(1);
        parcel.writeInt(receta.edition);
      }
      parcel.writeString(receta.promoImage);
      parcel.writeString(receta.calories);
      parcel.writeInt(receta.authorID);
      if (receta.steps == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(receta.steps.size());
        for (com.sytenex.masterchef.data.structures.PasoReceta paso : receta.steps) {
          com.sytenex.masterchef.data.structures.PasoReceta$$Parcelable.write(
              paso, parcel, flags, identityMap);
        }
      }
      parcel.writeString(receta.mainImage);
      parcel.writeInt(receta.isMCOriginal ? 1 : 0);
      parcel.writeString(receta.name);
      if (receta.ingredients == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(receta.ingredients.size());
        for (com.sytenex.masterchef.data.structures.ListaProducto producto
            : receta.ingredients) {
          com.sytenex.masterchef.data.structures.ListaProducto$$Parcelable.write(
              producto, parcel, flags, identityMap);
        }
      }
      parcel.writeLong(receta.id);
      if (receta.categories == null) {
        parcel.writeInt(-1);
      } else {
        parcel.writeInt(receta.categories.size());
        for (com.sytenex.masterchef.data.structures.RecetaCategoria categoria
            : receta.categories) {
          com.sytenex.masterchef.data.structures.RecetaCategoria$$Parcelable.write(
              categoria, parcel, flags, identityMap);
        }
      }
      parcel.writeInt(receta.dinners);
      parcel.writeString(receta.delSuperID);
      parcel.writeString(receta.imagesDirectoryPath);
      parcel.writeLong(receta.timestamp);
      // The inherited initialImage value is reached through the package helper and written last;
      // read restores it last as well.
      parcel.writeString(
          com.zalsanor.baseprojectui.structures.eventControllers
              .EventBaseConfig$$PackageHelper.accessEventBaseConfig$FG$initialImage(receta));
    }
  }

  @Override
  public int describeContents() {
    // No file descriptors are carried, so the contents flags are 0.
    return 0;
  }

  @Override
  public com.sytenex.masterchef.data.structures.MCReceta getParcel() {
    return receta;
  }

  public static com.sytenex.masterchef.data.structures.MCReceta read(
      android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
    // The first int is always the identity written by write, whether the recipe was new or a
    // back-reference.
    int identity = parcel.readInt();
    if (identityMap.containsKey(identity)) {
      // A reserved identity belongs to an object whose fields are still being read. Meeting it
      // here is treated as an instance loop, and reading stops.
      if (identityMap.isReserved(identity)) {
        throw new org.parceler.ParcelerRuntimeException(
            "An instance loop was detected whild building Parcelable and deseralization "
                + "cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.sytenex.masterchef.data.structures.MCReceta)
          identityMap.get(identity);
    } else {
      // The empty recipe is stored under a reserved slot before any field is read, so nested
      // wrappers that reach back to it get this same instance.
      int reservation = identityMap.reserve();
      com.sytenex.masterchef.data.structures.MCReceta receta =
          new com.sytenex.masterchef.data.structures.MCReceta();
      identityMap.put(reservation, receta);
      // Every read below must follow write's order exactly. Moving or adding a field on one side
      // alone shifts every later value.
      receta.estimatedTime = parcel.readString();
      int imagesLength = parcel.readInt();
      java.lang.String[] imagesArray;
      if (imagesLength < 0) {
        imagesArray = null;
      } else {
        imagesArray = new String[imagesLength];
        for (int i = 0; i < imagesLength; i += 1) {
          imagesArray[i] = parcel.readString();
        }
      }
      receta.images = imagesArray;
      receta.notes = parcel.readString();
      com.sytenex.masterchef.data.structures.JSONShop shop =
          com.sytenex.masterchef.data.structures.JSONShop$$Parcelable.read(parcel, identityMap);
      receta.shop = shop;
      receta.recipeType = parcel.readInt();
      receta.displayName = parcel.readString();
      // Only 1 reads as true, matching the 1 or 0 that write emits.
      receta.favorito = parcel.readInt() == 1;
      receta.description = parcel.readString();
      java.lang.Integer edition;
      // The flag int is consumed here, and the value is read only when the flag is not negative,
      // matching write's -1 or 1 prefix.
      if (parcel.readInt() < 0) {
        edition = null;
      } else {
        edition = parcel.readInt();
      }
      receta.edition = edition;
      receta.promoImage = parcel.readString();
      receta.calories = parcel.readString();
      receta.authorID = parcel.readInt();
      int stepsSize = parcel.readInt();
      java.util.ArrayList<com.sytenex.masterchef.data.structures.PasoReceta> steps;
      if (stepsSize < 0) {
        steps = null;
      } else {
        steps = new ArrayList<
            com.sytenex.masterchef.data.structures.PasoReceta>(stepsSize);
        for (int i = 0; i < stepsSize; i += 1) {
          com.sytenex.masterchef.data.structures.PasoReceta paso =
              com.sytenex.masterchef.data.structures.PasoReceta$$Parcelable.read(
                  parcel, identityMap);
          steps.add(paso);
        }
      }
      receta.steps = steps;
      receta.mainImage = parcel.readString();
      receta.isMCOriginal = parcel.readInt() == 1;
      receta.name = parcel.readString();
      int ingredientsSize = parcel.readInt();
      java.util.ArrayList<com.sytenex.masterchef.data.structures.ListaProducto>
          ingredients;
      if (ingredientsSize < 0) {
        ingredients = null;
      } else {
        ingredients = new ArrayList<
            com.sytenex.masterchef.data.structures.ListaProducto>(ingredientsSize);
        for (int i = 0; i < ingredientsSize; i += 1) {
          com.sytenex.masterchef.data.structures.ListaProducto producto =
              com.sytenex.masterchef.data.structures.ListaProducto$$Parcelable.read(
                  parcel, identityMap);
          ingredients.add(producto);
        }
      }
      receta.ingredients = ingredients;
      receta.id = parcel.readLong();
      int categoriesSize = parcel.readInt();
      java.util.ArrayList<com.sytenex.masterchef.data.structures.RecetaCategoria>
          categories;
      if (categoriesSize < 0) {
        categories = null;
      } else {
        categories = new ArrayList<
            com.sytenex.masterchef.data.structures.RecetaCategoria>(categoriesSize);
        for (int i = 0; i < categoriesSize; i += 1) {
          com.sytenex.masterchef.data.structures.RecetaCategoria categoria =
              com.sytenex.masterchef.data.structures.RecetaCategoria$$Parcelable
                  .read(parcel, identityMap);
          categories.add(categoria);
        }
      }
      receta.categories = categories;
      receta.dinners = parcel.readInt();
      receta.delSuperID = parcel.readString();
      receta.imagesDirectoryPath = parcel.readString();
      receta.timestamp = parcel.readLong();
      com.zalsanor.baseprojectui.structures.eventControllers
          .EventBaseConfig$$PackageHelper.accessEventBaseConfig$FS$initialImage(
              receta, parcel.readString());
      // Stores the finished recipe under the identity from the stream, so later back-references in
      // this parcel resolve to it.
      identityMap.put(identity, receta);
      return receta;
    }
  }

  public static final Parcelable.Creator<com.sytenex.masterchef.data.structures.MCReceta$$Parcelable>
      CREATOR =
          new Creator<
              com.sytenex.masterchef.data.structures.MCReceta$$Parcelable>() {
            @Override
            public com.sytenex.masterchef.data.structures.MCReceta$$Parcelable createFromParcel(
                android.os.Parcel parcel) {
              // Each top-level parcel is read with a fresh identity map, matching writeToParcel.
              return new com.sytenex.masterchef.data.structures.MCReceta$$Parcelable(
                  read(parcel, new org.parceler.IdentityCollection()));
            }

            @Override
            public com.sytenex.masterchef.data.structures.MCReceta$$Parcelable[] newArray(int size) {
              // The platform uses this to size arrays of wrappers; the slots start null.
              return new com.sytenex.masterchef.data.structures.MCReceta$$Parcelable[size];
            }
          };
}
