// Stand-in for the game and its loader (stubs/): only what the parts call, written from their calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;

/** The packs in priority order, lowest first, each a folder holding assets/&lt;namespace&gt;/... */
public record ResourceManager(List<PackResources> packs) {
    public Stream<PackResources> listPacks() {
        return packs.stream();
    }

    /** Every resource under assets/&lt;namespace&gt;/&lt;path&gt; that the filter takes, with each pack's copy in pack order. */
    public Map<Identifier, List<Resource>> listResourceStacks(String path, Predicate<Identifier> filter) {
        var result = new LinkedHashMap<Identifier, List<Resource>>();
        for (var pack : packs) {
            var assets = pack.root().resolve("assets");
            if (!Files.isDirectory(assets)) continue;
            try (var namespaces = Files.list(assets)) {
                for (var namespace : namespaces.toList()) {
                    var folder = namespace.resolve(path);
                    if (!Files.isDirectory(folder)) continue;
                    try (var files = Files.walk(folder)) {
                        for (var file : files.filter(Files::isRegularFile).toList()) {
                            var id = Identifier.fromNamespaceAndPath(namespace.getFileName().toString(),
                                namespace.relativize(file).toString().replace('\\', '/'));
                            // A file name outside the identifier characters throws from the
                            // Identifier constructor here, where the game's packs log and skip it.
                            if (filter.test(id)) result.computeIfAbsent(id, key -> new ArrayList<>()).add(new Resource(pack.packId(), file));
                        }
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return result;
    }
}
