package app.dialog;

import android.util.Log;

import e.b.b.b0;
import e.b.b.d0.o;
import e.b.b.j;
import e.b.b.l;
import e.b.b.p;
import e.b.b.q;
import e.b.b.t;
import e.b.b.x;
import e.b.b.y;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public final class JsonUtils {
    public static final String TAG = "e.e.a.j.h";
    public static j gson;

    static {
        o excluder = o.c;
        y longSerializationPolicy = y.DEFAULT;
        e.b.b.c_2 fieldNamingPolicy = e.b.b.c_2.IDENTITY;
        HashMap instanceCreators = new HashMap<>();
        List<b0> factories = new ArrayList<>();
        List<b0> hierarchyFactories = new ArrayList<>();
        List<b0> builderFactories = factories;
        List<b0> builderHierarchyFactories = hierarchyFactories;
        // Follows the builder's ordering: user factories reversed, then hierarchy factories
        // reversed. Both lists are empty here, so factories2 starts empty with room for three more
        // entries.
        List<b0> factories2 = new ArrayList<>(builderFactories.size() + builderHierarchyFactories.size() + 3);
        factories2.addAll(builderFactories);
        Collections.reverse(factories2);
        List<b0> builderFactoriesAsc = new ArrayList<>(builderHierarchyFactories);
        Collections.reverse(builderFactoriesAsc);
        factories2.addAll(builderFactoriesAsc);
        gson = new j(excluder, fieldNamingPolicy, instanceCreators, false, false, false, true, false, false, false, longSerializationPolicy, null, 2, 2, factories, hierarchyFactories, factories2);
    }

    /**
     * Returns null on any parse failure. The error is logged only when LogConfig.enabled is true.
     */
    public static <T> T fromJson(String target, Class<T> classOfT) {
        T value = null;

        try {
            value = gson.c(target, classOfT);
        } catch (Throwable e) {
            if (LogConfig.enabled) {
                Log.e(TAG, "", e);
            }
        }
        return value;
    }


    /**
     * Returns null if parsing fails before the list is created. If a later element fails, it
     * returns the elements converted so far. An empty array gives an empty list.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        j impl = gson;
        List<T> list = null;
        try {
            StringReader aReader = new StringReader(json);
            e.b.b.o element;
            try {
                e.b.b.f0.a jsonReader = new e.b.b.f0.a(aReader);
                element = t.a(jsonReader);
                Objects.requireNonNull(element);
                // Unless the parsed element is a q, any content left after the first value is
                // rejected.
                if (!(element instanceof q) && jsonReader.a0() != e.b.b.f0.b_2.END_DOCUMENT) {
                    throw new x("Did not consume the entire document.");
                }
            } catch (e.b.b.f0.d_2 e2) {
                throw new x(e2);
            } catch (IOException e3) {
                throw new p(e3);
            } catch (NumberFormatException e4) {
                throw new x(e4);
            }

            l oJsonArray = element.a();
            list = new ArrayList<>();
            int size = oJsonArray.a.size();
            for (int i = 0; i < size; i++) {
                e.b.b.o oJsonElement = oJsonArray.a.get(i);

                Objects.requireNonNull(impl);
                // A null slot adds null to the list instead of being skipped.
                Object value = oJsonElement == null ? null :
                        impl.b(new e.b.b.d0.z.e_2(oJsonElement), cls);
                list.add(e.b.a.a.a.m0(cls).cast(value));
            }

        } catch (Exception exception) {
            // Only a non-null message is logged, and the stack trace is dropped.
            String message = exception.getMessage();
            if (message != null) {
                Log.e("", message);
            }
        }
        return list;
    }

}
