#version 150

uniform sampler2D Sampler0;
uniform vec2 ScreenSize;

in vec2 wheelPosition;
in vec4 weights;

out vec4 fragColor;

void main() {
    // Alpha is the depth capped at 1, red the neighbour offset mapped from -2..2, green the
    // neighbour radius and blue the opacity.
    float radius = 1.0 - 0.47 * weights.a;
    float inside = 1.0 - smoothstep(radius - 0.02, radius, length(wheelPosition));
    float neighborOffset = weights.r * 4.0 - 2.0;
    float outsideNeighbor = weights.g <= 0.0 ? 1.0
        : smoothstep(weights.g - 0.02, weights.g, length(wheelPosition - vec2(neighborOffset, 0.0)));
    vec4 page = texture(Sampler0, gl_FragCoord.xy / ScreenSize);
    fragColor = page * (inside * outsideNeighbor * weights.b);
}
