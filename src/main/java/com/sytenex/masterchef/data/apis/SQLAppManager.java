package com.sytenex.masterchef.data.apis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zalsanor.core.apis.SQLUniqueUserManager;
import com.zalsanor.core.audio.TWSyncroEngine;
import com.zalsanor.core.enums.EventType;
import com.zalsanor.core.models.Event;
import com.zalsanor.core.utils.ApplicationUtils;
import com.zalsanor.core.utils.Config;
import com.sytenex.masterchef.data.enums.SortRecipeTypes;
import com.sytenex.masterchef.data.enums.UserImageType;
import com.sytenex.masterchef.data.models.TweetStatus;
import com.sytenex.masterchef.data.structures.ListRecipesParameters;
import com.sytenex.masterchef.data.structures.ListaProducto;
import com.sytenex.masterchef.data.structures.MCReceta;
import com.sytenex.masterchef.data.structures.PasoReceta;
import com.sytenex.masterchef.data.structures.Plato;
import com.sytenex.masterchef.data.structures.Producto;
import com.sytenex.masterchef.data.structures.RecetaCategoria;
import com.sytenex.masterchef.data.structures.RecipeMetadata;
import com.sytenex.masterchef.data.structures.RecipeStep;
import com.sytenex.masterchef.data.structures.ShoppingList;

import java.io.File;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Singleton SQLite store for recipes, steps, dishes, shopping lists, cart products and tweet
 * flags. All access goes through acquireDatabase/releaseDatabase so that one shared handle is
 * opened and closed by reference count.
 */
public class SQLAppManager extends SQLiteOpenHelper {

    public static final String TAG = SQLAppManager.class.getSimpleName();

    // el contexto de la aplicación
    private Context context;
    private Config config;

    // El objeto de bbdd
    private SQLiteDatabase db;
    // el número de aperturas concurrentes de la bbdd
    private int nOpenCount = 0;

    private static SQLAppManager instance = null;

    private String dbPath = "";

    private SQLUniqueUserManager uManager;
    private TWSyncroEngine tSyncroEngine;

    private boolean mMovedOldDatabase;

    private SQLAppManager(Context context, String path, SQLUniqueUserManager uManager, TWSyncroEngine tSyncroEngine, Config config) {
        // Version 7 is the schema version compared in onUpgrade. The file name must match the one
        // used in acquireDatabase and in the move of the old database.
        super(context, "masterchef.db", null, 7);
        this.context = context;
        this.dbPath = path;
        this.uManager = uManager;
        this.tSyncroEngine = tSyncroEngine;
        this.config = config;

        //  Asegurar que el directorio en el que vamos a meter los archivos existe
        new File(path).mkdirs();

        //  Si hay una base de datos antigua, moverla a la nueva carpeta para ser actualizada
        File oldDatabase = new File(this.config.getFilesDir().getPath() + "/databases/masterchef.db");
        // The old file is moved only when it exists. mMovedOldDatabase is true only if the rename
        // succeeded, and that flag makes acquireDatabase run the 6 to 7 upgrade.
        if (oldDatabase.exists()) {
            mMovedOldDatabase = oldDatabase.renameTo(new File(path + "masterchef.db"));
        }
    }

    public static SQLAppManager getInstance(Context context, SQLUniqueUserManager uManager, TWSyncroEngine syncroEngine, Config config) {
        if (instance == null) {
            // The path must end in "/" because "masterchef.db" is appended to it directly. The
            // Context and the other arguments are used only on the first call; later calls return
            // the existing instance.
            instance = new SQLAppManager(context, config.getFilesDir().getParent() + "/databases/", uManager, syncroEngine, config);
        }
        return instance;
    }

