/*
 * Dispatches on the first argument to one example runner and turns the rest of the arguments into
 * paths. cube takes models, a camera and any number of packs; rendering and wheel take one file
 * each. Anything else prints the usage line.
 */
package dev.garnomex.example;

import dev.garnomex.lib.v2.cube.client.CubeExample;

import java.nio.file.Path;
import java.util.Arrays;

/** Plays the host, and the mods that call the libraries, for one job at a time. */
public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        var rest = Arrays.stream(args).skip(1).map(Path::of).toList();
        switch (args.length == 0 ? "" : args[0]) {
            case "cube" -> CubeExample.run(rest.get(0), rest.get(1), rest.subList(2, rest.size()));
            case "rendering" -> RenderingExample.run(rest.get(0));
            case "wheel" -> WheelExample.run(rest.get(0));
            default -> System.out.println("usage: cube MODELS CAMERA PACK... | rendering TEMPLATE | wheel ENTRIES");
        }
    }
}
