/*
 * Gson helpers that turn JSON text into one object or a list of objects, returning a value instead
 * of throwing when parsing or conversion fails. Both methods share one static Gson instance.
 * fromJsonList parses the text into a tree and checks that one value fills the whole document. It
 * then reads that value as an array and converts each element to the requested class.
 */
package app.dialog;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class JsonUtils {
    public static final String TAG = "e.e.a.j.h";
    public static Gson gson = new Gson();

    public static <T> T fromJson(String target, Class<T> classOfT) {
        T value = null;

        try {
            value = gson.fromJson(target, classOfT);
        } catch (Throwable e) {
            // Errors are logged only while LogConfig.enabled is true; the returned value stays
            // null either way.
            if (LogConfig.enabled) {
                Log.e(TAG, "", e);
            }
        }
        return value;
    }


    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        // Returns null if parsing fails before the array is read. A failure while converting items
        // returns the items converted so far.
        List<T> list = null;
        try {
            StringReader reader = new StringReader(json);
            JsonElement element;
            try {
                JsonReader jsonReader = new JsonReader(reader);
                element = JsonParser.parseReader(jsonReader);
                Objects.requireNonNull(element);
                // Unless the parsed element is a JsonNull, any content left after the first value is
                // rejected.
                if (!(element instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonSyntaxException("Did not consume the entire document.");
                }
            } catch (MalformedJsonException e) {
                throw new JsonSyntaxException(e);
            } catch (IOException e) {
                throw new JsonIOException(e);
            } catch (NumberFormatException e) {
                throw new JsonSyntaxException(e);
            }

            // A non-array value, such as an object or JsonNull, throws IllegalStateException here,
            // and the outer catch then returns null.
            JsonArray array = element.getAsJsonArray();
            list = new ArrayList<>();
            int size = array.size();
            for (int i = 0; i < size; i++) {
                JsonElement item = array.get(i);

                Objects.requireNonNull(gson);
                Object value = item == null ? null :
                        gson.fromJson(new JsonTreeReader(item), cls);
                // Primitives.wrap lets primitive classes cast correctly: with int.class, a JSON 5
                // becomes Integer 5 instead of failing the cast.
                list.add(Primitives.wrap(cls).cast(value));
            }

        } catch (Exception exception) {
            String message = exception.getMessage();
            if (message != null) {
                // Only the message is logged, under an empty tag; an exception without a message
                // leaves no log at all.
                Log.e("", message);
            }
        }
        return list;
    }

}
