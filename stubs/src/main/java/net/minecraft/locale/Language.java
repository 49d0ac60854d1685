// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.jspecify.annotations.Nullable;

/** en_us of every mod on the class path: the mod ids come from each META-INF/neoforge.mods.toml. */
public final class Language {
    /**
     * Entries are read once on the first getInstance call, and resource packs and the chosen
     * language play no part, unlike the game's Language, which is reloaded with resources.
     */
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static @Nullable Language instance;
    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        var loader = Language.class.getClassLoader();
        try {
            for (var toml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                try (var in = toml.openStream()) {
                    var matcher = MOD_ID.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (matcher.find()) {
                        for (var lang : Collections.list(loader.getResources("assets/" + matcher.group(1) + "/lang/en_us.json"))) {
                            try (var reader = new InputStreamReader(lang.openStream(), StandardCharsets.UTF_8)) {
                                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                    .forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
                            }
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    public String getOrDefault(String key, String fallback) {
        return entries.getOrDefault(key, fallback);
    }
}
