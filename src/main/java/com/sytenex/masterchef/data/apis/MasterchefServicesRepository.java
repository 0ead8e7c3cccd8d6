/*
 * Builds requests against the services server named in config and hands them to
 * MasterchefRepository.send. The Answer given there turns a successful body into the event posted
 * on the bus. List answers carry back the parameters that asked for them. The url helper is the
 * single gate: without a parsable server URL it posts a NetworkError, and the caller returns
 * without sending. Recipes of the MINE collection never reach the network; they are read and
 * favourited through SQLAppManager. Every network request names the current user, or sends an
 * empty id when there is none.
 */
package com.sytenex.masterchef.data.apis;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sytenex.masterchef.data.enums.CollectionRecipeType;
import com.sytenex.masterchef.data.structures.Competition;
import com.sytenex.masterchef.data.structures.CompetitionParameters;
import com.sytenex.masterchef.data.structures.CompetitionResponse;
import com.sytenex.masterchef.data.structures.LikeResponse;
import com.sytenex.masterchef.data.structures.ListRecipesParameters;
import com.sytenex.masterchef.data.structures.MCReceta;
import com.sytenex.masterchef.data.structures.MealsResponse;
import com.sytenex.masterchef.data.structures.PasoReceta;
import com.sytenex.masterchef.data.structures.PlatoCompartido;
import com.sytenex.masterchef.data.structures.PlatoCompartidoJSON;
import com.sytenex.masterchef.data.structures.RecipeMetadata;
import com.sytenex.masterchef.data.structures.RecipesResponse;
import com.sytenex.masterchef.data.structures.StatusResponse;
import com.zalsanor.core.apis.BackOfficeRepository;
import com.zalsanor.core.events.NetworkError;
import com.zalsanor.core.models.TWUser;
import com.zalsanor.core.utils.Config;

import de.greenrobot.event.EventBus;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's own services (config's services server): recipes, likes, and the contents users publish,
 * contest entries and plates, each of a type. Every answer is posted sticky on the bus, on the main
 * thread; a failed request posts a NetworkError. The user's own recipes are read and liked on the
 * device.
 */
public class MasterchefServicesRepository {
    /**
     * There is one shared instance. Once it exists, the arguments of later getInstance calls are
     * ignored.
     */
    private static MasterchefServicesRepository instance;

    private final Context context;
    private final Config config;
    private final SQLAppManager sqlAppManager;
    private final BackOfficeRepository backOfficeRepository;
    private final EventBus eventBus;
    /**
     * Recipe steps are read through RecipeStepDeserializer; every other type uses Gson's default
     * field mapping.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(PasoReceta.class, new RecipeStepDeserializer()).create();

    private MasterchefServicesRepository(Context context, Config config, SQLAppManager sqlAppManager, BackOfficeRepository backOfficeRepository, EventBus eventBus) {
        // The application context is kept so that the long-lived instance doesn't hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.config = config;
        this.sqlAppManager = sqlAppManager;
        this.backOfficeRepository = backOfficeRepository;
        this.eventBus = eventBus;
    }

    public static synchronized MasterchefServicesRepository getInstance(Context context, Config config, SQLAppManager sqlAppManager, BackOfficeRepository backOfficeRepository, EventBus eventBus) {
        if (instance == null) {
            instance = new MasterchefServicesRepository(context, config, sqlAppManager, backOfficeRepository, eventBus);
        }
        return instance;
    }

    /** The user's own recipes come from the device; the others from GET recipes. */
    public void listRecipes(final ListRecipesParameters parameters) {
        if (parameters.collectionType == CollectionRecipeType.MINE) {
            RecipesResponse response = new RecipesResponse();
            response.recipeMetadatas = sqlAppManager.listRecipes(parameters);
            response.listRecipesParameters = parameters;
            // MINE answers go through the same main-thread, sticky posting as network answers, so
            // receivers handle both alike.
            MasterchefRepository.post(response, eventBus);
            return;
        }
        HttpUrl.Builder url = url("recipes");
        if (url == null) {
            // url has already posted a NetworkError, so nothing is sent.
            return;
        }
        url.addQueryParameter("user", userId());
        // add skips null values, so only the filters set in parameters reach the query.
        add(url, "id", parameters.id);
        add(url, "keyword", parameters.keyword);
        add(url, "author", parameters.authorID);
        add(url, "page", parameters.page);
        add(url, "size", parameters.itemsPerPage);
        add(url, "sort", parameters.sortType == null ? null : parameters.sortType.getSortParameter());
        // The favorites parameter is sent only when true; it is left out otherwise.
        if (parameters.justFavorite) {
            url.addQueryParameter("favorites", "true");
        }
        MasterchefRepository.send(new Request.Builder().url(url.build()).build(), new MasterchefRepository.Answer() {
            @Override
            public Object read(String body) {
                RecipesResponse response = gson.fromJson(body, RecipesResponse.class);
                // The request's parameters are attached to the parsed answer so the receiver can
                // tell which list and page it belongs to.
                response.listRecipesParameters = parameters;
                return response;
            }
        }, eventBus);
    }

    /** A recipe of the user's own is a favourite on the device; any other is liked on the services. */
    public void toggleLike(RecipeMetadata recipeMetadata) {
        // Only voted == 1 counts as liked, so a recipe with voted 0, or any other value, gets
        // liked.
        boolean like = recipeMetadata.voted != 1;
        if (recipeMetadata.recipe.collectionType == CollectionRecipeType.MINE) {
            MCReceta receta = recipeMetadata.toMCReceta();
            receta.favorito = like;
            sqlAppManager.writeMCReceta(receta);
            // The local recipe is updated at once. The network branch leaves the item unchanged,
            // and its answer only reports the requested state.
            recipeMetadata.voted = like ? 1 : 0;
            MasterchefRepository.post(new LikeResponse("recipe", recipeMetadata.id, like), eventBus);
        } else {
            sendLike("recipe", recipeMetadata.id, like);
        }
    }

