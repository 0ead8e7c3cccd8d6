/*
 * Turns a recipe step whose JSON arrives wrapped inside a string value into a PasoReceta. It
 * parses with a fresh Gson and then derives the timer fields from the parsed ones.
 */
package com.sytenex.masterchef.data.apis;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zalsanor.core.utils.ApplicationUtils;
import com.sytenex.masterchef.data.structures.PasoReceta;

import java.lang.reflect.Type;

public class RecipeStepDeserializer implements JsonDeserializer<PasoReceta> {

    private static final String tag = RecipeStepDeserializer.class.getSimpleName();

    @Override
    public PasoReceta deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        PasoReceta pasoReceta;

        // The step arrives as a string holding its JSON
        pasoReceta = new Gson().fromJson(json.getAsString(), PasoReceta.class);
        // Scales initialTime by 1000 before remainingTime copies it, so both start at the scaled
        // value; for example, 90 becomes 90000.
        pasoReceta.initialTime *= 1000;
        pasoReceta.remainingTime = pasoReceta.initialTime;
        // The timer flag arrives as an int and is converted with ApplicationUtils.
        pasoReceta.hasTimer = ApplicationUtils.intToBoolean(pasoReceta.hastimerAsInt);

        return pasoReceta;
    }
}
