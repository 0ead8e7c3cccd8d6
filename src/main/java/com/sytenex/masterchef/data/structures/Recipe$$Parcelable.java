/*
 * Flattens a Recipe and the objects it holds into an Android Parcel and rebuilds them, field by
 * field, in one fixed order that write and read share. The nested shop, steps, products,
 * ingredients and categories go through their own Parceler wrappers' static write and read with
 * the same IdentityCollection. An instance reachable twice anywhere in the graph is therefore
 * stored once and comes back as one shared instance. Arrays and lists are prefixed by their size,
 * with -1 standing for null, and enums travel by constant name.
 */
package com.sytenex.masterchef.data.structures;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Recipe$$Parcelable
    implements Parcelable, ParcelWrapper<com.sytenex.masterchef.data.structures.Recipe>
{

    /**
     * Recipe wrapped by this Parcelable; getParcel returns it unchanged.
     */
    private com.sytenex.masterchef.data.structures.Recipe recipe$$0;
    @SuppressWarnings("UnusedDeclaration")
    public static final Parcelable.Creator<com.sytenex.masterchef.data.structures.Recipe$$Parcelable> CREATOR = new Creator<com.sytenex.masterchef.data.structures.Recipe$$Parcelable>() {


        public com.sytenex.masterchef.data.structures.Recipe$$Parcelable createFromParcel(Parcel parcel$$13) {
            // A new IdentityCollection per parcel; the keys written inside it mean nothing outside
            // this one read.
            return new com.sytenex.masterchef.data.structures.Recipe$$Parcelable(read(parcel$$13, new IdentityCollection()));
        }

        public com.sytenex.masterchef.data.structures.Recipe$$Parcelable[] newArray(int size) {
            return new com.sytenex.masterchef.data.structures.Recipe$$Parcelable[size] ;
        }

    }
    ;

    public Recipe$$Parcelable(com.sytenex.masterchef.data.structures.Recipe recipe$$2) {
        recipe$$0 = recipe$$2;
    }

    public void writeToParcel(Parcel parcel$$10, int flags) {
        // Starts the identity map that every nested write for this recipe shares.
        write(recipe$$0, parcel$$10, flags, new IdentityCollection());
    }

    public static void write(com.sytenex.masterchef.data.structures.Recipe recipe$$Parcelable$$11, Parcel parcel$$11, int flags$$10, IdentityCollection identityMap$$10) {
        // Key -1 means this recipe has not been written with this map yet; otherwise only its key
        // is written, and read returns the instance it already built.
        int identity = identityMap$$10 .getKey(recipe$$Parcelable$$11);
        if (identity != -1) {
            parcel$$11 .writeInt(identity);
        } else {
            // From here on, the order of writes is the wire format: a field added, removed or
            // moved here must change identically in read, or every later value lands in the wrong
            // field.
            parcel$$11 .writeInt(identityMap$$10 .put(recipe$$Parcelable$$11));
            parcel$$11 .writeString(recipe$$Parcelable$$11 .estimatedTime);
            parcel$$11 .writeString(recipe$$Parcelable$$11 .date);
            // Null and empty differ: null writes -1, an empty array writes 0 and reads back as an
            // empty array, and two images write 2 followed by both strings.
            if (recipe$$Parcelable$$11 .images == null) {
                parcel$$11 .writeInt(-1);
            } else {
                parcel$$11 .writeInt(recipe$$Parcelable$$11 .images.length);
                for (String string$$2 : recipe$$Parcelable$$11 .images) {
                    parcel$$11 .writeString(string$$2);
                }
            }
            parcel$$11 .writeString(recipe$$Parcelable$$11 .notes);
            // The shop goes through RecipeShop's wrapper with this same map, so it shares the
            // recipe's key space.
            com.sytenex.masterchef.data.structures.RecipeShop$$Parcelable.write(recipe$$Parcelable$$11 .shop, parcel$$11, flags$$10, identityMap$$10);
            // SimpleDateFormat is Serializable, so the formatter object itself is written with
            // Java serialization.
            parcel$$11 .writeSerializable(recipe$$Parcelable$$11 .dateFormat);
            parcel$$11 .writeString(recipe$$Parcelable$$11 .displayName);
            parcel$$11 .writeString(recipe$$Parcelable$$11 .description);
            parcel$$11 .writeInt(recipe$$Parcelable$$11 .edition);
            parcel$$11 .writeString(recipe$$Parcelable$$11 .promoImage);
            parcel$$11 .writeString(recipe$$Parcelable$$11 .calories);
            parcel$$11 .writeInt(recipe$$Parcelable$$11 .authorID);
            // Enums are written by name, and null as a null string; read maps the name back with
            // Enum.valueOf, which throws IllegalArgumentException for a name that matches no
            // constant.
            com.sytenex.masterchef.data.enums.RecipeType type$$3 = recipe$$Parcelable$$11 .type;
            parcel$$11 .writeString((type$$3 == null)? null : type$$3 .name());
            // Each list uses the same size-prefix scheme as images, with every element written by
            // its own type's wrapper.
            if (recipe$$Parcelable$$11 .steps == null) {
                parcel$$11 .writeInt(-1);
            } else {
                parcel$$11 .writeInt(recipe$$Parcelable$$11 .steps.size());
                for (com.sytenex.masterchef.data.structures.PasoReceta pasoReceta : recipe$$Parcelable$$11 .steps) {
                    com.sytenex.masterchef.data.structures.PasoReceta$$Parcelable.write(pasoReceta, parcel$$11, flags$$10, identityMap$$10);
                }
            }
            if (recipe$$Parcelable$$11 .products == null) {
                parcel$$11 .writeInt(-1);
            } else {
                parcel$$11 .writeInt(recipe$$Parcelable$$11 .products.size());
                for (com.sytenex.masterchef.data.structures.JSONProducto jSONProducto : recipe$$Parcelable$$11 .products) {
                    com.sytenex.masterchef.data.structures.JSONProducto$$Parcelable.write(jSONProducto, parcel$$11, flags$$10, identityMap$$10);
                }
            }
            parcel$$11 .writeString(recipe$$Parcelable$$11 .internalName);
            com.sytenex.masterchef.data.enums.CollectionRecipeType collectionType$$1 = recipe$$Parcelable$$11 .collectionType;
            parcel$$11 .writeString((collectionType$$1 == null)? null : collectionType$$1 .name());
            parcel$$11 .writeString(recipe$$Parcelable$$11 .mainImage);
            parcel$$11 .writeString(recipe$$Parcelable$$11 .name);
            if (recipe$$Parcelable$$11 .ingredients == null) {
                parcel$$11 .writeInt(-1);
            } else {
                parcel$$11 .writeInt(recipe$$Parcelable$$11 .ingredients.size());
                for (com.sytenex.masterchef.data.structures.ListaProducto listaProducto : recipe$$Parcelable$$11 .ingredients) {
                    com.sytenex.masterchef.data.structures.ListaProducto$$Parcelable.write(listaProducto, parcel$$11, flags$$10, identityMap$$10);
                }
            }
            if (recipe$$Parcelable$$11 .categories == null) {
                parcel$$11 .writeInt(-1);
            } else {
                parcel$$11 .writeInt(recipe$$Parcelable$$11 .categories.size());
                // A category instance repeated in this list is written only as its key the second
                // time.
                for (com.sytenex.masterchef.data.structures.RecetaCategoria recetaCategoria : recipe$$Parcelable$$11 .categories) {
                    com.sytenex.masterchef.data.structures.RecetaCategoria$$Parcelable.write(recetaCategoria, parcel$$11, flags$$10, identityMap$$10);
                }
            }
            parcel$$11 .writeInt(recipe$$Parcelable$$11 .dinners);
            parcel$$11 .writeString(recipe$$Parcelable$$11 .delSuperID);
            parcel$$11 .writeString(recipe$$Parcelable$$11 .imagesDirectoryPath);
        }
    }

    public int describeContents() {
        return 0;
    }

    public com.sytenex.masterchef.data.structures.Recipe getParcel() {
        return recipe$$0;
    }

    public static com.sytenex.masterchef.data.structures.Recipe read(Parcel parcel$$12, IdentityCollection identityMap$$11) {
        // The first int is the identity key that write put ahead of the fields.
        int identity$$3 = parcel$$12 .readInt();
        if (identityMap$$11 .containsKey(identity$$3)) {
            // A reserved key means this recipe is still being read further up the stack, so the
            // data loops back into it.
            if (identityMap$$11 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((com.sytenex.masterchef.data.structures.Recipe)identityMap$$11 .get(identity$$3));
        } else {
            // The empty recipe is registered under a reserved key before its fields are read, and
            // under the parcel's key at the end.
            int key$$3 = identityMap$$11 .reserve();
            com.sytenex.masterchef.data.structures.Recipe recipe;
            // The no-argument constructor sets collectionType, dateFormat and date, but the reads
            // below overwrite all three with the parceled values.
            recipe = new Recipe();
            identityMap$$11 .put(key$$3, recipe);
            recipe .estimatedTime = parcel$$12 .readString();
            recipe .date = parcel$$12 .readString();
            int length$$0 = parcel$$12 .readInt();
            // Any negative length is taken as null, matching the -1 that write uses for a null
            // array.
            if (length$$0 < 0) {
                recipe .images = null;
            } else {
                String[] array$$40 = new String[length$$0];
                for (int i$$20 = 0; i$$20 < length$$0; ++i$$20) {
                    array$$40 [i$$20] = parcel$$12 .readString();
                }
                recipe .images = array$$40;
            }
            recipe .notes = parcel$$12 .readString();
            com.sytenex.masterchef.data.structures.RecipeShop recipeShop;
            recipeShop = com.sytenex.masterchef.data.structures.RecipeShop$$Parcelable.read(parcel$$12, identityMap$$11);
            recipe .shop = recipeShop;
            // Restores the formatter written by writeSerializable; the cast assumes the stored
            // object is a SimpleDateFormat.
            recipe .dateFormat = ((java.text.SimpleDateFormat)parcel$$12 .readSerializable());
            recipe .displayName = parcel$$12 .readString();
            recipe .description = parcel$$12 .readString();
            recipe .edition = parcel$$12 .readInt();
            recipe .promoImage = parcel$$12 .readString();
            recipe .calories = parcel$$12 .readString();
            recipe .authorID = parcel$$12 .readInt();
            String enumName$$2 = parcel$$12 .readString();
            // A null name stays null; otherwise Enum.valueOf needs an exact RecipeType constant
            // name.
            recipe .type = ((enumName$$2 == null)? null : ((com.sytenex.masterchef.data.enums.RecipeType) Enum.valueOf(com.sytenex.masterchef.data.enums.RecipeType.class, enumName$$2)));
            int length$$1 = parcel$$12 .readInt();
            if (length$$1 < 0) {
                recipe .steps = null;
            } else {
                // Lists come back as an ArrayList sized to the count read, whatever List type the
                // recipe held before writing.
                java.util.ArrayList<com.sytenex.masterchef.data.structures.PasoReceta> arrayList$$5 = new java.util.ArrayList<com.sytenex.masterchef.data.structures.PasoReceta>(length$$1);
                for (int i$$21 = 0; i$$21 < length$$1; ++i$$21) {
                    com.sytenex.masterchef.data.structures.PasoReceta pasoReceta;
                    // Each step is read through its own wrapper with the shared map, so a step
                    // already seen is returned as the same instance.
                    pasoReceta = com.sytenex.masterchef.data.structures.PasoReceta$$Parcelable.read(parcel$$12, identityMap$$11);
                    arrayList$$5 .add(pasoReceta);
                }
                recipe .steps = arrayList$$5;
            }
            int length$$2 = parcel$$12 .readInt();
            if (length$$2 < 0) {
                recipe .products = null;
            } else {
                java.util.ArrayList<com.sytenex.masterchef.data.structures.JSONProducto> arrayList$$6 = new java.util.ArrayList<com.sytenex.masterchef.data.structures.JSONProducto>(length$$2);
                for (int i$$22 = 0; i$$22 < length$$2; ++i$$22) {
                    com.sytenex.masterchef.data.structures.JSONProducto jSONProducto;
                    jSONProducto = com.sytenex.masterchef.data.structures.JSONProducto$$Parcelable.read(parcel$$12, identityMap$$11);
                    arrayList$$6 .add(jSONProducto);
                }
                recipe .products = arrayList$$6;
            }
            recipe .internalName = parcel$$12 .readString();
            String enumName$$3 = parcel$$12 .readString();
            recipe .collectionType = ((enumName$$3 == null)? null : ((com.sytenex.masterchef.data.enums.CollectionRecipeType) Enum.valueOf(com.sytenex.masterchef.data.enums.CollectionRecipeType.class, enumName$$3)));
            recipe .mainImage = parcel$$12 .readString();
            recipe .name = parcel$$12 .readString();
            int length$$3 = parcel$$12 .readInt();
            if (length$$3 < 0) {
                recipe .ingredients = null;
            } else {
                java.util.ArrayList<com.sytenex.masterchef.data.structures.ListaProducto> arrayList$$7 = new java.util.ArrayList<com.sytenex.masterchef.data.structures.ListaProducto>(length$$3);
                for (int i$$23 = 0; i$$23 < length$$3; ++i$$23) {
                    com.sytenex.masterchef.data.structures.ListaProducto listaProducto;
                    listaProducto = com.sytenex.masterchef.data.structures.ListaProducto$$Parcelable.read(parcel$$12, identityMap$$11);
                    arrayList$$7 .add(listaProducto);
                }
                recipe .ingredients = arrayList$$7;
            }
            int length$$4 = parcel$$12 .readInt();
            if (length$$4 < 0) {
                recipe .categories = null;
            } else {
                java.util.ArrayList<com.sytenex.masterchef.data.structures.RecetaCategoria> arrayList$$8 = new java.util.ArrayList<com.sytenex.masterchef.data.structures.RecetaCategoria>(length$$4);
                for (int i$$24 = 0; i$$24 < length$$4; ++i$$24) {
                    com.sytenex.masterchef.data.structures.RecetaCategoria recetaCategoria;
                    // The same holds for categories: a repeated key returns the RecetaCategoria
                    // instance already built in this read.
                    recetaCategoria = com.sytenex.masterchef.data.structures.RecetaCategoria$$Parcelable.read(parcel$$12, identityMap$$11);
                    arrayList$$8 .add(recetaCategoria);
                }
                recipe .categories = arrayList$$8;
            }
            // These last three fields close the fixed order that began after the identity key in
            // write.
            recipe .dinners = parcel$$12 .readInt();
            recipe .delSuperID = parcel$$12 .readString();
            recipe .imagesDirectoryPath = parcel$$12 .readString();
            // Maps the key from the parcel to the finished recipe, so later references to that key
            // in this parcel return it.
            identityMap$$11 .put(identity$$3, recipe);
            return recipe;
        }
    }

}