    public void toggleLike(String type, PlatoCompartido plato) {
        // The new like is the inverse of the plate's voted flag. The type tells the server which
        // kind of content it is.
        sendLike(type, plato.id, !plato.voted);
    }

    public void toggleCompetitionLike(Competition competition) {
        sendLike("competition", competition.id, !competition.voted);
    }

    /** POST likes: the new like of the user on the item; the answer is that state. */
    private void sendLike(final String type, final String id, final boolean like) {
        HttpUrl.Builder url = url("likes");
        if (url == null) {
            return;
        }
        // The like is sent as the text "true" or "false", next to the content type, its id and the
        // user.
        RequestBody form = new FormBody.Builder().add("type", type).add("id", id).add("user", userId()).add("like", String.valueOf(like)).build();
        MasterchefRepository.send(new Request.Builder().url(url.build()).post(form).build(), new MasterchefRepository.Answer() {
            @Override
            public Object read(String body) {
                // The body isn't read. Because send posts a NetworkError for non-2xx answers, a
                // LikeResponse means the server accepted the requested state.
                return new LikeResponse(type, id, like);
            }
        }, eventBus);
    }

    public void listCompetitions(final CompetitionParameters parameters) {
        // A null url has already posted a NetworkError.
        HttpUrl.Builder url = contents(parameters);
        if (url != null) {
            MasterchefRepository.send(new Request.Builder().url(url.build()).build(), new MasterchefRepository.Answer() {
                @Override
                public Object read(String body) {
                    CompetitionResponse response = gson.fromJson(body, CompetitionResponse.class);
                    // The parameters are echoed back the same way as in listRecipes.
                    response.competitionParameters = parameters;
                    return response;
                }
            }, eventBus);
        }
    }

    public void listMasterchefMeals(final CompetitionParameters parameters) {
        HttpUrl.Builder url = contents(parameters);
        if (url != null) {
            MasterchefRepository.send(new Request.Builder().url(url.build()).build(), new MasterchefRepository.Answer() {
                @Override
                public Object read(String body) {
                    MealsResponse response = gson.fromJson(body, MealsResponse.class);
                    response.competitionParameters = parameters;
                    return response;
                }
            }, eventBus);
        }
    }

    /** GET contents: a page of the published contents of a type, the user's own ones or all. */
    private HttpUrl.Builder contents(CompetitionParameters parameters) {
        // Both content lists share this query; only the class the answer is parsed into differs.
        HttpUrl.Builder url = url("contents");
        if (url != null) {
            url.addQueryParameter("user", userId());
            add(url, "type", parameters.type);
            add(url, "page", parameters.page);
            add(url, "approved", parameters.approved);
            // The scope is sent as its enum constant name in lower case, and left out when null.
            add(url, "scope", parameters.scope == null ? null : parameters.scope.name().toLowerCase());
        }
        return url;
    }

    /**
     * POST contents: publishes a content of a type with its JPEG photo. Once published, a local item
     * (localId 0 or more) is marked with the content's id ("platoCompartido" + localId in "MyPref").
     */
    public void platesAdd(String type, final long localId, PlatoCompartidoJSON json, byte[] jpeg) {
        HttpUrl.Builder url = url("contents");
        if (url == null) {
            return;
        }
        // A multipart form that sends the content's fields as one JSON string and the photo as a
        // file part named img.jpg.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("user", userId())
                .addFormDataPart("json", gson.toJson(json))
                .addFormDataPart("img", "img.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg))
                .build();
        MasterchefRepository.send(new Request.Builder().url(url.build()).post(body).build(), new MasterchefRepository.Answer() {
            @Override
            public Object read(String body) {
                StatusResponse response = gson.fromJson(body, StatusResponse.class);
                // The body is parsed a second time as a raw JsonObject, to read an id field
                // directly.
                JsonObject answer = gson.fromJson(body, JsonObject.class);
                // A negative localId means there is no local item to mark. The id is saved only
                // when the body reports status 200 and carries an id.
                if (localId >= 0 && response.status == 200 && answer.has("id")) {
                    SharedPreferences preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
                    // With localId 7 and id "abc", this stores platoCompartido7 = "abc"; apply
                    // writes it in the background.
                    preferences.edit().putString("platoCompartido" + localId, answer.get("id").getAsString()).apply();
                }
                return response;
            }
        }, eventBus);
    }

    /** The services URL with the path added; null, and a NetworkError, when no services server is set. */
    private HttpUrl.Builder url(String path) {
        // A missing URL and an unparsable one both end up as a null base, because HttpUrl.parse
        // returns null for invalid input.
        HttpUrl base = config.getServicesServerUrl() == null ? null : HttpUrl.parse(config.getServicesServerUrl());
        if (base == null) {
            // This error is posted directly on the caller's thread, not sticky and not through the
            // main-thread handler.
            eventBus.post(new NetworkError());
            return null;
        }
        // The path is appended as one encoded segment after the base URL's path.
        return base.newBuilder().addPathSegment(path);
    }

    /**
     * Null values are skipped. Others go in through String.valueOf, so 3 becomes "3" and true
     * becomes "true".
     */
    private static void add(HttpUrl.Builder url, String name, Object value) {
        if (value != null) {
            url.addQueryParameter(name, String.valueOf(value));
        }
    }

    private String userId() {
        TWUser user = backOfficeRepository.getCurrentActiveUser();
        // Without an active user the id is the empty string, and requests still send it.
        return user == null ? "" : user.userId;
    }
}
