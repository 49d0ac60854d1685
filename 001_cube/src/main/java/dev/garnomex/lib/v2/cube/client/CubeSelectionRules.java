/*
 * Holds selection modes per namespace and per block, read from each namespace's
 * anvillib/cube_selection.json in the loaded resource packs. load gathers every copy of the file,
 * orders them by pack position and folds them one at a time through merge, so later files
 * overwrite entries set by earlier ones. mode then resolves a block by its own entry, then by its
 * namespace, then by the caller's fallback.
 */
package dev.garnomex.lib.v2.cube.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

record CubeSelectionRules(Map<String, CubeSelectionRules.Mode> namespaces,
        Map<Identifier, CubeSelectionRules.Mode> blocks) {
    static final CubeSelectionRules EMPTY = new CubeSelectionRules(Map.of(), Map.of());
    private static final String PATH = "anvillib/cube_selection.json";

    /**
     * Copies into immutable maps so that neither merge's working maps nor a caller's maps can
     * change the rules afterwards; Map.copyOf also rejects null keys and values.
     */
    CubeSelectionRules {
        namespaces = Map.copyOf(namespaces);
        blocks = Map.copyOf(blocks);
    }

    /**
     * Example: with blocks {minecraft:stone=VANILLA} and namespaces {minecraft=OUTLINE}, stone
     * gives VANILLA, minecraft:dirt gives OUTLINE, and a block from any other namespace gives
     * fallback.
     */
    Mode mode(Identifier block, Mode fallback) {
        return blocks.getOrDefault(
            block,
            namespaces.getOrDefault(block.getNamespace(), fallback)
        );
    }

    static CubeSelectionRules load(ResourceManager resources) {
        var packs = resources.listPacks().map(PackResources::packId).toList();
        var sources = new ArrayList<Source>();
        resources.listResourceStacks(
            "anvillib", id -> id.getPath().equals(PATH)
        ).forEach((id, stack) -> {
            for (var resource : stack) {
                // Priority is the pack's index in listPacks order, or -1 when the pack id is not
                // listed, which sorts that resource before every listed pack.
                sources.add(new Source(id, resource, packs.indexOf(resource.sourcePackId())));
            }
        });
        // Ties within one priority are broken by the resource id string, so the merge order is
        // deterministic.
        sources.sort(
            Comparator.<Source>comparingInt(source -> source.priority)
                .thenComparing(source -> source.id.toString())
        );

        var rules = EMPTY;
        for (var source : sources) {
            try (var reader = source.resource.openAsReader()) {
                rules = rules.merge(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException | RuntimeException exception) {
                LogUtils.getLogger().warn(
                    "Unable to load cube selection rules {} from {}; keeping lower-priority rules",
                    source.id, source.resource.sourcePackId(), exception
                );
            }
        }
        return rules;
    }

    /**
     * Rejects unknown top-level keys before copying anything; entries in the file replace existing
     * ones with the same key, and keys the file omits are kept.
     */
    CubeSelectionRules merge(JsonObject json) {
        for (var key : json.keySet()) {
            if (!key.equals("namespaces") && !key.equals("blocks")) {
                throw new IllegalArgumentException("Unknown cube selection field: " + key);
            }
        }
        var namespaces = new HashMap<>(this.namespaces);
        var blocks = new HashMap<>(this.blocks);
        if (json.has("namespaces")) {
            for (var entry : json.getAsJsonObject("namespaces").entrySet()) {
                // Rejects keys that are not valid namespaces
                Identifier.fromNamespaceAndPath(entry.getKey(), "cube_selection");
                namespaces.put(entry.getKey(), Mode.parse(entry.getValue()));
            }
        }
        if (json.has("blocks")) {
            for (var entry : json.getAsJsonObject("blocks").entrySet()) {
                blocks.put(
                    Identifier.parse(entry.getKey()),
                    Mode.parse(entry.getValue())
                );
            }
        }
        return new CubeSelectionRules(namespaces, blocks);
    }

    enum Mode {
        MODEL,
        OUTLINE,
        VANILLA;

        /**
         * Accepts only these exact lowercase strings; numbers, objects, other letter case or
         * unknown names throw, which makes load skip the whole file.
         */
        static Mode parse(JsonElement value) {
            if (
                value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()
            ) {
                return switch (value.getAsString()) {
                    case "model" -> MODEL;
                    case "outline" -> OUTLINE;
                    case "vanilla" -> VANILLA;
                    default -> throw new IllegalArgumentException(
                        "Unknown cube selection mode: " + value
                    );
                };
            }
            throw new IllegalArgumentException("Cube selection mode must be a string");
        }
    }

    private record Source(Identifier id, Resource resource, int priority) {
    }
}
