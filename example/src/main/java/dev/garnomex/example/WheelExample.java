package dev.garnomex.example;

import java.nio.file.Path;

final class WheelExample {
    static void run(Path entries) {}
}