    /**
     * Reference-counted open. Only the first acquirer opens the file, and every later caller
     * shares the same handle until the count drops back to zero. Each call must be paired with
     * exactly one releaseDatabase(), including nested calls such as writeListaCompra calling
     * writeProducto, which raises the count to 2 and back.
     */
    private synchronized SQLiteDatabase acquireDatabase() {
        nOpenCount++;
        if (nOpenCount == 1) {
            db = SQLiteDatabase.openDatabase(dbPath + "masterchef.db", null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            // The file is first opened directly at dbPath. This lets the moved-in old database get
            // the 6 to 7 upgrade steps before the helper sees it. The flag is cleared so this runs
            // only once per process.
            if (mMovedOldDatabase) {
                onUpgrade(db, 6, 7);
                mMovedOldDatabase = false;
            }
            // The direct handle is closed and swapped for the helper's handle, so the helper's own
            // version check, onCreate and onUpgrade apply from here on.
            db.close();
            db = getWritableDatabase();
        }
        return db;
    }

    /**
     * Closes the shared handle only when the last holder releases. A release without a matching
     * acquire makes the count negative, and the database is then never closed again.
     */
    private synchronized void releaseDatabase() {
        nOpenCount--;
        if (nOpenCount == 0) {
            // Closing database
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String creatingLista = "CREATE TABLE IF NOT EXISTS " +
                "LISTACOMPRAS(" + "ID INTEGER PRIMARY KEY AUTOINCREMENT, " + "CONTENT TEXT, " + "TITLE TEXT, " + "DESCRIPTION TEXT, " + "THUMBNAIL TEXT)";
        // Sets Spanish collation for this database; acquireDatabase opens it with
        // NO_LOCALIZED_COLLATORS.
        db.setLocale(new Locale("es", "ES"));
        db.execSQL(creatingLista);
        db.execSQL(PasoReceta.tableInformation());
        db.execSQL(RecipeStep.tableInformation());
        creatingLista = "CREATE TABLE IF NOT EXISTS " +
                "USERIMAGES(" + "ID INTEGER PRIMARY KEY AUTOINCREMENT, " + "TYPE INT)";
        db.execSQL(creatingLista);
        db.execSQL(Plato.tableInformation());
        db.execSQL(ShoppingList.tableInformation());
        db.execSQL(ListaProducto.tableInformation());
        db.execSQL(RecetaCategoria.tableInformation());
        db.execSQL(MCReceta.tableInformation());
        db.execSQL(Producto.tableInformation());
        db.execSQL(TweetStatus.tableInformation());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion >= 3 && oldVersion <= 2) {
            String upgradeQuery = "ALTER TABLE MCRECETA ADD COLUMN SUPER TEXT";
            db.execSQL(upgradeQuery);
        }
        if (newVersion >= 4 && oldVersion <= 3) {
            String upgradeQuery = "ALTER TABLE MCRECETA ADD COLUMN PROMOIMAGE TEXT";
            db.execSQL(upgradeQuery);
            upgradeQuery = "ALTER TABLE MCRECETA ADD COLUMN EDITION INT";
            db.execSQL(upgradeQuery);
        }
        if (newVersion >= 5 && oldVersion <= 4) {
            db.execSQL(TweetStatus.tableInformation());
        }
        if (newVersion >= 6 && oldVersion <= 5) {
            List<String> removeColumns = new ArrayList<>();
            removeColumns.add("IMAGEID");
            List<String> addColumns = new ArrayList<>();
            addColumns.add("IMAGEID");
            migrateTable(db, RecipeStep.tableInformation(), "RECETAS", removeColumns, addColumns);
            migrateTable(db, Plato.tableInformation(), "PLATOS", removeColumns, addColumns);
            // The same two lists are cleared and refilled for the next table, so the removed and
            // added columns stay paired by index.
            removeColumns.clear();
            addColumns.clear();
            removeColumns.add("IMAGEREF");
            addColumns.add("IMAGEREF");
            migrateTable(db, ShoppingList.tableInformation(), "LISTACOMPRA", removeColumns, addColumns);

            //  Eliminar todos los eventos de recetas junto con su contenido
            List<Event> events = uManager.findEventsWithType(EventType.RECIPE.toInt());
            for (Event event : events) {
                new File(event.eventContentFile.getFolderContentForFile(this.config)).delete();
                this.tSyncroEngine.deleteEventFromSQL(event);
            }

            //  Eliminar todas las recetas de mc (las originales)
            // They are read and deleted through acquireDatabase, so it must hand out this handle.
            this.db = db;
            List<MCReceta> mcRecetas = getMCRecetas();
            for (MCReceta mcReceta : mcRecetas) {
                if (mcReceta.isMCOriginal) {
                    deleteMCReceta(mcReceta);
                }
            }
        }
    }

    /**
     * Rebuilds a table by renaming it to tableName + "_old ", creating it again with
     * createTableCmd, copying the rows, and dropping the old copy. The order matters: the new
     * table must exist before its columns are read. removeColumns.get(i) is paired with
     * addColumns.get(i), so addColumns must be at least as long as removeColumns. For example,
     * ["IMAGEID"] and ["IMAGEID"] copy the old IMAGEID into the new IMAGEID.
     */
    private static void migrateTable(SQLiteDatabase db, String createTableCmd, String tableName, List<String> removeColumns, List<String> addColumns) {
        String secondTableName = tableName + "_old ";

        //Migramos la tabla
        db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + secondTableName + ";");
        db.execSQL(createTableCmd);
        // The column list is read from the newly created table, so every one of its columns, or
        // the removed column paired with it, must also exist in the old table for the SELECT to
        // succeed.
        List<String> columns = getTableColumns(db, tableName);
        String separatedColumns = TextUtils.join(",", columns);
        List<String> selectColumns = new ArrayList<>(columns);
        for (int i = 0; i < removeColumns.size(); i++) {
            int index = selectColumns.indexOf(addColumns.get(i));
            if (index >= 0) {
                selectColumns.set(index, removeColumns.get(i));
            }
        }
        db.execSQL("INSERT INTO " + tableName + "(" + separatedColumns + ") SELECT " + TextUtils.join(",", selectColumns) + " FROM " + secondTableName + ";");
        db.execSQL("DROP TABLE " + secondTableName + ";");
    }

    private static List<String> getTableColumns(SQLiteDatabase db, String tableName) {
        List<String> columns = new ArrayList<String>();
        String cmd = "pragma table_info(" + tableName + ");";
        Cursor cur = db.rawQuery(cmd, null);
        while (cur.moveToNext()) {
            columns.add(cur.getString(cur.getColumnIndex("name")));
        }
        cur.close();

        return columns;
    }

