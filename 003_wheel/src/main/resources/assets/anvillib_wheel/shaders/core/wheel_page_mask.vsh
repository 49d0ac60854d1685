#version 150

in vec3 Position;
in vec2 UV0;
in vec4 Color;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;

out vec2 wheelPosition;
out vec4 weights;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    // Screen position from the wheel centre in radii, u already multiplied by the page side.
    wheelPosition = UV0;
    weights = Color;
}
