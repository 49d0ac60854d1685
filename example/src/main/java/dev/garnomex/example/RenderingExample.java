package dev.garnomex.example;

import java.nio.file.Path;

final class RenderingExample {
    static void run(Path template) {}
}