    /**
     * fieldValue is compared as text through String.valueOf, so a null value is matched as the
     * string "null". The caller must already hold the database.
     */
    private static boolean recordExists(String tableName, String fieldName, Object fieldValue, SQLiteDatabase db) {
        boolean result = false;

        String selection = fieldName + "=?";
        String[] args = {String.valueOf(fieldValue)};
        String limit = null; // or a number as a string
        Cursor cursor = db.query(tableName, null, selection, args, null, null, limit);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            result = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public void storeListaWithInitialImage(String imref, String title, String description, String thumbnailImage) {
        String insert = "INSERT INTO LISTACOMPRAS (CONTENT , TITLE , DESCRIPTION , THUMBNAIL) ";
        String values = "VALUES ( ? , ? , ? , ? )";
        SQLiteDatabase db = acquireDatabase();
        // Rows are deduplicated on CONTENT, so a second call with the same imref inserts nothing
        // and keeps the existing title, description and thumbnail.
        if (!recordExists("LISTACOMPRAS", "CONTENT", imref, db)) {
            db.execSQL(insert + values, new Object[]{imref, title, description, thumbnailImage});
        }
        releaseDatabase();
    }

    /**
     * Guarda un paso de una receta en la base de datos
     *
     * @param pasoReceta el paso de la receta a guardar
     */
    public void writePasoReceta(PasoReceta pasoReceta) {
        SQLiteDatabase db = this.acquireDatabase();
        // An id of -1 means the row has not been stored yet. insert() returns the new row id, or
        // -1 on failure. After a failure the id stays -1, so the next write inserts again.
        if (pasoReceta.id == -1) {
            pasoReceta.id = db.insert("PASOSRECETA", "", pasoReceta.getContentValues());
        } else {
            String where = "ID = ?";
            String[] whereArgs = {String.valueOf(pasoReceta.id)};
            db.update("PASOSRECETA", pasoReceta.getContentValues(), where, whereArgs);
        }
        this.releaseDatabase();
    }

    /**
     * Devuelve una lista de los pasos de una receta identificado por su identificador
     *
     * @param recetaID el identificador de la receta para la lista de pasos
     * @return la lista de pasos de la receta
     */
    public List<PasoReceta> getPasosReceta(int recetaID) {
        // Returns an empty list, never null, when the recipe has no steps.
        List<PasoReceta> pasosReceta = new ArrayList<>();
        SQLiteDatabase db = this.acquireDatabase();
        String selection = "REFRECETA = ?";
        String[] selectionArgs = {String.valueOf(recetaID)};
        Cursor cursor = db.query("PASOSRECETA", null, selection, selectionArgs, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            PasoReceta pasoReceta;
            while (cursor.moveToNext()) {
                pasoReceta = PasoReceta.getPasoRecetaFromCursor(cursor);
                pasosReceta.add(pasoReceta);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return pasosReceta;
    }

    /**
     * Devuelve un paso de una receta identificado por su identificador
     *
     * @param pasoId el identificador del paso a devolver
     * @return el paso a devolver
     */
    public PasoReceta getPasoReceta(int pasoId) {
        PasoReceta pasoReceta = null;
        SQLiteDatabase db = this.acquireDatabase();
        String selection = "ID = ?";
        String[] selectionArgs = {String.valueOf(pasoId)};
        Cursor cursor = db.query("PASOSRECETA", null, selection, selectionArgs, null, null, null);
        // Returns null when no step has this id.
        if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToNext()) {
            pasoReceta = PasoReceta.getPasoRecetaFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return pasoReceta;
    }

    /**
     * Guarda una receta en la base de datos
     *
     * @param recipeStep la receta a guardar
     */
    public void writeReceta(RecipeStep recipeStep) {
        SQLiteDatabase db = this.acquireDatabase();
        if (recipeStep.id == -1) {
            recipeStep.id = db.insert("RECETAS", "", recipeStep.getContentValues());
        } else {
            String where = "ID = ?";
            String[] whereArgs = {String.valueOf(recipeStep.id)};
            db.update("RECETAS", recipeStep.getContentValues(), where, whereArgs);
        }
        this.releaseDatabase();
    }

    /**
     * Devuelve una receta identificada por su identificador
     *
     * @param recetaID el identificador de la receta a retornar
     * @return la receta a devolver
     */
    public RecipeStep getReceta(int recetaID) {
        RecipeStep recipeStep = new RecipeStep();
        SQLiteDatabase db = this.acquireDatabase();
        String selection = "ID = ?";
        String[] selectionArgs = {String.valueOf(recetaID)};
        Cursor cursor = db.query("RECETAS", null, selection, selectionArgs, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToNext();
            recipeStep = RecipeStep.getRecetaFromCursor(cursor);
        }
        // Steps are loaded even when no recipe row matched. In that case a blank RecipeStep is
        // returned with whatever steps reference recetaID.
        recipeStep.pasos = this.getPasosReceta(recetaID);

        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return recipeStep;
    }

    /**
     * Devuelve todas las recetas guardadas en la bbdd
     *
     * @return la lista de recetas de la bbdd
     */
    public List<RecipeStep> getRecipeSteps() {
        List<RecipeStep> recipeSteps = new ArrayList<>();
        SQLiteDatabase db = this.acquireDatabase();
        Cursor cursor = db.query("RECETAS", null, null, null, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            RecipeStep recipeStep;
            while (cursor.moveToNext()) {
                recipeStep = RecipeStep.getRecetaFromCursor(cursor);
                recipeSteps.add(recipeStep);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return recipeSteps;
    }

    /**
     * Elimina una receta de la base de datos
     *
     * @param recipeStep la receta a eliminar
     */
    public void deleteRecipeStep(RecipeStep recipeStep) {
        SQLiteDatabase db = this.acquireDatabase();
        String selection = "ID = ?";
        String[] selectionArgs = {String.valueOf(recipeStep.id)};
        db.delete("RECETAS", selection, selectionArgs);
        selection = "REFRECETA = ?";
        // The same recipe id is used as the REFRECETA filter, so all steps of the recipe go with
        // it.
        db.delete("PASOSRECETA", selection, selectionArgs);
        String imageId = recipeStep.imageId;
        selection = "ID = ?";
        selectionArgs = new String[] { String.valueOf(imageId) };
        // Second acquire, balanced by the second release below. imageId is used as the USERIMAGES
        // row id.
        this.acquireDatabase().delete("USERIMAGES", selection, selectionArgs);
        this.releaseDatabase();
        this.releaseDatabase();

        // The image folder on disk is deleted after the database is released, so the database is
        // released even if the directory delete fails.
        ApplicationUtils.deleteDirectory(new File(this.config.getUserImagesPath(recipeStep.imageId)).getParentFile());
    }

    public String addUserImage(UserImageType imageType) {

        SQLiteDatabase db = this.acquireDatabase();
        ContentValues values = new ContentValues();
        values.put("TYPE", imageType.getValue());
        // The new row id is returned as text. A failed insert returns "-1".
        int newID = (int) db.insert("USERIMAGES", null, values);

        this.releaseDatabase();
        return String.valueOf(newID);
    }

    public RecipeStep recetaExists(int refreceta) {
        RecipeStep mRecipeStep = null;

        SQLiteDatabase db = this.acquireDatabase();
        String selection = "REFRECETA=?";
        String[] args = {String.valueOf(refreceta)};
        Cursor cursor = db.query("RECETAS", null, selection, args, null, null, null);
        // Returns the first recipe with this REFRECETA, or null if there is none.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToNext();
            mRecipeStep = RecipeStep.getRecetaFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }

        this.releaseDatabase();
        return mRecipeStep;
    }

    public ShoppingList listaExists(int refreceta) {
        ShoppingList lista = null;

        SQLiteDatabase db = this.acquireDatabase();
        String selection = "REFRECETA=?";
        String[] args = {String.valueOf(refreceta)};
        Cursor cursor = db.query("LISTACOMPRA", null, selection, args, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToNext();
            lista = ShoppingList.getListaFromCursor(cursor, this);
        }
        if (cursor != null) {
            cursor.close();
        }

        this.releaseDatabase();
        return lista;
    }

    /**
     * Guarda un plato en la base de datos
     *
     * @param plato el plato a guardar
     */
    public void writePlato(Plato plato) {
        SQLiteDatabase db = this.acquireDatabase();
        if (plato.id == -1) {
            plato.id = db.insert("PLATOS", "", plato.getContentValues());
        } else {
            String where = "ID = ?";
            String[] whereArgs = {String.valueOf(plato.id)};
            db.update("PLATOS", plato.getContentValues(), where, whereArgs);
        }
        this.releaseDatabase();
    }

    /**
     * Devuelve todos los platos de la bbdd
     *
     * @return la lista de platos a devolver
     */
    public List<Plato> getPlatos() {
        List<Plato> platos = new ArrayList<>();
        SQLiteDatabase db = this.acquireDatabase();
        Cursor cursor = db.query("PLATOS", null, null, null, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            Plato plato;
            while (cursor.moveToNext()) {
                plato = Plato.getPlatoFromCursor(cursor);
                platos.add(plato);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return platos;
    }

    /**
     * Elimina un plato de la bbdd
     *
     * @param plato el plato a eliminar
     */
    public void deletePlato(Plato plato) {
        SQLiteDatabase db = this.acquireDatabase();
        String where = "ID = ?";
        String[] whereArgs = {String.valueOf(plato.id)};
        db.delete("PLATOS", where, whereArgs);
        this.releaseDatabase();

        // The dish's image folder is deleted after the row, once the database has been released.
        ApplicationUtils.deleteDirectory(new File(this.config.getUserImagesPath(plato.imageId)).getParentFile());
    }

    /**
     * Devuelve un plato identificado por su identificador
     *
     * @param platoID el identificador del plato a devolver
     * @return el plato devolver
     */
    public Plato getPlato(long platoID) {
        Plato plato = new Plato();
        SQLiteDatabase db = this.acquireDatabase();
        String where = "ID = ?";
        String[] whereArgs = {String.valueOf(platoID)};
        Cursor cursor = db.query("PLATOS", null, where, whereArgs, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            // If several rows match, the last one wins. If none match, an empty Plato is returned
            // rather than null.
            while (cursor.moveToNext()) {
                plato = Plato.getPlatoFromCursor(cursor);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return plato;
    }

    /**
     * Guarda un producto en la base de datos
     *
     * @param producto el producto a guardar
     */
    public void writeProducto(ListaProducto producto) {
        SQLiteDatabase db = this.acquireDatabase();
        if (producto.internalID == -1) {
            producto.internalID = db.insert("LISTAPRODUCTO", "", producto.getContentValues());
        } else {
            String where = "ID = ?";
            String[] whereArgs = {String.valueOf(producto.internalID)};
            db.update("LISTAPRODUCTO", producto.getContentValues(), where, whereArgs);
        }
        this.releaseDatabase();
    }

    /**
     * Devuelve la lista de productos perteneciente a una lista
     *
     * @param id el identificador de la lista
     * @return la lista de productos a devolver
     */
    public List<ListaProducto> getProductos(long id) {
        List<ListaProducto> productos = new ArrayList<>();
        SQLiteDatabase db = this.acquireDatabase();
        String where = "LISTAREF = ?";
        String[] whereArgs = {String.valueOf(id)};
        Cursor cursor = db.query("LISTAPRODUCTO", null, where, whereArgs, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            ListaProducto producto;
            while (cursor.moveToNext()) {
                producto = ListaProducto.getProductoFromCursor(cursor);
                productos.add(producto);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return productos;
    }

    /**
     * Devuelve un producto identificado por su identificador
     *
     * @param productoID el id del producto a devolver
     * @return el producto a devolver
     */
    public ListaProducto getProducto(long productoID) {
        ListaProducto producto = null;
        SQLiteDatabase db = this.acquireDatabase();
        String where = "ID = ?";
        String[] whereArgs = {String.valueOf(productoID)};
        Cursor cursor = db.query("LISTAPRODUCTO", null, where, whereArgs, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToNext()) {
            producto = ListaProducto.getProductoFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return producto;
    }

    /**
     * Guarda una lista de la compra en la bbdd
     *
     * @param lista la lista a guardar
     */
    public void writeListaCompra(ShoppingList lista) {
        SQLiteDatabase db = this.acquireDatabase();
        if (lista.id == -1) {
            // The creation date is stamped only on first insert, formatted as dd/MM/yyyy, for
            // example "05/03/2016". Updates keep the stored date.
            Date date = new Date();
            Timestamp timestamp = new Timestamp(date.getTime());
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            lista.timestamp = df.format(timestamp);
            lista.id = db.insert("LISTACOMPRA", "", lista.getContentValues());
            // Ingredients are written after the list row exists, under its new id, through
            // writeProducto. That nested call acquires the database again, which is why the count
            // must be reentrant.
            for (int i = 0; i < lista.ingredientes.size(); i++) {
                lista.ingredientes.get(i).listaCompraRef = lista.id;
                this.writeProducto(lista.ingredientes.get(i));
            }
        } else {
            this.updateListaCompra(lista, db);
        }
        this.releaseDatabase();
    }

    /**
     * Actualiza una lista de la compra de la bbdd
     *
     * @param lista la lista a actualizar
     * @param db    la database
     */
    private void updateListaCompra(ShoppingList lista, SQLiteDatabase db) {
        // The caller must already hold the database. Ingredients are written as insert or update
        // by their own internalID; items removed from the list are not deleted here.
        ContentValues values = lista.getContentValues();
        String where = "ID = ?";
        String[] whereArgs = {String.valueOf(lista.id)};
        db.update("LISTACOMPRA", values, where, whereArgs);
        for (int i = 0; i < lista.ingredientes.size(); i++) {
            this.writeProducto(lista.ingredientes.get(i));
        }
    }

    /**
     * Devuelve todas las listas de la compra almacenadas en la bbdd
     *
     * @return la lista de listas de la compra de la bbdd
     */
    public List<ShoppingList> getShoppingLists() {
        List<ShoppingList> listas = new ArrayList<>();
        SQLiteDatabase db = this.acquireDatabase();
        Cursor cursor = db.query("LISTACOMPRA", null, null, null, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            ShoppingList lista;
            while (cursor.moveToNext()) {
                lista = ShoppingList.getListaFromCursor(cursor, this);
                listas.add(lista);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return listas;
    }

    /**
     * Devuelve una lista de la compra identificada por su identificador
     *
     * @param listaID el identificador de la lista a devolver
     * @return la lista a devolver
     */
    public ShoppingList getListaCompra(long listaID) {
        ShoppingList lista = new ShoppingList();
        SQLiteDatabase db = this.acquireDatabase();
        String where = "ID = ?";
        String[] whereArgs = {String.valueOf(listaID)};
        Cursor cursor = db.query("LISTACOMPRA", null, where, whereArgs, null, null, null);
        // Returns an empty ShoppingList, not null, when the id is not found.
        if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToNext()) {
            lista = ShoppingList.getListaFromCursor(cursor, this);
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return lista;
    }

    /**
     * Devuelve una lista de la compra identificada por su identificador de receta
     *
     * @param mRefReceta el identificador de la receta
     * @return la lista a devolver
     */
    public ShoppingList getListaCompraByRecetaId(int mRefReceta) {
        // Returns null when no list references this recipe.
        ShoppingList lista = null;
        SQLiteDatabase db = this.acquireDatabase();
        String where = "REFRECETA = ?";
        String[] whereArgs = {String.valueOf(mRefReceta)};
        Cursor cursor = db.query("LISTACOMPRA", null, where, whereArgs, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToNext()) {
            lista = ShoppingList.getListaFromCursor(cursor, this);
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return lista;
    }

    /**
     * Elimina una lista de la compra de la bbdd
     *
     * @param lista la lista a borrar
     */
    public void deleteShoppingList(ShoppingList lista) {
        SQLiteDatabase db = this.acquireDatabase();
        String where = "ID = ?";
        String[] whereArgs = {String.valueOf(lista.id)};
        db.delete("LISTACOMPRA", where, whereArgs);
        this.releaseDatabase();
        // The image folder is removed only if the image file itself exists, after the row is
        // deleted and the database released.
        File imageFile = new File(this.config.getUserImagesPath(lista.imageRef));
        if (imageFile.exists()) {
            ApplicationUtils.deleteDirectory(imageFile.getParentFile());
        }
    }

    /**
     * Elimina un producto de la bbdd
     *
     * @param producto el producto a eliminar
     */
    public void deleteProducto(ListaProducto producto) {
        SQLiteDatabase db = this.acquireDatabase();
        String where = "ID = ?";
        String[] whereArgs = {String.valueOf(producto.internalID)};
        db.delete("LISTAPRODUCTO", where, whereArgs);
        this.releaseDatabase();
    }

    /**
     * Devuelve una lista con todas las categorías existentes en la bbdd
     *
     * @return la lista de categorías existentes en la bbdd
     */
    private List<RecetaCategoria> getAllCategories() {
        List<RecetaCategoria> categorias = new ArrayList<>();
        SQLiteDatabase db = this.acquireDatabase();
        Cursor cursor = db.query("RECETACATEGORIA", null, null, null, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            RecetaCategoria categoria;
            while (cursor.moveToNext()) {
                categoria = RecetaCategoria.getCategoriaFromCursor(cursor);
                categorias.add(categoria);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return categorias;
    }

    /**
     * Devuelve una categoría de la receta identificada por su identificador
     *
     * @param id el identificador de la categoría a devolver
     * @return la receta categoría correspondiente al identificador
     */
    public RecetaCategoria getRecetaCategoria(long id) {
        RecetaCategoria categoria = null;
        SQLiteDatabase db = this.acquireDatabase();
        String where = "ID = ?";
        String[] whereArgs = {String.valueOf(id)};
        Cursor cursor = db.query("RECETACATEGORIA", null, where, whereArgs, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToNext()) {
            categoria = RecetaCategoria.getCategoriaFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return categoria;
    }

    /**
     * Guarda una receta de Master Chef en la base de datos
     *
     * @param receta la receta a guardar
     */
    public void writeMCReceta(MCReceta receta) {
        SQLiteDatabase db = this.acquireDatabase();

        // On first save, ingredients and steps are written before the recipe row is inserted.
        if (receta.id == -1) {
            for (int i = 0; i < receta.ingredients.size(); i++) {
                this.writeProducto(receta.ingredients.get(i));
            }

            for (int i = 0; i < receta.steps.size(); i++) {
                this.writePasoReceta(receta.steps.get(i));
            }

            receta.id = db.insert("MCRECETA", "", receta.getContentValues());
        } else {
            this.updateMCReceta(receta, db);
        }

        this.releaseDatabase();
    }

    /**
     * Actualiza una receta de Master Chef de la bbdd
     *
     * @param receta la receta a actualizar
     * @param db     la database
     */
    private void updateMCReceta(MCReceta receta, SQLiteDatabase db) {
        for (int i = 0; i < receta.ingredients.size(); i++) {
            this.writeProducto(receta.ingredients.get(i));
        }
        for (int i = 0; i < receta.steps.size(); i++) {
            this.writePasoReceta(receta.steps.get(i));
        }
        ContentValues values = receta.getContentValues();
        String where = "ID = ?";
        String[] whereArgs = { String.valueOf(receta.id) };
        db.update("MCRECETA", values, where, whereArgs);
    }

    /**
     * Devuelve todas las recetas de Master Chef de la bbdd
     *
     * @return la lista de recetas de Master Chef de la bbdd
     */
    public List<MCReceta> getMCRecetas() {
        List<MCReceta> recetas = new ArrayList<>();
        SQLiteDatabase db = this.acquireDatabase();
        Cursor cursor = db.query("MCRECETA", null, null, null, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            MCReceta receta;
            while (cursor.moveToNext()) {
                receta = MCReceta.getRecetaFromCursor(context, cursor, uManager, tSyncroEngine, this.config);
                // Image slot 4 holds the main image. It is moved out and cleared so it is not
                // treated as a gallery image. images must have at least 5 entries.
                receta.mainImage = receta.images[4];
                receta.images[4] = null;
                recetas.add(receta);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return recetas;
    }

    /**
     * Guarda un producto en la base de datos
     *
     * @param producto el producto a guardar
     */
    public void writeProducto(Producto producto) {
        SQLiteDatabase db = this.acquireDatabase();
        // Upsert keyed on _ID. Unlike the other writers, this uses the product's own id instead of
        // a -1 sentinel.
        if (!recordExists("PRODUCTOSCARRO", "_ID", producto.id, db)) {
            db.insert("PRODUCTOSCARRO", "", producto.getContentValues());
        } else {
            String where = "_ID = ?";
            String[] whereArgs = {String.valueOf(producto.id)};
            db.update("PRODUCTOSCARRO", producto.getContentValues(), where, whereArgs);
        }
        this.releaseDatabase();
    }

    /**
     * Devuelve todos los productos almacenados en el carrito
     *
     * @return la lista de productos del carrito de la compra
     */
    public List<Producto> getProductosCarrito() {
        List<Producto> productos = new ArrayList<>();
        SQLiteDatabase db = this.acquireDatabase();
        Cursor cursor = db.query("PRODUCTOSCARRO", null, null, null, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            Producto producto;
            while (cursor.moveToNext()) {
                producto = Producto.getProductoFromCursor(cursor);
                productos.add(producto);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        this.releaseDatabase();
        return productos;
    }

    /**
     * Elimina un producto del carrito de la bbdd
     *
     * @param producto el producto a eliminar
     */
    public void deleteProductoCarrito(Producto producto) {
        SQLiteDatabase db = this.acquireDatabase();
        String where = "_ID = ?";
        String[] whereArgs = {String.valueOf(producto.id)};
        db.delete("PRODUCTOSCARRO", where, whereArgs);
        this.releaseDatabase();
    }

    /**
     * Devuelve la información de si un tweet ha sido marcado como favorito
     *
     * @param tweetId el id del tweet del que queremos obtener su información en la bbdd
     * @return si está marcado como favorito o no
     */
    public boolean isFavorited(long tweetId) {
        boolean returnedValue = false;
        SQLiteDatabase db = this.acquireDatabase();
        TweetStatus tweetStatus = getTweetStatus(tweetId, db);
        if (tweetStatus != null) {
            returnedValue = tweetStatus.favorited;
        }
        this.releaseDatabase();
        return returnedValue;
    }

    /**
     * Devuelve la información de si un tweet ha sido marcado como retweeteado
     *
     * @param tweetId el id del tweet del que queremos obtener su información en la bbdd
     * @return si está marcado como retweeteado o no
     */
    public boolean isRetweeted(long tweetId) {
        boolean returnedValue = false;
        SQLiteDatabase db = this.acquireDatabase();
        TweetStatus tweetStatus = getTweetStatus(tweetId, db);
        if (tweetStatus != null) {
            returnedValue = tweetStatus.retweeted;
        }
        this.releaseDatabase();
        return returnedValue;
    }

    /**
     * Uses the caller's database without acquiring it, so the caller must hold it. Returns null
     * when the tweet has no row.
     */
    @Nullable
    private static TweetStatus getTweetStatus(long tweetId, SQLiteDatabase db) {
        TweetStatus tweetStatus = null;

        String selection = "TWEETID=?";
        String[] args = {String.valueOf(tweetId)};
        Cursor cursor = db.query("TWEETS", null, selection, args, null, null, null);
        if ((cursor != null) && (cursor.getCount() > 0)) {
            cursor.moveToNext();
            tweetStatus = TweetStatus.getTweetStatusFromCursor(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return tweetStatus;
    }

    /**
     * Marca/Desmarca un tweet como favorito
     *
     * @param tweetId el id del tweet del que queremos cambiar si es favorito o no
     */
    public void favoriteTweet(long tweetId) {
        SQLiteDatabase db = acquireDatabase();
        TweetStatus tweetStatus = getTweetStatus(tweetId, db);
        // An existing row has its favorite flag toggled. A new row is created already marked as
        // favorite.
        if (tweetStatus != null) {
            ContentValues values = new ContentValues();
            values.put("FAVORITED", ApplicationUtils.booleanToInt(!tweetStatus.favorited));
            String where = "TWEETID = ?";
            String[] whereArgs = { String.valueOf(tweetStatus.tweetId) };
            db.update("TWEETS", values, where, whereArgs);
        } else {
            tweetStatus = new TweetStatus(tweetId);
            tweetStatus.favorited = true;
            ContentValues values = tweetStatus.getContentValues();
            db.insert("TWEETS", "", values);
        }

        releaseDatabase();
    }

    /**
     * Marca un tweet como retweeteado
     *
     * @param tweetId el id del tweet que queremos marcar como retweeteado
     */
    public void retweetTweet(long tweetId) {
        SQLiteDatabase db = acquireDatabase();
        TweetStatus tweetStatus = getTweetStatus(tweetId, db);
        // Retweet is one-way: the flag is only ever set to true here, never cleared.
        if (tweetStatus != null) {
            ContentValues values = new ContentValues();
            values.put("RETWEETED", ApplicationUtils.booleanToInt(true));
            String where = "TWEETID = ?";
            String[] whereArgs = { String.valueOf(tweetStatus.tweetId) };
            db.update("TWEETS", values, where, whereArgs);
        } else {
            tweetStatus = new TweetStatus(tweetId);
            tweetStatus.retweeted = true;
            ContentValues values = tweetStatus.getContentValues();
            db.insert("TWEETS", "", values);
        }
        releaseDatabase();
    }

    /**
     * Devuelve una lista de recetas según los parámetros en el ListRecipesParameter pasado
     *
     * @param listRecipesParameters los parámetros a tener en cuenta para devolver la lista
     * @return la lista de metadatos de las recetas
     */
    public List<RecipeMetadata> listRecipes(ListRecipesParameters listRecipesParameters) {
        String id = listRecipesParameters.id;
        String keyword = listRecipesParameters.keyword;
        Integer authorID = listRecipesParameters.authorID;
        SortRecipeTypes sortParameter = listRecipesParameters.sortType;
        boolean justFavorite = listRecipesParameters.justFavorite;
        List<RecetaCategoria> categoriesFromBack = listRecipesParameters.categoriesFromBack;

        List<RecipeMetadata> recetas = new ArrayList<>();
        List<MCReceta> filteredRecipes = getMCRecetas();
        List<MCReceta> filteredRecipesAux = new ArrayList<>();
        // The loop walks a copy, so removing from filteredRecipes does not break the iteration. A
        // recipe failing several filters is removed more than once, and the later removals are
        // no-ops.
        filteredRecipesAux.addAll(filteredRecipes);
        for (MCReceta myRecipe : filteredRecipesAux) {
            if (id != null) {
                // id must be numeric, or Long.valueOf throws NumberFormatException.
                Long idLong = Long.valueOf(id);
                if (myRecipe.id != idLong.longValue()) {
                    filteredRecipes.remove(myRecipe);
                }
            }
            if (justFavorite && !myRecipe.favorito) {
                filteredRecipes.remove(myRecipe);
            }
            // Case-insensitive substring match. For example, keyword "TARTA" matches "Tarta de
            // queso".
            if (keyword != null && !myRecipe.name.toLowerCase().contains(keyword.toLowerCase())) {
                filteredRecipes.remove(myRecipe);
            }
            if(authorID != null && myRecipe.authorID != authorID){
                filteredRecipes.remove(myRecipe);
            }
        }

        //  Una vez excluidos, realizar la ordenación necesaria
        switch (sortParameter) {
            case DATE_DESCENDENT: Collections.sort(filteredRecipes, new MCReceta.RecetaComparatorTimestamp(true));
                break;
            case DATE_ASCENDENT: Collections.sort(filteredRecipes, new MCReceta.RecetaComparatorTimestamp(false));
                break;
            case CATEGORY_DESCENDENT: filteredRecipes = sortRecipesByCategory(filteredRecipes, true, categoriesFromBack);
                break;
            case CATEGORY_ASCENDENT: filteredRecipes = sortRecipesByCategory(filteredRecipes, false, categoriesFromBack);
                break;
            case NAME_DESCENDENT: Collections.sort(filteredRecipes, new MCReceta.RecetaComparatorTitle(true));
                break;
            case NAME_ASCENDENT: Collections.sort(filteredRecipes, new MCReceta.RecetaComparatorTitle(false));
                break;
        }

        for (MCReceta recipe : filteredRecipes) {
            recetas.add(new RecipeMetadata(recipe));
        }
        return recetas;
    }

    /**
     * Groups recipes by category, with categories ordered by name. Each recipe appears only once,
     * under the first category in that order that it belongs to. Recipes that match no category
     * are left out of the result. Within a group, recipes are always sorted by title ascending,
     * whatever the direction.
     */
    private List<MCReceta> sortRecipesByCategory(List<MCReceta> filteredRecipes, boolean descendent, @Nullable List<RecetaCategoria> categories) {
        List<MCReceta> recipes = new ArrayList<>();
        if (categories == null) {
            categories = new ArrayList<>();
        }
        // The categories from the database are appended to the list passed in, so the caller's
        // categoriesFromBack is changed in place. A category present in both sources adds no
        // recipe twice, because of the recipes.contains check below.
        categories.addAll(getAllCategories());
        Collections.sort(categories, new RecetaCategoria.CategoriaComparatorNombre(descendent));
        List<MCReceta> filteredRecipesAux2;
        for (RecetaCategoria category : categories) {
            filteredRecipesAux2 = new ArrayList<>();
            for (MCReceta recipe : filteredRecipes) {
                // Every recipe must have at least one category, or get(0) throws. The category
                // that gets renamed is the first one when ascending and the last one when
                // descending.
                RecetaCategoria myCategory = recipe.categories.get(0);
                if(descendent){
                    myCategory = recipe.categories.get(recipe.categories.size() - 1);
                }
                if (!filteredRecipesAux2.contains(recipe) && !recipes.contains(recipe) && recipe.categories.contains(category)) {
                    // This changes the recipe's own category object, so the caller sees the
                    // group's name on the returned recipe.
                    myCategory.name = category.name;
                    filteredRecipesAux2.add(recipe);
                }
            }
            Collections.sort(filteredRecipesAux2, new MCReceta.RecetaComparatorTitle(false));
            recipes.addAll(filteredRecipesAux2);
        }
        return recipes;
    }

    /**
     * Elimina una receta de la bbdd
     *
     * @param receta la receta a eliminar
     */
    public void deleteMCReceta(MCReceta receta) {
        SQLiteDatabase db = this.acquireDatabase();
        String where = "ID = ?";
        String[] whereArgs = { String.valueOf(receta.id) };
        db.delete("MCRECETA", where, whereArgs);
        this.releaseDatabase();
    }
}
